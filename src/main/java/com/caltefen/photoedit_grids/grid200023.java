/*
 * Defines collage 200023 by passing its numeric id, its name string, a raw JSON resource and a
 * button drawable to the BaseCollage constructor; the class adds no fields or methods beyond these
 * constants.
 */
package com.caltefen.photoedit_grids;

import android.content.Context;

import com.caltefen.photoeditor.collage.BaseCollage;
import com.caltefen.photoeditor.collage.ICollageDescription;
import com.caltefen.photoeditor_filters.R;

public class grid200023 extends BaseCollage implements ICollageDescription {

	private static final int COLLAGE_ID = 200023;
	private static final String COLLAGE_NAME = "grid200023";

	private static final int JSON_RES_ID = R.raw.grid200023;
	private static final int BUTTON_IMAGE_ID  = R.drawable.photoeditor_grid200023_btn;

	public grid200023(Context m_context) {
		super(m_context, COLLAGE_ID, COLLAGE_NAME, JSON_RES_ID, BUTTON_IMAGE_ID);
	}

}
