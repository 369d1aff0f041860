/*
 * Extends ViewPager so that a single listener, set through setOnScrollerListener, receives scroll
 * progress and page selections. The internal page-change listener is registered once in the
 * constructor and reads the field on every event. The listener can therefore be set, replaced or
 * cleared with null at any time. Scroll-state changes are dropped.
 */
package com.yn.framework.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager reporting scrolls and page selections to one OnScrollerListener.
 */
public class YNViewPager extends ViewPager {

    public interface OnScrollerListener {
        /**
         * The argument order differs from onPageScrolled: the offset fraction comes first, then
         * the page position, then the offset in pixels.
         */
        void onScroller(float offset, int position, int offsetPixels);

        void onSelect(int page);
    }

    /**
     * Holds at most one listener; setting a new one replaces the old.
     */
    private OnScrollerListener mOnScrollerListener;

    public YNViewPager(Context context) {
        this(context, null);
    }

    public YNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnScrollerListener != null) {
                    // Reorders ViewPager's arguments into the listener's order.
                    mOnScrollerListener.onScroller(positionOffset, position, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOnScrollerListener != null) {
                    mOnScrollerListener.onSelect(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setOnScrollerListener(OnScrollerListener listener) {
        mOnScrollerListener = listener;
    }
}
