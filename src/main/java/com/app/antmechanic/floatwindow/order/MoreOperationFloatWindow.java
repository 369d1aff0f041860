/*
 * A popup anchored to a view with three buttons. show places it at the anchor offset, then binds
 * each ButtonInfo to a button through OrderManagerLayout.setYNTextView. Each listener is wrapped
 * so the popup closes when the button's check runs.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.R;
import com.app.antmechanic.view.order.OrderManagerLayout;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnProxyBackListener;

import java.util.List;

public class MoreOperationFloatWindow extends FloatWindow {

    private YNTextView[] mButtons;

    private List<OrderManagerLayout.ButtonInfo> mButtonInfo;

    public MoreOperationFloatWindow(Context context) {
        super(R.layout.float_order_detail_more_operation, context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mButtons = new YNTextView[]{
                (YNTextView) view.findViewById(R.id.button1),
                (YNTextView) view.findViewById(R.id.button2),
                (YNTextView) view.findViewById(R.id.button3),
        };
    }

    public void show(List<OrderManagerLayout.ButtonInfo> list, View anchor, int xoff, int yoff, boolean isRefresh){
        super.show(anchor, xoff, yoff, isRefresh);
        if(list == mButtonInfo){
            return;
        }
        // Entry i binds to button i, so the list must hold at most three entries.
        for (int i = 0; i < list.size(); i++) {
            OrderManagerLayout.setYNTextView(mButtons[i], list.get(i), new OnProxyBackListener(list.get(i).backListener){

                @Override
                public boolean checkParams() {
                    // The popup closes before the wrapped listener's own check runs.
                    MoreOperationFloatWindow.this.close();
                    return super.checkParams();
                }
            });
        }
    }
}
