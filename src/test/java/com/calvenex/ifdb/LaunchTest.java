package com.calvenex.ifdb;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.calvenex.ifdb.activities.HomeActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity_ asks the backend whether this version is supported and goes on from its answer. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test so that backend data and singletons from earlier tests do not leak
     * in.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void supportedWithoutChangelogOpensHome() throws Exception {
        launch();
        assertStarted(HomeActivity_.class.getName(), awaitStarted());
    }

    @Test
    public void networkErrorOpensHome() throws Exception {
        // Pointing the backend at a data file that does not exist makes the version call fail,
        // which covers the error path.
        BackendServer.useData("stubs/backend/no-such-file.json");
        launch();
        assertStarted(HomeActivity_.class.getName(), awaitStarted());
    }

    @Test
    public void unsupportedShowsUpdateDialogWhoseDownloadOpensStore() throws Exception {
        // A minimum above the installed version marks this build as unsupported.
        BackendServer.setMinVersion("2.0");
        launch();
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(com.calvenex.ifdbapp.R.string.updateNeededMessage),
                shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertStore(awaitStarted());
    }

    @Test
    public void changelogNoticeOkOpensHome() throws Exception {
        // With a changelog set, the answer brings up the NoticeDialogFragment that awaitNotice
        // waits for.
        BackendServer.setChangelog("<b>New</b> things", 1);
        ActivityController<MainActivity_> launch = launch();
        // The negative button dismisses the notice and lets the launch continue.
        click(awaitNotice(launch), DialogInterface.BUTTON_NEGATIVE);
        assertStarted(HomeActivity_.class.getName(), awaitStarted());
    }

    @Test
    public void changelogNoticeDownloadOpensHomeOnResumeOnceUpToDate() throws Exception {
        BackendServer.setChangelog("<b>New</b> things", 1);
        ActivityController<MainActivity_> launch = launch();
        click(awaitNotice(launch), DialogInterface.BUTTON_POSITIVE);
        assertStore(awaitStarted());

        // Resuming while the installed version is still old must start nothing.
        launch.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Raising the installed versionName through the shadow package manager makes the next
        // resume see the app as current.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        launch.pause().resume();
        assertStarted(HomeActivity_.class.getName(), awaitStarted());
    }

    private ActivityController<MainActivity_> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity_.class.getName());
        return Robolectric.buildActivity(MainActivity_.class, launcher).setup();
    }

    private AlertDialog awaitNotice(ActivityController<MainActivity_> launch) throws Exception {
        DialogFragment[] notice = new DialogFragment[1];
        // Waits for both the fragment and its dialog, because a DialogFragment is added before its
        // dialog exists.
        TestSupport.await(() -> (notice[0] = (DialogFragment) launch.get().getFragmentManager()
                .findFragmentByTag("NoticeDialogFragment")) != null && notice[0].getDialog() != null);
        return (AlertDialog) notice[0].getDialog();
    }

    private Intent awaitStarted() throws Exception {
        Intent[] next = new Intent[1];
        TestSupport.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertStarted(String activity, Intent intent) {
        assertEquals(activity, intent.getComponent().getClassName());
    }

    private void assertStore(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store intent uses the market scheme with this package's id.
        assertEquals("market://details?id=" + app.getPackageName(), intent.getDataString());
    }
}
