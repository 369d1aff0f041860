/*
 * Reuses YNTextView's formatting but bypasses its default value for empty input. An empty or null
 * value yields "" and the view is set GONE; any other value is formatted by getFormatValue and
 * shown.
 */
package com.yn.framework.review;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.system.StringUtil;

/**
 * Shows getTextValue(value) and hides itself when that text is empty.
 */
public class YNNullTextView extends YNTextView {

    public YNNullTextView(Context context) {
        super(context);
    }

    public YNNullTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(String value) {
        String text = getTextValue(value);
        setText(text);
        setVisibility(StringUtil.isEmpty(text) ? GONE : VISIBLE);
    }

    public String getTextValue(String data) {
        return StringUtil.isEmpty(data) ? "" : getFormatValue(data);
    }
}
