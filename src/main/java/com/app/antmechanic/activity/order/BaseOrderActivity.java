package com.app.antmechanic.activity.order;

import com.yn.framework.activity.YNCommonActivity;

/**
 * Base of the order screens; YNCommonActivity supplies what they use.
 */
public abstract class BaseOrderActivity extends YNCommonActivity {
}
