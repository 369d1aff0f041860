/*
 * Shows a selection marker from a bound string. An empty value hides the marker, "1" shows the
 * selected icon, and any other non-empty value shows the unselected icon.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.review.YNImageView;
import com.yn.framework.system.StringUtil;

public class AddMoneySelectView extends YNImageView {
    public AddMoneySelectView(Context context) {
        super(context);
    }

    public AddMoneySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setImageData(String data) {
        if (StringUtil.isEmpty(data)) {
            // GONE rather than INVISIBLE, so an empty value also frees the marker's layout space.
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            if ("1".equals(data)) {
                setImageResource(R.drawable.ant_add_money_select_1);
            } else {
                setImageResource(R.drawable.ant_add_money_no_select);
            }
        }
    }
}
