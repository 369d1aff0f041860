/*
 * Builds a top bar entirely in code from three TextViews laid out in a row: a back glyph, a title
 * that takes the leftover width, and a right label. Both click handlers look up the hosting
 * Activity through FloatWindow.getActivity when the tap happens, so the bar keeps no activity
 * reference. The ynTitle and ynRightText attributes are read once, in the constructor. After that
 * only the title can change, through setTitle, and setValueView adds status-bar padding on top.
 */
package com.yn.framework.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yn.framework.R;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

/**
 * Top bar: a back arrow that finishes the activity, the title, and a right button (shown when
 * ynRightText is set) whose click goes to YNCommonActivity.onRightButtonClick.
 */
public class TopBarView extends LinearLayout {

    /**
     * Kept as a field so that setTitle can replace the text after construction.
     */
    private TextView mTitleView;
    /**
     * The right label's text and visibility are set only in the constructor.
     */
    private TextView mRightView;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sets a 48 dp minimum height, converted to pixels by SystemUtil.dipTOpx; the 12 dp side
        // padding on the next line goes through the same conversion.
        setMinimumHeight(SystemUtil.dipTOpx(48));
        int pad = SystemUtil.dipTOpx(12);
        TextView back = new TextView(context);
        back.setText("‹");
        back.setTextSize(26);
        back.setPadding(pad, 0, pad, 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is resolved from the context at click time; when that lookup yields
                // null, the tap does nothing.
                Activity activity = FloatWindow.getActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        mTitleView = new TextView(context);
        mTitleView.setTextSize(18);
        mTitleView.setTextColor(0xff343c49);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mRightView = new TextView(context);
        mRightView.setTextSize(15);
        mRightView.setPadding(pad, 0, pad, 0);
        mRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = FloatWindow.getActivity(getContext());
                // instanceof is also false for null, so the tap is ignored unless the activity is
                // a YNCommonActivity.
                if (activity instanceof YNCommonActivity) {
                    ((YNCommonActivity) activity).onRightButtonClick(v);
                }
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // A width of 0 with weight 1 gives the title all the space the two wrap-content side views
        // leave. Its centred gravity therefore centres the text between them, not across the whole
        // bar.
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        String title = null;
        String right = null;
        // attrs is null when the bar is built from code, because the one-argument constructor
        // passes null; title and right then stay null.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBarView);
            title = a.getString(R.styleable.TopBarView_ynTitle);
            right = a.getString(R.styleable.TopBarView_ynRightText);
            // The TypedArray is returned to its pool here and must not be read afterwards.
            a.recycle();
        }
        setTitle(title);
        mRightView.setText(StringUtil.getString(right));
        // Visibility is decided from the raw attribute value, so an absent or empty ynRightText
        // makes the label GONE and it takes no width in the row.
        mRightView.setVisibility(StringUtil.isEmpty(right) ? GONE : VISIBLE);
        mRightView.setGravity(Gravity.CENTER);
    }

    public void setTitle(int res) {
        // Resolves the string resource through the view's context, then follows the same path as
        // the String overload.
        setTitle(getContext().getString(res));
    }

    public void setTitle(String title) {
        mTitleView.setText(StringUtil.getString(title));
    }

    /**
     * Moves the bar's content below a translucent status bar.
     */
    public void setValueView() {
        // Only the top padding is replaced, by the status bar height truncated to int; the other
        // sides keep their padding. Repeated calls set the same value rather than adding to it.
        setPadding(getPaddingLeft(), (int) SystemUtil.getStatusHeight(), getPaddingRight(), getPaddingBottom());
    }
}
