/*
 * Builds list rows from a payment-record response. For each record it computes a display status
 * string, stores it under yn_pay_status, and adds the record's JSON text as a row.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;

import java.util.ArrayList;
import java.util.List;

public class AddMoneyListView extends YNListView {
    public AddMoneyListView(Context context) {
        super(context);
    }

    public AddMoneyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<String> onHttpInfo(String info) {
        JSON json = new JSON(info);
        List<String> list = new ArrayList<>();
        while (json.next()) {
            String name = "";
            // A collected-on-behalf record always ends with "(代收款)". It starts from the status
            // name, and with dividend_status 2 it is rebuilt below.
            if (json.getInt("is_collect_money") == 1) {
                name = json.getString("dividend_status_name") + "(代收款)";
                if (json.getInt("dividend_status") == 2) {
                    // A pay_type of "3" reads "现金"; any other value reads "二维码". For example,
                    // pay_type "3" with status name S gives "现金收款-S(代收款)".
                    name = String.format("%s收款-%s(代收款)", "3".equals(json.getString("pay_type")) ? "现金" : "二维码", json.getString("dividend_status_name"));
                }
            } else if (json.getInt("dividend_status") == 2) {
                // When dividend_status is 2 and user_type is 1, the text uses the user-type name,
                // for example "U付款-S". Other user types get the cash/QR form without the collected
                // suffix.
                if (json.getInt("user_type") == 1) {
                    name = String.format("%s付款-%s", json.getString("user_type_name"), json.getString("dividend_status_name"));
                } else {
                    name = String.format("%s收款-%s", "3".equals(json.getString("pay_type")) ? "现金" : "二维码", json.getString("dividend_status_name"));
                }
            } else {
                // Every other status shows just the status name from the server.
                name = json.getString("dividend_status_name");
            }
            json.put("yn_pay_status", name);
            list.add(json.toString());
        }
        return list;
    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return super.isOnInterceptHttpInfo() == false;
    }
}
