package core2.maz.com.core2.data.api.responsemodel;

/**
 * Server-side ad insertion settings: the macros appended to stream URLs and how they are applied.
 */
public class SSAIVideoAds {
    private String playbackMacros;
    private String playbackMacroType;

    public String getPlaybackMacros() {
        return playbackMacros;
    }

    public String getPlaybackMacroType() {
        return playbackMacroType;
    }
}
