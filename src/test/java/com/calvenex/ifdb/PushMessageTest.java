/*
 * Simulates opening a OneSignal notification whose additional data carries the type message and an
 * HTML value. It checks that BaseActivity shows the message only on its next resume, as a
 * message_dialog fragment that renders the HTML with a bold span. It also checks that a recreated
 * activity drops the restored dialog and that a further resume does not show it again.
 */
package com.calvenex.ifdb;

import android.app.DialogFragment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An opened push message shows as an HTML dialog on the next resume, once. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void openedMessageShowsOnceOnNextResume() throws Exception {
        TestSupport.reset();
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        // The notification is built by hand, filling only the objects needed to reach the
        // payload's additionalData.
        OSNotificationOpenResult opened = new OSNotificationOpenResult();
        opened.notification = new OSNotification();
        opened.notification.payload = new OSNotificationPayload();
        opened.notification.payload.additionalData = new JSONObject("{type:message,value:'<b>Hi</b>'}");
        OneSignal.openNotification(opened);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing shows yet, because the message waits for a resume.
        assertNull(messageDialog(screen));

        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = messageDialog(screen);
        TextView text = (TextView) dialog.getDialog().findViewById(com.calvenex.ifdbapp.R.id.tv_dialog_textview);
        assertEquals("Hi", text.getText().toString());
        // One StyleSpan over the first two characters confirms that the bold tag was rendered as
        // styling rather than shown as literal text.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, 2, StyleSpan.class).length);
        screen.recreate(); // rotated while showing: the restored copy closes
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(messageDialog(screen));

        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The first display consumed the pending message, so resuming again shows nothing.
        assertNull(messageDialog(screen));
    }

    private static DialogFragment messageDialog(ActivityController<BaseActivity> screen) {
        return (DialogFragment) screen.get().getFragmentManager().findFragmentByTag("message_dialog");
    }
}
