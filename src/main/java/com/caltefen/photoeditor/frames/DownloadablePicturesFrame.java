package com.caltefen.photoeditor.frames;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.caltefen.photoeditor.R;

/**
 * A premium frame shipped with the app: its full image is the drawable frame<id>, stretched over
 * the whole picture. It counts as bought once the premium frames flag is written.
 */
public abstract class DownloadablePicturesFrame implements IPremiumPictureFrame {

	protected Context m_context;

	public DownloadablePicturesFrame(Context context) {
		m_context = context;
	}

	@Override
	public abstract Drawable getButtonImage();

	@Override
	public abstract int getToolID();

	@Override
	public boolean isPremium() {
		return true;
	}

	@Override
	public boolean hasBeenBought() {
		SharedPreferences pref = m_context.getSharedPreferences(
				m_context.getString(R.string.premium_frames_settings), Context.MODE_PRIVATE);
		return pref.getBoolean(m_context.getString(R.string.premium_frames_bought_key), false);
	}

	@Override
	public Bitmap drawOn(Bitmap picture) {
		Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
		int resId = m_context.getResources().getIdentifier("frame" + getToolID(), "drawable",
				m_context.getPackageName());
		Drawable frame = m_context.getResources().getDrawable(resId);
		frame.setBounds(0, 0, result.getWidth(), result.getHeight());
		frame.draw(new Canvas(result));
		return result;
	}
}
