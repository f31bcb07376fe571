// Stand-in for OneSignal's opened-notification result (OSNotificationOpenResult): a is the notification.
package com.onesignal;

public class s {
    public OSNotification a;
}
