/*
 * Outcomes reported after the version check; Show carries the changelog text to display.
 */
package com.calvenex.ifdb

sealed class UpdateState {
    class Idle : UpdateState()
    class Unsupported : UpdateState()
    class Show(val text: String) : UpdateState()
    class Changelog protected constructor() : UpdateState() {
        var message: String? = null
            private set
    }
}
