/*
 * Registers picture frame 100072 as a downloadable frame tool. It supplies its own button drawable
 * and tool ID, and leaves all other frame behaviour to DownloadablePicturesFrame.
 */
package com.caltefen.photoedit_frames;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.caltefen.photoeditor.frames.DownloadablePicturesFrame;
import com.caltefen.photoeditor_filters.R;

// Downloadable frame 100072
public class Downloadableframe100072 extends DownloadablePicturesFrame {
	
	private static final int FRAME_ID = 100072;
	
	public Downloadableframe100072(Context context) {
		super(context);
	}
	
	@Override
	public Drawable getButtonImage() {
		// The drawable is looked up through m_context's resources each time a button image is
		// requested.
		return m_context.getResources().getDrawable( R.drawable.photoeditor_frame100072_btn );
	}

	@Override
	public	int	getToolID() {
		return	FRAME_ID;
	}

}
