package com.lantario.santjordi2014.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the app's custom fonts from assets once; index 0 is the title font.
 */
public class CustomFontsLoader {

	private static final String[] FONT_PATHS = { "fonts/DejaVuSerif.ttf" };
	private static Typeface[] fonts;

	public static Typeface getTypeface(Context context, int index) {
		// The fonts are created once per process on first use. index must be below
		// FONT_PATHS.length, so only 0 is valid.
		if (fonts == null) {
			fonts = new Typeface[FONT_PATHS.length];
			for (int i = 0; i < FONT_PATHS.length; i++) {
				fonts[i] = Typeface.createFromAsset(context.getAssets(), FONT_PATHS[i]);
			}
		}
		return fonts[index];
	}
}
