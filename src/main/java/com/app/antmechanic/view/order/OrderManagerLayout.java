/*
 * Binds one order-detail item onto child views found by id in this layout: a status line, up to
 * six action buttons in two rows, two operation-result rows, a "more" button and an error block.
 * initView() looks up the views once, and setOrderStatus, setOperationResult and setButtonInfo
 * each call it first. setViewData calls setOrderStatus before it uses mMoreTextView and
 * mErrorLayout, so those fields are already filled. The bound item is kept so a later tap on
 * "more" can read its extra buttons. close() and show() collapse or expand every child after the
 * first.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.controller.OrderDetailNewController;
import com.app.antmechanic.floatwindow.order.MoreOperationFloatWindow;
import com.yn.framework.review.YJNView;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnBackListener;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderManagerLayout extends LinearLayout {
    /**
     * Set on the first initView() call, so the findViewById lookups run only once per layout
     * instance.
     */
    private boolean mIsInit = false;
    private TextView mContentTextView;
    private YNTextView mOrderStatusAlter;
    private TextView mOperationNameView;
    private TextView mOperationStatusView;
    private TextView mOperationValueView;
    private YNLinearLayout mOperationResultView;

    private TextView mOperationNameView1;
    private TextView mOperationStatusView1;
    private TextView mOperationValueView1;
    private YNLinearLayout mOperationResultView1;
    private View mErrorLayout;
    private TextView mErrorReasonTextView;
    private TextView mErrorRemarkTextView;
    private View mErrorIconView;
    private View mButtonLayout1;
    private View mButtonLayout2;
    /**
     * Slots 0 to 2 hold the buttons of row buttons1 and slots 3 to 5 those of buttons2;
     * initButton1 fills them.
     */
    private OrderButtonView[] mOrderButtonViews = new OrderButtonView[6];
    private TextView mMoreTextView;
    private View mMainButtonLayout;
    private MoreOperationFloatWindow mMoreOperationFloatWindow;
    /**
     * Read by the "more" click listener at tap time, not at bind time.
     */
    private OrderDetailNewController.Item mItem;

    public OrderManagerLayout(Context context) {
        super(context);
    }

    public OrderManagerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The order is needed: setOrderStatus runs initView() before the fields below are used.
     */
    public void setViewData(OrderDetailNewController.Item item) {
        this.mItem = item;
        setOrderStatus(item.orderStatus);
        setButtonInfo(item.buttonInfo);
        setOperationResult(item.operationResult, mOperationNameView, mOperationValueView, mOperationStatusView, mOperationResultView);
        setOperationResult(item.operationResult1, mOperationNameView1, mOperationValueView1, mOperationStatusView1, mOperationResultView1);
        if (item.moreButtonInfo == null) {
            mMoreTextView.setVisibility(GONE);
        } else {
            mMoreTextView.setVisibility(VISIBLE);
        }
        // setOrderStatus may have hidden mErrorLayout already; this branch decides its final
        // visibility from item.errorMsg alone.
        if (item.errorMsg == null) {
            mErrorLayout.setVisibility(GONE);
        } else {
            showErrorMsg(item.errorMsg);
        }
    }

    /**
     * A null status hides only the content line. It returns early, leaving mOrderStatusAlter's
     * text and the error block as they were.
     */
    public void setOrderStatus(ButtonInfo buttonInfo) {
        initView();
        if (buttonInfo == null) {
            mContentTextView.setVisibility(GONE);
            return;
        }
        mErrorLayout.setVisibility(GONE);
        // mOrderStatusAlter is checked because findViewById gives null when the layout lacks
        // operationAlter.
        if (buttonInfo != null && mOrderStatusAlter != null) {
            mOrderStatusAlter.setText(buttonInfo.button);
            mOrderStatusAlter.setDefaultValue(buttonInfo.button);
        }
        if (!StringUtil.isEmpty(buttonInfo.content)) {
            mContentTextView.setText(buttonInfo.content);
            mContentTextView.setVisibility(VISIBLE);
        } else {
            mContentTextView.setVisibility(GONE);
        }
    }

    /**
     * errorStatus 1 shows remark, reason and icon. Status 2 shows the reason only. Any other value
     * shows the block with all three hidden. mErrorLayout must already have been found by
     * initView().
     */
    public void showErrorMsg(ErrorMsg errorMsg) {
        mErrorLayout.setVisibility(VISIBLE);
        mErrorRemarkTextView.setVisibility(GONE);
        mErrorReasonTextView.setVisibility(GONE);
        mErrorIconView.setVisibility(GONE);
        if (errorMsg.errorStatus == 1) {
            mErrorRemarkTextView.setVisibility(VISIBLE);
            mErrorReasonTextView.setVisibility(VISIBLE);
            mErrorIconView.setVisibility(VISIBLE);
        } else if (errorMsg.errorStatus == 2) {
            mErrorReasonTextView.setVisibility(VISIBLE);
        }
        mErrorReasonTextView.setText(errorMsg.errorReason);
        // The remark goes through StringUtil.getDefaultString with "无" as the fallback value.
        mErrorRemarkTextView.setText(StringUtil.getDefaultString(errorMsg.errorRemark, "无"));
    }

    /**
     * Used by both result rows; each call passes that row's four views. A null buttonInfo hides
     * the whole row.
     */
    public void setOperationResult(ButtonInfo buttonInfo, TextView operationNameView, TextView operationValueView, TextView operationStatusView, YNLinearLayout operationResultView) {
        initView();
        if (buttonInfo != null) {
            operationNameView.setText(StringUtil.getString(buttonInfo.operationName));
            // The full-width colon is added only for a non-empty value, so "5" shows as "：5" and
            // an empty value leaves no lone colon.
            if (!StringUtil.isEmpty(buttonInfo.operationValue)) {
                operationValueView.setText("：" + StringUtil.getString(buttonInfo.operationValue));
            } else {
                operationValueView.setText("");
            }
            operationStatusView.setText(buttonInfo.operationStatus);
            operationResultView.setVisibility(VISIBLE);
            operationResultView.setHttpId(buttonInfo.httpId);
            operationResultView.setOnClick(buttonInfo.click);
            operationResultView.setOnBackListener(buttonInfo.backListener);
        } else {
            operationResultView.setVisibility(GONE);
        }
    }

    /**
     * Uses the button's own backListener.
     */
    public static void setYNTextView(YNTextView yn_operation_button_text, ButtonInfo buttonInfo) {
        setYNTextView(yn_operation_button_text, buttonInfo, buttonInfo.backListener);
    }

    /**
     * Rebinds a reused text view to a button description.
     */
    public static void setYNTextView(YNTextView yn_operation_button_text, ButtonInfo buttonInfo, OnBackListener backListener) {
        yn_operation_button_text.setText(buttonInfo.button);
        yn_operation_button_text.setDefaultValue(buttonInfo.button);
        // An httpId of -1 leaves the view's current request id untouched.
        if (buttonInfo.httpId != -1) {
            yn_operation_button_text.setHttpId(buttonInfo.httpId);
        }
        yn_operation_button_text.setOnClick(buttonInfo.click);
        // A null listener is never passed on. reSetOnBackListener() is called on the view's
        // YJNView instead.
        if (backListener != null) {
            yn_operation_button_text.setOnBackListener(backListener);
        } else {
            yn_operation_button_text.getYJNView().reSetOnBackListener();
        }
    }

    public void close() {
        setChildViewVisible(GONE);
    }

    public void show() {
        setChildViewVisible(VISIBLE);
    }

    /**
     * Starts at index 1, so the first child stays visible in both states. locationLayoutTitle
     * always takes the opposite visibility: it is shown when collapsed and hidden when expanded.
     */
    private void setChildViewVisible(int visibility) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
        findViewById(R.id.operationAlterLayout).setVisibility(visibility);
        if (visibility == GONE) {
            findViewById(R.id.locationLayoutTitle).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.locationLayoutTitle).setVisibility(GONE);
        }
    }

    /**
     * Null entries are dropped first so buttons pack into the lowest slots. For example, [A, null,
     * B] fills slots 0 and 1. The list must hold at most six non-null entries, one per slot. Both
     * rows start hidden, and a row reappears only when one of its buttons is used.
     */
    public void setButtonInfo(List<ButtonInfo> data) {
        initView();
        mButtonLayout1.setVisibility(GONE);
        mButtonLayout2.setVisibility(GONE);
        OrderButtonView[] views = mOrderButtonViews;
        View[] layout = new View[]{mButtonLayout1, mButtonLayout2};
        List<ButtonInfo> infoList = new ArrayList<>();
        for (ButtonInfo info : data) {
            if (info != null) {
                infoList.add(info);
            }
        }
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i) != null) {
                ButtonInfo bean = infoList.get(i);
                views[i].setStyle(bean.style);
                views[i].setVisibility(VISIBLE);
                setYNTextView(views[i], bean);
                ((View) views[i].getParent()).setVisibility(VISIBLE);
            }
        }
        // Unused slots become INVISIBLE rather than GONE, so filled buttons keep their positions
        // in the row. Slots that were never filled are skipped.
        for (int i = infoList.size(); i < mOrderButtonViews.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Every view looked up here must exist in the inflated layout for the binding methods to work.
     */
    private void initView() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;

        mOperationResultView = (YNLinearLayout) findViewById(R.id.operationResult);
        mOperationResultView1 = (YNLinearLayout) findViewById(R.id.operationResult1);
        mButtonLayout1 = findViewById(R.id.buttons1);
        mButtonLayout2 = findViewById(R.id.buttons2);
        mMainButtonLayout = findViewById(R.id.buttonLayout);
        mMoreTextView = (TextView) findViewById(R.id.moreButton);
        // Row 1 is filled after row 0, so its entries are the final ones in slots 3 to 5.
        initButton1(0, (ViewGroup) mButtonLayout1);
        initButton1(1, (ViewGroup) mButtonLayout2);

        mOperationNameView = (TextView) findViewById(R.id.operationName);
        mOperationStatusView = (TextView) findViewById(R.id.operationStatus);
        mOperationValueView = (TextView) findViewById(R.id.operationValue);
        mOrderStatusAlter = (YNTextView) findViewById(R.id.operationAlter);
        mOperationNameView1 = (TextView) findViewById(R.id.operationName1);
        mOperationStatusView1 = (TextView) findViewById(R.id.operationStatus1);
        mOperationValueView1 = (TextView) findViewById(R.id.operationValue1);
        mContentTextView = (TextView) findViewById(R.id.contentAlter);
        // The float window is created on the first tap and then reused. It reads mItem at tap
        // time, so it shows the most recently bound item's extra buttons, offset 10dp to the left
        // of the button.
        mMoreTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMoreOperationFloatWindow == null) {
                    mMoreOperationFloatWindow = new MoreOperationFloatWindow(getContext());
                }
                mMoreOperationFloatWindow.show(mItem.moreButtonInfo, v, -SystemUtil.dipTOpx(10.0F), 0, true);
            }
        });

        mErrorLayout = findViewById(R.id.errorLayout);
        mErrorReasonTextView = (TextView) findViewById(R.id.errorMsg);
        mErrorRemarkTextView = (TextView) findViewById(R.id.errorRemark);
        mErrorIconView = findViewById(R.id.errorMsgIcon);
    }

    /**
     * Slot index = index * 3 + i. For row 0, child i + 1 is taken, so the first child of buttons1
     * is skipped. For row 1, child i is taken, so child 0 of buttons2 lands in slot 3. Every child
     * read here must be an OrderButtonView, or the cast fails.
     */
    private void initButton1(int index, ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            mOrderButtonViews[index * 3 + i] = (OrderButtonView) view.getChildAt(i + (index == 0 ? 1 : 0));
        }
    }

    /**
     * Defaults: style 2, click CLICK_ACTIVITY, and httpId -1 for "no request id".
     */
    public static class ButtonInfo {
        public String operationName;
        public String operationValue;
        public String operationStatus;
        public String button;
        public int style = 2;

        /**
         * Builds an operation-result entry. button stays null, so this form suits
         * setOperationResult rather than the action buttons.
         */
        public ButtonInfo(String name, String value, String status) {
            operationName = name;
            operationStatus = status;
            operationValue = value;
        }

        public ButtonInfo() {
        }

        public int httpId = -1;
        public int click = YJNView.CLICK_ACTIVITY;
        public OnYNBackListener backListener;
        /**
         * Read only by setOrderStatus as the text of the content line. An empty value hides that
         * line.
         */
        public String content;
    }

    /**
     * With the default errorStatus of 1, showErrorMsg shows reason, remark and icon. Setting it to
     * 2 shows the reason alone.
     */
    public static class ErrorMsg {
        public ErrorMsg(String errorReason, String errorRemark) {
            this.errorReason = errorReason;
            this.errorRemark = errorRemark;
        }

        public String errorReason;
        public String errorRemark;
        public int errorStatus = 1;
    }
}
