package com.landalin.clonecamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameCamera.class)
public class MainActivityTest {
    android.content.Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FrameCamera.setUpPhone(context, true);
    }

    @Test
    public void launcherStartsCameraPreview() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        RelativeLayout preview = activity.findViewById(R.id.camera_preview);
        assertEquals(1, preview.getChildCount());
        CameraPreview cameraPreview = (CameraPreview) preview.getChildAt(0);
        ShadowCamera camera = shadowOf(cameraPreview.mCamera);
        assertTrue(camera.isPreviewing());
        assertFalse(camera.isReleased());
        assertSame(cameraPreview.getHolder(), camera.getPreviewDisplay());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, activity.helpersView.helpNum);
        assertEquals(R.drawable.two_button, shadowOf(((ImageButton) activity.findViewById(R.id.num_button)).getDrawable()).getCreatedFromResId());
        System.out.println("preview " + cameraPreview.getWidth() + "x" + cameraPreview.getHeight());
    }
}
