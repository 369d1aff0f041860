/*
 * Picker screen: open passes the caller's request code and carries a title, a string-array
 * resource id and a caller's type, all as string extras. setViewData inflates one item row per
 * array entry into R.id.list. A tap on a row finishes with RESULT_OK, returning the row text as
 * "item" and the type echoed back as a String.
 */
package com.app.antmechanic.activity.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.Screens;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.system.StringUtil;

/**
 * Lists the labels of a string array; the pick comes back as extra "item" with "type".
 */
public class WorkSelectTypeActivity extends YNCommonActivity {

    public static void open(Context context, String title, int arrayRes, int requestCode, int type) {
        Screens.open(context, WorkSelectTypeActivity.class, requestCode, "title", title,
                "array", String.valueOf(arrayRes), "type", String.valueOf(type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_work_select_type);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarController.setViewData(getIntentString("title"));
        LinearLayout list = (LinearLayout) findViewById(R.id.list);
        // The resource id arrives as a string, so it is parsed back to an int before the array is
        // looked up.
        for (String item : getResources().getStringArray(StringUtil.parseInt(getIntentString("array")))) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.activity_work_select_type_item, list, false);
            textView.setText(item);
            textView.setOnClickListener(this);
            list.addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only direct children of R.id.list are item rows; any other click is left to the
        // superclass handler called above.
        if (v.getParent() == findViewById(R.id.list)) {
            Intent intent = new Intent();
            intent.putExtra("item", ((TextView) v).getText().toString());
            // type was stored with String.valueOf, so the caller reads it back as a string extra,
            // not an int.
            intent.putExtra("type", getIntentString("type"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
