package core2.maz.com.core2.features.feedrefresh;

import core2.maz.com.core2.data.model.Menu;

/**
 * Told when the refresh of a menu's feed has finished (or the new-items button was tapped).
 */
public interface RefreshFeed {

    void finishRefresh(Menu menu);
}
