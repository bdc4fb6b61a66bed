/*
 * Defines one downloadable frame whose only specifics are a fixed tool id and a button drawable
 * taken from the app resources.
 */
package com.caltefen.photoedit_frames;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.caltefen.photoeditor.frames.DownloadablePicturesFrame;
import com.caltefen.photoeditor_filters.R;

public class Downloadableframe100032 extends DownloadablePicturesFrame {
	private static final int FRAME_ID = 100032;		
	
	public Downloadableframe100032(Context context) {
		super(context);
	}
	
	@Override
	public Drawable getButtonImage() {
		// Resolved through the context stored by the base class each time the button image is
		// requested.
		return m_context.getResources().getDrawable(R.drawable.photoeditor_frame100032_btn);
	}

	@Override
	public int getToolID() {
		return FRAME_ID;
	}

}
