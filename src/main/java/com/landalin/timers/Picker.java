package com.landalin.timers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.landalin.UI.ColorTheme;

/**
 * Base of pickers drawn on a Canvas: the ring and text paints, and whether a trail is drawn.
 */
public abstract class Picker {

	Paint paint;
	Paint txtPaint;
	Paint trailPaint;
	boolean trail;

	public Picker(float initialValue) {
	}

	public void initPaints(ColorTheme theme, int thick, Typeface txtFace, float txtSize, boolean trail) {
		this.trail = trail;

		paint = new Paint();
		paint.setColor(theme.titleBackColor);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thick);

		txtPaint = new Paint();
		txtPaint.setColor(theme.titleTxtColor);
		txtPaint.setStyle(Paint.Style.FILL);
		txtPaint.setTextAlign(Paint.Align.CENTER);
		txtPaint.setTextSize(txtSize);
		txtPaint.setTypeface(txtFace);
	}

	abstract public void Draw(Canvas canvas);
}
