package com.app.antmechanic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTimeTextView;

/**
 * Appointment time of the order detail.
 */
public class BookAtTimeView extends YNTimeTextView {

    public BookAtTimeView(Context context) {
        super(context);
    }

    public BookAtTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The booked time, with no prefix or suffix.
     */
    public void setText(String time) {
        setText("", time, "");
    }
}
