/*
 * Shows a collage or grid toolbar inside PhotoEditorActivity. onAttach wraps the active collection
 * in a CollageEnhance and wires a gallery picker to it. onCreateView returns that enhance's
 * toolbar and ties the Done button to its state, and onResume hands the enhance to the renderer.
 * onStop and onDestroyView drop the applied filter and the frame hint; onAttach must run before
 * onCreateView, which uses m_collages.
 */
package com.caltefen.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltefen.photoeditor.collage.CollageEnhance;
import com.caltefen.photoeditor.filters.customizable.IPictureEnhance;
import com.caltefen.photoeditor.filters.touchmanaged.IFocusableEnhance;
import com.caltefen.photoeditor.renderer.IPictureRenderer;
import com.caltefen.photoeditor.renderer.IPictureUpdater;

public class GridsToolbarFragment extends Fragment {
	
	private PhotoEditorActivity m_parentActivity;
		
		
	private IFocusableEnhance m_collages;
	private IPictureRenderer m_picRenderer;
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		m_parentActivity = (PhotoEditorActivity) activity;

		// Toolbar id 1010, the one the main toolbar opens for collages, selects the collage
		// descriptions; any other id, such as 1011 for grids, selects the grid descriptions.
		CollageEnhance enh = new CollageEnhance(m_parentActivity, m_parentActivity.toolbarsManager.getCurrentToolbarID() == 1010 ? m_parentActivity.collagesCollection : m_parentActivity.gridsCollection, (IPictureUpdater) m_parentActivity.pictureRenderer);
		// The enhance's receiver is stored on the activity, and the picker below reports back to
		// the activity under GALLERY_REQUEST_CODE.
		m_parentActivity.gallaryResultResiver = enh.getGellaryResiver();
		enh.setGalleryExecutor(new IImageGalleryExecutor() {
			
			@Override
			public void openImageGallery() {			
				Intent galleryIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);      
				m_parentActivity.startActivityForResult(galleryIntent, PhotoEditorActivity.GALLERY_REQUEST_CODE);
			}
		});
		
		m_collages = enh;
		m_picRenderer = m_parentActivity.pictureRenderer;		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_collages.setOnEnchanceChangedStateListener(new IPictureEnhance.OnEnchanceChangedState() {
			
			@Override
			public void OnChangedState(boolean canBeApplyed) {
				// Done is visible only while the enhance says it can be applied; otherwise
				// INVISIBLE hides it but keeps its place in the layout.
				if(canBeApplyed)
				{
					ToolbarTitleFragment titleFragment  = (ToolbarTitleFragment) m_parentActivity.getSupportFragmentManager().findFragmentById(R.id.phedt_title_container);
	        		titleFragment.doneBtn.setVisibility(View.VISIBLE);
				}
				else
				{
					ToolbarTitleFragment titleFragment  = (ToolbarTitleFragment) m_parentActivity.getSupportFragmentManager().findFragmentById(R.id.phedt_title_container);
	        		titleFragment.doneBtn.setVisibility(View.INVISIBLE);	
				}
			}
		});
		return m_collages.getToolbar();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		m_picRenderer.applyEnhance(m_collages);
	}			
	
	@Override
	public void onStop(){
		// Drops a filter the renderer still has applied when the fragment stops, and skips
		// discardFilter when nothing is applied.
		if(m_parentActivity.pictureRenderer.isAppliedFilter())
			m_parentActivity.pictureRenderer.discardFilter();
		super.onStop();
	}
	
	@Override
	public void onDestroyView(){
		m_parentActivity.hideFrameHint();
	
		super.onDestroyView();
	}
	
}
