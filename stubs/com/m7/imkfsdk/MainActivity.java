package com.m7.imkfsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the chat screen of the customer-service SDK (com.m7.imkfsdk), which is not
 * available here. It opens with the technician's name and number and shows them; no chat
 * connection is made.
 */
public class MainActivity extends Activity {

    public static void open(Context context, String name, String number) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("number", number);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线客服");
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        textView.setText("在线客服\n" + getIntent().getStringExtra("name") + "\n" + getIntent().getStringExtra("number"));
        setContentView(textView);
    }
}
