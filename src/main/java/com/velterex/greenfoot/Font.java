/*
 * Wraps a Paint that carries text size and typeface, along with a style code. Each deriveFont
 * builds a new Font with a fresh Paint instead of copying this one, so any size or style not
 * passed in falls back to the Paint and PLAIN defaults.
 */
package com.velterex.greenfoot;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {

	// available font styles
	public static final int PLAIN = 0;

	public static final int BOLD = 1;

	public static final int ITALIC = 2;

	public Font() {
	}

	/**
	 * The result keeps style PLAIN and the default Paint typeface.
	 */
	public final Font deriveFont(float size) {
		Font font = new Font();
		Paint p = new Paint();
		p.setTextSize(size);
		font.paint = p;
		return font;
	}

	/**
	 * The text size is the default of a new Paint.
	 */
	public final Font deriveFont(int style) {
		Font font = new Font();
		Paint p = new Paint();
		font.paint = p;
		font.setStyle(style);
		return font;
	}

	public final Font deriveFont(int style, int size) {
		Font font = new Font();
		Paint p = new Paint();
		p.setTextSize(size);
		font.paint = p;
		font.setStyle(style);
		return font;
	}

	/**
	 * Rounds the float text size to the nearest int.
	 */
	public final int getSize() {
		return Math.round(paint.getTextSize());
	}

	public final int getStyle() {
		return style;
	}

	public final float getTextSize() {
		return paint.getTextSize();
	}

	/**
	 * Glyphs are filled in every style. PLAIN, BOLD and ITALIC match Typeface's NORMAL, BOLD and
	 * ITALIC.
	 */
	public final void setStyle(int st) {
		style = st;
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.defaultFromStyle(st));
	}

	public final void setTextSize(float size) {
		paint.setTextSize(size);
	}

	/**
	 * Public, so callers share and can change this Paint directly.
	 */
	public Paint paint = new Paint();

	private int style = PLAIN;

}
