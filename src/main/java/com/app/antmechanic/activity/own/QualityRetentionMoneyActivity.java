/*
 * A PlainActivity whose only own part is its bar title 诚信保证金.
 */
package com.app.antmechanic.activity.own;

import com.app.antmechanic.activity.PlainActivity;

/**
 * 诚信保证金
 */
public class QualityRetentionMoneyActivity extends PlainActivity {

    @Override
    protected String getPlainTitle() {
        return "诚信保证金";
    }
}
