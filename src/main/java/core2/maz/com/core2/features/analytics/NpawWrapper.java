package core2.maz.com.core2.features.analytics;

import android.text.TextUtils;

import com.npaw.NpawPluginProvider;
import com.npaw.analytics.video.VideoAdapter;
import com.npaw.analytics.video.VideoOptions;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.model.Menu;

/**
 * NPAW playback analytics: one plugin per app session for the configured account, and one video
 * adapter per played video.
 */
public class NpawWrapper {

    /**
     * Starts a new analytics session (at app start and when the user changes); without an
     * account code nothing is reported.
     */
    public static void initializeNpawPlugin() {
        if (TextUtils.isEmpty(AppConfig.npawAccountCode)) {
            return;
        }
        NpawPluginProvider.destroy();
        NpawPluginProvider.initialize(AppConfig.npawAccountCode);
    }

    /** What the reports say about the video: title, id, live or not, and the episode. */
    public static VideoOptions getVideoOptions(Menu menu, String videoId, String episodeNumber) {
        VideoOptions options = new VideoOptions();
        if (menu != null) {
            options.setContentTitle(menu.getTitle());
            options.setContentIsLive("live".equalsIgnoreCase(menu.getType()));
        }
        options.setContentId(TextUtils.isEmpty(videoId) && menu != null ? menu.getCid() : videoId);
        options.setContentEpisodeTitle(episodeNumber);
        return options;
    }

    public static void releaseNpaw(VideoAdapter videoAdapter) {
        if (videoAdapter != null) {
            videoAdapter.destroy();
        }
    }
}
