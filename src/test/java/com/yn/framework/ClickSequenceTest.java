package com.yn.framework;

import android.app.Activity;
import android.view.View;

import com.app.antmechanic.R;
import com.sun.net.httpserver.HttpServer;
import com.yn.framework.http.HttpClient;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClickSequenceTest {

    private HttpServer mServer;
    /**
     * Copy-on-write lists, because the server thread and the callbacks append while the test
     * thread reads.
     */
    private final List<String> mRequests = new CopyOnWriteArrayList<>();
    private final List<String> mLog = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the server thread sees the reply the test set before clicking.
     */
    private volatile String mReply;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back for yn.host.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            byte[] body = HttpClient.readAll(exchange.getRequestBody());
            mRequests.add(exchange.getRequestURI().getPath() + "?" + new String(body, StandardCharsets.UTF_8));
            byte[] out = mReply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        mServer.start();
        // The requests are expected to go to this base URL. stopServer clears the property so it
        // does not leak into other tests.
        System.setProperty("yn.host", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        mServer.stop(0);
        System.clearProperty("yn.host");
    }

    /**
     * Polls up to 250 times at 20 ms each (about 5 s), idling the main looper each round so posted
     * callbacks run. On timeout it returns quietly, and the next assertion reports the failure.
     */
    private void waitFor(String entry) throws InterruptedException {
        for (int i = 0; i < 250 && !mLog.contains(entry); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * With a null titleAndMsg no dialog is shown, and the failure test's click goes straight on to
     * values and the send.
     */
    private YNTextView clickView(final Object[] titleAndMsg) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YNTextView view = new YNTextView(activity);
        view.setHttpId(R.array.ant_http_cancel_hang);
        view.setOnClick(1);
        view.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int position, Object data) {
                mLog.add("item");
                return super.onItemClick(v, position, data);
            }

            @Override
            public boolean checkParams() {
                mLog.add("check");
                return super.checkParams();
            }

            @Override
            public Object[] getTitleAndMsgValue() {
                mLog.add("confirm");
                return titleAndMsg;
            }

            @Override
            public String[] getHttpValue() {
                mLog.add("values");
                // 42 is sent as the request value and is found as "=42" in the recorded body.
                return new String[]{"42"};
            }

            @Override
            public void onHttpSuccess(View v, int id, Object data) {
                mLog.add("success " + data);
            }
        });
        return view;
    }

    @Test
    public void clickChecksConfirmsSendsAndReportsSuccess() throws Exception {
        mReply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"done\":1}}";
        clickView(new String[]{"提示", "确定撤销？"}).performClick();
        // Before the dialog is confirmed only the first three hooks have run; the values are read
        // after 确定.
        assertEquals("[item, check, confirm]", mLog.toString());
        RemindAlertDialogTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor("success {\"done\":1}");
        assertEquals("[item, check, confirm, values, success {\"done\":1}]", mLog.toString());
        assertTrue(mRequests.get(0), mRequests.get(0).startsWith("/api/ant_http_cancel_hang?"));
        assertTrue(mRequests.get(0), mRequests.get(0).contains("=42"));
    }

    @Test
    public void failureShowsTheMessageAndSkipsSuccess() throws Exception {
        mReply = "{\"code\":500,\"msg\":\"订单不存在\",\"data\":null}";
        clickView(null).performClick();
        // Same 5 s poll as waitFor, but it waits for the toast, since a failure logs nothing.
        for (int i = 0; i < 250 && !"订单不存在".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        // Code 500 toasts the server message, and onHttpSuccess is not called.
        assertEquals("[item, check, confirm, values]", mLog.toString());
    }

    /**
     * Receiver whose onSuccess is called by the name read from the request definition.
     */
    public static class Target {
        final List<String> log;

        Target(List<String> log) {
            this.log = log;
        }

        public void onSuccess(String data) {
            log.add("onSuccess " + data);
        }
    }

    @Test
    public void controllerCallsTheSuccessMethodByName() throws Exception {
        // The array resource holds the request definition, including its url and the name of the
        // success method.
        HttpClient.Request request = HttpClient.read(R.array.ant_http_cancel_hang);
        assertEquals("api/ant_http_cancel_hang", request.url);
        assertEquals("onSuccess", request.success);
        mReply = "{\"code\":200,\"data\":[1,2]}";
        new YNController(new Target(mLog), null).sendMessage(R.array.ant_http_cancel_hang, new String[]{"7"});
        // The data [1,2] reaches onSuccess as its JSON text.
        waitFor("onSuccess [1,2]");
        assertEquals("[onSuccess [1,2]]", mLog.toString());
    }
}
