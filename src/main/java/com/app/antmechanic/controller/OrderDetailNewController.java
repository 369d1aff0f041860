/*
 * Builds and drives the action panel of an order detail screen. A fixed table maps status keys to
 * Item bundles of buttons, an operation row, a status banner and an optional large button, and
 * setStatus picks one for the current order. getKey turns the raw status and the flags in the
 * shared order JSON into a table key, getItem adjusts the chosen Item from that JSON, and the
 * layout renders it. Button listeners read mJson and mActivity only when clicked, and success
 * callbacks edit mJson and then re-render through continueOperation. setJson,
 * setOrderManagerLayout and setButtonView must be called before setStatus.
 */
package com.app.antmechanic.controller;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.AddMoneyDetailActivity;
import com.app.antmechanic.activity.order.DaiGetMoneyActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.activity.order.SeeQuestionActivity;
import com.app.antmechanic.activity.order.ServiceOkOrderActivity;
import com.app.antmechanic.activity.order.SingleBackActivity;
import com.app.antmechanic.activity.work.WorkSelectTypeActivity;
import com.app.antmechanic.floatwindow.order.AddMoneyDetailTitleFloatWindow;
import com.app.antmechanic.floatwindow.order.ExceptionFloatWindow;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.order.OrderManagerLayout;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YJNView;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailNewController {
    /**
     * Request code passed to the reason picker that the hang dialog's choose button opens.
     */
    public static final int REQUEST_CODE = 34;
    public static final int REQUEST_BOOKING_TIME = 35;
    /**
     * Arbitrate type values. Each is sent as the second value of the cancel-arbitrate request and
     * decides whether the order_increase id or the shipping_futile id goes with it.
     * ARBITRATE_ADD_MONEY also selects the add-money detail screen in createOperationArbitrate.
     */
    public static final String ARBITRATE_RUN_MONEY = "2";
    public static final String ARBITRATE_ADD_MONEY = "3";
    /**
     * Set to true by every getItem call after getKey has run, so the empty-run guide in getKey
     * appears only while resolving the first getItem.
     */
    private boolean mIsShow = false;
    /**
     * Maps a status key to its Item. Entries are built once in the constructor, and getItem edits
     * some of them in place (labels, errorMsg, operationStatus, operationResult1), so those edits
     * remain for later lookups of the same key.
     */
    private final Map<String, Item> BUTTON_MAP = new HashMap<>();
    /**
     * Maps an auto type from the activity to the button dealAuto should click. It holds the same
     * ButtonInfo instances that sit in the A1009 and A1007 button lists.
     */
    private final Map<Integer, OrderManagerLayout.ButtonInfo> mButtonViewMap = new HashMap<>();
    private OrderManagerLayout mOrderManagerLayout;
    private AddMoneyDetailTitleFloatWindow mAddMoneyDetailTitleFloatWindow;
    private OrderDetailActivity mActivity;
    private RemindAlertDialog mHangRemindDialog;
    private String mHangExceptionReason = "";
    private LinearLayout mHangLayout;
    private String mInputRemark;
    private ExceptionFloatWindow mExceptionFloatWindow;
    /**
     * Shared empty list used by states with no buttons and by the Item returned when the key is
     * empty.
     */
    private List<OrderManagerLayout.ButtonInfo> EMPTY = new ArrayList<>();
    /**
     * Order data shared with the activity. getKey, getItem and every button listener read it at
     * the time they run, and the success and hang handlers edit it.
     */
    private JSON mJson;
    /**
     * mButtonView shows the current Item's large button and is clicked by dealAuto when the auto
     * type has no mapped button; mAutoView is reconfigured and clicked for mapped types.
     */
    private YNTextView mButtonView;
    private YNTextView mAutoView;

    /**
     * Fills BUTTON_MAP and mButtonViewMap, then creates the guide window, the exception window and
     * the hang dialog. Listeners dereference mActivity only when they run, so assigning it after
     * the table is built works. Some ButtonInfo objects are shared: serverOK and statusWork appear
     * in both the 600 and 700 entries, so a change to one shows in both.
     */
    public OrderDetailNewController(OrderDetailActivity activity) {
        OrderManagerLayout.ButtonInfo bookingTime = createBookingTime();
        // The 400 entry gets the more-menu buttons, a list ending in bookingTime, no operation row
        // and a status banner. Its large button is a separate booking-time ButtonInfo.
        BUTTON_MAP.put("400", new Item(getMoreButtonInfo(), Arrays.asList(createOnlineChat(), bookingTime), null, createOrderStatus("待预约", "接单后2小时内需联系业主预约安装。"), createBookingTime()));
        OrderManagerLayout.ButtonInfo inSign = createInSign();
        // The 500 entry uses one inSign instance both in its list and as its large button.
        BUTTON_MAP.put("500", new Item(getMoreButtonInfo(), Arrays.asList(createSeeQuestion(), createOnlineChat(), inSign), null, createOrderStatus("待上门", "请在约定时间内上门签到并提供安装服务。"), inSign));
        BUTTON_MAP.put("A1001", new Item(Arrays.asList(createOnlineChat(), createContactMerchant()), null, null));
        OrderManagerLayout.ButtonInfo applyRefund = createApplyRefund();
        mButtonViewMap.put(OrderMainController.A_USER_BANK_APPLY, applyRefund);
        BUTTON_MAP.put("A1009", new Item(Arrays.asList(createOnlineChat(), createContactMerchant(), applyRefund), null, null));

        OrderManagerLayout.ButtonInfo statusWork = createOrderStatus("服务中", "请在签到后6小时内上传完工图确认安装完成。");
        OrderManagerLayout.ButtonInfo serverOK = createServerOK();
        // imageCheck is the index-2 upload button in the 600 list.
        OrderManagerLayout.ButtonInfo imageCheck = createUploadImage(2);
        // preButton is a second index-2 upload button that differs only in its label and serves as
        // the 600 large button. The 700 entry instead uses its index-3 button both in the list and
        // as its large button.
        OrderManagerLayout.ButtonInfo preButton = createUploadImage(2);
        preButton.button = "确定上传服务前照片";
        BUTTON_MAP.put("600", new Item(getMoreButtonInfo(), Arrays.asList(createSeeQuestion(), serverOK, imageCheck), null, statusWork, preButton));
        OrderManagerLayout.ButtonInfo imageOk = createUploadImage(3);
        BUTTON_MAP.put("700", new Item(getMoreButtonInfo(), Arrays.asList(createSeeQuestion(), serverOK, imageOk), null, statusWork, imageOk));

        // This entry and every entry below have no largerButtonInfo, as do A1001 and A1009, so
        // setStatus disables mOrderManagerLayout for them.
        BUTTON_MAP.put("A1002", new Item(Collections.singletonList(createContactMerchant()), createOperationException(), createOrderStatus("订单异常", "")));
        BUTTON_MAP.put("A1012", new Item(Arrays.asList(createOnlineChat(), createCancelArbitrate(ARBITRATE_RUN_MONEY), createContactMerchant()), createOperationEmptyRunArbitrate(), createOrderStatus("订单异常", "")));
        BUTTON_MAP.put("A1013", new Item(Arrays.asList(createOnlineChat(), createCancelArbitrate(ARBITRATE_ADD_MONEY), createContactMerchant()), createOperationAddMoneyArbitrate(), createOrderStatus("订单异常", "")));
        BUTTON_MAP.put("A1003", new Item(EMPTY, null, createOrderStatus("已核销", "订单完成，感谢您的服务！")));
        BUTTON_MAP.put("A1004", new Item(Arrays.asList(createOnlineChat(), createContactMerchant(), createCancelEmptyRun()), createOperationEmptyApply(), createOrderStatus("订单挂起", "")));
        BUTTON_MAP.put("A1005", new Item(Collections.singletonList(createContactMerchant()), createOperationEmptyApply(), createOrderStatus("订单异常", "空跑申请已被拒绝，运营将介入处理，如有疑问请联系客服。")));
        OrderManagerLayout.ButtonInfo hangCancel = createCancelHang();
        mButtonViewMap.put(OrderMainController.A_OPEN_SERVICE, hangCancel);
        // A1007 uses the two-list constructor, which sets the more menu and the buttons and leaves
        // the operation row and banner null. A10011 passes null for the more menu.
        BUTTON_MAP.put("A1007", new Item(getMoreButtonInfo(), Arrays.asList(createOnlineChat(), createContactMerchant(), hangCancel)));
        BUTTON_MAP.put("A10011", new Item(null, Arrays.asList(createOnlineChat(), createContactUser(), createGoGetMoney())));
        BUTTON_MAP.put("A1008", new Item(EMPTY, null, createOrderStatus("待核销", "钱款将会在2个工作日左右打款至钱包内，请耐心等待。")));
        BUTTON_MAP.put("A1006", new Item(Arrays.asList(createSeeQuestion(), createScanMaOk()), null, createOrderStatus("待确认", "引导业主扫码完成订单确认。如无法扫码确认，7天后若无投诉情况将会自动确认核销。")));
        BUTTON_MAP.put("1000", new Item(EMPTY, null, createOrderStatus("已关闭", "订单已关闭，无需再提供上门服务，请及时确认")));
        BUTTON_MAP.put("A1011", new Item(Arrays.asList(createOnlineChat(), createContactUser()), null, null));
        BUTTON_MAP.put("A1010", new Item(Collections.singletonList(createContactMerchant()), createOperationAddMoney(), createOrderStatus("订单异常", "")));
        mAddMoneyDetailTitleFloatWindow = new AddMoneyDetailTitleFloatWindow(activity);
        mActivity = activity;
        mExceptionFloatWindow = new ExceptionFloatWindow(activity);
        // On its second button the hang dialog requires a reason chosen through sendHangReason and
        // a typed remark, then posts ant_http_hang with the order id, the reason and the remark.
        // mHangLayout must already be inflated; that happens the first time the A10 guide window
        // is clicked in createHang.
        mHangRemindDialog = new RemindAlertDialog(mActivity, new String[]{"取消", "确定"}, "订单挂起", "", new RemindAlertDialog.OnClickListener() {
            @Override
            public boolean onRemindItemClick(int which, int type) {
                if (which == 2) {
                    mInputRemark = ((EditText) mHangLayout.findViewById(R.id.input)).getText().toString();
                    if (StringUtil.isEmpty(mHangExceptionReason)) {
                        ToastUtil.showNormalMessage("请选择挂起类型");
                        return true;
                    }
                    if (StringUtil.isEmpty(mInputRemark)) {
                        ToastUtil.showNormalMessage("请输入具体描述");
                        return true;
                    }
                    new YNController(OrderDetailNewController.this, mActivity).sendMessage(R.array.ant_http_hang, new String[]{mActivity.getId(), mHangExceptionReason, mInputRemark});
                }
                return false;
            }
        });
    }

    /**
     * Builds the same BUTTON_MAP and mButtonViewMap but sets no activity, windows or dialog.
     * get(key) works without them, while setStatus and dealAuto dereference mActivity.
     */
    public OrderDetailNewController() {
        OrderManagerLayout.ButtonInfo bookingTime = createBookingTime();
        BUTTON_MAP.put("400", new Item(getMoreButtonInfo(), Arrays.asList(createOnlineChat(), bookingTime), null, createOrderStatus("待预约", "接单后2小时内需联系业主预约安装。"), createBookingTime()));
        OrderManagerLayout.ButtonInfo inSign = createInSign();
        BUTTON_MAP.put("500", new Item(getMoreButtonInfo(), Arrays.asList(createSeeQuestion(), createOnlineChat(), inSign), null, createOrderStatus("待上门", "请在约定时间内上门签到并提供安装服务。"), inSign));
        BUTTON_MAP.put("A1001", new Item(Arrays.asList(createOnlineChat(), createContactMerchant()), null, null));
        OrderManagerLayout.ButtonInfo applyRefund = createApplyRefund();
        mButtonViewMap.put(OrderMainController.A_USER_BANK_APPLY, applyRefund);
        BUTTON_MAP.put("A1009", new Item(Arrays.asList(createOnlineChat(), createContactMerchant(), applyRefund), null, null));

        OrderManagerLayout.ButtonInfo statusWork = createOrderStatus("服务中", "请在签到后6小时内上传完工图确认安装完成。");
        OrderManagerLayout.ButtonInfo serverOK = createServerOK();
        OrderManagerLayout.ButtonInfo imageCheck = createUploadImage(2);
        OrderManagerLayout.ButtonInfo preButton = createUploadImage(2);
        preButton.button = "确定上传服务前照片";
        BUTTON_MAP.put("600", new Item(getMoreButtonInfo(), Arrays.asList(createSeeQuestion(), serverOK, imageCheck), null, statusWork, preButton));
        OrderManagerLayout.ButtonInfo imageOk = createUploadImage(3);
        BUTTON_MAP.put("700", new Item(getMoreButtonInfo(), Arrays.asList(createSeeQuestion(), serverOK, imageOk), null, statusWork, imageOk));
        BUTTON_MAP.put("A1002", new Item(Collections.singletonList(createContactMerchant()), createOperationException(), createOrderStatus("订单异常", "")));
        BUTTON_MAP.put("A1012", new Item(Arrays.asList(createOnlineChat(), createCancelArbitrate(ARBITRATE_RUN_MONEY), createContactMerchant()), createOperationEmptyRunArbitrate(), createOrderStatus("订单异常", "")));
        BUTTON_MAP.put("A1013", new Item(Arrays.asList(createOnlineChat(), createCancelArbitrate(ARBITRATE_ADD_MONEY), createContactMerchant()), createOperationAddMoneyArbitrate(), createOrderStatus("订单异常", "")));
        BUTTON_MAP.put("A1003", new Item(EMPTY, null, createOrderStatus("已核销", "订单完成，感谢您的服务！")));
        BUTTON_MAP.put("A1004", new Item(Arrays.asList(createOnlineChat(), createContactMerchant(), createCancelEmptyRun()), createOperationEmptyApply(), createOrderStatus("订单挂起", "")));
        BUTTON_MAP.put("A1005", new Item(Collections.singletonList(createContactMerchant()), createOperationEmptyApply(), createOrderStatus("订单异常", "空跑申请已被拒绝，运营将介入处理，如有疑问请联系客服。")));
        OrderManagerLayout.ButtonInfo hangCancel = createCancelHang();
        mButtonViewMap.put(OrderMainController.A_OPEN_SERVICE, hangCancel);
        BUTTON_MAP.put("A1007", new Item(getMoreButtonInfo(), Arrays.asList(createOnlineChat(), createContactMerchant(), hangCancel)));
        BUTTON_MAP.put("A10011", new Item(null, Arrays.asList(createOnlineChat(), createContactUser(), createGoGetMoney())));
        BUTTON_MAP.put("A1008", new Item(EMPTY, null, createOrderStatus("待核销", "钱款将会在2个工作日左右打款至钱包内，请耐心等待。")));
        BUTTON_MAP.put("A1006", new Item(Arrays.asList(createSeeQuestion(), createScanMaOk()), null, createOrderStatus("待确认", "引导业主扫码完成订单确认。如无法扫码确认，7天后若无投诉情况将会自动确认核销。")));
        BUTTON_MAP.put("1000", new Item(EMPTY, null, createOrderStatus("已关闭", "订单已关闭，无需再提供上门服务，请及时确认")));
        BUTTON_MAP.put("A1011", new Item(Arrays.asList(createOnlineChat(), createContactUser()), null, null));
        BUTTON_MAP.put("A1010", new Item(Collections.singletonList(createContactMerchant()), createOperationAddMoney(), createOrderStatus("订单异常", "")));
    }

    /**
     * Returns a fresh list holding fresh turn-order and cancel-order buttons on each call, so each
     * status entry gets its own instances.
     */
    private List<OrderManagerLayout.ButtonInfo> getMoreButtonInfo() {
        return Arrays.asList(createMoreTurnOrder(), createMoreCancelOrder());
    }

    /**
     * Turn-order button: it requests ant_activity_turn_order with the order id, which is read when
     * the request values are asked for.
     */
    private OrderManagerLayout.ButtonInfo createMoreTurnOrder() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = "申请转单";
        buttonInfo.httpId = R.array.ant_activity_turn_order;
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                return new String[]{mActivity.getId()};
            }
        };
        return buttonInfo;
    }

    /**
     * Opens SingleBackActivity with the order id under KEY_ID. Like every click override in this
     * file, it returns the negation of the base click result.
     */
    private OrderManagerLayout.ButtonInfo createMoreCancelOrder() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = "申请退单";
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int type, Object data) {
                mActivity.openNewActivity(SingleBackActivity.class, "KEY_ID", mActivity.getId());
                return !super.onItemClick(v, type, data);
            }
        };
        return buttonInfo;
    }

    /**
     * setOrderHang and makeOrderOk only flip is_hang_up in mJson. The panel changes on the next
     * setStatus, where getKey and getItem read that flag.
     */
    public void setOrderHang() {
        mJson.put("is_hang_up", "1");
    }

    public void makeOrderOk() {
        mJson.put("is_hang_up", "0");
    }

    /**
     * Records a finished hang locally: the current time, the reason and remark from the result
     * Intent extras, and the hang flag set to 1, then re-renders. Because is_hang_up is now 1,
     * getKey always returns from its hang path and ignores the A1007 argument. With no pending
     * arbitrate, refund or dividend and a non-zero empty-run check, the key comes out as A1007
     * anyway.
     */
    public void onHangSuccess(Intent data) {
        mJson.put("hang_time", TimeUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        mJson.put("question_sname", data.getStringExtra("reason"));
        mJson.put("is_hang_up", "1");
        mJson.put("hang_remark", data.getStringExtra("remark"));
        setStatus("A1007");
    }

    /**
     * setExceptionTime and setExceptionRemark write into the object returned by
     * getExceptionReason, which creates it if needed. A JSONException from put is only printed.
     */
    public void setExceptionTime() {
        JSONObject jsonObject = getExceptionReason();
        try {
            jsonObject.put("create_time", TimeUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setExceptionRemark(String content) {
        JSONObject jsonObject = getExceptionReason();
        try {
            jsonObject.put("remark", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * mJson may hold exception_reason as a string or not at all. Either case is replaced by a new
     * empty JSONObject that is stored back into mJson, so later writes reach the order data. Any
     * other value is cast to JSONObject.
     */
    private JSONObject getExceptionReason() {
        JSONObject exceptionValue = null;
        Object exception = mJson.getObject("exception_reason");
        if (exception == null || exception instanceof String) {
            exceptionValue = new JSONObject();
            mJson.put("exception_reason", exceptionValue);
        } else {
            exceptionValue = (JSONObject) exception;
        }
        return exceptionValue;
    }

    public void setButtonView(YNTextView buttonView, YNTextView autoView) {
        mButtonView = buttonView;
        mAutoView = autoView;
    }

    public void setOrderManagerLayout(OrderManagerLayout view) {
        mOrderManagerLayout = view;
    }

    public void setJson(JSON json) {
        mJson = json;
    }

    /**
     * getItem resolves and adjusts the Item and the layout shows it. Then the large button is
     * either filled from largerButtonInfo, which only the 400, 500, 600 and 700 entries and their
     * copies carry, or the whole layout is disabled. The activity's dai-money layout is shown last
     * in both cases.
     */
    public void setStatus(String status) {
        Item item = getItem(status);
        setViewItem(item);
        if (item.largerButtonInfo != null) {
            OrderManagerLayout.setYNTextView(mButtonView, item.largerButtonInfo);
        } else {
            mOrderManagerLayout.setEnabled(false);
        }
        mActivity.showDaiMoneyLayout();
    }

    public void setViewItem(Item item) {
        mOrderManagerLayout.setViewData(item);
    }

    /**
     * The stop-operation level starts at 3; the exception, arbitrate, refund, add-money and hang
     * states lower it to 1. An empty key returns a new Item with no buttons. The case blocks write
     * per-order values onto the map entry itself; only the arbitrate override in the default
     * branch works on a copy.
     */
    private Item getItem(String status) {
        mActivity.setStopOperationOrder(3);
        status = getKey(status);
        mIsShow = true;
        if (StringUtil.isEmpty(status)) {
            return new Item(EMPTY, null, null);
        }
        Item item = BUTTON_MAP.get(status);
        switch (status) {
            case "A1004":
            case "A1005":
                // For A1004 and A1005 the error banner is built from shipping_futile values. The
                // operation row's status text is the ant_empty_money_status entry at index
                // checkEmptyRunStatus(3), so that result must be a valid index into the array.
                String status2 = mJson.getStrings("shipping_futile.");
                String remind = mJson.getStrings("shipping_futile.reason");
                item.errorMsg = new OrderManagerLayout.ErrorMsg(status2, remind);
                int emptyRunStatus = mActivity.checkEmptyRunStatus(3);
                item.operationResult.operationStatus = ContextManager.getArrayString(R.array.ant_empty_money_status)[emptyRunStatus];
                mActivity.setStopOperationOrder(1);
                break;
            case "A1002":
                // Shows the exception description from OrderDetailActivity.getException, or 无 when
                // it is empty.
                item.operationResult.operationValue = StringUtil.getDefaultString(OrderDetailActivity.getException(mJson), "无");
                mActivity.setStopOperationOrder(1);
                break;
            case "A1012":
            case "A1013":
                mActivity.setStopOperationOrder(1);
                break;
            case "A1001":
            case "A1009":
                mActivity.setStopOperationOrder(1);
                break;
            case "A1011":
            case "A1010":
                // Follows the empty-run pattern, indexing ant_add_money_status with
                // checkAddMoneyStatus(3).
                int moneyStatus1 = mActivity.checkAddMoneyStatus(3);
                item.operationResult.operationStatus = ContextManager.getArrayString(R.array.ant_add_money_status)[moneyStatus1];
                mActivity.setStopOperationOrder(1);
                break;
            case "700":
            case "600":
                // Once the service order is submitted, the second-to-last list button is
                // relabelled. For both 600 and 700 that is the shared serverOK instance, index 1
                // of a three-element list, so the new label stays on both entries for the life of
                // the controller.
                if (mActivity.isSubmitServiceOrderOK()) {
                    item.buttonInfo.get(item.buttonInfo.size() - 2).button = "查看服务单";
                }
                mActivity.setStopOperationOrder(3);
                // falls through to the arbitrate check
            default:
                // Only a value of 2 for either status changes anything below.
                int emptyRunStatus1 = StringUtil.parseInt(mJson.getStrings("shipping_futile.status"));
                int addMoneyStatus = StringUtil.parseInt(mJson.getStrings("order_increase.increase_status"));
                // When an empty-run request and an add-money request are both at status 2, only
                // the more recently updated one is kept. For example, if
                // shipping_futile.updated_at is later than order_increase.update_time,
                // order_increase is removed from mJson and addMoneyStatus becomes 0, so the
                // empty-run arbitrate row wins. Equal times drop shipping_futile. Either removal
                // stays in mJson.
                if (emptyRunStatus1 == 2 && addMoneyStatus == 2) {
                    Date emptyRunDate = TimeUtil.parseDate(mJson.getStrings("shipping_futile.updated_at"));
                    Date addMoneyDate = TimeUtil.parseDate(mJson.getStrings("order_increase.update_time"));
                    if (emptyRunDate.getTime() > addMoneyDate.getTime()) {
                        mJson.remove("order_increase");
                        addMoneyStatus = 0;
                    } else {
                        mJson.remove("shipping_futile");
                        emptyRunStatus1 = 0;
                    }
                }
                // The arbitrate row replaces operationResult on a copy, so the map entry keeps its
                // own row; the copy still shares the button lists with the map entry.
                if (2 == emptyRunStatus1) {
                    item = item.copy();
                    item.operationResult = createOperationArbitrate(ARBITRATE_RUN_MONEY, "空跑费申请");
                } else if (addMoneyStatus == 2) {
                    item = item.copy();
                    item.operationResult = createOperationArbitrate(ARBITRATE_ADD_MONEY, "加价申请");
                }
                break;
        }
        // Hang handling runs after the status switch, on whichever item it produced, and always
        // lowers the stop level to 1. A1009 matches its own case even though it is written after
        // default. A1001 falls into default unless question_sid is 31 or 37.
        int hang = mJson.getInt("is_hang_up");
        if (hang == 1) {
            switch (status) {
                case "A1001":
                    int typeId = mJson.getInt("question_sid");
                    if (typeId == 31 || typeId == 37) {
                        item.errorMsg = new OrderManagerLayout.ErrorMsg("退单仲裁", "");
                        break;
                    }
                    // otherwise show the hang reason
                default:
                    // The default hang banner takes the hang reason name as its title and the hang
                    // remark as its body, both read at render time.
                    String remind = mJson.getString("question_sname");
                    String questionContext = mJson.getString("hang_remark");
                    item.errorMsg = new OrderManagerLayout.ErrorMsg(remind, questionContext);
                    break;

                case "A1009":
                    String refundContent = "下单方发起退单申请，请及时审核退单申请，如7天未确认，将会自动确认退单。";
                    item.errorMsg = new OrderManagerLayout.ErrorMsg(refundContent, "");
                    item.errorMsg.errorStatus = 2;
                    break;
            }
            mActivity.setStopOperationOrder(1);
        }
        // A non-empty complain.status_name adds a second operation row that opens the complaint
        // detail; an empty value leaves operationResult1 as it was.
        String ksStatus = mJson.getStrings("complain.status_name");
        if (!StringUtil.isEmpty(ksStatus)) {
            item.operationResult1 = createOperationKS(ksStatus);
        }
        return item;
    }

    /**
     * Auto type A_START_BOOK_TIME never auto-clicks. Types with no mapped button click the main
     * large button instead. The view is chosen now and clicked 500 ms later on the main handler; a
     * null view is skipped.
     */
    public void dealAuto() {
        if (!mActivity.isAuto() || mActivity.getAutoType() == OrderMainController.A_START_BOOK_TIME) return;
        OrderManagerLayout.ButtonInfo buttonInfo = mButtonViewMap.get(mActivity.getAutoType());
        final YNTextView view;
        if (buttonInfo == null) {
            view = mButtonView;
        } else {
            view = mAutoView;
            // The mapped ButtonInfo is bound to mAutoView before the delayed click, so the click
            // runs that button's listener and request rather than those of the large button.
            OrderManagerLayout.setYNTextView(view, buttonInfo);
        }
        mActivity.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) view.performClick();
            }
        }, 500);
    }


    /**
     * Checks in priority order: a pending arbitrate while hung (add-money before empty-run), then
     * an empty-run check of 0, then the hang sub-states, and only when not hung the raw status.
     * Example: is_hang_up 1, no arbitrate, a non-zero check, refund_info.is_service not 1 and
     * is_refund 1 gives A1009.
     */
    private String getKey(String status) {
        boolean isHang = "1".equals(mJson.getString("is_hang_up"));
        if (isHang) {
            String allStatus = mJson.getStrings("order_increase.arbitrate_status");
            if ("1".equals(allStatus)) return "A1013";
            allStatus = mJson.getStrings("shipping_futile.arbitrate_status");
            if ("1".equals(allStatus)) return "A1012";
        }
        // The empty-run check runs whether or not the order is hung, so a result of 0 yields A1004
        // ahead of every hang sub-state.
        int check = mActivity.checkEmptyRunStatus(3);
        if (check == 0) {
            if (!mIsShow) showGuideRunMoneyIng();
            return "A1004";
        }
        if (isHang) {
            String isService = mJson.getStrings("refund_info.is_service");
            if ("1".equals(isService)) {
                return "A1001";
            } else if ("1".equals(mJson.getString("is_refund"))) {
                return "A1009";
            }
            // A dividend_status of 1 selects A10011, the state that carries the createGoGetMoney
            // button; any other value while hung falls back to A1007.
            int status1 = StringUtil.parseInt(mJson.getStrings("increase_arr.dividend_status"));
            if (status1 == 1) {
                return "A10011";
            }
            return "A1007";
        }
        // Reached only when not hung. 400 to 700 pass through unchanged, 800 and 900 are rewritten
        // and also hide the call1 view, and any other status is returned as given.
        switch (status) {
            case "400": //待预约
                status = "400";
                break;
            case "500": //待上门
                status = "500";

                break;
            case "600":
                status = "600";
                break;
            case "700":
                status = "700";

                break;
            case "800":
                mActivity.findViewById(R.id.call1).setVisibility(View.GONE);
                status = "A1006";//待确认
                // The A14 guide window is shown every time an 800 status is resolved.
                showServiceAfter();
                break;

            case "900":
                status = getOkStatus();
                mActivity.findViewById(R.id.call1).setVisibility(View.GONE);
                break;
        }
        return status;
    }

    /**
     * Drops both request sub-objects so that getItem's arbitrate check finds neither request.
     */
    public void cancelAllArbitrateJson() {
        mJson.remove("order_increase");
        mJson.remove("shipping_futile");
    }

    /**
     * The guide's click runs dealAuto, so the automatic button click follows the click on the
     * guide.
     */
    public void showGuide(String type) {
        showGuide(type, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealAuto();
            }
        });
    }

    /**
     * The guide window is a single shared instance. Each show method replaces its click listener
     * first, so the listener from the latest caller wins.
     */
    public void showGuide(String status, View.OnClickListener listener) {
        mAddMoneyDetailTitleFloatWindow.setOnClickListener(listener);
        mAddMoneyDetailTitleFloatWindow.show(status);
    }

    /**
     * Shows the A14 guide with a listener that does nothing.
     */
    public void showServiceAfter() {
        mAddMoneyDetailTitleFloatWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mAddMoneyDetailTitleFloatWindow.show("A14");
    }

    /**
     * The right button of the A9 guide opens the service order screen for this order with mode 0;
     * other clicks do nothing.
     */
    public void showGuideServiceOk() {
        mAddMoneyDetailTitleFloatWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.rightButton) {
                    ServiceOkOrderActivity.open(mActivity, mActivity.getId(), 0);
                }
            }
        });
        mAddMoneyDetailTitleFloatWindow.show("A9");
    }

    /**
     * Statuses 1, 2 and 4 show the A5 guide and any other status shows A13; in both cases the
     * right button opens the time chooser.
     */
    public void showGuideBookTime(int status) {
        mAddMoneyDetailTitleFloatWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.rightButton)
                    mActivity.showTimeChoose();
            }
        });
        if (status == 1 || status == 2 || status == 4) {
            mAddMoneyDetailTitleFloatWindow.show("A5");
        } else {
            mAddMoneyDetailTitleFloatWindow.show("A13");
        }

    }

    /**
     * The A4 and A2 guides are shown with the click listener cleared.
     */
    public void showGuideRunMoneyIng() {
        mAddMoneyDetailTitleFloatWindow.setOnClickListener(null);
        mAddMoneyDetailTitleFloatWindow.show("A4");
    }

    public void showGuideAddMoneyIng() {
        mAddMoneyDetailTitleFloatWindow.setOnClickListener(null);
        mAddMoneyDetailTitleFloatWindow.show("A2");
    }

    /**
     * A 900 status resolves to A1003 when is_finance_check is the string 1; any other value,
     * including a missing one, gives A1008.
     */
    private String getOkStatus() {
        String isOk = mJson.getString("is_finance_check");
        String status;
        if ("1".equals(isOk)) status = "A1003"; //已核销
        else status = "A1008"; //待核销
        return status;
    }

    /**
     * Status banners keep the title, followed by two spaces, in button and the description in
     * content.
     */
    private OrderManagerLayout.ButtonInfo createOrderStatus(String value1, String value2) {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = value1 + "  ";
        buttonInfo.content = value2;
        return buttonInfo;
    }

    /**
     * When clicked, the exception row shows the exception window with the submit time, the reason
     * and an optional remark. The remark is blank for exception_type 2, 3 or 5, or for
     * exception_reason.user_type 3. Otherwise it uses remark, then question_context, then 无.
     */
    private OrderManagerLayout.ButtonInfo createOperationException() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo("异常原因", "", "");
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int type, Object data) {
                String remark = mJson.getStrings("exception_reason.remark");
                String exceptionType = mJson.getString("exception_type");
                if ("2".equals(exceptionType) || "3".equals(exceptionType) || "5".equals(exceptionType) || "3".equals(mJson.getStrings("exception_reason.user_type")))
                    remark = "";
                else
                    remark = "备注说明：" + StringUtil.getDefaultString(StringUtil.isEmpty(remark) ? mJson.getStrings("exception_reason.question_context") : remark, "无");
                // The submit time falls back from create_time, which setExceptionTime writes
                // locally, to create_time_format and then to manage_exception.
                String time = mJson.getStrings("exception_reason.create_time");
                if (StringUtil.isEmpty(time))
                    time = mJson.getStrings("exception_reason.create_time_format");
                if (StringUtil.isEmpty(time))
                    time = mJson.getStrings("manage_exception");

                mExceptionFloatWindow.show("订单异常", "提交时间：" + time, "异常原因：" + OrderDetailActivity.getException(mJson), remark);
                return !super.onItemClick(v, type, data);
            }

        };
        return buttonInfo;
    }

    /**
     * Merchant contact goes through ContactBusBackListener, which calls back into callContactBus
     * on this controller.
     */
    private OrderManagerLayout.ButtonInfo createContactMerchant() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = "联系商家";
        buttonInfo.backListener = new ContactBusBackListener(this);
        return buttonInfo;
    }

    /**
     * Dials customer_mobile as read at click time, or shows a toast when it is empty.
     */
    private OrderManagerLayout.ButtonInfo createContactUser() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = "联系业主";
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int type, Object data) {
                String mobile = mJson.getString("customer_mobile");
                if (!StringUtil.isEmpty(mobile)) {
                    SystemUtil.callPhone(mActivity, mobile);
                } else {
                    ToastUtil.showNormalMessage("没有电话，请联系客服");
                }
                return !super.onItemClick(v, type, data);
            }
        };
        return buttonInfo;
    }

    /**
     * The collection button requests ant_activity_add_money_detail with the dividend id from
     * increase_arr.
     */
    private OrderManagerLayout.ButtonInfo createGoGetMoney() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = "收款";
        buttonInfo.httpId = R.array.ant_activity_add_money_detail;
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                return new String[]{mJson.getStrings("increase_arr.order_dividend_id")};
            }
        };
        return buttonInfo;
    }

    /**
     * Instance shortcut used by ContactBusBackListener, which passes the current mJson and
     * activity.
     */
    final void callContactBus() {
        callContactBus(mJson, mActivity);
    }

    /**
     * Reads business.cellphone. An empty value shows a toast and nothing is dialled.
     */
    public static void callContactBus(JSON json, YNCommonActivity context) {
        String mobile = json.getStrings("business.cellphone");
        if (StringUtil.isEmpty(mobile))
            ToastUtil.showNormalMessage("没有商家电话，请联系客户");
        else
            SystemUtil.callPhone(context, mobile);
        return;
    }

    /**
     * Sends a confirmed HTTP request whose values come from getArbitrateHttpValue(type), and on
     * success returns the order to its normal flow. Inside onHttpSuccess the int parameter named
     * type hides the captured String type, so only getHttpValue sees the arbitrate type.
     */
    private OrderManagerLayout.ButtonInfo createCancelArbitrate(final String type) {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = "撤销仲裁";
        buttonInfo.style = 1;
        buttonInfo.click = YJNView.CLICK_HTTP;
        buttonInfo.httpId = R.array.ant_http_worker_arbitrate_cancel;
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"温馨提示", "撤销仲裁后，订单恢复正常状态，客服将停止进行协商处理"};
            }

            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }

            @Override
            public String[] getHttpValue() {
                return getArbitrateHttpValue(type);
            }

            @Override
            public void onHttpSuccess(View v, int type, Object data) {
                super.onHttpSuccess(v, type, data);
                cancelArbitrateSuccess();
            }
        };
        return buttonInfo;
    }

    /**
     * Clears exception_type and futile_status, removes both request objects, then re-renders
     * through continueOperation.
     */
    public void cancelArbitrateSuccess() {
        mJson.put("exception_type", "");
        mJson.put("futile_status", "");
        cancelAllArbitrateJson();
        continueOperation();
    }

    /**
     * After confirmation, sends the order id and the order_increase id. On success, cancelAddMoney
     * resets hang_up_type, drops order_increase and re-renders.
     */
    private OrderManagerLayout.ButtonInfo createCancelAddMoney() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = "撤销加价";
        buttonInfo.style = 1;
        buttonInfo.httpId = R.array.ant_http_cancel_add_money;
        buttonInfo.click = YJNView.CLICK_HTTP;
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }

            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"撤销加价申请", "确定撤销加价申请？"};
            }

            @Override
            public String[] getHttpValue() {
                return new String[]{mActivity.getId(), mJson.getStrings("order_increase.order_increase_id")};
            }

            @Override
            public void onHttpSuccess(View v, int type, Object data) {
                super.onHttpSuccess(v, type, data);
                cancelAddMoney();
            }
        };
        return buttonInfo;
    }

    public void cancelAddMoney() {
        mJson.put("hang_up_type", "0");
        mJson.remove("order_increase");
        continueOperation();
    }

    /**
     * After confirmation, posts ant_http_cancel_hang with the order id. On success it calls
     * setYanLayout with an empty string and re-renders.
     */
    private OrderManagerLayout.ButtonInfo createCancelHang() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = "恢复服务";
        buttonInfo.style = 1;
        buttonInfo.httpId = R.array.ant_http_cancel_hang;
        buttonInfo.click = YJNView.CLICK_HTTP;

        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }

            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"恢复服务", "您确定将此订单恢复正常服务状态?"};
            }

            @Override
            public String[] getHttpValue() {
                return new String[]{mActivity.getId()};
            }

            @Override
            public void onHttpSuccess(View v, int type, Object data) {
                super.onHttpSuccess(v, type, data);
                mActivity.setYanLayout("");
                continueOperation();
            }
        };
        return buttonInfo;
    }

    /**
     * makeOrderOk must clear is_hang_up before setStatus so that getKey leaves its hang path, and
     * the final setStopOperationOrder(3) overrides the level getItem set. Example: after a hang is
     * cancelled, a raw status of 500 renders the 500 entry at level 3, unless the empty-run check
     * returns 0 and A1004 is chosen instead.
     */
    private void continueOperation() {
        makeOrderOk();
        setStatus(mActivity.getStatus());
        mActivity.setStopOperationOrder(3);
    }

    /**
     * The pending add-money row opens the add-money detail with the order id, the merchant phone
     * and the order_increase id.
     */
    private OrderManagerLayout.ButtonInfo createOperationAddMoney() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo("加价申请", "", "待审核");
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int type, Object data) {
                AddMoneyDetailActivity.open(mActivity, mActivity.getId(), mJson.getStrings("business.cellphone"), mJson.getStrings("order_increase.order_increase_id"));
                return !super.onItemClick(v, type, data);
            }

        };
        return buttonInfo;
    }

    /**
     * Used by getItem's arbitrate override. Type ARBITRATE_ADD_MONEY opens the add-money detail,
     * and any other type calls jumpApplyEmptyRun(). The click parameter is named type1 so the
     * captured type stays visible.
     */
    private OrderManagerLayout.ButtonInfo createOperationArbitrate(final String type, String title) {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo(title, "", "申请未通过");
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int type1, Object data) {
                if (ARBITRATE_ADD_MONEY.equals(type)) {
                    AddMoneyDetailActivity.open(mActivity, mActivity.getId(), mJson.getStrings("business.cellphone"), mJson.getStrings("order_increase.order_increase_id"));
                } else {
                    mActivity.jumpApplyEmptyRun();
                }
                return !super.onItemClick(v, type1, data);
            }

        };
        return buttonInfo;
    }

    /**
     * The complaint row shows the status name as its value, and clicking it requests
     * ant_activity_work_detail with complain.id.
     */
    private OrderManagerLayout.ButtonInfo createOperationKS(String value) {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo("客诉反馈", "", value);
        buttonInfo.httpId = R.array.ant_activity_work_detail;
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                return new String[]{mJson.getStrings("complain.id")};
            }
        };
        return buttonInfo;
    }

    /**
     * Example: type 3 gives order_increase.order_increase_id followed by 3, and type 2 gives
     * shipping_futile.id followed by 2.
     */
    private String[] getArbitrateHttpValue(String type) {
        String id = mJson.getStrings("shipping_futile.id");
        String cancelId = ARBITRATE_ADD_MONEY.equals(type) ? mJson.getStrings("order_increase.order_increase_id") : id;
        return new String[]{cancelId, type};
    }

    /**
     * The hang-reason row shows the submit time (exception_reason.create_time, else
     * hang_reason_info.active_hang_time), active_hang_reason, and active_hang_remark with 无 when
     * it is empty.
     */
    private OrderManagerLayout.ButtonInfo createOperationHangWhy() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo("挂起原因", "", "");
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int type, Object data) {
                String time = mJson.getStrings("exception_reason.create_time");
                if (StringUtil.isEmpty(time))
                    time = mJson.getStrings("hang_reason_info.active_hang_time");
                mExceptionFloatWindow.show("订单挂起", "提交时间：" + time, "挂起原因：" + mJson.getString("active_hang_reason"), "具体描述：" + StringUtil.getDefaultString(mJson.getString("active_hang_remark"), "无"));
                return !super.onItemClick(v, type, data);
            }

        };
        return buttonInfo;
    }

    /**
     * The arbitrating empty-run row calls jumpApplyEmptyRun(1); the add-money counterpart below
     * passes an extra 1 to AddMoneyDetailActivity.open.
     */
    private OrderManagerLayout.ButtonInfo createOperationEmptyRunArbitrate() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo("空跑费申请", "", "仲裁中");
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int type, Object data) {
                mActivity.jumpApplyEmptyRun(1);
                return !super.onItemClick(v, type, data);
            }

        };
        return buttonInfo;
    }

    private OrderManagerLayout.ButtonInfo createOperationAddMoneyArbitrate() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo("加价申请", "", "仲裁中");
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int type, Object data) {
                AddMoneyDetailActivity.open(mActivity, mActivity.getId(), mJson.getStrings("business.cellphone"), mJson.getStrings("order_increase.order_increase_id"), 1);
                return !super.onItemClick(v, type, data);
            }

        };
        return buttonInfo;
    }

    /**
     * The pending empty-run row used by A1004 and A1005 calls jumpApplyEmptyRun() with no
     * argument.
     */
    private OrderManagerLayout.ButtonInfo createOperationEmptyApply() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo("空跑费申请", "", "待审核");
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int type, Object data) {
                mActivity.jumpApplyEmptyRun();
                return !super.onItemClick(v, type, data);
            }

        };
        return buttonInfo;
    }

    /**
     * Opens ant_apply_return_money as an activity with refund_info.id.
     */
    private OrderManagerLayout.ButtonInfo createOperationRefund() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo("退单详情", "", "运营仲裁");
        buttonInfo.httpId = R.array.ant_apply_return_money;
        buttonInfo.click = YJNView.CLICK_ACTIVITY;
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                return new String[]{mJson.getStrings("refund_info.id")};
            }
        };
        return buttonInfo;
    }

    /**
     * The hang button's checkParams shows the A10 guide window and returns the negated base
     * result. Clicking that window shows the hang dialog. On the first click only, it also opens
     * the soft input, inflates float_view_hang_extra, wires the reason picker and the input, and
     * attaches the layout to the dialog.
     */
    private OrderManagerLayout.ButtonInfo createHang() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public boolean checkParams() {
                mAddMoneyDetailTitleFloatWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHangRemindDialog.show();
                        if (mHangLayout == null) {
                            mHangRemindDialog.openSoftInput();
                            mHangLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.float_view_hang_extra, null);
                            mHangLayout.findViewById(R.id.buttonChoose).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WorkSelectTypeActivity.open(mActivity, "挂起原因", R.array.ant_hang_info, REQUEST_CODE, 0);
                                }
                            });
                            mHangRemindDialog.addExtra(mHangLayout);
                            mHangLayout.findViewById(R.id.input).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Removes FLAG_ALT_FOCUSABLE_IM from the activity window
                                    // before asking for the input method on this field.
                                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                    SystemUtil.showInputMethodManagerDelay(v);
                                }
                            });
                        }
                    }
                });
                mAddMoneyDetailTitleFloatWindow.show("A10");
                return !super.checkParams();
            }
        };
        buttonInfo.button = "挂起订单";
        return buttonInfo;
    }

    /**
     * The refund review button opens ant_apply_return_money as an activity with refund_info.id and
     * pay_amount. It is also the button mapped to the A_USER_BANK_APPLY auto type.
     */
    private OrderManagerLayout.ButtonInfo createApplyRefund() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.httpId = R.array.ant_apply_return_money;
        buttonInfo.click = YJNView.CLICK_ACTIVITY;
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                return new String[]{mJson.getStrings("refund_info.id"), mJson.getString("pay_amount")};
            }
        };
        buttonInfo.button = "退单审核";
        buttonInfo.style = 1;
        return buttonInfo;
    }

    /**
     * Shows the activity's QR window, passing false.
     */
    private OrderManagerLayout.ButtonInfo createScanMaOk() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = "扫码确认";
        buttonInfo.style = 1;
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int type, Object data) {
                mActivity.showQrWindow(false);
                return !super.onItemClick(v, type, data);
            }

        };
        return buttonInfo;
    }

    /**
     * After confirmation, sends shipping_futile.id. On success the activity's
     * cancelRunMoneySuccess takes over.
     */
    private OrderManagerLayout.ButtonInfo createCancelEmptyRun() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = "撤销空跑费";
        buttonInfo.style = 1;
        buttonInfo.click = YJNView.CLICK_HTTP;
        buttonInfo.httpId = R.array.ant_http_cancel_apply_empty_run;
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"撤销空跑费申请", "确定撤销空跑费申请？"};
            }

            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }

            @Override
            public String[] getHttpValue() {
                return new String[]{mJson.getStrings("shipping_futile.id")};
            }

            @Override
            public void onHttpSuccess(View v, int type, Object data) {
                super.onHttpSuccess(v, type, data);
                mActivity.cancelRunMoneySuccess();
            }
        };
        return buttonInfo;
    }

    /**
     * The chat button opens ant_activity_leave_message with the order id.
     */
    private OrderManagerLayout.ButtonInfo createOnlineChat() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.httpId = R.array.ant_activity_leave_message;
        buttonInfo.button = "在线沟通";
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                return new String[]{mActivity.getId()};
            }
        };
        return buttonInfo;
    }

    /**
     * Opens SeeQuestionActivity with the order id and the activity's data.
     */
    private OrderManagerLayout.ButtonInfo createSeeQuestion() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = "遇到问题";
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int type, Object data) {
                SeeQuestionActivity.open(mActivity, mActivity.getId(), mActivity.getData());
                return !super.onItemClick(v, type, data);
            }

        };
        return buttonInfo;
    }

    /**
     * Requests ant_activity_add_work_order with the order id and an empty second value.
     */
    private OrderManagerLayout.ButtonInfo createException() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.httpId = R.array.ant_activity_add_work_order;
        buttonInfo.button = "异常申报";
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                return new String[]{mActivity.getId(), ""};
            }
        };
        return buttonInfo;
    }

    /**
     * Opens the activity's time chooser and sets no httpId of its own.
     */
    private OrderManagerLayout.ButtonInfo createBookingTime() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = "开始预约";
        buttonInfo.style = 1;
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int type, Object data) {
                mActivity.showTimeChoose();
                return !super.onItemClick(v, type, data);
            }

        };
        return buttonInfo;
    }

    /**
     * checkParams must pass before getHttpValue is called, because it loads the locations. It
     * stops when GPS is off, prompting with code 1000, or when UserInfo has no two-element
     * location. Otherwise the request sends the order id, locations[0] and locations[1].
     */
    private OrderManagerLayout.ButtonInfo createInSign() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.httpId = R.array.ant_door_in_sign;
        buttonInfo.click = YJNView.CLICK_HTTP;
        buttonInfo.style = 1;
        buttonInfo.button = "上门签到";
        buttonInfo.backListener = new OnYNBackListener() {
            // Written by checkParams and read by getHttpValue, so both calls rely on this listener
            // instance's state.
            String[] locations = null;

            @Override
            public boolean checkParams() {
                if (!SystemUtil.isStartGPS()) {
                    mActivity.showRemindBox(new String[]{"去打开"}, "APP需要有定位权限，请打开", "提示", 1000);
                    return !super.checkParams();
                }
                locations = UserInfo.getLocations();
                if (locations == null || locations.length != 2) {
                    ToastUtil.showNormalMessage("还未获取经纬度，请稍后在试");
                    return !super.checkParams();
                }
                return super.checkParams();
            }

            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"确定现在上门签到？", MainActivity.getOfficialModel().getOrderSign()};
            }

            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }

            @Override
            public String[] getHttpValue() {
                return new String[]{mActivity.getId(), locations[0], locations[1]};
            }

            @Override
            public void onHttpSuccess(View v, int type, Object data) {
                super.onHttpSuccess(v, type, data);
                mActivity.inDoorSignSuccess();
            }
        };

        return buttonInfo;
    }

    /**
     * Index 2 builds the pre-service check button on ant_order_action_image, and any other index
     * builds the completion-image button on ant_ok_check_upload_image. Once the local check
     * passes, checks, request values and results are delegated to the activity's product listener.
     */
    private OrderManagerLayout.ButtonInfo createUploadImage(final int index) {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.click = YJNView.CLICK_HTTP;
        buttonInfo.style = 1;
        if (index == 2) {
            buttonInfo.button = "配件查验";
            buttonInfo.httpId = R.array.ant_order_action_image;
        } else {
            buttonInfo.button = "上传完工图";
            buttonInfo.httpId = R.array.ant_ok_check_upload_image;
        }

        buttonInfo.backListener = new OnYNBackListener() {

            @Override
            public boolean checkParams() {
                if (index == 2) //服务前
                {
                    // Index 2 first needs a submitted service order; without one it opens
                    // addServiceOK and stops.
                    if (!mActivity.isSubmitServiceOrderOK()) {
                        mActivity.addServiceOK();
                        return !super.checkParams();
                    }
                } else {
                    // Other indexes stop and open the collection screen while isDaiMoneyGive is
                    // true.
                    if (mActivity.isDaiMoneyGive()) {
                        goPayMoney();
                        return !super.checkParams();
                    }
                }
                return mActivity.getProductBackListener().checkParams();
            }

            @Override
            public String[] getHttpValue() {
                return mActivity.getProductBackListener().getHttpValue();
            }

            @Override
            public void onHttpSuccess(View v, int type, Object data) {
                // After a successful index-2 upload with isDaiMoneyGive true, the collect-now
                // dialog is shown before the product listener handles the result.
                if (index == 2 && mActivity.isDaiMoneyGive()) {
                    showRemind(this);
                }
                mActivity.getProductBackListener().onHttpSuccess(v, type, data);

            }
        };
        return buttonInfo;
    }

    /**
     * Sets mIsChangeImage on the activity before opening DaiGetMoneyActivity with receipt_amount
     * and order_id.
     */
    private void goPayMoney() {
        mActivity.mIsChangeImage = true;
        DaiGetMoneyActivity.open(mActivity, mJson.getStrings("price_arr.receipt_amount"), mJson.getString("order_id"));
    }

    /**
     * The second button (which == 2) runs goPayMoney; the other button does nothing here.
     */
    private void showRemind(final OnYNBackListener listener) {
        RemindAlertDialog dialog = new RemindAlertDialog(mActivity, new String[]{"暂不收取", "马上收取"}, "", "本订单有代收款未收取,请问是否 现在提交申请?", new RemindAlertDialog.OnClickListener() {
            @Override
            public boolean onRemindItemClick(int which, int type) {
                if (which == 2) {
                    goPayMoney();
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Calls addServiceOK. This is the label that getItem replaces once the service order is
     * submitted.
     */
    private OrderManagerLayout.ButtonInfo createServerOK() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.style = 1;

        buttonInfo.button = "添加服务单";
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int type, Object data) {
                mActivity.addServiceOK();
                return !super.onItemClick(v, type, data);
            }

        };
        return buttonInfo;
    }

    /**
     * Returns the map entry itself, so changes made to it affect later renders.
     */
    public Item get(String key) {
        return BUTTON_MAP.get(key);
    }

    /**
     * Stores the picked hang reason that the hang dialog checks and shows it in the chooseValue
     * view; mHangLayout must already be inflated.
     */
    public void sendHangReason(String item) {
        mHangExceptionReason = item;
        getExceptionReasonTextView().setText(item);
    }

    private TextView getExceptionReasonTextView() {
        return (TextView) mHangLayout.findViewById(R.id.chooseValue);
    }

    public void applyRefundOrSuccess(String orderId) {
    }

    /**
     * Holds what the layout renders for one status: the button list, the more menu, the large
     * button, the status banner, two operation rows and an error banner.
     */
    public static class Item {
        public OrderManagerLayout.ButtonInfo operationResult;
        public OrderManagerLayout.ErrorMsg errorMsg;
        public List<OrderManagerLayout.ButtonInfo> buttonInfo;
        public List<OrderManagerLayout.ButtonInfo> moreButtonInfo;
        public OrderManagerLayout.ButtonInfo largerButtonInfo;
        public OrderManagerLayout.ButtonInfo orderStatus;
        public OrderManagerLayout.ButtonInfo operationResult1;

        /**
         * The constructors chain. The five-argument form adds moreButtonInfo, the four-argument
         * form adds largerButtonInfo, and the three-argument form sets the list, the operation row
         * and the banner. The two-list form sets only the two lists.
         */
        Item(List<OrderManagerLayout.ButtonInfo> moreButtonInfo, List<OrderManagerLayout.ButtonInfo> buttonInfo, OrderManagerLayout.ButtonInfo operationResult, OrderManagerLayout.ButtonInfo orderStatus, OrderManagerLayout.ButtonInfo largerButtonInfo) {
            this(buttonInfo, operationResult, orderStatus, largerButtonInfo);
            this.moreButtonInfo = moreButtonInfo;
        }

        Item(List<OrderManagerLayout.ButtonInfo> buttonInfo, OrderManagerLayout.ButtonInfo operationResult, OrderManagerLayout.ButtonInfo orderStatus, OrderManagerLayout.ButtonInfo largerButtonInfo) {
            this(buttonInfo, operationResult, orderStatus);
            this.largerButtonInfo = largerButtonInfo;
        }

        Item(List<OrderManagerLayout.ButtonInfo> buttonInfo, OrderManagerLayout.ButtonInfo operationResult, OrderManagerLayout.ButtonInfo orderStatus) {
            this.buttonInfo = buttonInfo;
            this.operationResult = operationResult;
            this.orderStatus = orderStatus;
        }

        Item(List<OrderManagerLayout.ButtonInfo> moreButtonInfo, List<OrderManagerLayout.ButtonInfo> buttonInfo) {
            this.buttonInfo = buttonInfo;
            this.moreButtonInfo = moreButtonInfo;
        }

        /**
         * Shallow copy: the new Item shares the lists and ButtonInfo objects and drops errorMsg
         * and operationResult1, which getItem then sets on the copy as needed.
         */
        Item copy() {
            return new Item(moreButtonInfo, buttonInfo, operationResult, orderStatus, largerButtonInfo);
        }
    }
}
