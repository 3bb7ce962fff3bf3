package core2.maz.com.core2.features.player;

import android.content.Context;

import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.RenderersFactory;

/**
 * Builds the pieces every player of the app (video screen, embedded video, audio service) is made
 * from.
 */
public class ExoplayerUtil {

    private ExoplayerUtil() {
    }

    /**
     * Reads local files and assets directly and anything else over HTTP(S), following redirects
     * between http and https.
     */
    public static DataSource.Factory getDataSourceFactory(Context context) {
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(context, context.getPackageName()))
                .setAllowCrossProtocolRedirects(true);
        return new DefaultDataSource.Factory(context, httpDataSourceFactory);
    }

    /**
     * With preferExtensionRenderer, decoder extensions bundled with the app are tried before the
     * platform decoders; otherwise they are used only as a fallback.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        int extensionRendererMode = preferExtensionRenderer
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(extensionRendererMode);
    }
}
