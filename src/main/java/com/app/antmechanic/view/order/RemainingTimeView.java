/*
 * Reads a JSON object holding "text" and "color", applies the colour, makes the view visible and
 * returns the text to display.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.yn.framework.data.JSON;
import com.yn.framework.review.YNNullTextView;
import com.yn.framework.system.StringUtil;

public class RemainingTimeView extends YNNullTextView {
    public RemainingTimeView(Context context) {
        super(context);
    }

    public RemainingTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTextValue(String data) {
        // Empty data returns "" without changing visibility or colour.
        if (StringUtil.isEmpty(data))
            return "";
        JSON json = new JSON(data);
        String color = "#FF" + json.getString("color");
        // "#FF" makes the colour opaque. The colour is applied only when the result has nine
        // characters, such as "FF0000" giving "#FFFF0000"; any other length keeps the current
        // colour.
        if (color.length() == 9) {
            setTextColor(Color.parseColor(color));
        }
        setVisibility(VISIBLE);
        return json.getString("text");
    }
}
