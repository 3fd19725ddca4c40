/*
 * Abstract base for timer graphics that share a stroke paint, a centred text paint, a theme, a
 * time value and a string value; subclasses supply Draw. The constructor builds the paints from
 * the theme, and setScreenSize later moves the centre and changes the stroke width for a new view
 * size.
 */
package com.landalin.timers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;

import com.landalin.UI.ColorTheme;

public abstract class GraphicTimer {
	
	int width, height;
	
	PointF center;
	
	Paint paint;
	Paint txtPaint;
	
	ColorTheme colorTheme;
	
	long time;
	
	String strValue;
	
	
	public GraphicTimer(int width, int height, float txtSize, float thickness, ColorTheme cTheme) {
		this.width = width;
		this.height = height;
		
		
		colorTheme = new ColorTheme(cTheme);
		
		
		// Integer division before conversion, so a width of 301 gives a centre x of 150.
		center = new PointF(this.width/2, this.height/2); 
		
		// This runs inside the constructor, so an overriding subclass version runs before the
		// subclass's own fields are initialised.
		initPaints(txtSize, thickness);
		
	}
	
	public void setScreenSize(int width, int height, float thickness) {
		this.width = width;
		this.height = height;

		center = new PointF(this.width/2, this.height/2);
		
	
		// The text size keeps the value set in initPaints.
		paint.setStrokeWidth(thickness);
	}
	
	public void initPaints(float txtSize, float thickness) {
		paint = new Paint();
		paint.setColor(colorTheme.titleBackColor);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thickness);
	 		
		txtPaint = new Paint();
		txtPaint.setColor(colorTheme.titleTxtColor);  
		txtPaint.setStyle(Paint.Style.FILL);
		txtPaint.setTextAlign(Paint.Align.CENTER);
		txtPaint.setTextSize(txtSize);
	}
	
	
	
	public void setColor(int color) {
		paint.setColor(color);
	}
	
	public void setTypeface(Typeface tf) {
		txtPaint.setTypeface(tf);
	}
	
	public void setTextColor(int clr) {
		txtPaint.setColor(clr);
	}
	
	public void setStrValue(String str) {
		strValue = str;
	}
	
	public void setTime(long tm) {
		time = tm;
	}
	
	public long getTime() {
		return time;
	}
	
	abstract public void Draw(Canvas canvas);
	
	
	
}
