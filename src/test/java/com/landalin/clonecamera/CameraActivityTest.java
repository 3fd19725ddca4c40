/*
 * Runs CameraActivity under Robolectric, with the FrameCamera shadow replacing Camera, and reuses
 * MainActivityTest's static helpers to click buttons, find the previewed camera and check the
 * joined result. Each test starts on a phone with only a back camera and a stored clone count of
 * 3. A full series is therefore three capture clicks, and the joined picture must show three
 * strips. Saving, deleting and sharing each end the series. Pause, resume and a camera that fails
 * to open are checked against the capture flow.
 */
package com.landalin.clonecamera;

import static com.landalin.clonecamera.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameCamera.class)
public class CameraActivityTest {
    Context context = RuntimeEnvironment.getApplication();
    File storage = Environment.getExternalStorageDirectory();
    ActivityController<CameraActivity> controller;
    CameraActivity activity;

    @Before
    public void setUp() {
        // setUpPhone resets the series to 2 and clears busy, so series(3) has to come after it,
        // matching the clone count written just before launch.
        FrameCamera.setUpPhone(context, false);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("clones_num_key", "3").commit();
        FrameCamera.series(3);
        launch();
    }

    void launch() {
        // setup() drives the activity through create, start and resume, so the camera preview is
        // already running when a test body begins.
        controller = Robolectric.buildActivity(CameraActivity.class, new Intent(context, CameraActivity.class)).setup();
        activity = controller.get();
    }

    void shootSeries() {
        // Three shots complete the series, and FrameCamera's shot counter wraps modulo 3, so it is
        // back at 0 afterwards.
        for (int shot = 0; shot < 3; shot++)
            click(activity, R.id.button_capture);
    }

    @Test
    public void seriesOfThreeEndsInJoinedResult() {
        assertPreviewing(activity);
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera(activity).getParameters().getFocusMode());
        shootSeries();
        assertJoined(activity.resultPicture, 3);
        assertEquals(android.view.View.VISIBLE, visibility(activity, R.id.save_button));
    }

    @Test
    public void saveWritesJpegUnderCloneCamera() {
        shootSeries();
        click(activity, R.id.save_button);
        File[] saved = new File(storage, "CloneCamera").listFiles();
        assertEquals(1, saved.length);
        assertJoined(BitmapFactory.decodeFile(saved[0].getPath()), 3);
        assertNewSeries(activity);
    }

    @Test
    public void deleteStartsNewSeries() {
        shootSeries();
        click(activity, R.id.delete_button);
        assertNewSeries(activity);
        assertFalse(new File(storage, "CloneCamera").exists());
    }

    @Test
    public void shareOpensChooserAndSeriesWorksAfterPauseAndResume() {
        shootSeries();
        click(activity, R.id.share_button);
        assertJoined(BitmapFactory.decodeFile(new File(storage, "sharepict.jpg").getPath()), 3);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        controller.pause().resume();
        // Idling the main looper runs any work posted during resume before the preview is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertPreviewing(activity);
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera(activity).getParameters().getFocusMode());
        shootSeries();
        assertJoined(activity.resultPicture, 3);

        // busy makes FrameCamera.open throw, so the relaunched activity gets no camera and a
        // capture click must leave takePicCounter at 0. Once busy is cleared, a pause and resume
        // are expected to reopen it.
        FrameCamera.busy = true;
        launch();
        click(activity, R.id.button_capture);
        assertEquals(0, activity.takePicCounter);
        FrameCamera.busy = false;
        controller.pause().resume();
        assertPreviewing(activity);
    }

    @Test
    public void pauseStopsTimedShotAndResumeEnablesCapture() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("timer_key", true)
                .putString("timer_time_key", "1").commit();
        launch();
        click(activity, R.id.button_capture);
        controller.pause();
        // Two seconds is past the 1 s timer, so a countdown that kept running through the pause
        // would already have taken a shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.resume();
        assertEquals(0, activity.takePicCounter);
        assertTrue(activity.findViewById(R.id.button_capture).isEnabled());
    }

    @Test
    public void backButtonClosesScreen() {
        click(activity, R.id.backButton);
        assertTrue(activity.isFinishing());
    }
}
