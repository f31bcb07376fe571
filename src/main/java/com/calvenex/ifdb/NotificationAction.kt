/*
 * Typed actions decoded from a push payload. Only type "message" yields an action, and a missing
 * value becomes empty text.
 */
package com.calvenex.ifdb

sealed class NotificationAction {
    class MessageAction(private val message: String): NotificationAction() {
        fun getMessage(): String = message
    }
    companion object ActionParser {
        fun parse(type: String, value: String?): NotificationAction? = when (type) {
            "message" -> MessageAction(value ?: "")
            else -> null
        }
    }
}
