/*
 * Shows one order's details and walks the worker through its service steps. onHttpDetailSuccess
 * parses the order JSON loaded for mId, adds display-only keys and hands it to setViewInfo, which
 * picks either the grab-order layout or the step layout. The step layout is driven by mStatus.
 * runStep runs after the operation images are loaded off the main thread; it opens the current
 * step (pick-up check, door sign-in, before-service photos or completion photos) and closes the
 * steps before it. showOperationView sets up each photo step with a ChoosePhotoController and an
 * UpProductBackListener, whose success callback advances mStatus and passes control to the next
 * step's listener. Results from child screens arrive in onActivityResult, which patches mJSON or
 * reloads the order, and OrderDetailNewController is told of each status change through setStatus.
 */
package com.app.antmechanic.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.own.ServiceAndQuestionWebActivity;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.controller.ChoosePhotoController;
import com.app.antmechanic.controller.OrderDetailController;
import com.app.antmechanic.controller.OrderDetailNewController;
import com.app.antmechanic.floatwindow.order.ChooseTimeFloatWindow;
import com.app.antmechanic.floatwindow.order.OrderMoneyDetailFloatWindow;
import com.app.antmechanic.floatwindow.order.ScanCodeFloatWindow;
import com.app.antmechanic.model.SkillModel;
import com.app.antmechanic.util.ActivityIntentRequest;
import com.app.antmechanic.util.data.NumberUtil;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.BookAtTimeView;
import com.app.antmechanic.view.UploadImageView;
import com.app.antmechanic.view.home.OrderListView;
import com.app.antmechanic.view.order.AntMapView;
import com.app.antmechanic.view.order.OrderManagerLayout;
import com.app.antmechanic.view.order.ProductListView;
import com.app.antmechanic.view.order.RemoteTextView;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.umeng.analytics.MobclickAgent;
import com.yn.framework.controller.BaseHttpListController;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.imageLoader.AccessNetwork;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.YNTimeTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.MapUtil;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.thread.YNAsyncTask;
import com.yn.framework.view.ListMenuFloatWindow;
import com.yn.framework.view.TopBarHeadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseOrderActivity {
	/**
	 * 加价拒绝
	 */
	public final static String TYPE_ADD_MONEY_REFUSE = "A1010";
	public final static String TYPE_ADD_MONEY = "A1011";
	/**
	 * 申请空跑费
	 */
	public final static String TYPE_APPLY_EMPTY_RUN = "A1004";
	/**
	 * 老板拒绝申请空跑费
	 */
	public final static String TYPE_APPLY_EMPTY_RUN_REFUSE = "A1005";
	/**
	 * 需提前确认
	 */
	public final static String TYPE_NEED_OK = "A1006";
	/**
	 * 订单中断
	 */
	public final static String TYPE_ORDER_HANG = "A1007";
	public final static String TYPE_ORDER_HANG_ADD_MONEY = "A10011";
	/**
	 * 等待核实
	 */
	public final static String TYPE_VERIFICATION = "A1008";
	public final static String TYPE_HAVE_VERIFICATION = "A1003";
	/**
	 * 已查看已同意
	 */
	public final static String TYPE_ORDER_APPLY_REFUND_REFUND = "A1001";
	/**
	 * 申请退款
	 */
	public final static String TYPE_ORDER_APPLY_REFUND = "A1009";
	/**
	 * 异常
	 */
	public final static String TYPE_EXCEPTION = "A1002";
	/**
	 * 空跑费拒绝到仲裁
	 */
	public static final String TYPE_EXCEPTION_EMPTY_RUN_MONEY_REFUSE_ARBITRATION = "A1012";
	/**
	 * 加价拒绝到仲裁
	 */
	public static final String TYPE_EXCEPTION_ADD_MONEY_REFUSE_ARBITRATION = "A1013";
	/**
	 * 预约时间
	 */
	public final static String TYPE_APPOINTMENT_TIME = "400";
	/**
	 * 到达确认上门
	 */
	public final static String TYPE_DOOR_IN_SIGN = "500";
	/**
	 * 开始服务(待提货)
	 */
	public final static String TYPE_CHECK_FITTING = "600";
	/**
	 * 开始服务(待完工)
	 */
	public final static String TYPE_OK_CHECK = "700";
	/**
	 * 请评价
	 */
	public final static String TYPE_EVALUATE = "800";
	/**
	 * 提货查验
	 */
	public final static String TYPE_PICK_UP_GOODS_CHECK = "-200";
	/**
	 * 到货查验
	 */
	public final static String TYPE_ARRIVAL_INSPECTION_CHECK = "201";
	/**
	 * 需要结单
	 */
	public final static String TYPE_FINISH = "900";
	/**
	 * 需要手动结单
	 */
	public final static String TYPE_CLOSE = "1000";
	/**
	 * 图片
	 */
	public final static String TYPE_UP_CHECK_PHOTO = "205";
	/**
	 * 待抢单
	 */
	public final static String TYPE_NEED_GRAB_SINGLE = "300";
	/**
	 * Operation indexes. They select from the four parallel step arrays built in initView (image
	 * layouts, image rows, add buttons, product images) and from mButtonTexts. The
	 * UpProductBackListener type table follows the same order.
	 */
	private final static int OPERATION_PICK_UP_GOODS = 0;
	private final static int OPERATION_ARRIVAL_INSPECTION = 1;
	public final static int OPERATION_INSTALL_BEFORE = 2;
	public final static int OPERATION_INSTALL_AFTER = 3;

	/**
	 * 添加图片按钮
	 */
	private View mAddImageView;
	/**
	 * 商品列表
	 */
	private ProductListView mYNListView;
	private YNController mHttpController;
	private String mId;
	/**
	 * 地址
	 */
	private TextView mAddressView;
	/**
	 * 上门
	 */
	private View mDoorLayout;
	/**
	 * 各种按钮
	 */
	private View mButtonLayout;
	private View mAddCheckFittingButton;
	private View mAddOkCheckButton;
	private View mAddPickUpGoodsImageButton;
	private View mAddArrivalInspectionImageButton;
	private TextView mWorkNumberTagTextView;

	/**
	 * 唯一按钮
	 */
	private YNTextView mButtonTextView;
	/**
	 * 自动流转按钮
	 */
	private YNTextView mAutoTextView;
	/**
	 * 地图控件
	 */
	private MapView mMapView;
	/**
	 * Latest order JSON text. It is re-serialised at the end of onHttpDetailSuccess so that it
	 * carries the added display keys, and it is what getData and ShippingActivity receive.
	 */
	private String mData;
	private YNTextView mArrivalInspectionButton, mNoTextView, mPickUpGoodsButton;
	/**
	 * 提货查验
	 */
	private View mPickUpGoodsImageLayout;
	/**
	 * 到货查验
	 */
	private View mArrivalInspectionImageLayout;
	/**
	 * 上门签到
	 */
	View mDoorSignInLayout;
	/**
	 * 操作视图
	 */
	private View[] mOperationImageLayout;
	private View[] mAddOperationImageButton;
	/**
	 * Each row lists positions in mLayoutId whose step views showItemView makes visible. Row 2 is
	 * the one picked by the default mSetUpType; it shows positions 0, 2, 4 and 5, which are the
	 * in-sign-door, door sign-in, check-fitting and ok-check layouts.
	 */
	private int[][] mIndexShow = {
			{0, 1, 2, 3},
			{0, 1, 2, 4, 5},
			{0, 2, 4, 5}};
	/**
	 * Picks the row of mIndexShow for showItemView. The values 10 and 11 are compared in runStep,
	 * onAppointmentSuccess, inDoorSignSuccess, the step listeners and the grab skill check, where
	 * they select the arrival-inspection and pick-up branches.
	 */
	private int mSetUpType = 2;
	private BookAtTimeView mBookAtTimeView;
	private TextView mPickUpGoodsTextView, mArrivalInspectionTextView;

	/**
	 * 订单数据
	 */
	private JSON mJSON;
	/**
	 * 查看地址
	 */
	private View mNavView;
	private boolean mIsScroll = false;
	/**
	 * 底部操作区域
	 */
	private View mOtherFootView;

	/**
	 * 签到步骤标题
	 */
	private TextView mSingTitleTextView;
	private ImageView mServiceImgView;
	private ChoosePhotoController mChoosePhotoController;
	private ListMenuFloatWindow mListMenuFloatWindow;
	private OrderDetailController mOrderDetailController;
	private TopBarHeadView mTopBarHeadView;
	/**
	 * 功能说明
	 */
	private TextView mFunctionDetailTextView;
	/**
	 * 修改说明
	 */
	private TextView mAlterDetailTextView;
	private View mFunctionButton;
	private View mAlterButton;
	private ImageView mFunctionButtonImage;
	private TextView mFunctionButtonText;
	private TextView mAlterButtonText;
	private ImageView mAlterButtonImage;
	View mOrderDetailInSignDoorLayout;
	View mOrderDetailCheckFittingLayout;
	View mFootOrderDetailOkCheckLayout;
	/**
	 * 流程步骤布局
	 */
	private int[] mLayoutId = {R.id.orderDetailInSignDoor, R.id.pickUpGoodsLayout, R.id.doorSignInLayout,
			R.id.arrivalInspectionLayout, R.id.orderDetailCheckFittingLayout, R.id.footOrderDetailOkCheckLayout};
	private YNTextView mICANTextView;
	private View mServiceOkView;
	/**
	 * 抢单接口需要的数据
	 */
	private HashSet<String> mSkillId = new HashSet<>();
	private YNTextView mCancelTextView;
	private View mGrabListLayoutView;

	/**
	 * 提货查验
	 */
	private UploadImageView mPickUpGoodsProductImageView;
	/**
	 * 到货查验
	 */
	private UploadImageView mArrivalInspectionProductImageView;
	/**
	 * 上门前
	 */
	private UploadImageView mCheckFittingProductImageView;
	/**
	 * 完工服务
	 */
	private UploadImageView mOkCheckProductImageView;
	/**
	 * {提货查验,到货查验,上门前,完工服务}跟操作有关的图片
	 */
	private UploadImageView[][] mOperationImageViews;
	/**
	 * {提货查验,到货查验,上门前,完工服务} 上传图片
	 */
	private UploadImageView[] mOperationProductImageView;
	/**
	 * Four slots per step. Slot 0 is the step's product or sample image view (the same object as
	 * the matching m...ProductImageView), and slots 1 to 3 hold the worker's photos.
	 */
	private UploadImageView[] mCheckFittingImageView = new UploadImageView[4];
	private UploadImageView[] mOkCheckImageView = new UploadImageView[4];
	private UploadImageView[] mPickUpGoodsImageViews = new UploadImageView[4];
	private UploadImageView[] mArrivalInspectionImageViews = new UploadImageView[4];
	/**
	 * Main-button labels, indexed by operation index and set by showOperationView.
	 */
	private String[] mButtonTexts = {"确定提货查验", "确定到货查验", "确定上传服务前照片", "确定上传完工照片"};
	/**
	 * Current order_status string. It starts empty so that the equals checks work before the first
	 * load. The step flow moves it forward locally as each step completes, without waiting for a
	 * reload.
	 */
	private String mStatus = "";
	private ScanCodeFloatWindow mScanCodeFloatWindow;

	/**
	 * 位置
	 */
	private String mLocation = "";
	/**
	 * 条码layout
	 */
	private View mCodeLayout;
	private EditText mInputTMCodeEditText;
	private Bundle mSavedInstanceState;
	private View mOtherFunctionLayout;
	/**
	 * Photo size in pixels, converted from dp. It is passed both to ChoosePhotoController and to
	 * the sample image set on each step.
	 */
	public final int mImageWidth = SystemUtil.dipTOpx(95);
	public final int mImageHeight = SystemUtil.dipTOpx(87);
	/**
	 * Sample image URLs by operation index. getImageUrl fills slots 2 and 3 from the first
	 * product, and showOperationView loads the slot for its index into that step's product image.
	 */
	private String[] mDefaultImageUrl = new String[4];
	/**
	 * All four image views of the step that is open, slot 0 included; getUrl reads from slot 1
	 * onward. The success callback sets it back to null, so a later submit without a new
	 * showOperationView reopens the photo chooser instead of sending.
	 */
	private List<UploadImageView> mSelectOkCheckImageView;
	/**
	 * Rebuilt by every showOperationView call for the step it opens, and exposed through
	 * getProductBackListener.
	 */
	private UpProductBackListener mProductBackListener;
	private TextView mLastMessageTextView, mLastMessageNumTextView;
	private YNLinearLayout mMoneyLayout;
	private View mAddMoneyLayout;
	private View mDaiMoneyLayout;
	private ChooseTimeFloatWindow mChooseTimeFloatWindow;
	private View mOkCheckLayoutView;
	private View mCheckFittingLayoutView;
	private OrderDetailNewController mOrderDetailNewController;
	private OrderMoneyDetailFloatWindow mOrderMoneyDetailFloatWindow;
	private OrderManagerLayout mOrderManagerLayout;
	private View mShippingLayout;
	private RemoteTextView mRemoteTextView;
	private RemoteTextView mRemoteTextView1;
	private View mKSBackLayout;
	private TextView mKSStatusView;
	private TextView mJCNumView;
	private View mJCLayout;
	private TextView mChatNumView;
	private View mContentTel;
	/**
	 * Last link of a photo chain. It switches the screen to the finished state.
	 */
	private OrderDetailController.OnUploadListener mOnOperationSuccess = new OrderDetailController.OnUploadListener() {
		@Override
		public void onUpload(int type) {
			operationSuccess();
		}
	};
	/**
	 * Pick-up listener used when mSetUpType is 11. It goes on to arrival inspection when
	 * mSetUpType is 10; otherwise it goes to the door sign-in step.
	 */
	private OrderDetailController.OnUploadListener mArrivalInspectionUploadListener = new OrderDetailController.OnUploadListener() {
		@Override
		public void onUpload(int type) {
			if (mSetUpType == 10) {
				showOperationView(OPERATION_ARRIVAL_INSPECTION, mOnOperationSuccess);
			} else {
				showDoorInSign();
			}
		}
	};
	/**
	 * After the pick-up photos are uploaded, the flow moves on to door sign-in.
	 */
	private OrderDetailController.OnUploadListener mPickUpGoodsUploadListener = new OrderDetailController.OnUploadListener() {
		@Override
		public void onUpload(int type) {
			showDoorInSign();
		}
	};
	/**
	 * Chains the before-service photo step into the completion photo step.
	 */
	private OrderDetailController.OnUploadListener mInstallBeforeListener = new OrderDetailController.OnUploadListener() {
		@Override
		public void onUpload(int type) {
			showOperationView(OPERATION_INSTALL_AFTER, mOnOperationSuccess);
		}
	};
	/**
	 * Set by showChoosePhoto before handing off to the camera or album. setUserUploadImage sees it
	 * once, clears it and skips rebuilding the image rows, so the photos being picked are not
	 * replaced by the server's copy.
	 */
	public boolean mIsChangeImage = false;

	/**
	 * Binds the detail request to the root layout. getHttpValue supplies the order id from the
	 * launching intent as its single parameter.
	 */
	@Override
	protected int[] getHttpId() {
		return new int[]{R.id.layout};
	}

	@Override
	protected String[][] getHttpValue() {
		return new String[][]{{mId}};
	}

	/**
	 * Parses the loaded order, adds display-only keys (yjnShaping, yjnTitle, productNum and, when
	 * there is an increase, yn_pay_status), updates the header, footer and step views, and returns
	 * the enlarged JSON text. The same text is stored in mData and fed to mMoneyLayout.
	 */
	@Override
	public Object onHttpDetailSuccess(Object result, View view) {
		super.onHttpDetailSuccess(result, view);
		mData = result.toString();
		JSON orderJson = new JSON(mData);
		mJSON = orderJson;
		String status = orderJson.getString("a_status");
		// The shipping row is hidden for an empty or negative a_status and for "100". Any other
		// value indexes the label table, clamped so that an index of 7 or more takes the last
		// label: "3" gives sta[3] and "12" gives sta[7].
		if (StringUtil.isEmpty(status) || StringUtil.parseInt(status) < 0 || "100".equals(status)) {
			mShippingLayout.setVisibility(View.GONE);
		} else {
			mShippingLayout.setVisibility(View.VISIBLE);
			String[] sta = new String[]{"在途", "揽件", "疑难", "签收", "退签", "派件", "退回", "未知"};
			int index = StringUtil.parseInt(status);
			orderJson.put("yjnShaping", sta[index >= sta.length - 1 ? sta.length - 1 : index]);
		}
		YNLinearLayout layout = (YNLinearLayout) mYNListView.getHeadView();
		LinearLayout footLayout = (LinearLayout) mYNListView.getFootView();
		// order_type 2 and order_type 1 or 4 each get their own title text and header colour.
		// Every other type is treated as after-sale and reveals the after-sale link.
		int type = orderJson.getInt("order_type");
		if (type == 2) {
			mJSON.put("yjnTitle", "送+装");
			mNoTextView.setBackgroundColor(0xff51b379);
			findViewById(R.id.locationLayoutTitle).setBackgroundColor(0xff51b379);
		} else if (type == 1 || type == 4) {
			findViewById(R.id.locationLayoutTitle).setBackgroundColor(0xff2c89ce);
			mNoTextView.setBackgroundColor(0xff2c89ce);
			mJSON.put("yjnTitle", "单安装");
		} else {
			showAfterSale();
			mJSON.put("yjnTitle", "售后");
		}

		// booking_time is shown when present, then business_booking_time, and "--/--" when both
		// are empty.
		String bookingTime = orderJson.getString("booking_time");
		if (!StringUtil.isEmpty(bookingTime)) {
			mBookAtTimeView.setText(bookingTime);
		} else {
			String time1 = orderJson.getString("business_booking_time");
			if (!StringUtil.isEmpty(time1)) {
				mBookAtTimeView.setText("", time1, "");
			} else {
				mBookAtTimeView.setText("", "--/--", "");
			}
		}
		JSON productsJSON = new JSON(orderJson.getString("products"));
		// Gathers every product's category into mSkillId before setSkill compares it with the
		// user's skills. The set keeps repeated categories once, while productNum counts every
		// product.
		while (productsJSON.next()) {
			mSkillId.add(productsJSON.getString("product_cate_id"));
		}
		mJSON.put("productNum", productsJSON.size());
		String textTitle = OrderListView.getTextTitle(orderJson) + "(" + orderJson.getString("order_id") + ")";
		mLocation = orderJson.getStrings("location");
		String range = orderJson.getString("send_range");
		mYNListView.setSkill(UserInfo.isUserSkill(mSkillId));
		if (mSetUpType == 10) {
			mButtonTextView.setText("确定到达");
			mSingTitleTextView.setText("到达雇主家");
		}
		// setViewInfo assigns mStatus, so the status checks below depend on it running first.
		setViewInfo(orderJson);
		if ("1".equals(orderJson.getString("source"))) {
			mCodeLayout.setVisibility(View.VISIBLE);
		} else {
			mCodeLayout.setVisibility(View.GONE);
		}
		// A tag on the service image or a shipping_confirm order id marks the service form as
		// submitted. Otherwise the service-complete entry is hidden from status 800 onward,
		// compared as numbers, so "900" and "1000" hide it too.
		if (isSubmitServiceOrderOK()) {
			setServiceOk();
		} else {
			if (StringUtil.parseInt(mStatus) >= StringUtil.parseInt(TYPE_EVALUATE))
				mServiceOkView.setVisibility(View.GONE);
		}
		int workerNum = orderJson.getInt("worker_number");
		// The worker-count tag appears only when more than one worker is assigned.
		if (workerNum > 1) {
			mWorkNumberTagTextView.setText("技工x" + workerNum);
			mWorkNumberTagTextView.setVisibility(View.VISIBLE);
		}
		showJi();
		// A dividend_total string shorter than four characters hides the add-money row, for
		// example "" or "0.0", while "12.00" shows it. The detail screen opens by itself only when
		// the increase has dividend_status 1 and this screen was launched with extra from = "1".
		String money = orderJson.getStrings("increase_arr.dividend_total");
		if (money.length() < 4) {
			mAddMoneyLayout.setVisibility(View.GONE);
		} else {
			mAddMoneyLayout.setVisibility(View.VISIBLE);
			JSON increaseJSON = new JSON(orderJson.getString("increase_arr"));
			if (increaseJSON.getInt("dividend_status") == 1 && "1".equals(getIntentString("from"))) {
				openNewActivityForResult(AddMoneyDetailNewActivity.class,
						ActivityIntentRequest.R_ADD_MONEY_DETAIL, "id", increaseJSON.getString("order_dividend_id"));
			}
			mJSON.put("yn_pay_status", increaseJSON.getString("pay_user_type"));
		}
		// The long-range amount is shown only when the order is not hung up.
		if (!isHangUp()) {
			String num = mJSON.getString("long_range_amount");
			mRemoteTextView.getTextValue(num);
		}
		// Serialised again so that mData and the money layout see every key added above.
		mData = mJSON.toString();
		mMoneyLayout.setData(mData);
		return mData;
	}

	public String getData() {
		return mData;
	}

	/**
	 * Runs each time the screen returns to the front, so the last-message line is refreshed after
	 * chat or any child screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getNewMessage();
	}

	/**
	 * Waits 300 ms on the main handler, then requests the latest message for this order. The reply
	 * is expected in onMessageSuccess.
	 */
	public void getNewMessage() {
		getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mHttpController.sendMessage(R.array.ant_http_message_latest, new String[]{getId()});
			}
		}, 300);
	}

	/**
	 * An empty data field keeps the previous message text instead of blanking it.
	 */
	public void onMessageSuccess(String data) {
		JSON json = new JSON(data);
		String s = json.getString("data");
		if (!StringUtil.isEmpty(s)) {
			mLastMessageTextView.setText(s);
		}
	}


	/**
	 * True for order_type 4 when there is no increase record (an empty value or the text "null")
	 * or when the increase's dividend_status is "1".
	 */
	public boolean isDaiMoneyGive() {
		return mJSON.getInt("order_type") == 4 && (isEmptys(mJSON.getString("increase_arr")) || "1".equals(mJSON.getStrings("increase_arr.dividend_status")));
	}

	private boolean isEmptys(String string) {
		return StringUtil.isEmpty(string) || "null".equals(string);
	}

	/**
	 * The collection row shows only for an order that is not hung up, is of type 4, has
	 * is_apply_receipt 0 and is not in status 800, 1000 or 900. Every other combination hides it.
	 */
	public void showDaiMoneyLayout() {
		if (isHangUp()) {
			mDaiMoneyLayout.setVisibility(View.GONE);
		} else if (mJSON.getInt("order_type") == 4 && mJSON.getInt("is_apply_receipt") == 0 && !mStatus.equals(
				TYPE_EVALUATE) && !mStatus.equals(TYPE_CLOSE) && !mStatus.equals(TYPE_FINISH)) {
			mDaiMoneyLayout.setVisibility(View.VISIBLE);
		} else {
			mDaiMoneyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only send-and-install orders (type 2) show the pickup info. Their call row is hidden while
	 * the order is still grabbable, and the elevator-count row appears only when is_elevator is
	 * "0" and house_height_lavel is above zero.
	 */
	private void showGetOrderInfoView() {
		if (mJSON.getInt("order_type") == 2) {
			showGetOrder(isGrabSing() ? View.GONE : View.VISIBLE);
			mGetOrderInfoView.setVisibility(View.VISIBLE);
			if ("0".equals(mJSON.getString("is_elevator")) && mJSON.getInt("house_height_lavel") > 0) {
				setViewVisible(R.id.floorElevatorNumLayout, R.id.floorElevatorNumLine);
			} else {
				setViewGone(R.id.floorElevatorNumLayout, R.id.floorElevatorNumLine);
			}
			setViewVisible(R.id.floorElevatorLayout, R.id.floorElevatorLine);
		} else {
			mGetOrderInfoView.setVisibility(View.GONE);
			setViewGone(R.id.floorElevatorLayout, R.id.floorElevatorLine, R.id.floorElevatorNumLayout,
					R.id.floorElevatorNumLine);
		}
	}

	private void showGetOrder(int visibility) {
		findViewById(R.id.callLayoutLine).setVisibility(visibility);
		findViewById(R.id.callLayout).setVisibility(visibility);
	}

	/**
	 * The tag on mServiceImgView is set by setServiceOk. Either it or a shipping_confirm order id
	 * counts as a submitted service form.
	 */
	public boolean isSubmitServiceOrderOK() {
		if (mServiceImgView.getTag() != null || !StringUtil.isEmpty(mJSON.getStrings("shipping_confirm.order_id"))) {
			return true;
		}
		return false;
	}

	public String getStatus() {
		return mStatus;
	}

	private View mDaiButtonText;
	private View mGetOrderInfoView;

	/**
	 * The saved state is kept because AntMapView receives it when the door sign-in map is created.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		mSavedInstanceState = savedInstanceState;
		super.onCreate(savedInstanceState, R.layout.activity_order_detail);
	}

	/**
	 * Finds the views in the page, list header and list footer. The four step arrays built here
	 * keep one order (pick-up, arrival, before-service, completion), and every OPERATION_ index
	 * relies on that order.
	 */
	@Override
	protected void initView() {
		super.initView();
		mAutoTextView = findView(R.id.autoButton);
		mRemoteTextView = findView(R.id.remote);
		mRemoteTextView1 = findView(R.id.remote1);
		mTopBarHeadView = findView(R.id.topBarHeadView);
		mOrderDetailInSignDoorLayout = findView(R.id.orderDetailInSignDoor);
		mDoorSignInLayout = findView(R.id.doorSignInLayout);
		mOrderDetailCheckFittingLayout = findView(R.id.orderDetailCheckFittingLayout);
		mFootOrderDetailOkCheckLayout = findView(R.id.footOrderDetailOkCheckLayout);
		mOrderDetailNewController = new OrderDetailNewController(this);
		mOrderManagerLayout = findView(R.id.orderManagerLayout);
		mShippingLayout = findViewById(R.id.shippingLayout);
		mContentTel = findViewById(R.id.contentTel);
		mBookAtTimeView = findView(R.id.bookAtTimeView);
		mYNListView = (ProductListView) findViewById(R.id.listView);
		mButtonTextView = findView(R.id.button);
		mButtonLayout = findView(R.id.layoutButton);
		mGrabListLayoutView = findViewById(R.id.orderLayout);
		mICANTextView = (YNTextView) findViewById(R.id.iCan);
		mCancelTextView = (YNTextView) findViewById(R.id.cancel);
		// Most step views live inside the product list's footer, and the message and money views
		// inside its header, so they are looked up there rather than on the activity.
		View footView = mYNListView.getFootView();
		mLastMessageTextView = (TextView) mYNListView.getHeadView().findViewById(R.id.message);
		mLastMessageNumTextView = (TextView) mYNListView.getHeadView().findViewById(R.id.chatNum);
		mYNListView.getHeadView().findViewById(R.id.fromTypeOrderClick).setOnClickListener(this);
		mOtherFootView = footView.findViewById(R.id.otherFoot);
		mInputTMCodeEditText = (EditText) footView.findViewById(R.id.tmCode);
		mDoorLayout = footView.findViewById(R.id.doorLayout);
		mMapView = (MapView) footView.findViewById(R.id.map);
		mNavView = footView.findViewById(R.id.locationLayout);
		mAddressView = (TextView) footView.findViewById(R.id.address);
		mCheckFittingLayoutView = footView.findViewById(R.id.checkFittingLayout);
		mCheckFittingProductImageView = (UploadImageView) footView.findViewById(R.id.checkImage1);
		// Slot 0 of each image array is the same view as the step's product image, so setting a
		// sample URL on one also changes the other.
		mCheckFittingImageView[0] = mCheckFittingProductImageView;
		mCheckFittingImageView[1] = (UploadImageView) footView.findViewById(R.id.checkImage2);
		mCheckFittingImageView[2] = (UploadImageView) footView.findViewById(R.id.checkImage3);
		mCheckFittingImageView[3] = (UploadImageView) footView.findViewById(R.id.checkImage4);
		mAddCheckFittingButton = footView.findViewById(R.id.addImage);
		mOkCheckLayoutView = footView.findViewById(R.id.checkProductLayout);
		mOkCheckProductImageView = (UploadImageView) footView.findViewById(R.id.okImage1);
		mOkCheckImageView[0] = mOkCheckProductImageView;
		mOkCheckImageView[1] = (UploadImageView) footView.findViewById(R.id.okImage2);
		mOkCheckImageView[2] = (UploadImageView) footView.findViewById(R.id.okImage3);
		mOkCheckImageView[3] = (UploadImageView) footView.findViewById(R.id.okImage4);
		mAddOkCheckButton = footView.findViewById(R.id.addCheckImage);
		mMoneyLayout = (YNLinearLayout) footView.findViewById(R.id.moneyLayout);

		mPickUpGoodsProductImageView = (UploadImageView) footView.findViewById(R.id.pickUpImage1);
		mPickUpGoodsImageViews[0] = mPickUpGoodsProductImageView;
		mPickUpGoodsImageViews[1] = (UploadImageView) footView.findViewById(R.id.pickUpImage2);
		mPickUpGoodsImageViews[2] = (UploadImageView) footView.findViewById(R.id.pickUpImage3);
		mPickUpGoodsImageViews[3] = (UploadImageView) footView.findViewById(R.id.pickUpImage4);
		mPickUpGoodsImageLayout = footView.findViewById(R.id.pickUpGoodsImageLayout);
		mPickUpGoodsButton = (YNTextView) footView.findViewById(R.id.pickUpGoodsButton);
		mAddPickUpGoodsImageButton = footView.findViewById(R.id.addPickUpImage);
		mPickUpGoodsTextView = (TextView) footView.findViewById(R.id.pickUpGoodsTextView);
		mCodeLayout = footView.findViewById(R.id.codeLayout);

		mAddArrivalInspectionImageButton = footView.findViewById(R.id.addInspectionImage);
		mArrivalInspectionProductImageView = (UploadImageView) footView.findViewById(R.id.arrivalImage1);
		mArrivalInspectionImageViews[0] = mArrivalInspectionProductImageView;
		mArrivalInspectionImageViews[1] = (UploadImageView) footView.findViewById(R.id.arrivalImage2);
		mArrivalInspectionImageViews[2] = (UploadImageView) footView.findViewById(R.id.arrivalImage3);
		mArrivalInspectionImageViews[3] = (UploadImageView) footView.findViewById(R.id.arrivalImage4);
		mArrivalInspectionImageLayout = footView.findViewById(R.id.arrivalInspectionImageLayout);
		mArrivalInspectionButton = (YNTextView) footView.findViewById(R.id.arrivalInspectionButton);
		mArrivalInspectionTextView = (TextView) footView.findViewById(R.id.arrivalInspectionTextView);
		// The four arrays below are parallel; entry i of each belongs to operation index i.
		mOperationImageLayout = new View[]{mPickUpGoodsImageLayout, mArrivalInspectionImageLayout, mCheckFittingLayoutView,
				mOkCheckLayoutView};
		mOperationImageViews = new UploadImageView[][]{mPickUpGoodsImageViews, mArrivalInspectionImageViews,
				mCheckFittingImageView, mOkCheckImageView};
		mAddOperationImageButton = new View[]{mAddPickUpGoodsImageButton, mAddArrivalInspectionImageButton,
				mAddCheckFittingButton, mAddOkCheckButton};
		mOperationProductImageView = new UploadImageView[]{mPickUpGoodsProductImageView,
				mArrivalInspectionProductImageView, mCheckFittingProductImageView, mOkCheckProductImageView};
		mOtherFunctionLayout = footView.findViewById(R.id.otherFunction);
		mFunctionButton = footView.findViewById(R.id.functionButton);
		mFunctionButtonText = (TextView) footView.findViewById(R.id.functionText);
		mFunctionButtonImage = (ImageView) footView.findViewById(R.id.functionImg);
		mFunctionDetailTextView = (TextView) footView.findViewById(R.id.functionDetail);
		mAlterButton = footView.findViewById(R.id.alterButton);
		mAlterButtonImage = (ImageView) footView.findViewById(R.id.alterImg);
		mAlterButtonText = (TextView) footView.findViewById(R.id.alterText);
		mAlterDetailTextView = (TextView) footView.findViewById(R.id.alterDetail);

		mSingTitleTextView = (TextView) footView.findViewById(R.id.singTitle);
		mServiceImgView = (ImageView) footView.findViewById(R.id.serviceImg);
		mWorkNumberTagTextView = (TextView) footView.findViewById(R.id.tag1);
		mServiceOkView = findView(R.id.serviceOk);
		mNoTextView = findView(R.id.no);
		mAddMoneyLayout = mYNListView.getHeadView().findViewById(R.id.addMoneyLayout);
		mDaiMoneyLayout = mYNListView.getHeadView().findViewById(R.id.daiMoneyLayout);
		mDaiButtonText = mYNListView.getHeadView().findViewById(R.id.goDaiMoney);
		mGetOrderInfoView = mYNListView.getHeadView().findViewById(R.id.getOrderInfo);

		View headView = mYNListView.getHeadView();
		mKSBackLayout = headView.findViewById(R.id.ksLayout);
		mKSStatusView = (TextView) headView.findViewById(R.id.ksStatus);
		mJCNumView = (TextView) headView.findViewById(R.id.jcNum);
		mJCLayout = headView.findViewById(R.id.myJC);
		mChatNumView = (TextView) headView.findViewById(R.id.chatNum);
		((YNLinearLayout) headView.findViewById(R.id.a1)).setOnBackListener(new OnYNBackListener() {
			@Override
			public boolean onItemClick(View view, int position, Object object) {
				mChatNumView.setVisibility(View.GONE);
				return super.onItemClick(view, position, object);
			}
		});
	}

	/**
	 * For an exception order, returns the first non-empty value among reason.exception,
	 * reason.close and exception_reason.question_type, falling back to
	 * order_increase.increase_status_name, which may itself be empty. Orders whose is_exception is
	 * not "1" give "".
	 */
	public static String getException(JSON orderJson) {
		if ("1".equals(orderJson.getString("is_exception"))) {
			String str_exception = orderJson.getStrings("reason.exception");
			if (!StringUtil.isEmpty(str_exception)) {
				return str_exception;
			}
			str_exception = orderJson.getStrings("reason.close");
			if (!StringUtil.isEmpty(str_exception)) {
				return str_exception;
			}
			str_exception = orderJson.getStrings("exception_reason.question_type");
			if (!StringUtil.isEmpty(str_exception)) {
				return str_exception;
			}
			str_exception = orderJson.getStrings("order_increase.increase_status_name");
			return str_exception;
		}
		return "";
	}

	/**
	 * Only ever shows the urgent marks; an order that is not urgent leaves them as the layout set
	 * them.
	 */
	public void showJi() {
		View view = findViewById(R.id.ji);
		View layout = findViewById(R.id.ji1);
		if ("1".equals(mJSON.getString("is_urgent"))) {
			view.setVisibility(View.VISIBLE);
			layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Puts a new reason object into mJSON when none exists. The controller records the exception
	 * time and remark first, and then the type is written under reason.exception, the first key
	 * getException reads.
	 */
	public void setException(String type, String remark) {
		JSONObject exception = (JSONObject) mJSON.getStringObject("reason");
		if (exception == null) {
			exception = new JSONObject();
			mJSON.put("reason", exception);
		}
		mOrderDetailNewController.setExceptionTime();
		mOrderDetailNewController.setExceptionRemark(remark);
		try {
			exception.put("exception", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否是异常
	 */
	@Deprecated
	public boolean isExceptionOrder() {
		// Still read by setUserUploadImage to hide the bottom buttons on exception orders.
		String str_exception = mJSON.getString("is_exception");
		return "1".equals(str_exception);
	}

	/**
	 * 判断是否挂起
	 */
	public boolean isHangUp() {
		// Only the text "1" counts as hung up. A missing or "0" value returns false, and
		// checkEmptyRunStatus tests the "0" case separately.
		String str_exception = mJSON.getString("is_hang_up");
		return "1".equals(str_exception);
	}

	/**
	 * Creates the controllers and reads orderId. getHttpValue, the message request and every
	 * upload send that id.
	 */
	@Override
	protected void initData() {
		super.initData();
		mOrderDetailController = new OrderDetailController(this);
		mHttpController = new YNController(this);
		mId = getIntentString("orderId");
	}

	/**
	 * Wires the click targets and the product-list handler, and gives the controller the two main
	 * buttons and the manager layout that it later updates on each setStatus.
	 */
	@Override
	protected void setViewData() {
		super.setViewData();
		mTopBarHeadView.init();
		mBarController.setViewData(getString(R.string.ant_order_detail));
		setClickListeners(new View[]{mShippingLayout, mAddressView});
		setClickListeners(new int[]{
				R.id.serviceOk,
				R.id.rightImageViewButton2,
				R.id.getProductAddress});
		mPickUpGoodsProductImageView.setVisibility(View.GONE);
		mArrivalInspectionProductImageView.setVisibility(View.GONE);
		MobclickAgent.onEvent(this, "order_detail");


		setClickListeners(new View[]{mNavView, mAlterButton, mFunctionButton});
		setClickListeners(new int[]{
				R.id.priceDetail,

		});
		((TextView) findViewById(R.id.priceDetail)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		// Tapping a product records it as studied, which the grab flow checks through isStudyOk,
		// and opens the product page for that id with the user's token.
		mYNListView.setOnBackListener(new OnYNBackListener() {
			@Override
			public boolean onItemClick(View view, int position, Object object) {
				JSON js = new JSON(object.toString());
				mYNListView.addStudy(js.getStrings("product_id"));
				String url = BuildConfig.getHost(0) + "/app/product_details.html?id=" +
						js.getStrings("product_id") + "&token=" + UserSharePreferences.getToken();
				WebActivity.open(OrderDetailActivity.this, url);
				return true;
			}
		});
		mOrderDetailNewController.setButtonView(mButtonTextView, mAutoTextView);
		mOrderDetailNewController.setOrderManagerLayout(mOrderManagerLayout);
		MainActivity.getOfficialHttp();
	}

	/**
	 * Shows every step layout listed in the chosen mIndexShow row; for type 2 that is mLayoutId
	 * positions 0, 2, 4 and 5. Nothing here hides the layouts that are not listed.
	 */
	private void showItemView(int type) {
		for (int i = 0; i < mIndexShow[type].length; i++) {
			findViewById(mLayoutId[mIndexShow[type][i]]).setVisibility(View.VISIBLE);
		}
	}

	public String getId() {
		return mId;
	}

	/**
	 * 显示订单相关信息
	 */
	public void setViewInfo(JSON orderJson) {
		mStatus = orderJson.getStrings("order_status");
		getImageUrl(orderJson);
		initOperationView(orderJson);
		boolean isAuto = true;
		int type = orderJson.getInt("order_type");
		if (mButtonTextView.isEnabled()) {
			if (getBookTime() && mStatus.equals(TYPE_APPOINTMENT_TIME)) {
				mOrderDetailNewController.showGuideBookTime(type);
			} else if (mStatus.equals(OrderDetailActivity.TYPE_DOOR_IN_SIGN)) {
				isAuto = false;
				mOrderDetailNewController.showGuide("A7");
			}
		}
		if (isAuto) {
			mOrderDetailNewController.dealAuto();
		}
	}

	private void initOperationView(JSON orderJson) {
		showGetOrderInfoView();
		// Grabbable orders (status 300) get the accept and cancel pair, the hidden footer and no
		// main button. Accepting through OnICanBackListener rebuilds this view with the new
		// status.
		if (isGrabSing()) {
			mDaiButtonText.setVisibility(View.GONE);
			mYNListView.getFootView().findViewById(R.id.installTimeFinish).setVisibility(View.GONE);
			mYNListView.getFootView().findViewById(R.id.extraMoneyLayout).setVisibility(View.VISIBLE);
			mOrderDetailNewController.showGuide("A8");
			findViewById(R.id.a1).setVisibility(View.GONE);
			setViewGone(R.id.operationAlterLayout);
			setViewVisible(R.id.locationLayoutTitle);
			setViewVisible(R.id.remote1);
			mContentTel.setVisibility(View.GONE);
			closeOperationOrder();
			// 抢单界面
			mGrabListLayoutView.setVisibility(View.VISIBLE);
			mButtonLayout.setVisibility(View.GONE);
			mCancelTextView.setSelected(false);
			// Both listeners are created afresh on each call. The accept listener keeps this
			// orderJson so that it can rebuild the view after a successful grab.
			mICANTextView.setOnBackListener(new OnICanBackListener(orderJson));
			mCancelTextView.setOnBackListener(new OnCancelBackListener());
			mOrderManagerLayout.close();
			mNoTextView.setVisibility(View.VISIBLE);
			String num = mJSON.getString("long_range_amount");
			mRemoteTextView1.getTextValue(num);
			showDaiMoneyLayout();
		} else {
			((TextView) findViewById(R.id.daiName)).setText("需代收款:");
			findViewById(R.id.daiName1).setVisibility(View.GONE);
			mDaiButtonText.setVisibility(View.VISIBLE);
			mYNListView.getFootView().findViewById(R.id.installTimeFinish).setVisibility(View.VISIBLE);
			mYNListView.getFootView().findViewById(R.id.extraMoneyLayout).setVisibility(View.GONE);

			mNoTextView.setVisibility(View.GONE);
			findViewById(R.id.layoutButton).setVisibility(View.VISIBLE);
			findViewById(R.id.a1).setVisibility(View.VISIBLE);
			if (mBarView != null) {
				mBarView.setTitle(R.string.ant_order_detail);
			}
			mContentTel.setVisibility(View.VISIBLE);
			setViewGone(R.id.locationLayoutTitle);
			setViewGone(R.id.remote1);
			// The controller gets the order and status before the step views are drawn, so the
			// buttons it manages match the status set in setViewInfo.
			mOrderDetailNewController.setJson(orderJson);
			mOrderDetailNewController.setStatus(mStatus);
			showItemView(mSetUpType);
			mOtherFootView.setVisibility(View.VISIBLE);
			mGrabListLayoutView.setVisibility(View.GONE);
			dealOtherStep();
			setJCLayout();

			// The unread badge is hidden for zero or negative counts and otherwise shows the count
			// as text.
			int readMessage = mJSON.getInt("read_message_count");
			if (readMessage <= 0) {
				mLastMessageNumTextView.setVisibility(View.GONE);
			} else {
				mLastMessageNumTextView.setText(readMessage + "");
				mLastMessageNumTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The appraisal row needs a positive assess_score_count. Its amount is shown only when
	 * assess_amount.amount is not 0, so a score with no amount shows the row without a number.
	 */
	private void setJCLayout() {
		if (StringUtil.parseInt(mJSON.getStrings("assess_score_count")) > 0) {
			mJCLayout.setVisibility(View.VISIBLE);
			if (mJSON.getItemDouble("assess_amount.amount") != 0) {
				mJCNumView.setVisibility(View.VISIBLE);
				mJCNumView.setText(mJSON.getStrings("assess_amount.amount"));
			} else {
				mJCNumView.setVisibility(View.GONE);
			}
		} else {
			mJCLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * A hung-up order first shows its resume-time banner. Status 400 then opens the booking step;
	 * any other status closes it and rebuilds the photo steps from the order.
	 */
	private void dealOtherStep() {
		if (isHangUp()) {
			setYanLayout(mJSON.getString("clear_hang_time"));
		}
		if (TYPE_APPOINTMENT_TIME.equals(mStatus)) {
			showAppointmentBooking();
		} else {
			closeAppointmentBooking(mJSON);
			setUserUploadImage(mJSON);
		}
	}

	/**
	 * A futile_status of "2" always returns 2. An empty status, or an order with is_hang_up "0",
	 * returns the caller's default. Otherwise the parsed status is returned, for example "0" on a
	 * hung-up order gives 0.
	 */
	public int checkEmptyRunStatus(int old) {
		String str = mJSON.getStrings("futile_status");
		if ("2".equals(str)) {
			return 2;
		}
		if (StringUtil.isEmpty(str) || "0".equals(mJSON.getString("is_hang_up"))) {
			return old;
		}
		return StringUtil.parseInt(str);
	}

	/**
	 * Returns the parsed order_increase.increase_status, or the caller's default when there is
	 * none.
	 */
	public int checkAddMoneyStatus(int old) {
		String status = mJSON.getStrings("order_increase.increase_status");
		if (StringUtil.isEmpty(status)) {
			return old;
		}
		return StringUtil.parseInt(status);
	}

	/**
	 * The image lists are prepared in the background by DealOperationImageAsync, and onPostExecute
	 * fills each step's row before runStep decides which step is open.
	 */
	private void setUserUploadImage(JSON orderJson) {
		if (mIsChangeImage) {
			mIsChangeImage = false;
			return;
		}
		new OrderDetailController.DealOperationImageAsync(this) {
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// 提货查验
				setImage(OPERATION_PICK_UP_GOODS, mPickUpGoodsImageViews, pickUpImage, true);
				// 到货查验
				setImage(OPERATION_ARRIVAL_INSPECTION, mArrivalInspectionImageViews, arrivalInspectionImage,
						!TYPE_CHECK_FITTING.equals(mStatus));
				// 安装前后
				setImage(OPERATION_INSTALL_BEFORE, mCheckFittingImageView, checkImage, true);
				setImage(OPERATION_INSTALL_AFTER, mOkCheckImageView, productImage, !TYPE_CHECK_FITTING.equals(
						mStatus));
				// runStep may reveal the button bar, so exception orders hide it again afterwards.
				runStep();
				if (isExceptionOrder()) {
					mButtonLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void runStep() {
				if ((TYPE_PICK_UP_GOODS_CHECK).equals(mStatus)) {
					showOperationView(OPERATION_PICK_UP_GOODS, new OrderDetailController.OnUploadListener() {

						@Override
						public void onUpload(int type) {
							showDoorInSign();
						}
					});
					// With more than one pick-up image the flow continues as if at door sign-in.
					// With one or none it stops and leaves the pick-up step open.
					if (pickUpImage.size() > 1) {
						mStatus = TYPE_DOOR_IN_SIGN;
					} else {
						return;
					}
				}
				closeOperationView(OPERATION_PICK_UP_GOODS);
				if (TYPE_DOOR_IN_SIGN.equals(mStatus)) {
					showDoorInSign();
					return;
				} else {
					closeDoorInSign();
				}
				// Arrival-inspection branch. At status 700 it closes the step again and hides the
				// buttons, so nothing further opens.
				if (mSetUpType == 10) {//到货查验
					showOperationView(OPERATION_ARRIVAL_INSPECTION, mOnOperationSuccess);
					if (TYPE_OK_CHECK.equals(mStatus)) {
						closeOperationView(OPERATION_ARRIVAL_INSPECTION);
						mButtonLayout.setVisibility(View.GONE);
					}
					return;
				}
				if (TYPE_CHECK_FITTING.equals(mStatus)) {
					showOperationView(OPERATION_INSTALL_BEFORE, mInstallBeforeListener);
					return;
				}
				closeOperationView(OPERATION_INSTALL_BEFORE);
				if (TYPE_OK_CHECK.equals(mStatus)) {
					showOperationView(OPERATION_INSTALL_AFTER, mOnOperationSuccess);
					return;
				}
				if (!TYPE_EVALUATE.equals(mStatus)) {
					closeOperationOrder();
				}
				closeOperationView(OPERATION_INSTALL_AFTER);
				mButtonLayout.setVisibility(View.GONE);
			}
		}.execute(orderJson);

	}

	/**
	 * After the base handling, opens the customer-service chat with the current user's name and
	 * number.
	 */
	@Override
	public void onRightButtonClick(View view) {
		super.onRightButtonClick(view);
		com.m7.imkfsdk.MainActivity.open(this, UserInfo.getUserMode().getUname(),
				UserInfo.getUserMode().getNo());
	}

	/**
	 * Refreshes the product list only after initView has assigned it.
	 */
	@Override
	protected void notRunStartResume() {
		super.notRunStartResume();
		if (mYNListView != null) {
			mYNListView.notifyDataSetChanged();
		}
	}

	/**
	 * 添加的金额
	 */

	private double changeMoney(String money) {
		double add = StringUtil.parseDouble(money);
		JSONObject assess_amount = mJSON.getJsonObject("assess_amount");
		double pay_amount = NumberUtil.add(mJSON.getItemDouble("pay_amount"), add);
		try {
			pay_amount = NumberUtil.add(assess_amount.getDouble("order_amount"), add);
			assess_amount.put("order_amount", NumberUtil.add(assess_amount.getDouble("order_amount"), add));
			assess_amount.put("total_amount", NumberUtil.add(assess_amount.getDouble("total_amount"), add));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mJSON.put("pay_amount", String.valueOf(pay_amount));
		changeMoneyText(DataUtil.getMoneyString(pay_amount));
		return pay_amount;
	}

	private void changeMoneyText(String money) {
		((YNTextView) findView(R.id.money)).setText(money);
	}

	/**
	 * Shows the progress dialog and sends the detail request again, so onHttpDetailSuccess
	 * rebuilds the screen.
	 */
	private void reGetHttp() {
		showProgressDialog();
		sendHttp();
	}

	/**
	 * Does nothing without result data. Branches are tested in order and mix request codes with
	 * result codes, so the first match wins.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == ActivityIntentRequest.R_SERVICE_OK) {//服务完成单
				setServiceOk();
				mOrderDetailNewController.setStatus(mStatus);
			} else if (resultCode == ActivityIntentRequest.A_APPLY_EMPTY_RUN) {//空跑费
				String extra = data.getStringExtra("httpInfo");
				JSON json = new JSON(extra);
				// An empty-run fee that was agreed automatically adds the amount, reopens a fresh
				// detail screen with goBookTime false and finishes this one, skipping the refresh
				// at the end.
				if ("1".equals(json.getString("status"))) {
					changeMoney(json.getString("amount"));
					ToastUtil.showNormalMessage("商家自动同意空跑费申请");
					open(this, getId(), false);
					finish();
					return;
				} else {
					reGetHttp();
				}
			} else if (resultCode == ActivityIntentRequest.A_CANCEL_EMPTY_RUN) {//空跑费
				cancelRunMoneySuccess();
				mOrderDetailNewController.makeOrderOk();
			} else if (requestCode == ActivityIntentRequest.R_APPLY_RETURN_MONEY) {//退款
				mJSON.put("is_refund", "0");
				mOrderDetailNewController.makeOrderOk();
				if ("1".equals(data.getStringExtra("status"))) {
					setViewVisible(R.id.operationAlterLayout);
					// The refund is subtracted and the result converted to whole cents. For
					// example, 50 refunded from 50 gives 0, which cancels arbitration and sets
					// status 1000; 30 refunded from 50 gives 2000, which sets status 1008.
					if ((int) (changeMoney("-" + data.getStringExtra("amount")) * 100) == 0) {
						mOrderDetailNewController.cancelAllArbitrateJson();
						mOrderDetailNewController.setStatus(TYPE_CLOSE);
					} else {
						mOrderDetailNewController.setStatus(TYPE_VERIFICATION);
					}
					reGetHttp();
				} else {
					setStopOperationOrder(OPERATION_INSTALL_AFTER);
					mOrderDetailNewController.setStatus(getStatus());
				}
			} else if (requestCode == ActivityIntentRequest.R_SEE_QUESTION) {//添加金额
				String extra = data.getStringExtra("order_increase");
				JSON json = new JSON(extra);
				// An automatically agreed price increase updates the money locally and returns
				// without reloading; otherwise the pending guide shows and the order reloads.
				if ("1".equals(json.getString("increase_status"))) {
					changeMoney(json.getString("amount"));
					ToastUtil.showNormalMessage("商家自动同意加价");
					return;
				} else {
					mOrderDetailNewController.showGuideAddMoneyIng();
					reGetHttp();
				}
			} else if (resultCode == ActivityIntentRequest.A_CANCEL_ADD_MONEY) {//取消加价
				mOrderDetailNewController.cancelAddMoney();
				dealOtherStep();
			} else if (resultCode == ActivityIntentRequest.A_REFRESH) {
				reGetHttp();
			} else if (resultCode == ActivityIntentRequest.A_CANCEL_ARBITRATE) {
				mOrderDetailNewController.cancelArbitrateSuccess();
			} else if (resultCode == ActivityIntentRequest.A_BOOK_TIME) {
				onChangeAppointmentSuccess(data);
			}
			// Every branch that does not return falls through to this reload.
			reGetHttp();
		}
	}

	/**
	 * 空跑费或其他情况，支持成功设置的当前数据{@link #mJSON}要修改一下
	 */
	public void cancelRunMoneySuccess() {
		mOrderDetailNewController.makeOrderOk();
		mOrderDetailNewController.setViewItem(mOrderDetailNewController.get("600"));
		mOrderDetailController.changeEmptyRunMoneyStatus(mJSON, 3);
		setStopOperationOrder(3);
		dealOtherStep();
	}

	/**
	 * The banner shows only for a non-empty time later than now. The wording depends on whether
	 * the order is waiting to be booked (status 400).
	 */
	public void setYanLayout(String time) {
		View yanLayout = findView(R.id.yanLayout);
		if (!StringUtil.isEmpty(time) && TimeUtil.parseDate(time).getTime() > new Date().getTime()) {
			YNTimeTextView yanValue = findView(R.id.yanValue);
			yanLayout.setVisibility(View.VISIBLE);
			if (getStatus().equals(TYPE_APPOINTMENT_TIME)) {
				yanValue.setText("订单延期至", time, "再次预约");
			} else {
				yanValue.setText("订单至", time, "自动恢复正常服务");
			}
		} else {
			yanLayout.setVisibility(View.GONE);
		}
	}

	private void showAfterSale() {
		findViewById(R.id.afterClick).setVisibility(View.VISIBLE);
		findViewById(R.id.fromTypeOrder).setVisibility(View.VISIBLE);
	}

	private void closeAfterSale() {
		findViewById(R.id.afterClick).setVisibility(View.GONE);
	}

	/**
	 * 设置订单已经提交完
	 */
	private void setServiceOk() {
		mServiceOkView.setVisibility(View.VISIBLE);
		mServiceImgView.setImageResource(R.drawable.ant_service_ok_ok);
		mServiceImgView.setTag("1");
	}

	/**
	 * Enlarges the step marker to 27 dp, selects it and shows the given label in white.
	 * closeSelectPosition shrinks it back to 8 dp and clears the label.
	 */
	private void showSelectPosition(View view, String tag) {
		TextView textView = (TextView) view.findViewById(R.id.point);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		params.height = SystemUtil.dipTOpx(27);
		params.width = SystemUtil.dipTOpx(27);
		textView.setSelected(true);
		textView.setTextColor(0xffffffff);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(params);
		textView.setText(tag);
	}

	private void closeSelectPosition(View view) {
		TextView textView = (TextView) view.findViewById(R.id.point);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		params.height = SystemUtil.dipTOpx(8);
		params.width = SystemUtil.dipTOpx(8);
		textView.setLayoutParams(params);
		textView.setSelected(true);
		textView.setText("");
	}

	/**
	 * Grabbable means status 300. mStatus is only set from the order in setViewInfo, so this
	 * reflects the last load or a local step change.
	 */
	private boolean isGrabSing() {
		return TYPE_NEED_GRAB_SINGLE.equals(mStatus);
	}

	/**
	 * Opens the booking step: the main button reads for booking, the controller gets status 400
	 * and the link text points to web entry 0.
	 */
	private void showAppointmentBooking() {
		mButtonTextView.setText("预约时间");
		mButtonLayout.setVisibility(View.VISIBLE);
		mOrderDetailNewController.setStatus(OrderDetailActivity.TYPE_APPOINTMENT_TIME);
		showSelectPosition(mOrderDetailInSignDoorLayout, "预");
		setWebTextClick(0);
	}

	/**
	 * Sets the link text from WEB_TEXT and, on tap, opens the first entry of the matching array
	 * that contains "value", dropping its first six characters (the length of "value:").
	 */
	private void setWebTextClick(final int index) {
		TextView textView = findView(R.id.aClick);
		textView.setText(OrderDetailController.WEB_TEXT[index]);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] text = ContextManager.getArrayString(OrderDetailController.WEB_LIST[index]);
				for (String url : text) {
					if (url.contains("value")) {
						url = url.substring("value:".length());
						WebActivity.open(OrderDetailActivity.this, url);
						break;
					}
				}
			}
		});
	}

	/**
	 * Passes the customer, business phone, address, order id and a_status to the booking screen;
	 * its result comes back through onActivityResult as A_BOOK_TIME.
	 */
	public void showTimeChoose() {
		BookingTimeOperationActivity.open(this, mJSON.getString("customer_name"),
				mJSON.getString("customer_mobile"),
				mJSON.getStrings("business.cellphone"), mJSON.getString("address"), mId, mJSON.getString("a_status"));
	}

	/**
	 * Clears the marker on the booking step.
	 */
	private void closeAppointmentBooking(JSON orderJSON) {
		String bookTime = orderJSON.getString("booking_time");
		TimeUtil.parseDate(bookTime, "yyyy-MM-dd HH:mm");
		closeSelectPosition(mOrderDetailInSignDoorLayout);
	}

	/**
	 * Reads only the first product. It takes the sample images for operation slots 2 and 3 and the
	 * two HTML notices, and starts loading both images so that showOperationView finds them. With
	 * no products the notices stay empty.
	 */
	private void getImageUrl(JSON orderJSON) {
		new YNAsyncTask<JSON, Void, Void>() {
			Spanned functionString = new SpannableString("");
			Spanned alterString = new SpannableString("");

			@Override
			protected Void doInBackground(JSON... params) {
				JSON orderJSON = params[0];
				JSON productsJSON = new JSON(orderJSON.getString("products"));
				if (productsJSON.next()) {
					mDefaultImageUrl[2] = productsJSON.getStrings("package_ex_1");
					mDefaultImageUrl[3] = productsJSON.getStrings("finish_ex_1");

					functionString = Html.fromHtml(productsJSON.getStrings("other_notice"));
					alterString = Html.fromHtml(productsJSON.getStrings("finish_notice"));
				}
				NetworkPhotoTask task = NetworkPhotoTask.build();
				task.url = mDefaultImageUrl[2];
				new AccessNetwork().startLoadImage(task);
				task = NetworkPhotoTask.build();
				task.url = mDefaultImageUrl[3];
				new AccessNetwork().startLoadImage(task);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				mFunctionDetailTextView.setText(functionString);
				mAlterDetailTextView.setText(alterString);
			}
		}.executeOnExecutor(orderJSON);
	}

	/**
	 * Opens door sign-in. The controller gets status 500, the map starts at the order's location
	 * and the sign-in marker is enlarged.
	 */
	private void showDoorInSign() {
		setWebTextClick(2);
		mDoorLayout.setVisibility(View.VISIBLE);
		mButtonLayout.setVisibility(View.VISIBLE);
		mButtonTextView.setText("确定签到");
		mOrderDetailNewController.setStatus(OrderDetailActivity.TYPE_DOOR_IN_SIGN);
		new AntMapView(this, mMapView, mSavedInstanceState).startLocationMap(mLocation);
		showSelectPosition(mDoorSignInLayout, "签");
	}

	private void scrollOperationPosition(final int id) {
	}

	/**
	 * Clears mIsScroll before asking for the scroll, so getUrl's flag is reset on each call.
	 */
	private void reScrollOperationPosition(final int id) {
		mIsScroll = false;
		scrollOperationPosition(id);
	}

	/**
	 * Hides the sign-in area and shrinks its marker.
	 */
	private void closeDoorInSign() {
		mDoorLayout.setVisibility(View.GONE);
		closeSelectPosition(mDoorSignInLayout);
	}

	/**
	 * 设置操作对象
	 */
	public void showOperationView(final int index, final OrderDetailController.OnUploadListener listener) {
		mSelectOkCheckImageView = new ArrayList<>();
		mSelectOkCheckImageView.addAll(Arrays.asList(mOperationImageViews[index]));
		// The copy without slot 0 goes to the chooser, so the sample image in slot 0 is never
		// offered for replacement.
		List<UploadImageView> uploadImageViews = new ArrayList<>(Arrays.asList(mOperationImageViews[index]));
		UploadImageView uploadImageView = uploadImageViews.remove(0);
		mChoosePhotoController = new ChoosePhotoController(this, (LinearLayout) (uploadImageView).getParent(),
				mAddOperationImageButton[index], uploadImageViews, mImageWidth, mImageHeight);
		mOperationImageLayout[index].setVisibility(View.VISIBLE);
		mAddOperationImageButton[index].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAddImageView = v;
				showChoosePhoto();
			}
		});
		mAddImageView = mAddOperationImageButton[index];
		// On a successful upload, closes the step, hides the delete marks and clears the
		// selection. It then advances mStatus (index 2 to 700, any other index to 800, after
		// rechecking the collection row) and runs the chained listener.
		mProductBackListener = new UpProductBackListener(index, new OrderDetailController.OnUploadListener() {
			@Override
			public void onUpload(int type) {
				closeOperationView(index);
				closeImageDelete(mSelectOkCheckImageView);
				mSelectOkCheckImageView = null;
				if (index == 2) {
					mStatus = TYPE_OK_CHECK;
					mOrderDetailNewController.setStatus(mStatus);
				} else {
					mStatus = TYPE_EVALUATE;
					showDaiMoneyLayout();
					mOrderDetailNewController.setStatus(mStatus);
				}
				if (listener != null) {
					listener.onUpload(type);
				}
			}
		});
		mButtonLayout.setVisibility(View.VISIBLE);
		mButtonTextView.setText(mButtonTexts[index]);
		mOperationProductImageView[index].setUrl(mDefaultImageUrl[index], mImageWidth, mImageHeight);
		if (index == 2) {
			setWebTextClick(3);
			scrollOperationPosition(R.id.orderDetailCheckFittingLayout);
			showSelectPosition(mOrderDetailCheckFittingLayout, "服");
		} else {
			mAddOperationImageButton[2].setVisibility(View.GONE);
			setWebTextClick(4);
			scrollOperationPosition(R.id.footOrderDetailOkCheckLayout);
			showSelectPosition(mFootOrderDetailOkCheckLayout, "完");
		}

	}


	/**
	 * Hides the step's add button. Only indexes 2 and 3 have a marker to shrink.
	 */
	public void closeOperationView(int index) {
		mAddOperationImageButton[index].setVisibility(View.GONE);
		mOperationImageLayout[index].setVisibility(View.VISIBLE);
		if (index == 2) {
			closeSelectPosition(mOrderDetailCheckFittingLayout);
		} else if (index == 3) {
			closeSelectPosition(mFootOrderDetailOkCheckLayout);
		}
	}

	private void closeImageDelete(List<UploadImageView> views) {
		for (UploadImageView view : views) {
			view.closeDelete();
		}
	}

	/**
	 * Stamps finish_time with the current time, which showQrWindow parses. The main button is then
	 * turned into a close button.
	 */
	public void operationSuccess() {
		mJSON.put("finish_time", TimeUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		mOrderDetailNewController.showGuide("A12");
		findView(R.id.aClick).setVisibility(View.INVISIBLE);
		mOrderDetailNewController.setStatus(OrderDetailActivity.TYPE_EVALUATE);
		mAddOkCheckButton.setVisibility(View.GONE);
		mButtonLayout.setVisibility(View.VISIBLE);
		mButtonTextView.setText("完成");
		mButtonTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void closeOperationOrder() {
		mOtherFootView.setVisibility(View.GONE);
	}

	/**
	 * Fills at most as many views as both sides have and hides the rest. For example, 2 URLs and 4
	 * views set views 0 and 1 and hide 2 and 3, and 6 URLs fill all 4.
	 */
	private void setProductImage(UploadImageView[] uploadImageView, List<String> urls, View layout) {
		int j;
		if (urls.size() > uploadImageView.length) {
			j = uploadImageView.length;
		} else {
			j = urls.size();
		}
		for (int i = 0; i < j; i++) {
			uploadImageView[i].setUrl(urls.get(i), SystemUtil.dipTOpx(98), SystemUtil.dipTOpx(87));
			uploadImageView[i].closeDelete();
		}
		for (int i = j; i < uploadImageView.length; i++) {
			uploadImageView[i].setVisibility(View.GONE);
		}
	}

	/**
	 * @param type {0提货查验， 1到货查验，2"上门前"，3完工服务}
	 */
	public void setStopOperationOrder(int type) {
		switch (type) {
			case OPERATION_INSTALL_BEFORE:
			case OPERATION_PICK_UP_GOODS:
			case OPERATION_ARRIVAL_INSPECTION:
				mAddCheckFittingButton.setVisibility(View.GONE);
				mAddOkCheckButton.setVisibility(View.GONE);
				mServiceOkView.setEnabled(false);
				setViewGone(R.id.operationAlterLayout);
				mButtonTextView.setEnabled(false);
				break;
			default:
				mServiceOkView.setEnabled(true);
				if (mChoosePhotoController != null) {
					mChoosePhotoController.showAddImageButton();
				}
				mButtonTextView.setEnabled(true);
				setViewVisible(R.id.operationAlterLayout);
				break;
		}

	}

	public void onChangeAppointmentSuccess(Intent data) {
		mBookAtTimeView.setText("", data.getStringExtra("bookTime") + ":00", "");
	}

	/**
	 * Handles every registered click by view id or by field identity. The expand buttons keep
	 * their state as 0 or 180 in the view tag, and a missing tag counts as collapsed.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.priceDetail) {
			if (mOrderMoneyDetailFloatWindow == null) {
				mOrderMoneyDetailFloatWindow = new OrderMoneyDetailFloatWindow(this);
			}
			mOrderMoneyDetailFloatWindow.show(mJSON, isGrabSing());
		} else if (v.getId() == R.id.rightImageViewButton2) {
			ServiceAndQuestionWebActivity.open(this);
		} else if (v == mNavView || v == mAddressView) {
			String location = mAddressView.getText().toString().trim();
			MapUtil.startMap(this, location);
		} else if (v == mAlterButton) {
			if (v.getTag() == null || (int) (v.getTag()) == 0) {
				mAlterButtonImage.setRotation(180);
				mAlterDetailTextView.setSingleLine(false);
				mAlterButtonText.setText("收起");
				v.setTag(180);
			} else {
				mAlterDetailTextView.setSingleLine(true);
				mAlterButtonImage.setRotation(0);
				mAlterButtonText.setText("展开");
				v.setTag(0);
			}
		} else if (v == mFunctionButton) {
			if (v.getTag() == null || (int) (v.getTag()) == 0) {
				mFunctionButtonImage.setRotation(180);
				mFunctionButtonText.setText("收起");
				mFunctionDetailTextView.setSingleLine(false);
				v.setTag(180);
			} else {
				mFunctionDetailTextView.setSingleLine(true);
				mFunctionButtonImage.setRotation(0);
				mFunctionDetailTextView.setLines(1);
				mFunctionButtonText.setText("展开");
				v.setTag(0);
			}
		} else if (v == mShippingLayout) {
			ShippingActivity.open(this, mData);
		} else if (R.id.serviceOk == v.getId()) {
			addServiceOK();
		} else if (R.id.getProductAddress == v.getId()) {
			MapUtil.startMap(this, mJSON.getStrings("order_demolition.receive_address"));
		} else if (R.id.fromTypeOrderClick == v.getId()) {
			// After-sale orders open the order they came from through fix_order_id.
			open(this, mJSON.getString("fix_order_id"));
		}

	}

	/**
	 * Mode 1 opens the already submitted service form, and mode 0 opens a new one.
	 */
	public void addServiceOK() {
		if (mServiceImgView.getTag() != null) {
			ServiceOkOrderActivity.open(this, getId(), 1);
			return;
		}
		ServiceOkOrderActivity.open(this, getId(), 0);
	}

	public void jumpApplyEmptyRun() {
		jumpApplyEmptyRun(-1);
	}

	/**
	 * Detail opens only for status 0 or 2. The default 3 passed here means an order without a
	 * usable futile_status does nothing, and a missing shipping_futile object shows a toast
	 * instead.
	 */
	public void jumpApplyEmptyRun(int jump) {
		int status = checkEmptyRunStatus(3);

		if (status == 0 || status == 2) {
			//跳转到空跑费详情
			JSONObject json = mJSON.getJsonObject("shipping_futile");
			if (json == null) {
				ToastUtil.showNormalMessage("无法获取空跑费详情");
				return;
			}
			EmptyRunDetailActivity.open(this, json.toString(), mJSON.getStrings("business.cellphone"), jump);
		}
	}

	/**
	 * 展示二维码
	 */
	public void showQrWindow(boolean isFinsh) {
		if (mScanCodeFloatWindow == null) {
			mScanCodeFloatWindow = new ScanCodeFloatWindow(this);
		}
		long time = TimeUtil.parseDate(mJSON.getStrings("finish_time")).getTime();
		mScanCodeFloatWindow.show(getId(), time, isFinsh ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		} : null);
	}

	/**
	 * Booking moves the status to 500. Type 11 and type 10 first open the pick-up photo step with
	 * different follow-ups; other types go straight to door sign-in.
	 */
	public void onAppointmentSuccess() {
		mStatus = TYPE_DOOR_IN_SIGN;
		closeSelectPosition(mOrderDetailInSignDoorLayout);
		if (mSetUpType == 11) {
			showOperationView(OPERATION_PICK_UP_GOODS, mArrivalInspectionUploadListener);
		} else if (mSetUpType == 10) {
			showOperationView(OPERATION_PICK_UP_GOODS, mPickUpGoodsUploadListener);
		} else {
			showDoorInSign();
		}
		mOrderDetailNewController.showGuide("A7");
	}

	/**
	 * Created once and reused. The menu item names are matched by text in the switch, so both
	 * labels must stay identical to the ones passed to show.
	 */
	private void showChoosePhoto() {
		mIsChangeImage = true;
		if (mListMenuFloatWindow == null) {
			mListMenuFloatWindow = new ListMenuFloatWindow(this, new ListMenuFloatWindow.OnItemListener() {
				@Override
				public void onItemClick(ListMenuFloatWindow.Model model) {
					switch (model.name) {
						case "拍照":
							startImageFromCamera();
							break;
						case "相册":
							startImageFromAlbum();
							break;
					}
				}
			});
		}
		mListMenuFloatWindow.show("相册", "拍照");
	}

	/**
	 * Needs a prior showOperationView, since the picked photo goes to the controller of the step
	 * that is open.
	 */
	@Override
	protected void selectImagePath(String path) {
		mChoosePhotoController.selectFile(path);
	}

	public UpProductBackListener getProductBackListener() {
		return mProductBackListener;
	}

	/**
	 * Dialog id 1000 makes the left button call SystemUtil.startGPS.
	 */
	@Override
	protected void onRemindBoxLeftButtonClick(int id) {
		super.onRemindBoxLeftButtonClick(id);
		if (id == 1000) {
			SystemUtil.startGPS();
		}
	}

	/**
	 * After sign-in, type 10 opens arrival inspection. Other types open the before-service step
	 * and set status 600 for the controller.
	 */
	public void inDoorSignSuccess() {
		closeDoorInSign();
		if (mSetUpType == 10) {
			showOperationView(OPERATION_ARRIVAL_INSPECTION, mOnOperationSuccess);
		} else {
			showOperationView(OPERATION_INSTALL_BEFORE, mInstallBeforeListener);
			mStatus = TYPE_CHECK_FITTING;
			mOrderDetailNewController.setStatus(mStatus);
		}
		mOrderDetailNewController.showGuideServiceOk();
	}

	/**
	 * Submit handler for one photo step. It gathers the uploaded URLs, sends three of them with
	 * the order id, and calls its chained listener on success.
	 */
	public class UpProductBackListener extends OnYNBackListener {
		static final String UP_PRODUCT_PHOTO_SERVICE_FRONT = "1", UP_PRODUCT_PHOTO_OVER_PHOTO = "2",
				UP_PRODUCT_PHOTO_PICK_GOODS = "3", UP_PRODUCT_PHOTO_MOVE_ARRIVAL = "4";

		/**
		 * [ 1服务前照片  2完工照片 3提货查验 4到货查验]
		 */
		String type;
		List<String> images;
		OrderDetailController.OnUploadListener onUploadListener;

		/**
		 * Maps the operation index to the request type code: 0 to "3", 1 to "4", 2 to "1" and 3 to
		 * "2".
		 */
		UpProductBackListener(int index, OrderDetailController.OnUploadListener onUploadListener) {
			this((new String[]{UP_PRODUCT_PHOTO_PICK_GOODS, UP_PRODUCT_PHOTO_MOVE_ARRIVAL,
					UP_PRODUCT_PHOTO_SERVICE_FRONT, UP_PRODUCT_PHOTO_OVER_PHOTO})[index], onUploadListener);
		}

		UpProductBackListener(String type, OrderDetailController.OnUploadListener onUploadListener) {
			this.onUploadListener = onUploadListener;
			this.type = type;
		}

		/**
		 * Returns true when no URLs were gathered. OnICanBackListener returns true in the same
		 * position right after its warning toast.
		 */
		@Override
		public boolean checkParams() {
			images = getUrl();
			return StringUtil.isEmpty(images);
		}

		/**
		 * getUrl pads any non-empty list to three entries, so indexes 1 and 2 exist whenever index
		 * 0 does.
		 */
		@Override
		public String[] getHttpValue() {
			String url1 = "", url2 = "", url3 = "";
			if (images != null && images.size() != 0) {
				url1 = images.get(0);
				url2 = images.get(1);
				url3 = images.get(2);
			}
			return new String[]{url1, url2, url3, mId};
		}

		@Override
		public void onHttpSuccess(View view, int id, Object object) {
			super.onHttpSuccess(view, id, object);
			if (onUploadListener != null) {
				onUploadListener.onUpload(0);
			}
		}

		/**
		 * Reads the user photos from slot 1 onward, giving at most three URLs. It stops with a
		 * toast on any image still uploading or failed. With no selection or no uploaded URL it
		 * reopens the photo menu and returns empty; otherwise it pads the list with "" to three
		 * entries.
		 */
		private List<String> getUrl() {
			List<String> checkStrings = new ArrayList<>();

			if (mSelectOkCheckImageView == null) {
				mAddImageView.performClick();
				reScrollOperationPosition(R.id.footOrderDetailOkCheckLayout);
				return new ArrayList<>();
			}
			for (int i = 1; i < mSelectOkCheckImageView.size(); i++) {
				if (mSelectOkCheckImageView.get(i).getStatus() == UploadImageView.STATUS_UPLOADING) {
					ToastUtil.showSuccess("图片正在上传中...");
					return new ArrayList<>();
				} else if (mSelectOkCheckImageView.get(i).getStatus() == UploadImageView.STATUS_FAIL) {
					ToastUtil.showNormalMessage("图片上传失败..请点击重新上传");
					return new ArrayList<>();
				}
				String url = mSelectOkCheckImageView.get(i).getUrl();
				if (!StringUtil.isEmpty(url)) {
					checkStrings.add(url);
				}
			}
			if (checkStrings.size() == 0) {
				mAddImageView.performClick();
				mIsScroll = true;
				reScrollOperationPosition(R.id.footOrderDetailOkCheckLayout);
				return new ArrayList<>();
			}
			for (int i = checkStrings.size(); i < 3; i++) {
				checkStrings.add("");
			}
			return checkStrings;
		}
	}

	/**
	 * Accept button of the grab layout. It blocks when the product skills are not studied,
	 * confirms with two buttons and, on success, turns the screen into the step layout and reloads
	 * it.
	 */
	private class OnICanBackListener extends OnYNBackListener {

		private JSON js;
		private BaseHttpListController mBaseHttpListController;

		OnICanBackListener(JSON orderJson) {
			this.js = orderJson;
		}

		@Override
		public boolean checkParams() {
			// The study check is skipped when mSetUpType is 10.
			if (mSetUpType != 10 && !mYNListView.isStudyOk()) {
				ToastUtil.showNormalMessage("当前技能不匹配，请学习一下，点击上面学习");
				return true;
			}
			return super.checkParams();
		}

		@Override
		public String[] getHttpValue() {
			return new String[]{mId};
		}

		@Override
		public Object[] getTitleAndMsgValue() {
			return new String[]{"是否确定接单吗？", MainActivity.getOfficialModel().getOrderTakeOrders()};
		}

		@Override
		public String[] getButtonString() {
			return new String[]{"点错了", "确定"};
		}

		@Override
		public void onHttpSuccess(View view, int id, Object data) {
			super.onHttpSuccess(view, id, data);
			showItemView(mSetUpType);
			mICANTextView.setEnabled(false);
			mCancelTextView.setEnabled(false);
			mOtherFootView.setVisibility(View.VISIBLE);
			mGrabListLayoutView.setVisibility(View.GONE);
			mButtonLayout.setVisibility(View.VISIBLE);
			// Status 400 is set before initOperationView, so the rebuilt view takes the booking
			// branch instead of the grab branch.
			mStatus = TYPE_APPOINTMENT_TIME;
			mOrderManagerLayout.show();
			initOperationView(js);
			setYanLayout("");
			// Joins the category ids with commas and removes the trailing one; for example 5 and 7
			// give "5,7", in the set's iteration order.
			StringBuilder skillBuilder = new StringBuilder();
			for (String id1 : mSkillId) {
				skillBuilder.append(id1);
				skillBuilder.append(",");
			}
			if (!StringUtil.isEmpty(skillBuilder.toString())) {
				skillBuilder = new StringBuilder(skillBuilder.substring(0, skillBuilder.length() - 1));
			}
			new YNController(OrderDetailActivity.this).sendMessage(R.array.ant_add_skill, new
					String[]{skillBuilder.toString()});
			// In the background, adds each category to the user's skill list and skill map, unless
			// the set is empty or the list already reports the skill.
			new YNAsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					List<SkillModel> userSkill = UserInfo.getUserMode().getWorker_skill();
					if (mSkillId == null || mSkillId.size() == 0) {
						return null;
					}
					if (mYNListView.isSkill()) {
						return null;
					}
					for (String id1 : mSkillId) {
						SkillModel model = new SkillModel();
						model.setId(id1);
						userSkill.add(model);
						UserInfo.getUserMode().getSkillModelHashMap().put(model.getId(), model);
					}
					return null;
				}
			}.executeOnExecutor();
			// Reloads the order so the screen reflects the server's state after the grab.
			sendHttp();
		}
	}

	private class OnCancelBackListener extends OnYNBackListener {
		@Override
		public boolean checkParams() {
			finish();
			// Closes the screen first; the value returned is the inverse of the base check.
			return !super.checkParams();
		}
	}

	/**
	 * Defaults: goBookTime true, autoType -1 and auto 0.
	 */
	public static void open(Context context, String orderId) {
		open(context, orderId, true);
	}

	public static void open(Context context, String orderId, boolean goBookTime) {
		open(context, orderId, goBookTime, -1, 0);
	}

	public static void open(Context context, String orderId, boolean goBookTime, int autoType, int isAuto) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("goBookTime", goBookTime);
		intent.putExtra("auto", isAuto);
		intent.putExtra("autoType", autoType);
		context.startActivity(intent);
	}

	/**
	 * Reads the auto flag and resets it to -1, so only the first call for an intent can return
	 * true.
	 */
	public boolean isAuto() {
		boolean is = getIntent().getIntExtra("auto", -1) == 1;
		getIntent().putExtra("auto", -1);
		return is;
	}

	public int getAutoType() {
		return getIntent().getIntExtra("autoType", -1);
	}

	/**
	 * Defaults to true when the extra is absent, so the booking guide shows unless a caller passed
	 * false.
	 */
	private boolean getBookTime() {
		return getIntent().getBooleanExtra("goBookTime", true);
	}

	@Override
	protected boolean isHttpResume() {
		return false;
	}

}
