/*
 * Turns a numeric score string into five star characters, filled for each point of the rounded
 * score and hollow for the rest, and shows them as the view's text.
 */
package com.app.antmechanic.view.own;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.yn.framework.system.StringUtil;

/**
 * Five-star rating. A score of 3.6 shows four filled stars; scores are clamped to 0..5.
 */
public class OwnStartView extends AppCompatTextView {

    public OwnStartView(Context context) {
        super(context);
    }

    public OwnStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(String score) {
        // Math.round rounds halves up, so 2.5 gives three filled stars and 2.49 gives two.
        int stars = (int) Math.round(StringUtil.parseDouble(score));
        // Keeps the count inside the five-star row, e.g. 7 gives five filled stars and -1 gives
        // none.
        stars = Math.max(0, Math.min(5, stars));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            sb.append(i < stars ? "★" : "☆");
        }
        setText(sb.toString());
    }
}
