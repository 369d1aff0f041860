/*
 * Bottom sheet with an order's price breakdown. show records the order JSON and whether it is the
 * grab screen. setViewData asks getRows for label and amount rows, draws all but the last as rows
 * and puts the last in the total line. It then picks the title and note by mode. show(order,
 * isGrab) must come first, since getRows reads mOrder.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Price breakdown of an order: order amount, long-distance fee, rewards or penalties and the
 * total; on the grab screen (not yet accepted) only what accepting would earn.
 */
public class OrderMoneyDetailFloatWindow extends FloatWindow {

    private JSON mOrder;
    private boolean mIsGrab;
    private LinearLayout mRowsLayout;
    private TextView mTitleView, mTotalView, mNoteView;

    public OrderMoneyDetailFloatWindow(Context context) {
        super(R.layout.float_order_money_detail, context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    public void show(JSON order, boolean isGrab) {
        mOrder = order;
        mIsGrab = isGrab;
        show();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRowsLayout = (LinearLayout) view.findViewById(R.id.moneyRows);
        mTitleView = (TextView) view.findViewById(R.id.moneyTitle);
        mTotalView = (TextView) view.findViewById(R.id.moneyTotal);
        mNoteView = (TextView) view.findViewById(R.id.moneyNote);
        view.findViewById(R.id.moneyClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // Cleared first, since each display rebuilds the rows from the current order.
        mRowsLayout.removeAllViews();
        List<String[]> rows = getRows(mOrder, mIsGrab);
        // getRows always returns the order amount and the total, so this loop draws at least one
        // row.
        for (int i = 0; i < rows.size() - 1; i++) {
            addRow(rows.get(i)[0], rows.get(i)[1]);
        }
        String[] total = rows.get(rows.size() - 1);
        mTotalView.setText(total[0] + "：￥" + total[1]);
        if (mIsGrab) {
            mTitleView.setText("预计收入");
            mNoteView.setText("接单并完成服务后，以上金额将打款至钱包内。");
        } else {
            mTitleView.setText("费用明细");
            // A positive receipt_amount only changes the note; it is added to no row and not to
            // the total.
            double receipt = mOrder.getItemDouble("price_arr.receipt_amount");
            mNoteView.setText(receipt > 0 ? "本订单需向业主代收款￥" + DataUtil.getMoneyString(receipt) + "，不计入收入。"
                    : "订单核销后，钱款将打款至钱包内。");
        }
    }

    /**
     * {label, money} rows; the last one is the total. Zero amounts other than the order amount
     * are left out. The total is the server's total_amount, else the sum of the rows.
     */
    static List<String[]> getRows(JSON order, boolean isGrab) {
        List<String[]> rows = new ArrayList<>();
        // The assessed order_amount wins when present; an empty value falls back to pay_amount.
        double orderAmount = StringUtil.isEmpty(order.getStrings("assess_amount.order_amount"))
                ? order.getItemDouble("pay_amount") : order.getItemDouble("assess_amount.order_amount");
        rows.add(new String[]{"订单金额", DataUtil.getMoneyString(orderAmount)});
        double total = orderAmount;
        double remote = order.getItemDouble("long_range_amount");
        if (remote > 0) {
            rows.add(new String[]{"远程费", DataUtil.getMoneyString(remote)});
            total += remote;
        }
        // On the grab screen the reward/penalty row and the server total are skipped. Example:
        // pay_amount 100 and long_range_amount 20 give rows 100 and 20 with total 120.
        if (!isGrab) {
            double assess = order.getItemDouble("assess_amount.amount");
            // A penalty is negative and lowers the total; with order 100, remote fee 20 and assess
            // -10, and no total_amount, the total is 110.
            if (assess != 0) {
                rows.add(new String[]{"奖惩", DataUtil.getMoneyString(assess)});
                total += assess;
            }
            if (!StringUtil.isEmpty(order.getStrings("assess_amount.total_amount"))) {
                // A non-empty server total replaces the running sum, even if it differs from the
                // rows shown above.
                total = order.getItemDouble("assess_amount.total_amount");
            }
        }
        rows.add(new String[]{"合计", DataUtil.getMoneyString(total)});
        return rows;
    }

    /**
     * The label takes layout weight 1, so the amount is pushed to the right end; the padding is in
     * raw pixels.
     */
    private void addRow(String label, String money) {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, 12, 0, 12);
        TextView labelView = new TextView(mContext);
        labelView.setText(label);
        labelView.setTextColor(0xff333333);
        row.addView(labelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView moneyView = new TextView(mContext);
        moneyView.setText("￥" + money);
        moneyView.setTextColor(0xff333333);
        row.addView(moneyView);
        mRowsLayout.addView(row);
    }
}
