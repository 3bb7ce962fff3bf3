/*
 * Starts a caching task for an MP4 served locally and records, at each progress event, the cached
 * percentage and the progress notification; it also records every status change. It waits for
 * SUCCEEDED and checks the final progress, status and finished notification. The server is closed
 * on leaving its try block, and the same source is then set on a Media3 content player, which must
 * report a duration.
 */
package com.valsafen.android.internal.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.valsafen.android.R;
import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.ValsaFenGlobal;
import com.valsafen.android.api.cache.CachingTask;
import com.valsafen.android.api.cache.CachingTaskStatus;
import com.valsafen.android.api.event.cache.task.CachingTaskEventTypes;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.testing.Loopers;
import com.valsafen.android.internal.player.ContentPlayer;
import com.valsafen.android.testing.MediaServer;
import com.valsafen.android.testing.Players;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

/**
 * A caching task made with the default parameters downloads an MP4 from a local server into the
 * media cache, reports its progress and status changes as caching task events and notifications,
 * and the source then plays from the cache with the server gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CachingTaskDownloadTest {

    @Test
    public void taskDownloadsTheSourceReportsProgressAndPlaysFromTheCache() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Downloads wait for a network the system has validated, as a device online has.
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // Both capabilities are set on the active network that the connectivity manager reports.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        SourceDescription source;
        try (MediaServer server = new MediaServer()) {
            source = new SourceDescription.Builder(
                    new TypedSource.Builder(server.url("clip.mp4")).type(SourceType.MP4).build()).build();
            // The task's parameters are passed as null; a new task reports CREATED.
            CachingTask task = ValsaFenGlobal.getSharedInstance(context).getCache().createTask(source, null);
            assertEquals(CachingTaskStatus.CREATED, task.getStatus());

            List<Double> progress = new ArrayList<>();
            List<CachingTaskStatus> statuses = new ArrayList<>();
            List<Notification> progressShown = new ArrayList<>();
            // At each progress event the listener reads the task's percentage and the notification
            // shown under its progress notification id at that moment.
            task.addEventListener(CachingTaskEventTypes.PROGRESS, event -> {
                progress.add(task.getPercentageCached());
                progressShown.add(shadowOf(notifications).getNotification(task.getProgressNotificationId()));
            });
            task.addEventListener(CachingTaskEventTypes.STATECHANGE, event -> statuses.add(event.getStatus()));
            task.start();

            assertTrue(Loopers.runUntil(() -> task.getStatus() == CachingTaskStatus.SUCCEEDED, 15000));
            assertFalse(progress.isEmpty());
            // The last progress value must be exactly 1.0, that is, all of the source cached,
            // since the delta is 0.
            assertEquals(1.0, progress.get(progress.size() - 1), 0.0);
            assertEquals(CachingTaskStatus.SUCCEEDED, statuses.get(statuses.size() - 1));
            // At least one request reached the server, so the download did fetch from it.
            assertTrue(server.requestCount() > 0);
            // The first progress event already found a progress notification posted.
            assertNotNull(progressShown.get(0));
            // Once the task has finished, the status notification carries the download-finished
            // title.
            Notification done = shadowOf(notifications).getNotification(task.getStatusNotificationId());
            assertEquals(context.getString(R.string.theo_download_finished_status_title), shadowOf(done).getContentTitle());
        }

        // The server is closed by this point, so this playback can only get its data from the
        // cache.
        ContentPlayer player = Players.media3(context);
        List<Double> durations = new ArrayList<>();
        player.addEventListener(PlayerEventTypes.DURATIONCHANGE, event -> durations.add(event.getDuration()));
        player.setSource(source, new ValsaFenConfig.Builder().build(), result -> { });
        player.play();
        // A duration event is taken as proof that the cached MP4 was read.
        assertTrue(Loopers.runUntil(() -> !durations.isEmpty(), 15000));
        player.destroy(result -> { });
    }
}
