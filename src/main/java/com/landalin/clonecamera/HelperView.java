package com.landalin.clonecamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Guide lines that split the frame into equal strips, and a shutter that shades every strip but
 * the one the next shot keeps.
 */
public class HelperView extends View {
    Paint paint = new Paint();
    Paint shutterPaint = new Paint();
    int helpNum;
    int shutterNum;
    int openShutter;

    public HelperView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        shutterPaint.setColor(0x99000000);
    }

    // num lines split the width into num+1 equal strips
    public void setHelpNum(int num) {
        helpNum = num;
    }

    public void updateHelpers(int num) {
        helpNum = num;
    }

    public void clearHelpers() {
        helpNum = 0;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    // count strips with the first open; 0 draws no shutter
    public void setShutter(int count) {
        shutterNum = count;
        openShutter = 0;
    }

    public void updateShutter(int strip) {
        openShutter = strip;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        for (int i = 1; i <= helpNum; i++)
            canvas.drawLine(w * i / (helpNum + 1), 0, w * i / (helpNum + 1), getHeight(), paint);
        for (int i = 0; i < shutterNum; i++)
            if (i != openShutter)
                canvas.drawRect(w * i / shutterNum, 0, w * (i + 1) / shutterNum, getHeight(), shutterPaint);
    }
}
