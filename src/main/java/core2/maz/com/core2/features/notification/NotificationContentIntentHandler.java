package core2.maz.com.core2.features.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import core2.maz.com.core2.features.workmanager.WorkerHelperKt;
import core2.maz.com.core2.ui.activities.MainActivity;

/**
 * Target of a tap on a push notification. It records the open and hands the push (its link, item
 * and message) to the main screen, which opens what the push names; when the app has no feed
 * loaded yet, the main screen starts the launch first and the push follows it. Shows nothing
 * itself.
 */
public class NotificationContentIntentHandler extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pushIntent = getIntent();
        if (pushIntent != null && pushIntent.getExtras() != null) {
            WorkerHelperKt.callNotificationEventWorker(getApplicationContext(), pushIntent);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtras(pushIntent.getExtras());
            // An open main screen gets the push through onNewIntent instead of a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }
}
