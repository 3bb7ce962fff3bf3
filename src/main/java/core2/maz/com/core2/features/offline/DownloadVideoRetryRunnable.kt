package core2.maz.com.core2.features.offline

/**
 * Runnable that calls DownloadVideo.retryTvodDownload with the held video, so the call can be
 * queued or posted.
 */
class DownloadVideoRetryRunnable(val video: DownloadVideo) : Runnable {
    override fun run() {
        DownloadVideo.retryTvodDownload(video)
    }
}
