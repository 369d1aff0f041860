/*
 * Builds and sends form POSTs described by string-array resources. read parses a descriptor,
 * fields pairs its params with the caller's values and adds the stored token, and send posts them
 * on a new thread. send then parses the {"code","msg","data"} reply and hands either the data or
 * an error message back on the main thread. post and upload share the private request helper,
 * which writes a fixed-length body and reads the reply text, and getUrl resolves relative paths
 * against BuildConfig.getHost(0).
 */
package com.yn.framework.http;

import android.os.Handler;
import android.os.Looper;

import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests described by string arrays ("url:", "params:", "success:", "error:", "activity:",
 * "request:" entries), sent as form POSTs to host 0. Replies are {"code","msg","data"}.
 */
public class HttpClient {

    /**
     * send calls both methods on the main thread; onSuccess gets the reply's data as text, and
     * onError gets the message that was also shown as a toast.
     */
    public interface Callback {
        void onSuccess(String data);

        void onError(String msg);
    }

    /**
     * One request descriptor.
     */
    public static class Request {
        public String url = "";
        public String[] params = new String[0];
        /**
         * Default handler names, used when the array has no "success:" or "error:" entry.
         */
        public String success = "onSuccess";
        public String error = "onError";
        public String activity;
        /**
         * -1 means no request code; YJNView then starts the screen with startActivity instead of
         * startActivityForResult.
         */
        public int requestCode = -1;
    }

    /**
     * Each item is split at its first colon, so "url:a:b" gives the url "a:b". Items without a
     * colon and unknown names are ignored, and a later entry with the same name overrides an
     * earlier one.
     */
    public static Request read(int arrayRes) {
        Request request = new Request();
        for (String item : ContextManager.getArrayString(arrayRes)) {
            int index = item.indexOf(':');
            if (index < 0) {
                continue;
            }
            String name = item.substring(0, index).trim();
            String value = item.substring(index + 1).trim();
            switch (name) {
                case "url":
                    request.url = value;
                    break;
                case "params":
                    // Commas with surrounding spaces separate the names, so "id , name" becomes
                    // ["id","name"]; an empty value yields no params rather than one empty name.
                    request.params = value.length() == 0 ? new String[0] : value.split("\\s*,\\s*");
                    break;
                case "success":
                    request.success = value;
                    break;
                case "error":
                    request.error = value;
                    break;
                case "activity":
                    request.activity = value;
                    break;
                case "request":
                    request.requestCode = StringUtil.parseInt(value);
                    break;
            }
        }
        return request;
    }

    /**
     * The request's fields: params paired with values by index (missing values are ""), plus the
     * token.
     */
    public static Map<String, String> fields(Request request, String[] values) {
        // LinkedHashMap keeps params in declaration order, so the encoded body follows it; a
        // duplicate param name keeps its first position but takes the later value.
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i < request.params.length; i++) {
            fields.put(request.params[i], values != null && i < values.length && values[i] != null ? values[i] : "");
        }
        // A "token" listed among the params wins over the stored one, even when its value is "".
        if (!fields.containsKey("token")) {
            fields.put("token", UserSharePreferences.getToken());
        }
        return fields;
    }

    public static void send(int arrayRes, String[] values, Callback callback) {
        send(read(arrayRes), values, callback);
    }

    /**
     * Sends on a background thread; the callback runs on the main thread. A failure shows its msg
     * as a toast.
     */
    public static void send(final Request request, String[] values, final Callback callback) {
        // Fields are built on the calling thread, so the token is read before the background
        // thread starts.
        final Map<String, String> fields = fields(request, values);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data = null;
                String msg;
                try {
                    JSONObject reply = new JSONObject(post(request.url, fields));
                    // Only code 200 counts as success; a missing code defaults to -1 and falls
                    // into the error branch, which uses the reply's msg or a fixed fallback text.
                    if (reply.optInt("code", -1) == 200) {
                        Object value = reply.opt("data");
                        // A missing or JSON-null data becomes "", and objects or arrays are passed
                        // on as JSON text, e.g. {"data":{"id":3}} gives "{\"id\":3}".
                        data = value == null || value == JSONObject.NULL ? "" : value.toString();
                        msg = null;
                    } else {
                        msg = reply.optString("msg", "请求失败");
                    }
                } catch (Exception e) {
                    // Any exception, including a reply that is not JSON, becomes the fixed
                    // network-error message.
                    msg = "网络异常，请稍后再试";
                }
                // These are copied into finals so the main-thread Runnable can capture them; error
                // == null marks success.
                final String result = data;
                final String error = msg;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        } else {
                            // The toast is shown even when there is no callback.
                            ToastUtil.showNormalMessage(error);
                            if (callback != null) {
                                callback.onError(error);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Absolute http or https urls pass through unchanged. Otherwise one leading slash is dropped
     * and the path is appended to BuildConfig.getHost(0), e.g. "/user/info" becomes host +
     * "user/info".
     */
    public static String getUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return BuildConfig.getHost(0) + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * Form-encoded POST to host 0 + url; returns the reply text.
     */
    public static String post(String url, Map<String, String> fields) throws IOException {
        byte[] body = encode(fields).getBytes("UTF-8");
        return request(getUrl(url), body, "application/x-www-form-urlencoded; charset=UTF-8");
    }

    /**
     * Uploads a file: the POST body is the file's bytes, the fields (name, value pairs) go in the
     * query string with the token. Returns the reply text. Call it off the main thread.
     */
    public static String upload(String url, File file, String... fields) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        if (!map.containsKey("token")) {
            map.put("token", UserSharePreferences.getToken());
        }
        String full = getUrl(url);
        // The fields are joined with & when the url already has a query, otherwise with ?. The
        // body is the whole file read into memory.
        full += (full.contains("?") ? "&" : "?") + encode(map);
        return request(full, readAll(new FileInputStream(file)), "application/octet-stream");
    }

    private static String request(String url, byte[] body, String type) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            // Fixed-length mode sends Content-Length up front and streams the body instead of
            // buffering it again.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // A status of 400 or above reads the error stream, so the server's error body is still
            // returned as text. No status is rejected here; send relies on the JSON code instead.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return in == null ? "" : new String(readAll(in), "UTF-8");
        } finally {
            // disconnect runs even when writing or reading fails.
            connection.disconnect();
        }
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined with &, after StringUtil.getString is
     * applied to each value; e.g. {a: "x y"} becomes "a=x+y".
     */
    private static String encode(Map<String, String> fields) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(StringUtil.getString(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Reads to the end of the stream in 8 KB chunks and closes the stream even when a read throws.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
