package com.caltefen.photoedit_enhance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.caltefen.photoedit_filters.PictureFiltersCollection;
import com.caltefen.photoeditor.filters.customizable.BaseEnhance;
import com.caltefen.photoeditor_filters.R;

/**
 * Brightness and contrast, one slider each; both sliders in the middle change nothing.
 */
public class BrightnessContrastEnhance extends BaseEnhance implements SeekBar.OnSeekBarChangeListener {
	private static final int TOOL_ID = 600001;
	private static final String FILTER_NAME = "brightnesscontrast";
	private static final int MAX = 200;
	private static final int NEUTRAL = 100;

	private View m_toolbar;
	private SeekBar m_brightnessSeek;
	private SeekBar m_contrastSeek;
	private int m_brightness = NEUTRAL;
	private int m_contrast = NEUTRAL;

	public BrightnessContrastEnhance(Context context) {
		super(context, TOOL_ID, FILTER_NAME, R.drawable.photoeditor_brightnesscontras_enhance);
	}

	@Override
	public void reInitialize() {
		m_brightness = NEUTRAL;
		m_contrast = NEUTRAL;
		if (m_toolbar != null) {
			m_brightnessSeek.setProgress(NEUTRAL);
			m_contrastSeek.setProgress(NEUTRAL);
		}
	}

	@Override
	public View getToolbar() {
		if (m_toolbar == null) {
			m_toolbar = LayoutInflater.from(m_context).inflate(R.layout.photoeditor_contrast_filter_view, null);
			m_brightnessSeek = (SeekBar) m_toolbar.findViewById(R.id.phedt_brightness_seek);
			m_contrastSeek = (SeekBar) m_toolbar.findViewById(R.id.phedt_contrast_seek);
			m_brightnessSeek.setMax(MAX);
			m_brightnessSeek.setProgress(m_brightness);
			m_brightnessSeek.setOnSeekBarChangeListener(this);
			m_contrastSeek.setMax(MAX);
			m_contrastSeek.setProgress(m_contrast);
			m_contrastSeek.setOnSeekBarChangeListener(this);
		}
		return m_toolbar;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == m_brightnessSeek) {
			m_brightness = progress;
		} else {
			m_contrast = progress;
		}
		updatePicture();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Contrast scales each channel around the middle grey by 0 to 2; brightness adds -128 to 128.
	 */
	@Override
	public Bitmap drawOn(Bitmap picture) {
		float scale = m_contrast / (float) NEUTRAL;
		float shift = (m_brightness - NEUTRAL) * 1.28f + 128f * (1f - scale);
		ColorMatrix matrix = new ColorMatrix(new float[] {
				scale, 0, 0, 0, shift,
				0, scale, 0, 0, shift,
				0, 0, scale, 0, shift,
				0, 0, 0, 1, 0 });
		return PictureFiltersCollection.drawThrough(picture, matrix);
	}
}
