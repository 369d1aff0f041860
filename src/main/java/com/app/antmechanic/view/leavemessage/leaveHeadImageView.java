/*
 * Picks a head icon for a message author. Each of the first two icons is chosen by either a
 * user-type label or its numeric code ("技工" or "1", "商家" or "2"), and any other value gets the
 * third icon.
 */
package com.app.antmechanic.view.leavemessage;

import android.content.Context;
import android.util.AttributeSet;

import com.app.antmechanic.R;
import com.yn.framework.review.YNImageView;

public class leaveHeadImageView extends YNImageView {
    public leaveHeadImageView(Context context) {
        super(context);
    }

    public leaveHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setImageData(String data) {
        // Any unmatched string, such as "3" or an empty string, falls through to the default icon.
        switch (data){
            case "技工":
            case "1":
                setImageResource(R.drawable.ant_ji_head);
                break;
            case "商家":
            case "2":
                setImageResource(R.drawable.ant_ji_con);
                break;
            default:
                setImageResource(R.drawable.ant_ji_service);
                 break;
        }
    }
}
