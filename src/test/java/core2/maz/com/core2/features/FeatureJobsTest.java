package core2.maz.com.core2.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import core2.maz.com.core2.features.apprate.AppRatePreference;
import core2.maz.com.core2.features.debug.DebugAnalyticsActivity;
import core2.maz.com.core2.features.debug.DebugOptionActivity;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButton;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButtonEdit;
import core2.maz.com.core2.features.support.uidesign.SubscriptionAppHelpActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.SettingActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import core2.maz.com.core2.R;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;
import core2.maz.com.core2.features.epg.EpgLayoutFragment;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import androidx.appcompat.app.AppCompatActivity;
import core2.maz.com.core2.features.parentallock.ParentalFragment;
import core2.maz.com.core2.features.parentallock.PinFragment;
import core2.maz.com.core2.data.api.responsemodel.ParentalLockConfiguredResponse;
import core2.maz.com.core2.features.parentallock.ParentalLockActivity;
import core2.maz.com.core2.features.parentallock.otpedittext.OtpTextView;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.utills.OnParentalLockConfigured;
import android.view.MotionEvent;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.utills.customviews.TouchImageView;
import android.os.storage.StorageManager;
import java.util.UUID;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;
import core2.maz.com.core2.features.offline.DownloadVideo;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.autocache.ClearAutoCache;
import core2.maz.com.core2.utills.AppUtils;
import java.io.File;
import core2.maz.com.core2.StandInTestBase;
import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.features.audioplayer.AudioPlayerService;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.notification.NotificationContentIntentHandler;
import core2.maz.com.core2.features.notification.NotificationManager;
import core2.maz.com.core2.features.notification.NotificationReciever;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;

