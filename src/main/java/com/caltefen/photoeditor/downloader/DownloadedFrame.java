package com.caltefen.photoeditor.downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.caltefen.photoeditor.frames.IPicturesFrame;

/**
 * A frame downloaded into the frames folder: its image is drawn over the picture where its mask
 * is light (white: the frame, black: the picture).
 */
class DownloadedFrame extends BaseDownloadedResource implements IPicturesFrame {
	private String m_imageFile;
	private String m_maskFile;
	private boolean m_isScalable;

	public DownloadedFrame(Context context, int id, String imageFile, String maskFile,
			String buttonFile, boolean isScalable) {
		super(context, id, buttonFile);
		m_imageFile = imageFile;
		m_maskFile = maskFile;
		m_isScalable = isScalable;
	}

	@Override
	public boolean isPremium() {
		return false;
	}

	@Override
	public Bitmap drawOn(Bitmap picture) {
		Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap frame = BitmapFactory.decodeFile(m_imageFile);
		Bitmap mask = BitmapFactory.decodeFile(m_maskFile);
		if (frame == null || mask == null) {
			return result;
		}
		// the frame's colours with the mask's lightness as their opacity
		Bitmap layer = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(layer);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[] {
				0, 0, 0, 0, 0,
				0, 0, 0, 0, 0,
				0, 0, 0, 0, 0,
				0.299f, 0.587f, 0.114f, 0, 0 })));
		c.drawBitmap(mask, null, new Rect(0, 0, layer.getWidth(), layer.getHeight()), paint);
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(frame, 0, 0, paint);

		// a scalable frame is stretched to the picture; another keeps its proportions, covering
		// the picture from its centre
		float sx = (float) result.getWidth() / layer.getWidth();
		float sy = (float) result.getHeight() / layer.getHeight();
		Matrix m = new Matrix();
		if (m_isScalable) {
			m.setScale(sx, sy);
		} else {
			float s = Math.max(sx, sy);
			m.setScale(s, s);
			m.postTranslate((result.getWidth() - layer.getWidth() * s) / 2,
					(result.getHeight() - layer.getHeight() * s) / 2);
		}
		new Canvas(result).drawBitmap(layer, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}
}
