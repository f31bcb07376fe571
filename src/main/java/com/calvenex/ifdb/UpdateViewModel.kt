/*
 * Holds the version-check result and a second state, and re-runs resolveState whenever either one
 * is assigned. observe must be called first, because it sets completion, which resolveState uses;
 * it then starts the check and marks pendingState Done.
 */
package com.calvenex.ifdb

class UpdateViewModel {

    lateinit var completion: (UpdateState) -> Unit
    var state: ViewState = ViewState.Idle()
        set(value) {
            field = value
            resolveState()
        }
    var pendingState: ViewState = ViewState.Idle()
        set(value) {
            field = value
            resolveState()
        }

    sealed class ViewState {
        class Idle : ViewState()
        class Action(val action: UpdateState) : ViewState()
        class Done : ViewState()
    }

    fun observe(completion: (UpdateState) -> Unit) {
        this.completion = completion
        // The callback may arrive after observe returns; a null result becomes Done.
        checkVersion { updateState ->
            state = if (updateState != null) ViewState.Action(updateState) else ViewState.Done()
        }
        pendingState = ViewState.Done()
    }
}
