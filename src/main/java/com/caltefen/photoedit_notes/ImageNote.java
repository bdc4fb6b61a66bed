/*
 * Keeps the typed text and a focus point, and renders both. getToolbar builds the edit field once
 * and watches it. Each edit stores the text, tells the listener whether any is left, and asks for
 * a redraw. setFocus stores the touch that drawFocus marks with a white cross and drawOn centres
 * the text on.
 */
package com.caltefen.photoedit_notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.caltefen.photoeditor.filters.customizable.BaseEnhance;
import com.caltefen.photoeditor.filters.customizable.IPictureEnhance;
import com.caltefen.photoeditor.filters.touchmanaged.IFocusableEnhance;
import com.caltefen.photoeditor_filters.R;

/**
 * A line of text typed in the toolbar, written on the picture in white with a black outline,
 * centred where the picture was touched (its middle until then). No text changes nothing.
 */
public class ImageNote extends BaseEnhance implements IFocusableEnhance, TextWatcher {
	private static final int TOOL_ID = 700001;
	private static final String FILTER_NAME = "note";

	private IPictureEnhance.OnEnchanceChangedState m_listener;
	private View m_toolbar;
	private EditText m_noteText;
	private String m_text = "";
	private boolean m_hasFocus = false;
	private float m_focusX;
	private float m_focusY;

	public ImageNote(Context context) {
		super(context, TOOL_ID, FILTER_NAME, R.drawable.photoeditor_maintb_notes_btn);
	}

	@Override
	public void setOnEnchanceChangedStateListener(IPictureEnhance.OnEnchanceChangedState listener) {
		m_listener = listener;
	}

	@Override
	public void reInitialize() {
		m_hasFocus = false;
		m_text = "";
		// m_noteText exists only once getToolbar has run. Clearing it fires afterTextChanged,
		// which tells the listener there is no text and redraws.
		if (m_toolbar != null) {
			m_noteText.setText("");
		}
	}

	@Override
	public View getToolbar() {
		if (m_toolbar == null) {
			m_toolbar = LayoutInflater.from(m_context).inflate(R.layout.photoeditor_notestoolbar_fragment, null);
			m_noteText = (EditText) m_toolbar.findViewById(R.id.phedt_note_text);
			// The text is set before this watcher is added, so filling the field here triggers no
			// redraw or listener call.
			m_noteText.setText(m_text);
			m_noteText.addTextChangedListener(this);
		}
		return m_toolbar;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		m_text = s.toString();
		if (m_listener != null) {
			m_listener.OnChangedState(m_text.length() > 0);
		}
		updatePicture();
	}

	@Override
	public void setFocus(float x, float y) {
		m_focusX = x;
		m_focusY = y;
		m_hasFocus = true;
		updatePicture();
	}

	@Override
	public void drawFocus(Canvas preview) {
		float x = m_hasFocus ? m_focusX : preview.getWidth() / 2f;
		float y = m_hasFocus ? m_focusY : preview.getHeight() / 2f;
		// Each cross arm is a fortieth of the width, at least 4 px. An 800 px preview gives 20,
		// and a 100 px one gives 2, so 4.
		float arm = Math.max(4, preview.getWidth() / 40);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(Math.max(2, preview.getWidth() / 200));
		paint.setColor(Color.WHITE);
		preview.drawLine(x - arm, y, x + arm, y, paint);
		preview.drawLine(x, y - arm, x, y + arm, paint);
	}

	@Override
	public Bitmap drawOn(Bitmap picture) {
		Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
		if (m_text.length() == 0) {
			return result;
		}
		float x = m_hasFocus ? m_focusX : result.getWidth() / 2f;
		float y = m_hasFocus ? m_focusY : result.getHeight() / 2f;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Text height follows the picture's width: a 1000 px wide picture gets 100 px text and,
		// below, a 12.5 px outline.
		paint.setTextSize(result.getWidth() / 10f);
		paint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative and descent positive, so half their sum is the offset from the
		// baseline to the text's vertical middle. Subtracting it puts that middle on y.
		float baseline = y - (paint.ascent() + paint.descent()) / 2;
		Canvas canvas = new Canvas(result);
		// The black stroke is drawn first and the white fill over it, so the fill hides the
		// outline's inner half and only the outer half shows.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(paint.getTextSize() / 8);
		paint.setColor(Color.BLACK);
		canvas.drawText(m_text, x, baseline, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawText(m_text, x, baseline, paint);
		return result;
	}
}
