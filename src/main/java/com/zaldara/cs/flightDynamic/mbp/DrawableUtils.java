/*
 * Builds rectangle drawables with a top-to-bottom linear gradient, a stroke and per-corner radii.
 * Six prebuilt default and selected variants are kept for left, center and right segments, with
 * only the left and right variants rounding their outer corners.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

public class DrawableUtils {

	/**
	 * Public and not final, so reassigning it does not alter the drawables already built.
	 */
	public static Orientation TOP_BOTTOM = Orientation.TOP_BOTTOM;

	public static final Drawable CENTER_SELECTED = getRoundRectDrawable(
			new float[] { 0 }, TOP_BOTTOM, new int[] {
					Color.parseColor("#FF1F72C6"), Color.parseColor("#FF022C53") },
			1, Color.parseColor("#FF042E5C"));
	/**
	 * Radii {10,0,0,10} expand to rounded top-left and bottom-left corners.
	 */
	public static final Drawable LEFT_DEFAULT = getRoundRectDrawable(
			new float[] { 10, 0, 0, 10 }, TOP_BOTTOM, new int[] {
					Color.WHITE, Color.LTGRAY }, 1,
			Color.GRAY);
	public static final Drawable RIGHT_DEFAULT = getRoundRectDrawable(
			new float[] { 0, 10, 10, 0 }, TOP_BOTTOM, new int[] {
					Color.WHITE, Color.LTGRAY }, 1,
			Color.GRAY);
	public static final Drawable CENTER_DEFAULT = getRoundRectDrawable(
			new float[] { 0 }, TOP_BOTTOM, new int[] { Color.WHITE,
					Color.LTGRAY }, 1, Color.GRAY);
	public static final Drawable RIGHT_SELECTED = getRoundRectDrawable(
			new float[] { 0, 10, 10, 0 }, TOP_BOTTOM, new int[] {
					Color.parseColor("#FF1F72C6"), Color.parseColor("#FF022C53")},
			1, Color.parseColor("#FF042E5C"));
	public static final Drawable LEFT_SELECTED = getRoundRectDrawable(
			new float[] { 10, 0, 0, 10 }, TOP_BOTTOM, new int[] {
					Color.parseColor("#FF1F72C6"), Color.parseColor("#FF022C53")},
			1, Color.parseColor("#FF042E5C"));

	public static Drawable getRoundRectDrawable(float[] radius,
			Orientation orientation, int[] color, int strokeWidth,
			int strokeColor) {
		GradientDrawable gd = new GradientDrawable(orientation, color);
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		float[] parms = new float[8];
		// setCornerRadii takes eight values, an x and a y radius per corner in top-left,
		// top-right, bottom-right, bottom-left order. One value fills all eight. Four values give
		// one radius per corner, each doubled, so {0,10,10,0} becomes {0,0,10,10,10,10,0,0}. Eight
		// values are used as given, and any other length returns null.
		if (radius.length == 1) {
			for (int i = 0, len = parms.length; i < len; i++) {
				parms[i] = radius[0];
			}
		} else if (radius.length == 4) {
			for (int i = 0; i < 4; i++) {
				parms[i * 2] = radius[i];
				parms[i * 2 + 1] = radius[i];
			}
		} else if (radius.length == 8) {
			parms = radius;
		} else {
			return null;
		}
		gd.setCornerRadii(parms);
		gd.setStroke(strokeWidth, strokeColor);
		return gd;
	}

}
