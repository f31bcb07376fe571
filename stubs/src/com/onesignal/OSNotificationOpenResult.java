// Stand-in for OneSignal's opened-notification result (OSNotificationOpenResult), holding the opened notification.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
