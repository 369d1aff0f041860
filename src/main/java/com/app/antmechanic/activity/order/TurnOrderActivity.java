package com.app.antmechanic.activity.order;

import com.app.antmechanic.R;

/**
 * 申请转单 for the order of extra "orderId" (array ant_activity_turn_order).
 */
public class TurnOrderActivity extends SingleBackActivity {

    public TurnOrderActivity() {
        mName = "转单";
        mKey = "orderId";
        mHttpId = R.array.ant_http_turn_order;
    }
}
