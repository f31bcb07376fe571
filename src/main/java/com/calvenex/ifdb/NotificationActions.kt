/*
 * Helpers that NotificationHandler uses to turn a payload into an action and to show a message in
 * a dialog over the current activity.
 */
package com.calvenex.ifdb

import com.calvenex.ifdb.components.DialogButton
import com.calvenex.ifdb.components.HtmlDialogFragment
import com.calvenex.ifdbapp.R

import org.json.JSONObject

fun parseAction(handler: NotificationHandler, json: JSONObject): NotificationAction? = buildAction(handler, json)

fun showMessage(handler: NotificationHandler, text: String) {
    displayMessageDialog(handler, text)
}

private fun buildAction(handler: NotificationHandler, json: JSONObject): NotificationAction? {
    // optString gives an empty string for a missing key, so a payload without "type" yields no
    // action.
    val type = json.optString("type")
    val value = json.optString("value")
    return NotificationAction.parse(type, value)
}

private fun displayMessageDialog(handler: NotificationHandler, text: String) {
    // The title comes from R.string.message and the button label from R.string.ok.
    val htmlDialog = HtmlDialogFragment(IFDB.appContext.getResources().getString(R.string.message), text, DialogButton(IFDB.getLocalizedString(R.string.ok), null), null)
    // Uses whichever activity the lifecycle callbacks last recorded.
    val manager = IFDB.currentActivity?.fragmentManager
    htmlDialog.show(manager, "message_dialog")
}
