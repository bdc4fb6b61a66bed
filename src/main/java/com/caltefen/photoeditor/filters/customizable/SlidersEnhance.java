package com.caltefen.photoeditor.filters.customizable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

/**
 * An enhance set by the sliders of its toolbar layout. Each slider has its maximum and its
 * neutral value, where it starts and where reInitialize puts it back; each move draws the
 * picture again.
 */
public abstract class SlidersEnhance extends BaseEnhance implements SeekBar.OnSeekBarChangeListener {

	private int m_layoutResId;
	private int[] m_seekIds;
	private int[] m_max;
	private int[] m_neutral;
	private int[] m_values;
	private View m_toolbar;
	private SeekBar[] m_seeks;

	/** One slider for each id in seekIds, with the maximum and neutral value at the same place. */
	public SlidersEnhance(Context context, int id, String name, int btnImageResId, int layoutResId,
			int[] seekIds, int[] max, int[] neutral) {
		super(context, id, name, btnImageResId);
		m_layoutResId = layoutResId;
		m_seekIds = seekIds;
		m_max = max;
		m_neutral = neutral;
		m_values = neutral.clone();
		m_seeks = new SeekBar[seekIds.length];
	}

	/** The value of the slider at that place in seekIds. */
	protected int getValue(int slider) {
		return m_values[slider];
	}

	@Override
	public void reInitialize() {
		m_values = m_neutral.clone();
		if (m_toolbar != null) {
			for (int i = 0; i < m_seeks.length; i++) {
				m_seeks[i].setProgress(m_neutral[i]);
			}
		}
	}

	@Override
	public View getToolbar() {
		if (m_toolbar == null) {
			m_toolbar = LayoutInflater.from(m_context).inflate(m_layoutResId, null);
			for (int i = 0; i < m_seeks.length; i++) {
				m_seeks[i] = (SeekBar) m_toolbar.findViewById(m_seekIds[i]);
				m_seeks[i].setMax(m_max[i]);
				m_seeks[i].setProgress(m_values[i]);
				m_seeks[i].setOnSeekBarChangeListener(this);
			}
		}
		return m_toolbar;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		for (int i = 0; i < m_seeks.length; i++) {
			if (m_seeks[i] == seekBar) {
				m_values[i] = progress;
			}
		}
		updatePicture();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
