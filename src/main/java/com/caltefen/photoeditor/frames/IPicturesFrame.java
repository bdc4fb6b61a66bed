package com.caltefen.photoeditor.frames;

import com.caltefen.photoeditor.renderer.IPicturesToolsCollection;

/**
 * A frame drawn over the whole picture.
 */
public interface IPicturesFrame extends IPicturesToolsCollection.IPictureDrawingTool {

	/**
	 * Told of a download's progress: the step's name and its percent done.
	 */
	public interface IDownloadingInformer {
		public void infoChange(String stepName, int percent);
	}

	public boolean isPremium();
}
