package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.system.SystemUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Guide window of the order detail. Each key ("A2" … "A14") has a title, a message and a left
 * button; keys that lead to an action also have the right button (R.id.rightButton). Either
 * button closes the window and then calls the listener with the tapped view.
 */
public class AddMoneyDetailTitleFloatWindow extends FloatWindow implements View.OnClickListener {

    /**
     * key -> {title, message, left button, right button or null}.
     */
    private static final Map<String, String[]> GUIDES = new HashMap<>();

    static {
        GUIDES.put("A2", new String[]{"加价申请已提交", "请等待商家审核加价申请，审核结果将通过消息通知您。", "我知道了", null});
        GUIDES.put("A4", new String[]{"空跑费申请已提交", "请等待商家审核空跑费申请，审核期间订单暂停服务。", "我知道了", null});
        GUIDES.put("A5", new String[]{"请尽快预约", "接单后请在2小时内联系业主，确认上门时间后在此提交预约时间。", "稍后预约", "立即预约"});
        GUIDES.put("A7", new String[]{"上门签到", "请在约定时间内上门，到达业主家后点击“上门签到”，签到需要打开定位。", "我知道了", null});
        GUIDES.put("A8", new String[]{"确认接单", "请先查看订单信息、服务费用和技能要求，确认能够服务后再接单。", "我知道了", null});
        GUIDES.put("A9", new String[]{"签到成功", "请先添加服务单，再上传服务前照片。", "稍后添加", "添加服务单"});
        GUIDES.put("A10", new String[]{"挂起订单", "订单挂起后将暂停服务，请选择挂起原因并填写具体描述。", "我知道了", null});
        GUIDES.put("A12", new String[]{"完工图已上传", "请引导业主扫码确认订单，确认后钱款将在2个工作日左右打款至钱包内。", "我知道了", null});
        GUIDES.put("A13", new String[]{"请尽快预约", "售后订单请先联系业主了解问题，确认上门时间后在此提交预约时间。", "稍后预约", "立即预约"});
        GUIDES.put("A14", new String[]{"待业主确认", "请引导业主扫码完成订单确认。如无法扫码确认，7天后若无投诉将自动确认核销。", "我知道了", null});
    }

    private View.OnClickListener mOnClickListener;
    private String mKey;
    private TextView mTitleView, mMessageView, mLeftButton, mRightButton;

    public AddMoneyDetailTitleFloatWindow(Context context) {
        super(R.layout.float_add_money_title, context, SystemUtil.dipTOpx(300), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /**
     * null: the buttons only close the window.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * A key without a guide shows nothing.
     */
    public void show(String key) {
        if (!GUIDES.containsKey(key)) {
            return;
        }
        mKey = key;
        show();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTitleView = (TextView) view.findViewById(R.id.guideTitle);
        mMessageView = (TextView) view.findViewById(R.id.guideMessage);
        mLeftButton = (TextView) view.findViewById(R.id.leftButton);
        mRightButton = (TextView) view.findViewById(R.id.rightButton);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        String[] guide = GUIDES.get(mKey);
        mTitleView.setText(guide[0]);
        mMessageView.setText(guide[1]);
        mLeftButton.setText(guide[2]);
        if (guide[3] == null) {
            mRightButton.setVisibility(View.GONE);
        } else {
            mRightButton.setText(guide[3]);
            mRightButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        close();
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }
}
