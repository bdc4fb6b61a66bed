/*
 * Drives the photo editor's title bar: undo and redo buttons that step the parent activity's
 * operation history, a done button that saves the picture and later finishes the activity with a
 * caption, and an extended panel for choosing whether to share to Facebook. The first done click,
 * with the panel hidden, starts a save; when the activity reports it through onSavedGL the panel
 * appears, and a second done click calls finish(), going through request() first when friends
 * sharing is on and the permission flag is unset. The static isExtendedEnabled and s_sharingMode
 * carry panel and sharing state across back presses, resumes and callbacks.
 */
package com.caltefen.photoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltefen.sharlibs.DirectLinkCreator2;
import com.caltefen.sharlibs.ShareDialog;
import com.caltefen.sharlibs.UIInteractionHandler;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TitleFragment extends Fragment implements View.OnClickListener,
								PhotoEditorActivity.OnBackPressed, ShareDialog.ShareDialogListener,
								PhotoEditorActivity.OnSavedGL
								{
	/**
	 * Tag under which the share dialog is added and looked up, so an earlier instance can be
	 * removed before a new one is shown.
	 */
	private static final String DIALOG = "dialog";

	private PhotoEditorActivity m_parentActivity;
	private ShareDialog m_shareFragDiag;

	private Dialog m_dialog;
	private EditText m_caption;
	private Button m_doneBtn;
	private ImageButton m_fbSwitcher,m_androidShareBtn;

	private static String DONE;
	private static String SAVE;
	private static String SAVE_SHARE;
	private TextView m_tagTv, m_shareTv;
	private static String SAVE_AND_SHARE_TEXT;
	private static String SAVE_WO_SHARE_TEXT;
	
	private View m_view;
	public RelativeLayout m_viewExtended;
	/**
	 * Sharing modes held in s_sharingMode; finish() posts handler code 711 for FRIENDS_ALL and 710
	 * for any other mode.
	 */
	static final int SHARING_MODE_SELECTED_NOT_SHARING = 0;
	static final int SHARING_MODE_SELECTED_FRIENDS_ALL = 1;
	static final int SHARING_MODE_SELECTED_FRIENDS_PLUS = 2;
	public static int s_sharingMode = SHARING_MODE_SELECTED_NOT_SHARING;

	public ImageView undoBtn;
	public ImageView redoBtn;

	/**
	 * Request code of the publish permission request; its result reaches the session through
	 * onActivityResult.
	 */
	public static final int REAUTH_ACTIVITY_CODE = 12401;
	private static final List<String> PERMISSIONS = Arrays.asList("publish_stream");
	/**
	 * Key in the "default_pref" preferences recording that publish permission was granted, so
	 * later done clicks skip request().
	 */
	public static String PERM_PUB_ACT_REC = "pub_act_rec";  

	public static int saveok = 0;
	/**
	 * Set true when a back press hides the open panel so onResume reopens it; onAttach and
	 * onSavedGL reset it to false.
	 */
	public static boolean isExtendedEnabled= false;	

	DirectLinkCreator2 dl=null;
	/**
	 * Decides what the next switcher click does: true turns sharing on. Flipped on each switcher
	 * click and reset to true by setExtendedView(true).
	 */
	private boolean isFBActive=true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a PhotoEditorActivity; this fragment registers itself for back presses
		// and for the save-completed callback.
		m_parentActivity = (PhotoEditorActivity) activity;
		m_parentActivity.setOnBackPressed(this);
		m_parentActivity.setOnSavedGL(this);
		
		isExtendedEnabled = false;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_view = inflater.inflate(
				R.layout.photoeditor_title_fragment, container, false);

		m_viewExtended = (RelativeLayout) m_view
				.findViewById(R.id.phedt_title_lo_ext_main);

		m_doneBtn = (Button) m_view.findViewById(R.id.phedt_done_btn);
		m_caption = (EditText) m_view.findViewById(R.id.phedit_photo_caption);
		m_fbSwitcher = (ImageButton) m_view
				.findViewById(R.id.phedit_fb_switcher);
		
		m_androidShareBtn=(ImageButton) m_view.findViewById(R.id.phedit_public);

		undoBtn = (ImageView) m_view.findViewById(R.id.phedit_undo_btn);
		redoBtn = (ImageView) m_view.findViewById(R.id.phedit_redo_btn);

		m_tagTv = (TextView) m_view.findViewById(R.id.textView2);
		m_shareTv = (TextView) m_view.findViewById(R.id.textView3);

		SAVE_SHARE = getString(R.string.toolbar_title_saveshare_btn_txt);
		DONE = getString(R.string.toolbar_title_done_btn_txt);
		SAVE = getString(R.string.toolbar_title_save_btn_txt);
		SAVE_AND_SHARE_TEXT = getString(R.string.toolbar_title_save_and_share_text);
		SAVE_WO_SHARE_TEXT = getString(R.string.toolbar_title_save_wo_share_text);

		if (!m_parentActivity.isAdv())
			m_tagTv.setVisibility(View.INVISIBLE);

		m_androidShareBtn.setOnClickListener(this);
		m_doneBtn.setOnClickListener(this);
		m_doneBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(
				R.drawable.photoeditor_done_btn_corners));
		m_doneBtn.setText(DONE);

		undoBtn.setOnClickListener(this);
		redoBtn.setOnClickListener(this);

		m_fbSwitcher.setOnClickListener(this);
		// Selected here means not sharing: setExtendedEnabled selects the switcher when sharing is
		// inactive.
		m_fbSwitcher.setSelected(true);

		// Arguments from newInstance can only enable the buttons, never disable them.
		Bundle args = getArguments();
		if(args != null) {
			boolean undo = args.getBoolean("undo", false);
			if (undo)
				undoBtn.setEnabled(true);
			boolean redo = args.getBoolean("redo", false);
			if (redo)
				redoBtn.setEnabled(true);
		}
		
		// The first touch on a caption still showing the placeholder text clears it and switches
		// to the active colour; returning false lets the EditText still take focus and place the
		// cursor.
		m_caption.setOnTouchListener(new View.OnTouchListener() {  

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String captionStr = m_caption.getText().toString().trim();
				if (captionStr.equals(
						getResources().getString(R.string.caption))) {
					m_caption.setTextColor(
							getResources().getColor(R.color.caption_active));
					m_caption.setText("");
				}
				return false;
			}

		});
		Log.d("DEBUG", "saving enabled");
		saveok=1;
		// The view starts in save-only mode with the caption hidden.
		m_caption.setVisibility(View.GONE);
		m_shareTv.setText(SAVE_WO_SHARE_TEXT);
		
		return m_view;
	}
	
	@Override
	public boolean onPressedToHide() {
		// Returns true only when the panel was visible and has just been hidden, which tells the
		// activity the back press was consumed.
		boolean res = false;
		
		Log.d("DEBUG", "saving disabled");
		saveok=0;
		
		if (m_viewExtended != null) {
			if (m_viewExtended.getVisibility() == View.VISIBLE) {
				
				m_doneBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.photoed_pressed));
				m_doneBtn.setText(DONE);
				undoBtn.setVisibility(View.VISIBLE);
				redoBtn.setVisibility(View.VISIBLE);
				m_viewExtended.setVisibility(View.GONE);
				if (m_parentActivity != null)
					m_parentActivity.setPopupVisibility(true);

				res = true;
				// Remembers that the panel was closed by back so onResume shows it again.
				isExtendedEnabled = true;
			}
		}		
		
		return res;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Undo stays enabled while the renderer is still processing a frame or filter, even with
		// no previous operation in the history.
		if (!m_parentActivity.operHistory
				.isPrevOperation()
				&& !m_parentActivity.pictureRenderer
						.isFrameProessing()
				&& !m_parentActivity.pictureRenderer
						.isFilterProcessing())
			undoBtn.setEnabled(false);
		else
			undoBtn.setEnabled(true);
		if (m_parentActivity.operHistory.isNexOperation())
			redoBtn.setEnabled(true);
		else
			redoBtn.setEnabled(false);
		
		if(isExtendedEnabled){
			setExtendedView(true);
		}
	}

	/**
	 * Showing the panel also resets it to save-only mode and isFBActive to true, so the next
	 * switcher click turns sharing on; nothing happens before the view exists.
	 */
	public void setExtendedView(boolean visible) {
		if (m_viewExtended!=null) {
		m_viewExtended.setVisibility(visible ? View.VISIBLE : View.GONE);
			if(visible) {
				isFBActive=true;
				m_doneBtn.setText(SAVE);
				m_caption.setVisibility(View.GONE);
				if (m_parentActivity.isAdv())
					m_tagTv.setVisibility(View.INVISIBLE);

				m_shareTv.setText(SAVE_WO_SHARE_TEXT);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// A modal, non-cancelable progress dialog covers the synchronous handling of each click
		// and is dismissed before the share button's work.
		final ProgressDialog progress = new ProgressDialog(getActivity());
		progress.setIndeterminate(true);
		progress.setCancelable(false);
		progress.show();
		// After undo the button disables itself once no previous operation remains; redo always
		// becomes available.
		if (v == undoBtn) {
			m_parentActivity.operHistory.undoOperation();
			if (!m_parentActivity.operHistory.isPrevOperation())
				v.setEnabled(false);
			redoBtn.setEnabled(true);
		}
		if (v == redoBtn) {
			m_parentActivity.operHistory.redoOperation();
			if (!m_parentActivity.operHistory.isNexOperation())
				v.setEnabled(false);
			undoBtn.setEnabled(true);
		}
		if (v == m_doneBtn) {
			m_doneBtn.setText(SAVE);

			// Visible panel means the save already happened: only FRIENDS_ALL without the stored
			// permission flag goes through request(); FRIENDS_PLUS and not sharing finish
			// directly.
			if (m_viewExtended.getVisibility() == View.VISIBLE) {
				if (s_sharingMode == SHARING_MODE_SELECTED_FRIENDS_ALL) {
					SharedPreferences sp = getActivity().getSharedPreferences("default_pref", Context.MODE_PRIVATE);
					boolean tryPerm = sp.getBoolean(PERM_PUB_ACT_REC, false);
					if(!tryPerm) {
						request();
					}else{
						finish();
					}

				}else{
					finish();
				}
			} else{
				// Panel hidden: start the save and post handler code 999; the panel appears later
				// through onSavedGL.
				m_parentActivity.pictureManager.savePicture(false);
				new Thread(new UIInteractionHandler(getActivity(), 999)).start();
			}
		}
		if (v == m_fbSwitcher) {
			// Uses the value before it is flipped. Example: first click with isFBActive true gives
			// an active panel, mode FRIENDS_ALL and SAVE_SHARE text; the second click returns to
			// not sharing and SAVE.
			setExtendedEnabled(isFBActive);
			if (isFBActive) {
				s_sharingMode = SHARING_MODE_SELECTED_FRIENDS_ALL;
				m_doneBtn.setText(SAVE_SHARE);
				m_caption.setVisibility(View.VISIBLE);
				if (m_parentActivity.isAdv())
					m_tagTv.setVisibility(View.VISIBLE);

				m_shareTv.setText(SAVE_AND_SHARE_TEXT);
			} else{
				s_sharingMode = SHARING_MODE_SELECTED_NOT_SHARING;
				m_doneBtn.setText(SAVE);
				m_caption.setVisibility(View.GONE);

				if (m_parentActivity.isAdv()) 
					m_tagTv.setVisibility(View.INVISIBLE);

				m_shareTv.setText(SAVE_WO_SHARE_TEXT);
			}
			isFBActive=!isFBActive;
		}
		
		
		
		progress.dismiss();
		
		// Builds a DirectLinkCreator2 for the activity's result file after the progress dialog is
		// gone; the instance is not kept.
		if(v == m_androidShareBtn){
			new DirectLinkCreator2(getActivity(), false, m_parentActivity.getResultFilePath());
		}
	}

	@Override
	public void onSavedGL() {
		// Acts only while the panel is hidden, so a repeated callback changes nothing; editing
		// controls and the activity popup are hidden while the panel is shown.
		if (m_viewExtended.getVisibility() == View.GONE) {
			m_viewExtended.setVisibility(View.VISIBLE);
			m_doneBtn.setText(SAVE);
			m_parentActivity.setPopupVisibility(false);
			undoBtn.setVisibility(View.GONE);
			redoBtn.setVisibility(View.GONE);

			isExtendedEnabled = false;
		}
	}

	@SuppressLint("NewApi")
	private void setExtendedEnabled(boolean isActive) {
		
		m_caption.setEnabled(isActive);
		m_viewExtended
				.setBackgroundColor(getResources().getColor(isActive ? R.color.gray_background: R.color.gray_background_off));

		m_doneBtn.setText(SAVE_SHARE);
		
		if(android.os.Build.VERSION.SDK_INT >= 11){
			m_caption.setAlpha(isActive ? 1f : 0.3f);
		}
			m_fbSwitcher.setSelected(!isActive);

	}
	
	@Override
	public void onShareDialogComplete(int moreShareMode) {
		if (moreShareMode != SHARING_MODE_SELECTED_NOT_SHARING) {
			s_sharingMode = moreShareMode;
			m_doneBtn.setText(SAVE_SHARE);
			m_fbSwitcher.setSelected(false);

			m_shareTv.setText(SAVE_AND_SHARE_TEXT);
			m_caption.setVisibility(View.VISIBLE);
			setExtendedEnabled(true);

		} else {
			m_fbSwitcher.setSelected(true);
			s_sharingMode = SHARING_MODE_SELECTED_NOT_SHARING;
			m_doneBtn.setText(SAVE);
			m_shareTv.setText(SAVE_WO_SHARE_TEXT);
			m_caption.setVisibility(View.GONE);
		}
	}


	/**
	 * Replaces any dialog tagged DIALOG in a single back-stack transaction, then shows a
	 * ShareDialog seeded with the current sharing mode that reports back through
	 * onShareDialogComplete.
	 */
	private class ShareClickListener implements View.OnClickListener {
		public void onClick(View v) {
			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager()
					.findFragmentByTag(DIALOG);
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			m_shareFragDiag = null;
			m_shareFragDiag = ShareDialog.newInstance(false, false,
					false, true,s_sharingMode);
				m_shareFragDiag
						.setShareDialogListener(TitleFragment.this);
			m_shareFragDiag.show(ft, DIALOG);
		}
	}

	/**
	 * Without an opened session the activity's loginMethod takes over; with publish permission
	 * already granted the flag is stored and finish() runs at once.
	 */
	public void request() {

		Session session = Session.getActiveSession();
		if (session == null
				|| (session.getState() != SessionState.OPENED && session
						.getState() != SessionState.OPENED_TOKEN_UPDATED)) {
			((PhotoEditorActivity) getActivity()).loginMethod();
		} else {

			List<String> permissions = session.getPermissions();
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						this, PERMISSIONS);
				newPermissionsRequest.setRequestCode(REAUTH_ACTIVITY_CODE);

				SessionState sessionState = session.getState();
				if (sessionState == SessionState.OPENING) {
					return;
				} else if (sessionState == SessionState.OPENED	|| sessionState == SessionState.OPENED_TOKEN_UPDATED) {
					session.requestNewPublishPermissions(newPermissionsRequest);
					// One-shot callback: on the next session change it stores the flag and
					// finishes if the permission is now present, and removes itself either way.
					session.addCallback(new Session.StatusCallback() {

						@Override
						public void call(Session session,
								SessionState state, Exception exception) {
							/**
							 * callback when session changed
							 */
							if (isSubsetOf(PERMISSIONS, session.getPermissions())) {
								SharedPreferences sp = getActivity().getSharedPreferences("default_pref", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putBoolean(PERM_PUB_ACT_REC, true);
								editor.commit();
								finish();
							}
							session.removeCallback(this);
						}
					});
				}
			}else{
				SharedPreferences sp = getActivity().getSharedPreferences("default_pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(PERM_PUB_ACT_REC, true);
				editor.commit();
				finish();
			}
		}
	}

	/**
	 * Linear check that every subset element is contained in superset; an empty subset gives true.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The undo and redo flags are read back in onCreateView.
	 */
	public static TitleFragment newInstance(boolean undoAct, boolean redoAct) {
		TitleFragment f = new TitleFragment();
		Bundle args = new Bundle();
		args.putBoolean("undo", undoAct);
		args.putBoolean("redo", redoAct);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Hands activity results, including REAUTH_ACTIVITY_CODE, to the active Facebook session
		// so the permission request can complete; skipped without a session or host activity.
		if (Session.getActiveSession() != null && getActivity() != null)
			Session.getActiveSession().onActivityResult(getActivity(),
					requestCode, resultCode, data);
		
	}

	public void onDestroy() {
		super.onDestroy();
		Log.d("DEBUG", "title onDestroy");
		
	};

	void finish(){
		if (s_sharingMode == SHARING_MODE_SELECTED_FRIENDS_ALL) {
			new Thread(new UIInteractionHandler(getActivity(), 711))
					.start();
			// Returns the caption text to the caller and closes the editor; both branches differ
			// only in the posted handler code.
			m_parentActivity.setActivityResult(m_caption.getText().toString());
			m_parentActivity.finish();
		} else {
			new Thread(new UIInteractionHandler(getActivity(), 710))
					.start();
			m_parentActivity.setActivityResult(m_caption.getText().toString());
			m_parentActivity.finish();
		}
	}

	public void onStop(){
		super.onStop();
		// Hides the panel without touching isExtendedEnabled, so onResume reopens it only after a
		// back press set that flag.
		setExtendedView(false);
		Log.d("DEBUG", "title onStop");
		
	}


}
