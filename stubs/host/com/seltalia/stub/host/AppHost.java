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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppHost {
    /** The activities of this application, bottom to top, as Android's task would hold them. */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app sent to other apps or to the system (settings pages, the installer). */
    private static final List<Intent> external = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Activity screen = launchApp(12_000);
        System.out.println("== screen: " + screen.getClass().getName());
        for (String line : visibleText(screen)) {
            System.out.println(line);
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog over it:");
            List<String> lines = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), lines);
            lines.forEach(System.out::println);
        }
        for (com.seltalia.stub.server.StubState.User user : StubServer.start().state.users()) {
            System.out.println("== backend user " + user.pkId + ", coins " + user.coin);
        }
        File png = new File(System.getProperty("app.screenshot", "target/app-screen.png"));
        screenshot(screen, png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /**
     * Starts the backend stand-in, the manifest's content providers and the launcher activity, and
     * runs the app for the given ms.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Activity launchApp(long millis) {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        try {
            android.content.pm.ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers;
            for (android.content.pm.ProviderInfo provider : providers == null ? new android.content.pm.ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider((Class) Class.forName(provider.name)).create(provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        startActivity(launch);
        return run(millis);
    }

    /**
     * Runs the main looper for the given ms of app time, following each activity the app starts and
     * closing each one that finishes (the one below comes back to the front).
     */
    public static Activity run(long millis) {
        // Each 50 ms step of app time waits only 5 ms of real time, so run(10000) gives background
        // threads about one second of real time (200 steps of 5 ms). On a device the two clocks
        // move together.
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
            closeFinished();
        }
        return current();
    }

    /** The activity in front, or null. */
    public static Activity current() {
        dropStale();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The intents the app sent outside itself since the last call. */
    public static List<Intent> takeExternalIntents() {
        List<Intent> taken = new ArrayList<>(external);
        external.clear();
        return taken;
    }

    /**
     * Brings up the activity of the intent: a new one on top, or the running one of a single-task
     * screen, which gets the intent and comes to the front with the activities above it closed.
     * An intent for another app or the system is only recorded.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Activity startActivity(Intent intent) {
        dropStale();
        Context app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                external.add(intent);
                return current();
            }
            intent.setClassName(app, info.activityInfo.name);
        }
        if (!app.getPackageName().equals(intent.getComponent().getPackageName())) {
            external.add(intent);
            return current();
        }
        String name = intent.getComponent().getClassName();
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        ActivityController<? extends Activity> existing = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass().getName().equals(name) && isSingleTask(c.get())) {
                existing = c;
            }
        }
        // This stub reuses a running activity only for the singleTask launch mode. It starts a new
        // instance for everything else, which differs from Android: Android also reuses a
        // singleTop activity that is already on top, and for FLAG_ACTIVITY_CLEAR_TOP it closes the
        // activities above an existing instance.
        if (existing != null) {
            while (stack.get(stack.size() - 1) != existing) {
                ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                above.get().finish();
                above.pause().stop().destroy();
            }
            if (existing == top) {
                existing.pause().newIntent(intent).resume();
            } else {
                existing.newIntent(intent).restart().resume();
            }
            return existing.get();
        }
        ActivityController<? extends Activity> controller;
        System.out.println("== start: " + name);
        try {
            controller = Robolectric.buildActivity((Class) Class.forName(name), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        stack.add(controller);
        if (top != null && !top.get().isFinishing()) {
            top.pause().stop();
        }
        return controller.get();
    }

    /** Destroys the finished activities; the one that comes to the front is resumed. */
    private static void closeFinished() {
        dropStale();
        boolean topClosed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                if (i == stack.size() - 1) {
                    topClosed = true;
                    c.pause().stop();
                }
                if (!c.get().isDestroyed()) {
                    c.destroy();
                }
                stack.remove(i);
            }
        }
        if (topClosed && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    /** Forgets activities of an earlier test's application. */
    private static void dropStale() {
        Context app = RuntimeEnvironment.getApplication();
        stack.removeIf(c -> c.get().getApplication() != app || c.get().isDestroyed());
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
