package core2.maz.com.core2.features.audioplayer;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;

/**
 * What AudioPlayerService tells the player UI bound to it.
 */
public interface AudioServiceCallbacks {

    /**
     * Playback started (true) or stopped (false).
     */
    void getPlayerState(boolean isPlaying);

    void removePlayerView(boolean finish);

    /**
     * A new item is loaded; the UI shows its title, artwork and duration.
     */
    void setAudioModel(CurrentAudio currentAudio);

    void updateViewMetering(Menu menu);

    /**
     * Identifier of the item the UI shows now.
     */
    String getCurrentItemIdentifier();

    /**
     * The item played to its end.
     */
    void completeItemProgress(String identifier);

    void collapseFullPlayerView();

    /**
     * The next item is locked, so playback stopped in front of it.
     */
    void lockPlayer(Menu menu);
}
