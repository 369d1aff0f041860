/*
 * Turns a message-list HTTP response into one JSON string per list row, keeping the server's
 * record order. Each record's "images" array is copied out into the keys img1, img2 and img3. A
 * user_info label is also set from the record's user_type.
 */
package com.app.antmechanic.view.leavemessage;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LevelMessageListView extends YNListView {
    public LevelMessageListView(Context context) {
        super(context);
    }

    public LevelMessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<String> onHttpInfo(String info) {
        List<String> list = new ArrayList<>();
        JSON json = new JSON(info);
        // Each pass handles one record. Keys are added through json, and json.toString() is then
        // stored as that record's row.
        while (json.next()) {
            JSONArray jsonArray=json.getArray("images");
            // Image i goes under the key "img" + (i + 1). For example, two images fill img1 and
            // img2.
            for(int i=0;i<jsonArray.length();i++){
                try {
                    json.put("img"+(i+1),jsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Pads the keys up to img3 with empty strings, so with two images only img3 is set to
            // "". An array of three or more images adds no padding.
            for(int i=jsonArray.length();i<3;i++){
                json.put("img"+(i+1),"");
            }

            // "技工" keeps user_info as the record sent it. "商家" sets it to "商家". Every other
            // user_type sets it to "客服".
            switch (json.getString("user_type")){
                case "技工":
                    break;
                case "商家":
                    json.put("user_info","商家");
                    break;
                default:json.put("user_info","客服");
                    break;
            }
            list.add(json.toString());
        }
        return list;
    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return super.isOnInterceptHttpInfo() == false;
    }
}
