/*
 * Abstract base holding a collage tool's identity: id, display name, JSON layout resource id and
 * button image resource id, all fixed in the constructor and returned by getters. Downloading
 * informers are accepted and ignored, and getJsonString returns null.
 */
package com.caltefen.photoeditor.collage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public abstract class BaseCollage 
   implements ICollageDescription
{	
	private IDownloadingInformer m_downloadingInformer;
	protected Context m_context;
	private int m_collageID; 
	private int m_btnImgID;
	private String m_collageName;
	private int m_jsonResId;
	private String m_jsonData;
		
	public BaseCollage(Context context, int collageID, String collageName, int jsonResId, int btnImgID)
	{  m_context = context;
	   m_collageID = collageID;
	   m_collageName = collageName;
	   m_jsonResId = jsonResId;
	   m_btnImgID = btnImgID;	   
	}

	@Override
	public int getToolID()
	{	return m_collageID;
	}

	/**
	 * The drawable is loaded from resources on every call, not cached.
	 */
	@Override
	public Drawable getButtonImage()
	{ return m_context.getResources().getDrawable(m_btnImgID);
	}

	@Override
	public void setDownloadingInformer(IDownloadingInformer informer)
	{}

	@Override
	public void setDownloadingInformer(Handler informer) 
	{}

	@Override
	public String getCollageName()
	{  return m_collageName;
	}

	@Override
	public int getJSONResId()
	{ return m_jsonResId;
	}

	@Override
	public String getJsonString() 
	{ return null;
	}

}
