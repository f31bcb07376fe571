/*
 * Base activity that reapplies the app language on resume and when it is rebuilt from saved state.
 * It also forwards permission and activity results to AppUtils. Every saved state gets a reload
 * flag that onCreate reads back, so a recreated activity has its language applied before
 * super.onCreate. restartApp relaunches the app through a one-shot alarm and then ends the
 * process.
 */
package com.calvenex.ifdb;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.calvenex.ifdb.helpers.AppUtils;

public class BaseActivity extends AppCompatActivity  {

    @Override
    protected void onResume() {

        super.onResume();
        AppUtils.applyLanguage(this);

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // On a fresh start savedInstanceState is null, so language is applied here only for
        // recreated instances; onResume covers the rest.
        if (savedInstanceState != null) {

            boolean shouldReload = savedInstanceState.getBoolean("shouldReload", false);

            if (shouldReload) {
                AppUtils.applyLanguage(this);
            }

        }
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putBoolean("shouldReload", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded after super, so the framework's own handling runs first.
        AppUtils.onPermissionsRequestResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.onPermissionActivityResult(requestCode, resultCode, data);

    }

    // Called by the generated subclasses once their views are bound.
    public void setupUi() {
    }

    protected void restartApp() {
        Intent restartIntent = new Intent(this, MainActivity_.class);
        int requestCode = 123456;
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code, so
        // only this launch is scheduled.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 10 ms from now on the wall clock. It must be set before System.exit(0)
        // kills the process, because the alarm is what starts MainActivity_ again.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 10, pendingIntent);
        System.exit(0);
    }

}
