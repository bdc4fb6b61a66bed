/*
 * Shows the main toolbar. Its layout comes from the activity's IMainToolbarFactory, with this
 * fragment as the click listener. Each ImageView click is routed by its integer tag to one of the
 * toolbar manager's show methods. Tearing down the view also hides the image processor's gallery
 * when a processor exists.
 */
package com.caltefen.photoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MaintToolbarFragment extends Fragment implements View.OnClickListener {
	
	private PhotoEditorActivity m_parentActivity;
	private PhotoEditorActivity.IToolbarsManager m_toolbarsMng;
	private IMainToolbarFactory m_mtbFactory;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_parentActivity = (PhotoEditorActivity) activity;
		m_toolbarsMng = m_parentActivity.toolbarsManager;
		m_mtbFactory = m_parentActivity.mainTbFactory;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads the factory from the activity again rather than reusing the one cached in
		// onAttach, so the view uses whatever the activity holds when it is built.
		m_mtbFactory = m_parentActivity.mainTbFactory;
		return m_mtbFactory.getMainToolBarLayout(inflater, container, this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on views other than ImageView are ignored.
		if (v instanceof ImageView) {
			// the button tag holds the toolbar id set by the main toolbar factory
			int id = (Integer) v.getTag();

			// Tags with no case here, such as 1005 or 1009, open nothing.
			switch (id) {
			case 1001:
				m_toolbarsMng.showRotationToolbar();
				break;
			case 1002:
				m_toolbarsMng.showCropToolbar();
				break;
			case 1003:
				m_toolbarsMng.showFiltersToolbar();
				break;
			case 1004:
				m_toolbarsMng.showFramesToolbar();
				break;
			case 1006:
				m_toolbarsMng.showEnhancesToolbar();
				break;
			case 1007:
				m_toolbarsMng.showNotesToolbar();
				break;
			case 1008:
				m_toolbarsMng.showMultiStickersToolbar();
				break;
			case 1010:
				m_toolbarsMng.showCollagesFragment();
				break;
			case 1011:
				m_toolbarsMng.showGridsFragment();
				break;
			}
		}
	}
	
	@Override
	public void onDestroyView(){
		Log.d("DEBUG", "onDestroyMaintToolbar");
		if(m_parentActivity.imageProcessor != null){
			Log.d("DEBUG", "onDestroyMaintToolbar 1");
			m_parentActivity.imageProcessor.hideGallery();
		}
		super.onDestroyView();		
	}
}
