package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.data.DataUtil;
import com.yn.framework.review.YNNullTextView;
import com.yn.framework.system.StringUtil;

/**
 * Long-distance surcharge. Callers hand it long_range_amount and ignore the result, so the text
 * and visibility are set here: an amount of zero or none hides the view.
 */
public class RemoteTextView extends YNNullTextView {
    public RemoteTextView(Context context) {
        super(context);
    }

    public RemoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTextValue(String data) {
        double amount = StringUtil.parseDouble(data);
        if (amount <= 0) {
            setVisibility(GONE);
            return "";
        }
        String text = "远程费￥" + DataUtil.getMoneyString(amount);
        setText(text);
        setVisibility(VISIBLE);
        return text;
    }
}
