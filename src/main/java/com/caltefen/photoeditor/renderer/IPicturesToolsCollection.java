package com.caltefen.photoeditor.renderer;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * A collection of tools, each with a button in its toolbar.
 */
public interface IPicturesToolsCollection {

	/**
	 * A tool as its toolbar button shows it.
	 */
	public interface IPicturesTool {
		public int getToolID();

		public Drawable getButtonImage();
	}

	/**
	 * A tool the renderer draws: filters, frames, stickers, enhances and notes.
	 */
	public interface IPictureDrawingTool extends IPicturesTool {
		/**
		 * Returns a new bitmap holding the picture with this tool drawn in; the given picture is
		 * left as it was.
		 */
		public Bitmap drawOn(Bitmap picture);
	}

	public int getToolCount();

	public IPictureDrawingTool getToolByNum(int num);
}
