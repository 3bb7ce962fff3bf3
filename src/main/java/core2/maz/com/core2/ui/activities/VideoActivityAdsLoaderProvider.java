/*
 * Supplies media3 with an ads loader by passing each request to VideoActivity.createAdsLoader with
 * the held activity and the item's ads configuration.
 */
package core2.maz.com.core2.ui.activities;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.source.ads.AdsLoader;

public final class VideoActivityAdsLoaderProvider implements AdsLoader.Provider {
    public final VideoActivity activity;

    public VideoActivityAdsLoaderProvider(VideoActivity activity) {
        this.activity = activity;
    }

    @Override // androidx.media3.exoplayer.source.ads.AdsLoader.Provider
    public final AdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
        return VideoActivity.createAdsLoader(this.activity, adsConfiguration);
    }
}
