package core2.maz.com.core2.features.pdfviewer;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the thumbnail renders of one open PDF on a background thread, the most recently requested
 * page first. The screen shuts it down when it closes.
 */
public class RenderManager {

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<>());

    public void runRenderingThumbnail(RenderTask task) {
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    /**
     * Drops the renders still waiting and gives the running one a second to finish.
     */
    public void shutdownAndAwaitTermination() {
        executor.getQueue().clear();
        executor.shutdown();
        try {
            if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
