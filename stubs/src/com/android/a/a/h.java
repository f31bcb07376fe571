// Stand-in for the callback type of AppUtils.showTimedProgressDialog: told when the time is up.
package com.android.a.a;

public interface h {
    /** The progress dialog's time is up. */
    void a();
}
