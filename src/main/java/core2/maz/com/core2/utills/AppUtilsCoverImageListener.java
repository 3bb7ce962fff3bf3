/*
 * Listens to a Glide file download of a cover image and, when the load fails, posts a runnable
 * with the same best and original URLs to the current thread's Handler so caching is tried again.
 * Both callbacks return false, so Glide still delivers the result to the target.
 */
package core2.maz.com.core2.utills;

import android.os.Handler;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

// On load failure, posts a cacheCoverImage call for the same URLs.
class AppUtilsCoverImageListener implements RequestListener<File> {
    final String bestUrl;
    final String originalUrl;

    AppUtilsCoverImageListener(String bestUrl, String originalUrl) {
        this.bestUrl = bestUrl;
        this.originalUrl = originalUrl;
    }

    /**
     * Calls AppUtils.cacheCoverImage again with the same pair of URLs.
     */
    static void retryCacheCoverImage(String bestUrl, String originalUrl) {
        AppUtils.cacheCoverImage(bestUrl, originalUrl);
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
        try {
            // new Handler() needs a Looper on the calling thread; if it throws, the catch logs the
            // exception and no retry is posted.
            new Handler().post(new AppUtilsCoverImageRetryRunnable(bestUrl, originalUrl));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide hand the file on to the target as usual.
        return false;
    }
}
