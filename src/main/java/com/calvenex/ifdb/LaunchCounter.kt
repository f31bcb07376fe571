/*
 * Integer counts kept in shared preferences, one key per counter: app launches, or displays of one
 * message text. A counter with no stored value reads as 0.
 */
package com.calvenex.ifdb

import com.calvenex.ifdb.helpers.prefs
import com.calvenex.ifdb.helpers.storeInt

sealed class LaunchCounter(private val prefix: String) {
    fun getLaunchCount(): Int = prefs.getInt(keyName(), 0)
    fun incrementCount() {
        prefs.storeInt(getLaunchCount() + 1, keyName())
    }

    /**
     * For example, message "abc" gives "messageDisplayabckey", while launches use "appLaunchkey".
     */
    private fun keyName(): String {
        if (this is MessageDisplay) {
            return prefix + message + "key"
        } else {
            return prefix + "key"
        }
    }

    class AppLaunch: LaunchCounter("appLaunch")
    class MessageDisplay(val message: String): LaunchCounter("messageDisplay")
}
