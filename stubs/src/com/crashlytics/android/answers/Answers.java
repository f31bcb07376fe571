// Stand-in for Answers (usage analytics, a service not rebuilt): logs each event to Logcat.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", event.toString());
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }

    public void logSearch(SearchEvent event) {
        Log.i("Answers", event.toString());
    }
}
