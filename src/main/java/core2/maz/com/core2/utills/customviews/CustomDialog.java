/*
 * Builds its whole layout in code: the clipping image on top and a right-aligned row of Cancel,
 * Share and Save under it. The image is read from the crop step's file once, while the dialog is
 * constructed, so a clipping written later shows only in a new dialog. Sharing goes through
 * ShareUtils with the menu item and saving through the caller's callback, and each button ends by
 * dismissing the dialog.
 */
package core2.maz.com.core2.utills.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Shows a clipping just cut from an article, image or page, with buttons to save it to the
 * gallery, share it, or drop it. The clipping is the "screenshot" file the crop step wrote.
 */
public class CustomDialog extends Dialog {

    /**
     * The screen that opened the dialog saves the clipping, since it holds the storage permission
     * request.
     */
    public interface OnSaveCroppedImage {
        void saveImage();
    }

    private final Activity activity;
    private final String url;
    private final Menu menu;
    private final String title;
    private final OnSaveCroppedImage onSaveCroppedImage;

    public CustomDialog(Activity activity, String url, Menu menu, String title, OnSaveCroppedImage onSaveCroppedImage) {
        super(activity);
        this.activity = activity;
        this.url = url;
        this.menu = menu;
        this.title = title;
        this.onSaveCroppedImage = onSaveCroppedImage;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent());
    }

    private LinearLayout buildContent() {
        int padding = (int) AppUtils.dipToPixels(activity, 16f);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        ImageView clipping = new ImageView(activity);
        clipping.setAdjustViewBounds(true);
        // The title names the clipping for screen readers; with no title the url is read out
        // instead.
        clipping.setContentDescription(title != null ? title : url);
        File file = FileManager.getCropedImageFileName("screenshot");
        // With no file the image view stays empty, and the buttons still work.
        if (file.exists()) {
            clipping.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        root.addView(clipping, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        // Cancel has no action of its own, so its click only dismisses.
        buttons.addView(button(R.string.kCancel, () -> {
        }));
        buttons.addView(button(R.string.accessibility_share_button, () -> ShareUtils.shareImage(activity, menu)));
        // The method reference binds onSaveCroppedImage now, so a null callback throws while the
        // dialog is being constructed, not on click.
        buttons.addView(button(R.string.save, onSaveCroppedImage::saveImage));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Every button closes the dialog after its action.
     */
    private Button button(int text, Runnable action) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(v -> {
            // The action runs while the dialog is still showing; an exception thrown by the action
            // skips dismiss and leaves the dialog open.
            action.run();
            dismiss();
        });
        return button;
    }
}
