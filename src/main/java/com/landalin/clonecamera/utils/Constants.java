package com.landalin.clonecamera.utils;

/**
 * WORK_FOLDER_NAME is resolved under the external storage root by ImageHelper. UNITY3D_DEBUG is
 * the test-mode flag passed to UnityMonetization.initialize.
 */
public final class Constants {

    // work folder name
    public static final String WORK_FOLDER_NAME = "CloneCamera";

    // unity ads test mode
    public static final boolean UNITY3D_DEBUG = false;

}
