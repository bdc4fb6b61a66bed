package com.caltefen.photoeditor.renderer;

/**
 * Told by a tool whose settings changed, so the picture is drawn again with the tool's preview.
 */
public interface IPictureUpdater {

	public void updatePicture();
}
