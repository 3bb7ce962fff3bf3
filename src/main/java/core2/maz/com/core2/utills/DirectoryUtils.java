/*
 * Builds the paths of debug log files, one folder per log kind under a "logs" folder in the app's
 * private files directory, with one text file in each. Only File objects are created here; no
 * folder or file is made on disk, so a writer has to create the folder before writing its file.
 */
package core2.maz.com.core2.utills;

import java.io.File;

import core2.maz.com.core2.application.MyApplication;

/**
 * Debug log files kept in the app's files folder: analytics events, Localytics events and failed
 * API calls.
 */
public class DirectoryUtils {

    private static File logDirectory(String name) {
        // For the name "api" this gives the files directory, then logs, then api.
        return new File(new File(MyApplication.getAppContext().getFilesDir(), "logs"), name);
    }

    public static File getAnalyticsDirectoryFileObject() {
        return logDirectory("analytics");
    }

    public static File getAnalyticsLogFileObject() {
        return new File(getAnalyticsDirectoryFileObject(), "analytics_log.txt");
    }

    public static File getLocalyticsDirectoryFileObject() {
        return logDirectory("localytics");
    }

    public static File getLocalyticsLogFileObject() {
        return new File(getLocalyticsDirectoryFileObject(), "localytics_log.txt");
    }

    public static File getApiDetailDirectoryFileObject() {
        return logDirectory("api");
    }

    public static File getApiDetailLogFileObject() {
        return new File(getApiDetailDirectoryFileObject(), "api_log.txt");
    }
}
