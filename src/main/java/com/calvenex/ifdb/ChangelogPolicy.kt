package com.calvenex.ifdb

object ChangelogPolicy {
    // A frequency of 0 means: show only while this changelog has no display count yet
    fun shouldShowChangelog(changelog: String, frequency: Int): Boolean {
        val count = LaunchCounter.AppLaunch().getLaunchCount()
        return if (frequency == 0) LaunchCounter.MessageDisplay(changelog).getLaunchCount() == 0
        else (count - 1) % frequency == 0
    }
}
