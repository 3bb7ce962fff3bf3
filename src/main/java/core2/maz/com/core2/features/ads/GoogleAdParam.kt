/*
 * Caches ad request parameters that ParamBuilder gathers in the background and hands them out
 * through getters. fetchNeededParam must run first; until its coroutine finishes, the strings stay
 * empty and adParams stays null.
 */
package core2.maz.com.core2.features.ads

import android.content.Context
import android.util.Log

import core2.maz.com.core2.data.cache.CachingManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object GoogleAdParam {
    private var neededParams = ""
    private var googleAdParams:ParamBuilder.GoogleAdParam ?=null
    var adId = ""

    fun fetchNeededParam(context: Context) {
        // Runs on the IO dispatcher in GlobalScope, so it is not tied to any screen and the fields
        // are written from a background thread.
        GlobalScope.launch(Dispatchers.IO) {
            neededParams = ParamBuilder().buildGoogleAdParam(context)
            adId = ParamBuilder().buildSpringAdParam(context)
            googleAdParams  = ParamBuilder().getRdIdAndLimitAdTracking(context)
            Log.d("AdParam",neededParams)
        }
    }


    val neededParam: String
        get() {

            // The Google parameters are given out only when the app feed's video ad type is
            // exactly "googleAd"; any other type gets an empty string.
            if (CachingManager.getAppFeed().videoAds.videoAdtype == "googleAd")
                return neededParams
            else
                return ""
        }

    val adParams: ParamBuilder.GoogleAdParam? get() {
        return googleAdParams
    }


}
