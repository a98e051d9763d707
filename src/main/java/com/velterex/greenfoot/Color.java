/*
 * Holds RGBA components and packs them into an Android ARGB int through getAndColor. Alpha
 * defaults to 255, so the three-argument and no-argument constructors give opaque colors. Values
 * are not clamped. The named constants are shared instances, and each upper-case name refers to
 * the same object as its lower-case name.
 */
package com.velterex.greenfoot;

public class Color  {

	public Color() {
	}

	public final int getAlpha() {
		return alphaComponent;
	}

	/**
	 * Packs the components with android.graphics.Color.argb, alpha in the high byte.
	 */
	public final int getAndColor() {
		return android.graphics.Color.argb(alphaComponent, redComponent, greenComponent, blueComponent);

	}

	public final int getBlue() {
		return blueComponent;
	}

	public final int getGreen() {
		return greenComponent;
	}

	public final int getRed() {
		return redComponent;
	}

	/**
	 * Package-private, so code outside this package can set components only through the
	 * constructors.
	 */
	final void setAlpha(int a) {
		alphaComponent = a;
	}

	final void setBlue(int b) {
		blueComponent = b;
	}

	final void setGreen(int g) {
		greenComponent = g;
	}

	final void setRed(int r) {
		redComponent = r;
	}

	/**
	 * Alpha keeps its field default of 255.
	 */
	public Color(int r, int g, int b) {
		redComponent = r;
		greenComponent = g;
		blueComponent = b;

	}

	public Color(int r, int g, int b, int a) {
		redComponent = r;
		greenComponent = g;
		blueComponent = b;
		alphaComponent = a;

	}

	/**
	 * These initializers run before any constructor body, even though they are declared after the
	 * constructors.
	 */
	private int redComponent = 0;
	private int greenComponent = 0;
	private int blueComponent = 0;
	private int alphaComponent = 255;

	public static final Color white = new Color(255, 255, 255);

	/**
	 * An alias of white, not a copy, so both names refer to one object.
	 */
	public static final Color WHITE = white;

	public static final Color lightGray = new Color(192, 192, 192);

	public static final Color LIGHT_GRAY = lightGray;

	public static final Color gray = new Color(128, 128, 128);

	public static final Color GRAY = gray;

	public static final Color darkGray = new Color(64, 64, 64);

	public static final Color DARK_GRAY = darkGray;

	public static final Color black = new Color(0, 0, 0);

	public static final Color BLACK = black;

	public static final Color red = new Color(255, 0, 0);

	public static final Color RED = red;

	public static final Color pink = new Color(255, 175, 175);

	public static final Color PINK = pink;

	public static final Color orange = new Color(255, 200, 0);

	public static final Color ORANGE = orange;

	public static final Color yellow = new Color(255, 255, 0);

	public static final Color YELLOW = yellow;

	public static final Color green = new Color(0, 255, 0);

	public static final Color GREEN = green;

	public static final Color magenta = new Color(255, 0, 255);

	public static final Color MAGENTA = magenta;

	public static final Color cyan = new Color(0, 255, 255);

	public static final Color CYAN = cyan;

	public static final Color blue = new Color(0, 0, 255);

	public static final Color BLUE = blue;
}
