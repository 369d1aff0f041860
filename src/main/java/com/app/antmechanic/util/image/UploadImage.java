package com.app.antmechanic.util.image;

import android.os.Handler;
import android.os.Looper;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.http.HttpClient;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.StringUtil;

import java.io.File;

/**
 * Image addresses and uploads. An upload sends the file's bytes with request
 * ant_http_upload_image (its params, e.g. order_id, go in the query string) and gets back
 * {"url": …}.
 */
public class UploadImage {

    public interface OnUploadListener {
        /**
         * url is the uploaded image's full address; null when the upload failed.
         */
        void onUpload(String url);
    }

    /**
     * A stored image name as a full address on host 0; full addresses stay as they are and an
     * empty name gives "".
     */
    public static String getImageUrl(String imageName) {
        if (StringUtil.isEmpty(imageName) || imageName.startsWith("http://") || imageName.startsWith("https://")) {
            return StringUtil.getString(imageName);
        }
        return BuildConfig.getHost(0) + "images/" + imageName;
    }

    /**
     * Uploads path on a background thread; the listener runs on the main thread. values pair with
     * the request's params in order.
     */
    public static void upload(final String path, final String[] values, final OnUploadListener listener) {
        final HttpClient.Request request = HttpClient.read(R.array.ant_http_upload_image);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] fields = new String[request.params.length * 2];
                for (int i = 0; i < request.params.length; i++) {
                    fields[i * 2] = request.params[i];
                    fields[i * 2 + 1] = i < values.length ? values[i] : "";
                }
                String url = null;
                try {
                    JSON reply = new JSON(HttpClient.upload(request.url, new File(path), fields));
                    if (reply.getInt("code") == 200 && !StringUtil.isEmpty(reply.getStrings("data.url"))) {
                        url = getImageUrl(reply.getStrings("data.url"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = url;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpload(result);
                    }
                });
            }
        }).start();
    }
}
