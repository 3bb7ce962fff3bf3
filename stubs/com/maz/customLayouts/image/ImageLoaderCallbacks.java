// Stand-in for the maker's image-view library com.maz.customLayouts.image (not served by any registry here): told when a load ends.
package com.maz.customLayouts.image;

import android.graphics.drawable.Drawable;

public interface ImageLoaderCallbacks {
    void onSuccess(Drawable drawable);

    default void onFailed(Exception exception) {
    }
}
