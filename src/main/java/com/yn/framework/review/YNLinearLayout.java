/*
 * Lets a layout be filled from one JSON object. setData(String) parses the text, and setData(JSON)
 * records the JSON text on its YJNView as the scope before YNBinder pushes values into the bound
 * children. The remaining setters pass the http id, click setting and listener on to the same
 * YJNView.
 */
package com.yn.framework.review;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.OnBackListener;

/**
 * Binds JSON into its bound children by their ynKey.
 */
public class YNLinearLayout extends LinearLayout implements YNBindView {

    private YJNView mYJNView;

    public YNLinearLayout(Context context) {
        this(context, null);
    }

    public YNLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mYJNView = new YJNView(this, attrs, true);
    }

    @Override
    public void setData(String value) {
        setData(new JSON(value));
    }

    public void setData(JSON json) {
        mYJNView.setScope(json.toString());
        YNBinder.bindChildren(this, json);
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
