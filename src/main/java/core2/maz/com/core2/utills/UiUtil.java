/*
 * Builds and shows alert dialogs for an activity or context, each first checked by cannotShow so
 * nothing is shown for a null context or a finishing activity. The methods that can fail to show
 * return early, or return null from showDialogWithCallbacks. The cellular-data warnings share one
 * private builder that dismisses the dialog before running the caller's callback.
 * showProgressDialog and dismissDialog form a pair: the dialog returned by the first is closed by
 * the second.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;

/**
 * Dialogs shown across the app. None is shown for an activity that is finishing.
 */
public class UiUtil {

    /** The OK button of an alert was pressed. */
    public interface OnAlertDismissHandler {
        void clickOk();
    }

    /**
     * Only an Activity can be finishing; any other non-null context is always allowed.
     */
    private static boolean cannotShow(Context context) {
        return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
    }

    /**
     * An alert with an OK button; with finishActivity the activity closes when it is dismissed.
     */
    public static void showAlertDialog(Context context, String message, boolean finishActivity, String title) {
        if (cannotShow(context)) {
            return;
        }
        // When finishActivity is set the dialog is not cancelable, so back and outside taps cannot
        // close it; only OK dismisses it, and that dismiss closes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(!finishActivity)
                .setPositiveButton(context.getString(R.string.kOk), (dialog, which) -> dialog.dismiss());
        // TextUtils.isEmpty is true for null as well as "", so a null or empty title leaves the
        // dialog untitled.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A non-Activity context cannot be finished, so finishActivity is ignored for it apart
        // from making the dialog non-cancelable.
        if (finishActivity && context instanceof Activity) {
            builder.setOnDismissListener(dialog -> ((Activity) context).finish());
        }
        builder.show();
    }

    /**
     * Passes a null title, which the other overload treats as no title.
     */
    public static void showAlertDialogWithListener(Activity activity, String message, String buttonText, OnAlertDismissHandler handler) {
        showAlertDialogWithListener(activity, null, message, buttonText, handler);
    }

    /** An alert whose single button calls the handler (when there is one). */
    public static void showAlertDialogWithListener(Activity activity, String title, String message, String buttonText,
                                                   OnAlertDismissHandler handler) {
        if (cannotShow(activity)) {
            return;
        }
        // Not cancelable, so the button is the only way out and the handler is never skipped by a
        // back press.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, (dialog, which) -> {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.clickOk();
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * Returns the shown dialog so the caller can dismiss it later, or null when cannotShow blocks
     * it; callers must allow for null.
     */
    public static AlertDialog showDialogWithCallbacks(Activity activity, String title, String message,
                                                      String positiveText, DialogInterface.OnClickListener positiveListener,
                                                      String negativeText, DialogInterface.OnClickListener negativeListener,
                                                      DialogInterface.OnDismissListener dismissListener) {
        if (cannotShow(activity)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setOnDismissListener(dismissListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    /** A modal spinner; close it with dismissDialog. */
    public static Dialog showProgressDialog(Activity activity) {
        // Unlike the other dialogs, this one is always built; on a finishing activity it is
        // returned without being shown.
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The check sits before show, so a screen that is closing gets an unshown dialog, which
        // dismissDialog then leaves alone.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        // Accepts null and dialogs that were never shown or are already closed, so it is fine to
        // call more than once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The offer to subscribe digitally, as the print subscription server words it. */
    public static void showDigitalSub(Activity activity, String title, String description) {
        // The description is the message and the title the heading; the dialog stays cancelable
        // and does not close the activity.
        showAlertDialog(activity, description, false, title);
    }

    /** Message for a locked item's action (332: save) under the given parent. */
    public static String getCustomLockedBasedMsg(Activity activity, Menu parent, int action) {
        // Action 332 gets the save message; every other action value gets the subscribe message.
        if (action == 332) {
            return activity.getString(R.string.feed_locked_save_msg);
        }
        return activity.getString(R.string.feed_locked_subscribe_msg);
    }

    /**
     * Warning shown before playing over cellular data; OK plays through the listener.
     */
    public static void showPreCellularAlertActivity(Activity activity, String title, String message, Menu menu,
                                                    int position, DialogClickInterface listener) {
        // The listener's positive and negative methods are passed as click listeners for OK and
        // Cancel.
        showPreCellularAlert(activity, title, message, listener::onClickPositiveButton, listener::onClickNegativeButton);
    }

    public static void showPreCellularAlertActivity(Activity activity, String title, String message, Menu menu,
                                                    int position, Runnable onContinue) {
        // Cancel runs a no-op listener, so only OK triggers onContinue.
        showPreCellularAlert(activity, title, message, (dialog, which) -> onContinue.run(), (dialog, which) -> {
        });
    }

    private static void showPreCellularAlert(Activity activity, String title, String message,
                                             DialogInterface.OnClickListener onContinue,
                                             DialogInterface.OnClickListener onCancel) {
        if (cannotShow(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.kOk), (dialog, which) -> {
                    // The dialog is dismissed before the callback, so the callback can start
                    // playback or open a new screen without this dialog in the way.
                    dialog.dismiss();
                    onContinue.onClick(dialog, which);
                })
                .setNegativeButton(activity.getString(R.string.kCancel), (dialog, which) -> {
                    dialog.dismiss();
                    onCancel.onClick(dialog, which);
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * Warning after the network switched to cellular during playback; the dismiss listener
     * resumes playback. cancelable lets a tap outside close it.
     */
    public static void showPostCellularAlert(Activity activity, String title, String message, boolean cancelable,
                                             DialogInterface.OnDismissListener dismissListener) {
        if (cannotShow(activity)) {
            return;
        }
        // The dismiss listener fires for every way the dialog closes, both OK and, when
        // cancelable, back or outside taps, so playback resumes on every path.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(activity.getString(R.string.kOk), (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dismissListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
