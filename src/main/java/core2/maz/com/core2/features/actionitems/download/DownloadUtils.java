/*
 * getDownloadedFile maps an item to its copy's path according to its type. isDownloaded counts
 * that copy as complete only when the path exists and AppFeedManager.progressMap holds no entry
 * for the item's identifier. handleDownLoadAction takes the audio, PDF or zip path. The PDF path
 * puts the identifier into progressMap before its worker starts and removes it afterwards, firing
 * a broadcast both times, so views redrawn through handleDownloadIcon follow each step. Audio is
 * handed to DownloadAudio, which writes the same file that getDownloadedFile names.
 */
package core2.maz.com.core2.features.actionitems.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadAudio;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.DownloadZipCoroutines;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Offline copies of whole issues and episodes: an HPUB issue is unpacked into Hpubs/<id>/, a
 * PDF issue kept as Pdfs/<id>.pdf, an audio episode as Audios/<key>.<ext>. The item's download,
 * downloading and offline views follow the state of its copy.
 */
public class DownloadUtils {

    /**
     * One worker thread runs PDF downloads in turn, so two PDFs never download at the same time;
     * later requests wait in its queue.
     */
    private static final ExecutorService pdfExecutor = Executors.newSingleThreadExecutor();
    /**
     * One client shared by every PDF download, so its connection pool is reused.
     */
    private static final OkHttpClient pdfClient = new OkHttpClient();

    /** Video downloads of saved items are on unless the user turned them off in settings. */
    public static boolean isDownloadVideoEnabledInSettings() {
        // When isDownloadVideoUserEnabled is false this is true, whatever the other flag holds;
        // when it is true, isDownloadVideoEnabled alone decides.
        return !PersistentManager.isDownloadVideoUserEnabled() || PersistentManager.isDownloadVideoEnabled();
    }

