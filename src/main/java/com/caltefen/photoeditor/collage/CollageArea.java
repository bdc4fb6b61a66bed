/*
 * Holds one collage area's fixed geometry: where its close and add buttons sit, the rect a photo
 * fills, and the visible rects the photo is clipped to when drawn.
 */
package com.caltefen.photoeditor.collage;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * One photo slot of a collage background, as BackgroundDescriptionParser reads it.
 */
public class CollageArea
   implements ICollageBackground.ICollageBgArea
{
	private Point m_closeBtn;
	private Point m_addBtn;
	private Rect m_imageRect;
	private Rect[] m_visibleAreas;

	public CollageArea(Point closeBtn, Point addBtn, Rect imageRect, Rect[] visibleAreas)
	{	m_closeBtn = closeBtn;
		m_addBtn = addBtn;
		m_imageRect = imageRect;
		m_visibleAreas = visibleAreas;
	}

	/**
	 * Returns the stored array itself, not a copy; CollageEnhance skips null entries in it.
	 */
	@Override
	public Rect[] getVisableAreas()
	{ return m_visibleAreas;
	}

	@Override
	public Point addBtnCoords()
	{ return m_addBtn;
	}

	@Override
	public Point closeBtnCoords()
	{ return m_closeBtn;
	}

	@Override
	public Rect getImageRect()
	{ return m_imageRect;
	}
}
