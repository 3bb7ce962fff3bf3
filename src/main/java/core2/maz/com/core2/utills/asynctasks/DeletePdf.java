/*
 * Deletes the downloaded issue PDFs off the main thread: preExecute runs on the caller's thread,
 * AppUtils.deletePdf runs on a fresh worker thread, and postExecute(null) is posted back to the
 * main looper.
 */
package core2.maz.com.core2.utills.asynctasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Deletes the downloaded issue PDFs on a background thread; the screen hears preExecute before
 * and postExecute(null) after.
 */
public class DeletePdf {

    private final Coroutine coroutine;

    public DeletePdf(Coroutine coroutine) {
        this.coroutine = coroutine;
    }

    public void execute() {
        coroutine.preExecute();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            AppUtils.deletePdf();
            mainHandler.post(() -> coroutine.postExecute(null));
        });
        // shutdown still lets the task already submitted run to the end; it only makes the
        // executor accept no more work, so the thread stops once the deletion is done.
        executor.shutdown();
    }
}
