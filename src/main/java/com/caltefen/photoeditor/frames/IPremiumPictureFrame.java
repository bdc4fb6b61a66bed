package com.caltefen.photoeditor.frames;

/**
 * A frame that is applied only once the premium frames have been bought.
 */
public interface IPremiumPictureFrame extends IPicturesFrame {

	public boolean hasBeenBought();
}
