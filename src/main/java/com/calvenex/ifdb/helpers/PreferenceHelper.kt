/*
 * Exposes the app's default SharedPreferences, obtained once from IFDB.appContext, plus an
 * extension that stores an Int under a key.
 */
package com.calvenex.ifdb.helpers

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.calvenex.ifdb.IFDB

val prefs : SharedPreferences = PreferenceManager.getDefaultSharedPreferences(IFDB.appContext)

private const val LAST_MESSAGE_KEY = "lastMessageKey"

fun SharedPreferences.storeInt(value: Int, key: String) {
    val editor = edit()
    // apply writes to disk asynchronously and reports no failure.
    editor.putInt(key, value).apply()
}
