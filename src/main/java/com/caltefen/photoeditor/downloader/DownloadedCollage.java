/*
 * Wraps one downloaded collage. The constructor reads its JSON description file into memory at
 * once. The ICollageDescription methods then return that text and a name built from the id, while
 * the button picture path goes to BaseDownloadedResource.
 */
package com.caltefen.photoeditor.downloader;

import android.content.Context;
import android.os.Handler;

import com.caltefen.photoeditor.collage.ICollageDescription;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

class DownloadedCollage extends BaseDownloadedResource implements
		ICollageDescription {
	private static final String COLLAGE_NAME_BASE = "collage_";
	private String m_collageName;
	private String m_data;

	public DownloadedCollage(Context context, int id, String btnPicFileName,
			String dataFileName) {
		super(context, id, btnPicFileName);
		m_collageName = COLLAGE_NAME_BASE + id;
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(dataFileName));
			String line;
			// Lines are joined without separators. An IOException keeps whatever text was read
			// before it.
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		m_data = text.toString();
	}

	@Override
	public String getCollageName() {
		return m_collageName;
	}

	@Override
	public void setDownloadingInformer(IDownloadingInformer informer) {
	}

	@Override
	public void setDownloadingInformer(Handler handler) {
	}

	/**
	 * Returns -1 instead of a resource id; the description text comes from getJsonString.
	 */
	@Override
	public int getJSONResId() {
		return -1;
	}

	@Override
	public String getJsonString() {
		return m_data;
	}

}
