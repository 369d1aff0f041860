/*
 * Web page screen: open puts a url into the "url" extra. setViewData titles the bar with
 * getTitleText, which subclasses override. It then completes a relative url with host 0 and loads
 * it in R.id.webView with JavaScript on.
 */
package com.app.antmechanic.activity.util;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.Screens;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.system.BuildConfig;

/**
 * Shows the page of extra "url"; a url without a scheme is a path on host 0.
 */
public class WebActivity extends YNCommonActivity {

    public static void open(Context context, String url) {
        Screens.open(context, WebActivity.class, -1, "url", url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_web);
    }

    protected String getTitleText() {
        return "详情";
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarController.setViewData(getTitleText());
        String url = getIntentString("url");
        // Example: "app/help/index.html" has no "://" and becomes BuildConfig.getHost(0) followed
        // by that path, while a url with a scheme such as https is loaded as given.
        if (!url.contains("://")) {
            url = BuildConfig.getHost(0) + url;
        }
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
