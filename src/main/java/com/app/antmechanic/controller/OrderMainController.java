/*
 * Turns an order's JSON into the buttons and status tags that its row shows, writing them back
 * into that JSON as numbered fields. getButtonInfo stores the JSON in mJSON and picks a button set
 * from the hang-up and order-status fields; the private set* helpers write that set through
 * setJson. When a button is tapped, jump reads the button's type from the OrderTextView and opens
 * the matching screen, or shows a confirmation dialog that sends a cancel request. The private
 * setters depend on getButtonInfo having set mJSON first. onSuccess passes successful HTTP results
 * on to the refresh listener, if one is set.
 */
package com.app.antmechanic.controller;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.leavemessage.LeaveMessageActivity;
import com.app.antmechanic.activity.order.AddMoneyDetailNewActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.activity.order.SeeQuestionActivity;
import com.app.antmechanic.activity.order.ServiceOkOrderActivity;
import com.app.antmechanic.activity.order.SingleBackActivity;
import com.app.antmechanic.view.order.OrderTextView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.interfaceview.OnHttpRefreshListener;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderMainController {

    /**
     * Button action codes, 0 to 17. setJson stores them as buttonTypeN, and jump receives them
     * back through OrderTextView.getOrderType.
     */
    public static final int A_APPLY_BANK_MONEY = 0;  //申请退单
    public static final int A_ONLINE_CHAT = 1;
    public static final int A_START_BOOK_TIME = 2;
    public static final int A_MEET_QUESTION = 3;
    public static final int A_DOOR_SIGN = 4;
    public static final int A_ADD_SERVICE_OK = 5;  //添加服务单
    public static final int A_JOIN_ORDER_DETAIL = 6;
    public static final int A_SEE_SERVICE_OK = 7;
    public static final int A_UPLOAD_IMAGE = 8;
    public static final int A_SAO_CODE = 9;
    public static final int A_CANCEL_EMPTY_RUN = 10;
    public static final int A_BACK_SINGLE = 11;
    public static final int A_GET_MONEY = 12;
    public static final int A_CHECK_IMG = 13;
    public static final int A_OPEN_SERVICE = 14;
    public static final int A_CANCEL_EMPTY_RUN_ZHONG = 15;
    public static final int A_APPLY_BANK_MONEY_ZHONG = 16;
    public static final int A_USER_BANK_APPLY = 17;
    private RemindAlertDialog mRemindAlertDialog;
    private OnHttpRefreshListener mOnHttpRefreshListener;
    private YNCommonActivity mActivity;
    private YNController mHttpController;
    /**
     * Set by getButtonInfo, then read and written by isServiceOk and setJson.
     */
    private JSON mJSON;

    public OrderMainController(YNCommonActivity activity) {
        mRemindAlertDialog = new RemindAlertDialog(activity);
        mHttpController = new YNController(this, activity);
        mActivity = activity;
    }

    /**
     * 点击按钮跳转
     */
    public boolean jump(JSON json, String remind, OrderTextView orderTextView) {
        String id = json.getString("order_id");
        switch (orderTextView.getOrderType()) {
            case A_APPLY_BANK_MONEY:  //申请退单
                mActivity.openNewActivity(SingleBackActivity.class, "KEY_ID", id);
                break;
            case A_ONLINE_CHAT: //在线沟通
                LeaveMessageActivity.open(mActivity, id);
                break;
            case A_START_BOOK_TIME: //开始预约
            case A_DOOR_SIGN: //上门签到
            case A_UPLOAD_IMAGE:  //上传完工图
            case A_CHECK_IMG:  //配件查验
            case A_OPEN_SERVICE:  //恢复服务
            case A_USER_BANK_APPLY: //退单审核
                // These six actions all open the detail screen, passing the action type so the
                // screen knows which step was chosen.
                OrderDetailActivity.open(mActivity, id, true, orderTextView.getOrderType(), 1);
                break;
            case A_MEET_QUESTION:
                SeeQuestionActivity.open(mActivity, id, remind);
                break;
            case A_ADD_SERVICE_OK:
                ServiceOkOrderActivity.open(mActivity, id, 0);
                break;
            case A_SEE_SERVICE_OK:
                ServiceOkOrderActivity.open(mActivity, id, 1);
                break;
            case A_CANCEL_EMPTY_RUN:
                mRemindAlertDialog.show(new String[]{"取消", "确定"}, "撤销空跑费申请", "确定撤销空跑费申请？", 1, new RemindAlertDialog.OnClickListener() {
                    @Override
                    public boolean onRemindItemClick(int index, int id) {
                        // The cancel request is sent only when the dialog reports index 2; the
                        // listener returns false whichever index it gets.
                        if (index == 2) {
                            // The dotted key reads id from inside the nested shipping_futile
                            // object.
                            mHttpController.sendMessage(R.array.ant_http_cancel_apply_empty_run_1, new String[]{json.getStrings("shipping_futile.id")});
                        }
                        return false;
                    }
                });


                break;
            case A_GET_MONEY:
                mActivity.openNewActivity(AddMoneyDetailNewActivity.class, "id", json.getStrings("increase_arr.order_dividend_id"));
                break;
            case A_CANCEL_EMPTY_RUN_ZHONG:
                mRemindAlertDialog.show(new String[]{"取消", "确定"}, "温馨提示", "撤销仲裁后，订单恢复正常状态，客服将停止进行协商处理", 1, new RemindAlertDialog.OnClickListener() {
                    @Override
                    public boolean onRemindItemClick(int index, int id) {
                        if (index == 2) {
                            // This request sends the fixed value "2" after the shipping_futile id.
                            mHttpController.sendMessage(R.array.ant_http_worker_arbitrate_cancel_1,
                                    new String[]{json.getStrings("shipping_futile.id"), "2"});
                        }
                        return false;
                    }
                });
                break;
            default:
                return true;
        }
        return false;
    }

    /**
     * http访问成功后通知刷新
     */
    public void onSuccess(String data) {
        if (mOnHttpRefreshListener != null) {

            mOnHttpRefreshListener.onHttpRefresh();
        }

    }

    /**
     * 设置访问成功后的刷新回调
     */
    public void setOnHttpRefreshListener(OnHttpRefreshListener onHttpRefreshListener) {
        this.mOnHttpRefreshListener = onHttpRefreshListener;
    }

    /**
     * For a hung-up order, the checks run in order and the first match wins. Example: an order
     * with arbitrate_status "1" and is_refund "1" gets only the cancel-arbitration buttons.
     * Question ids 30 and 36 pick the refund buttons, or only chat when refund_info.is_service is
     * "1". An order that is not hung up uses order_status 400 to 700. Any other status writes no
     * button fields.
     */
    public void getButtonInfo(JSON json) {
        mJSON = json;
        int questionFid = json.getInt("question_fid");
        String type = json.getString("order_status");
        if ("1".equals(json.getString("is_hang_up"))) {
            if ("1".equals(json.getStrings("shipping_futile.arbitrate_status"))) {
                setHangGuaEmptyRunZhong();
            } else if ("0".equals(mJSON.getStrings("futile_status"))) {
                setHangGuaEmptyRun();
            } else if ("1".equals(mJSON.getString("is_refund"))) {
                setHangApplyBack();
            } else if ("1".equals(mJSON.getStrings("increase_arr.dividend_status"))) {
                setGetMoney();
            } else if (questionFid == 30 || questionFid==36) {
                if ("1".equals(json.getStrings("refund_info.is_service"))) {
                    setHangApplyBankZhong();
                } else {
                    setHangApplyBack();
                }
            } else {
                setHangGua();
            }
        } else {
            switch (type) {
                case "400":
                    setBookTime();
                    break;
                case "500":
                    setDoorIn();
                    break;
                case "600":
                    setServiceing();
                    break;
                case "700":
                    setUploadOver();
                    break;
            }
        }
    }

    /**
     * Chooses between viewing an existing service sheet (count above 0) and adding a new one.
     */
    private boolean isServiceOk() {
        return mJSON.getInt("shipping_confirm_count") > 0;
    }

    private void setBookTime() {
        setJson(
                new String[]{"开始预约", "在线沟通", "申请退单"},
                new int[]{A_START_BOOK_TIME, A_ONLINE_CHAT, A_APPLY_BANK_MONEY},
                new boolean[]{true, false, false});
    }

    private void setDoorIn() {
        setJson(
                new String[]{"上门签到", "在线沟通", "遇到问题"},
                new int[]{A_DOOR_SIGN, A_ONLINE_CHAT, A_MEET_QUESTION},
                new boolean[]{true, false, false});

    }

    private void setServiceing() {
        if (isServiceOk()) {
            setJson(
                    new String[]{"配件查验", "查看服务单", "遇到问题"},
                    new int[]{A_CHECK_IMG, A_SEE_SERVICE_OK, A_MEET_QUESTION},
                    new boolean[]{true, false, false});
        } else {
            setJson(
                    new String[]{"配件查验", "添加服务单", "遇到问题"},
                    new int[]{A_CHECK_IMG, A_ADD_SERVICE_OK, A_MEET_QUESTION},
                    new boolean[]{true, true, false});
        }
    }

    private void setUploadOver() {
        if (isServiceOk()) {
            setJson(
                    new String[]{"上传完工图", "查看服务单", "遇到问题"},
                    new int[]{A_UPLOAD_IMAGE, A_SEE_SERVICE_OK, A_MEET_QUESTION},
                    new boolean[]{true, false, false});
        } else {
            setJson(
                    new String[]{"上传完工图", "添加服务单", "遇到问题"},
                    new int[]{A_UPLOAD_IMAGE, A_ADD_SERVICE_OK, A_MEET_QUESTION},
                    new boolean[]{true, false, false});
        }
    }

    private void setHangGua() {
        setJson(
                new String[]{"恢复服务", "在线沟通"},
                new int[]{A_OPEN_SERVICE, A_ONLINE_CHAT},
                new boolean[]{true, false});
    }

    private void setHangGuaBankZhong() {
        setJson(
                new String[]{"在线沟通"},
                new int[]{A_ONLINE_CHAT},
                new boolean[]{false});

    }


    private void setHangGuaEmptyRun() {
        setJson(
                new String[]{"撤销空跑费", "在线沟通"},
                new int[]{A_CANCEL_EMPTY_RUN, A_ONLINE_CHAT},
                new boolean[]{true, false});

    }

    private void setHangGuaEmptyRunZhong() {
        setJson(
                new String[]{"撤销仲裁", "在线沟通"},
                new int[]{A_CANCEL_EMPTY_RUN_ZHONG, A_ONLINE_CHAT},
                new boolean[]{true, false});

    }

    private void setHangApplyBack() {
        setJson(
                new String[]{"退单审核", "在线沟通"},
                new int[]{A_USER_BANK_APPLY, A_ONLINE_CHAT},
                new boolean[]{true, false});

    }

    private void setHangApplyBankZhong() {
        setJson(
                new String[]{"在线沟通"},
                new int[]{A_ONLINE_CHAT},
                new boolean[]{false});

    }

    private void setGetMoney() {
        setJson(
                new String[]{"收款", "在线沟通"},
                new int[]{A_GET_MONEY, A_ONLINE_CHAT},
                new boolean[]{true, false});

    }

    /**
     * The three arrays must be the same length. Fields are numbered from 1, so two buttons write
     * select1/button1/buttonType1 and select2/button2/buttonType2. Fields with numbers past
     * buttons.length are neither written nor removed.
     */
    private void setJson(String[] buttons, int[] type, boolean[] isStatus) {
        for (int i = 0; i < buttons.length; i++) {
            mJSON.put("select" + (i + 1), isStatus[i]);
            mJSON.put("button" + (i + 1), buttons[i]);
            mJSON.put("buttonType" + (i + 1), type[i]);
            //未读消息数，决定是否显示红点
            if (type[i] == A_ONLINE_CHAT) {
                String count = mJSON.getString("read_message_count");
                // A count of zero or below becomes "" so no badge appears. Example: "3" stays "3",
                // while "0" becomes "".
                if (StringUtil.parseInt(count) <= 0) {
                    count = "";
                }
                mJSON.put("redNum" + (i + 1), count);
            }
        }
    }

    /**
     * Status 100 gets no tags. Otherwise up to four tags are collected in a fixed order: hung up,
     * reward/penalty, complaint, reminder. They are then numbered from 1 with no gaps.
     */
    public void dealStatusTag(JSON json, int orderStatus) {
        if (orderStatus == 100) {
            return;
        }
        int index;
        List<String> params = new ArrayList<String>();
        if (json.getInt("is_hang_up") == 1) {
            params.add("挂起");
        }
        if (json.getInt("assess_score_count") > 0) {
            params.add("奖惩");
        }
        String complain = json.getString("complain");
        // A complaint is shown only when the field is non-empty and not the literal text "null".
        if (!StringUtil.isEmpty(complain) && !"null".equals(complain)) {
            params.add("客诉");
        }
        if (json.getInt("is_remind") == 1) {
            params.add("催单");
        }
        // Example: only a complaint and a reminder give yc1 = complaint and yc2 = reminder, both
        // with the red background, and only reminder tags also get yt set to 1 (here yt2).
        for (int i = 0; i < params.size(); i++) {
            index = i + 1;
            json.put("yc" + index, params.get(i));
            json.put("yb" + index, R.drawable.ant_bg_solid_border_red_ban_circle);
            if ("催单".equals(params.get(i))) {
                json.put("yt" + index, 1);
            }
        }
    }

}
