package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.Utils;

/**
 * Background download of one audio item for offline listening, to "Audios/<id>.<extension>" (the
 * cid in TVOD apps), the file the audio service and the offline checks look for. The bytes go to
 * a ".part" file first, so an interrupted download never looks complete.
 */
public class DownloadAudio {

    private final String identifier;
    private final Menu item;
    private final String contentUrl;
    private final boolean overwrite;
    private final Context context;

    public DownloadAudio(String identifier, Menu item, String contentUrl, boolean overwrite, Context context) {
        this.identifier = identifier;
        this.item = item;
        this.contentUrl = contentUrl;
        this.overwrite = overwrite;
        this.context = context;
    }

    public void execute() {
        new Thread(() -> {
            boolean done = doInBackground();
            if (done) {
                // Rows showing this item redraw their offline state.
                new Handler(Looper.getMainLooper()).post(() -> Utils.fireBroadcast(identifier));
            }
        }, "DownloadAudio").start();
    }

    /**
     * Returns true when the file is in place afterwards.
     */
    public boolean doInBackground() {
        if (contentUrl == null || contentUrl.isEmpty() || item == null) {
            return false;
        }
        File target = getTargetFile();
        if (target.exists() && !overwrite) {
            return true;
        }
        File part = new File(target.getParentFile(), target.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(contentUrl).openConnection();
            connection.setInstanceFollowRedirects(true);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return part.renameTo(target);
        } catch (IOException e) {
            e.printStackTrace();
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Same naming as SaveUtils and AudioPlayerService: the text after the last dot of the URL is
     * the extension.
     */
    File getTargetFile() {
        String extension = contentUrl.substring(contentUrl.lastIndexOf(".") + 1);
        String name = (AppConstants.isTvodApp() ? item.getCid() : identifier) + "." + extension;
        return new File(FileManager.getFolderOnExternalDirectory("Audios"), name);
    }
}
