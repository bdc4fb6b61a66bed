/*
 * Holds a list of collage descriptions; initCollages appends each collage the shared
 * ResourcesDownloader reports, indexed from 0 to getResourcesCount() - 1, and adds nothing when it
 * reports none.
 */
package com.caltefen.photoeditor.collage;

import android.content.Context;

import com.caltefen.photoeditor.downloader.IDownloadedCollages;
import com.caltefen.photoeditor.downloader.ResourcesDownloader;

import java.util.ArrayList;
import java.util.List;

public class BaseCollagesCollection
{
	protected List<ICollageDescription> m_collagesArray;
	protected Context m_context;
		
	public BaseCollagesCollection(Context context)
	{	m_collagesArray = new ArrayList<ICollageDescription>();
		m_context = context;
	}
	
	protected void initCollages()
	{	ResourcesDownloader downloader = ResourcesDownloader.getInstance();
		IDownloadedCollages downloadedCollages = downloader.getCollages();
		if ( downloadedCollages == null ) return;
		// The list is not cleared first, so a second call adds the same entries again.
		for( int i = 0; i < downloadedCollages.getResourcesCount(); i++ )
		    m_collagesArray.add(downloadedCollages.getCollageDescrByNum(i));
	}	

	
}
