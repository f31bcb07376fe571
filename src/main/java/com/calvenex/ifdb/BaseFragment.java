package com.calvenex.ifdb;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.calvenex.ifdb.helpers.AppUtils;

import java.io.Serializable;

/**
 * Base fragment with action bar helpers and safe execution on the main thread
 */
public abstract class BaseFragment extends Fragment implements Serializable {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    /**
     * Returns the support {@link ActionBar} of the hosting activity, or null when detached
     */
    public ActionBar getActionBarCompat() {
        // Returns null when detached; the cast assumes the host is an AppCompatActivity.
        return getActivity() == null ? null : ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Needs an attached AppCompatActivity host; with no activity this call fails.
     */
    public void setToolbar(Toolbar toolbar) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }


    /**
     * Posts the runnable to the main thread; any exception it throws is passed to Crashlytics.logException
     * instead of crashing the app.
     */
    protected void runSafely(final Runnable runnable) {
        AppUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    com.crashlytics.android.Crashlytics.logException(e);
                }
            }
        });

    }


}
