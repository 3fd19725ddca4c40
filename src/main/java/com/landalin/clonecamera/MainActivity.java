/*
 * Builds one picture from several camera shots: the frame is cut into imgNumbers vertical strips,
 * and shot N supplies only strip N. takePicture increments takePicCounter and fires the legacy
 * Camera API. The callback from getPictureCallback cuts the strip, stacks a translucent overlay of
 * the strips taken so far on picPreview, and after the last shot joins all strips into
 * resultPicture and shows the save, delete and share buttons. onResume rereads preferences,
 * rebuilds the views and reopens the back camera; onPause cancels any timer and releases the
 * camera. returnToCamera resets the shared sequence state.
 */
package com.landalin.clonecamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landalin.clonecamera.utils.Advert;
import com.landalin.clonecamera.utils.Constants;
import com.landalin.clonecamera.utils.ImageHelper;
import com.landalin.utilities.Graphics;
import com.landalin.utilities.PlaySound;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity {
    public static final String  DEV_HASH = "17KTQ8XIUI76Y82EP8D2PYPOE0RDI";
    private static final String PREF_IS_FIRST_RUN = "firstRun";

    // Camera
    final int maxImages = 4;
    private CameraPreview  mPreview;
    SharedPreferences      prefs;
    /**
     * True while the front camera is in use; setAutofocusMode skips focus changes then, and
     * findBackFacingCamera resets it to false.
     */
    private boolean        cameraFront = false;
    int backCameraId;
    int frontCameraId;
    boolean isShootSound = true;
    boolean isTimer = false;
    boolean isHelpers = true;
    boolean isShutters = true;
    int timerValue = 0;
    /**
     * Countdown length in seconds read from preferences, or 0 when the timer is off.
     */
    long timerSeconds;
    int width, height;
    String asRatio;
    /**
     * ARGB color for the helper overlay, parsed from a hex preference string; only the low 32 bits
     * survive the later cast to int.
     */
    long helpersColor;

    private RelativeLayout         cameraPreview, picPreview, shutterPreview, resultPreview;
    private CameraManager          mCameraManager = null;
    CameraHelper[]                 myCameras = null;
    HelperView helpersView;
    private RelativeLayout         helpersPreview;
    private Context                myContext;
    private TextView               timeView;
    boolean                        isInit = false;
    boolean                        isCameraOpen = false;
    private Camera                 mCamera;
    private Camera.PictureCallback mPicture;
    private CountDownTimer         countDownTimer;
    private ImageButton            captureButton, numbersButton, saveButton,
            deleteButton, shareButton;
    /**
     * prePict is the translucent overlay of strips already shot; resultPicture is the final
     * combined image. Both are recycled in returnToCamera.
     */
    Bitmap                         prePict, resultPicture;
    /**
     * Strips cut from each shot, in shot order; combineImages joins them after the last shot.
     */
    List<Bitmap> imgList;
    String                         savedPicture;
    /**
     * Number of strips per picture, read from preferences and cycled by the numbers button.
     */
    int imgNumbers;
    /**
     * Shots taken in the current sequence; 0 means none. takePicture increments it before the
     * camera fires, so the callback sees 1 for the first shot.
     */
    int                                    takePicCounter;
    boolean                        storagePermision = false;
    Advert advert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Advertising
        advert = new Advert(this, prefs);
        // Ad setup takes prefs, so the preferences are fetched first.
        advert.initUnityAds();
        advert.initAdmobInterstital();

        //Fullscreen setting
        Window w = getWindow();
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        w.setFormat(PixelFormat.RGBA_8888);
        w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FullScreenCall();

        // getRealSize gives the full display, including the areas of the system bars hidden above.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        width = size.x;
        height = size.y;

        setContentView(R.layout.activity_main);
        myContext = this;
        takePicCounter = 0;
        imgList = new ArrayList<Bitmap>();

        // Preferences must be loaded before initialize, which reads imgNumbers, isHelpers,
        // isShutters and isTimer to set up buttons and overlays.
        loadPrefs();
        initialize();

        // openCamera in onResume releases and reopens whatever camera is opened here. Failures are
        // only logged; mCamera may stay null, and takePicture then does nothing.
        if (mCamera == null) {
            try {
                mCamera = Camera.open(findBackFacingCamera());
                mCamera.getParameters().getPreviewSize();
                mPicture = getPictureCallback();
                mPreview.refreshCamera(mCamera);
            }
            catch (Exception e) {
                Log.e(getString(R.string.app_name),"failed to open Camera");
            }
        }
    }

    //Fullscreen mode
    public void FullScreenCall() {

        // Between Honeycomb and KitKat (both exclusive), only the navigation bar is hidden; at
        // Honeycomb or below nothing changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Immersive sticky lets a swipe show the bars briefly without clearing the hide flag.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void loadPrefs() {
        // The time is kept as a string preference and parsed; the default "5" gives a 5 second
        // countdown.
        isTimer = prefs.getBoolean("timer_key", false);
        if(isTimer)
            timerSeconds = Integer.parseInt(prefs.getString("timer_time_key", "5"));
        else
            timerSeconds = 0;
        isShootSound = prefs.getBoolean("shoot_sound_key", true);
        isHelpers = prefs.getBoolean("helpers_key", true);
        String helpColorStr = prefs.getString("helpers_color_key", "FFFFFFFF");
        Log.e("helpColorStr= ", helpColorStr);
        // With the default "FFFFFFFF" the parse gives 4294967295, and the (int) cast later keeps
        // 0xFFFFFFFF, opaque white. When helpers are off, the previous color is kept.
        if(isHelpers)
            helpersColor = Long.parseLong(helpColorStr, 16);
        isShutters = prefs.getBoolean("shutters_key", true);
        // The clone count is also a string preference; the default "2" splits the frame into
        // halves.
        imgNumbers = Integer.parseInt(prefs.getString("clones_num_key", "2"));
        asRatio = prefs.getString("aspect_ratio_key", "16:9");
    }

    /**
     * Maps a ratio label to width divided by height: "16:9" gives about 1.778, "3:2" gives 1.5,
     * "4:3" gives about 1.333, and any other label gives 0.
     */
    float getAsRatio(String ratStr){
        float asRat = 0.0f;
        if (ratStr.equalsIgnoreCase("16:9"))
            asRat = 16f/9f;
        else if (ratStr.equalsIgnoreCase("3:2"))
            asRat = 3f/2f;

        if (ratStr.equalsIgnoreCase("4:3"))
            asRat = 4f/3f;
        return asRat;
    }


    /**
     * Returns the index of the first back-facing camera, or -1 when none exists, and marks the
     * current facing as back.
     */
    private int findBackFacingCamera() {
        int cameraId = -1;
        //Search for the back facing camera
        //get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        //for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                cameraFront = false;
                break;
            }
        }
        Log.e("cameraId= ", Integer.toString(cameraId));
        return cameraId;
    }

    /**
     * Returns the index of the first front-facing camera, or -1 when none exists. Unlike the
     * back-camera search, it leaves cameraFront unchanged.
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                Log.d("DEBUG_TAG", "Camera found");
                break;
            }
        }
        return cameraId;
    }

    /**
     * Clears the preview's camera through setCamera(null), then releases and nulls mCamera; unlike
     * releaseCamera, it does not call stopPreview.
     */
    private void releaseCameraAndPreview() {
        mPreview.setCamera(null);
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Replaces any open camera with the given id. If opening throws, it returns false and leaves
     * the preview detached. On success it sets auto focus (skipped for the front camera), builds a
     * new picture callback and hands the camera to the preview.
     */
    private boolean openCamera(int id) {
        try {
            releaseCameraAndPreview();
            mCamera = Camera.open(id);
        }
        catch (Exception e) {
            Log.e(getString(R.string.app_name),"failed to open Camera");
            e.printStackTrace();
            return false;
        }
        setAutofocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        mCamera.getParameters().getPreviewSize();
        // Each open builds a fresh callback, so its preWidth starts at 0.
        mPicture = getPictureCallback();
        mPreview.refreshCamera(mCamera);
        return true;
    }

    /**
     * Toggles cameraFront before opening, so setAutofocusMode already sees the new facing when
     * openCamera calls it.
     */
    public void switchCamera() {
        releaseCamera();
        cameraFront = !cameraFront;

        if (cameraFront)
            openCamera(frontCameraId);
        else
            openCamera(backCameraId);
    }

    /**
     * Does nothing for the front camera. For the back camera it reads, changes and writes back the
     * whole parameter set, which needs mCamera to be open.
     */
    public void setAutofocusMode(String focusMode) {
        if (cameraFront)
            return;

        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFocusMode(focusMode);
        mCamera.setParameters(parameters);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("ON RESUME", "IS CALLED");

        // Camera ids are looked up on every resume; the back-camera search also resets cameraFront
        // to false, which matches the back camera opened at the end.
        backCameraId = findBackFacingCamera();
        frontCameraId = findFrontFacingCamera();

        loadPrefs();
        // initialize replaces the preview and helper views, and returnToCamera then drops any
        // unfinished sequence, so every resume starts with no strips taken.
        initialize();
        returnToCamera();
        if(isShutters)
            helpersView.setShutter(imgNumbers);
        else
            helpersView.setShutter(0);

        numbersButton.setImageResource(getImageId(imgNumbers));
        // updateHelpers gets imgNumbers - 1 (for example 2 for 3 clones), or 0 when helpers are
        // off.
        helpersView.clearHelpers();
        if(isHelpers) {
            helpersView.updateHelpers(imgNumbers - 1);
            helpersView.setColor((int) helpersColor);
        }
        else
            helpersView.updateHelpers(0);
        helpersView.invalidate();

        // finish only schedules the close, so the method still goes on to open the camera.
        if (!hasCamera(myContext)) {
            Toast.makeText(myContext, "Sorry, your phone does not have a camera!", Toast.LENGTH_LONG).show();
            finish();
        }

        openCamera(backCameraId);
    }

    /**
     * Binds the layout views and rebuilds the preview and helper views on each call;
     * removeAllViews keeps repeated calls from stacking duplicates. All buttons share
     * captrureListener, the result buttons start hidden, and the method always returns true.
     */
    public boolean initialize() {
        cameraPreview = findViewById(R.id.camera_preview);
        picPreview = findViewById(R.id.pic_preview);
        resultPreview = findViewById(R.id.result_preview);
        helpersPreview = findViewById(R.id.helper_layout);
        shutterPreview = findViewById(R.id.shutter_preview);

        // mCamera may still be null here; the camera reaches the preview later through
        // refreshCamera.
        mPreview = new CameraPreview(myContext, mCamera);
        cameraPreview.removeAllViews();
        cameraPreview.addView(mPreview);

        helpersView = new HelperView(myContext);
        helpersPreview.removeAllViews();
        helpersPreview.addView(helpersView);

        //Capture button
        captureButton = findViewById(R.id.button_capture);
        captureButton.setOnClickListener(captrureListener);

        //Numbers button
        numbersButton = findViewById(R.id.num_button);
        numbersButton.setOnClickListener(captrureListener);

        //Numbers button image
        numbersButton.setImageResource(getImageId(imgNumbers));
        if(isHelpers)
            helpersView.setHelpNum(imgNumbers - 1);
        else
            helpersView.setHelpNum(0);
        if(isShutters)
            helpersView.setShutter(imgNumbers);
        else
            helpersView.setShutter(0);

        // Save button
        saveButton = findViewById(R.id.save_button);
        saveButton.setOnClickListener(captrureListener);
        saveButton.setVisibility(View.GONE);

        // Delete button
        deleteButton = findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(captrureListener);
        deleteButton.setVisibility(View.GONE);

        //Share button
        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(captrureListener);
        shareButton.setVisibility(View.GONE);

        //Time view
        timeView = findViewById(R.id.timeView);
        if(isTimer) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(Long.toString(timerSeconds));
        }
        else
            timeView.setVisibility(View.INVISIBLE);

        return true;
    }

    @Override
    public void onBackPressed() {
        // The ad is requested before the default handling, which closes the activity.
        advert.showAdmobAds();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling keeps the countdown from calling takePicture on a released camera. The
        // capture button is re-enabled because the timer path disables it.
        if (countDownTimer != null)
            countDownTimer.cancel();
        captureButton.setEnabled(true);
        releaseCamera();
    }

    /**
     * FEATURE_CAMERA reports a back-facing camera, so a device with only a front camera fails this
     * check.
     */
    private boolean hasCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        else {
            return false;
        }
    }

    private Camera.PictureCallback getPictureCallback() {
        return new Camera.PictureCallback() {
            // Kept in the callback instance and set by the first shot; later shots scale their
            // strip to this width so every overlay part is the same width.
            int preWidth = 0;

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                // The JPEG bytes from the camera are decoded into a full-size bitmap for each
                // shot.
                Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                Log.i("bmp.width, bmp.height= " ,Integer.toString(bmp.getWidth()) + "," + Integer.toString(bmp.getHeight()));

                //Cut one part of image
                if (takePicCounter == 1) {
                    numbersButton.setVisibility(View.GONE);
                    // Strip x is width / imgNumbers * (takePicCounter - 1). A 1920 px frame with 3
                    // clones gives 640 px strips at x = 0, 640 and 1280; integer division drops
                    // any remainder pixels at the right edge.
                    imgList.add(Bitmap.createBitmap(bmp,
                            bmp.getWidth()/imgNumbers * (takePicCounter -1), 0, bmp.getWidth()/imgNumbers, bmp.getHeight()));
                    // The overlay must fit the preview. A frame of the same size is cut directly.
                    // If heights differ, the frame is first stretched to the preview size.
                    // Otherwise it goes through Graphics.widthScaledBitmap with the preview width.
                    // In every case the left 1/imgNumbers is kept.
                    if((bmp.getWidth() == mPreview.getWidth()) && (bmp.getHeight() == mPreview.getHeight())) {
                        prePict = Bitmap.createBitmap(bmp,
                                0, 0, bmp.getWidth() / imgNumbers, bmp.getHeight());
                    } else if(bmp.getHeight() != mPreview.getHeight()) {
                        prePict = Bitmap.createScaledBitmap(bmp, mPreview.getWidth(), mPreview.getHeight(), false);
                        prePict = Bitmap.createBitmap(prePict, 0, 0, prePict.getWidth()/imgNumbers, prePict.getHeight());
                    } else{
                        prePict = Graphics.widthScaledBitmap(bmp, mPreview.getWidth());
                        prePict = Bitmap.createBitmap(prePict, 0, 0, prePict.getWidth()/imgNumbers, prePict.getHeight());
                    }
                    preWidth = prePict.getWidth();
                    Drawable prePic = new BitmapDrawable(getResources(), prePict);
                    // Alpha 150 of 255, about 59 percent opaque, lets the live preview show
                    // through the shots already taken.
                    prePic.setAlpha(150);
                    picPreview.setBackground(prePic);
                }
                else if ((takePicCounter > 1) && (takePicCounter < imgNumbers)){
                    numbersButton.setVisibility(View.GONE);
                    imgList.add(Bitmap.createBitmap(bmp,
                            bmp.getWidth()/imgNumbers * (takePicCounter - 1), 0, bmp.getWidth()/imgNumbers, bmp.getHeight()));
                    Bitmap tmpBitmap = Graphics.widthScaledBitmap(imgList.get(imgList.size() - 1), preWidth);
                    // When heights differ, the strip is stretched to exactly preWidth by the
                    // preview height, replacing the width-based result above.
                    if(bmp.getHeight() != mPreview.getHeight())
                        tmpBitmap = Bitmap.createScaledBitmap(imgList.get(imgList.size() - 1),
                            preWidth, mPreview.getHeight(), false);
                    prePict = ImageHelper.combineTwoImages(prePict, tmpBitmap);
                    Drawable prePic = new BitmapDrawable(getResources(), prePict);
                    prePic.setAlpha(150);
                    picPreview.setBackground(prePic);
                }
                else {
                    // The last shot completes the list. combineImages joins the full-resolution
                    // strips with the chosen aspect ratio, and the result replaces the overlay
                    // while save, delete and share appear.
                    imgList.add(Bitmap.createBitmap(bmp,
                            bmp.getWidth()/imgNumbers * (takePicCounter -1), 0, bmp.getWidth()/imgNumbers, bmp.getHeight()));
                    resultPicture = ImageHelper.combineImages(imgList, getAsRatio(asRatio));
                    picPreview.setBackground(null);
                    resultPreview.setBackground(new BitmapDrawable(getResources(), resultPicture));
                    setButtonsVisible(View.VISIBLE);
                    captureButton.setVisibility(View.GONE);
                    if(isTimer)
                        timeView.setVisibility(View.GONE);
                }

                // Refresh the preview
                mPreview.refreshCamera(mCamera);

            }
        };
    }

    // Timer;
    public void timerShoot(long initValue) {
        // Counts down initValue seconds with a tick each second; onTick shows whole seconds left,
        // so 4999 ms displays 4.
        countDownTimer = new CountDownTimer(initValue * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeView.setText(Long.toString(millisUntilFinished/1000));
                timeView.invalidate();
            }

            @Override
            public void onFinish() {
                timeView.invalidate();

                // takePicture raises the counter before this check, so the countdown restarts
                // until the last shot. With 3 clones and 5 seconds that gives three 5 second
                // waits, and only then is capture enabled again.
                takePicture();

                if(takePicCounter < imgNumbers)
                    start();
                else
                    captureButton.setEnabled(true);
            }
        }.start();
    }

    /**
    *    Click handler shared by all buttons
    */
    View.OnClickListener captrureListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every registered view is an ImageButton; the branch is chosen by comparing ids.
            ImageButton bt = (ImageButton)view;

            if(bt.getId() == captureButton.getId()) {
                if (isTimer) {
                    captureButton.setEnabled(false);
                    timerShoot(timerSeconds);
                }
                else
                    takePicture();
            }
            else if(bt.getId() == numbersButton.getId()) {
                // Cycles 2, 3, 4, 2, then rebuilds the helper and shutter state for the new count.
                imgNumbers++;
                if (imgNumbers > maxImages) imgNumbers = 2;
                numbersButton.setImageResource(getImageId(imgNumbers));
                helpersView.clearHelpers();
                if(isHelpers)
                    helpersView.updateHelpers(imgNumbers - 1);
                else
                    helpersView.updateHelpers(0);
                helpersView.setShutter(isShutters ? imgNumbers : 0);
                helpersView.invalidate();
            }
            else if(bt.getId() == saveButton.getId()) {
                File pictureFile = getOutputMediaFile();
                // If the folder cannot be created, the handler returns early and the result stays
                // on screen.
                if (pictureFile == null) {
                    Log.e("pictureFile = null", "");
                    return;
                }
                ImageHelper.savePicture(getBaseContext(), resultPicture, pictureFile);

                // returnToCamera recycles resultPicture, so it runs only after the save call has
                // used it.
                returnToCamera();
            }
            else if(bt.getId() == deleteButton.getId()) {
                returnToCamera();
            }
            else if(bt.getId() == shareButton.getId()) {
                // shareImg writes the file before the chooser starts, so the bitmap has been used
                // by the time returnToCamera recycles it.
                shareImg(resultPicture);

                returnToCamera();
            }
        }
    };

    private void takePicture(){
        // Without an open camera nothing happens, so the counter advances only when a shot is
        // requested.
        if (mCamera == null)
            return;
        takePicCounter++;
        // updateShutter is called for every shot except the last, whose result screen follows.
        if(takePicCounter < imgNumbers) {
            helpersView.updateShutter(takePicCounter);
            helpersView.invalidate();
        }

        // The sound plays before the camera call; the picture callback arrives later.
        if(isShootSound)
            PlaySound.play(this,R.raw.shuttr_sound,false);
        mCamera.takePicture(null, null, mPicture);
    }

    /**
     * Applies one visibility to the three result buttons together.
     */
    private void setButtonsVisible(int vis){
        saveButton.setVisibility(vis);
        deleteButton.setVisibility(vis);
        shareButton.setVisibility(vis);
    }

    /**
     * Ends the current sequence: frees both bitmaps, empties the strip list, zeroes the counter,
     * restores the capture controls, clears both overlays and resets the timer text.
     */
    private void returnToCamera(){
        if (resultPicture != null) {
            resultPicture.recycle();
            resultPicture = null;
        }
        if (prePict != null) {
            prePict.recycle();
            prePict = null;
        }
        imgList.clear();
        takePicCounter = 0;
        captureButton.setVisibility(View.VISIBLE);
        numbersButton.setVisibility(View.VISIBLE);
        setButtonsVisible(View.GONE);
        resultPreview.setBackground(null);
        picPreview.setBackground(null);

        helpersView.setShutter(isShutters ? imgNumbers : 0);
        helpersView.invalidate();
        if(isTimer) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(Long.toString(timerSeconds));
        }
        else
            timeView.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes the image as a quality-100 JPEG under a fixed name in the external storage root,
     * overwriting the previous share, then offers it through a chooser as a file URI. If writing
     * fails, the error is logged and no chooser appears.
     */
    public void shareImg(Bitmap bmp) {
        String sdCard = Environment.getExternalStorageDirectory().getPath();
        Log.i("sdCard= ", sdCard);
        try {
            File file = new File(sdCard + "/sharepict.jpg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            Log.e("Error--------->", e.toString());
            return;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + sdCard + "/sharepict.jpg"));

        startActivity(Intent.createChooser(share, "Share Image"));
    }

    /** Create a File for saving an image */
    private static File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        String sdCard = Environment.getExternalStorageDirectory().getPath();
        // Creates the work folder when absent and returns null only if that fails. Names use the
        // time to the second, so two saves within one second map to the same path.
        File mediaStorageDir = new File(sdCard, Constants.WORK_FOLDER_NAME);
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String name = "IMG_"+ timeStamp + ".jpg";
        return new File(mediaStorageDir.getPath() + File.separator + name);
    }

    /**
     * Stops the preview before releasing, and nulls mCamera so takePicture then sees no camera.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Returns true only while the flag is absent, storing false at once; apply writes
     * asynchronously.
     */
    private boolean isFirstRun() {
        boolean result = prefs.getBoolean(PREF_IS_FIRST_RUN, true);

        if (result) {
            prefs.edit().putBoolean(PREF_IS_FIRST_RUN, false).apply();
        }

        return result;
    }

    /**
     * Changes the given bitmap in place and returns it, so the bitmap must be mutable. DST_IN
     * scales the bitmap by the gradient's alpha: fadeValue 3 gives stops 0.7 and 1, so the left 70
     * percent is unchanged and the rest fades to transparent at the right edge.
     */
    public Bitmap fadeBitmapRight(Bitmap bitmap, float fadeValue) {
        // create a canvas so that we can draw the Bitmap onto it
        Canvas canvas = new Canvas(bitmap);

        // create a gradient to paint over the top of the Bitmap
        int[] gradientColors = new int[]{0xFF000000, 0x00000000};
        float[] gradientStops = new float[]{1-fadeValue/10, 1f};
        LinearGradient gradient = new LinearGradient(0, 0, bitmap.getWidth(), 0, gradientColors, gradientStops, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(gradient);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        // return the image that we painted over (it will be modified in the
        // canvas)
        return bitmap;
    }

    /**
     * Picks the numbers button drawable for 2 to 4 clones; any other count shows the two-clone
     * image.
     */
    private int getImageId (int num){
        int imgID;
        switch (num) {
            case 2:
                imgID = R.drawable.two_button;
                break;
            case 3:
                imgID = R.drawable.three_button;
                break;
            case 4:
                imgID = R.drawable.four_button;
                break;
            default:
                imgID = R.drawable.two_button;
                break;
        }
        return imgID;
    }
}
