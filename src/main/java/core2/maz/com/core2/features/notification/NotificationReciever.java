package core2.maz.com.core2.features.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core2.maz.com.core2.features.workmanager.WorkerHelperKt;

/**
 * Receives the Save and Cancel buttons of an article push. The work (clearing the notification,
 * saving the article) runs in a worker, as a receiver has only seconds to finish.
 */
public class NotificationReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WorkerHelperKt.callPushNotificationWorker(context, intent);
    }
}
