/*
 * Static helpers shared across screens: progress and alert dialogs, toasts and main-thread
 * posting, a lock-guarded set of named running operations, a runtime-permission flow, language and
 * font setup, and dp conversion. The permission flow keeps one pending request in static state:
 * ensurePermissionsWithMessage stores the activity, callback and permissions under a single
 * request code and asks the system. The activity must forward the answer to
 * onPermissionsRequestResult and, after a trip to app settings, its activity result to
 * onPermissionActivityResult, and both read that stored entry. The running-key set is also what
 * silences showToast while "inBackGround" is held.
 */
package com.calvenex.ifdb.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calvenex.ifdb.IFDB;
import com.calvenex.ifdb.components.ConfirmationDialog;
import com.calvenex.ifdb.components.CustomTextView;
import com.calvenex.ifdb.components.WatchDogTask;
import com.calvenex.ifdbapp.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;

public class AppUtils {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Names of operations currently in progress; every access holds the class lock.
     */
    private static final Set<String> runningKeys = new HashSet<>();
    private static Context appContext;

    /**
     * One request code is shared by the permission request and the settings screen launch, so both
     * results route back to the same pending entry.
     */
    private static final Integer permissionRequestCode = 9999;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread calls postToMain.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds and shows a non-cancelable dialog from the progress layout. It returns null when
     * building or showing throws, because that exception is swallowed, so callers must null-check.
     * message must not be null, and an empty message is replaced with the pleaseWait string.
     */
    public static MaterialDialog createProgressDialog(Context context, String title, String message, boolean showProgressBar) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progressbar, null);
        ProgressBar progressBar = view.findViewById(R.id.pb);
        CustomTextView messageView = view.findViewById(R.id.tv);

        // Tints the spinner with the accent color; SRC_ATOP keeps the drawable's shape and paints
        // the color over it.
        progressBar.getIndeterminateDrawable().setColorFilter(
                context.getResources().getColor(R.color.accent), PorterDuff.Mode.SRC_ATOP);

        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        if (!showProgressBar)
            progressBar.setVisibility(View.GONE);

        if (message.isEmpty())
            message = context.getString(R.string.pleaseWait);

        if (!message.isEmpty())
            messageView.setText(message);
        MaterialDialog dialog = null;
        try {
            dialog = new MaterialDialog.Builder(context)
                    .customView(view, false)
                    .cancelable(false)
                    .title(title != null ? null : title)
                    .canceledOnTouchOutside(false)
                    .theme(Theme.LIGHT)
                    .c(false)
                    .show();

        } catch (Exception ignored) {

        }

        return dialog;
    }

    /**
     * Shows the same dialog as createProgressDialog and schedules a WatchDogTask, given the dialog
     * and callback, to run once after timeout milliseconds. The task runs on the Timer's
     * background thread, and the dialog handed to it may be null.
     */
    public static MaterialDialog showTimedProgressDialog(Context context, String title, String message, boolean showProgressBar, long timeout, com.android.a.a.h callback) {
        MaterialDialog dialog = createProgressDialog(context, title, message, showProgressBar);

        // A fresh Timer is made on each call, so each dialog gets its own watchdog thread.
        final Timer timer = new Timer();
        timer.schedule(new WatchDogTask(context, dialog, callback) {
            @Override
            public void run() {
                super.run();
                // The timer holds this one task, so its thread ends with it.
                timer.cancel();
            }
        }, timeout);

        return dialog;
    }


    /**
     * Shows a one-button alert with the system alert icon, and the button is given no listener.
     */
    public static void showAlert(Context context, String title, String message, String okText) {
        ConfirmationDialog dialog = new ConfirmationDialog(context);

        dialog.
                setTitle(title).
                setMessage(message).
                setPositiveButton(okText, null).
                setIcon(android.R.drawable.ic_dialog_alert).
                show();
    }

    /**
     * Reads under the class lock so it sees keys added or removed by acquireKey and releaseKey
     * from other threads.
     */
    public static synchronized boolean isKeyRunning(String key) {
        return runningKeys.contains(key);
    }

    /**
     * The check and the add happen under one lock, so of two threads racing for "sync" only one
     * gets true. The other gets false until releaseKey("sync") runs.
     */
    public static synchronized boolean acquireKey(String key) {
        if (runningKeys.contains(key))
            return false;

        runningKeys.add(key);
        return true;
    }

    /**
     * Removing a key that is not held has no effect, so a repeated release changes nothing.
     */
    public static synchronized void releaseKey(String key) {
        runningKeys.remove(key);
    }

    public static void postToMain(Runnable action) {
        mainHandler.post(action);
    }

    /**
     * delay is counted in milliseconds from now.
     */
    public static void postToMainDelayed(Runnable action, long delay) {
        mainHandler.postDelayed(action, delay);
    }


    public static void showToastRes(final Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * Does nothing while the "inBackGround" key is held. Otherwise it posts the toast to the main
     * thread, so it may be called from any thread.
     */
    public static void showToast(final Context context, final String text) {
        if (AppUtils.isKeyRunning("inBackGround"))
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });

    }

    public static void setAppContext(Context appContext) {
        AppUtils.appContext = appContext;
    }

    /**
     * The message shown when asking again after a denial, set on each new request.
     */
    private static Integer pendingMessageResId;
    /**
     * Keyed by request code and cleared before each put, so it holds at most one entry: the
     * activity and callback paired with the permissions asked for.
     */
    private static HashMap<Integer, Pair<Pair<Activity, PermissionCallback>, String[]>> pendingPermissions = new HashMap<>();

    /**
     * Sends the user to this app's details screen in system settings. On cancel it notifies the
     * pending callback's onDenied.
     */
    public static void showOpenSettingsDialog(final Activity activity) {
        new ConfirmationDialog(activity).
                setMessage(R.string.openSettings).
                setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        // Uses the shared request code so the return from settings lands in
                        // onPermissionActivityResult, which checks the permissions again.
                        activity.startActivityForResult(intent, permissionRequestCode);
                    }
                }).
                setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the stored entry, so a pending request must exist here; otherwise
                        // get returns null and the next dereference throws.
                        PermissionCallback callback =
                                pendingPermissions.get(permissionRequestCode).first.second;
                        if (callback != null)
                            callback.onDenied();
                    }
                }).
                show();

    }
    /**
     * Same as ensurePermissionsWithMessage with the default pleaseEnablePermission message.
     */
    public static void ensurePermissions(final Activity activity, final String[] permissions,
                                         final PermissionCallback callback) {
        ensurePermissionsWithMessage(activity, permissions, callback, null);
    }

    /**
     * Calls onGranted at once when every permission is already held or the device is below Android
     * M, where permissions are granted at install. Otherwise it records this request as the only
     * pending one and asks the system, and the answer arrives later through
     * onPermissionsRequestResult. Example: with camera granted and storage denied, needPermission
     * becomes true and the request is sent for both.
     */
    public static void ensurePermissionsWithMessage(final Activity activity, final String[] permissions,
                                                    final PermissionCallback callback,
                                                    @Nullable @StringRes Integer messageResId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            boolean needPermission = false;

            for (int i = 0; i < permissions.length; i++) {
                if (activity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_DENIED)
                    needPermission = true;
            }

            if (!needPermission) {
                callback.onGranted();
            } else {
                // Dropping any earlier entry means a new request replaces one still waiting for an
                // answer.
                pendingPermissions.clear();
                if (messageResId != null)
                    pendingMessageResId = messageResId;
                else pendingMessageResId = R.string.pleaseEnablePermission;

                pendingPermissions.put(permissionRequestCode, new Pair<>(new Pair<>(activity, callback), permissions));
                activity.requestPermissions(permissions, permissionRequestCode);
            }
        } else
            callback.onGranted();
    }

    /**
     * Handles the return from the settings screen: checks every stored permission again and calls
     * onGranted only if none is still denied, else onDenied. Other request codes are ignored.
     */
    public static void onPermissionActivityResult(int requestCode, int resultCode, Intent data) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (requestCode == permissionRequestCode) {
                String[] permissions = pendingPermissions.get(permissionRequestCode).second;
                PermissionCallback callback =
                        pendingPermissions.get(permissionRequestCode).first.second;
                Activity activity = pendingPermissions.get(permissionRequestCode).first.first;

                boolean needPermission = false;
                for (int i = 0; i < permissions.length; i++) {
                    if (activity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_DENIED)
                        needPermission = true;
                }
                if (!needPermission) {
                    callback.onGranted();
                } else
                    callback.onDenied();
            }
        }
    }

    /**
     * Handles the system's answer to requestPermissions for the shared code. A denied permission
     * whose rationale is no longer offered counts as permanently denied and leads to the settings
     * dialog. Otherwise the user is asked again with pendingMessageResId, and OK restarts the flow
     * through ensurePermissions, which uses the default message. Example: results {granted,
     * denied} with the rationale still available give needPermission true and permanentlyDenied
     * false, so the ask-again dialog shows.
     */
    public static void onPermissionsRequestResult(int requestCode,
                                                  final String permissions[],
                                                  int[] grantResults) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (requestCode == permissionRequestCode) {
                final PermissionCallback callback =
                        pendingPermissions.get(permissionRequestCode).first.second;
                final Activity activity = pendingPermissions.get(permissionRequestCode).first.first;
                boolean needPermission = false;
                boolean permanentlyDenied = false;
                // Reads grantResults and permissions by the same index, relying on the system
                // returning them aligned.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        needPermission = true;
                        if (!activity.shouldShowRequestPermissionRationale(permissions[i]))
                            permanentlyDenied = true;
                    }
                }
                // Empty results mean the request was interrupted, which counts as a cancellation.
                if (grantResults.length == 0) {
                    callback.onDenied();
                } else if (!needPermission) {
                    callback.onGranted();
                } else {
                    if (permanentlyDenied) {
                        showOpenSettingsDialog(activity);
                    } else {
                        new ConfirmationDialog(activity).
                                setMessage(pendingMessageResId.intValue()).
                                setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ensurePermissions(activity, permissions, callback);
                                    }
                                }).
                                setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        callback.onDenied();
                                    }
                                }).
                                show();
                    }
                }
            }
        }
    }


    /**
     * Saves the app's current language under "Language" and reads it back right after, so
     * defLocale is what was just stored. It applies that as the locale and layout direction of the
     * context's resources and returns the locale's display name. Prefs.init must have run first.
     */
    public static String applyLanguage(Context context) {
        String lang = IFDB.instance.getLanguage();
        //save config to sharedprefrences
        Prefs.putString("Language", lang);
        String defLocale = Prefs.getString("Language", lang);
        Locale locale = new Locale(defLocale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return locale.getDisplayName();
    }


    /**
     * Wraps the whole text, from 0 to its length, in one span using FontUtils.primaryTypeface, so
     * that typeface must be loaded first with FontUtils.loadTypeface.
     */
    public static SpannableString withCustomFont(Context context, CharSequence string) {
        SpannableString spannable = new SpannableString(string);

        spannable.setSpan(new CustomTypefaceSpan(context, FontUtils.primaryTypeface), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }


    /**
     * Converts density-independent pixels to pixels: 16 dp on a screen with density 2.0 gives
     * 32.0.
     */
    public static float dpToPixels(int dp, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

}
