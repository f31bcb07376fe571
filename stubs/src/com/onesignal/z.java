// Stand-in for OneSignal (push messages, a service not rebuilt): init logs its settings and keeps
// the opened-notification handler, which an opened notification is handed to.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class z {

    /** How a push shows while the app is in front. */
    public enum h {
        Notification
    }

    /** Told when the user opens a notification. */
    public interface f {
        void a(s result);
    }

    private static f openedHandler;

    public static Builder a(Context context) {
        return new Builder(context);
    }

    /** Hands an opened notification to the handler that init kept, as a tap on a push does. */
    public static void openNotification(s result) {
        if (openedHandler != null) openedHandler.a(result);
    }

    public static class Builder {
        private final Context context;
        private h displayOption;
        private boolean unsubscribeWhenDisabled;
        private f handler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder a(h displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        /** Whether the device unsubscribes when the user turns notifications off. */
        public Builder a(boolean unsubscribeWhenDisabled) {
            this.unsubscribeWhenDisabled = unsubscribeWhenDisabled;
            return this;
        }

        public Builder a(f handler) {
            this.handler = handler;
            return this;
        }

        /** Starts push for the app and keeps the opened-notification handler. */
        public void a() {
            openedHandler = handler;
            Log.i("OneSignal", "Init for " + context.getPackageName() + ": display " + displayOption
                    + ", unsubscribe when disabled " + unsubscribeWhenDisabled);
        }
    }
}
