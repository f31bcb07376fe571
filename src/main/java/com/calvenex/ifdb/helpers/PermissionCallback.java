/*
 * Receives the outcome of an AppUtils permission check: granted or denied.
 */
package com.calvenex.ifdb.helpers;

public interface PermissionCallback {
    void onGranted();
    void onDenied();
}
