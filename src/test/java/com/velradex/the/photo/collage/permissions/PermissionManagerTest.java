/*
 * Tests PermissionManager against a plain Robolectric activity. Each test runs a storage check or
 * first-launch setup, reads the permission request Robolectric recorded, and feeds chosen results
 * back through onRequestPermissionsResult. A shared callback records each grant as a string in
 * calls, so the assertions compare both which callbacks ran and their order. The action passed to
 * checkStoragePermission also writes to calls, which shows whether it ran at once or waited.
 */
package com.velradex.the.photo.collage.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    /**
     * Each grant method adds its own label; the batch method adds the list of granted types, so a
     * single batched report shows up as one entry.
     */
    private final PermissionManager.PermissionCallback callback = new PermissionManager.PermissionCallback() {
        public void onStorageGranted() { calls.add("storage"); }
        public void onPermissionsGranted(ArrayList<PermissionManager.PermissionType> granted) { calls.add("batch " + granted); }
        public void onCameraGranted() { calls.add("camera"); }
        public void onCalendarGranted() { calls.add("calendar"); }
        public void onPhoneStateGranted() { calls.add("phone state"); }
        public void onPhoneSettingsGranted() { calls.add("phone settings"); }
        public void onMicrophoneGranted() { calls.add("microphone"); }
        public void onContactsGranted() { calls.add("contacts"); }
        public void onSmsGranted() { calls.add("sms"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void missingStorageExplainsFirstAndTheActionWaits() {
        // With Robolectric told to show a rationale for storage, the check must show an
        // explanation dialog before asking.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        PermissionManager.checkStoragePermission(activity, () -> calls.add("action"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the explanation is showing, the action must not run and no system request may have
        // been made yet.
        assertTrue(calls.isEmpty());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // "Continue" dismisses the explanation and asks the system for storage
        findText(dialog.getWindow().getDecorView(), "Continue").performClick();
        // This lets the dismissal and the request queued after the click run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // A grant for the storage request must report onStorageGranted only; the action passed
        // earlier is not run by this path.
        assertTrue(PermissionManager.onRequestPermissionsResult(activity, request.requestCode,
                request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED}, callback));
        assertEquals(List.of("storage"), calls);
    }

    @Test
    public void grantedStorageRunsTheActionAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PermissionManager.checkStoragePermission(activity, () -> calls.add("action"));

        // With storage already granted, the action runs immediately and no request is made.
        assertEquals(List.of("action"), calls);
        assertFalse(PermissionManager.needsStoragePermission(activity));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedOrEmptyResultsGrantNothing() {
        PermissionManager.checkStoragePermission(activity, () -> calls.add("action"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        // An empty results array, as when the request is cancelled, must return false.
        assertFalse(PermissionManager.onRequestPermissionsResult(activity, request.requestCode,
                request.requestedPermissions, new int[0], callback));
        // A denial must return true, yet no callback may fire.
        assertTrue(PermissionManager.onRequestPermissionsResult(activity, request.requestCode,
                request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED}, callback));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void theFirstLaunchAsksEverythingInOneRequestAndReportsOnce() {
        // On first launch every permission must be asked in one request, with read and write
        // storage as its last two entries.
        PermissionManager.initialize(activity, "The Photo Collage");

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int n = request.requestedPermissions.length;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[n - 2]);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[n - 1]);
        int[] results = new int[n];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Granting index 0 and the last two entries must produce one batched report of CAMERA,
        // READ and WRITE, with no separate per-type callbacks.
        results[0] = PackageManager.PERMISSION_GRANTED;
        results[n - 2] = PackageManager.PERMISSION_GRANTED;
        results[n - 1] = PackageManager.PERMISSION_GRANTED;

        assertTrue(PermissionManager.onRequestPermissionsResult(activity, request.requestCode,
                request.requestedPermissions, results, callback));
        assertEquals(List.of("batch [CAMERA, READ, WRITE]"), calls);
    }

    /**
     * Searches depth-first for the first TextView whose text equals the given string, and returns
     * null if there is none.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
