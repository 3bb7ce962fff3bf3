package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Cover of an HPUB magazine issue that is not on the device yet ("menu" the issue, "menu1" the
 * chapter to open, "position" its index). Download fetches the issue's zip (hpubUrl), unpacks it
 * into Hpubs/&lt;issue id&gt;/ (book.json and the chapters) and opens the reader on the chapter; the
 * reader's result goes back to the screen that opened the cover.
 */
public class CoverActivity extends AppCompatActivity {

    private static final String TAG = "CoverActivity";
    private Menu issue, chapter;
    private int position;
    private Button downloadButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        issue = (Menu) getIntent().getSerializableExtra("menu");
        chapter = (Menu) getIntent().getSerializableExtra("menu1");
        position = getIntent().getIntExtra("position", 0);
        if (issue == null) {
            finish();
            return;
        }
        int padding = Math.round(AppUtils.dipToPixels(this, 16));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        MazImageView cover = new MazImageView(this);
        cover.setContentDescription(AppUtils.isEmpty(issue.getImageAltTag()) ? issue.getTitle() : issue.getImageAltTag());
        root.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (!AppUtils.isEmpty(issue.getImage())) cover.loadImage(issue.getImage());
        TextView title = new TextView(this);
        title.setText(issue.getTitle());
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, padding, 0, padding);
        root.addView(title);
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar);
        downloadButton = new Button(this);
        downloadButton.setText(R.string.kDownload);
        downloadButton.setOnClickListener(v -> download());
        root.addView(downloadButton);
        setContentView(root);
        setTitle(issue.getTitle());
    }

    private File getIssueFolder() {
        return FileManager.getFolderOnExternalDirectory("Hpubs/" + issue.getIdentifier());
    }

    private void download() {
        if (!AppUtils.isInternetAvailableOnDevice()) {
            Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
            return;
        }
        downloadButton.setEnabled(false);
        downloadButton.setText(R.string.text_downloading);
        progressBar.setVisibility(View.VISIBLE);
        String url = issue.getHpubUrl() + AppFeedManager.getSignature();
        File folder = getIssueFolder();
        new Thread(() -> {
            boolean done = false;
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    unzip(response.body().byteStream(), folder);
                    done = new File(folder, "book.json").exists();
                }
            } catch (IOException e) {
                Log.e(TAG, "download: " + e.getMessage());
            }
            boolean success = done;
            runOnUiThread(() -> onDownloaded(success));
        }, "hpub-download").start();
    }

    private static void unzip(InputStream in, File folder) throws IOException {
        String root = folder.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) continue;
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = zip.read(buffer)) > 0) out.write(buffer, 0, read);
                }
            }
        }
    }

    private void onDownloaded(boolean success) {
        if (isFinishing() || isDestroyed()) return;
        progressBar.setVisibility(View.GONE);
        if (!success) {
            downloadButton.setEnabled(true);
            downloadButton.setText(R.string.kDownload);
            Toast.makeText(this, R.string.error_message, Toast.LENGTH_LONG).show();
            return;
        }
        ArrayList<Menu> chapters = AppFeedManager.getMenus(issue.getIdentifier());
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("menu", chapter != null ? chapter : (AppUtils.isEmpty(chapters) ? issue : chapters.get(0)));
        intent.putExtra("position", position);
        intent.putExtra("menus", chapters);
        intent.putExtra("isComingFromDeepLink", getIntent().getBooleanExtra("isComingFromDeepLink", false));
        intent.putExtra("isSave", getIntent().getBooleanExtra("isSave", false));
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
