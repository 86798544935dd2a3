/*
 * Holds fixed, fully opaque color values for the package's views, each computed once when the
 * class loads.
 */
package com.dorvofen.phunpromo;

import android.graphics.Color;

/**
 * Holds all swatches of colors. 
 */
final class Colors {
    
    // Fun colors
	protected final static int FUN_BACKGROUND = Color.rgb(33, 33, 33);
	protected final static int FUN_GRAY_BTN = Color.rgb(53, 53, 53);
	protected final static int FUN_RED_BTN = Color.rgb(202, 48, 74);
    
	protected final static int DARK_GRAY = Color.rgb(56, 56, 56);
	protected final static int GRAY = Color.rgb(67, 67, 67);
	protected final static int LIGHT_GRAY = Color.rgb(121, 121, 121);
    protected final static int WHITE = Color.rgb(255, 255, 255);
    protected final static int WHITE_FADE = Color.rgb(245, 245, 245);
	protected final static int BLACK_ISH = Color.rgb(20, 20, 20);
	protected final static int BLUE = Color.rgb(100, 0, 255);
	protected final static int BLACK = Color.rgb(0, 0, 0);
	
	/**
	 * parseColor reads this string as alpha, red, green and blue, so the leading FF makes these
	 * two colors opaque like the rgb values above.
	 */
	protected final static int indicator_fill_color = Color
			.parseColor("#FFFFFFFF");
	protected final static int indicator_stroke_color = Color
			.parseColor("#FFDDDDDD");
}
