/*
 * Builds a saturation matrix first and then turns the hue. postConcat puts the hue turn after the
 * saturation change in one ColorMatrix. PictureFiltersCollection.drawThrough applies the result,
 * so the source bitmap is left as it is.
 */
package com.caltefen.photoedit_enhance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.caltefen.photoedit_filters.PictureFiltersCollection;
import com.caltefen.photoeditor.filters.customizable.SlidersEnhance;
import com.caltefen.photoeditor_filters.R;

/**
 * Turns the hues by -180 to 180 degrees and scales the saturation by 0 to 2, one slider each;
 * both sliders in the middle change nothing.
 */
public class HueSaturationEnhance extends SlidersEnhance {
	private static final int TOOL_ID = 600003;
	private static final String FILTER_NAME = "huesaturation";
	private static final int HUE_MAX = 360;
	private static final int HUE_NEUTRAL = 180;
	private static final int SATURATION_MAX = 200;
	private static final int SATURATION_NEUTRAL = 100;
	/**
	 * Indexes for getValue, matching the order of the seek bar ids and of the max and neutral
	 * arrays.
	 */
	private static final int HUE = 0;
	private static final int SATURATION = 1;

	public HueSaturationEnhance(Context context) {
		super(context, TOOL_ID, FILTER_NAME, R.drawable.photoeditor_huesaturation_enhance,
				R.layout.photoeditor_huesaturation_enhance_view,
				new int[] { R.id.phedt_hue_seek, R.id.phedt_saturation_seek },
				new int[] { HUE_MAX, SATURATION_MAX }, new int[] { HUE_NEUTRAL, SATURATION_NEUTRAL });
	}

	@Override
	public Bitmap drawOn(Bitmap picture) {
		ColorMatrix matrix = new ColorMatrix();
		// The saturation slider maps to 0, which gives grey, up to 2 at 200; at 100 it is 1.
		matrix.setSaturation(getValue(SATURATION) / (float) SATURATION_NEUTRAL);
		// the hue turn about the grey axis, with the luminance weights of sRGB
		double angle = Math.toRadians(getValue(HUE) - HUE_NEUTRAL);
		// Slider 180 gives angle 0, so c = 1 and s = 0. Slider 270 gives 90 degrees, so c is about
		// 0 and s is 1.
		float c = (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		// For any angle each row's coefficients sum to 1, so grey pixels keep their value. At c =
		// 1 and s = 0 the rows reduce to the identity, for example 0.213 + 0.787, then 0.715 -
		// 0.715, then 0.072 - 0.072 on the first row.
		matrix.postConcat(new ColorMatrix(new float[] {
				0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
				0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
				0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
				0, 0, 0, 1, 0 }));
		return PictureFiltersCollection.drawThrough(picture, matrix);
	}
}
