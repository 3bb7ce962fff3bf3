package core2.maz.com.core2.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.notification.NotificationContentIntentHandler;
import core2.maz.com.core2.features.notification.NotificationManager;
import core2.maz.com.core2.features.notification.NotificationReciever;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import standin.StandInServer;

/**
 * Jobs of the feature modules and themes, from the screens the app opens them on, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureJobsTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartApp.startStandIn();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static MainActivity launchMain() throws Exception {
        Activity screen = StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
        assertTrue(screen instanceof MainActivity);
        return (MainActivity) screen;
    }

    private static android.view.View showSection(MainActivity main, String section) throws Exception {
        int index = main.positionList.indexOf(section);
        main.viewPager.setCurrentItem(index, false);
        StartApp.idle(300);
        return main.sectionFragment.get(index).getView();
    }

    /** Rows 19-20: the podcast list follows the audio player: the playing episode shows pause. */
    @Test
    public void podcastListFollowsThePlayer() throws Exception {
        MainActivity main = launchMain();
        android.view.View listen = showSection(main, "sec-listen");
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
     * Row 46: a push for an article. Tapping it opens the app on the push's link and records the
     * open; its Save button goes to the worker that saves the article.
     */
    @Test
    public void pushOpensTheAppAndItsSaveButtonReachesTheWorker() throws Exception {
        launchMain();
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
}
