/*
 * Receives push-notification opens and keeps the decoded action until the next activity resume,
 * which shows it once. Only the latest open is kept; an open without additional data leaves an
 * earlier pending action in place.
 */
package com.calvenex.ifdb

import android.util.Log

import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal

object NotificationHandler: OneSignal.NotificationOpenedHandler {

    private val TAG = "NotificationHandler"
    private var pendingAction: NotificationAction? = null

    override fun notificationOpened(result: OSNotificationOpenResult?) {
        Log.d(TAG, "Notification Opened ********************************* ")
        val data = result?.notification?.payload?.additionalData
        if (data != null) pendingAction = parseAction(this, data)
    }

    fun runPendingAction() {
        pendingAction?.let {
            when (it) {
                is NotificationAction.MessageAction -> showMessage(this@NotificationHandler, it.getMessage())
                else -> {}
            }
            // Cleared after running so later resumes do not show it again.
            pendingAction = null
        }
    }
}
