/*
 * Builds a strip of image buttons from the tool list that the fragment's argument selects, then
 * routes each tap to the renderer according to the tool's kind. onCreateView fills m_tools and
 * tags each button with its index in that list, so onClick finds its tool by that index. The list
 * must therefore stay unchanged between the two. Enhances show their settings view under the strip
 * through showEnhance, which keeps at most one such view at a time. Any other id leaves the strip
 * empty.
 */
package com.caltefen.photoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltefen.photoeditor.filters.IPicturesFiltersCollection;
import com.caltefen.photoeditor.filters.customizable.IPictureEnhance;
import com.caltefen.photoeditor.filters.customizable.IPictureEnhancesCollections;
import com.caltefen.photoeditor.frames.IPicturesFrame;
import com.caltefen.photoeditor.multistickers.IStickersCollection;
import com.caltefen.photoeditor.renderer.IPictureUpdater;
import com.caltefen.photoeditor.renderer.IPicturesToolsCollection.IPictureDrawingTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The toolbar of the tools chosen from a strip of buttons: filters (1003), frames (1004),
 * enhances (1006) and stickers (1009). A tap previews the tool through the renderer; an enhance
 * also shows its own view under the strip. Notes (1007) show the note's view alone.
 */
public class ToolsStripToolbarFragment extends Fragment implements View.OnClickListener {

	/**
	 * Argument key for the toolbar id, stored by newInstance and read back in onCreateView.
	 */
	private static final String TB_ID_KEY = "tbID";
	/**
	 * Name looked up in the enhances collection for the notes toolbar (1007).
	 */
	private static final String NOTE_NAME = "note";

	private PhotoEditorActivity m_parentActivity;
	private ViewGroup m_toolbarLayout;
	/**
	 * The enhance view now inside m_toolbarLayout, or null; showEnhance removes it before adding
	 * the next one.
	 */
	private View m_enhanceView;
	private List<IPictureDrawingTool> m_tools = new ArrayList<IPictureDrawingTool>();

	public static ToolsStripToolbarFragment newInstance(int toolBarId) {
		ToolsStripToolbarFragment toolbar = new ToolsStripToolbarFragment();
		Bundle args = new Bundle();
		args.putInt(TB_ID_KEY, toolBarId);
		toolbar.setArguments(args);
		return toolbar;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_parentActivity = (PhotoEditorActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.photoeditor_framestoolbar_fragment, container, false);
		m_toolbarLayout = (ViewGroup) v.findViewById(R.id.phedt_framestoolbar_lo);
		ViewGroup buttons = (ViewGroup) v.findViewById(R.id.phedt_frames_buttons_lo);
		IResourcesCollectionsFactory factory = m_parentActivity.m_resFactory;
		IPictureUpdater updater = (IPictureUpdater) m_parentActivity.pictureRenderer;
		// Cleared because onCreateView runs again whenever the view is recreated; otherwise old
		// tools would stay and the button indices would no longer match.
		m_tools.clear();
		switch (getArguments().getInt(TB_ID_KEY)) {
			case 1003: {
				IPicturesFiltersCollection filters = factory.getFilterCollection();
				for (int i = 0; i < filters.getToolCount(); i++)
					m_tools.add(filters.getToolByNum(i));
				break;
			}
			case 1004: {
				// read again: frames downloaded since the last visit come first
				m_parentActivity.framesCollection.updateFrames();
				for (int i = 0; i < m_parentActivity.framesCollection.getToolCount(); i++)
					m_tools.add(m_parentActivity.framesCollection.getFrameByNum(i));
				break;
			}
			case 1006: {
				IPictureEnhancesCollections enhances = factory.getEnhancesCollections(updater);
				for (int i = 0; i < enhances.getToolCount(); i++)
					m_tools.add(enhances.getFilterByNum(i));
				break;
			}
			// Notes add no buttons: m_tools stays empty, and only the note's view is shown.
			case 1007:
				showEnhance(factory.getEnhancesCollections(updater).getFilterByName(NOTE_NAME));
				break;
			case 1009: {
				IStickersCollection stickers = factory.getStickersCollection(updater);
				for (int i = 0; i < stickers.getToolCount(); i++)
					m_tools.add(stickers.getStickerByNum(i));
				break;
			}
		}
		for (int i = 0; i < m_tools.size(); i++) {
			ImageView button = new ImageView(getActivity());
			button.setImageDrawable(m_tools.get(i).getButtonImage());
			button.setPadding(4, 4, 4, 4);
			// The index into m_tools, which onClick reads back to find the tapped tool.
			button.setTag(i);
			button.setOnClickListener(this);
			buttons.addView(button);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		IPictureDrawingTool tool = m_tools.get((Integer) v.getTag());
		// Enhances are checked first, so a tool that is both an enhance and a frame is handled as
		// an enhance.
		if (tool instanceof IPictureEnhance)
			showEnhance((IPictureEnhance) tool);
		else if (tool instanceof IPicturesFrame)
			m_parentActivity.pictureRenderer.applyFrame((IPicturesFrame) tool);
		else
			m_parentActivity.pictureRenderer.applyTool(tool);
	}

	/** Puts the enhance's own view under the strip, in place of the one shown before. */
	private void showEnhance(IPictureEnhance enhance) {
		if (m_enhanceView != null)
			m_toolbarLayout.removeView(m_enhanceView);
		m_enhanceView = enhance.getToolbar();
		// A view can have only one parent, and an enhance may hand back the same view each time
		// (SlidersEnhance caches it), so it is detached from any earlier layout before being
		// added.
		if (m_enhanceView.getParent() != null)
			((ViewGroup) m_enhanceView.getParent()).removeView(m_enhanceView);
		m_toolbarLayout.addView(m_enhanceView);
		m_parentActivity.pictureRenderer.applyEnhance(enhance);
	}
}
