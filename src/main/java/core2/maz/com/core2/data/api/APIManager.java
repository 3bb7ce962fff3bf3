package core2.maz.com.core2.data.api;

import android.app.Activity;

import androidx.media3.exoplayer.ExoPlayer;

import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Utils;
import kotlin.Pair;

/**
 * The cellular playback warning of the video screens: its title and message are read from the
 * feed once and kept for later warnings.
 */
public class APIManager {

    private static APIManager instance;
    /** The warning's title and message once read; null before the first warning. */
    public static Pair<String, String> mListCellularPlaybackWarningDialog;

    public static synchronized APIManager getInstance() {
        if (instance == null) {
            instance = new APIManager();
        }
        return instance;
    }

    /** Reads the warning for the app language, keeps it, and shows it over the playing video. */
    public void getCellularPlaybackWarningDialog(Activity activity, ExoPlayer player) {
        Pair<String, String> warning = GenericUtilsKt.getCellularPlaybackWarningTitleAndMessage();
        if (warning.getFirst() == null && warning.getSecond() == null) {
            return;
        }
        mListCellularPlaybackWarningDialog = warning;
        Utils.showCellularPlaybackWarningAlert(activity, player, warning);
    }
}
