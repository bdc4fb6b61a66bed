package com.caltefen.photoeditor;

import android.graphics.Bitmap;
import android.util.Log;

import com.caltefen.photoeditor.renderer.PictureRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the picture as a JPEG file and then tells the OnSavedGL listener.
 */
public class PictureManager {

	private final PictureRenderer m_renderer;
	private final String m_filePath;
	private PhotoEditorActivity.OnSavedGL m_onSaved;

	public PictureManager(PictureRenderer renderer, String filePath) {
		m_renderer = renderer;
		m_filePath = filePath;
	}

	public void setOnSavedGL(PhotoEditorActivity.OnSavedGL listener) {
		m_onSaved = listener;
	}

	/**
	 * Writes the picture, without any unapplied preview, to the result file. The flag is the
	 * caller's form: the title bar always passes false, and it changes nothing here.
	 */
	public void savePicture(boolean flag) {
		File file = new File(m_filePath);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				m_renderer.getPicture().compress(Bitmap.CompressFormat.JPEG, 95, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("PictureManager", "cannot save " + m_filePath, e);
			return;
		}
		if (m_onSaved != null)
			m_onSaved.onSavedGL();
	}
}
