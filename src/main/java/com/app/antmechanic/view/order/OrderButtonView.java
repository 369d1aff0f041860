package com.app.antmechanic.view.order;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;

/**
 * Action button of the order status panel. Style 1 is a primary action (filled orange), style 2
 * a secondary one (white with a grey border).
 */
public class OrderButtonView extends YNTextView {

    public OrderButtonView(Context context) {
        super(context);
    }

    public OrderButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(int style) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        if (style == 1) {
            drawable.setColor(0xffff8a00);
            setTextColor(0xffffffff);
        } else {
            drawable.setColor(0xffffffff);
            drawable.setStroke(1, 0xff999da4);
            setTextColor(0xff333333);
        }
        setBackground(drawable);
    }
}
