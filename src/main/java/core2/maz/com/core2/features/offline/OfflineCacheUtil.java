/*
 * Lazily creates one media cache in a "videoCache" folder under the app's external files
 * directory, and returns that same instance on every later call.
 */
package core2.maz.com.core2.features.offline;

import android.content.Context;

import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import java.io.File;

public class OfflineCacheUtil {
    private static Cache cache;

    public static Cache getCache(Context context) {
        // Locking on the class stops two threads from both seeing null and each opening a
        // SimpleCache over the same folder.
        synchronized (OfflineCacheUtil.class) {
            if (cache == null) {
                File mediaFolder = new File(context.getExternalFilesDir(null), "videoCache");
                // NoOpCacheEvictor never removes entries on its own, so cached media stays until
                // something deletes it.
                cache = new SimpleCache(mediaFolder, new NoOpCacheEvictor());
            }
            return cache;
        }
    }
}
