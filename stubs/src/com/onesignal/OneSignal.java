// Stand-in for OneSignal (push messages, a service not rebuilt): init logs its settings and keeps
// the opened-notification handler, which an opened notification is handed to.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {

    /** How a push shows while the app is in front. */
    public enum OSInFocusDisplayOption {
        Notification
    }

    /** Told when the user opens a notification. */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Hands an opened notification to the handler that init kept, as a tap on a push does. */
    public static void openNotification(OSNotificationOpenResult result) {
        if (openedHandler != null) openedHandler.notificationOpened(result);
    }

    public static class Builder {
        private final Context context;
        private OSInFocusDisplayOption displayOption;
        private boolean unsubscribeWhenDisabled;
        private NotificationOpenedHandler handler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        /** Whether the device unsubscribes when the user turns notifications off. */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribeWhenDisabled) {
            this.unsubscribeWhenDisabled = unsubscribeWhenDisabled;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        /** Starts push for the app and keeps the opened-notification handler. */
        public void init() {
            openedHandler = handler;
            Log.i("OneSignal", "Init for " + context.getPackageName() + ": display " + displayOption
                    + ", unsubscribe when disabled " + unsubscribeWhenDisabled);
        }
    }
}
