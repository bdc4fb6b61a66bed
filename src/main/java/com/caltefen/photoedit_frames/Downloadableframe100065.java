/*
 * Registers picture frame 100065 as a downloadable frame tool. It supplies its own button drawable
 * and tool ID, and leaves all other frame behaviour to DownloadablePicturesFrame.
 */
package com.caltefen.photoedit_frames;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.caltefen.photoeditor.frames.DownloadablePicturesFrame;
import com.caltefen.photoeditor_filters.R;

// Downloadable frame 100065
public class Downloadableframe100065 extends DownloadablePicturesFrame {
	
	private static final int FRAME_ID = 100065;
	
	public Downloadableframe100065(Context context) {
		super(context);
	}
	
	@Override
	public Drawable getButtonImage() {
		// The drawable is looked up through m_context's resources each time a button image is
		// requested.
		return m_context.getResources().getDrawable( R.drawable.photoeditor_frame100065_btn );
	}

	@Override
	public	int	getToolID() {
		return	FRAME_ID;
	}

}
