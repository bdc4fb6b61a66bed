package com.caltefen.kernel.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltefen.kernel.R;

/**
 * The last page of the download dialogs: the download has ended.
 */
public class DlgMsgFragment extends Fragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.message_fragment, container, false);
	}
}
