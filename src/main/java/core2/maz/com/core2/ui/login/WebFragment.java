/*
 * Builds a full-screen WebView in code, with JavaScript and DOM storage on, and loads the URL
 * found under "key_sign_in_url" in the arguments. A plain WebViewClient keeps every navigation
 * inside this view.
 */
package core2.maz.com.core2.ui.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * Shows the website sign-in page ("key_sign_in_url") while the login screen polls for the user
 * who signs in there. Links stay inside the page.
 */
public class WebFragment extends Fragment {

    /**
     * Set only between onCreateView and onDestroyView, and null the rest of the time.
     */
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // With no arguments or no URL, the view stays blank and nothing is loaded.
        String url = getArguments() != null ? getArguments().getString("key_sign_in_url") : null;
        if (url != null) webView.loadUrl(url);
        return webView;
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the view hierarchy goes. The field is then cleared so no
        // later call reaches a destroyed view.
        if (webView != null) webView.destroy();
        webView = null;
        super.onDestroyView();
    }
}
