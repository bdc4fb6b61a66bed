/*
 * Shows the ad image saved in the app's external Pictures folder, scaled to the screen. In
 * portrait it fits the width, in landscape it fits the height, and it keeps the image's aspect
 * ratio. Any error is logged and leaves the image view empty.
 */
package com.caltefen.kernel.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltefen.kernel.R;
import com.caltefen.kernel.service.NotificationUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BannerFragment extends Fragment {
		
	private ImageView adImgView;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.banner_fragment, container, false);

	    adImgView = (ImageView)v.findViewById(R.id.bannerImg);
		
	    loadIImage();

	    return v;
	}
	
	public void loadIImage(){
		
		File src = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), NotificationUtils.AD_IMG_FILENAME);
		try {
			InputStream is = new FileInputStream(src);
	    	
	    	// decodeStream returns null for data it cannot decode; the getHeight call below then
	    	// throws, and the general catch logs it.
	    	Bitmap adImg = BitmapFactory.decodeStream(is);
	    	is.close();
	    	
		    DisplayMetrics metrics = new DisplayMetrics();
		    Display display = getActivity().getWindowManager().getDefaultDisplay();
		    display.getMetrics(metrics);
		    int scaledHeight = 0;
		    int scaledWidth = 0;
		    
	    	int currentHeight = adImg.getHeight();
	    	int imgWidth = adImg.getWidth();
	    	
	    	float ratio = (float)imgWidth / (float)currentHeight;
	    	
		    float scrWHRatio = metrics.widthPixels / (float)metrics.heightPixels;
	    	
		    // Portrait uses 90 percent of the width on low density, else 95 percent. A 1080 px
		    // width and an image ratio of 2 give 1026 by 513.
		    if(scrWHRatio < 1f){
			    if(metrics.densityDpi == DisplayMetrics.DENSITY_LOW)
			    		scaledWidth = metrics.widthPixels - (metrics.widthPixels / 10);
			    	else 
			    		scaledWidth = metrics.widthPixels - (metrics.widthPixels / 20);
			    	
		    	scaledHeight = (int)(scaledWidth / ratio);
		    }
		    else{		    	
			    // Landscape uses 55 percent of the height on low density, else 95 percent. A 1080
			    // px height and a ratio of 1.5 give a height of 1026 and a width of 1539.
			    if(metrics.densityDpi == DisplayMetrics.DENSITY_LOW)
			    	scaledHeight = (11 * metrics.heightPixels) / 20; 
			    else 
			    	scaledHeight = metrics.heightPixels - (metrics.heightPixels / 20);
			    	
		    	scaledWidth = (int) (scaledHeight * ratio);
		    }
		    	
	    	adImg = Bitmap.createScaledBitmap(adImg, scaledWidth, scaledHeight, false);
			adImgView.setImageBitmap(adImg);

		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
			Log.d("ERROR", "Error loading image" + e.getMessage());
		}
	    
	}

}
