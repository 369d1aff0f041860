/*
 * Hosts two tab fragments in one container, shows one and hides the other, and keeps a static
 * handle to itself plus a static model of confirm texts. setViewData reuses fragments the manager
 * already holds by tag or adds fresh ones, wires both tab views, selects the first tab and
 * requests the texts. A tab click runs select again and reloads that fragment's request;
 * YNFragmentManager lets other code read which tab index is shown.
 */
package com.app.antmechanic.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.fragment.home.CalendarFragment;
import com.app.antmechanic.fragment.home.OwnFragment;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.YNController;

/**
 * 首页: the order tab (index 0) and the profile tab (index 3), both added at start.
 */
public class MainActivity extends YNCommonActivity {

    /**
     * Static handle read by getOfficialHttp; onDestroy clears it only while it still points at
     * this activity.
     */
    public static MainActivity instance;

    /**
     * One model for the whole process, so its texts outlive any single MainActivity and are read
     * through getOfficialModel.
     */
    private static final OfficialModel OFFICIAL_MODEL = new OfficialModel();

    /**
     * Maps tab position to the index stored in YNFragmentManager, so position 0 stores 0 and
     * position 1 stores 3.
     */
    private static final int[] TAB_INDEX = {0, 3};
    /**
     * Manager tags by position, used to find the fragments again after the activity is recreated.
     */
    private static final String[] TAB_TAG = {"order", "own"};

    private Fragment[] mFragments = new Fragment[2];
    private View[] mTabs = new View[2];
    private final YNFragmentManager mYNFragmentManager = new YNFragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so code run from within that call already finds this
        // activity.
        instance = this;
        super.onCreate(savedInstanceState, R.layout.activity_main);
    }

    @Override
    protected void initView() {
        super.initView();
        mTabs[0] = findViewById(R.id.tabOrder);
        mTabs[1] = findViewById(R.id.tabOwn);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        FragmentManager manager = getSupportFragmentManager();
        // After a recreation the fragment manager restores the earlier fragments, so looking them
        // up by tag avoids adding a second copy of each.
        mFragments[0] = manager.findFragmentByTag(TAB_TAG[0]);
        mFragments[1] = manager.findFragmentByTag(TAB_TAG[1]);
        // Only the first lookup decides; both fragments are created and added together in one
        // transaction.
        if (mFragments[0] == null) {
            mFragments[0] = new CalendarFragment();
            mFragments[1] = new OwnFragment();
            manager.beginTransaction()
                    .add(R.id.mainContent, mFragments[0], TAB_TAG[0])
                    .add(R.id.mainContent, mFragments[1], TAB_TAG[1])
                    .commit();
        }
        setClickListeners(new View[]{mTabs[0], mTabs[1]});
        select(0);
        getOfficialHttp();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        for (int i = 0; i < mTabs.length; i++) {
            if (v == mTabs[i]) {
                select(i);
                // The shown tab reloads, so the profile's prompts see the profile tab selected.
                if (mFragments[i].getView() != null) {
                    ((YNAutomaticFragment) mFragments[i]).sendHttp();
                }
            }
        }
    }

    private void select(int tab) {
        mYNFragmentManager.mSelectIndex = TAB_INDEX[tab];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Tabs and fragments share positions, so each pass sets one tab's selected state and
        // colour and shows or hides the fragment at the same position.
        for (int i = 0; i < mFragments.length; i++) {
            mTabs[i].setSelected(i == tab);
            ((TextView) mTabs[i]).setTextColor(getResources().getColor(i == tab ? R.color.ant_orange : R.color.ant_text));
            if (i == tab) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commit();
    }

    public YNFragmentManager getYNFragmentManager() {
        return mYNFragmentManager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer MainActivity may already have replaced instance; clearing only this activity's
        // own reference keeps that newer one reachable.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Loads the official texts into the model that getOfficialModel returns.
     */
    public static void getOfficialHttp() {
        new YNController(OFFICIAL_MODEL, instance).sendMessage(R.array.ant_http_official, new String[]{});
    }

    public static OfficialModel getOfficialModel() {
        return OFFICIAL_MODEL;
    }

    /**
     * Which tab is shown: 0 the order tab, 3 the profile tab.
     */
    public static class YNFragmentManager {
        private int mSelectIndex;

        public int getSelectIndex() {
            return mSelectIndex;
        }
    }

    /**
     * Confirm texts of ant_http_official; empty until loaded.
     */
    public static class OfficialModel {
        private String mOrderSign = "";
        private String mOrderTakeOrders = "";

        /**
         * Both fields are replaced on every call, so a later reply wins over an earlier one.
         */
        public void onSuccess(String data) {
            JSON json = new JSON(data);
            mOrderSign = json.getString("order_sign");
            mOrderTakeOrders = json.getString("order_take_orders");
        }

        public String getOrderSign() {
            return mOrderSign;
        }

        public String getOrderTakeOrders() {
            return mOrderTakeOrders;
        }
    }
}
