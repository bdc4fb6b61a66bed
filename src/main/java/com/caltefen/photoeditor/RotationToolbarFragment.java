package com.caltefen.photoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The rotation toolbar (1001): each button turns the previewed picture by a quarter; the title
 * bar's apply makes the turn part of the picture.
 */
public class RotationToolbarFragment extends Fragment implements View.OnClickListener {

	private PhotoEditorActivity m_parentActivity;
	private View m_leftBtn;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_parentActivity = (PhotoEditorActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.photoeditor_rotationtoolbar_fragment, container, false);
		m_leftBtn = v.findViewById(R.id.phedt_rotate_img_left_btn);
		m_leftBtn.setOnClickListener(this);
		v.findViewById(R.id.phedt_rotate_img_right_btn).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		m_parentActivity.pictureRenderer.rotate(v == m_leftBtn ? -90 : 90);
	}
}
