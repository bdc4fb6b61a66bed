package com.caltefen.photoeditor.filters.touchmanaged;

import android.graphics.Canvas;

import com.caltefen.photoeditor.filters.customizable.IPictureEnhance;

/**
 * An enhance that follows touch on the picture.
 */
public interface IFocusableEnhance extends IPictureEnhance {

	public void setOnEnchanceChangedStateListener(IPictureEnhance.OnEnchanceChangedState listener);

	/** A touch on the picture, in the picture's pixels. */
	public void setFocus(float x, float y);

	/** Draws the marks that show where touch acts on the preview only, never into the picture. */
	public void drawFocus(Canvas preview);
}
