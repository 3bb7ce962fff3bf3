/*
 * Stores session strings by key in a private SharedPreferences file, and every change is committed
 * synchronously before the call returns.
 */
package com.valsafen.android.internal.data

import android.content.Context
import android.content.SharedPreferences

class SessionStorage(context: Context) {
  private val sharedPreferences: SharedPreferences =
    context.getSharedPreferences(SESSION_STORAGE_KEY, Context.MODE_PRIVATE)

  fun clearAll() {
    with(sharedPreferences.edit()) { clear(); commit() }
  }

  fun clearProperty(propertyName: String){
    with(sharedPreferences.edit()) { remove(propertyName); commit() }
  }

  fun getProperty(propertyName: String): String? {
    // Returns null when the key was never set or has been cleared.
    return sharedPreferences.getString(propertyName, null)
  }

  /**
   * A null value removes the key, as remove() would.
   */
  fun setProperty(key: String?, value: String?) {
    with(sharedPreferences.edit()) { putString(key, value); commit() }
  }

  companion object {
    private const val SESSION_STORAGE_KEY = "SessionStorage"
  }
}
