package com.caltefen.photoeditor.renderer;

import com.caltefen.photoeditor.filters.customizable.IPictureEnhance;
import com.caltefen.photoeditor.frames.IPicturesFrame;

/**
 * Shows the picture with the pending tool previewed on top, and draws that tool into the picture
 * when it is applied.
 */
public interface IPictureRenderer {

	/** A frame is previewed. */
	public boolean isFrameProessing();

	/** A filter, enhance, note, sticker or collage is previewed. */
	public boolean isFilterProcessing();

	/** Turns the previewed picture by the given degrees (a multiple of 90), added to the turn so far. */
	public void rotate(int degrees);

	/** Makes the previewed turn part of the picture. */
	public void applyRotation();

	public boolean isAppliedFilter();

	/** Draws the previewed tool into the picture and records the step. */
	public void addAppliedFilterToChain();

	/** Previews a filter or a sticker. */
	public void applyTool(IPicturesToolsCollection.IPictureDrawingTool tool);

	/** Previews an enhance; touch on the picture goes to it when it is focusable. */
	public void applyEnhance(IPictureEnhance enhance);

	/** Previews a frame; null removes the frame preview. */
	public void applyFrame(IPicturesFrame frame);

	public IPicturesFrame getCurrentFrame();

	/** Draws the previewed frame into the picture and records the step. */
	public void applyCurrentFrame();

	/** Drops every preview: the picture stays as it was. */
	public void discardFilter();
}
