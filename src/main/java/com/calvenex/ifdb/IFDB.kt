/*
 * Application subclass that sets up app-wide services at startup and tracks when the user returns
 * after leaving. onCreate fills the companion's shared appContext and requestQueue, configures
 * crash reporting, fonts, push notifications and language, then counts one launch. Lifecycle
 * callbacks keep currentActivity pointing at the latest activity and run any queued notification
 * action. After each pause a 2-second idle timer decides whether the next resume counts as
 * re-entering the app.
 */
package com.calvenex.ifdb

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.util.Log

import com.calvenex.ifdb.helpers.AppUtils
import com.calvenex.ifdb.helpers.FontUtils
import com.calvenex.ifdb.helpers.Prefs
import com.android.volley.RequestQueue
import com.android.volley.VolleyLog
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.facebook.stetho.Stetho
import com.onesignal.OneSignal
import io.fabric.sdk.android.Fabric

import java.util.Timer
import java.util.TimerTask

open class IFDB: Application() {

    private val TAG = "IFDB_APP"
    /**
     * Starts true, so the first resume counts as an entry. After that it is true only once a pause
     * has lasted idleDelayMillis with no resume in between.
     */
    private var active = true
    private var idleTimer: Timer? = null
    private var idleTask: TimerTask? = null
    private val idleDelayMillis: Long = 2000

    private var lifecycleCallbacks: ActivityLifecycleCallbacks = object : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            currentActivity = activity
        }

        override fun onActivityStarted(activity: Activity) {}

        // The pending notification action is shown on this activity first. onEntered then fires
        // only if the idle timer expired or this is the first resume, and only after that is the
        // flag cleared. A resume within 2 s of a pause cancels the timer, so no entry is reported.
        override fun onActivityResumed(activity: Activity) {
            currentActivity = activity
            NotificationHandler.runPendingAction()
            if (isActive()) onEntered()
            cancelIdleTimer()
        }

        override fun onActivityPaused(activity: Activity) {
            startIdleTimer()
        }

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle?) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    override fun onCreate() {
        super.onCreate()

        // The shared queue and context are set before anything below reads IFDB.appContext,
        // including applyLanguage.
        requestQueue = Volley.newRequestQueue(this)
        appContext = getApplicationContext()
        Fabric.with(this, Crashlytics())
        FontUtils.loadTypeface(getAssets(), "fonts/IRAN-Sans.ttf")
        FontUtils.loadAndStoreTypeface(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf", true)

        AppUtils.setAppContext(this)
        VolleyLog.setTag("Volley")
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .setNotificationOpenedHandler(NotificationHandler)
            .init()
        AppUtils.applyLanguage(appContext)

        Stetho.initializeWithDefaults(this)

        registerActivityLifecycleCallbacks(this@IFDB.lifecycleCallbacks)
        // Each process start adds one to the count that ChangelogPolicy compares against the
        // display frequency.
        LaunchCounter.AppLaunch().incrementCount()
    }

    companion object instance : IFDB() {
        lateinit var appContext: Context
        lateinit var requestQueue: RequestQueue
        var isForeground = false
            private set
        var currentActivity: Activity? = null

        /**
         * Falls back to "fa" when nothing is stored. The setter stores the value first and then
         * reads it back through this getter to update the locale.
         */
        var language: String
            get() {
                val storedAppLang = Prefs.getStringOrEmpty("Language")
                return if (storedAppLang.isEmpty()) "fa" else storedAppLang
            }
            set(value) {
                Prefs.putString("Language", value)
                LocaleHelper.updateLocale(appContext, language)
            }

        /**
         * Only "en" is left-to-right; the default "fa" and every other code give "rtl".
         */
        val layoutDirection: String
            get() = if (language == "en") "ltr" else "rtl"

        fun getVersionName(): String? {
            var versionName: String?
            try {
                versionName = appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                versionName = null
            }

            return versionName
        }

        /**
         * Records the version installed now, so isUpToDate can later tell whether an update from
         * the store has replaced it.
         */
        fun openMarket() {
            marketVersionName = getVersionName()
            val uri = Uri.parse("market://details?id=" + appContext.packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)

            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(goToMarket)
        }

        /**
         * Stays null until openMarket runs, so before that isUpToDate is true whenever a version
         * name can be read.
         */
        private var marketVersionName: String? = null

        // True once the installed version name differs from the one seen when the store was opened.
        fun isUpToDate(): Boolean = marketVersionName != getVersionName()

        fun getScreenWidth(): Int = Resources.getSystem().getDisplayMetrics().widthPixels
    }

    protected override fun attachBaseContext(base: Context) {
        // Preferences are set up first because the stored language is read from them
        Prefs.init(base, "com.farazpardazan.shop")
        // Wrapping the base context with the stored language makes resources resolve in that
        // locale. This runs before onCreate, so appContext is not set yet and only Prefs is read.
        super.attachBaseContext(LocaleHelper.wrap(base, language))
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun isActive(): Boolean = active

    /**
     * A new Timer is created on each pause, and only the latest one is kept for cancelIdleTimer.
     * Its task runs on the timer's own thread after 2000 ms.
     */
    fun startIdleTimer() {
        val timer = Timer()
        idleTimer = timer
        val task = object : TimerTask() {
            override fun run() {
                setActive(true)
                onExited()
            }
        }
        idleTask = task
        timer.schedule(task, idleDelayMillis)
    }

    fun cancelIdleTimer() {
        idleTask?.cancel()
        idleTimer?.cancel()
        active = false
    }

    private fun onEntered() {
        Log.i(TAG, "APP ENTERED")
        // Both local broadcasts are posted 3 s later; the refresh one carries SORT_TAPPED_ON_TAB =
        // 1.
        AppUtils.postToMainDelayed(Runnable {
            val intent = Intent("REFRESH_BUTTON_TAP")
            intent.putExtra("SORT_TAPPED_ON_TAB", 1)
            LocalBroadcastManager.getInstance(this@IFDB).sendBroadcast(intent)
        }, 3000)
        AppUtils.postToMainDelayed(Runnable {
            val intent = Intent("RESET_CATEGORIES")
            LocalBroadcastManager.getInstance(this@IFDB).sendBroadcast(intent)
        }, 3000)
    }

    private fun onExited() {
        Log.i(TAG, "APP EXITED")
    }
}
