/*
 * Builds the main editing toolbar. It inflates one layout, attaches the caller's single click
 * listener to nine image buttons, and gives each button a distinct Integer tag; because all the
 * buttons share one listener, the tag is what tells them apart. The factory also reports that the
 * preview gallery is not shown.
 */
package com.caltefen.photoedit_maintoolbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltefen.photoeditor.IMainToolbarFactory;
import com.caltefen.photoeditor_filters.R;

public class MainToolbarFactory implements IMainToolbarFactory{

	@Override
	public boolean showPreviewGallery() {
		return false;
	}

	@Override
	public View getMainToolBarLayout(LayoutInflater inflater,
			ViewGroup container,
			View.OnClickListener listener) {
		
		// With attachToRoot false the view comes back unattached, and container only supplies
		// layout parameters, so the caller must add the returned view itself.
		View v = inflater.inflate(R.layout.photoeditor_maintoolbar_fragment, container, false);
		
		// Each id must exist in this layout; otherwise findViewById returns null and the
		// setOnClickListener call throws NullPointerException.
		ImageView m_showRotationToolbar = (ImageView)v.findViewById(R.id.phedt_show_rotationtb_btn);
		m_showRotationToolbar.setOnClickListener(listener);
		// Tag values do not follow button order: rotation 1001, frames 1004, filters 1003, crop
		// 1002, enhance 1006, notes 1007, stickers 1008, collages 1010, grids 1011. Changing a
		// value changes what the listener receives.
		m_showRotationToolbar.setTag(Integer.valueOf(1001));
		
		ImageView m_showFramesToolbar = (ImageView)v.findViewById(R.id.phedt_show_framestb_btn);
		m_showFramesToolbar.setOnClickListener(listener);
		m_showFramesToolbar.setTag(Integer.valueOf(1004));
		
		ImageView m_showFilterToolbar = (ImageView)v.findViewById(R.id.phedt_show_filterstb_btn);
		m_showFilterToolbar.setOnClickListener(listener);
		m_showFilterToolbar.setTag(Integer.valueOf(1003));
		
		ImageView m_showCropFrame = (ImageView)v.findViewById(R.id.phedt_show_cropframe_btn);
		m_showCropFrame.setOnClickListener(listener);
		m_showCropFrame.setTag(Integer.valueOf(1002));
		
		ImageView m_showEnhancesToolbar = (ImageView)v.findViewById(R.id.phedt_show_enchance_btn);
		m_showEnhancesToolbar.setOnClickListener(listener);
		m_showEnhancesToolbar.setTag(Integer.valueOf(1006));
		
		ImageView m_showNotesToolbar = (ImageView)v.findViewById(R.id.phedt_show_notestb_btn);
		m_showNotesToolbar.setOnClickListener(listener);
		m_showNotesToolbar.setTag(Integer.valueOf(1007));
		
		ImageView m_showStickersToolbar = (ImageView)v.findViewById(R.id.phedt_show_stickerstb_btn);
		m_showStickersToolbar.setOnClickListener(listener);
		m_showStickersToolbar.setTag(Integer.valueOf(1008));
		
		ImageView m_showCollagesToolbar = (ImageView)v.findViewById(R.id.phedt_show_collagestb_btn);
		m_showCollagesToolbar.setOnClickListener(listener);
		m_showCollagesToolbar.setTag(Integer.valueOf(1010));
		
		ImageView m_showGridsToolbar = (ImageView)v.findViewById(R.id.phedt_show_gridstb_btn);
		m_showGridsToolbar.setOnClickListener(listener);
		m_showGridsToolbar.setTag(Integer.valueOf(1011));
		
		return v;
	}

}
