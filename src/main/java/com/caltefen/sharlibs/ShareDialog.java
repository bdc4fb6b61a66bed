package com.caltefen.sharlibs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.caltefen.kernel.R;

/**
 * Lets the user pick a sharing mode: not sharing (0), all friends (1) or friends of friends (2).
 * The pick goes to the listener and closes the dialog.
 */
public class ShareDialog extends DialogFragment {

	public interface ShareDialogListener {
		public void onShareDialogComplete(int moreShareMode);
	}

	private static final String MODE_KEY = "mode";
	private ShareDialogListener m_listener;

	/**
	 * The four flags are the caller's form; the dialog offers its three modes whatever they say.
	 */
	public static ShareDialog newInstance(boolean option1, boolean option2, boolean option3,
			boolean option4, int sharingMode) {
		ShareDialog dialog = new ShareDialog();
		Bundle args = new Bundle();
		args.putInt(MODE_KEY, sharingMode);
		dialog.setArguments(args);
		return dialog;
	}

	public void setShareDialogListener(ShareDialogListener listener) {
		m_listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] modes = { getString(R.string.sharing_mode_onlyme_str),
				getString(R.string.sharing_mode_all_friends),
				getString(R.string.sharing_mode_sel_friends) };
		return new AlertDialog.Builder(getActivity())
				.setSingleChoiceItems(modes, getArguments().getInt(MODE_KEY),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (m_listener != null)
									m_listener.onShareDialogComplete(which);
								dismiss();
							}
						})
				.create();
	}
}
