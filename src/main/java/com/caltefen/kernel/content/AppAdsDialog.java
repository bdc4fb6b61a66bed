/*
 * Runs a title-less dialog that first offers an app ad and a download of frames or collages, then
 * switches pages inside a child container. It starts with AppAdsStartFragment. The apply button
 * swaps in DownloadingProgressFragment, shows a cancel button, locks the dialog and starts the
 * shared ResourcesDownloader with that fragment's progress informer. When the downloader calls
 * onDownloadingFinish, DlgMsgFragment replaces the progress page and the cancel button becomes a
 * Close button. Package name, size, domain, item data and text all come from the Bundle given to
 * newInstance.
 */
package com.caltefen.kernel.content;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.caltefen.kernel.R;
import com.caltefen.kernel.service.NotificationUtils;
import com.caltefen.photoeditor.downloader.ResourcesDownloader;

public class AppAdsDialog extends DialogFragment implements ResourcesDownloader.IDownloadingFinishListener {
	
	public final static String PACKAGE_NAME = NotificationUtils.PACKAGE_NAME_KEY;
	
	private View contentView;

	Button cancelBtn;
	
	/**
	 * A value containing "://" is opened as a full URI; otherwise it is treated as a package id
	 * and opened as a market details page.
	 */
	private View.OnClickListener m_appAdsListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String packageName = getArguments().getString(PACKAGE_NAME);
			Intent intent = null;
			if(packageName.contains("://")){
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
				
			}else{
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
					"market://details?id=" 
			                + packageName));
			}
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            
            dismiss();
		}
	};

	private View.OnClickListener m_applyBtnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The new fragment's informers are handed to the downloader below, so progress goes to
			// this page. The informers skip updates until its view exists.
			DownloadingProgressFragment df = new DownloadingProgressFragment();
			FragmentManager fm = getChildFragmentManager();
	        FragmentTransaction transaction = fm.beginTransaction();
	        transaction.replace(R.id.appads_main_contaner, df);

	        transaction.addToBackStack(null);

	        // Commit the transaction
	        transaction.commit();
	        
	        // The cancel button first stops the download, then closes the dialog.
	        cancelBtn = (Button)contentView.findViewById(R.id.appads_cancel_frame_Btn);
	        cancelBtn.setVisibility(View.VISIBLE);
	        cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ResourcesDownloader.getInstance().cancelDownloading();
					dismiss();
				}
			});
	        
	        // Back or an outside touch can no longer close the dialog during a download; only the
	        // cancel button can. It stays locked after the download finishes.
	        setCancelable(false);
	        
	        // Registers this dialog so the downloader calls onDownloadingFinish when it is done.
	        ResourcesDownloader.getInstance().setDownloadingFinishListener(AppAdsDialog.this);

	        int totalSize = getArguments().getInt(NotificationUtils.SIZE_KEY);
	        String domain = getArguments().getString(NotificationUtils.DOMAIN_KEY);
	        
	        // An empty or missing frames entry selects the collages path; otherwise the frames
	        // data is downloaded.
	        String data = getArguments().getString(NotificationUtils.FRAMES_KEY, "");
	        if(data.isEmpty()){
		        data = getArguments().getString(NotificationUtils.COLLAGES_KEY);
		        ResourcesDownloader.getInstance().downloadCollages(data, totalSize, domain, df.collagesInformer);
	        }
	        else{
		        ResourcesDownloader.getInstance().downloadFrames(data, totalSize, domain, df.framesInformer);
	        }
		}
	};
	
    public static AppAdsDialog newInstance(Bundle params) {
    	AppAdsDialog frag = new AppAdsDialog();
        frag.setArguments(params);
        return frag;
    }
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because the apply listener and onDownloadingFinish look up the cancel
		// button through it later.
		contentView = inflater.inflate(R.layout.app_ads_main_container, null);
		cancelBtn = (Button)contentView.findViewById(R.id.appads_cancel_frame_Btn);
		
		// The listeners go to the start page directly rather than through arguments.
		Fragment df = AppAdsStartFragment.newInstance(getArguments().getString(NotificationUtils.FRAME_TEXT_KEY),
				           m_applyBtnListener, m_appAdsListener);
		
		FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        
        transaction.add(R.id.appads_main_contaner, df);

        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
		
		
		return contentView;
	}
	
	@Override
	public void onDownloadingFinish() {
		// The button keeps its position but now only closes the dialog, since there is no download
		// left to cancel.
		Fragment df = new DlgMsgFragment();
		FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.appads_main_contaner, df);

        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
        
        cancelBtn.setText("Close");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    Dialog dialog = new Dialog(getActivity());
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	    return dialog;
	}
	
	
}
