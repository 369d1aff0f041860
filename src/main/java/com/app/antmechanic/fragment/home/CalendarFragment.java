/*
 * Builds the calendar main screen: a header row of counters that open exception-order lists, a tab
 * row bound to a view pager of order pages, and five count labels. The request for the tab
 * container returns counts, and any that are zero are replaced by an empty string before they are
 * bound to the header. Clicks are sorted by parent: header children open
 * OrderExceptionClassifyActivity, while other views with an Integer tag switch the pager, move the
 * tab highlight and send the request again. initData must create the adapter before setViewData
 * attaches it and its page-size listener.
 */
package com.app.antmechanic.fragment.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.OrderExceptionClassifyActivity;
import com.app.antmechanic.adapter.home.OrderViewPagerAdapter;
import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.YNViewPager;

/**
 * 日历主界面
 */
public class CalendarFragment extends YNAutomaticFragment {

    private static int VIEW_PAGE_ID = -1;

    private YNLinearLayout mTopTitleHead;
    private ViewGroup mTitleViewGroup;

    /**
     * TYPE and NAME are parallel and indexed by header child position; child 1 opens NAME[1] with
     * type 11. The header therefore needs at most four children, or a click throws.
     */
    private final int[] TYPE = {8, 11, 10, 12};
    private final String[] NAME = {"催单", "挂起", "预警", "售后"};

    private View mHeaderView;

    private YNViewPager mYNViewPager;

    private OrderViewPagerAdapter mOrderViewPagerAdapter;


    /**
     * Five labels, so the index reported by the page-size listener must be 0 to 4.
     */
    private TextView[] mNumTextView = new TextView[5];

    private int[] mNumId = {R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5};


    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.titleConText};
    }

    @Override
    public void onHttpSuccess(Object data, View mView) {
        super.onHttpSuccess(data, mView);
        // Only the response for the tab container is handled here.
        if (mView == mTitleViewGroup) {
            final String[] countKeys = {"remind", "hang_up", "early_warning", "fix"};
            JSON json = new JSON(data.toString());
            for (int i = 0; i < countKeys.length; i++) {
                // For example {"remind":0,"fix":3} binds "remind" as an empty string while "fix"
                // stays 3.
                if (json.getInt(countKeys[i]) == 0) {
                    json.put(countKeys[i], "");
                }
            }
            mTopTitleHead.setData(json);
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadDataNullView() {
        findViewById(R.id.noOrder1).setVisibility(View.VISIBLE);
    }

    @Override
    public void closeLoadDataNullView() {
        findViewById(R.id.noOrder1).setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        mYNViewPager = (YNViewPager) findViewById(R.id.viewPager);
        mTitleViewGroup = (ViewGroup) findViewById(R.id.titleConText);
        mHeaderView = findViewById(R.id.head);
        for (int i = 0; i < mNumId.length; i++) {
            mNumTextView[i] = (TextView) findViewById(mNumId[i]);
        }
        mTopTitleHead = (YNLinearLayout) findViewById(R.id.layout2);
    }

    @Override
    protected void initData() {
        super.initData();
        mOrderViewPagerAdapter = new OrderViewPagerAdapter(getChildFragmentManager());

    }

    @Override
    protected void setViewData() {
        super.setViewData();


        for (int i = 0; i < mTopTitleHead.getChildCount(); i++) {
            View childView = mTopTitleHead.getChildAt(i);
            // The tag holds the child's position, which onClick reads back as the index into NAME
            // and TYPE.
            childView.setTag(i);
            childView.setOnClickListener(this);
        }

        mOrderViewPagerAdapter.setOnListPageSizeListener(new CalendarDetailFragment.OnListPageSizeListener() {

            @Override
            public void pageSize(int index, String pageSize) {
                // For example index 2 with "15" sets the third label, num3, to "(15)".
                mNumTextView[index].setText("(" + pageSize + ")");
            }
        });

        // When the main activity reports a status bar, the header spacer is shown and given its
        // height.
        if (MainActivity.instance.isStatusBar()) {
            mHeaderView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
            params.height = (int) SystemUtil.getStatusHeight();
            mHeaderView.setLayoutParams(params);
        }

        for (int i = 0; i < mTitleViewGroup.getChildCount(); i++) {
            View childView = mTitleViewGroup.getChildAt(i);
            // Tabs are tagged with Integers too, so onClick has to test the parent first to tell
            // them from header children.
            childView.setTag(i);
            childView.setOnClickListener(this);
        }

        mYNViewPager.setAdapter(mOrderViewPagerAdapter);

        mYNViewPager.setOnScrollerListener(new YNViewPager.OnScrollerListener() {
            @Override
            public void onScroller(float v, int index, int i1) {


            }

            @Override
            public void onSelect(int i) {
                // Keeps the tab highlight in step when the user swipes between pages.
                select(i);
            }
        });

        // The first tab starts out highlighted.
        select(0);
    }

    /**
     * Selects the child at index and clears all the others; an index out of range leaves every tab
     * unselected.
     */
    private void select(int index) {
        for (int i = 0; i < mTitleViewGroup.getChildCount(); i++) {
            View c = mTitleViewGroup.getChildAt(i);
            if (i == index) {
                c.setSelected(true);
            } else {
                c.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getParent() == mTopTitleHead) {
            int index = (int) v.getTag();
            // The cast needs the Integer tag that setViewData put on every header child.
            OrderExceptionClassifyActivity.open(mActivity, NAME[index], TYPE[index]);
        } else {
            Object position = v.getTag();
            if (position instanceof Integer) {
                int positionID = (int) position;
                // Moves the pager with animation and highlights the tab at once, without waiting
                // for onSelect.
                mYNViewPager.setCurrentItem(positionID, true);
                select(positionID);
                // Sends the request again to reload the counts, then hides the placeholder and
                // shows the pager.
                sendHttp();
                findViewById(R.id.noOrder1).setVisibility(View.GONE);
                mYNViewPager.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_calendar;
    }
}
