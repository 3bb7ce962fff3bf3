package core2.maz.com.core2.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StandInTestBase;
import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.gdpr.PrivacyPolicyNativeActivity;
import core2.maz.com.core2.features.notification.NotificationManager;
import core2.maz.com.core2.features.notification.NotificationReciever;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;

/**
 * What the start joins: a signed-in user's lists and positions, the privacy texts, the rate
 * prompt on returns to the main screen, an article push's Cancel, and the privacy screen's
 * Continue.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest extends StandInTestBase {

    /**
     * Leaves no screen drawing and no list of this test's user for the next test: the process's
     * caches outlive a test here.
     */
    @After
    public void settle() throws Exception {
        closeScreens();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DynamicListUtils.resetDynamicListBasedOnCids();
    }

    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) StartApp.idle(100);
        return done.call();
    }

    private static JsonObject post(String path, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** A user registered on another device, signed in here before the launch; returns the token. */
    private static String signedInUser() throws Exception {
        String token = post("/tvod/app_users", null, "{\"app_user\":{\"email\":\"u" + System.nanoTime()
                + "@example.org\",\"password\":\"harbour9\"}}").get("token").getAsString();
        PersistentManager.setAuthToken(token);
        PersistentManager.setIsUserAuthenticationDone(true);
        return token;
    }

    /**
     * Watched half way on another device: the list shows it here in the same session, and
     * playback resumes there. The screen is tall enough to draw every row of the Watch tab before
     * the server's answer is in, and no list is cached beforehand.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void aSignedInUserSeesTheirListAndResumesAtTheServersPosition() throws Exception {
        CachingManager.setDynamicList("c-list-watching", new LinkedHashSet<>());
        String token = signedInUser();
        post("/tvod/v1/streams", token, "{\"cid\":\"c-night-market\",\"progress\":50}");
        MainActivity main = StartApp.launchMain();
        View watch = main.sectionFragment.get(main.positionList.indexOf("sec-watch")).getView();
        // The user scrolls down to the list, which shows once the server's answer is in.
        RecyclerView rows = StartApp.findList(watch);
        View row = null;
        for (int i = 0; i < 40 && (row == null || StartApp.findText(row, "Night Market") == null); i++) {
            rows.scrollBy(0, rows.getHeight() / 3);
            StartApp.idle(100);
            TextView title = StartApp.findText(watch, "Continue Watching");
            row = title == null || !title.isShown() ? null : (View) title.getParent();
        }
        assertTrue(StartApp.clickText(row, "Night Market"));
        StartApp.idle(100);
        Intent tap = shadowOf(main).getNextStartedActivity();
        PlayerView view = StartApp.start(tap).findViewById(R.id.player_view);
        assertTrue(waitFor(() -> view.getPlayer() != null && view.getPlayer().getPlaybackState() == Player.STATE_READY));
        assertTrue("at " + view.getPlayer().getCurrentPosition(), view.getPlayer().getCurrentPosition() >= 900);
    }

    /** Settings' consent row carries the server's privacy texts on the first start. */
    @Test
    public void settingsShowsThePrivacyTextsOnAFirstStart() throws Exception {
        signedInUser();
        MainActivity main = StartApp.launchMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView consent = settings.findViewById(R.id.tvSettingGdprConsent);
        assertTrue(consent.isShown());
        consent.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(StartApp.findText(dialog.getWindow().getDecorView(), "Personalised recommendations"));
    }

    /**
     * Each closed image screen is a return; after five, the prompt waits for two weeks to pass.
     * DateUtils, the app's clock, is instrumented here so that it reads Robolectric's clock.
     */
    @Test
    @Config(instrumentedPackages = "core2.maz.com.core2.utills.DateUtils")
    public void theRatePromptComesAfterFiveReturnsOnceTwoWeeksHavePassed() throws Exception {
        MainActivity main = StartApp.launchMain();
        for (int i = 0; i < 5; i++) returnFromAnImage(main);
        assertNull("not yet two weeks", ShadowDialog.getLatestDialog());

        ShadowSystemClock.advanceBy(Duration.ofDays(15));
        main = StartApp.launchMain();
        returnFromAnImage(main);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.findViewById(R.id.tv_rate_us));
    }

    private static void returnFromAnImage(MainActivity main) throws Exception {
        int read = main.positionList.indexOf("sec-read");
        main.viewPager.setCurrentItem(read, false);
        StartApp.idle(100);
        assertTrue(StartApp.clickText(main.sectionFragment.get(read).getView(), "Sunrise over the Breakwater"));
        Intent image = shadowOf(main).getNextStartedActivity();
        ActivityController<? extends Activity> viewer = Robolectric.buildActivity(Class.forName(image.getComponent().getClassName()).asSubclass(Activity.class), image).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        viewer.pause().stop().destroy();
        StartApp.idle(50);
    }

    @Test
    public void cancelOnAnArticlePushClearsIt() throws Exception {
        StartApp.launchMain();
        Context context = RuntimeEnvironment.getApplication();
        ItemNotification item = new ItemNotification();
        item.setIdentifier("art-tide-tables");
        item.setType("article");
        NotificationManager.showNotificationForSaveArticle(item, "New tide tables", context, "core://item/sec-read", "Tides", "");
        android.app.NotificationManager notifications = context.getSystemService(android.app.NotificationManager.class);
        assertEquals(1, notifications.getActiveNotifications().length);
        Notification push = notifications.getActiveNotifications()[0].getNotification();

        // Push work an earlier test left queued would keep this one out.
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        workManager.cancelUniqueWork("1004").getResult().get();
        new NotificationReciever().onReceive(context, shadowOf(push.actions[0].actionIntent).getSavedIntent());
        // Robolectric's process has no name, so WorkManager leaves the work queued: start it.
        WorkInfo queued = workManager.getWorkInfosForUniqueWork("1004").get().stream()
                .filter(work -> work.getState() == WorkInfo.State.ENQUEUED).findFirst().get();
        workManager.startWork(new StartStopToken(new WorkGenerationalId(queued.getId().toString(), queued.getGeneration())));
        assertTrue(waitFor(() -> notifications.getActiveNotifications().length == 0));
    }

    /** A feed with a privacy workflow opens the native privacy screen; Continue needs the tick. */
    @Test
    public void privacyContinueWaitsForTheTick() throws Exception {
        serveFeedWith("extras", "{\"customWorkflow\": {\"privacy\": [{\"terms\": {\"en\": {\"title\": \"Terms\","
                + " \"message\": \"Please read\", \"confirmationText\": \"I agree\", \"primaryAction\": \"Continue\"}}}]}}");
        try {
            Activity privacy = StartApp.launch(a -> a instanceof PrivacyPolicyNativeActivity);
            assertTrue(privacy instanceof PrivacyPolicyNativeActivity);
            View next = privacy.findViewById(R.id.privacyPolicyContinueButton);
            assertFalse(next.isEnabled());
            ((CheckBox) privacy.findViewById(R.id.agreeCheckBox)).setChecked(true);
            assertTrue(next.isEnabled());
            next.performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        } finally {
            serveOwnContent();
        }
    }
}
