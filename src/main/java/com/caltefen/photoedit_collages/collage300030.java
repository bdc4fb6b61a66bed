/*
 * Describes one collage for the collection. The constructor passes BaseCollage a fixed id, a name,
 * a raw resource and a button drawable, and inherits everything else.
 */
package com.caltefen.photoedit_collages;

import android.content.Context;

import com.caltefen.photoeditor.collage.BaseCollage;
import com.caltefen.photoeditor.collage.ICollageDescription;
import com.caltefen.photoeditor_filters.R;

public class collage300030 extends BaseCollage implements ICollageDescription {

	private static final int COLLAGE_ID = 300030;
	private static final String COLLAGE_NAME = "collage300030";
	/**
	 * Both resource ids are resolved from the generated R class when the code is compiled.
	 */
	private static final int JSON_RES_ID = R.raw.collage300030;
	private static final int BUTTON_IMAGE_ID = R.drawable.photoeditor_collage300030_btn;
	
	public collage300030(Context context) {
		super(context, COLLAGE_ID, COLLAGE_NAME, JSON_RES_ID, BUTTON_IMAGE_ID);
	}

}
