package core2.maz.com.core2.managers;

/**
 * Told by PreviewManager when the preview clip ends or cannot play, so the cover comes back.
 */
public interface ShowCoverInterface {

    void onPreviewLoadErrorOrFinished();
}
