package com.caltefen.photoeditor;

import android.net.Uri;

/**
 * Takes the image picked in the gallery that an IImageGalleryExecutor opened.
 */
public interface IGalleryResultReceiver {

	public void onImagePicked(Uri image);
}
