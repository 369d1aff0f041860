/*
 * Test harness that stands in for the device under Robolectric. The constructor starts AntServer
 * with the given JSON and publishes its address in the yn.host system property. mStack holds
 * activity controllers in launch order. start pushes one, and settle runs the main looper, draws
 * frames and calls handOn; handOn turns started intents into new controllers, answers picture
 * requests and pops finished screens with their results. roots, texts, tap and png see only the
 * windows from the top activity's decor view onward. Each test must call stop to shut the server
 * down.
 */
package com.app.antmechanic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import stub.server.AntServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: starts the server replacement, launches activities, hands
 * on the screens they start and the results they return, delivers taps by visible text.
 */
public class Host {

    /**
     * Controllers in launch order, with the top activity last. The list is empty until start is
     * called, and top throws while it is empty.
     */
    public final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final AntServer mServer;

    public Host(String data) {
        // Port 0 lets the server pick a free port; getPort reports the port it actually bound.
        mServer = AntServer.start(0, data);
        // Published with a trailing slash; OwnTabTest rebuilds an expected image URL from this
        // property.
        System.setProperty("yn.host", "http://127.0.0.1:" + mServer.getPort() + "/");
    }

    /** The test data: base.json with these orders, each the template order with the patch's keys. */
    public static JSONObject data(String... orders) throws Exception {
        // base.json is read from the working directory as UTF-8.
        JSONObject base = new JSONObject(new String(Files.readAllBytes(Paths.get("src/test/resources/base.json")), "UTF-8"));
        for (String patch : orders) {
            // Each order starts as a fresh copy of the template, made through a toString round
            // trip, so patches never change the template or each other.
            JSONObject order = new JSONObject(base.getJSONObject("order").toString());
            JSONObject keys = new JSONObject(patch);
            for (Iterator<String> it = keys.keys(); it.hasNext(); ) {
                String key = it.next();
                // put overwrites whole keys, so a nested patch value such as shipping_futile
                // replaces the template's object instead of merging into it.
                order.put(key, keys.get(key));
            }
            base.getJSONArray("orders").put(order);
        }
        return base;
    }

    public void stop() {
        mServer.stop();
    }