/**
 * Jobs of the feature modules and themes, from the screens the app opens them on, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureJobsTest extends StandInTestBase {

    /** Opens a screen the way the app starts it; the test closes it at its end. */
    private Activity open(Intent intent) throws Exception {
        Activity screen = StartApp.start(intent);
        StartApp.idle(100);
        return screen;
    }

    /** Rows 19-20: the podcast list follows the audio player: the playing episode shows pause. */
    @Test
    public void podcastListFollowsThePlayer() throws Exception {
        MainActivity main = StartApp.launchMain();
        android.view.View listen = StartApp.showSection(main, "sec-listen");
        assertNotNull(StartApp.findText(listen, "Harbour Sounds: Morning"));

        GlobalPlayerManager.sendPlayPlayer(main, "aud-harbour-sounds-1");
        StartApp.idle(100);
        assertEquals("aud-harbour-sounds-1", MainActivity.audioIdentifier);
        ImageView play = (ImageView) ((android.view.ViewGroup) StartApp.findText(listen, "Harbour Sounds: Morning").getParent()).findViewById(R.id.ivPlay);
        assertEquals(R.drawable.podcast_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        GlobalPlayerManager.sendPausePlayer(main);
        StartApp.idle(100);
        assertEquals("", MainActivity.audioIdentifier);
        assertEquals(R.drawable.podcast_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /**
     * A podcast queue plays to its end; the list then shows the episode stopped, and a tap
     * plays it again with its notification. The system's part is played here: the audio service
     * is bound and handed what the app starts.
     */
    @Test
    public void aPodcastPlaysAgainAfterItsQueueEnds() throws Exception {
        MainActivity main = StartApp.launchMain();
        Context app = RuntimeEnvironment.getApplication();
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, AudioPlayerService.class), service.onBind(null));
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        View listen = StartApp.showSection(main, "sec-listen");
        for (int round = 0; round < 2; round++) {
            assertTrue(lastEpisodePlay(listen).performClick());
            assertTrue("plays with its notification", runService(service, () -> !shadowOf(notifications).getAllNotifications().isEmpty()));
            assertTrue("queue ended", runService(service, () -> !main.isPlayerFragmentPresent() && shadowOf(notifications).getAllNotifications().isEmpty()));
            StartApp.idle(100);
            assertEquals(R.drawable.podcast_play, shadowOf(lastEpisodePlay(listen).getDrawable()).getCreatedFromResId());
        }
        StartApp.idle(100);
    }

    /** The play button of the list's last episode, which the queue ends on. */
    private static ImageView lastEpisodePlay(View listen) {
        RecyclerView list = listen.findViewById(R.id.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        android.widget.TextView title = StartApp.findText(list, "Harbour Sounds: Evening");
        assertNotNull(title);
        return ((android.view.ViewGroup) title.getParent()).findViewById(R.id.ivPlay);
    }

    /** Runs the main looper with the clock, handing the service each command the app starts. */
    private static boolean runService(AudioPlayerService service, java.util.function.BooleanSupplier until) throws Exception {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            for (Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); start != null;
                 start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
                service.onStartCommand(start, 0, 1);
            }
            if (until.getAsBoolean()) return true;
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(5);
        }
        return false;
    }

    /**
     * A push for an article. Tapping it opens the app on the push's link and records the
     * open; its Save button goes to the worker that saves the article.
     */
    @Test
    public void pushOpensTheAppAndItsSaveButtonReachesTheWorker() throws Exception {
        StartApp.launchMain();
        Context context = RuntimeEnvironment.getApplication();
        ItemNotification item = new ItemNotification();
        item.setIdentifier("art-tide-tables");
        item.setType("article");
        String link = "core://item/sec-read/sec-read?item=art-tide-tables";
        NotificationManager.showNotificationForSaveArticle(item, "New tide tables", context, link, "Tides", "");
        List<Notification> posted = shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification push = posted.get(posted.size() - 1);

        Intent[] tapped = shadowOf(push.contentIntent).getSavedIntents();
        Intent open = tapped[tapped.length - 1];
        assertEquals(NotificationContentIntentHandler.class.getName(), open.getComponent().getClassName());
        StartApp.started.clear();
        Activity screen = StartApp.follow(open, a -> a instanceof WebViewActivity, 10_000);
        // Through the main screen to the article the push names.
        assertTrue(StartApp.started.contains(MainActivity.class));
        assertTrue(screen instanceof WebViewActivity);
        assertEquals("art-tide-tables", ((Menu) screen.getIntent().getSerializableExtra("menu")).getIdentifier());
        assertFalse(WorkManager.getInstance(context).getWorkInfosForUniqueWork("1005").get().isEmpty());

        // The Save button is the second action.
        Intent save = shadowOf(push.actions[1].actionIntent).getSavedIntent();
        assertEquals(NotificationReciever.class.getName(), save.getComponent().getClassName());
        new NotificationReciever().onReceive(context, save);
        List<WorkInfo> saving = WorkManager.getInstance(context).getWorkInfosForUniqueWork("1004").get();
        assertEquals(1, saving.size());
    }

    /**
     * The app-help form from Settings. Sending needs a message, and an "other" trouble
     * needs its own text.
     */
    @Test
    public void helpFormAsksForAMessageAndTheOtherTrouble() throws Exception {
        MainActivity main = StartApp.launchMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity settings = open(shadowOf(main).getNextStartedActivity());
        assertTrue(settings instanceof SettingActivity);
        settings.findViewById(R.id.tvAppHelp).performClick();
        Activity help = open(shadowOf(settings).getNextStartedActivity());
        assertTrue(help instanceof SubscriptionAppHelpActivity);
        Button send = help.findViewById(R.id.sendEmailButton);
        EditText message = help.findViewById(R.id.edtMessage);
        CustomRadioButtonEdit other = help.findViewById(R.id.crOther);
        assertFalse(send.isEnabled());

        message.setText("The app does not start.");
        assertTrue(send.isEnabled());

        other.performClick();
        assertTrue(other.binding.radioButton.isChecked());
        assertFalse(((CustomRadioButton) help.findViewById(R.id.crInAppPurchases)).binding.radioButton.isChecked());
        assertFalse("other trouble not typed in", send.isEnabled());
        assertNotNull(other.binding.edtHelpOption.getError());

        other.binding.edtHelpOption.setText("Crashes on start");
        assertTrue(send.isEnabled());
    }

    /**
     * The rate-the-app prompt comes on the first launch after a subscription was bought;
     * once the user rated, it no longer comes.
     */
    @Test
    public void ratePromptFollowsAPurchaseAndStopsOnceRated() throws Exception {
        MainActivity main = StartApp.launchMain();
        AppRatePreference.resetAllPreferncesRelatedToRateUsDialog();
        main.callRateUsDialog();
        assertFalse(ratePromptShows());

        AppRatePreference.setIsSubscriptionPurchase(true);
        main.callRateUsDialog();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.tv_rate_us).performClick();
        assertFalse(prompt.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());

        ShadowDialog.reset();
        main.callRateUsDialog();
        assertFalse("rated already", ratePromptShows());
    }

    /** The rate prompt is the latest dialog (an alert that a load left behind is not it). */
    private static boolean ratePromptShows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_rate_us) != null;
    }

    /**
     * The testing options of staging builds. A layout theme picked there replaces the
     * sections' own layouts; the analytics tools open from it.
     */
    @Test
    public void testingOptionsPickALayoutThemeAndOpenTheTools() throws Exception {
        StartApp.launchMain();
        Activity options = open(new Intent(RuntimeEnvironment.getApplication(), DebugOptionActivity.class));
        RecyclerView list = options.findViewById(R.id.recyclerView);
        assertTrue(StartApp.clickText(list, "grid"));
        assertEquals("grid", PersistentManager.getLayoutThemeOnStaging());
        relayout(list, -1);
        assertNotNull(StartApp.findText(list, "grid  \u2713"));
        relayout(list, 0);
        assertTrue(StartApp.clickText(list, RuntimeEnvironment.getApplication().getString(R.string.default_layout_theme)));
        assertEquals("default", PersistentManager.getLayoutThemeOnStaging());
        relayout(list, 0);

        assertTrue(StartApp.clickText(list, RuntimeEnvironment.getApplication().getString(R.string.analytics_header_text)));
        assertEquals(DebugAnalyticsActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * After a refresh, a feed marked for auto-caching has its articles stored for offline
     * reading; clearing the cache from Settings removes them, but not the pages of saved items.
     */
    @Test
    public void autoCacheStoresArticlesAndClearingKeepsSavedOnes() throws Exception {
        StartApp.launchMain();
        Menu tideTables = AppFeedManager.getItem("art-tide-tables");
        Menu about = AppFeedManager.getItem("link-about");
        File page = AppUtils.getAutoCachedArticleFile(tideTables);
        page.delete();
        AutoCacheUtils.autoCacheFeed(new ArrayList<>(List.of("sec-read")));
        for (int i = 0; i < 100 && !page.exists(); i++) StartApp.idle(50);
        assertTrue("article stored for offline", page.length() > 0);

        File savedPage = AppUtils.getAutoCachedArticleFile(about);
        java.nio.file.Files.writeString(savedPage.toPath(), "<html>about</html>");
        ArrayList<String> saveList = CachingManager.getSaveList();
        String savedId = AppConstants.isTvodApp() ? about.getCid() : about.getIdentifier();
        saveList.add(savedId);
        try {
            new ClearAutoCache(null, false).doInBackground();
            assertFalse(page.exists());
            assertTrue("saved item kept", savedPage.exists());
        } finally {
            saveList.remove(savedId);
            savedPage.delete();
        }
    }

    private static void signOut() {
        PersistentManager.setAuthToken("");
        PersistentManager.setIsUserAuthenticationDone(false);
    }

    /**
     * Rows 30-31: a signed-in user's tap on a video's download button stores the video for
     * offline viewing and records it on the server; the Downloads section lists it; deleting
     * removes the file.
     */
    /** A device with room to spare (Robolectric's storage manager knows no volumes). */
    @Implements(StorageManager.class)
    public static class RoomyStorage extends ShadowStorageManager {
        @Implementation
        protected UUID getUuidForPath(File path) {
            return StorageManager.UUID_DEFAULT;
        }

        @Implementation
        protected long getAllocatableBytes(UUID storageUuid) {
            return 16L << 30;
        }
    }

    @Test
    @Config(shadows = RoomyStorage.class)
    public void aVideoDownloadsForOfflineAndShowsInTheDownloadsSection() throws Exception {
        MainActivity main = StartApp.launchMain();
        signUp("viewer-" + System.nanoTime() + "@example.org");
        Menu nightMarket = AppFeedManager.getItem("vid-night-market");
        String id = nightMarket.getCid();
        File video = new File(FileManager.getFolderOnExternalDirectory(".Videos"), id + ".mp4");
        video.delete();
        try {
            GenericUtilsKt.handleDownloadClickEventTVOD(main, nightMarket);
            for (int i = 0; i < 200 && !Integer.valueOf(1004).equals(AppFeedManager.downloadStateMap.get(id)); i++) StartApp.idle(50);
            assertEquals(Integer.valueOf(1004), AppFeedManager.downloadStateMap.get(id));
            assertTrue("video stored", video.length() > 0);

            android.view.View downloads = StartApp.showSection(main, "sec-downloads");
            StartApp.idle(300);
            assertNotNull(StartApp.findText(downloads, "Night Market"));

            new DownloadVideo(main, nightMarket.getIdentifier(), nightMarket.getContentUrl()).deleteFile();
            assertFalse(video.exists());
        } finally {
            AppFeedManager.downloadStateMap.remove(id);
            AppFeedManager.progressMap.remove(id);
            signOut();
        }
    }

    /**
     * A download paused part way and resumed from its sheet ends byte-equal to the served
     * file.
     */
    @Test
    @Config(shadows = RoomyStorage.class)
    public void aPausedDownloadResumesToTheServedFile() throws Exception {
        MainActivity main = StartApp.launchMain();
        signUp("resumer-" + System.nanoTime() + "@example.org");
        Menu nightMarket = AppFeedManager.getItem("vid-night-market");
        String id = nightMarket.getCid();
        File video = new File(FileManager.getFolderOnExternalDirectory(".Videos"), id + ".mp4");
        video.delete();
        byte[] served = java.nio.file.Files.readAllBytes(new File("stubs/server/content/media/clip.mp4").toPath());
        try {
            GenericUtilsKt.handleDownloadClickEventTVOD(main, nightMarket);
            // One main-looper task at a time: the download waits at its first progress steps.
            for (int i = 0; i < 1000 && video.length() == 0; i++) {
                Thread.sleep(10);
                if (!shadowOf(android.os.Looper.getMainLooper()).isIdle()) shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            }
            GenericUtilsKt.handleDownloadClickEventTVOD(main, nightMarket);
            StartApp.idle(300);
            assertEquals(Integer.valueOf(1003), AppFeedManager.downloadStateMap.get(id));
            assertTrue("paused part way: " + video.length(), video.length() > 0 && video.length() < served.length);

            GenericUtilsKt.handleDownloadClickEventTVOD(main, nightMarket);
            StartApp.idle(300);
            assertTrue(StartApp.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.resume_download)));
            for (int i = 0; i < 200 && !Integer.valueOf(1004).equals(AppFeedManager.downloadStateMap.get(id)); i++) StartApp.idle(50);
            assertEquals(Integer.valueOf(1004), AppFeedManager.downloadStateMap.get(id));
            org.junit.Assert.assertArrayEquals(served, java.nio.file.Files.readAllBytes(video.toPath()));
        } finally {
            AppFeedManager.downloadStateMap.remove(id);
            AppFeedManager.progressMap.remove(id);
            video.delete();
            signOut();
        }
    }

    /**
     * A video whose file on the device is already whole: the server refuses the rest asked for,
     * and the download ends instead of staying in the downloading state to be restarted.
     */
    @Test
    public void aVideoDownloadTheServerRefusesEnds() throws Exception {
        MainActivity main = StartApp.launchMain();
        Menu nightMarket = AppFeedManager.getItem("vid-night-market");
        String id = nightMarket.getCid();
        File video = new File(FileManager.getFolderOnExternalDirectory(".Videos"), id + ".mp4");
        java.nio.file.Files.copy(new File("stubs/server/content/media/clip.mp4").toPath(), video.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        try {
            new DownloadVideo(main, nightMarket.getIdentifier(), nightMarket.getContentUrl()).startTvodDownload();
            for (int i = 0; i < 100 && Integer.valueOf(1002).equals(AppFeedManager.downloadStateMap.get(id)); i++) StartApp.idle(50);
            assertNull(AppFeedManager.downloadStateMap.get(id));
        } finally {
            AppFeedManager.downloadStateMap.remove(id);
            AppFeedManager.progressMap.remove(id);
            video.delete();
        }
    }

    /**
     * A stored download that expired and was last played over 30 days ago, and whose
     * download state is gone, is dropped when the Downloads section opens.
     */
    @Test
    public void anExpiredDownloadPlayedLongAgoLeavesTheDownloadsSection() throws Exception {
        MainActivity main = StartApp.launchMain();
        Menu nightMarket = AppFeedManager.getItem("vid-night-market");
        String id = nightMarket.getCid();
        try (java.io.Writer list = new java.io.OutputStreamWriter(main.openFileOutput("downloadedFeed.txt", Context.MODE_PRIVATE))) {
            list.write("[{\"identifier\":\"vid-night-market\",\"cid\":\"" + id + "\",\"type\":\"vid\",\"title\":\"Night Market\"}]");
        }
        java.util.HashMap<String, Menu> expired = new java.util.HashMap<>();
        expired.put(id, nightMarket);
        PersistentManager.setDownloadExpiredMapModel(expired);
        java.util.HashMap<String, Long> played = new java.util.HashMap<>();
        played.put(id, System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
        PersistentManager.setDownloadItemPlayModel(played);
        AppFeedManager.downloadStateMap.remove(id);
        try {
            View downloads = StartApp.showSection(main, "sec-downloads");
            StartApp.idle(300);
            assertNull(StartApp.findText(downloads, "Night Market"));
        } finally {
            main.deleteFile("downloadedFeed.txt");
            PersistentManager.setDownloadExpiredMapModel(new java.util.HashMap<>());
            PersistentManager.setDownloadItemPlayModel(new java.util.HashMap<>());
        }
    }

    private static void tap(View view, long at, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * An image row opens the gallery viewer on its picture; a double tap zooms in, a
     * second one shows the whole picture again.
     */
    @Test
    public void anImageOpensInTheViewerAndZoomsOnDoubleTap() throws Exception {
        MainActivity main = StartApp.launchMain();
        View read = StartApp.showSection(main, "sec-read");
        assertTrue(StartApp.clickText(read, "Sunrise over the Breakwater"));
        StartApp.idle(100);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), started.getComponent().getClassName());
        Activity viewer = open(started);
        StartApp.idle(500);
        assertFalse("picture loaded", viewer.isFinishing());
        TouchImageView picture = viewer.findViewById(R.id.imageView);
        assertNotNull(picture.getDrawable());
        picture.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        picture.layout(0, 0, 1080, 1920);

        long now = android.os.SystemClock.uptimeMillis();
        tap(picture, now, 540, 960);
        tap(picture, now + 120, 540, 960);
        assertTrue(picture.isZoomed());
        tap(picture, now + 1000, 540, 960);
        tap(picture, now + 1120, 540, 960);
        assertFalse(picture.isZoomed());
    }

    private static void typeCode(OtpTextView code, String digits) {
        EditText input = null;
        for (int i = 0; i < code.getChildCount(); i++) {
            if (code.getChildAt(i) instanceof EditText) input = (EditText) code.getChildAt(i);
        }
        for (char digit : digits.toCharArray()) input.append(String.valueOf(digit));
    }

    /**
     * A signed-in user without a parental code is offered to set one; the four-digit code
     * is entered twice (confirm only lights up once four digits are in) and is then set on the
     * server. The feed's parental control has in-app setup.
     */
    @Test
    public void aParentalCodeIsEnteredTwiceAndSetOnTheServer() throws Exception {
        StartApp.launchMain();
        assertTrue(CachingManager.getAppFeed().getParentalControlModel().getEnableInAppSetup());
        signUp("parent-" + System.nanoTime() + "@example.org");
        try {
            AppCompatActivity lock = (AppCompatActivity) open(new Intent(RuntimeEnvironment.getApplication(), ParentalLockActivity.class));
            for (int i = 0; i < 100 && !(currentFragment(lock) instanceof ParentalFragment); i++) StartApp.idle(50);
            currentFragment(lock).getView().findViewById(R.id.buttonYes).performClick();
            StartApp.idle(100);
            assertTrue(currentFragment(lock) instanceof PinFragment);
            View pin = currentFragment(lock).getView();
            OtpTextView code = pin.findViewById(R.id.otpView);
            View confirm = pin.findViewById(R.id.buttonYes);
            typeCode(code, "271");
            assertFalse(confirm.isEnabled());
            typeCode(code, "8");
            assertTrue(confirm.isEnabled());
            confirm.performClick();
            assertEquals("", code.getOtp());
            typeCode(code, "2718");
            confirm.performClick();

            java.util.concurrent.atomic.AtomicReference<Boolean> configured = new java.util.concurrent.atomic.AtomicReference<>();
            for (int i = 0; i < 100 && configured.get() == null; i++) {
                StartApp.idle(50);
                if (i % 10 == 9) {
                    TvodApiManager.INSTANCE.isParentalLockConfigured(new OnParentalLockConfigured() {
                        @Override
                        public void onConfigured(ParentalLockConfiguredResponse response) {
                            if (Boolean.TRUE.equals(response.configured)) configured.set(true);
                        }

                        @Override
                        public void onConfiguredFailed() {
                        }
                    });
                }
            }
            assertEquals(Boolean.TRUE, configured.get());
        } finally {
            signOut();
        }
    }

    /**
     * The parental screen is left (home pressed) before the server says whether a code is
     * set; the answer still puts the code screen in place, shown when the user comes back.
     */
    @Test
    public void aParentalScreenLeftBeforeTheServerAnswersShowsItsScreenOnReturn() throws Exception {
        StartApp.launchMain();
        signUp("away-" + System.nanoTime() + "@example.org");
        try {
            org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                    StartApp.build(new Intent(RuntimeEnvironment.getApplication(), ParentalLockActivity.class));
            AppCompatActivity lock = (AppCompatActivity) controller.get();
            controller.pause().stop();
            for (int i = 0; i < 100 && currentFragment(lock) == null; i++) StartApp.idle(50);
            controller.restart().resume();
            assertTrue(currentFragment(lock) instanceof ParentalFragment);
        } finally {
            signOut();
        }
    }

    private static androidx.fragment.app.Fragment currentFragment(AppCompatActivity activity) {
        List<androidx.fragment.app.Fragment> shown = activity.getSupportFragmentManager().getFragments();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /**
     * The consent screen shows the server's privacy texts; with consent optional, submit
     * is open at once, and the user's choice is recorded when submitted.
     */
    @Test
    public void theConsentScreenRecordsTheUsersChoice() throws Exception {
        StartApp.launchMain();
        // The feed refresh worker fetches the privacy texts for a signed-out user.
        assertTrue(GenericUtilsKt.isPrivacyEnabled());
        TvodApiManager.callGetPrivacyInfo(false);
        for (int i = 0; i < 100 && CachingManager.getGdprData() == null; i++) StartApp.idle(50);
        assertNotNull("privacy texts loaded", CachingManager.getGdprData());
        PersistentManager.setIsGdprConsent(false);
        PersistentManager.setUserSelectedConsent(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataPrivacyActivity.class);
        intent.putExtra("type", 0);
        Activity privacy = open(intent);
        assertNotNull(StartApp.findText(privacy.getWindow().getDecorView(), "Your privacy"));
        View submit = privacy.findViewById(R.id.submitButton);
        assertEquals("Save", ((android.widget.TextView) submit).getText().toString());
        assertTrue(submit.isEnabled());

        android.widget.CompoundButton recommendations = privacy.findViewById(R.id.scPrivacyPublisher);
        assertFalse(recommendations.isChecked());
        recommendations.setChecked(true);
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertTrue(privacy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        assertTrue(PersistentManager.isGdprConsent());
        assertTrue(PersistentManager.getUserSelectedConsent());
    }

    /** Privacy texts with a section of the app's own show its consent row. */
    @Test
    public void theConsentScreenShowsTheAppsOwnRowWhenTheTextsHaveIt() throws Exception {
        CachingManager.setGdprData(new com.google.gson.Gson().fromJson("{\"privacy\":{\"maz\":{\"text\":\"We keep your list. ^\"}}}", core2.maz.com.core2.data.api.responsemodel.GdprData.class));
        try {
            Activity privacy = open(new Intent(RuntimeEnvironment.getApplication(), DataPrivacyActivity.class));
            assertEquals(View.VISIBLE, privacy.findViewById(R.id.relMaz).getVisibility());
        } finally {
            CachingManager.setGdprData(null);
        }
    }

    /**
     * The EPG grid lists the channel and its programs along the timeline (the stand-in
     * times the feed's programs around now); a tap on the channel plays the program on air now.
     */
    @Test
    public void theGuideShowsTheChannelsProgramsAndPlaysWhatIsOnAir() throws Exception {
        java.util.TimeZone own = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(noonZone());
        try {
            MainActivity main = StartApp.launchMain();
            View grid = StartApp.showSection(main, "sec-guide");
            assertTrue(main.sectionFragment.get(main.positionList.indexOf("sec-guide")).getChildFragmentManager().getFragments().get(0) instanceof EpgLayoutFragment);
            for (int i = 0; i < 40 && StartApp.findText(grid, "Harbour Live") == null; i++) StartApp.idle(50);
            assertNotNull(StartApp.findText(grid, "Harbour Live"));
            assertNotNull(StartApp.findText(grid, "Evening Boats"));

            assertTrue(StartApp.findText(grid, "Harbour TV").performClick());
            StartApp.idle(100);
            Intent player = shadowOf(main).getNextStartedActivity();
            assertEquals(GenericUtilsKt.getPlayerActivity().getName(), player.getComponent().getClassName());
            assertEquals("prog-now", ((Menu) player.getSerializableExtra("menu")).getIdentifier());

            // A tap on the program on air opens its description; a tap on that plays it.
            assertTrue(StartApp.findText(grid, "Harbour Live").performClick());
            View description = grid.findViewById(R.id.program_description_layout);
            assertEquals(View.VISIBLE, description.getVisibility());
            assertEquals("Harbour Live", ((android.widget.TextView) description.findViewById(R.id.tv_program_title)).getText().toString());
            assertTrue(description.performClick());
            StartApp.idle(100);
            assertEquals("prog-now", ((Menu) shadowOf(main).getNextStartedActivity().getSerializableExtra("menu")).getIdentifier());
        } finally {
            java.util.TimeZone.setDefault(own);
        }
    }

    /** A zone where it is now between noon and one, so the guide's programs (now ± 90 min) all fall today. */
    private static java.util.TimeZone noonZone() {
        int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        return java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(12 - utcHour));
    }

    /**
     * The per-date guide lists today's programs still to end; a tap on the one on air
     * plays it.
     */
    @Test
    public void theDateGuideListsTodaysProgramsAndPlaysTheOneOnAir() throws Exception {
        java.util.TimeZone own = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(noonZone());
        try {
            MainActivity main = StartApp.launchMain();
            View list = StartApp.showSection(main, "sec-today");
            for (int i = 0; i < 40 && StartApp.findText(list, "Quay Live") == null; i++) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                StartApp.idle(50);
            }
            assertNull("ended program left out", StartApp.findText(list, "Morning Catch"));
            assertNotNull(StartApp.findText(list, "Ferry Hour"));
            assertTrue(StartApp.clickText(list, "Quay Live"));
            StartApp.idle(100);
            Intent player = shadowOf(main).getNextStartedActivity();
            assertEquals(GenericUtilsKt.getPlayerActivity().getName(), player.getComponent().getClassName());
            assertEquals("prog-quay-now", ((Menu) player.getSerializableExtra("menu")).getIdentifier());
            // Quay Live runs an hour, from half an hour ago: playback ends within it.
            long end = Long.parseLong(player.getStringExtra("epg_video_duration"));
            assertTrue("end position " + end, end >= 0 && end <= 3600);
        } finally {
            java.util.TimeZone.setDefault(own);
        }
    }

    /**
     * An issue row opens the PDF reader, which fetches the issue into the Pdfs folder and
     * hands the file to the page view. (Drawing the pages and thumbnails needs the platform's PDF
     * renderer and Pdfium, which do not run under Robolectric.)
     */
    @Test
    public void anIssueOpensInThePdfReaderWhichFetchesIt() throws Exception {
        MainActivity main = StartApp.launchMain();
        File issue = new File(FileManager.getFolderOnExternalDirectory("Pdfs"), "pdf-quarterly-1.pdf");
        issue.delete();
        View read = StartApp.showSection(main, "sec-read");
        assertTrue(StartApp.clickText(read, "Harbour Quarterly, Issue 1"));
        StartApp.idle(100);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), started.getComponent().getClassName());
        open(started);
        for (int i = 0; i < 100 && !issue.exists(); i++) StartApp.idle(50);
        StartApp.idle(300);
        assertTrue("issue fetched", issue.length() > 0);
        assertTrue(new String(java.nio.file.Files.readAllBytes(issue.toPath()), 0, 5, java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    /**
     * A PDF download that waits behind another one and is cancelled there ends as a cancelled
     * download does: the reader lets go of the wake lock it took for it.
     */
    @Test
    public void aPdfDownloadCancelledWhileQueuedReleasesTheReader() throws Exception {
        MainActivity main = StartApp.launchMain();
        // Issue 1 comes from a server that has not answered yet, so its download holds the queue.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            new File(FileManager.getFolderOnExternalDirectory("Pdfs"), "pdf-quarterly-1.pdf").delete();
            AppFeedManager.getItem("pdf-quarterly-1").setContentUrl("http://127.0.0.1:" + silent.getLocalPort() + "/issue.pdf");
            assertTrue(StartApp.clickText(StartApp.showSection(main, "sec-read"), "Harbour Quarterly, Issue 1"));
            StartApp.idle(100);
            open(shadowOf(main).getNextStartedActivity());

            Menu stories = AppFeedManager.getParent("art-fish-auction");
            stories.setPdfUrl(server.getBaseUrl() + "/content/media/issue.pdf");
            stories.setPhoneIsDefaultPDFView(true);
            Intent article = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
            article.putExtra("menu", AppFeedManager.getItem("art-fish-auction"));
            article.putExtra("position", 0);
            StartApp.follow(article, a -> a instanceof WebViewActivity, 3000);
            ShadowDialog.getLatestDialog().cancel();
            StartApp.idle(100);
            assertFalse(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
        }
    }

    /** Opens the reader on issue 1, with no copy of the issue on the device. */
    private static org.robolectric.android.controller.ActivityController<? extends Activity> openIssueWithoutFile() throws Exception {
        new File(FileManager.getFolderOnExternalDirectory("Pdfs"), "pdf-quarterly-1.pdf").delete();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfViewerActivity.class);
        intent.putExtra("Menu", AppFeedManager.getItem("pdf-quarterly-1"));
        return StartApp.build(intent);
    }

    /**
     * The reader follows a download of its issue that runs elsewhere; when that download ends
     * while another item still downloads, the reader drops its progress dialog.
     */
    @Test
    public void aPdfReaderFollowingADownloadLetsGoWhenItEndsBesideAnother() throws Exception {
        StartApp.launchMain();
        AppFeedManager.progressMap.put("pdf-quarterly-1", 40);
        AppFeedManager.progressMap.put("vid-other", 10);
        try {
            openIssueWithoutFile();
            Dialog progress = ShadowDialog.getLatestDialog();
            AppFeedManager.progressMap.remove("pdf-quarterly-1");
            for (int i = 0; i < 30 && progress.isShowing(); i++) StartApp.idle(100);
            assertFalse(progress.isShowing());
        } finally {
            AppFeedManager.progressMap.remove("pdf-quarterly-1");
            AppFeedManager.progressMap.remove("vid-other");
        }
    }

    /** A reader closed while it follows another download of its issue stops following it. */
    @Test
    public void aClosedPdfReaderStopsFollowingTheDownload() throws Exception {
        StartApp.launchMain();
        AppFeedManager.progressMap.put("pdf-quarterly-1", 40);
        try {
            org.robolectric.android.controller.ActivityController<? extends Activity> reader = openIssueWithoutFile();
            android.app.ProgressDialog progress = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
            for (int i = 0; i < 30 && progress.getProgress() != 40; i++) StartApp.idle(100);
            reader.pause().stop().destroy();
            AppFeedManager.progressMap.put("pdf-quarterly-1", 70);
            for (int i = 0; i < 25; i++) StartApp.idle(100);
            assertEquals(40, progress.getProgress());
        } finally {
            AppFeedManager.progressMap.remove("pdf-quarterly-1");
        }
    }

    /** Cancelling the reader's download from its dialog lets go of the wake lock taken for it. */
    @Test
    public void aCancelledPdfDownloadReleasesTheWakeLock() throws Exception {
        StartApp.launchMain();
        // The server does not answer, so the download is still running when it is cancelled.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            AppFeedManager.getItem("pdf-quarterly-1").setContentUrl("http://127.0.0.1:" + silent.getLocalPort() + "/issue.pdf");
            openIssueWithoutFile();
            android.os.PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
            assertTrue(lock.isHeld());
            ShadowDialog.getLatestDialog().cancel();
            StartApp.idle(100);
            silent.close();
            for (int i = 0; i < 50 && lock.isHeld(); i++) StartApp.idle(100);
            assertFalse(lock.isHeld());
        }
    }

    /** An issue the server does not have: the reader drops its progress and says so, and OK closes it. */
    @Test
    public void aPdfThatCannotBeFetchedEndsInAMessage() throws Exception {
        StartApp.launchMain();
        AppFeedManager.getItem("pdf-quarterly-1").setContentUrl(server.getBaseUrl() + "/content/media/missing.pdf");
        Activity reader = openIssueWithoutFile().get();
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog); i++) StartApp.idle(100);
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof android.app.ProgressDialog && shown.isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.idle(50);
        assertTrue(reader.isFinishing());
    }

    /**
     * A downloaded episode played while the device is offline gets its notification, and a
     * pause then keeps the service in the foreground with it.
     */
    @Test
    public void aDownloadedPodcastPlaysOfflineWithItsNotification() throws Exception {
        StartApp.launchMain();
        Context app = RuntimeEnvironment.getApplication();
        Menu episode = AppFeedManager.getItem("aud-harbour-sounds-1");
        File audio = new File(FileManager.getFolderOnExternalDirectory("Audios"), (AppConstants.isTvodApp() ? episode.getCid() : episode.getIdentifier()) + ".mp3");
        java.nio.file.Files.copy(new File("stubs/server/content/media/episode.mp3").toPath(), audio.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        android.net.ConnectivityManager network = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
            service.onStartCommand(new Intent().putExtra("key_player", 105).putExtra("key_identifier", episode.getIdentifier()).putExtra("key_save_search", ""), 0, 1);
            assertTrue(runService(service, () -> !shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty()));
            service.onStartCommand(new Intent().putExtra("key_player", 101), 0, 2);
            assertNotNull(shadowOf(service).getLastForegroundNotification());
            service.onDestroy();
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
            audio.delete();
        }
    }

    /** Lays the list out again (from the given row, if any), as the next frame would after a change. */
    private static void relayout(RecyclerView list, int position) throws InterruptedException {
        if (position >= 0) list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        StartApp.idle(50);
    }
}
