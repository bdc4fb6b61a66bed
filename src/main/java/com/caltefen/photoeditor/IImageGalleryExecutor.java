package com.caltefen.photoeditor;

/**
 * Opens the image gallery for a collage area; the picked image comes back through the
 * activity's onActivityResult (request 5001).
 */
public interface IImageGalleryExecutor {

	public void openImageGallery();
}
