package core2.maz.com.core2.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log

import core2.maz.com.core2.utills.UiUtil
import core2.maz.com.core2.utills.getCellularPlaybackWarningTitleAndMessage

internal class ValsaFenFragmentNetworkStatusReceiver(private val fragment: ValsaFenFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            // Only the "network_switch" action is handled, and only while playing; any other
            // broadcast is ignored.
            if (intent.action == "network_switch" && fragment.valsaFen?.isPaused == false)
            {
                Log.d("NetworkStatusHelper","network switched from wifi to cellular")
                val (title, message) = getCellularPlaybackWarningTitleAndMessage()

                //this will only get called when it switched from wifi to cellular
                fragment.valsaFen?.pause()
                // Dismissing the alert resumes playback, undoing the pause above; the false flag's
                // meaning depends on UiUtil.
                UiUtil.showPostCellularAlert(fragment.activity, title, message, false, DialogInterface.OnDismissListener { fragment.valsaFen?.play() })
            }
        } catch (ignore: NullPointerException) {
            // A NullPointerException is printed and swallowed instead of escaping onReceive.
            ignore.printStackTrace()
        }

    }

}
