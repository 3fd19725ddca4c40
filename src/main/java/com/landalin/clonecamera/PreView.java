/*
 * Draws a copy of a bitmap at the view's top-left corner with a white stroke paint whose alpha
 * comes from Parametrs.prePictAlpha, and takes whatever size its parent offers.
 */
package com.landalin.clonecamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.landalin.clonecamera.objects.Parametrs;

public class PreView extends View {
	Parametrs parametrs = new Parametrs();
	Paint paint = new Paint();
	Bitmap prePic;
	int width, height;
	
	public PreView(Context context) {
		super(context);
		
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setTextSize(100);
		paint.setAlpha(parametrs.prePictAlpha);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sizes are taken from the specs as given, whatever the mode, so the view fills the
		// space offered.
		height = MeasureSpec.getSize(heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	// Preview picture
	public void setPict(Bitmap pre) {
		// invalidate is not called here, so a new picture appears at the next redraw.
		prePic = Bitmap.createBitmap(pre);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);
		
		if (prePic != null) {
			canvas.drawBitmap(prePic, 0, 0, paint);	
		}
	}
}
