/*
 * Ties each of three buttons to a width-to-height ratio kept in its tag, and hands that ratio to
 * the activity's CropPicture on click. One click handler serves all three buttons.
 */
package com.caltefen.photoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The crop toolbar (1002): each button shows the crop rectangle of its shape over the picture;
 * the title bar's apply cuts the picture to it.
 */
public class CropToolbarFragment extends Fragment implements View.OnClickListener {

	private PhotoEditorActivity m_parentActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a PhotoEditorActivity can host this fragment; any other activity makes this cast
		// throw.
		m_parentActivity = (PhotoEditorActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.photoeditor_croptoolbar_fragment, container, false);
		setShapeButton(v, R.id.phedt_square_framing_btn, 1, 1);
		setShapeButton(v, R.id.phedt_4x3_framing_btn, 4, 3);
		setShapeButton(v, R.id.phedt_3x4_framing_btn, 3, 4);
		return v;
	}

	private void setShapeButton(View toolbar, int id, int ratioWidth, int ratioHeight) {
		View btn = toolbar.findViewById(id);
		// onClick reads index 0 as the width and index 1 as the height, so 4, 3 yields a rectangle
		// wider than it is high.
		btn.setTag(new int[] { ratioWidth, ratioHeight });
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int[] ratio = (int[]) v.getTag();
		m_parentActivity.cropPicture.setShape(ratio[0], ratio[1]);
	}
}
