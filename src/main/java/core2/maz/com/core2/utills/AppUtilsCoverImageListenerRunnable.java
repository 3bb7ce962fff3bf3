package core2.maz.com.core2.utills;

// Retries caching the cover image after a failed load (posted by AppUtilsCoverImageListener).
class AppUtilsCoverImageListenerRunnable implements Runnable {
    private final String bestUrl;
    private final String originalUrl;

    AppUtilsCoverImageListenerRunnable(String bestUrl, String originalUrl) {
        this.bestUrl = bestUrl;
        this.originalUrl = originalUrl;
    }

    @Override
    public void run() {
        AppUtilsCoverImageListener.lambdaOnLoadFailed(bestUrl, originalUrl);
    }
}
