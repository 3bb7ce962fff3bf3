package core2.maz.com.core2.features.feedrefresh;

/**
 * Told when the refresh of a user list section (saved, history, progress, dynamic list) has
 * finished.
 */
public interface RefreshMazIdFeed {

    void finishMazIdFeedRefresh();
}
