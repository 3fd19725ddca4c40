/*
 * Draws a circular time picker made of a ring, an optional arc that trails from the top, and a
 * draggable Pointer on the ring. Time in seconds and pointer angle in degrees are kept in step at
 * 6 degrees per second, with 0 s at -90 degrees, the top of the ring because screen y grows
 * downward. Callers either move by angle through movePointer, which derives and clamps the time,
 * or set the time directly with setTime. Draw then paints the ring, the trail and the pointer.
 * createPointer must run before movePointer, setPointerColor or Draw, since all of them use
 * pointer.
 */
package com.landalin.timers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.landalin.UI.ColorTheme;
import com.landalin.utilities.Mathematic;

public class CirclePicker extends Picker {
    
  
	/**
	 * Screen-convention degrees: 0 points right, 90 points down and -90 points up, as the cos/sin
	 * placement in movePointer shows.
	 */
	protected float angle;
	/**
	 * startAngle is the angle of time zero, and angleToTime and timeToAngle both offset by it.
	 */
	float startAngle, trailAngle;
	int time;
	int minTime; 
	int maxTime;
	/**
	 * thick is the ring's stroke width and also the half-width of the touch band tested in
	 * onCircle.
	 */
	int radius, thick;
	float center_x, center_y; 
	/**
	 * Bounding square of the ring that drawArc uses for the trail.
	 */
	RectF trailRect;
	
	public Pointer pointer;
	
	float yTextOffset;
	String strValue;
	
	Mathematic math = new Mathematic();
		
	ColorTheme theme;	
	 	
 	public CirclePicker(float initial_time, float center_x, float center_y, int radius, int thick, Typeface txtFace, float txtSize, ColorTheme theme, boolean trail) {
 		super(initial_time); 
 		maxTime = 60;
 		// startAngle is still 0 at this call, so the angle comes out as time*6; the second setTime
 		// at the end recomputes it once startAngle is -90.
 		setTime((int) initial_time);
 		
 		startAngle = -90;
 		trailAngle = 0;
 		
 		this.center_x = center_x;
 		this.center_y = center_y;
 		this.radius = radius;
 		
 		this.theme = new ColorTheme(theme);
 		this.thick = thick;
 	
 		initPaints(this.theme, thick, txtFace, txtSize, trail);
 		
  		// The square spans one radius around the centre, so a centre of (200,200) with radius 100
  		// gives 100..300 on both axes.
  		trailRect = new RectF();
 		trailRect.left = center_x - radius;
 		trailRect.top = center_y - radius;
 		trailRect.right = center_x + radius;
 		trailRect.bottom = center_y + radius;
 		
 		setTime((int) initial_time); 
 		
 	}
 	
 	
 	public void setMaxTime(int maxTime){
 		this.maxTime = maxTime;
 	}
 	
 	@Override
 	public void initPaints(ColorTheme theme, int thick, Typeface txtFace, float txtSize, boolean trail) {
 		super.initPaints(theme, thick, txtFace, txtSize, trail);
 		
 		// No trail paint is created here without trail, and Draw draws the arc only when
 		// trailPaint is non-null.
 		if (trail == true){
 		 	trailPaint = new Paint();
 			trailPaint.setColor(theme.titleBackColor);
 			trailPaint.setDither(true);
 			trailPaint.setAntiAlias(true);
 			trailPaint.setStyle(Paint.Style.STROKE);
 			trailPaint.setStrokeWidth(thick);	
 		}
 	}	
	
	
	public void createPointer(float x, float y, float r, int thick, ColorTheme theme) {
		pointer = new Pointer(x, y, r, thick, theme);
		
		// Matches the trail colour to the pointer fill.
		if (trail == true) { 
			trailPaint.setColor(pointer.getColor());
		}
	}
	
	
	/**
	 * The pointer is placed at the current angle, so time or angle should be set first; at 15 s
	 * the angle is 0 and the pointer sits at (center_x + radius, center_y).
	 */
	public void createPointer(String txt, Typeface txtFace, float txtSize, int thick, ColorTheme theme) {
		// the pointer radius equals the ring thickness
		pointer = new Pointer(txt, txtFace, txtSize, (float) (center_x + radius * Math.cos(Math.toRadians(angle))),  
		(float) (center_y + radius * Math.sin(Math.toRadians(angle))), this.thick, thick, theme);
		
		if (trail == true) { 
			trailPaint.setColor(pointer.getColor());
		}
	}
	
