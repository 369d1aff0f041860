/*
 * Renders a list without an adapter or view recycling: every data change removes the previously
 * inflated rows and inflates a fresh row view for each element. setData turns reply text into a
 * list of row JSON strings, through onHttpInfo when a subclass intercepts and getRows otherwise.
 * It then calls notifyDataSetChanged, which inserts the rows between the head and foot views made
 * in the constructor and binds each one through setViewData. sendHttp and reSendHttp fetch data
 * with YJNView's request settings and feed a successful reply into setData. The row click handler
 * reads mRows and the listener from YJNView at tap time.
 */
package com.yn.framework.review;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yn.framework.R;
import com.yn.framework.data.JSON;
import com.yn.framework.http.HttpClient;
import com.yn.framework.review.manager.OnBackListener;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list laid out as plain children: head view (ynHead), one row per data element
 * (ynItem), foot view (ynFoot). Rows come from a JSON array, or an object's "list", or from
 * onHttpInfo when isOnInterceptHttpInfo() is true. A row tap calls the OnBackListener's
 * onItemClick(row, position, row JSON).
 */
public class YNListView extends LinearLayout implements YNBindView {

    /**
     * Row view holder, kept as the row's tag.
     */
    public static class Model {
        private SparseArray<View> mViews = new SparseArray<>();

        public View getView(View row, int id) {
            // A lookup that found nothing is stored as null, so the same id is searched again on
            // the next call.
            View view = mViews.get(id);
            if (view == null) {
                view = row.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }
    }

    private YJNView mYJNView;
    private int mItemRes;
    private View mHeadView;
    private View mFootView;
    /**
     * Row JSON texts, one per row view; replaced by setData and never null after it.
     */
    private List<String> mRows = new ArrayList<>();
    /**
     * Only the rows this view inflated, so a rebuild can remove them and leave head and foot in
     * place.
     */
    private List<View> mRowViews = new ArrayList<>();

    public YNListView(Context context) {
        this(context, null);
    }

    public YNListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mYJNView = new YJNView(this, attrs, false);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YNView);
            mItemRes = a.getResourceId(R.styleable.YNView_ynItem, 0);
            int head = a.getResourceId(R.styleable.YNView_ynHead, 0);
            int foot = a.getResourceId(R.styleable.YNView_ynFoot, 0);
            a.recycle();
            LayoutInflater inflater = LayoutInflater.from(context);
            if (head != 0) {
                // Inflated against this view for its layout params but attached by addView. The
                // foot is added after the head, so with no rows the children are head then foot.
                mHeadView = inflater.inflate(head, this, false);
                addView(mHeadView);
            }
            if (foot != 0) {
                mFootView = inflater.inflate(foot, this, false);
                addView(mFootView);
            }
        }
    }

    public View getHeadView() {
        return mHeadView;
    }

    public View getFootView() {
        return mFootView;
    }

    @Override
    public void setData(String value) {
        mRows = isOnInterceptHttpInfo() ? onHttpInfo(value) : getRows(value);
        // A subclass's onHttpInfo may return null; swapping in an empty list keeps getSize and the
        // rebuild from failing.
        if (mRows == null) {
            mRows = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Row JSON texts of a reply; subclasses normalise them when isOnInterceptHttpInfo() is true.
     */
    protected List<String> onHttpInfo(String info) {
        return getRows(info);
    }

    protected boolean isOnInterceptHttpInfo() {
        return false;
    }

    private static List<String> getRows(String value) {
        List<String> rows = new ArrayList<>();
        JSONArray array = new JSON(value).getArray("list");
        // A reply whose text starts with "[" is wrapped as {"list": ...}, so a bare array and an
        // object's "list" are read the same way.
        if (value != null && value.trim().startsWith("[")) {
            array = new JSON("{\"list\":" + value + "}").getArray("list");
        }
        for (int i = 0; i < array.length(); i++) {
            // Each element is kept as its own text: an object element becomes its JSON text, and
            // the number 5 becomes "5".
            rows.add(String.valueOf(array.opt(i)));
        }
        return rows;
    }

    public int getSize() {
        return mRows.size();
    }

    /**
     * Rebuilds the rows from the current data.
     */
    public void notifyDataSetChanged() {
        for (View row : mRowViews) {
            removeView(row);
        }
        mRowViews.clear();
        // Without an ynItem layout no rows are built, although the old rows have already been
        // removed.
        if (mItemRes == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Rows go after the head view when there is one. With a head and three rows, the rows take
        // child indexes 1, 2 and 3 and the foot moves to 4.
        int start = mHeadView == null ? 0 : 1;
        for (int i = 0; i < mRows.size(); i++) {
            final int position = i;
            final View row = inflater.inflate(mItemRes, this, false);
            // A fresh holder per row, so child lookups on that row are cached separately from
            // every other row.
            row.setTag(new Model());
            addView(row, start + i);
            mRowViews.add(row);
            setViewData(row, i, mRows.get(i));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnBackListener listener = mYJNView.getOnBackListener();
                    // The listener is read at tap time, so one set after the rows were built still
                    // gets taps. The size check keeps a tap from indexing past the current rows,
                    // and the listener's return value is ignored.
                    if (listener != null && position < mRows.size()) {
                        listener.onItemClick(row, position, new JSON(mRows.get(position)));
                    }
                }
            });
        }
    }

    /**
     * Binds one row; data is the row's JSON text.
     */
    public void setViewData(View row, int position, String data) {
        // A row whose root is itself bindable takes the whole row text. Otherwise the row's
        // children are bound from the parsed JSON, and any other view gets no data.
        if (row instanceof YNBindView) {
            ((YNBindView) row).setData(data);
        } else if (row instanceof android.view.ViewGroup) {
            YNBinder.bindChildren((android.view.ViewGroup) row, new JSON(data));
        }
    }

    public void setOnBackListener(OnBackListener listener) {
        mYJNView.setOnBackListener(listener);
    }

    public void setHttpId(int httpId) {
        mYJNView.setHttpId(httpId);
    }

    /**
     * Loads the ynHttpId request with these values and shows its reply.
     */
    public void sendHttp(String... values) {
        reSendHttp(values, null);
    }

    /**
     * Sends the last request again; done runs when the reply (or error) has been handled.
     */
    public void reSendHttp(Runnable done) {
        String[] values = mYJNView.getLastValues();
        // With no earlier request values an empty array is sent.
        reSendHttp(values == null ? new String[0] : values, done);
    }

    private void reSendHttp(String[] values, final Runnable done) {
        // With no request id nothing is sent, but done still runs so a caller waiting on it always
        // finishes.
        if (mYJNView.getHttpId() == 0) {
            if (done != null) {
                done.run();
            }
            return;
        }
        mYJNView.sendHttp(values, new HttpClient.Callback() {
            @Override
            public void onSuccess(String data) {
                setData(data);
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onError(String msg) {
                // An error keeps the rows already shown.
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    @Override
    public YJNView getYJNView() {
        return mYJNView;
    }
}
