/*
 * Supplies Media3 with an ads loader on request by passing each ad configuration, with the
 * fragment given at construction, to the static VideoFragment.createAdsLoader factory.
 */
package core2.maz.com.core2.ui.fragments;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.source.ads.AdsLoader;

public final class VideoFragmentAdsLoaderProvider implements AdsLoader.Provider {
    public final VideoFragment fragment;

    public VideoFragmentAdsLoaderProvider(VideoFragment videoFragment) {
        this.fragment = videoFragment;
    }

    @Override
    public final AdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
        return VideoFragment.createAdsLoader(this.fragment, adsConfiguration);
    }
}
