package com.caltefen.photoeditor.filters.customizable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.caltefen.photoeditor.renderer.IPictureUpdater;

/**
 * An enhance with a fixed id, name and button image; a change of its settings tells the updater.
 */
public abstract class BaseEnhance implements IPictureEnhance {

	protected Context m_context;
	private IPictureUpdater m_updater;
	private int m_id;
	private String m_name;
	private int m_btnImageResId;

	public BaseEnhance(Context context, int id, String name, int btnImageResId) {
		m_context = context;
		m_id = id;
		m_name = name;
		m_btnImageResId = btnImageResId;
	}

	@Override
	public void setUpdeter(IPictureUpdater updater) {
		m_updater = updater;
	}

	@Override
	public String getFilterName() {
		return m_name;
	}

	@Override
	public int getToolID() {
		return m_id;
	}

	@Override
	public Drawable getButtonImage() {
		return m_context.getResources().getDrawable(m_btnImageResId);
	}

	/** Tells the updater, once one is set, that the picture is to be drawn again. */
	protected void updatePicture() {
		if (m_updater != null) {
			m_updater.updatePicture();
		}
	}
}
