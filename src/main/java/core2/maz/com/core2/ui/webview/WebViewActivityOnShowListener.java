package core2.maz.com.core2.ui.webview;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

// Forwards the bottom sheet's show event to WebViewActivity.
public final class WebViewActivityOnShowListener implements DialogInterface.OnShowListener {
    /**
     * Behavior and view are captured when the listener is built.
     */
    public final BottomSheetBehavior behavior;
    public final View view;

    public WebViewActivityOnShowListener(BottomSheetBehavior behavior, View view) {
        this.behavior = behavior;
        this.view = view;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Every show passes both, plus the dialog being shown, to onTextSizeSheetShow.
        WebViewActivity.onTextSizeSheetShow(behavior, view, dialogInterface);
    }
}
