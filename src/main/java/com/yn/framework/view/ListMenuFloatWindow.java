/*
 * A full-width, bottom-aligned FloatWindow, built from the yn_list_menu layout, that lists text
 * labels. show(labels) stores the labels and then shows the window. setViewData clears the list
 * container and adds one centred TextView per stored label, so labels must be stored before the
 * rows are built. Tapping a label or the cancel view closes the window; a label tap then hands the
 * listener a new Model carrying that label.
 */
package com.yn.framework.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yn.framework.R;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.system.SystemUtil;

/**
 * A bottom menu of labels and "取消"; a tapped label closes it and goes to the listener.
 */
public class ListMenuFloatWindow extends FloatWindow {

    public static class Model {
        public String name;
    }

    public interface OnItemListener {
        void onItemClick(Model model);
    }

    private OnItemListener mOnItemListener;
    private LinearLayout mListLayout;
    /**
     * Empty until show(labels) is called, so building rows before then produces an empty list.
     */
    private String[] mLabels = new String[0];

    public ListMenuFloatWindow(Context context, OnItemListener onItemListener) {
        super(R.layout.yn_list_menu, context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mOnItemListener = onItemListener;
    }

    @Override
    protected void initView(View view) {
        mListLayout = (LinearLayout) view.findViewById(R.id.ynMenuList);
        view.findViewById(R.id.ynMenuCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void setViewData() {
        // Clearing first keeps a second build from appending a duplicate set of rows.
        mListLayout.removeAllViews();
        for (final String label : mLabels) {
            TextView item = new TextView(mContext);
            item.setText(label);
            item.setTextSize(16);
            item.setTextColor(0xff343c49);
            item.setGravity(Gravity.CENTER);
            // The padding is 14 dp above and below, converted to pixels for the current density;
            // setTextSize(16) is in sp.
            item.setPadding(0, SystemUtil.dipTOpx(14), 0, SystemUtil.dipTOpx(14));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    Model model = new Model();
                    model.name = label;
                    if (mOnItemListener != null) {
                        mOnItemListener.onItemClick(model);
                    }
                }
            });
            mListLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void show(String... labels) {
        mLabels = labels;
        show();
    }
}