    /** A device with GPS on (or off) and, when given, this last known location. */
    public static void device(boolean gps, double longitude, double latitude) {
        // "location" is the name of the location system service.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        // A longitude of 0 means no location: device(true, 0, 0) only turns GPS on and leaves the
        // last known locations unset.
        if (longitude != 0) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLongitude(longitude);
            location.setLatitude(latitude);
            // The same Location, stamped with the current wall time, is given to both the GPS and
            // the network provider.
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
            shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        }
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup drives the new activity through create, start and resume before it is pushed.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        mStack.add(controller);
        // Settles before returning, so by the time this returns the stack may already hold screens
        // the new activity started.
        settle();
        return controller.get();
    }

    public Activity top() {
        return mStack.get(mStack.size() - 1).get();
    }

    /** Runs the main looper until the background requests have answered and nothing is left. */
    public void settle() {
        // quiet counts consecutive rounds found idle; four in a row end the loop, and a hard limit
        // of 400 rounds caps it.
        long quiet = 0;
        for (int i = 0; i < 400 && quiet < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Drawing runs what a frame runs, such as a pager's scroll.
            top().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            // A hand-over resets the count and skips the sleep, so the screen just pushed gets its
            // own rounds to settle.
            if (handOn()) {
                quiet = 0;
                continue;
            }
            try {
                // A real sleep lets background threads, such as the server and the app's workers,
                // make progress; idling the looper only advances main-thread time.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // On interrupt it returns without finishing the settle.
                return;
            }
            // A task due within 600 ms (a delayed click, the latest message) is still waited for.
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            // A next-task time of 0 counts as nothing scheduled. Otherwise, a task due in 500 ms
            // sets soon and blocks quiet; one due in 700 ms is ignored.
            boolean soon = next > 0 && next - SystemClock.uptimeMillis() < 600;
            // A round counts as quiet only when the looper is idle, no task is due soon and no app
            // thread is busy; any other round restarts the count.
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && !soon && !busy() ? quiet + 1 : 0;
        }
    }

    /** Whether a request, an upload or a background task of the app is still running. */
    private static boolean busy() {
        // Scans every live thread's current stack. A frame from any of the listed package
        // prefixes, or from AsyncTask, marks the app as busy.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement element : stack) {
                String name = element.getClassName();
                if (name.startsWith("com.yn.framework.http") || name.startsWith("com.yn.framework.imageLoader")
                        || name.startsWith("com.app.antmechanic.util.image") || name.startsWith("android.os.AsyncTask")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the screen the top activity asked for, or closes a finished one with its result. */
    private boolean handOn() {
        Activity top = top();
        ShadowActivity shadow = shadowOf(top);
        // Both queues are polled, and polling removes the intent from its queue. When the
        // for-result queue has an entry, its intent is the one used.
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        Intent plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent intent = next != null ? next.intent : plain;
        // Intents without a component, such as the album or camera actions, fall through to
        // answerPicture.
        if (intent != null && intent.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // A top that finished while starting the next screen is destroyed and dropped
                // without delivering a result. Otherwise it is paused and stopped but stays below
                // the new screen.
                if (top.isFinishing()) {
                    mStack.remove(mStack.size() - 1).pause().stop().destroy();
                } else {
                    mStack.get(mStack.size() - 1).pause().stop();
                }
                mStack.add(Robolectric.buildActivity(cls, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (next != null && next.requestCode >= 0) {
                // The request code is stored on the new activity's intent, so that the pop below
                // can deliver its result to the caller; negative codes are not stored.
                top().getIntent().putExtra("host.requestCode", next.requestCode);
            }
            return true;
        }
        // Only for-result requests can be answered with a picture.
        if (next != null && answerPicture(top, next.intent)) {
            return true;
        }
        // A finished activity is popped only while another one lies below it, so top() keeps
        // working when the last screen finishes.
        if (top.isFinishing() && mStack.size() > 1) {
            mStack.remove(mStack.size() - 1).pause().stop().destroy();
            Activity caller = top();
            // The code is read back from the finished activity's intent; it is -1 when absent, and
            // then the caller gets no result.
            int requestCode = top.getIntent().getIntExtra("host.requestCode", -1);
            if (requestCode >= 0) {
                // Gives the caller a filter copy of the finished screen's starting intent,
                // together with the finished screen's result code and data.
                shadowOf(caller).receiveResult(top.getIntent().cloneFilter(), shadow.getResultCode(), shadow.getResultIntent());
            }
            // The new top, paused and stopped when it launched the finished screen, is resumed.
            mStack.get(mStack.size() - 1).resume();
            return true;
        }
        return false;
    }

    /** Answers the album or the camera as a phone's gallery would: with a small picture file. */
    private static boolean answerPicture(Activity top, Intent intent) {
        String action = intent.getAction();
        // Only GET_CONTENT, PICK and IMAGE_CAPTURE requests are answered; any other action is left
        // unanswered.
        if (!Intent.ACTION_GET_CONTENT.equals(action) && !Intent.ACTION_PICK.equals(action)
                && !MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            return false;
        }
        // With EXTRA_OUTPUT, as a camera request sends it, the image is written to that Uri and
        // the result carries an empty intent. Without it, the image goes to the cache file and the
        // result's data is that file's Uri.
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // nanoTime in the name keeps the file of each answer distinct.
        File file = new File(top.getCacheDir(), "picture" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(70, 130, 180));
        // The try-with-resources closes whichever stream was opened; any failure to open or write
        // becomes an IllegalStateException.
        try (OutputStream out = output != null ? top.getContentResolver().openOutputStream(output) : new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Delivered to the requesting top activity with RESULT_OK.
        shadowOf(top).receiveResult(intent, Activity.RESULT_OK, output != null ? new Intent() : new Intent().setData(Uri.fromFile(file)));
        return true;
    }

    /** The shown windows of the top activity, oldest first: its own, then dialogs and popups. */
    public List<View> roots() {
        try {
            // Reads the hidden WindowManagerGlobal.mViews list by reflection; it holds the window
            // root views in the order they were added.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<?> all = (List<?>) views.get(instance);
            List<View> list = new ArrayList<>();
            // Starts at the top activity's decor view, which drops windows added before it. If the
            // decor is missing, indexOf gives -1 and Math.max turns that into 0, so every window
            // is kept.
            for (Object v : all.subList(Math.max(0, all.indexOf(top().getWindow().getDecorView())), all.size())) {
                if (((View) v).isShown()) {
                    list.add((View) v);
                }
            }
            return list;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Texts come depth first, a parent before its children, with windows oldest first; tests rely
     * on this order when they use endsWith.
     */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Skips the whole subtree when the view or an ancestor is hidden, or when nothing of it is
        // visible on screen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped. EditText is a TextView, so typed text counts too, but a hint
        // does not.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the newest shown view whose text is this text, or its clickable parent. */
    public boolean tap(String text) {
        List<View> roots = roots();
        // Any argument containing '=' is treated as typing, so a label that contains '=' cannot be
        // tapped this way.
        if (text.contains("=")) {
            // "hint=text" types the text into the shown field with that hint.
            String[] typed = text.split("=", 2);
            // split with limit 2 splits only at the first '=': "a=b=c" types "b=c" into the field
            // whose hint is "a".
            for (View root : roots) {
                for (View field : root.getFocusables(View.FOCUS_FORWARD)) {
                    // The hint goes through String.valueOf, so a field without a hint compares as
                    // the string "null".
                    if (field instanceof EditText && field.isShown() && typed[0].equals(String.valueOf(((EditText) field).getHint()))) {
                        ((EditText) field).setText(typed[1]);
                        settle();
                        return true;
                    }
                }
            }
            return false;
        }
        // Searches the newest window first, so a dialog's button wins over the same text on the
        // screen beneath it. Only the first window with a match is tapped.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = find(roots.get(i), text);
            // Climbs to the nearest clickable ancestor. When none is clickable, the climb stops at
            // the window root, and that root is clicked.
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null) {
                view.performClick();
                settle();
                return true;
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are searched last-drawn first, and descendants before the group itself, so
            // the topmost match wins. Matching uses the full text, exactly.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // A view that is not a TextView never matches, so the match always starts from a TextView
        // before the climb in tap.
        return view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
    }

    /** Draws the shown windows, the newest on top, into a PNG. */
    public void png(File file) throws Exception {
        View base = top().getWindow().getDecorView();
        // Sized from the top decor view, with at least 1x1 pixels, because createBitmap rejects a
        // zero width or height from a view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            // Gravity is resolved with layout direction 0, which is left to right; x and y start
            // from the window's own offsets.
            int x = lp.x, y = lp.y, gravity = Gravity.getAbsoluteGravity(lp.gravity, 0);
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                // A centred window is shifted by half the spare width: with a 360 px bitmap and a
                // 300 px dialog, x grows by 30.
                x += (bitmap.getWidth() - root.getWidth()) / 2;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                y += (bitmap.getHeight() - root.getHeight()) / 2;
            } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                // Bottom gravity measures y up from the bottom edge: with a 640 px bitmap, a 200
                // px window and an offset of 0, y is 440.
                y = bitmap.getHeight() - root.getHeight() - y;
            }
            // save and restore keep each window's translation from adding onto the next one.
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        // Creates missing parent directories before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
