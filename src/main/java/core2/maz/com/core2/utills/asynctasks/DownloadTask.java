/*
 * Downloads one issue PDF through OkHttp on a worker thread shared by all instances, so downloads
 * run one at a time in submission order. The worker writes the body to the file, posts each new
 * whole percent to the main thread, and on the main thread reports null for success or an error
 * string. cancel and the worker share the cancelled flag and the started guard, which make sure
 * exactly one of the task body and cancel reports the end when cancel comes before the task
 * starts.
 */
package core2.maz.com.core2.utills.asynctasks;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.webview.WebViewPresenter;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an issue's PDF to Pdfs/<identifier>.pdf on a background thread and reports to the
 * screen on the main thread: preExecute, progressUpdate (percent), then postExecute with null
 * when the file is complete or the error text otherwise; a cancelled download reports
 * cancleExecute instead.
 */
public class DownloadTask {

    /**
     * A single static thread: a second execute queues behind the first rather than running
     * alongside it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final OkHttpClient client = new OkHttpClient();

    private final Menu menu;
    private final Coroutine coroutine;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because cancel sets it on the caller's thread while the download loop reads it on
     * the worker.
     */
    private volatile boolean cancelled;
    private Future<?> running;
    /**
     * Whichever of the worker and cancel flips this first owns the outcome, so cancleExecute is
     * not posted twice for a task cancelled while still queued.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    public DownloadTask(WebViewPresenter presenter, Menu menu, Coroutine coroutine, boolean isPdfViewer) {
        this.menu = menu;
        this.coroutine = coroutine;
    }

    public void execute(final String url) {
        coroutine.preExecute();
        running = executor.submit(() -> {
            // A cancel that reached the guard first has already reported, so the queued body does
            // nothing.
            if (!started.compareAndSet(false, true)) {
                return;
            }
            String result = download(url);
            // An IOException caused by interrupting the read also ends here, and since cancelled
            // is set it is reported as a cancel rather than as an error.
            if (cancelled) {
                mainHandler.post(coroutine::cancleExecute);
            } else {
                mainHandler.post(() -> coroutine.postExecute(result));
            }
        });
    }

    /** Stops the download; the partial file is removed. */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (running != null) {
            running.cancel(mayInterruptIfRunning);
            // Posts only when the task never began; a running task reports its own cancel when
            // download returns.
            if (started.compareAndSet(false, true)) {
                mainHandler.post(coroutine::cancleExecute);
            }
        }
    }

    private String download(String url) {
        File target = new File(FileManager.getFolderOnExternalDirectory("Pdfs"), menu.getIdentifier() + ".pdf");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // For a failed status the result is, for example, "HTTP 404", and postExecute receives
            // that text.
            if (!response.isSuccessful() || body == null) {
                return "HTTP " + response.code();
            }
            // contentLength is -1 when the server sends no length, and then no progress is posted.
            long total = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                int lastPercent = -1;
                while ((read = in.read(buffer)) != -1) {
                    if (cancelled) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Example: total 200000 and done 8192 gives 819200 / 200000 = 4 percent;
                        // done is a long, so the multiplication by 100 does not overflow for large
                        // files.
                        final int percent = (int) (done * 100 / total);
                        // Posting only when the percent changes caps the main-thread posts at
                        // about 101 per download.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mainHandler.post(() -> coroutine.progressUpdate(percent));
                        }
                    }
                }
            }
            if (cancelled) {
                // A cancelled download leaves no partial file behind.
                target.delete();
                return "cancelled";
            }
            return null;
        } catch (IOException | IllegalArgumentException e) {
            // Also covers a malformed URL, which OkHttp reports as IllegalArgumentException; the
            // partial file is removed and the message, or the exception's name when it has none,
            // is the result.
            target.delete();
            return e.getMessage() == null ? e.toString() : e.getMessage();
        }
    }
}
