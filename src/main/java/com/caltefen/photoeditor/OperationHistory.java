package com.caltefen.photoeditor;

import android.graphics.Bitmap;

import com.caltefen.photoeditor.renderer.PictureRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures after each applied step, oldest first. Undo and redo move through them and show
 * the picture they reach; a new step drops the steps that were undone.
 */
public class OperationHistory {

	private final PictureRenderer m_renderer;
	private final List<Bitmap> m_steps = new ArrayList<Bitmap>();
	private int m_current = 0;

	public OperationHistory(PictureRenderer renderer, Bitmap picture) {
		m_renderer = renderer;
		m_steps.add(picture);
	}

	public void addOperation(Bitmap picture) {
		while (m_steps.size() > m_current + 1)
			m_steps.remove(m_steps.size() - 1);
		m_steps.add(picture);
		m_current++;
	}

	public boolean isPrevOperation() {
		return m_current > 0;
	}

	public boolean isNexOperation() {
		return m_current < m_steps.size() - 1;
	}

	public void undoOperation() {
		if (isPrevOperation())
			m_renderer.showPicture(m_steps.get(--m_current));
	}

	public void redoOperation() {
		if (isNexOperation())
			m_renderer.showPicture(m_steps.get(++m_current));
	}
}
