/*
 * Shows a download progress bar and offers two informers, one for frame downloads and one for
 * collage downloads, each setting the bar to the reported percent. The informers are public fields
 * created with the fragment, so they can be handed to the downloader before onCreateView runs.
 * Updates that arrive before the bar exists are dropped by the null check.
 */
package com.caltefen.kernel.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.caltefen.kernel.R;
import com.caltefen.photoeditor.collage.ICollageDescription;
import com.caltefen.photoeditor.frames.IPicturesFrame;

public class DownloadingProgressFragment extends Fragment  {
	
	private ProgressBar m_progress;
	
	/**
	 * stepName is not used; only the percent reaches the bar.
	 */
	public IPicturesFrame.IDownloadingInformer framesInformer = new IPicturesFrame.IDownloadingInformer() {

		@Override
		public void infoChange(String stepName, int percent) {
			if(m_progress != null){
				m_progress.setProgress(percent);
				Log.d("FRAME", "Downloaded: "+ String.valueOf(m_progress));
			}
		}
	};

	public ICollageDescription.IDownloadingInformer collagesInformer = new ICollageDescription.IDownloadingInformer() {

		@Override
		public void infoChange(int percent) {
			if(m_progress != null){
				m_progress.setProgress(percent);
				Log.d("COLLAGE", "Downloaded: "+ String.valueOf(m_progress));
			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.downloadin_fragment, container, false);
		// Until this runs, both informers ignore updates.
		m_progress = (ProgressBar)v.findViewById(R.id.downloading_pb);
		
		return v;
	}
}
