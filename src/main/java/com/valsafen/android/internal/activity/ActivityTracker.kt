package com.valsafen.android.internal.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Remembers the activity last resumed in the application, for dialogs that need one (the cast
 * device chooser). There is an instance only once [register] ran for the application.
 */
class ActivityTracker private constructor() : Application.ActivityLifecycleCallbacks {

    private var lastResumed: WeakReference<Activity>? = null

    /**
     * The resumed activity, or null when none is resumed now.
     */
    val lastResumedActivity: Activity?
        get() = lastResumed?.get()

    override fun onActivityResumed(activity: Activity) {
        lastResumed = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (lastResumed?.get() === activity) {
            lastResumed = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        @Volatile
        private var instance: ActivityTracker? = null

        @JvmStatic
        fun getInstance(): ActivityTracker? = instance

        /**
         * Starts tracking the application's activities; later calls keep the first tracker.
         */
        @JvmStatic
        @Synchronized
        fun register(application: Application): ActivityTracker =
            instance ?: ActivityTracker().also {
                application.registerActivityLifecycleCallbacks(it)
                instance = it
            }
    }
}
