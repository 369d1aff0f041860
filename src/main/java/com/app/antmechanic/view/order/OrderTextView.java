package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;
import com.yn.framework.system.StringUtil;

/**
 * Button of an order-list row. It is bound to a "buttonN" key; OrderListView gives it the
 * row's "buttonTypeN" action code and "selectN" highlight. An empty label hides it.
 */
public class OrderTextView extends YNTextView {

    private int mOrderType = -1;

    public OrderTextView(Context context) {
        super(context);
    }

    public OrderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The N of the "buttonN" key this view shows, e.g. 2 for "button2"; 0 when it has none.
     */
    public int getIndex() {
        String key = getYJNView().getKey();
        if (key == null || !key.startsWith("button")) {
            return 0;
        }
        return StringUtil.parseInt(key.substring("button".length()));
    }

    public int getOrderType() {
        return mOrderType;
    }

    public void setOrderType(int orderType) {
        mOrderType = orderType;
    }

    @Override
    public void setData(String value) {
        super.setData(value);
        setVisibility(StringUtil.isEmpty(value) ? GONE : VISIBLE);
    }

    /**
     * Selected buttons are the row's main action: orange text (the background follows the
     * selected state).
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextColor(selected ? 0xffff8a00 : 0xff333333);
    }
}
