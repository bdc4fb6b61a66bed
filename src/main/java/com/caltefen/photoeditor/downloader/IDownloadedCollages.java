/*
 * Declares downloaded collage descriptions, counted and fetched by index.
 */
package com.caltefen.photoeditor.downloader;

import com.caltefen.photoeditor.collage.ICollageDescription;

public interface IDownloadedCollages {

	public int getResourcesCount();

	public ICollageDescription getCollageDescrByNum(int num);
}
