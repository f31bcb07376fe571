package com.calvenex.ifdb.components;

import android.content.Context;
import android.os.Handler;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.TimerTask;

/**
 * Runs once when the time is up: a dialog still showing is dismissed on the main thread, and the
 * callback, when given, is called from the timer thread.
 */
public class WatchDogTask extends TimerTask {
    private final Context context;
    private final MaterialDialog dialog;
    private final com.android.a.a.h callback;

    public WatchDogTask(Context context, MaterialDialog dialog, com.android.a.a.h callback) {
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Without a dialog only the callback runs.
        if (dialog != null) {
            // Posted to the main looper because a dialog may only be touched on the main thread.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The dialog may have been closed between the post and this run.
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            });
        }

        // Does not wait for the posted dismissal, which may run after this call.
        if (callback != null)
            callback.a();
    }
}
