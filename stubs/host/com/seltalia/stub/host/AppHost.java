// The host's part of the start command (Robolectric stands in for a device): starts the backend
// stand-in, launches the manifest's launcher activity in a fresh application as Android would,
// follows the activities the app starts while its main looper runs, then prints the visible text
// of the screen it reached and writes a PNG screenshot (-Dapp.screenshot, default
// target/app-screen.png). Tests drive the app through the same static methods.
package com.seltalia.stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltalia.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppHost {
    private static final Map<String, ActivityController<? extends Activity>> running = new LinkedHashMap<>();
    private static Activity current;

    @Test
    public void start() throws Exception {
        Activity screen = launchApp(12_000);
        System.out.println("== screen: " + screen.getClass().getName());
        for (String line : visibleText(screen)) {
            System.out.println(line);
        }
        File png = new File(System.getProperty("app.screenshot", "target/app-screen.png"));
        screenshot(screen, png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /** Starts the backend stand-in and the launcher activity, and runs the app for the given ms. */
    public static Activity launchApp(long millis) {
        StubServer.start();
        running.clear();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        startActivity(launch);
        return run(millis);
    }

    /** Runs the main looper for the given ms of app time, following each activity the app starts. */
    public static Activity run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                startActivity(next);
            }
        }
        return current;
    }

    /** The activity in front. */
    public static Activity current() {
        return current;
    }

    /** Brings up the activity of the intent: a new one, or the running one of a single-task screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Activity startActivity(Intent intent) {
        String name = intent.getComponent().getClassName();
        ActivityController<? extends Activity> previous = current == null ? null : running.get(current.getClass().getName());
        ActivityController<? extends Activity> controller = running.get(name);
        if (controller != null && !controller.get().isFinishing()
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0 && isSingleTask(controller.get())) {
            controller.newIntent(intent).resume();
        } else {
            try {
                controller = Robolectric.buildActivity((Class) Class.forName(name), intent).setup();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            running.put(name, controller);
        }
        if (previous != null && previous != controller && !previous.get().isFinishing()) {
            previous.pause().stop();
        }
        current = controller.get();
        return current;
    }

    private static boolean isSingleTask(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (Exception e) {
            return false;
        }
    }

    /** The text of every shown TextView of the activity's window, in layout order. */
    public static List<String> visibleText(Activity activity) {
        List<String> lines = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lines);
        return lines;
    }

    private static void collect(View view, List<String> lines) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                lines.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }

    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
