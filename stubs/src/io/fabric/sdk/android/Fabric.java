// Stand-in for Fabric (the analytics and crash-report SDK, a service not rebuilt): logs its start to Logcat.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    public static void with(Context context, Crashlytics crashlytics) {
        Log.i("Fabric", "Started for " + context.getPackageName() + " with Crashlytics");
    }
}