    private static File getDownloadedFile(Menu menu) {
        if (menu == null) {
            return null;
        }
        // Audio is named as DownloadAudio.getTargetFile names it, so this check finds the file
        // that class writes. For example, ".../ep.mp3" with identifier 42 gives Audios/42.mp3, or
        // <cid>.mp3 in TVOD apps.
        if ("audio".equalsIgnoreCase(menu.getType())) {
            String contentUrl = menu.getContentUrl();
            if (TextUtils.isEmpty(contentUrl)) {
                return null;
            }
            String extension = contentUrl.substring(contentUrl.lastIndexOf('.') + 1);
            return new File(FileManager.getFolderOnExternalDirectory("Audios"),
                    (AppConstants.isTvodApp() ? menu.getCid() : menu.getIdentifier()) + "." + extension);
        }
        // pdf and apdf items share one layout: Pdfs/<identifier>.pdf.
        if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
            return new File(FileManager.getFolderOnExternalDirectory("Pdfs"), menu.getIdentifier() + ".pdf");
        }
        // Every other type maps to a folder named after the identifier, and that folder existing
        // is what counts.
        return new File(FileManager.getFolderOnExternalDirectory("Hpubs"), menu.getIdentifier());
    }

    private static boolean isDownloaded(Menu menu) {
        File file = getDownloadedFile(menu);
        // A file or folder may already exist while its download is still listed in progressMap;
        // the map entry makes it count as not done yet.
        return file != null && file.exists() && !AppFeedManager.progressMap.containsKey(menu.getIdentifier());
    }

    public static void downloadAudioFile(Menu menu) {
        if (menu == null || TextUtils.isEmpty(menu.getContentUrl()) || isDownloaded(menu)) {
            return;
        }
        new DownloadAudio(menu.getIdentifier(), menu, menu.getContentUrl(), false, MyApplication.getAppContext()).execute();
    }

    /**
     * Starts the offline copy of the item; true when a download started. Without a connection
     * the user is told so.
     */
    public static boolean handleDownLoadAction(Menu menu, Context context, boolean isAudio) {
        // An item that is already complete or still downloading gets false, so a second tap does
        // not start a duplicate download.
        if (menu == null || isDownloaded(menu) || AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
            return false;
        }
        if (!AppUtils.isInternetAvailableOnDevice()) {
            // A dialog needs an activity window, so other contexts skip the alert and only get
            // false.
            if (context instanceof Activity) {
                UiUtil.showAlertDialog(context, context.getString(R.string.no_internet_msg), false, "");
            }
            return false;
        }
        // isAudio sends the item down the audio path whatever its type says.
        if (isAudio || "audio".equalsIgnoreCase(menu.getType())) {
            downloadAudioFile(menu);
            return true;
        }
        if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
            // pdfUrl is preferred, and contentUrl is the fallback.
            String pdfUrl = !TextUtils.isEmpty(menu.getPdfUrl()) ? menu.getPdfUrl() : menu.getContentUrl();
            if (TextUtils.isEmpty(pdfUrl)) {
                return false;
            }
            // The signature is appended to the URL, and the target is the same
            // Pdfs/<identifier>.pdf that isDownloaded checks.
            downloadPdf(pdfUrl + AppFeedManager.getSignature(), menu.getIdentifier(), getDownloadedFile(menu));
            return true;
        }
        // hpubUrl is preferred, and downloadUrl is the fallback; the zip path gets the signed URL
        // and the identifier.
        String url = !TextUtils.isEmpty(menu.getHpubUrl()) ? menu.getHpubUrl() : menu.getDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        new DownloadZipCoroutines(url + AppFeedManager.getSignature(), menu.getIdentifier()).execute();
        return true;
    }

    /** Downloads a PDF issue in the background; progress goes through progressMap. */
    private static void downloadPdf(final String url, final String identifier, final File target) {
        // The 0 entry goes in before the task is queued, so handleDownloadIcon shows progress at
        // once and handleDownLoadAction refuses a repeat while this PDF waits.
        AppFeedManager.progressMap.put(identifier, 0);
        Utils.fireBroadcast(identifier);
        // The finishing steps are posted to the main thread, so the map removal and the broadcast
        // do not run on the worker.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        pdfExecutor.execute(() -> {
            // Bytes go to <target>.part, which only gets the real name once complete, so
            // isDownloaded never sees a half-written PDF.
            File part = new File(target.getPath() + ".part");
            try (Response response = pdfClient.newCall(new Request.Builder().url(url).build()).execute()) {
                // A failed response writes nothing, yet the code still reaches the post below, so
                // the item falls back to its download icon.
                if (response.isSuccessful() && response.body() != null) {
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    part.renameTo(target);
                }
            } catch (IOException | IllegalArgumentException e) {
                // IllegalArgumentException covers a URL that Request.Builder rejects; in both
                // cases the partial file is removed.
                part.delete();
            }
            // This runs after success and failure alike, so the progress entry is always cleared.
            mainHandler.post(() -> {
                AppFeedManager.progressMap.remove(identifier);
                Utils.fireBroadcast(identifier);
            });
        });
    }

    /** Removes the offline copy and shows the download icon again. */
    public static void deleteDownloadedFile(Menu menu, View offlineAvail, View downloadIcon, Context context) {
        File file = getDownloadedFile(menu);
        if (file != null) {
            // getDownloadedFile may name a folder (an unpacked issue) or a single file, so removal
            // recurses.
            deleteRecursively(file);
        }
        // The views switch whether or not the deletion succeeded.
        if (offlineAvail != null) {
            offlineAvail.setVisibility(View.GONE);
        }
        if (downloadIcon != null) {
            downloadIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the view that fits the item's copy: the offline mark when it is complete, the
     * progress while it downloads, the download icon otherwise.
     */
    public static void handleDownloadIcon(Menu menu, View progressBar, View shareIcon, View saveIcon, View download,
                                          View offlineAvail, View downloading, Activity activity, boolean isAudio) {
        // Progress is checked first, and done only when nothing is in progress, so offlineAvail,
        // downloading and download never show together. A null menu is neither, so the download
        // icon shows.
        boolean inProgress = menu != null && AppFeedManager.progressMap.containsKey(menu.getIdentifier());
        boolean done = !inProgress && isDownloaded(menu);
        setVisible(offlineAvail, done);
        setVisible(downloading, inProgress);
        setVisible(progressBar, inProgress);
        setVisible(download, !done && !inProgress);
        // Only a real ProgressBar gets its value; another kind of view is just shown.
        if (inProgress && progressBar instanceof ProgressBar) {
            handleDownloadProgress(menu, (ProgressBar) progressBar);
        }
    }

    public static void handleDownloadProgress(Menu menu, ProgressBar progressBar) {
        if (menu == null || progressBar == null) {
            return;
        }
        // A missing entry means no download is running, so the bar is hidden instead of being left
        // at an old value.
        Integer progress = AppFeedManager.progressMap.get(menu.getIdentifier());
        if (progress != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE, not INVISIBLE, so a hidden view takes no space; null views are skipped so
            // callers can pass only the views they have.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static void deleteRecursively(File file) {
        // listFiles returns null for a plain file, so only that file is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Children go first because File.delete fails on a folder that is not empty.
        file.delete();
    }
}
