/*
 * Shows the user's own-profile tab: once the framework's request for the layout succeeds,
 * onHttpSuccess parses the JSON and fills in the balance, score, certification badge, tip banner
 * and star view, and may show a float window or an update prompt. initView must look up the views
 * before setViewData wires the clicks and sizes the header image, and before onHttpSuccess writes
 * into them. The isNoSign flag set in onHttpSuccess decides whether clicking the badge opens
 * OwnLevelActivity, and the tag stored by setOperationValue picks where the banner click leads.
 */
package com.app.antmechanic.fragment.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.own.AddWeChatNoticeActivity;
import com.app.antmechanic.activity.own.InvitationFriendsJoinActivity;
import com.app.antmechanic.activity.own.OwnLevelActivity;
import com.app.antmechanic.activity.own.OwnOrderActivity;
import com.app.antmechanic.activity.own.PersonalDataActivity;
import com.app.antmechanic.activity.own.QualityRetentionMoneyActivity;
import com.app.antmechanic.activity.own.ServiceAndQuestionWebActivity;
import com.app.antmechanic.activity.own.UserBaseInfoActivity;
import com.app.antmechanic.activity.rewards.RewardsPunishmentsListActivity;
import com.app.antmechanic.activity.setting.SettingActivity;
import com.app.antmechanic.activity.util.PhotoActivity;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.activity.work.WorkListActivity;
import com.app.antmechanic.floatwindow.main.ImprovePersonalFloatWindow;
import com.app.antmechanic.util.data.PersonUserInfo;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.own.HeadView;
import com.app.antmechanic.view.own.OwnStartView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;

import java.util.Date;

public class OwnFragment extends YNAutomaticFragment {

    /**
     * Static, so it is shared by every instance; it holds the formatted balance from the latest
     * successful response and stays "0.00" until one arrives.
     */
    public static String AMOUNT = "0.00";

    private OwnStartView mOwnStartView;
    private View mImageTopView;
    private TextView mCheckTextView, mOperationValue, mOperationKey, mScoreTextView, mMoneyTextView;
    private View mOwnInfoCheckView, mMasonryView, mOwnInfoTitleView, mOperationLayout;
    private HeadView mHeadView;
    /**
     * Rows are indexed by the banner index passed to setOperationValue: column 0 is the prompt
     * text and column 1 is the action text.
     */
    private String[][] OPERATION = new String[][]{{"您的资料尚未完善 ", "去完善 >"},
            {"您已获得特优技工邀请资格", "点击查看 >"},
            {"缴纳诚信保证金获取优质订单", "去缴纳 >"}};
    private ImprovePersonalFloatWindow mImprovePersonalFloatWindow;

    @Override
    protected int getSwipeRefreshLayoutId() {
        return R.id.swipeRefresh;
    }

    @Override
    protected int[] getHttpId() {
        // The framework issues the profile request for the view with id layout, and its result
        // comes back through onHttpSuccess.
        return new int[]{R.id.layout};
    }

