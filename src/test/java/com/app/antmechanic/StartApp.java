package com.app.antmechanic;

import android.content.Intent;

import com.app.antmechanic.activity.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: the server replacement with a data file, then MainActivity as the launcher starts it.
 * -Ddata=file, -Dtaps="text;text;…" (visible texts to tap in turn; "hint=text" types into a field),
 * -Dlocation=lng,lat, -Dgps=on|off. The album and the camera answer with a small picture.
 * After the start and after each tap it prints the visible texts and writes N.png to -Dout (target/start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = new Host(new String(Files.readAllBytes(Paths.get(System.getProperty("data", "stubs/sample.json"))), "UTF-8"));
        String[] location = System.getProperty("location", "113.9305,22.5333").split(",");
        Host.device(!"off".equals(System.getProperty("gps")), Double.parseDouble(location[0]), Double.parseDouble(location[1]));
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        show(host, 0, "start");
        String taps = System.getProperty("taps", "");
        int n = 0;
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(";")) {
            show(host, ++n, host.tap(tap.trim()) ? "tap " + tap : "not found: " + tap);
        }
        host.stop();
    }

    private static void show(Host host, int n, String what) throws Exception {
        File png = new File(System.getProperty("out", "target/start"), n + ".png");
        host.png(png);
        System.out.println("== " + n + " " + what + " -> " + host.top().getClass().getSimpleName() + " " + png);
        System.out.println(String.join(" | ", host.texts()));
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }
}
