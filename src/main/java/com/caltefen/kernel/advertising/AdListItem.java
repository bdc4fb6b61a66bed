/*
 * A Parcelable ad entry holding an image URL, a local image path, a target URL and an orientation
 * flag, so lists of entries can travel in Bundle arguments as AdListDialog does. writeToParcel and
 * the Parcel constructor must read and write the fields in the same order.
 */
package com.caltefen.kernel.advertising;

import android.os.Parcel;
import android.os.Parcelable;

public class AdListItem implements Parcelable{
	
	/**
	 * Values for the orientation field: portrait only, landscape only, or both.
	 */
	public final static int ONLY_PORTRAIT = 0;
	public final static int ONLY_LANDSCAPE = 1;
	public final static int ALL_ORIENTATION = 2;
	
	String imageUrl;
	String imagePath;
	String targetUrl;
	int orientation;
	
	public AdListItem(){}
	
	public AdListItem(String imageUrl, String imagePath, 
			          String targetUrl, int orientation) {
		this.imageUrl = imageUrl;
		this.targetUrl = targetUrl;
		this.imagePath = imagePath;
		this.orientation = orientation;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so zero is returned.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel outDest, int flags) {
		// The order here (imageUrl, imagePath, targetUrl, orientation) must match the private
		// Parcel constructor.
		outDest.writeString(imageUrl);
		outDest.writeString(imagePath);
		outDest.writeString(targetUrl);
		outDest.writeInt(orientation);
	}

	public final static Parcelable.Creator<AdListItem> CREATOR = new Parcelable.Creator<AdListItem>() {

		@Override
		public AdListItem createFromParcel(Parcel in) {
			return new AdListItem(in);
		}

		@Override
		public AdListItem[] newArray(int size) {
			return new AdListItem[size];
		}
	};

	/**
	 * Reads the fields back in writeToParcel's order; changing one side alone would mix up the
	 * values.
	 */
	private AdListItem (Parcel inSrc){
		imageUrl = inSrc.readString();
		imagePath = inSrc.readString();
		targetUrl = inSrc.readString();
		orientation = inSrc.readInt();
	}
	
}
