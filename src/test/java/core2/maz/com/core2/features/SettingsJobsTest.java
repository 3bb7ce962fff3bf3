/*
 * Drives the app under Robolectric from its launch through Settings and the first run, and checks
 * what each job leaves behind in preferences, screens and activity results. Robolectric does not
 * start activities on its own, so each screen change is replayed by hand: the intent a screen
 * recorded is passed to open, which builds and idles the next activity. Shared helpers click the
 * latest dialog's positive button, send raw touch events and search a view tree by type. Two tests
 * restore global state in a finally block: the default Locale, and the feed that is served.
 */
package core2.maz.com.core2.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Locale;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StandInTestBase;
import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.LanguageActivity;
import core2.maz.com.core2.ui.activities.LocationActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.activities.SplashActivity;
import core2.maz.com.core2.utills.BConnectPreference;

/**
 * Jobs reached from the Settings screen and the first run: language, location, onboarding and
 * the secret unlock code, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends StandInTestBase {

    /**
     * Builds the activity for an intent a previous screen recorded, then idles StartApp so the new
     * screen's start-up work runs before the caller reads its views.
     */
    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = StartApp.build(intent);
        StartApp.idle(100);
        return controller;
    }

    /** The app's start, then Settings from the main screen's menu. */
    private ActivityController<? extends Activity> openSettings() throws Exception {
        // The predicate accepts only a MainActivity that StartApp reports as having content, so
        // the menu click below lands on a filled main screen.
        Activity main = StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
        assertTrue(main instanceof MainActivity);
        // The shadow sends the menu item to the activity as a selection of R.id.action_settings;
        // Settings opens only as the recorded next intent, replayed by open.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ActivityController<? extends Activity> settings = open(shadowOf(main).getNextStartedActivity());
        assertTrue(settings.get() instanceof SettingActivity);
        return settings;
    }

    /**
     * Clicks the positive button of the most recent dialog. The cast throws if that dialog is not
     * an androidx AlertDialog. The isShowing check stops a dismissed older dialog from being
     * confirmed without notice.
     */
    private static void confirm() throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle(50);
    }

    /**
     * Sends one event with the same down and event time and no meta state. A tap is a DOWN then an
     * UP at the same point; a long hold advances the looper between the two.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * The language picked in Settings restarts the app in that language: the policy is
     * asked for it, and the screens show its locale.
     */
    @Test
    public void aLanguagePickedInSettingsRestartsTheAppInIt() throws Exception {
        // Saved so the finally block puts back the process-wide default locale, whatever the
        // language switch changed, and later tests in the same JVM keep it.
        Locale own = Locale.getDefault();
        try {
            Activity settings = openSettings().get();
            // The precondition is English, so the Spanish checks below can only pass through the
            // switch itself.
            assertEquals("en", PersistentManager.getPreferenceApplicationLanguage());
            settings.findViewById(R.id.linLayLanguage).performClick();
            Activity languages = open(shadowOf(settings).getNextStartedActivity()).get();
            assertTrue(languages instanceof LanguageActivity);
            assertTrue(StartApp.clickText(languages.getWindow().getDecorView(), "Español"));
            // Picking a language asks for confirmation; only after the positive button does the
            // screen record its restart intent.
            confirm();

            // The restart goes through SplashActivity, not straight to the main screen; follow
            // replays it until a filled MainActivity appears or the 60_000 limit runs out.
            Intent restart = shadowOf(languages).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
            Activity main = StartApp.follow(restart, a -> a instanceof MainActivity && StartApp.hasContent(a), 60_000);
            assertTrue(main instanceof MainActivity);
            assertEquals("es", PersistentManager.getPreferenceApplicationLanguage());
            assertEquals("policy asked in Spanish", 2, PersistentManager.getSignatureInfo().getLocale_id());
            // Reads the first locale of the new main screen's resource configuration, so it checks
            // what the screen actually renders with, not only the stored preference.
            assertEquals("es", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            Locale.setDefault(own);
        }
    }

    /**
     * A country picked on the location screen is kept as the user's own choice; Settings
     * shows it and tells its caller the country changed.
     */
    @Test
    public void aCountryPickedOnTheLocationScreenIsKept() throws Exception {
        ActivityController<? extends Activity> settings = openSettings();
        settings.get().findViewById(R.id.linLayLocation).performClick();
        Activity location = open(shadowOf(settings.get()).getNextStartedActivity()).get();
        assertTrue(location instanceof LocationActivity);
        View root = location.getWindow().getDecorView();
        // findView returns the first EditText in depth-first order, which this test takes to be
        // the search box.
        EditText search = findView(root, EditText.class);
        search.setText("Ire");
        // Gives the list time to apply the "Ire" filter before the Ireland row is looked up.
        StartApp.idle(200);
        RecyclerView list = findView(root, RecyclerView.class);
        TextView ireland = StartApp.findText(list, "Ireland");
        // The row is taken as the text's direct parent.
        View row = (View) ireland.getParent();
        // The row is tapped with touch events sent to the list rather than with performClick.
        // getLeft and getTop are relative to the row's parent, so these coordinates are in the
        // list's frame only while the row is a direct child of the list. The point is 10 pixels in
        // from the row's top-left corner.
        touch(list, MotionEvent.ACTION_DOWN, row.getLeft() + 10, row.getTop() + 10);
        touch(list, MotionEvent.ACTION_UP, row.getLeft() + 10, row.getTop() + 10);
        StartApp.idle(50);
        confirm();
        assertTrue(location.isFinishing());
        BConnectPreference preference = BConnectPreference.get();
        assertEquals("IE", preference.getDefaultCountryAlpha());
        // The pick must be stored as a manual choice, so the automatic-country flag is false.
        assertFalse(preference.getIsSetAutomatic());

        // Pause then resume gives Settings the lifecycle callbacks it gets when the location
        // screen closes over it, before the shown country name is read.
        settings.pause().resume();
        assertEquals("Ireland", ((TextView) settings.get().findViewById(R.id.tvCountryName)).getText().toString());
        settings.get().onBackPressed();
        // The extra defaults to false, so the assertion fails both when the flag is false and when
        // Settings sets no result extra.
        assertTrue(shadowOf(settings.get()).getResultIntent().getBooleanExtra("countryChanged", false));
    }

    /**
     * Preorder depth-first search: the view itself first, then each child subtree from left to
     * right. It returns null when nothing matches. The unchecked cast is backed by the isInstance
     * test.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * On the first run of an app whose feed carries onboarding, the pages show before the
     * main screen; their last button leads on to it, and onboarding is not shown again.
     */
    @Test
    public void theFirstRunShowsOnboardingOnce() throws Exception {
        // Serves a feed whose onboardingMetadata holds two pages, a final button title and
        // page-indicator colours. The returned path is the content folder, deleted in the finally
        // block.
        Path content = serveFeedWith("onboardingMetadata", "{\"buttonTitle\": \"Start watching\", \"screens\": ["
                + "{\"title\": \"Welcome to Harbour\", \"summary\": \"Films from the coast\"},"
                + "{\"title\": \"Watch anywhere\", \"summary\": \"On every screen\"}],"
                + "\"colors\": {\"pageControlSelectedColor\": \"#ffffff\", \"pageControlUnselectedColor\": \"#888888\"}}");
        try {
            Activity onboarding = StartApp.launch(a -> a instanceof OnBoardingReactActivity);
            assertTrue(onboarding instanceof OnBoardingReactActivity);
            View root = onboarding.getWindow().getDecorView();
            assertNotNull(StartApp.findText(root, "Welcome to Harbour"));
            StartApp.findText(root, "Next").performClick();
            ViewPager2 pages = onboarding.findViewById(R.id.onboardingViewPager);
            // After one Next the pager is on index 1, the second and last of the two pages.
            assertEquals(1, pages.getCurrentItem());
            // Advances the main looper one second so the page change completes before the last
            // page's button is searched for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // performClick returns true only if a click listener ran, so a label with no action
            // fails here.
            assertTrue(StartApp.findText(root, "Start watching").performClick());

            Intent next = shadowOf(onboarding).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // The shown flag is stored before the second launch, which relies on it.
            assertTrue(PersistentManager.IsOnBoardingFlowShown());
            StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
            // The relaunch must not have gone through the onboarding screen, so it is shown once
            // only.
            assertFalse(StartApp.started.contains(OnBoardingReactActivity.class));
        } finally {
            serveOwnContent();
            // Deletes the folder tree: the reverse of Path's natural order puts a child such as
            // content/a/b before content/a and content, so each directory is already empty when
            // its turn comes.
            try (var paths = Files.walk(content)) {
                paths.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }

    /**
     * Secret unlock: a long hold on Restore asks for a code; the server refuses it, the refusal is
     * shown and the user stays locked.
     */
    @Test
    public void aRefusedUnlockCodeIsShownAndUnlocksNothing() throws Exception {
        Activity settings = openSettings().get();
        View restore = settings.findViewById(R.id.restore);
        // A hold: DOWN, then three seconds of main-looper time so the long-press timeout passes,
        // then UP at the same point.
        touch(restore, MotionEvent.ACTION_DOWN, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(restore, MotionEvent.ACTION_UP, 5, 5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The code goes into the first EditText of the dialog the long hold opened.
        findView(dialog.getWindow().getDecorView(), EditText.class).setText("HARBOUR-FREE");
        confirm();
        // Idles in steps of 50, up to 100 times, and stops as soon as a toast exists, so the
        // server's answer has time to arrive.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) StartApp.idle(50);
        assertEquals("This code is not valid", ShadowToast.getTextOfLatestToast());
        // The refusal must leave the purchase helper without a secret code, so nothing is
        // unlocked.
        assertFalse(PurchaseHelper.getInstance().hasSecretCode());
    }
}
