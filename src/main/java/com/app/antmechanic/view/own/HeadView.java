package com.app.antmechanic.view.own;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNImageView;

/**
 * Avatar of the profile tab. It keeps the URL it was bound to, so a tap can show it large.
 */
public class HeadView extends YNImageView {

    private String mUrl = "";

    public HeadView(Context context) {
        super(context);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setImageData(String data) {
        mUrl = data == null ? "" : data;
        super.setImageData(data);
    }

    public String getUrl() {
        return mUrl;
    }
}
