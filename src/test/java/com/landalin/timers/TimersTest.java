/*
 * Robolectric tests of the timer widgets' geometry and drawing: CirclePicker's mapping between
 * time and angle, its lower bound, ring hit test and rendering; Pointer's movement, hit test and
 * text; and GraphicTimer's recentring. Pixels are read back from bitmaps drawn through a real
 * Canvas. The shared picker is centred at (100, 100) with a ring radius of 50, and every expected
 * coordinate below follows from that.
 */
package com.landalin.timers;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import com.landalin.UI.ColorTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {
    ColorTheme theme = new ColorTheme();
    CirclePicker picker = new CirclePicker(15, 100, 100, 50, 6, Typeface.DEFAULT, 20, theme, true);

    @Test
    public void pickerMapsSecondsToAnglesAndBack() {
        assertEquals(0f, picker.getAngle(), 0f);
        // Time zero sits at -90 degrees, the top of the ring in screen coordinates.
        assertEquals(-90f, picker.timeToAngle(0), 0f);
        picker.setAngle(90);
        assertEquals(30, picker.getTime());
    }

    @Test
    public void pickerHoldsLowerBound() {
        picker.setMinTime(5);
        // Turning below the minimum clamps the time to 5, and the reported angle moves with it to
        // -60 rather than staying at -90.
        picker.setAngle(-90);
        assertEquals(5, picker.getTime());
        assertEquals(-60f, picker.getAngle(), 0f);
        picker.setTime(2);
        assertEquals(5, picker.getTime());
    }

    @Test
    public void onCircleHitsOnlyTheRingBand() {
        // The band extends outward past the radius: (100, 45) is 55 from the centre and hits,
        // while (160, 100) at 60 misses.
        assertTrue(picker.onCircle(150, 100));
        assertTrue(picker.onCircle(100, 45));
        assertFalse(picker.onCircle(100, 100));
        assertFalse(picker.onCircle(160, 100));
    }

    @Test
    public void pickerDrawsRingTrailAndMovedPointer() {
        picker.createPointer(0, 0, 10, 2, theme);
        picker.setPointerColor(Color.BLUE);
        // Angle 0 puts the pointer at the ring's right side, (150, 100).
        picker.movePointer(0);
        assertEquals(150f, picker.pointer.getX(), 0.001f);
        assertEquals(100f, picker.pointer.getY(), 0.001f);

        Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picker.Draw(new Canvas(screen));
        assertEquals(theme.titleBackColor, screen.getPixel(50, 100));
        // (135, 65) lies about 49.5 from the centre, between the top and the pointer, so it is
        // painted with the trail colour; (157, 100) falls inside the radius-10 pointer.
        assertEquals(Color.BLUE, screen.getPixel(135, 65));
        assertEquals(Color.BLUE, screen.getPixel(157, 100));

        CirclePicker noTrail = new CirclePicker(15, 100, 100, 50, 6, Typeface.DEFAULT, 20, theme, false);
        noTrail.createPointer("15", Typeface.DEFAULT, 20, 2, theme);
        assertEquals(150f, noTrail.pointer.getX(), 0.001f);
    }

    @Test
    public void pointerMovesHitTestsAndDrawsText() {
        Pointer pointer = new Pointer("8", Typeface.DEFAULT, 24, 50, 50, 20, 2, theme);
        // Move shifts the centre to (55, 45); (55, 64) is 19 away and hits, while (80, 45) is 25
        // away and misses within radius 20.
        pointer.Move(5, -5);
        assertTrue(pointer.Click(55, 45));
        assertTrue(pointer.Click(55, 64));
        assertFalse(pointer.Click(80, 45));

        Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        pointer.Draw(new Canvas(screen));
        assertEquals(theme.lightColor, screen.getPixel(55, 30));
        int text = 0;
        for (int x = 45; x < 65; x++)
            for (int y = 35; y < 55; y++)
                if (screen.getPixel(x, y) == theme.titleTxtColor)
                    text++;
        // More than five pixels in text colour around the centre shows that the label "8" was
        // drawn.
        assertTrue(text > 5);
    }

    @Test
    public void graphicTimerRecentresOnScreenSize() {
        // Draw is left empty, so only setScreenSize's effect on the centre and stroke is measured.
        GraphicTimer timer = new GraphicTimer(100, 200, 20, 5, theme) {
            @Override
            public void Draw(Canvas canvas) {
            }
        };
        timer.setScreenSize(300, 400, 8);
        assertEquals(150f, timer.center.x, 0f);
        assertEquals(200f, timer.center.y, 0f);
        assertEquals(8f, timer.paint.getStrokeWidth(), 0f);
    }
}
