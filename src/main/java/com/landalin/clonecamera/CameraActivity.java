/*
 * Runs a full-screen camera screen that builds one picture from several shots of the same scene,
 * taking one vertical strip from each. Each press of capture (or each finished countdown when the
 * timer is on) takes a shot through takePicture, and the shared picture callback cuts the next
 * strip, shows the strips so far as a translucent overlay, and after the last shot joins all
 * strips into resultPicture. takePicCounter, imgList and prePict carry the state across the shots
 * and are reset by returnToCamera once the result is saved, shared or deleted. The camera is
 * opened in onCreate and onResume and released in onPause, so it is held only while the screen is
 * in front.
 */
package com.landalin.clonecamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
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

public class CameraActivity extends Activity {
    public static final String DEV_HASH = "YOUR_DEV_HASH";
    SharedPreferences prefs;
    private Camera mCamera;
    private CameraPreview mPreview;
    private Camera.PictureCallback mPicture;
    private Context myContext;
    private RelativeLayout cameraPreview, picPreview, resultPreview, helpersPreview, shutterPreview;
    int width;
    int height;

    /**
     * Upper bound for the clone count; the numbers button cycles 2, 3, 4 and back to 2.
     */
    final int maxImages = 4;
    private boolean cameraFront = false;
    PreView preView;
    HelperView helpersView;

    //Default Settings
    boolean isShootSound = true;
    boolean isHelpers = true;
    boolean isShutters = true;
    boolean isInit = false;
    boolean isCameraOpen = false;
    boolean storagePermision = false;
    private static final String PREF_IS_FIRST_RUN = "firstRun";

    int buttonsColor;
    /**
     * Shots taken so far in the current sequence, from 1 up to imgNumbers; the picture callback
     * uses it to pick the strip and the branch.
     */
    int takePicCounter;
    /**
     * prePict is the overlay built from the strips taken so far; resultPicture is the final joined
     * image, and both are recycled in returnToCamera.
     */
    Bitmap prePict, resultPicture;
    List<Bitmap> imgList;
    /**
     * Number of strips in one result, which is also the number of shots per sequence.
     */
    int imgNumbers;

    String asRatio;
        boolean isTimer = false;
    long timerSeconds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Window window = this.getWindow();
        // Must run before setContentView, because the framework rejects window feature requests
        // once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FullScreenCall();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
            display.getRealSize(size);
            width = size.x;
            height = size.y;

        setContentView(R.layout.activity_main);

        myContext = this;

        takePicCounter = 0;
        imgList = new ArrayList<>();
        // Preferences are read before initialize, which uses imgNumbers, isHelpers, isShutters and
        // isTimer to set up the buttons and overlay.
        loadPrefs();
        initialize();

