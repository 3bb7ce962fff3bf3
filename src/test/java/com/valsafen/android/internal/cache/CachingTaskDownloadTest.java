package com.valsafen.android.internal.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.valsafen.android.api.ValsaFenGlobal;
import com.valsafen.android.api.cache.CachingTask;
import com.valsafen.android.api.cache.CachingTaskStatus;
import com.valsafen.android.api.event.cache.task.CachingTaskEventTypes;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.testing.Loopers;
import com.valsafen.android.testing.MediaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

/**
 * A caching task downloads an MP4 from a local server into the media cache, and reports its
 * progress and status changes as caching task events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CachingTaskDownloadTest {

    @Test
    public void taskDownloadsTheSourceAndReportsProgress() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Downloads wait for a network the system has validated, as a device online has.
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        try (MediaServer server = new MediaServer()) {
            SourceDescription source = new SourceDescription.Builder(
                    new TypedSource.Builder(server.url("clip.mp4")).type(SourceType.MP4).build()).build();
            CachingTask task = ValsaFenGlobal.getSharedInstance(context).getCache().createTask(source, null);
            assertEquals(CachingTaskStatus.CREATED, task.getStatus());

            List<Double> progress = new ArrayList<>();
            List<CachingTaskStatus> statuses = new ArrayList<>();
            task.addEventListener(CachingTaskEventTypes.PROGRESS, event -> progress.add(task.getPercentageCached()));
            task.addEventListener(CachingTaskEventTypes.STATECHANGE, event -> statuses.add(event.getStatus()));
            task.start();

            assertTrue(Loopers.runUntil(() -> task.getStatus() == CachingTaskStatus.SUCCEEDED, 15000));
            assertFalse(progress.isEmpty());
            assertEquals(1.0, progress.get(progress.size() - 1), 0.0);
            assertEquals(CachingTaskStatus.SUCCEEDED, statuses.get(statuses.size() - 1));
            assertTrue(server.requestCount() > 0);
        }
    }
}
