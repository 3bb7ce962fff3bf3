package core2.maz.com.core2.ui.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.utills.AppUtils;

/**
 * In-app browser for links that leave the feed (extra "web_url_key"): link items, links inside
 * articles, the settings-menu pages and the parental-lock reset page. Back goes back in the page
 * history first. After the no-email parental-lock reset page ("reset_parental_lock_no_email"),
 * the lock settings are read again from the server on leaving.
 */
public class DefaultBrowserActivity extends AppCompatActivity {

    private WebView webView;
    private boolean isResetParentalLockNoEmail;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("web_url_key");
        isResetParentalLockNoEmail = getIntent().getBooleanExtra("reset_parental_lock_no_email", false);
        if (AppUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.error_message, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = android.view.Gravity.CENTER;
        root.addView(progressBar, progressParams);
        setContentView(root);
        setTitle(Uri.parse(url).getHost());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                progressBar.setVisibility(View.GONE);
                if (view.getTitle() != null && !view.getTitle().isEmpty()) setTitle(view.getTitle());
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (isResetParentalLockNoEmail && isFinishing()) {
            TvodApiManager.INSTANCE.isParentalLockConfigured(null);
        }
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
