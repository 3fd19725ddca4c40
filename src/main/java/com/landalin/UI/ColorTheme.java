package com.landalin.UI;

import android.graphics.Color;

/**
 * Colours of the timers: ring and trail, text, pointer fill and pointer border.
 */
public class ColorTheme {
	public int titleBackColor = Color.DKGRAY;
	public int titleTxtColor = Color.WHITE;
	public int lightColor = Color.RED;
	public int backColor = Color.BLACK;

	public ColorTheme() {
	}

	public ColorTheme(ColorTheme theme) {
		titleBackColor = theme.titleBackColor;
		titleTxtColor = theme.titleTxtColor;
		lightColor = theme.lightColor;
		backColor = theme.backColor;
	}
}
