/*
 * Builds and saves composite pictures from JPEG files kept in the work folder on external storage.
 * getPicturesPath lists the .jpg files, and scaleBitmap turns one into a small thumbnail.
 * fadeBitmapRight makes a piece's right edge transparent, while combineImages or combineTwoImages
 * lay pieces side by side on one ARGB canvas. savePicture writes the result as a JPEG. All methods
 * are static and share only the PIC_HEIGHT constant.
 */
package com.landalin.clonecamera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ImageHelper {


    /**
     * Every combineImages result is resized to this many pixels tall.
     */
    private static final int PIC_HEIGHT = 1080; // height of pic in final image

    public static ArrayList<String> getPicturesPath() {

        ArrayList<String> paths = new ArrayList<>();

        File targetDirector = new File(Environment.getExternalStorageDirectory(), Constants.WORK_FOLDER_NAME);

        // Three outcomes: a missing directory gives an empty list, and an empty or unreadable one
        // gives null. Otherwise only names ending in lower-case .jpg are kept, so .JPG or .jpeg
        // files are left out.
        if (targetDirector.isDirectory()) {
            File[] files = targetDirector.listFiles();

            // check folder is not empty
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    String path = files[i].getPath();
                    Log.i("f[" + Integer.toString(i) + "]= ", path);

                    if (path.endsWith(".jpg")) {
                        paths.add(path);
                    }
                }

            } else {
                return null;
            }
        }

        return paths;
    }

    /**
     * Makes a thumbnail that fits inside 200x200 with the aspect ratio kept. Returns null if the
     * file cannot be opened, read or decoded.
     */
    public static Bitmap scaleBitmap(String filename) {

        Bitmap b = null;

        try {
            InputStream is = new FileInputStream(filename);

            //First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This pass reads only the dimensions without allocating pixels, so the stream is
            // closed and reopened for the real decode.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, o);
            is.close();

            int width = o.outWidth;
            int height = o.outHeight;

            is = new FileInputStream(filename);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Example: a 4000x3000 photo gives max(20, 15) = 20, so the decode is roughly 200x150
            // instead of full size; images under 200 in both sides give 0, which decodes at full
            // size.
            options.inSampleSize = Math.max(width / 200, height / 200);
            Bitmap source = BitmapFactory.decodeStream(is, null, options);
            is.close();
            if (source == null)
                return null;

            // create a matrix object
            Matrix matrix = new Matrix();
            // CENTER picks one scale, the smaller of 200/width and 200/height, so the result fits
            // inside 200x200. A 150x100 source gets min(1.33, 2) = 1.33 and is enlarged to
            // 200x133.
            matrix.setRectToRect(
                    new RectF(0, 0, source.getWidth(), source.getHeight()),
                    new RectF(0, 0, 200, 200),
                    Matrix.ScaleToFit.CENTER
            );

            // m[0] and m[4] are the matrix's x and y scale factors, equal here because ScaleToFit
            // keeps the aspect ratio.
            float[] m = new float[9];
            matrix.getValues(m);

            // create bitmap
            b = Bitmap.createScaledBitmap(
                    source,
                    (int) (source.getWidth() * m[0]),
                    (int) (source.getHeight() * m[4]),
                    true
            );

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return b;
    }


    /**
     * Height comes from b1 alone, so a taller b2 is cut off at the bottom and a shorter one leaves
     * transparent space below it.
     */
    public static Bitmap combineTwoImages(Bitmap b1, Bitmap b2) {
        int width = b1.getWidth() + b2.getWidth();
        int height = b1.getHeight();

        Bitmap combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(combinedBitmap);

        canvas.drawBitmap(b1, 0f, 0f, null);
        canvas.drawBitmap(b2, b1.getWidth(), 0f, null);

        return combinedBitmap;
    }

    /**
     * Draws into bm itself, so bm must be mutable and the same object is returned. DST_IN
     * multiplies bm's alpha by the gradient's: opaque up to 1 - fadeCoefficient/10 of the width,
     * then falling to transparent at the right edge. With 3 the last 30% fades; with 0 both stops
     * sit at 1 and nothing fades. Values outside 0 to 10 move the first stop outside 0..1.
     */
    public static Bitmap fadeBitmapRight(Bitmap bm, float fadeCoefficient) {
        Canvas canvas = new Canvas(bm);

        int colors[] = {Color.BLACK, 0x00000000};
        float pos[] = {1f - fadeCoefficient / 10f, 1f};

        Shader shader = new LinearGradient(0, 0, bm.getWidth(), 0, colors, pos, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, bm.getWidth(), bm.getHeight(), paint);

        return bm;
    }

    // combining all pieces to one picture
    public static Bitmap combineImages(List<Bitmap> bitmaps, float aspectRatio) {
        Bitmap combinedBitmap = null;

        int w = 0;
        int h;
        for (int i = 0; i < bitmaps.size(); ++i) {
            w += bitmaps.get(i).getWidth();
        }

        // The canvas height is taken from the first piece, so an empty list throws here, and
        // taller later pieces are cropped.
        h = bitmaps.get(0).getHeight();

        combinedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        for (int i = 0; i < bitmaps.size(); ++i) {
            Bitmap bmp = bitmaps.get(i);
            // Each piece is placed at its own width times its index, so three 400-wide pieces land
            // at 0, 400 and 800; they line up edge to edge only when all widths match.
            canvas.drawBitmap(bmp, (bmp.getWidth() * i), 0f, null);
        }

        Log.i("asRatio= ", Float.toString(aspectRatio));

        // The final size ignores the combined width: the height is always 1080 and the width 1080
        // * aspectRatio, so 0.75 gives 810x1080. A strip with another ratio is stretched, and
        // filtering is off for this resize.
        return Bitmap.createScaledBitmap(combinedBitmap, (int)(PIC_HEIGHT * aspectRatio), PIC_HEIGHT, false);
    }

    public static void savePicture(Context context, Bitmap b, File path) {

        final int quality = 100;
        try {
            FileOutputStream fos = new FileOutputStream(path);
            // Quality 100 is the highest JPEG setting. The toast appears only if writing and
            // closing raise no IOException; failures are only logged.
            b.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
            Toast.makeText(context, "Picture saved: " + path.getPath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Log.e("combineImages", "problem combining images", e);
        }
    }
}
