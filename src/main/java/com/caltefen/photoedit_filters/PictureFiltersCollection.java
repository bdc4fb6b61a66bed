/*
 * Holds three fixed colour filters, each a ColorMatrixFilter. Each filter's drawOn calls the
 * static drawThrough, which draws the picture with a ColorMatrixColorFilter paint into a fresh
 * bitmap. getInstance keeps one shared collection, and the editor reaches filters by position
 * through getToolCount and getToolByNum.
 */
package com.caltefen.photoedit_filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.caltefen.photoeditor.filters.IPicturesFiltersCollection;
import com.caltefen.photoeditor_filters.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour filters: grayscale, sepia and invert, each a ColorMatrix over the whole picture.
 */
public class PictureFiltersCollection implements IPicturesFiltersCollection {

	/**
	 * IDs that getToolID reports, one per filter.
	 */
	private static final int GRAYSCALE_ID = 500001;
	private static final int SEPIA_ID = 500002;
	private static final int INVERT_ID = 500003;

	/**
	 * Shared by getInstance; reInit replaces it with a collection built on the new context.
	 */
	protected static IPicturesFiltersCollection instance = null;
	/**
	 * Filled only by the constructor, so tool number 0 is grayscale, 1 sepia and 2 invert.
	 */
	protected List<IPictureDrawingTool> m_filters = new ArrayList<IPictureDrawingTool>();

	/**
	 * Builds the shared collection on the first call or whenever reInit is true.
	 */
	public static IPicturesFiltersCollection getInstance(Context context, boolean reInit) {
		if (instance == null || reInit) {
			instance = new PictureFiltersCollection(context);
		}
		return instance;
	}

	protected PictureFiltersCollection(Context context) {
		ColorMatrix gray = new ColorMatrix();
		gray.setSaturation(0);
		m_filters.add(new ColorMatrixFilter(context, GRAYSCALE_ID, R.drawable.photoeditor_grayscale_filter_btn, gray));

		ColorMatrix sepia = new ColorMatrix();
		sepia.setSaturation(0);
		ColorMatrix tint = new ColorMatrix();
		// Tints after the grey step. A grey of 100 becomes 107, 74, 43; white clamps to 255 in
		// red, about 189 in green and about 110 in blue.
		tint.setScale(1.07f, 0.74f, 0.43f, 1f);
		sepia.postConcat(tint);
		m_filters.add(new ColorMatrixFilter(context, SEPIA_ID, R.drawable.photoeditor_sepia_filter_btn2, sepia));

		// Each channel v becomes 255 - v, for example 40 becomes 215; alpha is kept.
		ColorMatrix invert = new ColorMatrix(new float[] {
				-1, 0, 0, 0, 255,
				0, -1, 0, 0, 255,
				0, 0, -1, 0, 255,
				0, 0, 0, 1, 0 });
		m_filters.add(new ColorMatrixFilter(context, INVERT_ID, R.drawable.photoeditor_invert_filter_btn, invert));
	}

	@Override
	public int getToolCount() {
		return m_filters.size();
	}

	@Override
	public IPictureDrawingTool getToolByNum(int num) {
		// Out-of-range numbers give null instead of an exception.
		return (num < 0 || num >= m_filters.size()) ? null : m_filters.get(num);
	}

	/**
	 * The picture drawn through the colour matrix into a new bitmap of its size.
	 */
	public static Bitmap drawThrough(Bitmap picture, ColorMatrix matrix) {
		// Same size as the source, always ARGB_8888, whatever the source's config.
		Bitmap result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(result).drawBitmap(picture, 0, 0, paint);
		return result;
	}

	/**
	 * Pairs an ID and button drawable with one matrix; it keeps the context so the button image is
	 * loaded from resources on each getButtonImage call.
	 */
	private static class ColorMatrixFilter implements IPictureDrawingTool {
		private Context m_context;
		private int m_id;
		private int m_btnImageResId;
		private ColorMatrix m_matrix;

		ColorMatrixFilter(Context context, int id, int btnImageResId, ColorMatrix matrix) {
			m_context = context;
			m_id = id;
			m_btnImageResId = btnImageResId;
			m_matrix = matrix;
		}

		@Override
		public int getToolID() {
			return m_id;
		}

		@Override
		public Drawable getButtonImage() {
			return m_context.getResources().getDrawable(m_btnImageResId);
		}

		@Override
		public Bitmap drawOn(Bitmap picture) {
			return drawThrough(picture, m_matrix);
		}
	}
}
