package core2.maz.com.core2.features.offline

/**
 * Runnable that calls DownloadVideo.lambda2 with the held video, so the call can be queued or
 * posted.
 */
class DownloadVideoLambda2(val video: DownloadVideo) : Runnable {
    override fun run() {
        DownloadVideo.lambda2(video)
    }
}
