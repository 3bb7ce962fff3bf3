package core2.maz.com.core2.ui.webview;

import android.view.View;

// Forwards clicks to the activity's click handler.
public final class WebViewActivityFontChangeClickListener implements View.OnClickListener {
    /**
     * Holds the activity for as long as the view keeps this listener.
     */
    public final WebViewActivity activity;

    public WebViewActivityFontChangeClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // All click handling lives in WebViewActivity.onFontChangeClick, called with the captured
        // activity.
        WebViewActivity.onFontChangeClick(activity, view);
    }
}
