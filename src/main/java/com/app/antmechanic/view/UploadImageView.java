package com.app.antmechanic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.antmechanic.util.image.UploadImage;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.review.YNImageView;
import com.yn.framework.system.StringUtil;

/**
 * One photo slot. It shows an image from a URL (setUrl) or a picked file that it uploads itself
 * (setFile). A picked photo has a delete mark until closeDelete; a failed upload is retried by
 * tapping the slot.
 */
public class UploadImageView extends FrameLayout {

    public static final int STATUS_NONE = -1;
    public static final int STATUS_UPLOADING = 0;
    public static final int STATUS_OK = 1;
    public static final int STATUS_FAIL = 2;

    private YNImageView mImageView;
    private TextView mDeleteView;
    private TextView mStatusView;
    private int mStatus = STATUS_NONE;
    private String mUrl = "";
    private String mFile;
    private String[] mUploadValues;
    private boolean mIsReadOnly = false;
    private OnClickListener mOnDeleteListener;

    public UploadImageView(Context context) {
        super(context);
        init();
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * An empty slot stays hidden until it gets a picture.
     */
    private void init() {
        setVisibility(GONE);
        mImageView = new YNImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStatusView = new TextView(getContext());
        mStatusView.setGravity(Gravity.CENTER);
        mStatusView.setTextColor(0xffffffff);
        mStatusView.setBackgroundColor(0x88000000);
        mStatusView.setVisibility(GONE);
        addView(mStatusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDeleteView = new TextView(getContext());
        mDeleteView.setText("×");
        mDeleteView.setGravity(Gravity.CENTER);
        mDeleteView.setTextColor(0xffffffff);
        mDeleteView.setBackgroundColor(0xaa000000);
        mDeleteView.setVisibility(GONE);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(mDeleteView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        mDeleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                if (mOnDeleteListener != null) {
                    mOnDeleteListener.onClick(UploadImageView.this);
                }
            }
        });
        mStatusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStatus == STATUS_FAIL) {
                    upload();
                }
            }
        });
    }

    /**
     * An image already on the server, without a delete mark. An empty url clears the slot.
     */
    public void setUrl(String url, int width, int height) {
        if (StringUtil.isEmpty(url)) {
            clear();
            return;
        }
        mFile = null;
        mUrl = url;
        mStatus = STATUS_OK;
        mStatusView.setVisibility(GONE);
        mDeleteView.setVisibility(GONE);
        mImageView.setImageParams(NetworkPhotoTask.build(url, width, height));
        setVisibility(VISIBLE);
    }

    /**
     * Shows a picked file and uploads it with the upload request's values (e.g. the order id).
     */
    public void setFile(String path, int width, int height, String[] uploadValues) {
        mImageView.setData("");
        mFile = path;
        mUploadValues = uploadValues;
        mUrl = "";
        mIsReadOnly = false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        mImageView.setImageBitmap(bitmap);
        mDeleteView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        upload();
    }

    private void upload() {
        final String file = mFile;
        mStatus = STATUS_UPLOADING;
        mStatusView.setText("上传中...");
        mStatusView.setVisibility(VISIBLE);
        UploadImage.upload(file, mUploadValues, new UploadImage.OnUploadListener() {
            @Override
            public void onUpload(String url) {
                // A slot cleared or given another picture meanwhile ignores the old upload.
                if (file == null || !file.equals(mFile)) {
                    return;
                }
                if (url == null) {
                    mStatus = STATUS_FAIL;
                    mStatusView.setText("上传失败\n点击重试");
                } else {
                    mStatus = STATUS_OK;
                    mUrl = url;
                    mStatusView.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Hides the delete mark for good: the photo is submitted and read-only now.
     */
    public void closeDelete() {
        mIsReadOnly = true;
        mDeleteView.setVisibility(GONE);
    }

    /**
     * Empties the slot and hides it.
     */
    public void clear() {
        mFile = null;
        mUrl = "";
        mStatus = STATUS_NONE;
        mIsReadOnly = false;
        mImageView.setData("");
        mStatusView.setVisibility(GONE);
        mDeleteView.setVisibility(GONE);
        setVisibility(GONE);
    }

    /**
     * True for an empty slot that can take a picture.
     */
    public boolean isFree() {
        return mStatus == STATUS_NONE && !mIsReadOnly;
    }

    public void setOnDeleteListener(OnClickListener listener) {
        mOnDeleteListener = listener;
    }

    /**
     * STATUS_UPLOADING, STATUS_FAIL, STATUS_OK, or STATUS_NONE for an empty slot.
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * The uploaded image's address, "" while there is none.
     */
    public String getUrl() {
        return mUrl;
    }
}
