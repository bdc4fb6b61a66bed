package com.caltefen.photoeditor.frames;

public interface IPicturesFramesCollection {

	public int getToolCount();

	/** Null past the end. */
	public IPicturesFrame getFrameByNum(int num);

	/** Null for an unknown id. */
	public IPicturesFrame getFrameByID(int id);

	/** Reads the frames again, with the downloaded ones and the bought flag. */
	public void updateFrames();
}
