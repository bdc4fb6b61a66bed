/*
 * Sharpens by reading every pixel into an int array. Each colour channel of each pixel is pushed
 * away from the sum of its four neighbours by a slider-scaled amount. The results are written into
 * a new ARGB_8888 bitmap, and the source bitmap is only read.
 */
package com.caltefen.photoedit_enhance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.caltefen.photoeditor.filters.customizable.SlidersEnhance;
import com.caltefen.photoeditor_filters.R;

/**
 * Sharpens with a 3x3 kernel: each pixel gains its difference to its four neighbours, times the
 * slider's amount (0 to 2); the slider at 0 changes nothing.
 */
public class SharpenEnhance extends SlidersEnhance {
	private static final int TOOL_ID = 600002;
	private static final String FILTER_NAME = "sharpen";
	private static final int MAX = 100;
	private static final int NEUTRAL = 0;

	public SharpenEnhance(Context context) {
		super(context, TOOL_ID, FILTER_NAME, R.drawable.photoeditor_sharpen_enhance,
				R.layout.photoeditor_sharpen_enhance_view, new int[] { R.id.phedt_sharpness_seek },
				new int[] { MAX }, new int[] { NEUTRAL });
	}

	@Override
	public Bitmap drawOn(Bitmap picture) {
		int w = picture.getWidth();
		int h = picture.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		picture.getPixels(in, 0, w, 0, 0, w, h);
		// Slider 0..100 maps to 0..2, so 50 gives 1.
		float amount = 2f * getValue(0) / MAX;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = in[y * w + x];
				// Neighbours past the border repeat the edge pixel, so the first row uses itself
				// as its upper neighbour and no index leaves the array.
				int up = in[Math.max(y - 1, 0) * w + x];
				int down = in[Math.min(y + 1, h - 1) * w + x];
				int left = in[y * w + Math.max(x - 1, 0)];
				int right = in[y * w + Math.min(x + 1, w - 1)];
				// Alpha is copied unchanged; red, green and blue are sharpened separately.
				out[y * w + x] = Color.argb(Color.alpha(p),
						sharpen(Color.red(p), Color.red(up), Color.red(down), Color.red(left), Color.red(right), amount),
						sharpen(Color.green(p), Color.green(up), Color.green(down), Color.green(left), Color.green(right), amount),
						sharpen(Color.blue(p), Color.blue(up), Color.blue(down), Color.blue(left), Color.blue(right), amount));
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		return result;
	}

	private static int sharpen(int p, int up, int down, int left, int right, float amount) {
		// With p = 100, four neighbours at 80 and amount 1, the result is 100 + (400 - 320) = 180.
		// With p = 200, neighbours at 100 and amount 2, it is 1000, which clamps to 255.
		int v = Math.round(p + amount * (4 * p - up - down - left - right));
		return Math.max(0, Math.min(255, v));
	}
}
