/*
 * Drives MainActivity under Robolectric on a phone with back and front cameras, where FrameCamera
 * replaces Camera and returns one lit strip per shot. Tests launch through the launcher intent,
 * click buttons and read package-visible fields of the activity and its helper view. They cover
 * the preview, the clone-count cycle, timed and untimed series, saving, deleting, sharing, back
 * handling, and pause and resume. The static helpers here are shared with CameraActivityTest, and
 * assertJoined is the common check that a result holds strip k of shot k. Preferences and
 * FrameCamera.series are changed before the launch that must see them.
 */
package com.landalin.clonecamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameCamera.class)
public class MainActivityTest {
    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    File storage = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        // Passing true adds camera 1 facing front, which switchCamera needs; setUpPhone also sets
        // a two-shot series, matching the default clone count these tests expect.
        FrameCamera.setUpPhone(context, true);
    }

    /**
     * Asserting the component proves MainActivity is the activity the launcher starts, not only
     * that it can be built.
     */
    static ActivityController<MainActivity> launch(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    MainActivity launch() {
        return launch(context).get();
    }

    /** The launched screen after a series of two shots. */
    MainActivity launchAndShootSeries() {
        // Two clicks finish a series under the default count of two and FrameCamera's default
        // two-shot series.
        MainActivity activity = launch();
        click(activity, R.id.button_capture);
        click(activity, R.id.button_capture);
        return activity;
    }

    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static Camera camera(android.app.Activity activity) {
        RelativeLayout preview = activity.findViewById(R.id.camera_preview);
        // The preview layout is expected to hold exactly one child, the CameraPreview, whose
        // mCamera is the camera in use.
        assertEquals(1, preview.getChildCount());
        return ((CameraPreview) preview.getChildAt(0)).mCamera;
    }

    static void assertPreviewing(android.app.Activity activity) {
        ShadowCamera camera = shadowOf(camera(activity));
        assertTrue(camera.isPreviewing());
        assertFalse(camera.isReleased());
    }

    static int drawableId(android.app.Activity activity, int id) {
        // The shadow drawable records the resource id it was loaded from, which identifies the
        // icon the button shows.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int visibility(android.app.Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Result is 1080 high, 1920 wide (16:9), and strip k shows the colour of shot k. */
    static void assertJoined(Bitmap result, int clones) {
        assertEquals(1080, result.getHeight());
        assertEquals(1920, result.getWidth());
        for (int k = 0; k < clones; k++) {
            // x is the centre of strip k: with 3 clones, k = 0, 1, 2 sample x = 320, 960 and 1600
            // at mid height 540. The tolerance of 40 per channel absorbs JPEG compression error.
            int pixel = result.getPixel((2 * k + 1) * 1920 / (2 * clones), 540);
            int expected = FrameCamera.COLORS[k];
            assertTrue("strip " + k, Math.abs(Color.red(pixel) - Color.red(expected)) < 40
                    && Math.abs(Color.green(pixel) - Color.green(expected)) < 40
                    && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 40);
        }
    }

    static void assertNewSeries(android.app.Activity activity) {
        assertEquals(View.VISIBLE, visibility(activity, R.id.button_capture));
        assertEquals(View.VISIBLE, visibility(activity, R.id.num_button));
        assertEquals(View.GONE, visibility(activity, R.id.save_button));
        // A result preview with no background shows that the previous result was dropped.
        assertNull(activity.findViewById(R.id.result_preview).getBackground());
    }

    @Test
    public void launcherStartsCameraPreview() {
        MainActivity activity = launch();

        assertPreviewing(activity);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The default of two clones gives one guide line, the two icon and a hidden countdown.
        assertEquals(1, activity.helpersView.helpNum);
        assertEquals(R.drawable.two_button, drawableId(activity, R.id.num_button));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.timeView));
    }

    @Test
    public void phoneWithoutCameraShowsToastAndCloses() {
        // Without the camera feature and any camera infos, the activity is expected to show a
        // toast and finish.
        shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, false);
        ShadowCamera.clearCameraInfo();
        MainActivity activity = launch();

        assertEquals("Sorry, your phone does not have a camera!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void numbersButtonCyclesCountIconAndGuideLines() {
        MainActivity activity = launch();
        // Each click moves the count from 2 to 3 to 4 and back to 2; guide lines are count minus
        // 1, and shutter strips equal count.
        int[] icons = {R.drawable.three_button, R.drawable.four_button, R.drawable.two_button};
        int[] counts = {3, 4, 2};
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.num_button);
            assertEquals(counts[i], activity.imgNumbers);
            assertEquals(icons[i], drawableId(activity, R.id.num_button));
            assertEquals(counts[i] - 1, activity.helpersView.helpNum);
            assertEquals(counts[i], activity.helpersView.shutterNum);
        }
    }

    @Test
    public void captureSeriesJoinsOneStripOfEachShot() {
        for (int clones = 2; clones <= 4; clones++) {
            // The preference and the FrameCamera series must match and be set before launch, so
            // that strip k of shot k lands where assertJoined samples.
            prefs.edit().putString("clones_num_key", Integer.toString(clones)).commit();
            FrameCamera.series(clones);
            MainActivity activity = launch();
            int previewWidth = activity.findViewById(R.id.camera_preview).getWidth();
            for (int shot = 1; shot < clones; shot++) {
                click(activity, R.id.button_capture);
                // The ghost background is read before idling. After idling, pic_preview is
                // expected to span the strips already shot: a 1080-wide preview with 4 clones
                // gives 2 * 270 = 540 after the second shot.
                BitmapDrawable ghost = (BitmapDrawable) activity.findViewById(R.id.pic_preview).getBackground();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(shot * (previewWidth / clones), activity.findViewById(R.id.pic_preview).getWidth());
                // 150 matches Parametrs.prePictAlpha.
                assertEquals(150, ghost.getAlpha());
                assertEquals(View.GONE, visibility(activity, R.id.num_button));
                // openShutter equals the number of shots taken, which is the strip the next shot
                // keeps.
                assertEquals(shot, activity.helpersView.openShutter);
            }
            // The last shot ends the series: the ghost is cleared, and the result is shown with
            // save, delete and share. The preview must still be running.
            click(activity, R.id.button_capture);

            assertJoined(activity.resultPicture, clones);
            assertNull(activity.findViewById(R.id.pic_preview).getBackground());
            assertNotNull(activity.findViewById(R.id.result_preview).getBackground());
            assertEquals(View.GONE, visibility(activity, R.id.button_capture));
            for (int id : new int[]{R.id.save_button, R.id.delete_button, R.id.share_button})
                assertEquals(View.VISIBLE, visibility(activity, id));
            assertPreviewing(activity);
        }
    }

    @Test
    public void timedSeriesShootsEachTimerRunUntilCountReached() {
        // With a 3 s timer, each capture runs a countdown in timeView and shoots at its end,
        // repeating until the two-shot series is done.
        prefs.edit().putBoolean("timer_key", true).putString("timer_time_key", "3").commit();
        MainActivity activity = launch();
        TextView timeView = activity.findViewById(R.id.timeView);
        assertEquals("3", timeView.getText().toString());

        click(activity, R.id.button_capture);
        assertFalse(activity.findViewById(R.id.button_capture).isEnabled());
        // At 1.5 s the countdown reads 2 and no shot has been taken. At 3.1 s the first shot is
        // in, and capture stays disabled because the next countdown is running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("2", timeView.getText().toString());
        assertEquals(0, activity.takePicCounter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(1, activity.takePicCounter);
        assertFalse(activity.findViewById(R.id.button_capture).isEnabled());
        // Three more seconds cover the second countdown, which finishes the series and enables
        // capture again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(2, activity.takePicCounter);
        assertJoined(activity.resultPicture, 2);
        assertTrue(activity.findViewById(R.id.button_capture).isEnabled());

        // A second activity is paused mid-countdown and 4 s are idled; it must have taken no shot
        // and must leave capture enabled on resume.
        ActivityController<MainActivity> paused = launch(context);
        click(paused.get(), R.id.button_capture);
        paused.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        paused.resume();
        assertEquals(0, paused.get().takePicCounter);
        assertTrue(paused.get().findViewById(R.id.button_capture).isEnabled());
    }

    @Test
    public void shotPlaysShutterSoundOnlyWhenOn() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener collects the shadow of every MediaPlayer made, so shutter sounds can
        // be counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        click(launch(), R.id.button_capture);
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource("android.resource://com.landalin.clonecamera/" + R.raw.shuttr_sound),
                players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // With shoot_sound_key false, no new player may be created. series(2) resets the shot that
        // the first launch took.
        prefs.edit().putBoolean("shoot_sound_key", false).commit();
        FrameCamera.series(2);
        click(launch(), R.id.button_capture);
        assertEquals(1, players.size());
    }

    @Test
    public void saveWritesJpegUnderCloneCameraAndStartsNewSeries() {
        MainActivity activity = launchAndShootSeries();
        click(activity, R.id.save_button);

        File[] saved = new File(storage, "CloneCamera").listFiles();
        assertEquals(1, saved.length);
        // The name must be IMG_, eight digits, an underscore, six digits and .jpg.
        assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertJoined(BitmapFactory.decodeFile(saved[0].getPath()), 2);
        assertEquals("Picture saved: " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
        assertNewSeries(activity);
        assertEquals(0, activity.takePicCounter);
    }

    @Test
    public void saveWithoutWorkFolderKeepsResult() throws Exception {
        // Replacing the storage directory with a plain file leaves nowhere to create CloneCamera.
        // The save is expected to fail without a toast and to keep both the result and the save
        // button.
        assertTrue(storage.delete() && storage.createNewFile());
        MainActivity activity = launchAndShootSeries();
        click(activity, R.id.save_button);

        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.VISIBLE, visibility(activity, R.id.save_button));
        assertNotNull(activity.resultPicture);
    }

    @Test
    public void deleteDropsResultAndStartsNewSeries() {
        MainActivity activity = launchAndShootSeries();
        click(activity, R.id.delete_button);

        assertFalse(new File(storage, "CloneCamera").exists());
        assertNewSeries(activity);
        // After the delete, series(2) realigns FrameCamera, and a new two-shot series must still
        // join.
        FrameCamera.series(2);
        click(activity, R.id.button_capture);
        click(activity, R.id.button_capture);
        assertJoined(activity.resultPicture, 2);
    }

    @Test
    public void shareWritesPictureAndOpensChooser() {
        MainActivity activity = launchAndShootSeries();
        click(activity, R.id.share_button);

        File shared = new File(storage, "sharepict.jpg");
        assertJoined(BitmapFactory.decodeFile(shared.getPath()), 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent that carries a file URI to sharepict.jpg at the
        // storage root.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("file://" + storage.getPath() + "/sharepict.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNewSeries(activity);
    }

    @Test
    public void backShowsInterstitialAtMostOnceIn30Seconds() {
        // The first back stores the show time in ads_showed_time_key. A second back within 30 s
        // leaves that value unchanged and still finishes the activity.
        long start = System.currentTimeMillis();
        MainActivity first = launch();
        first.onBackPressed();
        long shown = prefs.getLong("ads_showed_time_key", 0);
        assertTrue(shown >= start);
        assertTrue(first.isFinishing());

        MainActivity second = launch();
        second.onBackPressed();
        assertEquals(shown, prefs.getLong("ads_showed_time_key", 0));
        assertTrue(second.isFinishing());

        // Moving the stored time 31 s back lets the third back show again, so the new value must
        // exceed now minus 1000.
        long earlier = System.currentTimeMillis() - 31000;
        prefs.edit().putLong("ads_showed_time_key", earlier).commit();
        launch().onBackPressed();
        assertTrue(prefs.getLong("ads_showed_time_key", 0) > earlier + 30000);
    }

    @Test
    public void pauseReleasesCameraAndResumeRereadsPreferences() {
        ActivityController<MainActivity> controller = launch(context);
        MainActivity activity = controller.get();
        // The camera is held here so its release on pause can be checked.
        Camera before = camera(activity);
        controller.pause();
        assertTrue(shadowOf(before).isReleased());

        // Preferences changed while paused are expected to take effect on resume: four clones, and
        // the helper colour parsed from the hex string.
        prefs.edit().putString("clones_num_key", "4").putString("helpers_color_key", "FF00FF00").commit();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.drawable.four_button, drawableId(activity, R.id.num_button));
        // A single child in helper_layout shows that resume does not add a second helper view.
        assertEquals(1, ((RelativeLayout) activity.findViewById(R.id.helper_layout)).getChildCount());
        assertEquals(3, activity.helpersView.helpNum);
        assertEquals(0xFF00FF00, activity.helpersView.paint.getColor());
        assertPreviewing(activity);
        FrameCamera.series(4);
        for (int shot = 0; shot < 4; shot++)
            click(activity, R.id.button_capture);
        assertJoined(activity.resultPicture, 4);

        // With open failing on resume, capture must take no shot; clearing busy and resuming again
        // must restore the preview.
        FrameCamera.busy = true;
        controller.pause().resume();
        click(activity, R.id.button_capture);
        assertEquals(0, activity.takePicCounter);
        FrameCamera.busy = false;
        controller.pause().resume();
        assertPreviewing(activity);
    }

    @Test
    public void switchCameraTogglesFrontAndBack() {
        MainActivity activity = launch();
        // Each switch toggles between camera 1, the front one, and camera 0, the back one, with a
        // running preview each time.
        activity.switchCamera();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertPreviewing(activity);
        activity.switchCamera();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertPreviewing(activity);
    }

    @Test
    public void aspectRatioPreferenceSetsResultWidth() {
        MainActivity activity = launch();
        // The comparisons are exact: each listed ratio maps to width over height, and 1:1 yields
        // 0.
        assertEquals(16f / 9f, activity.getAsRatio("16:9"), 0f);
        assertEquals(1.5f, activity.getAsRatio("3:2"), 0f);
        assertEquals(4f / 3f, activity.getAsRatio("4:3"), 0f);
        assertEquals(0f, activity.getAsRatio("1:1"), 0f);
    }
}
