/*
 * Starts a local BackendServer, points the app at it through a system property, and runs the
 * nested Robolectric test Screen with JUnitCore, exiting with 0 only if it passes. Screen builds
 * the launcher activity, then keeps idling the main looper and, whenever the current activity has
 * started another, builds that one from the same intent. Once no new activity has appeared within
 * the time window, it prints the shown texts and draws the decor view into a PNG.
 */
package com.miriren.ge2_android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miriren.ge2_android.application.MyApplication;
import com.miriren.ge2_android.index_ui.activity.FlahActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backendstub.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android would, under Robolectric, against the backend stand-in on this
 * machine: the launcher activity, then each activity the app asks for, until the app waits for
 * input. Prints the texts the screen shows and writes a PNG of it (target/screen.png).
 */
public class Launcher {
    public static void main(String[] args) throws Exception {
        BackendServer server = BackendServer.start(0);
        // Set before the test runs, since Screen runs in this same JVM and the app reads the URL
        // from its properties.
        System.setProperty(MyApplication.SERVER_URL_PROPERTY, server.baseUrl());
        // Must be set before JUnitCore creates the Robolectric runner, which reads it when it
        // starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The texts of the TextViews that show on the activity's screen now. */
    public static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * A view that is not shown returns before its children are visited, so a hidden container
     * drops its whole subtree; TextView subclasses such as buttons and edit fields count as text.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screen {
        @Test
        public void show() throws Exception {
            Activity current = Robolectric.buildActivity(FlahActivity.class).setup().get();
            // The first screen gets 5 seconds of wall time, and each new activity resets the
            // deadline to 3 seconds later, so the loop stops after 3 quiet seconds; a start at 1.2
            // s moves the end to 4.2 s.
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                // Each pass moves the looper clock 50 ms but takes at least 10 ms of real time, so
                // delayed posts such as a splash timer run well ahead of the wall clock while
                // background threads still get real time to answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next != null) {
                    // The class comes from the intent's component, so only explicit intents are
                    // followed.
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    current = Robolectric.buildActivity(type, next).setup().get();
                    end = System.currentTimeMillis() + 3000;
                }
            }
            System.out.println("Screen: " + current.getClass().getSimpleName());
            shownTexts(current).forEach(text -> System.out.println("  " + text));
            View root = current.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // The NATIVE graphics mode on Screen is what makes this draw real pixels into the
            // bitmap.
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        }
    }
}
