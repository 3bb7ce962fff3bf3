package core2.maz.com.core2.features.audioplayer.model;

import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.DrawableGradient;

/**
 * Look and controls shared by the small and the large audio player: the colours of the app feed,
 * the background gradient, the player to control and the volume range. Without a feed the
 * colours stay null and the views keep their own.
 */
public class PlayerConfig {
    public DrawableGradient gradient;
    private final PlayBack playBack;
    private String bgColor;
    private String borderColor;
    private String buttonColor;
    private String textColor;
    private int maxVolume;
    private int currentVolume;

    public PlayerConfig(PlayBack playBack, Feed feed) {
        this.playBack = playBack;
        if (feed != null) {
            bgColor = feed.getBgColor();
            borderColor = feed.getBorderColor();
            buttonColor = feed.getButtonColor();
        }
        gradient = AudioUtil.getAudioGradient();
    }

    public PlayBack getPlayBack() {
        return playBack;
    }

    public DrawableGradient getGradient() {
        return gradient;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    /**
     * The feed has no text colour for the player, so this is null and the views fall back to
     * their own.
     */
    public String getTextColor() {
        return textColor;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }
}
