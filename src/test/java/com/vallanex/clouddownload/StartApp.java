package com.vallanex.clouddownload;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallanex.clouddownload.ui.act.SplashActivity;
import com.vallanex.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The README's Start command (not one of the tests): starts the app server's stand-in on
 * 127.0.0.1, points the app at it, starts SplashActivity, ticks and accepts the consent dialog, waits for
 * MainAct, prints its visible texts and saves a screenshot where Robolectric's native graphics
 * run on this machine (to target/start-screen.png, or where -Dstart.screenshot says).
 */
@RunWith(StartApp.Runner.class)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {

    /** Robolectric with native graphics where its native runtime has a library for this machine. */
    public static class Runner extends RobolectricTestRunner {
        static final boolean NATIVE = Runner.class.getClassLoader().getResource("native/"
                + (System.getProperty("os.name").toLowerCase().contains("linux") ? "linux" : System.getProperty("os.name").toLowerCase().contains("mac") ? "mac" : "windows")
                + "/" + System.getProperty("os.arch").replace("amd64", "x86_64").replace("arm64", "aarch64") + "/") != null;

        static {
            if (NATIVE) System.setProperty("robolectric.graphicsMode", "NATIVE");
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws Exception {
        System.out.println("App server stand-in: " + AppServer.local().url());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pri_lin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pri_btn).performClick();
        Intent main = waitForStart(splash);
        if (main == null) throw new AssertionError("MainAct did not open");
        Activity act = Robolectric.buildActivity(MainAct.class, main).setup().get();
        idle(() -> false, 10);
        View root = act.getWindow().getDecorView();
        System.out.println("MainAct shows: " + String.join(" | ", texts(root)));
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("No screenshot: Robolectric's native graphics do not run here (no library for this machine).");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.screenshot", "target/start-screen.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Idles the main looper (100 ms of its clock a step, with a real pause for background threads) until done, at most steps times. */
    public static void idle(BooleanSupplier done, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The next activity that from started, waiting up to 15 s for it; null if none. */
    public static Intent waitForStart(Activity from) throws InterruptedException {
        idle(() -> shadowOf(from).peekNextStartedActivity() != null, 300);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        if (!view.isShown()) return list;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            list.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) list.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return list;
    }
}
