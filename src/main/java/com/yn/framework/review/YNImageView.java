/*
 * Displays a bound value as an image. setData hands the value to setImageData, which picks one of
 * three cases from YJNView's value type and the text itself. A drawable id is set directly. Empty
 * text or the literal "null" clears the image and forgets the pending load. Anything else becomes
 * a NetworkPhotoTask sized to the view's current width and height. setImageParams fetches that
 * task on a new thread and posts the result back to the main looper, where mTask decides whether
 * the bitmap still belongs to this view.
 */
package com.yn.framework.review;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yn.framework.imageLoader.AccessNetwork;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.review.manager.OnBackListener;
import com.yn.framework.system.StringUtil;

/**
 * Shows its ynKey value: an image URL loaded from the network, or a drawable id (ynValueType
 * "drawable").
 */
public class YNImageView extends ImageView implements YNBindView {

    private YJNView mYJNView;
    /**
     * The most recent load. A finished load whose task is no longer this one is dropped, so a late
     * reply cannot overwrite a newer image.
     */
    private NetworkPhotoTask mTask;

    public YNImageView(Context context) {
        this(context, null);
    }

    public YNImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mYJNView = new YJNView(this, attrs, true);
    }

    @Override
    public void setData(String value) {
        setImageData(value);
    }

    protected void setImageData(String data) {
        if ("drawable".equals(mYJNView.getValueType())) {
            int res = StringUtil.parseInt(data);
            // parseInt gives 0 for text that is not a number, so "abc" leaves the current image as
            // it is.
            if (res != 0) {
                setImageResource(res);
            }
        } else if (StringUtil.isEmpty(data) || "null".equals(data)) {
            // Clearing mTask makes any load still running discard its bitmap when it finishes.
            mTask = null;
            setImageDrawable(null);
        } else {
            setImageParams(NetworkPhotoTask.build(data, getWidth(), getHeight()));
        }
    }

    /**
     * Loads the task's image on a background thread and shows it, unless another load started
     * meanwhile.
     */
    public void setImageParams(final NetworkPhotoTask task) {
        mTask = task;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = new AccessNetwork().startLoadImage(task);
                // Views may only be changed on the main thread, so the bitmap is posted there
                // rather than set from the loader thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap from a failed load keeps whatever is already shown.
                        if (mTask == task && bitmap != null) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    public void setOnBackListener(OnBackListener listener) {
        mYJNView.setOnBackListener(listener);
    }

    @Override
    public YJNView getYJNView() {
        return mYJNView;
    }
}
