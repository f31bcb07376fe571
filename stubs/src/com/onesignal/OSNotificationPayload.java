// Stand-in for OneSignal's notification payload (OSNotificationPayload): additionalData is the data sent with the push.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
