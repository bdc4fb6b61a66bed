/*
 * Shows the title bar of the active editing toolbar: onResume picks the caption from the toolbar
 * ID in the arguments, and the apply button commits the current toolbar's change through the
 * parent activity. After committing it posts handler code 709 and returns to the main view.
 * onCreateView and onResume read getArguments() without a null check, so instances must come from
 * newInstance.
 */
package com.caltefen.photoeditor;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.caltefen.photoeditor.frames.IPicturesFrame;
import com.caltefen.photoeditor.frames.IPremiumPictureFrame;
import com.caltefen.sharlibs.UIInteractionHandler;

public class ToolbarTitleFragment extends Fragment {


	private static final String SELLER_TAG = "SELLER_DLG_TAG";
	private static final String SHOW_BTN_KEY = "showbtn";
	private static final String TB_ID_KEY = "tbID";
	private static final String BUTTON_STATE = "btnstate";
	
	public Button doneBtn;
	private TextView m_caption;
	
	private PhotoEditorActivity m_parentActivity;
	private Fragment m_currentToolbar;
	
	/**
	 * Stores the toolbar ID that picks the caption and whether the apply button starts visible.
	 */
	public static ToolbarTitleFragment newInstance(int toolBarId, boolean showAplyBtn) {
		ToolbarTitleFragment tbTitel = new ToolbarTitleFragment();
	    Bundle args = new Bundle();
	    args.putInt(TB_ID_KEY, toolBarId);
	    args.putBoolean(SHOW_BTN_KEY, showAplyBtn);
	    tbTitel.setArguments(args);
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
				R.layout.photoeditor_toolbar_title_fragment, container,
				false);

		m_caption = (TextView) v.findViewById(R.id.phedt_toolbar_title_txt);
		doneBtn = (Button)v.findViewById(R.id.phedt_apply_btn);
		
		// A saved visibility wins over the argument, defaulting to INVISIBLE; on first creation
		// the argument can only make the button visible.
		if(savedInstanceState != null)
			doneBtn.setVisibility(savedInstanceState.getInt(BUTTON_STATE, View.INVISIBLE));
		else{
			if(getArguments().getBoolean(SHOW_BTN_KEY, false))
				doneBtn.setVisibility(View.VISIBLE);
		}
		doneBtn.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// toolbar IDs as reported by the toolbars manager
				switch (m_parentActivity.toolbarsManager
						.getCurrentToolbarID()) {
					case 1001: {
						m_parentActivity.pictureRenderer
								.applyRotation();
						break;
					}
					case 1002: {
						m_parentActivity.cropPicture.cropPicture();
						break;
					}
					
					case 1003:
					case 1006:
					case 1007:
					case 1008:
					case 1009:
					case 1010:
					case 1011:
						if (m_parentActivity.pictureRenderer.isAppliedFilter())
							m_parentActivity.pictureRenderer.addAppliedFilterToChain();
						break;		
					case 1004: {
						IPicturesFrame frame = m_parentActivity.pictureRenderer
								.getCurrentFrame();
						if (frame == null) {
							break;
						}

						// A premium frame not yet bought opens the seller dialog and returns
						// early, so the user stays in the frames toolbar.
						if(frame.isPremium() && !((IPremiumPictureFrame)frame).hasBeenBought()){
							DialogFragment sellerDialog = new FramesSellerDialog();
							sellerDialog.show(m_parentActivity
									.getSupportFragmentManager(), SELLER_TAG);
							return;
						}

						m_parentActivity.pictureRenderer.applyCurrentFrame();
						break;
					}
				}
				
				// Posts handler code 709, then returns to the main view and calls
				// firstApplyConfirm, in that order.
				new Thread(new UIInteractionHandler(getActivity(), 709)).start();
						
				m_parentActivity.backToMain();
				m_parentActivity.firstApplyConfirm();
			}
			
		});
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		m_currentToolbar = m_parentActivity.toolbarsManager.getCurrentToolbar();
		// IDs without a case, such as 1008, leave the caption text unchanged.
		int tbID = getArguments().getInt(TB_ID_KEY);
		
		switch (tbID) {
			case 1001: {												
				m_caption.setText(R.string.photoeditor_rotation_caption);
				break;
			}
			case 1002: {
				m_caption.setText(R.string.photoeditor_crop_caption);
				break;
			}
			case 1003:
				m_caption.setText(R.string.photoeditor_filters_caption);
				break;
			case 1004: {
				m_caption.setText(R.string.photoeditor_frames_caption);
				break;
			}
			case 1006: {
				m_caption.setText(R.string.photoeditor_enhance_caption);
				break;
			}
			case 1007: {
				m_caption.setText(R.string.photoeditor_text_caption);
				break;
			}
			case 1009: {
				m_caption.setText(R.string.photoeditor_multistickers_caption);
				break;
			}
			case 1010: {
				m_caption.setText(R.string.photoeditor_collages_caption);
				break;
			}
			case 1011: {
				m_caption.setText(R.string.photoeditor_grids_caption);
				break;
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the button's visibility for restoration in onCreateView; the null check covers a
		// fragment whose view was never created.
		if(doneBtn != null)
			outState.putInt(BUTTON_STATE, doneBtn.getVisibility());
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
