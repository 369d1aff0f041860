/*
 * Builds a single text from three parts with only the middle part coloured; a null part counts as
 * empty.
 */
package com.yn.framework.review;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.yn.framework.system.StringUtil;

/**
 * Text with a highlighted time in the middle, e.g. "订单延期至" + time + "再次预约".
 */
public class YNTimeTextView extends YNTextView {

    public YNTimeTextView(Context context) {
        super(context);
    }

    public YNTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String prefix, String time, String suffix) {
        SpannableStringBuilder builder = new SpannableStringBuilder(StringUtil.getString(prefix));
        // The span covers just the time: prefix "Due " (4 chars) and time "10:00" colour
        // characters 4 to 9. EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge
        // uncoloured.
        int start = builder.length();
        builder.append(StringUtil.getString(time));
        builder.setSpan(new ForegroundColorSpan(0xffff7e00), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(StringUtil.getString(suffix));
        setText(builder);
    }
}
