package com.app.antmechanic;

import android.content.Intent;

import com.app.antmechanic.activity.order.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class I7Scratch {
    @Test
    public void auto() throws Exception {
        Host h = new Host(new String(Files.readAllBytes(Paths.get("stubs/sample.json")), "UTF-8"));
        Intent i = new Intent();
        i.putExtra("orderId", "100702");
        i.putExtra("auto", 1);
        i.putExtra("autoType", 17);
        h.start(OrderDetailActivity.class, i);
        OrderDetailActivity a = (OrderDetailActivity) h.mStack.get(0).get();
        System.out.println("AUTO " + a.getIntent().getIntExtra("auto", 9) + " " + a.getAutoType() + " " + a.findViewById(R.id.autoButton) + " " + ((android.widget.TextView) a.findViewById(R.id.autoButton)).getText() + " " + a.findViewById(R.id.autoButton).hasOnClickListeners());
        System.out.println("TOP " + h.top().getClass().getSimpleName() + " " + h.texts());
        h.stop();
    }
}
