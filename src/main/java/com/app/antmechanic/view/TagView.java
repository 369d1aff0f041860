package com.app.antmechanic.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yn.framework.data.JSON;

/**
 * A row of small bordered tags, one per product extra ("namexnum"). Type 1 is the grey style of
 * product rows; any other type is orange.
 */
public class TagView extends LinearLayout {

    private int mType = 0;

    public TagView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * One extra's text, e.g. ("膨胀螺丝", "4") gives "膨胀螺丝x4".
     */
    public static String getValue(String extraTypeName, String extraNum) {
        return extraTypeName + "x" + extraNum;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * array is the product_extra JSON array of {extra_type_name, extra_num}; none hides the view.
     */
    public void setArray(String array) {
        removeAllViews();
        JSON json = new JSON(array);
        int color = mType == 1 ? 0xff999da4 : 0xffff8a00;
        float density = getResources().getDisplayMetrics().density;
        while (json.next()) {
            TextView textView = new TextView(getContext());
            textView.setText(getValue(json.getString("extra_type_name"), json.getString("extra_num")));
            textView.setTextColor(color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setPadding((int) (4 * density), (int) density, (int) (4 * density), (int) density);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(2 * density);
            drawable.setStroke(1, color);
            textView.setBackground(drawable);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int) (6 * density);
            addView(textView, params);
        }
        setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
    }
}
