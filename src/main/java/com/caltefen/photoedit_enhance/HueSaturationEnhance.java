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
 * Turns the hues by -180 to 180 degrees and scales the saturation by 0 to 2, one slider each;
 * both sliders in the middle change nothing.
 */
public class HueSaturationEnhance extends BaseEnhance implements SeekBar.OnSeekBarChangeListener {
	private static final int TOOL_ID = 600003;
	private static final String FILTER_NAME = "huesaturation";
	private static final int HUE_MAX = 360;
	private static final int HUE_NEUTRAL = 180;
	private static final int SATURATION_MAX = 200;
	private static final int SATURATION_NEUTRAL = 100;

	private View m_toolbar;
	private SeekBar m_hueSeek;
	private SeekBar m_saturationSeek;
	private int m_hue = HUE_NEUTRAL;
	private int m_saturation = SATURATION_NEUTRAL;

	public HueSaturationEnhance(Context context) {
		super(context, TOOL_ID, FILTER_NAME, R.drawable.photoeditor_huesaturation_enhance);
	}

	@Override
	public void reInitialize() {
		m_hue = HUE_NEUTRAL;
		m_saturation = SATURATION_NEUTRAL;
		if (m_toolbar != null) {
			m_hueSeek.setProgress(HUE_NEUTRAL);
			m_saturationSeek.setProgress(SATURATION_NEUTRAL);
		}
	}

	@Override
	public View getToolbar() {
		if (m_toolbar == null) {
			m_toolbar = LayoutInflater.from(m_context).inflate(R.layout.photoeditor_huesaturation_enhance_view, null);
			m_hueSeek = (SeekBar) m_toolbar.findViewById(R.id.phedt_hue_seek);
			m_saturationSeek = (SeekBar) m_toolbar.findViewById(R.id.phedt_saturation_seek);
			m_hueSeek.setMax(HUE_MAX);
			m_hueSeek.setProgress(m_hue);
			m_hueSeek.setOnSeekBarChangeListener(this);
			m_saturationSeek.setMax(SATURATION_MAX);
			m_saturationSeek.setProgress(m_saturation);
			m_saturationSeek.setOnSeekBarChangeListener(this);
		}
		return m_toolbar;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == m_hueSeek) {
			m_hue = progress;
		} else {
			m_saturation = progress;
		}
		updatePicture();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public Bitmap drawOn(Bitmap picture) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(m_saturation / (float) SATURATION_NEUTRAL);
		// the hue turn about the grey axis, with the luminance weights of sRGB
		double angle = Math.toRadians(m_hue - HUE_NEUTRAL);
		float c = (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		matrix.postConcat(new ColorMatrix(new float[] {
				0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
				0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
				0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
				0, 0, 0, 1, 0 }));
		return PictureFiltersCollection.drawThrough(picture, matrix);
	}
}
