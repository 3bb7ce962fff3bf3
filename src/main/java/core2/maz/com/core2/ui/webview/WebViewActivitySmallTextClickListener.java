package core2.maz.com.core2.ui.webview;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

// Forwards clicks from the options bottom sheet to WebViewActivity.
public final class WebViewActivitySmallTextClickListener implements View.OnClickListener {
    /**
     * Fragment and dialog are fixed at construction and passed unchanged on every click.
     */
    public final WebViewFragment fragment;
    public final BottomSheetDialog dialog;

    public WebViewActivitySmallTextClickListener(WebViewFragment fragment, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The small-text choice of the text-size sheet.
        WebViewActivity.onSmallTextClick(fragment, dialog, view);
    }
}
