package core2.maz.com.core2.features.livechannels.jwplayer;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import core2.maz.com.core2.data.api.responsemodel.LiveStreamProvider;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Polls the status of a live channel whose stream provider only broadcasts at times. The status
 * document at the provider URL carries "status" ("active" while on air) and "current_event", the
 * id of the stream on air. Every answer is passed to the player on the main thread; a failed poll
 * changes nothing and the next one tries again.
 */
public class LiveChannelPresenter {

    static final long POLLING_INTERVAL_MS = 10_000;

    private static final OkHttpClient client = new OkHttpClient();

    private final LiveChannelInterface liveChannelInterface;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Timer liveChannelTimer;

    public LiveChannelPresenter(LiveChannelInterface liveChannelInterface) {
        this.liveChannelInterface = liveChannelInterface;
    }

    public boolean isLiveChannelTimerInitialised() {
        return liveChannelTimer != null;
    }

    public void startLiveChannelPolling(LiveStreamProvider liveStreamProvider, long delay) {
        cancelLiveChannelTimer();
        final String url = liveStreamProvider.getUrl();
        liveChannelTimer = new Timer("LiveChannelPolling", true);
        liveChannelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                poll(url);
            }
        }, delay, POLLING_INTERVAL_MS);
    }

    public void cancelLiveChannelTimer() {
        if (liveChannelTimer != null) {
            liveChannelTimer.cancel();
            liveChannelTimer = null;
        }
    }

    void poll(String url) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return;
            }
            JSONObject status = new JSONObject(body.string());
            String currentEvent = status.optString("current_event", "");
            boolean active = "active".equalsIgnoreCase(status.optString("status")) && !currentEvent.isEmpty();
            mainHandler.post(() -> {
                if (liveChannelTimer == null) {
                    return;
                }
                if (active) {
                    liveChannelInterface.liveStreamActive(currentEvent);
                } else {
                    liveChannelInterface.liveStreamInActive();
                }
            });
        } catch (IOException | org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
