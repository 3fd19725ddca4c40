/*
 * Tests ImageHelper's file listing, thumbnail scaling, side-by-side joining, right-edge fading and
 * saving, plus GetPictures. The tests run on Robolectric's external storage with solid-colour
 * bitmaps whose pixels are easy to predict. The fade check runs on both ImageHelper and a bare
 * MainActivity, holding them to the same result.
 */
package com.landalin.clonecamera.utils;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.landalin.clonecamera.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {
    File folder = new File(Environment.getExternalStorageDirectory(), "CloneCamera");

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void picturesPathListsOnlyJpgFiles() throws Exception {
        // getPicturesPath is expected to return an empty list while CloneCamera is missing, but
        // null once the folder exists and is empty.
        assertTrue(ImageHelper.getPicturesPath().isEmpty());
        assertTrue(folder.mkdirs());
        assertNull(ImageHelper.getPicturesPath());

        for (String name : new String[]{"a.jpg", "b.png", "c.JPG"})
            assertTrue(new File(folder, name).createNewFile());
        // Only a.jpg is listed: b.png is skipped, and the .jpg match is case-sensitive, so c.JPG
        // is skipped too.
        assertEquals(Arrays.asList(new File(folder, "a.jpg").getPath()), ImageHelper.getPicturesPath());
    }

    @Test
    public void scaleBitmapMakesThumbnailWithin200Square() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.jpg");
        // savePicture writes the JPEG that scaleBitmap then reads back.
        ImageHelper.savePicture(RuntimeEnvironment.getApplication(), solid(1000, 500, Color.RED), picture);

        Bitmap thumb = ImageHelper.scaleBitmap(picture.getPath());
        // A 1000 by 500 picture shrinks to 200 by 100, with the longer side fitted to 200 and the
        // ratio kept. Missing and empty files give null.
        assertEquals(200, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
        assertNull(ImageHelper.scaleBitmap(new File(folder, "missing.jpg").getPath()));
        File broken = new File(picture.getParent(), "broken.jpg");
        assertTrue(broken.createNewFile());
        assertNull(ImageHelper.scaleBitmap(broken.getPath()));
    }

    @Test
    public void combineJoinsPiecesSideBySide() {
        // The widths add, 10 + 5 = 15, the height follows the first image at 20, and the second
        // image starts at x = 10.
        Bitmap two = ImageHelper.combineTwoImages(solid(10, 20, Color.RED), solid(5, 30, Color.BLUE));
        assertEquals(15, two.getWidth());
        assertEquals(20, two.getHeight());
        assertEquals(Color.BLUE, two.getPixel(12, 10));

        Bitmap all = ImageHelper.combineImages(Arrays.asList(solid(10, 20, Color.RED), solid(10, 20, Color.GREEN),
                solid(10, 20, Color.BLUE)), 3f / 2f);
        // With ratio 1.5 the result is 1080 high and 1080 * 1.5 = 1620 wide. Each of the three
        // pieces takes 540 columns and is sampled at its centre: 270, 810 and 1350.
        assertEquals(1620, all.getWidth());
        assertEquals(1080, all.getHeight());
        assertEquals(Color.RED, all.getPixel(270, 540));
        assertEquals(Color.GREEN, all.getPixel(810, 540));
        assertEquals(Color.BLUE, all.getPixel(1350, 540));
    }

    @Test
    public void fadeKeepsAlphaUpToStopAndFadesRightEdgeToTransparent() {
        Bitmap[] faded = {ImageHelper.fadeBitmapRight(solid(100, 10, Color.WHITE), 2),
                new MainActivity().fadeBitmapRight(solid(100, 10, Color.WHITE), 2)};
        for (Bitmap bitmap : faded) {
            // On a 100-wide white bitmap with argument 2, alpha stays 255 at x = 70, is near half
            // at 90 and is nearly 0 at 99.
            assertEquals(255, Color.alpha(bitmap.getPixel(70, 9)));
            int middle = Color.alpha(bitmap.getPixel(90, 5));
            assertTrue(middle > 100 && middle < 160);
            assertTrue(Color.alpha(bitmap.getPixel(99, 5)) < 20);
        }
    }

    @Test
    public void savePictureWritesJpegOrOnlyLogs() {
        assertTrue(folder.mkdirs());
        File picture = new File(folder, "IMG_1.jpg");
        ImageHelper.savePicture(RuntimeEnvironment.getApplication(), solid(30, 20, Color.BLUE), picture);
        assertEquals(30, BitmapFactory.decodeFile(picture.getPath()).getWidth());
        assertEquals("Picture saved: " + picture.getPath(), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A target under a missing subfolder is expected only to log, with no toast.
        ImageHelper.savePicture(RuntimeEnvironment.getApplication(), solid(30, 20, Color.BLUE), new File(folder, "no/IMG_2.jpg"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void getFromSdcardCollectsTMyFolderPaths() throws Exception {
        File tmy = new File(Environment.getExternalStorageDirectory(), "TMyFolder");
        assertTrue(tmy.mkdirs() && new File(tmy, "one.jpg").createNewFile() && new File(tmy, "two.txt").createNewFile());
        GetPictures pictures = new GetPictures();
        pictures.getFromSdcard();
        // Sorting removes any dependence on directory listing order; every file in TMyFolder is
        // collected, whatever its extension.
        pictures.paths.sort(null);
        assertEquals(Arrays.asList(new File(tmy, "one.jpg").getAbsolutePath(), new File(tmy, "two.txt").getAbsolutePath()),
                pictures.paths);
    }
}
