/*
 * Declares one sticker by handing its fixed id, name and two drawables, the full image and the
 * toolbar button, to the shared BaseSticker constructor.
 */
package com.caltefen.photoedit_multistickers;

import android.content.Context;

import com.caltefen.photoeditor.multistickers.BaseSticker;
import com.caltefen.photoeditor.multistickers.ISticker;
import com.caltefen.photoeditor_filters.R;

public class sticker400111 extends BaseSticker implements ISticker
{
	/**
	 * The id repeats the number used in the class name and in both drawable names.
	 */
	private static final int FILTER_ID = 400111;
	private static final String FILTER_NAME = "sticker400111";
	private static final int FULL_IMAGE_ID = R.drawable.sticker400111_full;
	
	private static final int BTN_IMAGE_ID = R.drawable.photoeditor_sticker400111_btn;

	
	public sticker400111(Context m_context) 
	{
		super(m_context, FILTER_ID, FILTER_NAME, FULL_IMAGE_ID, BTN_IMAGE_ID);
	}
}
