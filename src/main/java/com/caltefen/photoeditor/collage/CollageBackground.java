/*
 * Value object carrying a parsed collage layout: pattern name, background color and picture name,
 * pixel size, download flag and area array, all set once in the constructor and returned by
 * getters.
 */
package com.caltefen.photoeditor.collage;

public class CollageBackground 
   implements ICollageBackground
{
	private String m_name;
	private int m_color;
	private String m_picture;
	/**
	 * May be null when area parsing failed; the array is handed out as is, not copied.
	 */
	private ICollageBgArea[] m_areasList;
	private int m_width;
	private int m_height;
	private boolean m_isDownloadale;
	
	public CollageBackground(String name, int color, String picture, ICollageBgArea[] areasList, int width,
			                  int height, boolean isDownloadable)
	{	m_name = name;
		m_color = color;
		m_picture = picture;
		m_areasList = areasList;
		m_width = width;
	    m_height = height;
	    m_isDownloadale = isDownloadable;
	}

	@Override
	public String getPatternName()
	{ return m_name;
	}

	@Override
	public int getColor()
	{	return m_color;
	}

	@Override
	public String getPicture()
	{ return m_picture;
	}

	@Override
	public int getAreasCount()
	{ return (m_areasList == null) ? 0 : m_areasList.length;
	}
	@Override
	public ICollageBgArea[] getAreasList()
	{ return m_areasList;
	}

	@Override
	public int getWidth() {		
		return m_width;
	}

	@Override
	public int getHeight() {
		return m_height;
	}
	@Override
	public boolean isDownloadable() {
		return m_isDownloadale;
	}
}
