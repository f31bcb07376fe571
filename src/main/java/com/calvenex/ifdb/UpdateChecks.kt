/*
 * Runs the server version check and combines its outcome with a second state into the single
 * UpdateState that UpdateViewModel reports. checkVersion maps the server reply to an outcome.
 * resolveState waits until both of the view model's states have left Idle and then calls
 * completion, so whichever setter runs second triggers the report.
 */
package com.calvenex.ifdb

import com.calvenex.ifdb.UpdateViewModel.ViewState
import com.calvenex.ifdb.data.entities.VersionSupportedRes
import com.calvenex.ifdb.service.EntityService
import com.calvenex.ifdb.service.ResultCallback
import com.calvenex.ifdb.service.ResultCode

fun UpdateViewModel.resolveState() {
    // Priority: an Unsupported first action wins, then a Changelog second action, then a Show
    // first action, otherwise Idle. For example, Show("notes") merged with Idle gives
    // Show("notes").
    val mergeActions = { action1: UpdateState, action2: UpdateState ->
        if (action1 is UpdateState.Unsupported) UpdateState.Unsupported()
        else if (action2 is UpdateState.Changelog) action2 else if (action1 is UpdateState.Show) action1 else UpdateState.Idle()
    }
    val current = state
    val pending = pendingState
    // Nothing is reported while either state is still idle
    if (current !is ViewState.Idle && pending !is ViewState.Idle) {
        if (current is ViewState.Action && pending is ViewState.Action) {
            completion(mergeActions(current.action, pending.action))
        } else if (current is ViewState.Done && pending is ViewState.Done) {
            completion(UpdateState.Idle())
        } else if (current is ViewState.Action && pending is ViewState.Done) {
            completion(current.action)
        } else if (current is ViewState.Done && pending is ViewState.Action) {
            completion(pending.action)
        } else {
            completion(UpdateState.Idle())
        }
    }
}

/**
 * A failed request or an empty body reports null, which observe turns into Done.
 */
fun UpdateViewModel.checkVersion(completion: (UpdateState?) -> Unit) {
    EntityService().getVersionSupported(object : ResultCallback<VersionSupportedRes> {
        override fun onError(resultCode: ResultCode) {
            completion(null)
        }

        override fun onResult(resultCode: ResultCode, res: VersionSupportedRes?) {
            when (res) {
                null -> completion(null)
                else -> {
                    val changelog = res.changelog
                    when {
                        res.isSupported.not() -> completion(UpdateState.Unsupported())
                        // A changelog is shown only for non-empty text that ChangelogPolicy
                        // allows. With frequency 3 that is launches 1, 4 and 7; with frequency 0
                        // it is only while that message's display count is 0.
                        changelog != null && changelog.isNotEmpty() && ChangelogPolicy.shouldShowChangelog(changelog, res.displayFrequency) -> completion(UpdateState.Show(changelog))
                        else -> completion(UpdateState.Idle())
                    }
                }
            }
        }
    })
}
