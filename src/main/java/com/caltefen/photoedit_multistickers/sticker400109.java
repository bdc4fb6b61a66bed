/*
 * Declares one sticker whose ID, name and two drawables are fixed constants, so its instances
 * differ only in the context they are built with.
 */
package com.caltefen.photoedit_multistickers;

import android.content.Context;

import com.caltefen.photoeditor.multistickers.BaseSticker;
import com.caltefen.photoeditor.multistickers.ISticker;
import com.caltefen.photoeditor_filters.R;

/**
 * Sticker 400109 passes its ID, name, full-size drawable and button drawable unchanged to
 * BaseSticker.
 */
public class sticker400109 extends BaseSticker implements ISticker {

	private static final int FILTER_ID = 400109;
	private static final String FILTER_NAME = "sticker400109";
	private static final int FULL_IMAGE_ID = R.drawable.sticker400109_full;
	private static final int BTN_IMAGE_ID = R.drawable.photoeditor_sticker400109_btn;
	
	/**
	 * The context is only forwarded; BaseSticker's constructor decides what is done with it.
	 */
	public sticker400109(Context m_context) {
		super(m_context, FILTER_ID, FILTER_NAME, FULL_IMAGE_ID, BTN_IMAGE_ID);
	}

}
