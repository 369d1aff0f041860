/*
 * Fills a shared one-text layout: subclasses supply the bar title and optionally a body text, and
 * setViewData writes both after the base setup.
 */
package com.app.antmechanic.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNCommonActivity;

/**
 * A screen that shows its title and the text it was handed.
 */
public abstract class PlainActivity extends YNCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_plain);
    }

    protected abstract String getPlainTitle();

    /**
     * Default body; a subclass that keeps it gets an empty content view.
     */
    protected String getPlainText() {
        return "";
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarController.setViewData(getPlainTitle());
        ((TextView) findViewById(R.id.content)).setText(getPlainText());
    }
}
