/*
 * Adjusts brightness and contrast with a single colour matrix. SlidersEnhance receives both seek
 * bar ids, with 200 and 100 for each. drawOn turns their two values into one scale and one offset
 * shared by red, green and blue, then draws through PictureFiltersCollection.drawThrough.
 */
package com.caltefen.photoedit_enhance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.caltefen.photoedit_filters.PictureFiltersCollection;
import com.caltefen.photoeditor.filters.customizable.SlidersEnhance;
import com.caltefen.photoeditor_filters.R;

/**
 * Brightness and contrast, one slider each; both sliders in the middle change nothing.
 */
public class BrightnessContrastEnhance extends SlidersEnhance {
	private static final int TOOL_ID = 600001;
	private static final String FILTER_NAME = "brightnesscontrast";
	private static final int MAX = 200;
	private static final int NEUTRAL = 100;
	/**
	 * Indexes for getValue, in the order of the seek bar ids handed to the constructor.
	 */
	private static final int BRIGHTNESS = 0;
	private static final int CONTRAST = 1;

	public BrightnessContrastEnhance(Context context) {
		super(context, TOOL_ID, FILTER_NAME, R.drawable.photoeditor_brightnesscontras_enhance,
				R.layout.photoeditor_contrast_filter_view,
				new int[] { R.id.phedt_brightness_seek, R.id.phedt_contrast_seek },
				new int[] { MAX, MAX }, new int[] { NEUTRAL, NEUTRAL });
	}

	/**
	 * Contrast scales each channel around the middle grey by 0 to 2; brightness adds -128 to 128.
	 */
	@Override
	public Bitmap drawOn(Bitmap picture) {
		float scale = getValue(CONTRAST) / (float) NEUTRAL;
		// The 128 * (1 - scale) term pins middle grey. At contrast 200 and neutral brightness,
		// scale is 2 and shift is -128, so 128 maps to 2 * 128 - 128 = 128. Brightness 150 then
		// adds 50 * 1.28 = 64.
		float shift = (getValue(BRIGHTNESS) - NEUTRAL) * 1.28f + 128f * (1f - scale);
		ColorMatrix matrix = new ColorMatrix(new float[] {
				scale, 0, 0, 0, shift,
				0, scale, 0, 0, shift,
				0, 0, scale, 0, shift,
				0, 0, 0, 1, 0 });
		return PictureFiltersCollection.drawThrough(picture, matrix);
	}
}
