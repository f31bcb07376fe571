// Stand-in for Crashlytics (crash reports, a service not rebuilt): logs reported exceptions to Logcat.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Exception reported", throwable);
    }
}
