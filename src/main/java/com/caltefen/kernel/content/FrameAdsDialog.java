/*
 * Offers a frame or collage download in a dialog whose state lives in the positive button's tag.
 * It starts on a banner child fragment in banner_flo. A first click swaps in a progress fragment
 * and starts the download through the ResourcesDownloader singleton. The downloader then calls
 * onDownloadingFinish, which swaps in a message fragment and turns the button into Close.
 * newInstance registers the new dialog as the downloader's finish listener. onCreateDialog fills
 * the screen metrics that onResume later uses to size the window.
 */
package com.caltefen.kernel.content;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.caltefen.kernel.R;
import com.caltefen.kernel.service.NotificationUtils;
import com.caltefen.photoeditor.downloader.ResourcesDownloader;
import com.google.android.gms.ads.AdView;

@SuppressLint("ValidFragment")
public class FrameAdsDialog extends DialogFragment implements ResourcesDownloader.IDownloadingFinishListener {
	
	
	private AdView adView;
	private Button positiveButton;
	private Button negativeButton;
	private View contentView;
	/**
	 * Values stored as the positive button's tag; the only path between them is banner (1), then
	 * downloading (2), then message (3).
	 */
	private static final int BANNER_STATE = 1;
	private static final int DOWNLOADING_STATE = 2;
	private static final int MESSAGE_STATE = 3;
	
	/**
	 * Registers the fragment as the downloader's finish listener before it is shown, so
	 * onDownloadingFinish reaches this instance.
	 */
	public static FrameAdsDialog newInstance(Bundle args) {
		FrameAdsDialog frag = new FrameAdsDialog();
		frag.setArguments(args);
		ResourcesDownloader.getInstance().setDownloadingFinishListener(frag);
		return frag;
	}
	
	public void loadContent() {
		getDialog().findViewById(R.id.bannerBtn);
	}
	
	/**
	 * Filled in onCreateDialog and read in onResume, which the dialog lifecycle runs after it, to
	 * stretch the window to screen width.
	 */
	DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Puts a new BannerFragment into banner_flo, wires both buttons and resets the positive button
	 * to the banner state; onCreateView and onConfigurationChanged both call it.
	 */
	private void setupUI(View v) {
		FragmentTransaction transaction;
		Fragment df;
		df = new BannerFragment();
		FragmentManager fm = getChildFragmentManager();
		transaction = fm.beginTransaction();
		transaction.replace(R.id.banner_flo, df);
		transaction.addToBackStack(null);
		transaction.commit();
		
				
		positiveButton = (Button) v.findViewById(R.id.bannerBtn);
		positiveButton.setTag(BANNER_STATE);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The tag, not the label, decides the action, so every state change must update
				// the tag.
				int buttonState = (Integer) v.getTag();
				if (buttonState == BANNER_STATE) {
					try {
						positiveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.beige_btn_3d_background));
						
						Fragment df;
						df = new DownloadingProgressFragment();
						FragmentManager fm = getChildFragmentManager();
						FragmentTransaction transaction = fm.beginTransaction();
						transaction.replace(R.id.banner_flo, df);
						transaction.addToBackStack(null);
						transaction.commit();
						// With the skip button gone, weight 1.0 lets the positive button take the
						// freed width of the row.
						negativeButton.setVisibility(View.GONE);
						positiveButton.setTag(DOWNLOADING_STATE);
						positiveButton.setText("Cancel");
						
						LinearLayout.LayoutParams params =
						        (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
						params.weight = 1.0f;
						positiveButton.setLayoutParams(params);
						
						// Back presses and outside touches can no longer close the dialog
						// mid-download; the Cancel button cancels the download before dismissing.
						FrameAdsDialog.this.setCancelable(false);
						
						int totalSize = getArguments().getInt(NotificationUtils.SIZE_KEY);
						String domain = getArguments().getString(NotificationUtils.DOMAIN_KEY);
						
						// The empty default picks the download type. For example, arguments
						// without a frames entry give "", so the collages list is sent to
						// downloadCollages instead.
						String data = getArguments().getString(NotificationUtils.FRAMES_KEY, "");
						if (data.isEmpty()){
							data = getArguments().getString(NotificationUtils.COLLAGES_KEY);
							// The progress fragment's informer is passed along so the downloader
							// can report progress into it.
							ResourcesDownloader.getInstance().downloadCollages(data, totalSize, domain, ((DownloadingProgressFragment)df).collagesInformer);
						} else {
							ResourcesDownloader.getInstance().downloadFrames(data, totalSize, domain, ((DownloadingProgressFragment)df).framesInformer);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (buttonState == DOWNLOADING_STATE) {
					ResourcesDownloader.getInstance().cancelDownloading();
					FrameAdsDialog.this.dismiss();
				} else if (buttonState == MESSAGE_STATE) {
					FrameAdsDialog.this.dismiss();
				}
			}
		});
			
		negativeButton = (Button) v.findViewById(R.id.skipBtn);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				FrameAdsDialog.this.dismiss();
			}
		});
		
		// The ad container is always hidden.
		ViewGroup lo_ad =  (LinearLayout) v.findViewById(R.id.lo_adview);
		lo_ad.setVisibility(View.GONE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.popup_banner, null);
		setupUI(contentView);
        return contentView;
    }
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A plain untitled Dialog; DialogFragment installs the view from onCreateView as its
		// content.
		Dialog dialog = new Dialog(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return dialog;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-running setupUI puts a fresh BannerFragment in banner_flo and resets the tag to
		// BANNER_STATE, so only the banner is rebuilt; a download or its message stays as it is.
		if ((Integer) positiveButton.getTag() == BANNER_STATE) {
			setupUI(contentView);
			positiveButton.setText(getResources().getString(R.string.dnwld_frame_apply_btn));
			negativeButton.setText(getResources().getString(R.string.dnwld_frame_skip_btn));
		}
		super.onConfigurationChanged(newConfig);
	};
	
	@Override
	public void onDestroy() {
		if (adView != null) {
	    	adView.destroy();
		}
	    super.onDestroy();
	}
	
	@Override
	public void onPause(){
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Widens the window to the full screen width measured in onCreateDialog, with height
		// fitting the content.
		getDialog().getWindow().setLayout(metrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (adView != null) {
			adView.resume();
		}
		
	}

	@Override
	public void onDownloadingFinish() {
		// Swaps in the message fragment; from then on the positive button only dismisses.
		positiveButton.setText("Close");
		positiveButton.setTag(MESSAGE_STATE);
		Fragment df;
		df = new DlgMsgFragment();
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.banner_flo, df);
		transaction.addToBackStack(null);
		transaction.commit();
	};
}
