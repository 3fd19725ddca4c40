package com.landalin.clonecamera;

/**
 * Element type of MainActivity's myCameras.
 */
public class CameraHelper {
}
