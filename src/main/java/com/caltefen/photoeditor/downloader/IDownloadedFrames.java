/*
 * Declares downloaded frames, counted and fetched by index.
 */
package com.caltefen.photoeditor.downloader;

import com.caltefen.photoeditor.frames.IPicturesFrame;

public interface IDownloadedFrames {

	public int getResourcesCount();

	public IPicturesFrame getFrameByNum(int num);
}
