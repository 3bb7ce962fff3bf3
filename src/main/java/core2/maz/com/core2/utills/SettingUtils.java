/*
 * Builds the actions of the settings screen; sendEmail opens a chooser of mail apps and shows a
 * short error toast when no app can take the intent.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import core2.maz.com.core2.R;

/**
 * Actions of the settings screen.
 */
public class SettingUtils {

    /** Opens the user's mail app addressed to the given address. */
    public static void sendEmail(Activity activity, String emailAddress) {
        // A null address becomes a bare "mailto:", so the mail app opens with no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (emailAddress == null ? "" : emailAddress)));
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.text_choose_an_email_client)));
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException means no installed app can handle the chooser intent.
            Toast.makeText(activity, activity.getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }
}
