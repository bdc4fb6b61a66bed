/*
 * A drawing tool that also carries a name for lookups.
 */
package com.caltefen.photoeditor.multistickers;

import com.caltefen.photoeditor.renderer.IPicturesToolsCollection;

public interface ISticker extends IPicturesToolsCollection.IPictureDrawingTool {

	public String getStickerName();
}