	public void setPointerColor(int color) {
		pointer.setColor(color);
		
		if (trail == true) { 
			trailPaint.setColor(pointer.getColor());
		}
	} 
	
	
	public void setColor(int color) {
		paint.setColor(color);
	}
	
	
	/**
	 * The pointer is placed from this.angle after setAngle, so a clamped angle also moves the
	 * pointer to the clamped spot.
	 */
	public void movePointer(float angle) {
		setAngle(angle);
		pointer.setXY((float) (center_x + radius * Math.cos(Math.toRadians(this.angle))),  
				(float) (center_y + radius * Math.sin(Math.toRadians(this.angle))));
	}
	
	
	public void setAngle(float angle) {
		this.angle = angle;
    	this.time = angleToTime(angle);
    	
    	// Raises the time to minTime and snaps the angle to match; with minTime 5, angle -90 gives
    	// 0 s, which becomes 5 s at angle -60.
    	if (this.time < minTime) {
    		this.time = minTime;
    		this.angle = timeToAngle(this.time);        		
    	}
	}
	
	
	public void setTrailAngle(float angle) {
		this.trailAngle = angle;
	}


	public void setMinTime(int minTime) {
		this.minTime = minTime;
	}	
	
	/**
	 * Changes only time and angle; the pointer stays where it is until movePointer places it
	 * again.
	 */
	public void setTime(int tm) {
		this.time = tm;
    	
    	if (this.time < minTime) {
    		this.time = minTime;    		        		
    	}
 
    	angle = timeToAngle(this.time);
	}
	
	public int getTime() {
		return time;
	}
	
	public void setStrValue(float angle) {
		
	}	
	
 	
	/// <summary>перевод угла в значение секунд</summary>
    /// <param name="angle">угол</param>
    /// <returns>секунды</returns>
    private int angleToTime(float angle) {
        // Truncates toward zero: angle -90 gives 0 s, 0 gives 15 s, 185 gives 45.8, which becomes
        // 45 s; angles below -90 go negative and are caught by the minTime clamp.
        return (int)((Math.abs(startAngle) + angle) * 60f / 360f); 
    }
    
    /// <summary>перевод секунд в угол</summary>
    /// <param name="value">секунды</param>
    /// <returns>угол</returns>
    public float timeToAngle(int time) {
        // Inverse mapping: 0 s gives -90, 15 s gives 0 and 45 s gives 180.
        return (time * 6 + startAngle);
    }	

    public String getStrValue() {
    	return strValue;
    }
   
    public float getAngle() {
    	return angle;
    }
    
    public float getRadius() {
    	return radius;
    }
    
    public float getCenterX() {
    	return center_x;
    }
    
    public float getCenterY() {
    	return center_y;
    }
    
    
    public boolean onCircle(float x, float y) {
    	// Passes an inner radius of radius-thick and an outer radius of radius+thick, so radius
    	// 100 with thick 10 gives 90 and 110.
    	return math.onCircle(radius-thick, radius+thick, center_x, center_y, x, y);    	
    } 
  
     
    @Override
	public void Draw(Canvas canvas) { 
    	 	
    	canvas.drawCircle(center_x, center_y, radius, paint);
     	    	
    	if (trailPaint != null) {
    		// Android arcs start at 3 o'clock and run clockwise, so 270 is the top; a sweep of
    		// angle+90 reaches the pointer, giving 90 degrees at 15 s and 360 at 60 s.
    		canvas.drawArc(trailRect, 270, angle+90, false, trailPaint);
    	}    	

    	pointer.Draw(canvas);
    	
	}		   
 }
