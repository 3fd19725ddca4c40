/*
 * Robolectric tests of MPermission against a real Activity's permission state: each check reports
 * true only once its permission is granted, each request asks for exactly one permission under its
 * own code, a due rationale gives a toast instead of a request, and verifyPermissions needs a
 * non-empty, fully granted result. JUnit builds a new instance for each test method, so both
 * fields, and any grants made through them, start fresh in every test.
 */
package com.landalin.clonecamera.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MPermissionTest {
    /**
     * setup() drives the Activity through its lifecycle, so permission calls run against a started
     * Activity.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    MPermission permission = new MPermission(activity);

    @Test
    public void checksAreTrueOnlyWhenGranted() {
        String[] names = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        // Parallel to names: index i of each array refers to the same permission, and the loop
        // relies on that order.
        BooleanSupplier[] checks = {permission::checkPermissionForCamera, permission::checkPermissionForExternalStorage,
                permission::checkPermissionForRecord, permission::checkPermissionPhoneState};
        for (int i = 0; i < names.length; i++) {
            // Asserting false before the grant proves the check is not simply always true; the
            // permission name labels any failure.
            assertFalse(names[i], checks[i].getAsBoolean());
            shadowOf(activity).grantPermissions(names[i]);
            assertTrue(names[i], checks[i].getAsBoolean());
        }
    }

    @Test
    public void requestsAskWithTheirOwnCodes() {
        Runnable[] requests = {permission::requestPermissionForCamera, permission::requestPermissionForExternalStorage,
                permission::requestPermissionForExternalStorageImport, permission::requestPermissionForExternalStorageExport,
                permission::requestPermissionForRecord, permission::requestPermissionPhoneState};
        String[] names = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        int[] codes = {MPermission.CAMERA_PERMISSION_REQUEST_CODE, MPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE,
                MPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_IMPORT, MPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_EXPORT,
                MPermission.RECORD_PERMISSION_REQUEST_CODE, MPermission.PHONE_STATE_PERMISSION_REQUEST_CODE};
        // Counting distinct codes fails the test if any two requests share a code, including the
        // import and export storage requests.
        assertEquals(codes.length, java.util.Arrays.stream(codes).distinct().count());
        for (int i = 0; i < requests.length; i++) {
            requests[i].run();
            // The shadow keeps only the latest request, so it is read right after each run to pair
            // every request with its own code.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(codes[i], request.requestCode);
            assertArrayEquals(new String[]{names[i]}, request.requestedPermissions);
        }
    }

    @Test
    public void dueRationaleShowsToastAndAsksNothing() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        assertFalse(permission.requestPermissionForCamera());
        assertEquals("Camera permission needed. Please allow in App Settings for additional functionality.",
                ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the null check below fail if the storage request shows a toast
        // of its own.
        ShadowToast.reset();
        assertFalse(permission.requestPermissionForExternalStorage());
        assertNull(ShadowToast.getLatestToast());
        // No recorded request means neither call reached the system permission dialog.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void verifyPermissionsNeedsEveryResultGranted() {
        // An empty result array counts as not granted, and one denial among grants is enough to
        // fail.
        assertFalse(MPermission.verifyPermissions(new int[0]));
        assertFalse(MPermission.verifyPermissions(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        assertTrue(MPermission.verifyPermissions(new int[]{PackageManager.PERMISSION_GRANTED}));
    }
}
