package com.caltefen.photoeditor.filters.customizable;

import android.view.View;

import com.caltefen.photoeditor.renderer.IPictureUpdater;
import com.caltefen.photoeditor.renderer.IPicturesToolsCollection;

/**
 * A tool with settings of its own: its toolbar view changes them, and each change tells the
 * updater, so the preview follows.
 */
public interface IPictureEnhance extends IPicturesToolsCollection.IPictureDrawingTool {

	public interface OnEnchanceChangedState {
		public void OnChangedState(boolean canBeApplyed);
	}

	public void setUpdeter(IPictureUpdater updater);

	public String getFilterName();

	/** Back to the neutral setting, where drawOn changes nothing. */
	public void reInitialize();

	/** The view that changes this enhance's settings. */
	public View getToolbar();
}
