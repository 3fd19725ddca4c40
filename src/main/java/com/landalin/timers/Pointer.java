/*
 * Draws a filled, outlined circle that can carry a centred text label, and hit-tests touches
 * against it. setXY and Move keep the label anchored to the centre, while setX and setY move only
 * the circle. Colour is read from and set on the fill paint, which CirclePicker copies to its
 * trail.
 */
package com.landalin.timers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.landalin.UI.ColorTheme;
import com.landalin.utilities.Mathematic;

public class Pointer {

	float center_x, center_y, radius;
	float txtX, txtY, yTextOffset;
	 	
	Paint paint, borderPaint, txtPaint;
	ColorTheme theme;
	Mathematic math;		 
	
	boolean trail;
	
	String txt;
	
	/**
	 * Leaves every paint null, so initPaints must run before Draw, getColor or setColor.
	 */
	public Pointer() {
		math = new Mathematic(); 
	}
	
	public Pointer(float x, float y, float r, int thick, ColorTheme theme) {
		math = new Mathematic(); 
		
		center_x = x;
		center_y = y;
		radius = r;
		
		// Keeps a new ColorTheme built from the argument, while initPaints reads the argument
		// itself.
		this.theme = new ColorTheme(theme);
		initPaints(theme, thick);
	}
		
 	public Pointer(String txt, Typeface txtFace, float txtSize, float x, float y, float r, int thick, ColorTheme theme) {
		math = new Mathematic(); 
		
 		this.txt = txt;
		center_x = x; 
		center_y = y;
		radius = r;

		this.theme = new ColorTheme(theme);
		
		initPaints(txtFace, txtSize, theme, thick);
		
		Rect bounds = new Rect();
		txtPaint.getTextBounds(txt, 0, txt.length(), bounds);
		// drawText places text on its baseline, so the baseline goes half the bounds height below
		// the centre; a label 24 pixels high gets an offset of 12.
		yTextOffset = bounds.height()/2;
		txtX = center_x;
		txtY = center_y + yTextOffset;
	}

	
 	
 	protected void initPaints(ColorTheme theme, int thick) {
		paint = new Paint();
		paint.setColor(theme.lightColor);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		
		borderPaint = new Paint();
		borderPaint.setColor(theme.backColor);
		borderPaint.setDither(true);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(thick);	
	}
 	
 	
 	protected void initPaints(Typeface txtFace, float txtSize, ColorTheme theme, int thick) {
		paint = new Paint();
		paint.setColor(theme.lightColor);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		
		borderPaint = new Paint();
		borderPaint.setColor(theme.backColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(thick);

 		txtPaint = new Paint();
		// Reads this.theme rather than the parameter, so the constructor must assign this.theme
		// before calling this method.
		txtPaint.setColor(this.theme.titleTxtColor);  
		txtPaint.setStyle(Paint.Style.FILL);
		txtPaint.setTextSize(txtSize);
		txtPaint.setTypeface(txtFace);
		txtPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	
	public void setColor(int color) {
		paint.setColor(color);
	}
	
	public int getColor() {
		return paint.getColor();
	} 
	
	public void setX(float x) {
		center_x = x;
	}
	
	public float getX() {
		return center_x;
	}
 	
 	public void setY(float y) {
		center_y = y;
	}
	
	public float getY() {
		return center_y;
	}
 	
	public void setXY(float x, float y) {
		center_x = x;
		center_y = y;
 	
 		txtX = center_x;
		txtY = center_y + yTextOffset; 		
 	}
 	
	public void Move(float lx, float ly) {
		center_x += lx;
    	center_y += ly;
 	
 		txtX = center_x;
		txtY = center_y + yTextOffset;
  	}
	
	
      
    public boolean Click(float mx, float my) {
		// The radius is truncated to an int, so 12.7 becomes 12.
		return math.inCircle((int) radius, center_x, center_y, mx, my);
	}

  	public void Draw(Canvas canvas) {
 		canvas.drawCircle(center_x, center_y, radius, paint);
 		// The stroke is centred on the edge, so it spreads thick/2 on each side of the radius, and
 		// it is drawn after the fill so it lies on top.
 		canvas.drawCircle(center_x, center_y, radius, borderPaint);
 		
 		if (txt != null) {
 			canvas.drawText(txt, txtX, txtY, txtPaint);
 		}
	}
}
