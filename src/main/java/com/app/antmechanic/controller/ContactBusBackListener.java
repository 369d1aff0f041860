/*
 * Dials the merchant when an order button is clicked, by calling the controller's callContactBus,
 * then returns the negation of the base listener's click result.
 */
package com.app.antmechanic.controller;

import android.view.View;

import com.yn.framework.review.manager.OnYNBackListener;

class ContactBusBackListener extends OnYNBackListener {
    final OrderDetailNewController controller;

    ContactBusBackListener(OrderDetailNewController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onItemClick(View v, int type, Object data) {
        controller.callContactBus();
        return !super.onItemClick(v, type, data);
    }
}
