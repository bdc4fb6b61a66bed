package com.caltefen.photoeditor.frames;

import android.content.Context;

import com.caltefen.photoedit_resfactory.ResourcesBaseCollection;

import java.util.List;

/**
 * Base of the frames collections: the downloaded frames come first, subclasses append theirs.
 */
public class BasePictureFramesCollection extends ResourcesBaseCollection<IPicturesFrame>
{
	protected List<IPicturesFrame> m_framesArray;
	/** Whether the premium frames have been bought, as the subclass last read it. */
	protected boolean m_frmsBought = false;

	public BasePictureFramesCollection(Context context)
	{	super(context);
		m_framesArray = m_Array;
	}

	/**
	 * Starts the list again with every frame the ResourcesDownloader singleton holds.
	 */
	@Override
	protected void initFrames()
	{	m_framesArray.clear();
		super.initFrames();
	}
}
