/*
 * Draws a sharp band over a blurred copy of the picture. setFocus stores the touch, tells the
 * listener the tool now changes the picture, and redraws. getFocusPath turns the touch's y and the
 * slider value into the band, and both drawFocus and drawOn use it, so a subclass changes the
 * shape by overriding it alone.
 */
package com.caltefen.photoedit_touch_enhance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.caltefen.photoeditor.filters.customizable.IPictureEnhance;
import com.caltefen.photoeditor.filters.customizable.SlidersEnhance;
import com.caltefen.photoeditor.filters.touchmanaged.IFocusableEnhance;
import com.caltefen.photoeditor_filters.R;

/**
 * Blurs the picture outside a level band across it; a touch places the band's middle, the
 * slider sets its height (0 to 100 % of the picture's). Until a touch it changes nothing.
 */
public class LineTiltShift extends SlidersEnhance implements IFocusableEnhance {
	private static final int TOOL_ID = 600004;
	private static final String FILTER_NAME = "linetiltshift";
	protected static final int MAX = 100;
	private static final int DEFAULT_SIZE = 25;
	/** The blur: the picture is halved this many times, then scaled back up. */
	private static final int BLUR_STEPS = 3;

	private IPictureEnhance.OnEnchanceChangedState m_listener;
	private boolean m_hasFocus = false;
	protected float m_focusX;
	protected float m_focusY;

	public LineTiltShift(Context context) {
		this(context, TOOL_ID, FILTER_NAME, R.drawable.photoeditor_linetilt_enhance);
	}

	/**
	 * Reuses the sharpen layout's seek bar as the one slider, ranging 0 to MAX and starting at
	 * DEFAULT_SIZE. Subclasses pass their own id, name and button image.
	 */
	protected LineTiltShift(Context context, int id, String name, int btnImageResId) {
		super(context, id, name, btnImageResId, R.layout.photoeditor_sharpen_enhance_view,
				new int[] { R.id.phedt_sharpness_seek }, new int[] { MAX }, new int[] { DEFAULT_SIZE });
	}

	@Override
	public void setOnEnchanceChangedStateListener(IPictureEnhance.OnEnchanceChangedState listener) {
		m_listener = listener;
	}

	@Override
	public void reInitialize() {
		// Clearing the focus makes drawOn return a plain copy and drawFocus draw nothing again.
		m_hasFocus = false;
		super.reInitialize();
		if (m_listener != null) {
			m_listener.OnChangedState(false);
		}
	}

	@Override
	public void setFocus(float x, float y) {
		m_focusX = x;
		m_focusY = y;
		m_hasFocus = true;
		if (m_listener != null) {
			m_listener.OnChangedState(true);
		}
		updatePicture();
	}

	/**
	 * The part left sharp, in a picture of the given size.
	 */
	protected Path getFocusPath(int width, int height) {
		// Half the band's height: a 1000 px high picture with the slider at 25 gives 1000 * 25 /
		// 200 = 125, a 250 px band.
		float half = height * getValue(0) / (2f * MAX);
		Path path = new Path();
		path.addRect(0, m_focusY - half, width, m_focusY + half, Path.Direction.CW);
		return path;
	}

	@Override
	public void drawFocus(Canvas preview) {
		if (!m_hasFocus) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(2, preview.getWidth() / 200));
		paint.setColor(Color.WHITE);
		preview.drawPath(getFocusPath(preview.getWidth(), preview.getHeight()), paint);
	}

	@Override
	public Bitmap drawOn(Bitmap picture) {
		int w = picture.getWidth();
		int h = picture.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		if (m_hasFocus) {
			Bitmap small = picture;
			// Each pass halves both sides, keeping at least 1 px. 1600 x 1200 becomes 200 x 150
			// after three, and drawing it back at full size below smears it.
			for (int i = 0; i < BLUR_STEPS; i++) {
				small = Bitmap.createScaledBitmap(small, Math.max(1, small.getWidth() / 2),
						Math.max(1, small.getHeight() / 2), true);
			}
			canvas.drawBitmap(small, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
			// The clip is set after the blurred picture is drawn, so the sharp original below
			// lands only inside the band. Without focus it covers the whole result.
			canvas.clipPath(getFocusPath(w, h));
		}
		canvas.drawBitmap(picture, 0, 0, null);
		return result;
	}
}
