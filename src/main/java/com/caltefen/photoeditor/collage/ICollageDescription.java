/*
 * A collage offered as a picture tool, identified by name, with its JSON layout given as a raw
 * resource id or as a string; informers receive download progress as a percentage.
 */
package com.caltefen.photoeditor.collage;

import android.os.Handler;

import com.caltefen.photoeditor.renderer.IPicturesToolsCollection;

public interface ICollageDescription 
  extends IPicturesToolsCollection.IPicturesTool
{
	public interface IDownloadingInformer
	{	public void infoChange(int procentCompleted);	
	}
	
	public void setDownloadingInformer(IDownloadingInformer informer);
	
	public void setDownloadingInformer(Handler informerHandler);
	
	public String getCollageName();
	
	public int getJSONResId();
	
	public String getJsonString();
}
