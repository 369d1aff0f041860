/*
 * Base class for activities: it sets a layout, builds the top bar controller and then fills bound
 * views anywhere in the window from network replies. Subclasses must call onCreate(Bundle, int)
 * from their own onCreate, because setup and the first requests happen there. Later resumes send
 * the requests again unless isHttpResume returns false. It also offers view helpers, one shared
 * progress dialog that closes as requests end, reminder boxes, and camera or album picking that
 * copies the picture into a cache file and passes its path to selectImagePath.
 */
package com.yn.framework.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;

import com.yn.framework.R;
import com.yn.framework.http.HttpClient;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNBinder;
import com.yn.framework.system.ContextManager;
import com.yn.framework.view.TopBarController;
import com.yn.framework.view.TopBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Activity base: onCreate(Bundle, layout) sets the layout, then initView, initData, setViewData,
 * then sends the requests of the views in getHttpId(). Each reply goes through
 * onHttpDetailSuccess and its return value is bound into the view.
 */
public class YNCommonActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Request codes of the two image pickers; onActivityResult matches them to tell the results
     * apart, so a subclass using the same codes for its own requests would be treated as an image
     * result.
     */
    private static final int REQUEST_CAMERA = 0x5A01;
    private static final int REQUEST_ALBUM = 0x5A02;

    protected TopBarView mBarView;
    protected TopBarController mBarController;
    private Handler mMainHandler;
    private boolean mIsFirstResume = true;
    /**
     * Created on the first showProgressDialog and reused afterwards.
     */
    private Dialog mProgressDialog;
    /**
     * Set by startImageFromCamera and read when the camera result comes back.
     */
    private File mCameraFile;

    protected void onCreate(Bundle savedInstanceState, int layoutRes) {
        super.onCreate(savedInstanceState);
        ContextManager.init(this);
        setContentView(layoutRes);
        // mBarView stays null when the layout has no TopBarView with id topBar, and the controller
        // is then built with null.
        View bar = findViewById(R.id.topBar);
        if (bar instanceof TopBarView) {
            mBarView = (TopBarView) bar;
        }
        mBarController = new TopBarController(this, mBarView);
        initView();
        initData();
        setViewData();
        // Requests go out after the three hooks, so getHttpId and getHttpValue can use data set up
        // in initData.
        sendHttp();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void setViewData() {
    }

    protected int[] getHttpId() {
        return null;
    }

    protected String[][] getHttpValue() {
        return null;
    }

    /**
     * Gets each reply's data; the returned value is bound into the view.
     */
    public Object onHttpDetailSuccess(Object result, View view) {
        return result;
    }

    /**
     * Sends the requests of the views in getHttpId() again.
     */
    public void sendHttp() {
        // Searching the decor view covers the whole window, so the ids may sit in the top bar or
        // in the content.
        ScreenHttp.send(getWindow().getDecorView(), getHttpId(), getHttpValue(), new ScreenHttp.Hook() {
            @Override
            public void onSuccess(View view, String data) {
                // Replies that arrive while the activity is finishing are not bound, but onDone
                // still runs and closes the dialog.
                if (isFinishing()) {
                    return;
                }
                // A subclass can rewrite the reply; returning null skips binding, and any other
                // object is bound through its toString.
                Object result = onHttpDetailSuccess(data, view);
                if (result != null) {
                    YNBinder.setData(view, result.toString());
                }
            }

            @Override
            public void onDone() {
                // Runs after every success or error; with several requests, the first one to
                // finish closes the dialog.
                closeProgressDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, which has already sent the requests, so it is skipped
        // to avoid sending them twice.
        if (mIsFirstResume) {
            mIsFirstResume = false;
            return;
        }
        if (isHttpResume()) {
            sendHttp();
        } else {
            notRunStartResume();
        }
    }

    /**
     * Whether a later resume sends the requests again; when false notRunStartResume runs instead.
     */
    protected boolean isHttpResume() {
        return true;
    }

    protected void notRunStartResume() {
    }

    public void onRightButtonClick(View view) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Whether the window draws under a translucent status bar.
     */
    public boolean isStatusBar() {
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public String getIntentString(String key) {
        Bundle extras = getIntent().getExtras();
        // Any extra type is turned into text with toString; a missing key or no extras at all
        // gives an empty string, never null.
        Object value = extras == null ? null : extras.get(key);
        return value == null ? "" : value.toString();
    }

    public void openNewActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openNewActivity(Class<?> cls, String key, String value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void openNewActivityForResult(Class<?> cls, int requestCode, String key, String value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivityForResult(intent, requestCode);
    }

    public Handler getMainHandler() {
        // Created on first use and bound to the main looper, so posted tasks run on the UI thread.
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    public void setViewVisible(int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setViewGone(int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void setClickListeners(View[] views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void setClickListeners(int[] ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("加载中...");
            // The dialog can still be closed with the back key, but not by touching outside it.
            dialog.setCanceledOnTouchOutside(false);
            mProgressDialog = dialog;
        }
        // Showing a dialog for a finishing activity can throw a window error, so it is only shown
        // while the activity is still alive.
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void closeProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A reminder box; its buttons go to onRemindItemClick(which, id), then button 1 to
     * onRemindBoxLeftButtonClick(id) and button 2 to onRemindBoxRightButtonClick(id).
     */
    public void showRemindBox(String[] buttons, String message, String title, final int id) {
        new RemindAlertDialog(this).show(buttons, title, message, id, new RemindAlertDialog.OnClickListener() {
            @Override
            public boolean onRemindItemClick(int which, int id) {
                // The subclass's onRemindItemClick runs before the left or right callback, and its
                // result is what the dialog receives; buttons other than 1 and 2 reach only
                // onRemindItemClick.
                boolean keep = YNCommonActivity.this.onRemindItemClick(which, id);
                if (which == 1) {
                    onRemindBoxLeftButtonClick(id);
                } else if (which == 2) {
                    onRemindBoxRightButtonClick(id);
                }
                return keep;
            }
        });
    }

    public boolean onRemindItemClick(int which, int id) {
        return false;
    }

    protected void onRemindBoxLeftButtonClick(int id) {
    }

    protected void onRemindBoxRightButtonClick(int id) {
    }

    private File newImageFile(String prefix) {
        // Prefers the external cache and falls back to the internal one when it is not available;
        // the name is the prefix, the current milliseconds and ".jpg", so successive picks get new
        // files.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Takes a photo into a cache file; its path goes to selectImagePath.
     */
    public void startImageFromCamera() {
        mCameraFile = newImageFile("yn_camera_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // a file Uri may not leave the app: the camera writes through the app's FileProvider
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraFile));
        // Gives the camera app write access to the content Uri of the capture file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showNormalMessage("无法打开相机");
        }
    }

    /**
     * Picks an image; it is copied to a cache file whose path goes to selectImagePath.
     */
    public void startImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showNormalMessage("无法打开相册");
        }
    }

    protected void selectImagePath(String path) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks never reach selectImagePath.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA && mCameraFile != null) {
                // When the capture file is missing or empty, the Bitmap in the result's "data"
                // extra is saved there as JPEG at quality 90; without such a Bitmap nothing is
                // reported.
                if (!mCameraFile.exists() || mCameraFile.length() == 0) {
                    Object thumbnail = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
                    if (!(thumbnail instanceof Bitmap)) {
                        return;
                    }
                    try (FileOutputStream out = new FileOutputStream(mCameraFile)) {
                        ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                }
                selectImagePath(mCameraFile.getAbsolutePath());
            } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
                File file = newImageFile("yn_album_");
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     FileOutputStream out = new FileOutputStream(file)) {
                    // openInputStream may return null; the empty file just created is then left
                    // behind and no path is reported.
                    if (in == null) {
                        return;
                    }
                    out.write(HttpClient.readAll(in));
                }
                selectImagePath(file.getAbsolutePath());
            }
        } catch (Exception e) {
            // Any exception here, including one thrown by selectImagePath, ends in this toast.
            ToastUtil.showNormalMessage("图片读取失败");
        }
    }
}
