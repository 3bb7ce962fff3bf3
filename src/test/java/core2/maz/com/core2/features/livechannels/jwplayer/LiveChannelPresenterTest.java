/*
 * Serves a channel status document from a loopback HttpServer whose body the test can rewrite
 * between polls. It records the presenter's two callbacks in a list, in order. The first answer
 * comes through startLiveChannelPolling, later ones through direct poll calls. After
 * cancelLiveChannelTimer, a further answer must add no report. The callbacks are awaited by idling
 * the main looper.
 */
package core2.maz.com.core2.features.livechannels.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import core2.maz.com.core2.data.api.responsemodel.LiveStreamProvider;

/**
 * The channel's status document decides whether the player plays the stream on air or shows the
 * channel as off air.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveChannelPresenterTest {

    @Test
    public void activeStatusStartsTheStreamIdleStopsIt() throws Exception {
        // A one-element array, so the handler lambda reads the current body even after the test
        // replaces it.
        String[] status = {"{\"status\":\"active\",\"current_event\":\"evt-7\"}"};
        // Port 0 lets the system pick a free port; the URL reads it back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/live/channel.json", exchange -> {
            byte[] body = status[0].getBytes(StandardCharsets.UTF_8);
            // The exact byte length is announced, so the client sees a fixed-length body that ends
            // at close.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        List<String> reports = new ArrayList<>();
        LiveChannelPresenter presenter = new LiveChannelPresenter(new LiveChannelInterface() {
            @Override
            public void liveStreamActive(String channelId) {
                reports.add("active " + channelId);
            }

            @Override
            public void liveStreamInActive() {
                reports.add("inactive");
            }
        });
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/live/channel.json";
            LiveStreamProvider provider = new Gson().fromJson("{\"type\":\"jw_player\",\"url\":\"" + url + "\"}", LiveStreamProvider.class);
            presenter.startLiveChannelPolling(provider, 0);
            // Waits for the first report; "active evt-7" shows the channel id passed on is the
            // status document's current_event.
            waitForReports(reports, 1);
            assertEquals("active evt-7", reports.get(0));

            // Swapping the body to an idle status must turn the next poll into the off-air
            // callback.
            status[0] = "{\"status\":\"idle\"}";
            presenter.poll(url);
            waitForReports(reports, 2);
            assertEquals("inactive", reports.get(1));

            // Once cancelled, a late answer no longer reaches the player.
            presenter.cancelLiveChannelTimer();
            // A poll after cancel still fetches, but its answer must add no third report.
            presenter.poll(url);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, reports.size());
        } finally {
            // Cancelled again here so a failed assertion does not leave the timer running, and
            // stop(0) closes the server at once.
            presenter.cancelLiveChannelTimer();
            server.stop(0);
        }
    }

    /**
     * Idles the main looper, where the callbacks arrive, every 10 ms until count reports exist or
     * 5 seconds pass. On timeout it returns quietly, so the next reports.get fails instead.
     */
    private static void waitForReports(List<String> reports, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (reports.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
