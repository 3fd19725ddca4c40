package com.landalin.clonecamera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;

/**
 * Test camera: shot k of a series hands the picture callback a real JPEG, black but for strip k
 * of the frame, lit in COLORS[k].
 */
@Implements(Camera.class)
public class FrameCamera extends ShadowCamera {
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    static final int FRAME_WIDTH = 640, FRAME_HEIGHT = 480;
    static int clones, shots;
    static boolean busy;

    @RealObject Camera camera;

    /** A phone with a back camera (and a front one when asked), and the shutter sound playable. */
    static void setUpPhone(Context context, boolean front) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        if (front)
            addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.landalin.clonecamera/" + R.raw.shuttr_sound),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        series(2);
        busy = false;
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    static void series(int count) {
        clones = count;
        shots = 0;
    }

    /** As on a phone, a camera that another app holds, or that the phone lacks, fails to open. */
    @Implementation
    protected static Camera open(int cameraId) {
        if (busy || cameraId < 0 || cameraId >= Camera.getNumberOfCameras())
            throw new RuntimeException("Fail to connect to camera service");
        return ShadowCamera.open(cameraId);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        Paint paint = new Paint();
        paint.setColor(COLORS[shots]);
        int strip = FRAME_WIDTH / clones;
        new Canvas(frame).drawRect(strip * shots, 0, strip * (shots + 1), FRAME_HEIGHT, paint);
        shots = (shots + 1) % clones;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
        jpeg.onPictureTaken(out.toByteArray(), camera);
    }
}
