/*
 * Binds one value to a text view in one of three modes chosen by YJNView's value type. "drawable"
 * sets the background from a numeric resource id, "visible" only toggles visibility, and any other
 * type sets formatted text. getFormatValue is shared with subclasses and draws on the default
 * value from setDefaultValue and the format read from YJNView. The remaining setters forward the
 * http id, click setting and listener to the same YJNView.
 */
package com.yn.framework.review;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.yn.framework.review.manager.OnBackListener;
import com.yn.framework.system.StringUtil;

/**
 * Shows its ynKey value: text (with ynFormat), a drawable id as background (ynValueType
 * "drawable"), or only visibility (ynValueType "visible": gone for "", "0" and "false").
 */
public class YNTextView extends AppCompatTextView implements YNBindView {

    private YJNView mYJNView;
    /**
     * Stays null until it is set, and getFormatValue then shows "" for empty values.
     */
    private String mDefaultValue;

    public YNTextView(Context context) {
        this(context, null);
    }

    public YNTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mYJNView = new YJNView(this, attrs, true);
    }

    public YNTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mYJNView = new YJNView(this, attrs, true);
    }

    @Override
    public void setData(String value) {
        String type = mYJNView.getValueType();
        if ("drawable".equals(type)) {
            int res = StringUtil.parseInt(value);
            // 0 means the text was not a number, so the background is left unchanged.
            if (res != 0) {
                setBackgroundResource(res);
            }
            return;
        }
        if ("visible".equals(type)) {
            setVisibility(isVisibleValue(value) ? VISIBLE : GONE);
            return;
        }
        setText(getFormatValue(value));
    }

    static boolean isVisibleValue(String value) {
        // null, "", "0" and "false" hide the view. Anything else, such as "1", "no" or "FALSE",
        // shows it, since the comparison is exact.
        return !StringUtil.isEmpty(value) && !"0".equals(value) && !"false".equals(value);
    }

    /**
     * The value as shown: the default value when empty, ynFormat applied otherwise.
     */
    protected String getFormatValue(String value) {
        if (StringUtil.isEmpty(value)) {
            return StringUtil.getString(mDefaultValue);
        }
        String format = mYJNView.getFormat();
        // The value is the only format argument: format "%s km" with "3" gives "3 km".
        return StringUtil.isEmpty(format) ? value : String.format(format, value);
    }

    /**
     * The text shown when the bound value is empty.
     */
    public void setDefaultValue(String value) {
        mDefaultValue = value;
    }

    public void setHttpId(int httpId) {
        mYJNView.setHttpId(httpId);
    }

    public void setOnClick(int click) {
        mYJNView.setClick(click);
    }

    public void setOnBackListener(OnBackListener listener) {
        mYJNView.setOnBackListener(listener);
    }

    @Override
    public YJNView getYJNView() {
        return mYJNView;
    }
}
