package com.app.antmechanic.adapter.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;

/**
 * The five order-status pages of the order tab. Page i is a CalendarDetailFragment with "index"
 * i; each page reports its list count to the listener.
 */
public class OrderViewPagerAdapter extends FragmentPagerAdapter {

    private static final int COUNT = 5;

    private CalendarDetailFragment.OnListPageSizeListener mOnListPageSizeListener;

    public OrderViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setOnListPageSizeListener(CalendarDetailFragment.OnListPageSizeListener listener) {
        mOnListPageSizeListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        CalendarDetailFragment fragment = new CalendarDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Pages restored by the fragment manager skip getItem, so the listener is set here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (fragment instanceof CalendarDetailFragment) {
            ((CalendarDetailFragment) fragment).setOnListPageSizeListener(mOnListPageSizeListener);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
