/*
 * Switches on the mode extra between viewing and adding a service form. In view mode the order
 * detail loads into the layout, and onHttpDetailSuccess rewrites the reply into the service info,
 * with the product text as HTML and the content lifted from the nested info record; in add mode
 * the form is shown and submit sends the typed content, with RESULT_OK on success.
 */
package com.app.antmechanic.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.Screens;
import com.app.antmechanic.controller.OrderDetailController;
import com.app.antmechanic.util.ActivityIntentRequest;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

/**
 * 服务单: mode 1 shows the submitted form of the order, mode 0 submits a new one. Started for
 * request code 2011.
 */
public class ServiceOkOrderActivity extends BaseOrderActivity {

    private boolean mIsSee;

    public static void open(Context context, String orderId, int mode) {
        Screens.open(context, ServiceOkOrderActivity.class, ActivityIntentRequest.R_SERVICE_OK, "orderId", orderId, "mode", String.valueOf(mode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, from the raw intent, so getHttpId and getHttpValue already
        // see the mode if reached during that call.
        mIsSee = "1".equals(getIntent().getStringExtra("mode"));
        super.onCreate(savedInstanceState, R.layout.activity_service_ok_order);
    }

    @Override
    protected int[] getHttpId() {
        // Add mode returns empty arrays, so no view id and no values are given for loading.
        return mIsSee ? new int[]{R.id.layout} : new int[0];
    }

    @Override
    protected String[][] getHttpValue() {
        return mIsSee ? new String[][]{{getIntentString("orderId")}} : new String[0][];
    }

    @Override
    public Object onHttpDetailSuccess(Object result, View view) {
        super.onHttpDetailSuccess(result, view);
        // The service info is taken from the order reply by OrderDetailController and parsed again
        // as JSON.
        JSON info = new JSON(new OrderDetailController(this).getServiceInfo(new JSON(result.toString())));
        ((TextView) findViewById(R.id.product)).setText(Html.fromHtml(info.getString("product")));
        // "info" is the shipping_confirm record; its content is the submitted text.
        info.put("content", new JSON(info.getString("info")).getString("content"));
        // The rewritten service info, not the raw reply, is what this method returns.
        return info.toString();
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarController.setViewData(mIsSee ? "查看服务单" : "添加服务单");
        // Only one of layout and form is visible, chosen by the mode.
        findViewById(R.id.layout).setVisibility(mIsSee ? View.VISIBLE : View.GONE);
        findViewById(R.id.form).setVisibility(mIsSee ? View.GONE : View.VISIBLE);
        setClickListeners(new int[]{R.id.submit});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.submit) {
            String content = ((EditText) findViewById(R.id.input)).getText().toString().trim();
            if (StringUtil.isEmpty(content)) {
                ToastUtil.showNormalMessage("请填写服务内容");
                return;
            }
            new YNController(this, this).sendMessage(R.array.ant_http_service_form, new String[]{getIntentString("orderId"), content});
        }
    }

    public void onSuccess(String data) {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
