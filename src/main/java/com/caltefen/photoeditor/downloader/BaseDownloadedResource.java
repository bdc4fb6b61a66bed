package com.caltefen.photoeditor.downloader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.caltefen.photoeditor.renderer.IPicturesToolsCollection;

/**
 * A downloaded frame or collage: its id and the button image file it was downloaded with.
 */
abstract class BaseDownloadedResource implements IPicturesToolsCollection.IPicturesTool {
	private Context m_context;
	private int m_id;
	private String m_btnPicFileName;

	public BaseDownloadedResource(Context context, int id, String btnPicFileName) {
		m_context = context;
		m_id = id;
		m_btnPicFileName = btnPicFileName;
	}

	@Override
	public int getToolID() {
		return m_id;
	}

	@Override
	public Drawable getButtonImage() {
		return new BitmapDrawable(m_context.getResources(), m_btnPicFileName);
	}
}