        // The camera is first opened and configured here, after initialize has created mPreview;
        // onResume opens it again.
        if (mCamera == null) {
            try {
                // If no back camera exists, findBackFacingCamera returns -1 and any exception from
                // Camera.open is only logged, leaving mCamera null so takePicture does nothing.
                mCamera = Camera.open(findBackFacingCamera());
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
                mCamera.getParameters().getPreviewSize();
                // mPicture is assigned only here, so later reopens in openCamera reuse this same
                // callback.
                mPicture = getPictureCallback();
                mPreview.refreshCamera(mCamera);
            } catch (Exception e) {
                Log.e(getString(R.string.app_name), "failed to open Camera");
            }
        }
    }


    /**
     * Ignored for the front camera; otherwise mCamera must already be open, since it is read
     * without a null check.
     */
    public void setAutofocusMode(String focusMode) {
        if (cameraFront) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        params.setFocusMode(focusMode);
        mCamera.setParameters(params);
    }


    @SuppressLint("NewApi")
    public void FullScreenCall() {
        // Between Honeycomb and KitKat only the navigation bar can be hidden; from KitKat on,
        // immersive sticky mode lets bars show briefly on a swipe and hide again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void loadPrefs(){
        isTimer = prefs.getBoolean("timer_key", false);
        if (isTimer){
            // Timer and clone-count preferences are stored as strings, so they are parsed here; a
            // non-numeric value would throw NumberFormatException from onCreate.
            timerSeconds = Integer.parseInt(prefs.getString("timer_time_key", "5"));
        }else timerSeconds=0;

        isShootSound = prefs.getBoolean("shoot_sound_key", true);
        isHelpers = prefs.getBoolean("helpers_key", true);
        isShutters = prefs.getBoolean("shutters_key", true);
        imgNumbers = Integer.parseInt(prefs.getString("clones_num_key", "2")); //wiekszosc ustawien jako String
        asRatio = prefs.getString("aspect_ratio_key", "16:9");
    }

    /**
     * Maps the aspect-ratio preference to width over height, e.g. "3:2" gives 1.5; any other
     * string returns 0.0f, which is passed as is to ImageHelper.combineImages.
     */
    float getAsRatio(String aspectRatio){
        float result=0.0f;
        if (aspectRatio.equalsIgnoreCase("16:9")) result =16f/9f;
        else if (aspectRatio.equalsIgnoreCase("3:2")) result = 3f/2f;
        if (aspectRatio.equalsIgnoreCase("4:3")) result = 4f/3f;
        return result;
    }

    /**
     * Returns the index of the first back-facing camera, or -1 when there is none.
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
        return cameraId;

    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }


    /**
     * Looks up the layouts and buttons, adds the preview and helper views, and routes every button
     * to captrureListener, whose click handling depends on these fields being set.
     */
    public boolean initialize() {

        cameraPreview = findViewById(R.id.camera_preview);
        picPreview = findViewById(R.id.pic_preview);
        resultPreview = findViewById(R.id.result_preview);
        helpersPreview = findViewById(R.id.helper_layout);
        shutterPreview = findViewById(R.id.shutter_preview);


        mPreview = new CameraPreview(myContext, mCamera);
        cameraPreview.addView(mPreview);
        helpersView = new HelperView(myContext);
        helpersPreview.addView(helpersView);

        capture = findViewById(R.id.button_capture);
        capture.setOnClickListener(captrureListener);
        numbers = findViewById(R.id.num_button);
        numbers.setOnClickListener(captrureListener);
        numbers.setImageResource(getImageId(imgNumbers));

            // The helper view gets one fewer than the clone count when helpers are on, e.g. 2 for
            // 3 clones, and 0 when off.
            if (isHelpers) helpersView.setHelpNum(imgNumbers-1);
            else helpersView.setHelpNum(0);
            if (isShutters) helpersView.setShutter(imgNumbers);
            else helpersView.setShutter(0);


        //Result Layout buttons
        save = findViewById(R.id.save_button);
        save.setOnClickListener(captrureListener);
        // Save, delete and share stay hidden until the last shot of a sequence produces the
        // result.
        save.setVisibility(View.GONE);
        delete =  findViewById(R.id.delete_button);
        delete.setOnClickListener(captrureListener);
        delete.setVisibility(View.GONE);
        share =  findViewById(R.id.share_button);
        share.setOnClickListener(captrureListener);
        share.setVisibility(View.GONE);

        //Back button
        backButton =  findViewById(R.id.backButton);
        backButton.setOnClickListener(captrureListener);

        timeView = findViewById(R.id.timeView);
        if (isTimer){
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(Long.toString(timerSeconds));
        }else  timeView.setVisibility(View.INVISIBLE);

        return true;
    }

    /**
     * Any camera still held is released first so the same device is not opened twice; on failure
     * it returns false and the preview is left without a camera.
     */
    private boolean openCamera() {
        releaseCamera();
        try {
            mCamera = Camera.open(findBackFacingCamera());
        } catch (Exception e) {
            Log.e(getString(R.string.app_name), "failed to open Camera");
            return false;
        }
        setAutofocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        mPreview.refreshCamera(mCamera);
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling the countdown keeps a pending onFinish from calling takePicture after the
        // camera is released, and capture is re-enabled since the sequence it disabled it for was
        // cut short.
        if (countDownTimer != null) countDownTimer.cancel();
        capture.setEnabled(true);
        // The camera is given up while paused and reopened by onResume through openCamera.
        releaseCamera();
    }

    private boolean hasCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }


    //Take Picture variables and names
    private ImageButton capture, numbers, save, delete, share;
    private ImageButton backButton;
    private TextView timeView;
    private CountDownTimer countDownTimer;
    View.OnClickListener captrureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageButton button = (ImageButton) v;

            // Buttons are told apart by view id; each id branch below handles one button.
            if (button.getId() == capture.getId()) {
                if (isTimer){
                    // Capture stays disabled for the whole timed sequence and is re-enabled in the
                    // timer's onFinish after the last shot.
                    capture.setEnabled(false);
                    timerShoot(timerSeconds);
                }else {
                    takePicture();
                }
            } else  if (button.getId() == numbers.getId()){
                imgNumbers++;
                // Example: at 4 clones a press gives 5, which is over maxImages, so the count
                // wraps to 2.
                if (imgNumbers>maxImages) imgNumbers=2;
                numbers.setImageResource(getImageId(imgNumbers));
                helpersView.clearHelpers();
                if (isHelpers) helpersView.updateHelpers(imgNumbers-1);
                else helpersView.updateHelpers(0);
                helpersView.setShutter(isShutters ? imgNumbers : 0);
                helpersView.invalidate();

            } else  if (button.getId() == save.getId()){
                File pictureFile = getOutputMediaFile();
                // If the output folder cannot be created, the result stays on screen and nothing
                // is reset.
                if (pictureFile == null) {
                    Log.e("pictureFile = null", "");
                    return;
                }
                ImageHelper.savePicture(getBaseContext(), resultPicture, pictureFile);
                // After saving, the bitmaps are recycled and the screen goes back to the live
                // camera for a new sequence.
                returnToCamera();

            }else if (button.getId() == delete.getId()){
                returnToCamera();
            }else if (button.getId() ==share.getId() ){
                shareImg(resultPicture);
                // returnToCamera runs even if shareImg failed to write its file and started no
                // chooser.
                returnToCamera();
            }else if (button.getId() ==backButton.getId() ){
                finish();
            }
        }
    };

    public void timerShoot(long seconds ){
        // Counts down seconds*1000 ms, ticking each second; e.g. 5 seconds with 3 clones runs
        // three 5-second countdowns in a row.
        countDownTimer = new CountDownTimer(seconds*1000, 1000) {

            public void onTick(long millisUntilFinished) {
                timeView.setText(Long.toString(millisUntilFinished / 1000));
                timeView.invalidate();
            }

            public void onFinish() {
                timeView.invalidate();
                // takePicture increments takePicCounter at once, so the check below already sees
                // this shot and restarts the countdown only while more shots are needed.
                takePicture();
                if (takePicCounter<imgNumbers) start();
                else capture.setEnabled(true);
            }
        }.start();
    }



    private void takePicture() {
        if (mCamera == null) return;
        // The counter is raised before the shot so the callback sees the number of the shot it is
        // handling.
        takePicCounter++;
        if (takePicCounter<imgNumbers) {
            // The shutter overlay moves on after each shot except the last, which goes to the
            // result screen instead.
            helpersView.updateShutter(takePicCounter);
            helpersView.invalidate();
        }
        if (isShootSound) PlaySound.play(this, R.raw.shuttr_sound, false);
        mCamera.takePicture(null, null, mPicture);
    }

    private Camera.PictureCallback getPictureCallback() {

        return new Camera.PictureCallback() {
            // Width of the first overlay strip, kept so later strips are scaled to match it.
            int preWidth=0;
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                Log.i("bmp.width, bmp.height= ", Integer.toString(bmp.getWidth()) + "," + Integer.toString(bmp.getHeight()));

                // First shot: keep strip 1 and build the overlay from the left part of the scaled
                // image, whatever the size of the camera picture compared with the preview.
                if (takePicCounter == 1) {
                    numbers.setVisibility(View.GONE);
                    // Strip k starts at (width / imgNumbers) * (k - 1); e.g. a 4000-pixel picture
                    // with 2 clones gives strips at x 0 and 2000, each 2000 wide, and integer
                    // division drops any leftover pixels on the right.
                    imgList.add(Bitmap.createBitmap(bmp, (bmp.getWidth() / imgNumbers) * (takePicCounter - 1),  0, bmp.getWidth() / imgNumbers, bmp.getHeight()));
                    if (bmp.getWidth() == mPreview.getWidth() && bmp.getHeight() == mPreview.getHeight()) {
                        // The picture already matches the preview size, so the left strip can be
                        // cut directly.
                        prePict = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() / imgNumbers, bmp.getHeight());
                    } else if (bmp.getHeight() != mPreview.getHeight()) {
                        // With a different height the picture is stretched to the exact preview
                        // size, which may change its proportions, before the left strip is cut.
                        prePict = Bitmap.createScaledBitmap(bmp, mPreview.getWidth(), mPreview.getHeight(), false);
                        prePict = Bitmap.createBitmap(prePict, 0, 0, prePict.getWidth() / imgNumbers, prePict.getHeight());
                    } else {
                        // Same height but a different width: the picture is scaled to the preview
                        // width through Graphics.widthScaledBitmap.
                        prePict = Graphics.widthScaledBitmap(bmp, mPreview.getWidth());
                        prePict = Bitmap.createBitmap(prePict, 0, 0, prePict.getWidth() / imgNumbers, prePict.getHeight());
                    }
                    preWidth = prePict.getWidth();
                    Drawable prePictBack = new BitmapDrawable(getResources(), prePict);
                    // Alpha 150 of 255 keeps the overlay translucent so the live preview shows
                    // through while lining up the next shot.
                    prePictBack.setAlpha(150);
                    picPreview.setBackground(prePictBack);

                } else if (takePicCounter > 1 && takePicCounter < imgNumbers) {
                    numbers.setVisibility(View.GONE);
                    imgList.add(Bitmap.createBitmap(bmp, (bmp.getWidth() / imgNumbers) * (takePicCounter - 1),  0, bmp.getWidth() / imgNumbers, bmp.getHeight()));
                    // The new strip is scaled to preWidth so it lines up next to the earlier
                    // strips; if heights differ it is stretched to the preview height instead.
                    Bitmap preBmp = Graphics.widthScaledBitmap(imgList.get(imgList.size() - 1), preWidth);
                    if (bmp.getHeight() != mPreview.getHeight())
                        preBmp = Bitmap.createScaledBitmap(imgList.get(imgList.size() - 1), preWidth, mPreview.getHeight(), false);
                    // The new strip is joined onto the existing overlay, so the overlay grows by
                    // one strip per middle shot.
                    prePict  = ImageHelper.combineTwoImages(prePict,preBmp);

                            Drawable pictureBack = new BitmapDrawable(getResources(), prePict);
                            pictureBack.setAlpha(150);
                            picPreview.setBackground(pictureBack);
                } else {
                    imgList.add(Bitmap.createBitmap(bmp, (bmp.getWidth() / imgNumbers) * (takePicCounter - 1),  0, bmp.getWidth() / imgNumbers, bmp.getHeight()));
                    // Last shot: all strips in imgList, in shot order, are joined using the chosen
                    // aspect ratio.
                    resultPicture = ImageHelper.combineImages(imgList, getAsRatio(asRatio));
                    picPreview.setBackground(null);

                    resultPreview.setBackground(new BitmapDrawable(getResources(), resultPicture));
                    setButtonsVisible(View.VISIBLE);
                    // Capture is hidden so no new shots start until the result is saved, shared or
                    // deleted.
                    capture.setVisibility(View.GONE);
                }

                // The framework stops the preview after each picture, so the camera is handed back
                // to the preview after every shot.
                mPreview.refreshCamera(mCamera);
            }
        };
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            // Set to null so that release is not repeated and takePicture returns early while no
            // camera is open.
            mCamera = null;
        }
    }


    private void setButtonsVisible (int visible){
        save.setVisibility(visible);
        delete.setVisibility(visible);
        share.setVisibility(visible);
    }

    private void returnToCamera(){
        // Bitmaps are recycled to free their memory before the references are dropped.
        if (resultPicture != null ){
            resultPicture.recycle();
            resultPicture = null;
        }
        if (prePict != null){
            prePict.recycle();
            prePict=null;
        }
        imgList.clear();
        // With the counter at 0, the next capture starts again at strip 1.
        takePicCounter = 0;
        capture.setVisibility(View.VISIBLE);
        numbers.setVisibility(View.VISIBLE);
        setButtonsVisible (View.GONE);
        resultPreview.setBackground(null);
        picPreview.setBackground(null);
        helpersView.setShutter(isShutters ? imgNumbers : 0);
        helpersView.invalidate();
    }


    public void shareImg(Bitmap bmp) {
        String sdCard = Environment
                .getExternalStorageDirectory().getPath();
        Log.i("sdCard= ", sdCard);
        try {
            // The share file has a fixed name on external storage, so each share overwrites the
            // previous one.
            FileOutputStream out = new FileOutputStream(new File(sdCard + "/sharepict.jpg"));
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            Log.e("Error--------->", e.toString());
            // On a write failure no share intent is sent.
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/jpeg");

        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + sdCard + "/sharepict.jpg"));
        // Create intent to show chooser
        startActivity(Intent.createChooser(sendIntent, "Share Image"));

    }



    /**
     * Returns a path in the app's folder on external storage named from the current time to the
     * second, or null when the folder is missing and cannot be created.
     */
    private static File getOutputMediaFile() {
        String sdCard = Environment
                .getExternalStorageDirectory().getPath();
        File mediaStorageDir = new File(sdCard, Constants.WORK_FOLDER_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());

        // Create a media file name
        return new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
    }


    /**
     * Returns true only on the first call ever, since it stores false right away.
     */
    private boolean isFirstRun() {
        boolean firstRun = prefs.getBoolean(PREF_IS_FIRST_RUN, true);
        if (firstRun) {
            // First run was done
            prefs.edit().putBoolean(PREF_IS_FIRST_RUN, false).apply();
        }
        return firstRun;
    }



    private int getImageId (int imgNumber){
        switch (imgNumber){
            case 2: return R.drawable.two_button;
            case 3: return R.drawable.three_button;
            case 4: return R.drawable.four_button;
            // Any count outside 2 to 4 falls back to the two-clones icon.
            default: return R.drawable.two_button;
        }
    }

}
