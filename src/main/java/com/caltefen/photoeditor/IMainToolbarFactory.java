package com.caltefen.photoeditor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the main toolbar: one button per tool, each tagged with its toolbar id and sent to the
 * given click listener.
 */
public interface IMainToolbarFactory {

	public boolean showPreviewGallery();

	public View getMainToolBarLayout(LayoutInflater inflater, ViewGroup container, View.OnClickListener listener);
}