    @Override
    public void onHttpSuccess(Object object, View view) {
        super.onHttpSuccess(object, view);
        // The response is parsed once here and read through dotted paths such as
        // work_info.grade_total; the same raw text is also passed to UserInfo.setInfo, which the
        // UserInfo checks below read.
        JSON json = new JSON(object.toString());
        //设置余额
        String money = DataUtil.getMoneyString(StringUtil.parseDouble(json.getString("amount")));
        AMOUNT = money;
        mMoneyTextView.setText("￥" + money);
        // This must run before the UserInfo status checks, or they would still see the previous
        // user data.
        UserInfo.setInfo(object.toString());
        //设置认证
        mOwnInfoTitleView.setVisibility(View.GONE);
        mOwnInfoCheckView.setVisibility(View.GONE);
        mMasonryView.setVisibility(View.GONE);
        //设置分数
        String score = json.getStrings("work_info.grade_total");
        mScoreTextView.setText(score);
        //设置等级
        mCheckTextView.setText("未认证");
        mCheckTextView.setTextColor(0xff999da4);
        if (UserInfo.isCheckRealNameing()) {
            mCheckTextView.setTextColor(0xff999da4);
            mOwnInfoCheckView.setVisibility(View.VISIBLE);
        } else if (UserInfo.isRealName()) {
            mMasonryView.setVisibility(View.VISIBLE);
        } else if (UserInfo.isCheckRealNameing()) {
            mCheckTextView.setTextColor(0xff999da4);
        } else if (UserInfo.isCheckNoPassRealName()) {
            mOwnInfoTitleView.setVisibility(View.VISIBLE);
        }
        // Starts true and is cleared only for a user who is neither an agent nor an active signed
        // user. A contract value of "1" sets it back to true, which then shows the member level
        // text and allows the badge click.
        isNoSign = true;
        if (UserInfo.isAgents()) {
            mCheckTextView.setTextColor(0xffffffff);
            mCheckTextView.setText("特优技工");
            mCheckTextView.setBackgroundResource(R.drawable.ant_own_agents_bg);
        } else {
            if (UserInfo.isZhiMoney() && !UserInfo.isFire()) {
                mCheckTextView.setTextColor(getResources().getColor(R.color.ant_orange));
                mCheckTextView.setText("签约技工");
                mCheckTextView.setBackgroundResource(R.drawable.ant_solid_border_color_orange_1);
            } else {
                isNoSign = false;
                mCheckTextView.setText("未签约");
                mCheckTextView.setTextColor(getResources().getColor(R.color.ant_gray));
                mCheckTextView.setBackgroundResource(R.drawable.ant_solid_border_f1f3f8_con_1);
            }
        }
        if ("1".equals(UserInfo.getUserMode().getContract())) {
            isNoSign = true;
        }
        if (isNoSign) {
            mCheckTextView.setText(json.getString("member_level_str"));
            // Only a member level above zero gets the white text on the agents background; at zero
            // the level text keeps the color set earlier.
            if (json.getInt("member_level") > 0) {
                mCheckTextView.setTextColor(0xffffffff);
                mCheckTextView.setBackgroundResource(R.drawable.ant_own_agents_bg);
            }
        }

        if (UserInfo.isTryUse()) {
            mCheckTextView.setText("试单");
            mCheckTextView.setTextColor(getResources().getColor(R.color.ant_orange));
            mCheckTextView.setBackgroundResource(R.drawable.ant_solid_border_color_orange_1);
        }

        // Tip type 1 shows row 0 and type 2 shows row 2, but only for study users. Type 3 calls
        // index 1, which returns early, and type 0 hides the banner. Any other value leaves the
        // banner as it was.
        switch (UserInfo.getUserMode().getTipsType()) {
            case "1": {
                setOperationValue(0);
                break;
            }
            case "2": {
                if (UserInfo.isStudy()) {
                    setOperationValue(2);
                }
                break;
            }
            case "3": {
                setOperationValue(1);
                break;
            }
            case "0": {
                mOperationLayout.setVisibility(View.GONE);
                break;
            }
            default: {
                break;
            }
        }

        mOwnStartView.setScore(json.getString("score"));
        // An empty resident address takes priority over the stale-data prompt. The float window is
        // created once and then reused, and it is shown only while MainActivity's selected index
        // is 3.
        if (StringUtil.isEmpty(UserInfo.getUserMode().getWorkInfo().getResidentAddress())) {
            if (mImprovePersonalFloatWindow == null) {
                mImprovePersonalFloatWindow = new ImprovePersonalFloatWindow(mActivity);
            }
            if (((MainActivity) mActivity).getYNFragmentManager().getSelectIndex() == 3) {
                mImprovePersonalFloatWindow.show();
            }
        } else {
            // The prompt is skipped once a flag is stored under a key that includes updatedAt, so
            // a newer updatedAt makes it eligible again.
            if (StringUtil.isEmpty(PersonUserInfo.getUserValue(getUpdateOwnInfoKey()))) {
                // 90 days since the last profile update
                if (new Date().getTime() - TimeUtil.parseDate(UserInfo.getUserMode().getUpdatedAt()).getTime() >= 7776000000L){
                    // Remind box id 100 ties this prompt to the handlers in onRemindItemClick and
                    // onRemindBoxRightButtonClick.
                    showRemindBox(new String[]{"无需修改", "马上修改"}, "您的资料已经长时间没有更新，是否需要修改？", "温馨提示", 100);
                }
            }
        }
    }

    @Override
    public boolean onRemindItemClick(int index, int id) {
        // Any item click on box 100, whatever its index, marks the current update timestamp as
        // handled.
        if (id == 100) {
            PersonUserInfo.putUserValue(getUpdateOwnInfoKey(), "1");
        }
        return super.onRemindItemClick(index, id);
    }

    @Override
    protected void onRemindBoxRightButtonClick(int id) {
        super.onRemindBoxRightButtonClick(id);
        if (id == 100) {
            // The right button opens the basic-info editor instead of only dismissing the prompt.
            UserBaseInfoActivity.open(getContext());
        }
    }

