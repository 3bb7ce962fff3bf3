package core2.maz.com.core2.features.offline;

import static org.junit.Assert.assertSame;

import android.content.Context;

import androidx.media3.datasource.cache.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OfflineCacheUtilTest {
    @Test
    public void oneVideoCacheForTheProcess() {
        Context context = RuntimeEnvironment.getApplication();
        Cache cache = OfflineCacheUtil.getCache(context);
        // A second SimpleCache on the same folder would throw: the helper must hand back the first.
        assertSame(cache, OfflineCacheUtil.getCache(context));
    }
}
