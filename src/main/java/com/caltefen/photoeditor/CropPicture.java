package com.caltefen.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.caltefen.photoeditor.renderer.PictureRenderer;

/**
 * The crop rectangle: the largest one of the chosen shape, centred on the picture, is shown over
 * it until cropPicture() cuts the picture to it.
 */
public class CropPicture {

	private final PictureRenderer m_renderer;

	public CropPicture(PictureRenderer renderer) {
		m_renderer = renderer;
	}

	/** Shows the rectangle of the given width to height ratio. */
	public void setShape(int ratioWidth, int ratioHeight) {
		Bitmap picture = m_renderer.getPicture();
		int w = picture.getWidth(), h = picture.getHeight();
		int cw = w, ch = w * ratioHeight / ratioWidth;
		if (ch > h) {
			ch = h;
			cw = h * ratioWidth / ratioHeight;
		}
		m_renderer.showCropRect(new Rect((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch));
	}

	/** Cuts the picture to the shown rectangle and records the step; without one, nothing. */
	public void cropPicture() {
		Rect r = m_renderer.getCropRect();
		if (r == null)
			return;
		m_renderer.showCropRect(null);
		m_renderer.commit(Bitmap.createBitmap(m_renderer.getPicture(), r.left, r.top, r.width(), r.height()));
	}
}
