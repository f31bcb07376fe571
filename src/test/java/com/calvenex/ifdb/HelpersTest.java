/*
 * Robolectric tests for three helpers. AesCipher.decrypt is checked against text encrypted here
 * with AES/CBC and PKCS5 padding, and the EventTimer markStart/elapsedSince pair is checked
 * against wall-clock bounds. AppUtils.ensurePermissions is checked for three camera permission
 * states: granted, denied with rationale and denied for good. A shared callback appends each
 * outcome to outcomes, which each test compares whole. requestDenied drives the system request
 * screen to a denial, and click presses a dialog button and idles the main looper so the resulting
 * work runs.
 */
package com.calvenex.ifdb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.calvenex.ifdb.helpers.AppUtils;
import com.calvenex.ifdb.helpers.EventTimer;
import com.calvenex.ifdb.helpers.PermissionCallback;
import com.calvenex.ifdbapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AesCipher.decrypt, the permission flow and EventTimer. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fresh for each test because JUnit builds a new instance per test method; entry order records
     * the sequence of callbacks.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            outcomes.add("granted");
        }

        @Override
        public void onDenied() {
            outcomes.add("denied");
        }
    };

    @Test
    public void decryptReturnsTheText() throws Exception {
        // A key shorter than an AES key exercises the path where decrypt must lengthen it, while
        // the IV is exactly 16 bytes.
        String key = "short key", iv = "sixteen byte iv!";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is zero-padded to 32 bytes; the IV fills its 16.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 32), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // The ciphertext is Base64-encoded, which is the form decrypt takes as input.
        String encrypted = Base64.getEncoder().encodeToString(cipher.doFinal("Mellat Bank, 1001".getBytes(StandardCharsets.UTF_8)));
        assertEquals("Mellat Bank, 1001", new AesCipher().decrypt(encrypted, key, iv));
    }

    @Test
    public void elapsedMillisOnceThenNull() throws Exception {
        // before is read ahead of markStart and after follows elapsedSince, so a correct result
        // lies between 50 and after - before. For example, with before 999, a mark at 1000, a read
        // at 1060 and after 1061, the result 60 lies between 50 and 62.
        long before = new Date().getTime();
        EventTimer.INSTANCE.markStart("load");
        long marked = new Date().getTime();
        // Idles the looper until at least 50 ms have passed since the mark.
        TestSupport.await(() -> new Date().getTime() - marked >= 50);
        Long elapsed = EventTimer.INSTANCE.elapsedSince("load");
        long after = new Date().getTime();
        assertTrue(elapsed >= 50 && elapsed <= after - before);
        // A second read of the same key gives null, because elapsedSince consumes the mark.
        assertNull(EventTimer.INSTANCE.elapsedSince("load"));
    }

    @Test
    public void grantedPermissionCallsOnGranted() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // With the permission already held, onGranted fires at once and no request is made, which
        // the null last-request check confirms.
        shadowOf(app).grantPermissions(CAMERA);
        AppUtils.ensurePermissions(activity, new String[]{CAMERA}, callback);
        assertEquals(Arrays.asList("granted"), outcomes);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedWithRationaleExplainsAndAsksAgain() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The rationale flag set to true selects the branch that explains and asks again after the
        // denial.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        ShadowActivity.PermissionsRequest request = requestDenied(activity);

        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.pleaseEnablePermission), shadowOf(explain).getMessage().toString());
        click(explain, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A new PermissionsRequest object shows that the positive button issued a second request
        // instead of leaving the first.
        assertNotSame(request, again);
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(again.requestedPermissions));
        // Neither callback has fired, because the flow is still waiting for the second answer.
        assertEquals(new ArrayList<String>(), outcomes);
    }

    @Test
    public void deniedForGoodSendsToSettings() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // No rationale flag is set, so the denial counts as permanent and the settings dialog
        // appears.
        requestDenied(activity);

        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.openSettings), shadowOf(settings).getMessage().toString());
        click(settings, DialogInterface.BUTTON_POSITIVE);
        // The settings screen is started for a result, and its return is what resumes the flow.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());

        // Back from settings with the permission allowed there.
        shadowOf(app).grantPermissions(CAMERA);
        // Result code 0 and no data, so only the now-granted permission decides the outcome, which
        // is onGranted.
        shadowOf(activity).receiveResult(intent, 0, null);
        assertEquals(Arrays.asList("granted"), outcomes);
    }

    /** Asks for the camera without it; the system's request screen answers: denied. */
    private ShadowActivity.PermissionsRequest requestDenied(BaseActivity activity) {
        // The denied state makes ensurePermissions issue a real request instead of calling back at
        // once.
        shadowOf(app).denyPermissions(CAMERA);
        AppUtils.ensurePermissions(activity, new String[]{CAMERA}, callback);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // The permission request shows up as an activity started for result. Answering it with the
        // requested names and PERMISSION_DENIED stands for the user refusing.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        return request;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles the looper so work posted by the click handler runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
