/*
 * Fetches an HPUB zip and unpacks it into its issue folder on a worker thread shared by all
 * instances, so issues are processed one after another. Progress lives in
 * AppFeedManager.progressMap under the identifier and every change is broadcast; each map update
 * that the worker triggers is posted to the main thread. Because the removal at the end is posted
 * after every progress post, the entry cannot reappear once the download has ended.
 */
package core2.maz.com.core2.utills.asynctasks;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.Utils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an HPUB issue (a zip) and unpacks it into Hpubs/<identifier>/. While it runs, the
 * percentage is in AppFeedManager.progressMap and each change is broadcast; the entry is removed
 * when it ends.
 */
public class DownloadZipCoroutines {

    private static final String TAG = "DownloadZipCoroutines";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private final String identifier;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadZipCoroutines(String url, String identifier) {
        this.url = url;
        this.identifier = identifier;
    }

    public void execute() {
        // Runs on the caller's thread, so a queued download shows 0 percent at once, before its
        // turn on the worker.
        progress(0);
        executor.execute(() -> {
            File folder = new File(FileManager.getFolderOnExternalDirectory("Hpubs"), identifier);
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                // On an HTTP failure nothing is unpacked and the folder is not touched; the
                // failure is only logged.
                if (response.isSuccessful() && body != null) {
                    unzip(body, folder);
                } else {
                    Log.d(TAG, identifier + ": HTTP " + response.code());
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.d(TAG, identifier + ": " + e.getMessage());
                // A network error or a rejected entry removes everything unpacked so far, so no
                // half-written issue is left behind.
                deleteRecursively(folder);
            }
            mainHandler.post(() -> {
                // Removing the entry before the broadcast makes fireBroadcast send progress 0 with
                // no map entry, which marks the end whether the download succeeded or failed.
                AppFeedManager.progressMap.remove(identifier);
                Utils.fireBroadcast(identifier);
            });
        });
    }

    private void unzip(ResponseBody body, File folder) throws IOException {
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        long total = body.contentLength();
        // The trailing separator keeps a sibling folder from passing the prefix test; for example
        // "Hpubs/12" must not accept "Hpubs/123/x".
        String root = folder.getCanonicalPath() + File.separator;
        try (CountingInputStream counting = new CountingInputStream(body.byteStream());
             ZipInputStream zip = new ZipInputStream(counting)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(folder, entry.getName());
                // Entries may only land inside the issue folder.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                // Creates missing parent folders for zips that list files without separate
                // directory entries.
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
                if (total > 0) {
                    // The compressed bytes read so far set the percent, capped at 99 so 100 never
                    // shows before the entry is removed; for example 500000 of 1000000 bytes gives
                    // 50.
                    int percent = (int) Math.min(counting.count * 100 / total, 99);
                    // percent is copied into the lambda, so each post carries its own value even
                    // as the loop continues.
                    mainHandler.post(() -> progress(percent));
                }
            }
        }
    }

    private void progress(int percent) {
        AppFeedManager.progressMap.put(identifier, percent);
        Utils.fireBroadcast(identifier);
    }

    private static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or a missing folder, so such a path is simply
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** Counts the compressed bytes read, for the progress of the download. */
    private static class CountingInputStream extends java.io.FilterInputStream {
        long count;

        CountingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            // The -1 at the end of the stream is not counted.
            if (b != -1) count++;
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            // Only positive reads add; -1 at the end and zero-length reads leave the count as it
            // is.
            if (n > 0) count += n;
            return n;
        }
    }
}
