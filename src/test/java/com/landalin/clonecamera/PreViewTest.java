/*
 * Draws a PreView holding a 10 by 10 red picture onto a 20 by 20 bitmap to check where the picture
 * lands and its alpha.
 */
package com.landalin.clonecamera;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreViewTest {
    @Test
    public void drawsPictureAtTopLeftWithParametrsAlpha() {
        Bitmap picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        PreView view = new PreView(RuntimeEnvironment.getApplication());
        view.setPict(picture);

        Bitmap screen = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // Inside the picture the alpha is 150, the Parametrs default, with full red. Outside it
        // stays transparent, so the picture sits unscaled at the top left.
        assertEquals(150, Color.alpha(screen.getPixel(5, 5)));
        assertEquals(255, Color.red(screen.getPixel(5, 5)));
        assertEquals(0, Color.alpha(screen.getPixel(15, 15)));
    }
}
