// Stand-in for OneSignal's notification (OSNotification), holding its payload.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
