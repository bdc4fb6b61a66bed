/*
 * Holder for a downloaded ad list and the ad dialog width; the no-argument form leaves the list
 * null.
 */
package com.caltefen.kernel.advertising;

import java.util.List;

public class AdDescription {
	public List<AdListItem> adItems = null;
	public int 	adDialogWidth = 0;
	
	public AdDescription () {
		adItems = null;
		adDialogWidth = 0;
	}
	
	public AdDescription (List<AdListItem> adItems, int adDialogWidth) {
		this.adItems 		= adItems;
		this.adDialogWidth 	= adDialogWidth;
	}

}
