package core2.maz.com.core2.ui.themes.videogrid;

import core2.maz.com.core2.data.model.Menu;

/**
 * Implemented by the fragment hosting a row of child items (hero and video-grid rows), so a tap
 * on a child can scroll that row to the tapped position.
 */
public interface ChildClickedInterface {

    void childPosition(Menu parentMenu, int childPosition);
}
