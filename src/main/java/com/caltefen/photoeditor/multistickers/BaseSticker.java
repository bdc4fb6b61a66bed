/*
 * Keeps the sticker's id, name and two drawable resource ids exactly as given. Both images are
 * fetched from resources on every call, so nothing is cached between draws.
 */
package com.caltefen.photoeditor.multistickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker: its full image is drawn in the middle of the picture, a third of the picture's
 * width wide.
 */
public abstract class BaseSticker implements ISticker {

	protected Context m_context;
	private int m_id;
	private String m_name;
	private int m_fullImageResId;
	private int m_btnImageResId;

	public BaseSticker(Context context, int id, String name, int fullImageResId, int btnImageResId) {
		m_context = context;
		m_id = id;
		m_name = name;
		m_fullImageResId = fullImageResId;
		m_btnImageResId = btnImageResId;
	}

	@Override
	public int getToolID() {
		return m_id;
	}

	@Override
	public String getStickerName() {
		return m_name;
	}

	@Override
	public Drawable getButtonImage() {
		return m_context.getResources().getDrawable(m_btnImageResId);
	}

	@Override
	public Bitmap drawOn(Bitmap picture) {
		// A mutable ARGB_8888 copy is needed for the Canvas, and it leaves the caller's bitmap
		// untouched.
		Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
		Drawable sticker = m_context.getResources().getDrawable(m_fullImageResId);
		int width = result.getWidth() / 3;
		// Height keeps the image's aspect ratio, using integer division. A 900-wide picture gives
		// width 300, and a 200x100 image then gives height 300*100/200 = 150. Centring on a
		// 900x600 picture then puts it at left 300, top 225.
		int height = width * sticker.getIntrinsicHeight() / Math.max(1, sticker.getIntrinsicWidth());
		int left = (result.getWidth() - width) / 2;
		int top = (result.getHeight() - height) / 2;
		sticker.setBounds(left, top, left + width, top + height);
		sticker.draw(new Canvas(result));
		return result;
	}
}
