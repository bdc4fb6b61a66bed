/*
 * Builds the first page of the app-ad dialog: a description text, a frame banner and an app
 * banner, both loaded from saved images and scaled to the screen width. The apply button and the
 * app banner use listeners passed to newInstance. Those listeners and the text live in plain
 * fields rather than arguments, so they are set only when the fragment is built through
 * newInstance.
 */
package com.caltefen.kernel.content;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltefen.kernel.R;
import com.caltefen.kernel.service.NotificationUtils;

public class AppAdsStartFragment extends Fragment {
	
	private View.OnClickListener m_adsListener;
	private View.OnClickListener m_applyListener;
	private String m_descr;


	public static AppAdsStartFragment newInstance(String frameDescr, 
			                  View.OnClickListener applyBtnListener,
			                  View.OnClickListener appAdsListener) { 
	    AppAdsStartFragment f = new AppAdsStartFragment();
	    f.setListener(applyBtnListener, appAdsListener);
	    f.setFrameDescription(frameDescr);
	    return f;
	}

	private void setListener(View.OnClickListener apply, View.OnClickListener ads){ 
		m_applyListener = apply;
		m_adsListener = ads;
	}
	
	private void setFrameDescription(String d){ 
		m_descr = d;
	}
	
	/**
	 * Keeps the aspect ratio. A 400x200 image scaled to width 216 has ratio 2, so its height
	 * becomes 108.
	 */
	private Bitmap scale(Bitmap src, int scaledWidth){

		int imgWidth = src.getWidth();
		float ratio = (float)imgWidth / (float)src.getHeight();
    	int scaledHeight = (int)(scaledWidth / ratio);
    	
    	src = Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, false);
    
    	return src;		
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.app_ads_start_popup, null);
	    
	    ImageButton downloadFrame = (ImageButton)v.findViewById(R.id.appads_frame_apply);
	    downloadFrame.setOnClickListener(m_applyListener);
	    
	    TextView imageDescr = (TextView)v.findViewById(R.id.appads_frame_descr);
	    imageDescr.setText(m_descr);
	    
	    ImageView adImgView = (ImageView)v.findViewById(R.id.appads_frame_image);
	    
	    DisplayMetrics metrics = new DisplayMetrics();
	    Display display = getActivity().getWindowManager().getDefaultDisplay();
	    display.getMetrics(metrics);
	    
    	// A missing image leaves the view unchanged.
    	Bitmap frameBanner = IMainActivity.loadBitmap(getActivity(), NotificationUtils.AD_IMG_FILENAME);
		if(frameBanner != null){

	    	// One fifth of the screen width; a 1080 px screen gives 216 px.
	    	frameBanner = scale(frameBanner, metrics.widthPixels / 5);
	    	adImgView.setImageBitmap(frameBanner);
		}
		
		int scaledWidth = 0;
	    ImageView adAppView = (ImageView)v.findViewById(R.id.appads_appbanner_image);

	    frameBanner = IMainActivity.loadBitmap(getActivity(), NotificationUtils.ADAPP_IMG_FILENAME);
		if(frameBanner != null){

	    	// Low-density screens get 90 percent of the width, others 95 percent; a 1080 px screen
	    	// gives 1026 px outside low density.
	    	if(metrics.densityDpi == DisplayMetrics.DENSITY_LOW)
	    		scaledWidth = metrics.widthPixels - (metrics.widthPixels / 10);
	    	else 
	    		scaledWidth = metrics.widthPixels - (metrics.widthPixels / 20);
	    	
	    	frameBanner = scale(frameBanner, scaledWidth);
			adAppView.setImageBitmap(frameBanner);
		}
		
	    // The listener is set even when no app banner loaded.
	    adAppView.setOnClickListener(m_adsListener);
	    
	    return v;
	}

}
