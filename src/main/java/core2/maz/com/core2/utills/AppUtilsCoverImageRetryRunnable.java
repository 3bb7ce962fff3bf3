package core2.maz.com.core2.utills;

// Retries caching the cover image after a failed load (posted by AppUtilsCoverImageListener).
class AppUtilsCoverImageRetryRunnable implements Runnable {
    private final String bestUrl;
    private final String originalUrl;

    AppUtilsCoverImageRetryRunnable(String bestUrl, String originalUrl) {
        this.bestUrl = bestUrl;
        this.originalUrl = originalUrl;
    }

    @Override
    public void run() {
        AppUtilsCoverImageListener.retryCacheCoverImage(bestUrl, originalUrl);
    }
}
