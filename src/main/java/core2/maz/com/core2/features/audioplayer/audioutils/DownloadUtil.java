package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;

import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import java.io.File;

/**
 * Holds the one audio cache of the process, created on first use. The audio service reads
 * streamed and downloaded items through it.
 */
public class DownloadUtil {

    private static Cache cache;

    private DownloadUtil() {
    }

    public static synchronized Cache getCache(Context context) {
        // A SimpleCache locks its folder, so only one instance may exist for it.
        if (cache == null) {
            File folder = new File(context.getApplicationContext().getFilesDir(), "audioCache");
            cache = new SimpleCache(folder, new NoOpCacheEvictor(),
                    new StandaloneDatabaseProvider(context.getApplicationContext()));
        }
        return cache;
    }
}
