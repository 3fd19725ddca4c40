package com.landalin.clonecamera.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests runtime permissions for one activity. Request results arrive in the
 * activity's onRequestPermissionsResult under the code passed with each request.
 */
public class MPermission{

    Activity activity;
    public static final int RECORD_PERMISSION_REQUEST_CODE = 1;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_EXPORT = 2;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_IMPORT = 3;
    public static final int PHONE_STATE_PERMISSION_REQUEST_CODE = 4;
    public static final int READ_CONTACTS_PERMISSION_REQUEST_CODE = 5;
    public static final int WRITE_CONTACTS_PERMISSION_REQUEST_CODE = 6;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 9;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 7;
    public static final int STORAGE_AND_CAMERA_PERMISSION_REQUEST_CODE = 8;

    public MPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each check method returns true only for PERMISSION_GRANTED, so denied and never-asked both
     * give false.
     */
    public boolean checkPermissionPhoneState() {

        int permissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForRecord() {

        int permissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForExternalStorage() {

        int permissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForCamera() {

        int permissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * When a rationale is due, only a toast is shown and no request is made. Getting the
     * permission then needs a later call or the app settings.
     */
    public void requestPermissionPhoneState() {

        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Toast.makeText(activity, "Read phone state permission needed for Caller ID module. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        }
        else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    PHONE_STATE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Same flow as the phone state request. Results come back under
     * RECORD_PERMISSION_REQUEST_CODE.
     */
    public void requestPermissionForRecord() {

        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Toast.makeText(activity, "Microphone permission needed for recording. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        }
        else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    RECORD_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Returns true when the system dialog was requested and false when only the toast was shown.
     * True does not mean the permission was granted.
     */
    public boolean requestPermissionForExternalStorageImport() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Toast.makeText(activity, "External Storage permission needed for import data from SD card. Please allow in App Settings for this functionality.", Toast.LENGTH_LONG).show();
            return false;
        }
        else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_IMPORT);
            return true;
        }
    }

    /**
     * Same contract as the import variant, with results reported under
     * EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_EXPORT.
     */
    public boolean requestPermissionForExternalStorageExport() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Toast.makeText(activity, "External Storage permission needed for export data to SD card. Please allow in App Settings for this functionality.", Toast.LENGTH_LONG).show();
            return false;
        }
        else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_EXPORT);
            return true;
        }
    }


    /**
     * Returns true only when a request was sent. The grant itself arrives later under
     * CAMERA_PERMISSION_REQUEST_CODE.
     */
    public boolean requestPermissionForCamera() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Toast.makeText(activity, "Camera permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
            return false;
        }
        else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST_CODE);
            return true;
        }
    }

    /**
     * Unlike the other request methods, this one shows nothing when a rationale is due and just
     * returns false.
     */
    public boolean requestPermissionForExternalStorage() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!shouldProvideRationale) {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
            return true;
        }
        return false;
    }



    /**
     * Pass the grantResults from onRequestPermissionsResult. Returns true only if every entry is
     * granted.
     */
    public static boolean verifyPermissions(int[] grantResults) {


        // An empty array means the request was interrupted, which is treated as a denial.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
