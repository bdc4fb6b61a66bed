/*
 * Base for lists of Resorces kept in m_Array; initFrames fills the list from the frames held by
 * the shared ResourcesDownloader, in index order.
 */
package com.caltefen.photoedit_resfactory;

import android.content.Context;

import com.caltefen.photoeditor.downloader.IDownloadedFrames;
import com.caltefen.photoeditor.downloader.ResourcesDownloader;

import java.util.ArrayList;
import java.util.List;

public abstract class ResourcesBaseCollection<Resorces> {
	
	protected List<Resorces> m_Array;
	protected Context	m_context;
	
	public ResourcesBaseCollection(Context context)
	{	
		m_Array = new ArrayList<Resorces>();
		m_context = context;
	}
	
	protected void initFrames(){
		
		IDownloadedFrames dnldFrm = ResourcesDownloader.getInstance().getFrames();
		// With no downloaded frames the list is left as it is; each call appends again, so a
		// second call adds the same frames twice.
		if(dnldFrm != null){
			for(int i=0; i<dnldFrm.getResourcesCount(); ++i){
				m_Array.add((Resorces) dnldFrm.getFrameByNum(i));
			}
		}
	}	
	

}
