/*
 * Shows the preview title bar, whose preview image, when tapped, finishes the whole host activity.
 * The host must be a PhotoEditorActivity, since onAttach casts it to that type.
 */
package com.caltefen.photoeditor;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ToolbarPreviewTitleFragment extends Fragment {


	private static final String SELLER_TAG = "SELLER_DLG_TAG";
	private static final String SHOW_BTN_KEY = "showbtn";
	private static final String TB_ID_KEY = "tbID";
	private static final String BUTTON_STATE = "btnstate";
	
	public Button doneBtn;
	private TextView m_caption;
	
	private PhotoEditorActivity m_parentActivity;
	private Fragment m_currentToolbar;
	
	/**
	 * Returns a new fragment without an arguments bundle.
	 */
	public static ToolbarPreviewTitleFragment newInstance(int toolBarId, boolean showAplyBtn) {
		ToolbarPreviewTitleFragment tbTitel = new ToolbarPreviewTitleFragment();
	    
		return tbTitel;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_parentActivity = (PhotoEditorActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(
				R.layout.photoeditor_toolbar_preview_title_fragment, container,
				false);
		ImageView iv = (ImageView) v.findViewById(R.id.phedt_toolbar_preview_prev_item_iv);
		
		// Tapping the preview image closes the hosting activity, not just this fragment.
		View.OnClickListener oclBtnOk = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
			
		};
		iv.setOnClickListener(oclBtnOk);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
