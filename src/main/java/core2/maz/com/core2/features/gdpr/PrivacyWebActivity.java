/*
 * Shows the page at the "url" extra in a WebView with JavaScript and DOM storage on. A progress
 * dialog shows from page start until the page finishes. Links open inside the same WebView. With
 * no URL, nothing is loaded and only the toolbar and cancel action work.
 */
package core2.maz.com.core2.features.gdpr;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.databinding.ActivityWebviewBinding;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.UiUtil;

public class PrivacyWebActivity extends AppCompatActivity {

	public static final String TAG = "PrintSubActivity";
	/**
	 * Created on the first page start and reused. onPageFinished dismisses it but never clears the
	 * field.
	 */
	Dialog dialog;
	private ActivityWebviewBinding binding;

	private void initWebView() {
		binding.webView.getSettings().setJavaScriptEnabled(true);
		binding.webView.getSettings().setDomStorageEnabled(true);
		// With setUseWideViewPort, the page is laid out at its own viewport width and zoomed out
		// to fit the screen.
		binding.webView.getSettings().setLoadWithOverviewMode(true);
		binding.webView.getSettings().setUseWideViewPort(true);
		binding.webView.setWebViewClient(new MyWebViewClient());
	}

	private void setToolbar() {
		setSupportActionBar(binding.layoutToobar.toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		if (!AppUtils.isEmpty(CachingManager.getAppFeed())) {
			binding.layoutToobar.toolbar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
		}
	}

	void cancelClick(View view) {
		onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ActivityWebviewBinding.inflate(getLayoutInflater());
		View rootView = binding.getRoot();
		setContentView(rootView);
		AppUtils.setStatusBarColor(this);
		setToolbar();
		// The logo slot is hidden, so only the toolbar colour and the cancel text remain.
		binding.layoutToobar.toolBarHeader.setVisibility(View.GONE);
		binding.layoutToobar.tvCancel.setOnClickListener(this::cancelClick);
		// The extra is read untyped and cast, so a non-String value under "url" would throw here.
		String url = getIntent() != null && getIntent().getExtras() != null ? (String) getIntent().getExtras().get("url") : null;

		if (!AppUtils.isEmpty(url)) {
			initWebView();
			binding.webView.loadUrl(url);
		}

		GenericUtilsKt.showToolbarShadow(binding.tabBarShadowView);
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			UiUtil.dismissDialog(dialog);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A new dialog is made only while the field is empty per AppUtils.isEmpty, so
			// redirects do not stack dialogs.
			if (AppUtils.isEmpty(dialog)) {
				dialog = UiUtil.showProgressDialog(PrivacyWebActivity.this);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return false;
		}

	}
}
