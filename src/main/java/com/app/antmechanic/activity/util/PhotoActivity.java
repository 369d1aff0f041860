/*
 * Image viewer: open puts the url into the "url" extra, and setViewData hands that same string to
 * the YNImageView R.id.image under the bar title 查看图片.
 */
package com.app.antmechanic.activity.util;

import android.content.Context;
import android.os.Bundle;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.Screens;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.review.YNImageView;

/**
 * Shows the image of extra "url".
 */
public class PhotoActivity extends YNCommonActivity {

    /**
     * The url travels unchanged as the string extra "url" and is read back in setViewData.
     */
    public static void open(Context context, String url) {
        Screens.open(context, PhotoActivity.class, -1, "url", url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_photo);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarController.setViewData("查看图片");
        ((YNImageView) findView(R.id.image)).setData(getIntentString("url"));
    }
}
