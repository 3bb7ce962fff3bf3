package core2.maz.com.core2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import core2.maz.com.core2.ui.activities.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.StandInServer;

/**
 * The program's start: the stand-in server from stubs/server on the port configuration.json names,
 * then the manifest's launcher activity under Robolectric, followed screen by screen (each activity
 * an activity starts is built with the intent it was started with) to the first screen with
 * content. Prints the texts on that screen and saves a screenshot to target/start-screen.png.
 * <p>
 * {@code mvn -o test -Dtest=StartApp}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = startStandIn();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    /** The stand-in on the port the app's configuration points at. */
    public static StandInServer startStandIn() throws Exception {
        // Other test classes use the same port; one of them may still be stopping its server.
        for (int attempt = 0; ; attempt++) {
            try {
                return StandInServer.start(StandInServer.DEFAULT_PORT, new File("stubs/server/content"));
            } catch (java.net.BindException e) {
                if (attempt == 60) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch(a -> a instanceof MainActivity && hasContent(a));
        assertTrue("first screen with content is the main screen", screen instanceof MainActivity);
        List<String> texts = visibleTexts(screen.getWindow().getDecorView());
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        for (String text : texts) System.out.println(text);
        assertFalse(texts.isEmpty());
        File png = screenshot(screen, new File("target/start-screen.png"));
        System.out.println("screenshot: " + png.getAbsolutePath());
        closeScreens();
    }

    // ------------------------------------------------------------------ following the app

    private static final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    /** The activities the app started, in order, since the last launch. */
    public static final List<Class<?>> started = new ArrayList<>();

    /**
     * Launches the manifest's launcher activity and follows the activities the app starts until
     * one satisfies {@code until} (or the time runs out); returns the last one.
     */
    public static Activity launch(Predicate<Activity> until) throws Exception {
        closeScreens();
        Application app = RuntimeEnvironment.getApplication();
        // The OS creates the manifest's content providers with the process; Robolectric leaves
        // that to the test. The startup provider initialises WorkManager and the process lifecycle.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher activity", launcher);
        started.clear();
        return follow(launcher, until, 60_000);
    }

    /**
     * Starts the activity of {@code intent} and follows what it starts, idling the main looper
     * while background work (feed loading, HTTP calls) goes on.
     */
    public static Activity follow(Intent intent, Predicate<Activity> until, long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity current = start(intent);
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle(100);
            // Robolectric hands back the most recent start first; the app's starts are followed
            // in the order they were made.
            List<Intent> next = new ArrayList<>();
            for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
                next.add(0, started);
            }
            boolean moved = false;
            for (Intent started : next) {
                if (started.getComponent() != null) {
                    current = start(started);
                    moved = true;
                }
            }
            if (moved) continue;
            if (current != null && !current.isFinishing() && until.test(current)) return current;
        }
        return current;
    }

    /** Ends the screens the app started (a player keeps its timers running until its screen ends). */
    public static void closeScreens() {
        for (ActivityController<? extends Activity> controller : open) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        open.clear();
    }

    /** Launches the app and follows it to the main screen with content. */
    public static MainActivity launchMain() throws Exception {
        Activity screen = launch(a -> a instanceof MainActivity && hasContent(a));
        assertTrue(screen instanceof MainActivity);
        return (MainActivity) screen;
    }

    /** Builds the activity an intent names; a new task (CLEAR_TASK) first ends the open ones. */
    public static Activity start(Intent intent) throws Exception {
        return build(intent).get();
    }

    /** Like {@link #start}, handing back the screen's controller. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> build(Intent intent) throws Exception {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) closeScreens();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        started.add(type);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        return controller;
    }

    /** Lets background threads run and the main looper handle what they post. */
    public static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the section's tab on the main screen; returns its view. */
    public static View showSection(MainActivity main, String section) throws Exception {
        int index = main.positionList.indexOf(section);
        main.viewPager.setCurrentItem(index, false);
        idle(300);
        return main.sectionFragment.get(index).getView();
    }

    /** A list on the screen shows at least one item. */
    public static boolean hasContent(Activity activity) {
        return findList(activity.getWindow().getDecorView()) != null;
    }

    public static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps the row of a list that shows {@code text}: the nearest clickable view holding that
     * text.
     */
    public static boolean clickText(View root, String text) throws InterruptedException {
        TextView label = findText(root, text);
        // A long list holds views only for the rows on screen: scroll on until the row shows.
        RecyclerView list = findList(root);
        for (int i = 0; label == null && list != null && i < 20 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, list.getHeight() / 2);
            idle(50);
            label = findText(root, text);
        }
        for (View view = label; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isClickable()) {
                return view.performClick();
            }
        }
        return false;
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /** Texts of the views shown on the screen (not those of pages scrolled off it). */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
