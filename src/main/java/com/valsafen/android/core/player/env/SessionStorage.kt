package com.valsafen.android.core.player.env

import android.app.Application

/**
 *
 * A utility class intended to be used to store values between sessions of your applications. For example your PSP may want to share tracking sessions between player instances. SessionStorage offers this capability. Please note that session storage is set globally inside the Android environment of a player. The following properties can be stored right now:
 *
 * `tracking.session`
 * `tracking.account`
 * `tracking.user`
 * `ims.appInstanceGuid`, a GUID used to track an application instance across sessions.
 * `ims.sessionGuid`, a GUID used to track a device playback session.
 * In some cases it is undesirable to share such information between players, therefore it is good practice to clear out the values on logout or teardown of a player. For example the `tracking.user` key could be set to `null` on logout, or it could be initialized on login to keep these constant across the players lifetime. It is good practice to clear out the session storage values when no players are active using the session storage, otherwise these are kept indefinitely until the storage is overwritten by the player or session storage is manually cleared.
 */
class SessionStorage(application: Application) {

    /**
     * Every method below forwards to this internal storage, and this class keeps no state of its
     * own.
     */
    private val storage: com.valsafen.android.internal.data.SessionStorage =
        com.valsafen.android.internal.data.SessionStorage(application)

    /**
     * Clear all player properties in session storage (regardless in which Android application context they were added)
     */
    fun clearAll() {
        // This removes values that any player set, not only this instance's values, so call it
        // only once no player still needs the tracking or ims keys.
        storage.clearAll()
    }

    /**
     * Clear a session storage property.
     * @param propertyName
     */
    fun clearProperty(propertyName: String) {
        // This removes one key. Setting the property to null is documented as removing it as well.
        storage.clearProperty(propertyName)
    }

    /**
     * Get a session storage property by name.
     * @param propertyName
     */
    fun getProperty(propertyName: String): String? {
        // Callers must handle null, because the result type allows a property that has no value.
        return storage.getProperty(propertyName)
    }

    /**
     * Set a session storage property by name.
     * @param propertyName Name of the property, based on what implementation is desired. The following properties can be stored right now:
     *  - `tracking.session`
     *  - `tracking.account`
     *  - `tracking.user`
     *  - `ims.appInstanceGuid`, a GUID used to track an application instance across sessions.
     *  - `ims.sessionGuid`, a GUID used to track a device playback session.
     * @param value JSON Stringified data representing the values to be kept. This value can not be changed be setting the property by name, but resetting it is possible by either setting the desired value or `null` to remove it altogether.
     */
    fun setProperty(propertyName: String, value: String?) {
        // The value is forwarded unchanged. Passing null removes the property, as described above.
        storage.setProperty(propertyName, value)
    }
}
