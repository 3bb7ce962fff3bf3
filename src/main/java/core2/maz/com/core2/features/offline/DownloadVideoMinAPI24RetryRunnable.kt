package core2.maz.com.core2.features.offline

/**
 * Runnable that calls DownloadVideo.retryTvodDownloadMinAPI24 with the held video, so the call
 * can be queued or posted.
 */
class DownloadVideoMinAPI24RetryRunnable(val video: DownloadVideo) : Runnable {
    override fun run() {
        DownloadVideo.retryTvodDownloadMinAPI24(video)
    }
}
