package core2.maz.com.core2.features;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.work.WorkInfo;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import core2.maz.com.core2.StandInTestBase;
import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;

/**
 * Work the main screen starts in the background: the meter sync with the server and the download
 * of the feed's own save icons.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest extends StandInTestBase {

    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) StartApp.idle(100);
        return done.call();
    }

    /**
     * Runs the work the app queued under a unique name. Robolectric gives the app's process no
     * name, so WorkManager's in-process scheduler takes it for a secondary process and leaves the
     * work queued; the test starts it through WorkManager as that scheduler does in the app's
     * main process.
     */
    private static void runQueuedWork(String uniqueName) throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        List<WorkInfo> queued = workManager.getWorkInfosForUniqueWork(uniqueName).get();
        assertEquals(WorkInfo.State.ENQUEUED, queued.get(0).getState());
        workManager.startWork(new StartStopToken(new WorkGenerationalId(queued.get(0).getId().toString(), queued.get(0).getGeneration())));
    }

    /** A JSON call to the stand-in's user API, as the app (or another device of the user) makes it. */
    private static JsonObject post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * The views a signed-in user counted on another device are kept by the server; when the main
     * screen opens, the meter sync replaces this device's count with them.
     */
    @Test
    public void theMainScreenTakesTheUsersMeterFromTheServer() throws Exception {
        JsonObject user = post("/user_sync/api/v2/app_users",
                "{\"app_user\":{\"email\":\"meter-" + System.nanoTime() + "@example.org\",\"password\":\"harbour9\"}}");
        int userId = user.get("user_id").getAsInt();
        post("/user_sync/api/v2/app_users/" + userId + "/meter",
                "{\"meters\":{\"meter_type\":\"app_views\",\"views\":[\"art-tide-tables\",\"vid-night-market\"]}}");
        // Signed in as the login screen leaves it; this device counted another item before.
        PersistentManager.setUserId(userId);
        PersistentManager.setAuthToken(user.get("auth_token").getAsString());
        PersistentManager.setIsUserAuthenticationDone(true);
        HashMap<String, Integer> counted = new HashMap<>();
        counted.put("aud-harbour-sounds-1", 1);
        MeteringManager.setViewCountObject(counted);

        Activity main = StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
        assertTrue(main instanceof MainActivity);
        runQueuedWork("1000");
        List<String> expected = Arrays.asList("art-tide-tables", "vid-night-market");
        assertTrue(waitFor(() -> {
            List<String> viewed = new ArrayList<>(MeteringManager.getViewedIdentifierList());
            Collections.sort(viewed);
            return viewed.equals(expected);
        }));
        assertEquals(1, (int) PersistentManager.getFreeViewedCountState().get("art-tide-tables"));
    }

    /**
     * The feed names its own save icons: the main screen starts the download worker, which puts
     * them where the save buttons read them and records the feed URLs they came from.
     */
    @Test
    public void theMainScreenFetchesTheFeedsSaveIcons() throws Exception {
        File filled = FileManager.getFileImagePath("saved_filled_images", "saved_filled.png");
        File hollow = FileManager.getFileImagePath("saved_images", "saved.png");
        filled.delete();
        hollow.delete();

        Activity main = StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
        assertTrue(main instanceof MainActivity);
        runQueuedWork("1001");
        String fillUrl = CachingManager.getAppFeed().getSavedFillIconUrl();
        assertTrue(waitFor(() -> hollow.exists() && fillUrl.equals(PersistentManager.getSavedFillImagePath())));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/content/images/saved_filled.png").toPath()), Files.readAllBytes(filled.toPath()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/content/images/saved.png").toPath()), Files.readAllBytes(hollow.toPath()));
        assertEquals(CachingManager.getAppFeed().getSavedIconUrl(), PersistentManager.getSavedImagePath());
    }
}
