/*
 * Measures elapsed wall-clock milliseconds between a named start mark and a later query.
 */
package com.calvenex.ifdb.helpers

import java.util.Date

object EventTimer {
    private var startTimes = mutableMapOf<String, Date>()

    fun markStart(eventName: String) {
        // Marking the same name again replaces its earlier start.
        startTimes[eventName] = Date()
    }

    /**
     * Returns null for an unmarked name. Otherwise it consumes the mark, so a start at 1000 ms
     * read at 1250 ms gives 250, and a repeat call gives null.
     */
    fun elapsedSince(eventName: String) : Long? {
        val start = startTimes[eventName] ?: return null
        val now = Date()

        startTimes.remove(eventName)
        return now.time - start.time
    }
}