    private String getUpdateOwnInfoKey(){
        // The key includes the timestamp, so a dismissal applies only to the profile version that
        // was current at the time.
        return "update_own_info_" + UserInfo.getUserMode().getUpdatedAt();
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // The fragment hides the framework's top bar and draws its own header instead.
        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        mOperationKey = (TextView) findViewById(R.id.operationKey);
        mOperationValue = (TextView) findViewById(R.id.operationValue);
        mOperationLayout = findViewById(R.id.operationLayout);
        mImageTopView = findViewById(R.id.imageTop);
        mHeadView = (HeadView) findViewById(R.id.head);
        mCheckTextView = (TextView) findViewById(R.id.certification);
        mOwnInfoTitleView = findViewById(R.id.ownInfoTitle);
        mMasonryView = findViewById(R.id.masonry);
        mMoneyTextView = (TextView) findViewById(R.id.amount);
        mOwnStartView = (OwnStartView) findViewById(R.id.ownStartView);
        mScoreTextView = (TextView) findViewById(R.id.serviceScore);
        mOwnInfoCheckView = findById(R.id.checking);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        if (mActivity != null) {
            // The bar view is still given its status-bar value when the activity uses a status
            // bar, even though initTopBar hid it.
            if (mActivity.isStatusBar()) {
                mBarView.setValueView();
            }
        }
        setOnClickListeners(new int[]{R.id.ownInfo, R.id.ownOrder, R.id.helpCenter,
                R.id.setting, R.id.makeMoney, R.id.head, R.id.ownWork, R.id.antStudy, R.id.operationLayout,
                R.id.certification, R.id.weChatNotice, R.id.jc});
        // Certification is already in the id list above; this call sets the same listener again.
        mCheckTextView.setOnClickListener(this);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageTopView.getLayoutParams();
        // The height is the first dimension from getPhoneScreenWH times 0.5413333. For example,
        // 1080 × 0.5413333 = 584.64, which is truncated to 584 px.
        layoutParams.height = (int) (SystemUtil.getPhoneScreenWH(ContextManager.getContext())[0] * 0.5413333f);
        mImageTopView.setLayoutParams(layoutParams);
    }

    private void setOperationValue(final int index) {
        // Index 1 returns before any change, so the banner keeps its previous tag, visibility and
        // text.
        if (index == 1) {
            return;
        }
        // The tag carries the index to onClick, which casts it back to int to pick the target
        // screen.
        mOperationLayout.setTag(index);
        mOperationLayout.setVisibility(View.VISIBLE);
        mOperationValue.setText(OPERATION[index][1]);
        mOperationKey.setText(OPERATION[index][0]);
    }

    /**
     * Written in onHttpSuccess and read in onClick. Before the first response it is true, so the
     * badge click already opens the level screen.
     */
    boolean isNoSign = true;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.jc: {
                RewardsPunishmentsListActivity.open((YNCommonActivity) getActivity());
                break;
            }
            case R.id.certification: {
                if (isNoSign) {
                    OwnLevelActivity.open((YNCommonActivity) getActivity());
                }
                break;
            }
            case R.id.operationLayout: {
                // The tag is set only by setOperationValue. The banner is clickable only after
                // that call has made it visible.
                int index = (int) view.getTag();
                switch (index) {
                    case 0: {
                        PersonalDataActivity.open(getActivity());
                        break;
                    }
                    case 1: {
                        // This casts the context to YNCommonActivity, while the jc and
                        // certification cases cast getActivity().
                        OwnLevelActivity.open((YNCommonActivity) getContext());
                        break;
                    }
                    case 2: {
                        mActivity.openNewActivity(QualityRetentionMoneyActivity.class);
                        break;
                    }
                }
                break;
            }
            case R.id.head: {
                PhotoActivity.open(getContext(), mHeadView.getUrl());
                break;
            }
            case R.id.weChatNotice: {
                openNewActivity(AddWeChatNoticeActivity.class);
                break;
            }
            case R.id.antStudy: {
                WebActivity.open(getContext(), "http://study.example");
                break;
            }
            case R.id.ownWork: {
                WorkListActivity.open(getActivity());
                break;
            }
            case R.id.ownOrder: {
                OwnOrderActivity.open(getActivity());
                break;
            }
            case R.id.ownInfo: {
                PersonalDataActivity.open(getActivity());
                break;
            }
            case R.id.helpCenter: {
                ServiceAndQuestionWebActivity.open(getContext());
                break;
            }
            case R.id.makeMoney: {
                mActivity.openNewActivity(InvitationFriendsJoinActivity.class);
                break;
            }
            case R.id.setting: {
                SettingActivity.open(getActivity());
                break;
            }
        }
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_own;
    }
}
