/*
 * Describes grid collage 200004 for the collage list. Its ID, name, raw JSON layout resource and
 * button drawable are constants, handed once to the BaseCollage constructor.
 */
package com.caltefen.photoedit_grids;

import android.content.Context;

import com.caltefen.photoeditor.collage.BaseCollage;
import com.caltefen.photoeditor.collage.ICollageDescription;
import com.caltefen.photoeditor_filters.R;

// Collage  200004
public class grid200004 extends BaseCollage implements ICollageDescription {
	
	private static final int COLLAGE_ID 				= 200004;
	private static final String COLLAGE_NAME		= "grid200004";
	private static final int JSON_RES_ID 				 			= R.raw.grid200004;
	private static final int BUTTON_IMAGE_ID 		= R.drawable.photoeditor_grid200004_btn;
	
	public		grid200004( Context context )
	{
    	// GridsCollections.initCollages creates exactly one instance of this class, passing its
    	// own m_context.
    	super( context, COLLAGE_ID, COLLAGE_NAME , JSON_RES_ID , BUTTON_IMAGE_ID );
	}
	
}
