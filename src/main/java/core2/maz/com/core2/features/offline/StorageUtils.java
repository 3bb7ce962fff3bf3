/*
 * Checks whether the app's internal storage volume can still allocate about 1000 MiB, and reacts
 * when it cannot. The void check sends the user to the system storage screen. The boolean check
 * only reports the result. The dialog method asks the user first and, on OK, runs the void check.
 * The checks run only on Android O (API 26) and later, where StorageManager.getAllocatableBytes
 * exists.
 */
package core2.maz.com.core2.features.offline;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.storage.StorageManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.io.IOException;
import java.util.UUID;

public class StorageUtils {
    /**
     * 1024 * 1024 * 1000 = 1,048,576,000 bytes, which is worked out in int arithmetic and still
     * fits below Integer.MAX_VALUE before widening to long.
     */
    private static final long NUM_BYTES_NEEDED_FOR_MY_APP = 1024 * 1024 * 1000;

    /**
     * Finds the volume UUID that holds getFilesDir() and asks how many bytes can be allocated
     * there. Below API 26, or if the query throws IOException, nothing happens.
     */
    public static void checkIfStorageIsAvailable(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageManager storageManager = MyApplication.getAppContext().getSystemService(StorageManager.class);
                UUID appSpecificInternalDirUuid = storageManager.getUuidForPath(MyApplication.getAppContext().getFilesDir());
                long availableBytes = storageManager.getAllocatableBytes(appSpecificInternalDirUuid);

                // When the threshold is reached it returns without any UI, so callers can invoke
                // this repeatedly.
                if (availableBytes >= NUM_BYTES_NEEDED_FOR_MY_APP) {
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.setAction(StorageManager.ACTION_MANAGE_STORAGE);
                    // Request code 0 tags the result of the system storage-management screen for
                    // the calling activity's onActivityResult.
                    activity.startActivityForResult(intent, 0);
                }
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
    }

    /**
     * Same measurement as checkIfStorageIsAvailable, but returns the answer instead of opening the
     * storage screen.
     */
    public static boolean checkIfStorageIsAvailableTvod() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageManager storageManager = MyApplication.getAppContext().getSystemService(StorageManager.class);
                UUID appSpecificInternalDirUuid = storageManager.getUuidForPath(MyApplication.getAppContext().getFilesDir());
                long availableBytes = storageManager.getAllocatableBytes(appSpecificInternalDirUuid);
                return (availableBytes >= NUM_BYTES_NEEDED_FOR_MY_APP);
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
        // Below API 26, or after an IOException, this reports that storage is available, so
        // callers proceed rather than block.
        return true;
    }

    /**
     * Shows the full-storage alert. OK re-runs checkIfStorageIsAvailable, which opens the system
     * storage screen only if space is still short. Cancel just dismisses the dialog.
     */
    public static void handleFullStorage(Activity activity) {
        GenericUtilsKt.getAlertDialogBuilder(activity)
                .setTitle(R.string.kMaxStoragePopUpTitle)
                .setMessage(R.string.kMaxStoragePopUpMessage)
                .setPositiveButton(activity.getString(R.string.kOk), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        checkIfStorageIsAvailable(activity);
                    }
                })
                .setNegativeButton(activity.getString(R.string.kCancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
    }
}
