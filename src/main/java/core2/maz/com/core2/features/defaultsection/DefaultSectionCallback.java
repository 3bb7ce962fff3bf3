package core2.maz.com.core2.features.defaultsection;

import core2.maz.com.core2.data.model.Menu;

/**
 * A list screen opens the item its feed marks as the default one, at the given position.
 */
public interface DefaultSectionCallback {

    void openDefaultSection(Menu menu, int position);
}
