/*
 * Serves as a base activity that turns notification intents into ad dialogs and sets up app-wide
 * services. On resume and on each new intent, handleNewIntent clears all notifications. It then
 * shows FrameAdsDialog when the extras carry an empty package name and AppAdsDialog otherwise.
 * m_lastNotId keeps one notification id from opening a second dialog. onCreate installs a crash
 * handler that schedules a relaunch and initializes the ResourcesDownloader that FrameAdsDialog
 * relies on. loadBitmap scales a stored picture to the screen width.
 */
package com.caltefen.kernel.content;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.caltefen.kernel.IAuthIndicator;
import com.caltefen.kernel.MainContext;
import com.caltefen.kernel.service.NotificationUtils;
import com.caltefen.photoeditor.downloader.ResourcesDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public abstract class IMainActivity extends FragmentActivity{

	protected static final int AD_DESCR_LOADER_ID = 0;
	
	public IAuthIndicator m_iAuthIndicator;
	public void setAuthIndicator(IAuthIndicator aiInst)
	{
		m_iAuthIndicator = aiInst;
	}
	
	protected String ADLIST_DOMEN = "";
	protected String m_resourcesClassName;
	/**
	 * Starts at -1, the same default used when the intent has no id, so intents without an id
	 * never open a dialog.
	 */
	protected int m_lastNotId = -1;
	protected String m_adUID;
	
	protected abstract String getPropertyId();
	protected boolean m_hasToClosed = false;
	
	protected void handleNewIntent(Intent intent) {
		NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nMgr.cancelAll();
		int newId = intent.getIntExtra(NotificationUtils.NOTIFICATION_ID_KEY, -1);
		// For example, if id 5 arrives through onNewIntent and then onResume replays the same
		// intent, only the first call shows a dialog.
		if (newId != -1 && newId != m_lastNotId) {
			m_lastNotId = newId;
			DialogFragment newFragment;
			Bundle data = intent.getExtras();

			if (data.getString(NotificationUtils.PACKAGE_NAME_KEY).isEmpty()) {
				newFragment = FrameAdsDialog.newInstance(data);
			} else {
				newFragment = AppAdsDialog.newInstance(data);
			}

			newFragment.show(getSupportFragmentManager(), "NoticeDialogFragment");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// The launch intent is only handled once a subclass has called setAdUID with a non-empty
		// value; onNewIntent has no such check.
		if (intent == null || m_adUID == null || m_adUID.isEmpty()) {
			return;
		}
		handleNewIntent(intent);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleNewIntent(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On any uncaught exception, schedules the current intent to start again one second later
		// through AlarmManager, then exits the process with status 2.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
		        ex.printStackTrace();
		        //restart app
		        Intent intent = new Intent(getIntent());
		        PendingIntent pending = PendingIntent.getActivity(MainContext.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		        AlarmManager am = ((AlarmManager)getSystemService(ALARM_SERVICE));
		        am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pending);
		        System.exit(2);
		    }
		});
		
		// Must run before any FrameAdsDialog is created, since newInstance calls getInstance.
		ResourcesDownloader.initializeInstance(this);
	}

	protected void setAdUID(String adUID) {
		m_adUID = adUID;
	}

	
	
	/**
	 * Reads picName from the app's external pictures directory; the context must be a
	 * FragmentActivity for the display metrics. Returns null when the file is missing or cannot be
	 * decoded, because the null bitmap fails on getWidth and that error is caught.
	 */
	public static Bitmap loadBitmap(Context context, String picName) {
		Bitmap adImg = null;
		
        try {
	        	File src = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), picName);
	        	
	            InputStream is = new FileInputStream(src); 
            	
				
				adImg = BitmapFactory.decodeStream(is);
				is.close();
	            
	 	        DisplayMetrics metrics = new DisplayMetrics();
	        	((FragmentActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        	int imgWidth = adImg.getWidth();
	        	float ratio = (float)imgWidth / adImg.getHeight();
	        	int adImgWidth;
	        	// Target width is 90% of the screen on low density and 95% otherwise. For example,
	        	// a 480 px screen at medium density gives 480 - 24 = 456 px.
	        	if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW){
	        		adImgWidth = metrics.widthPixels - metrics.widthPixels/10;
	        	} else {
	        		adImgWidth = metrics.widthPixels - metrics.widthPixels/20;
	        	}        	
	        	
				// Keeps the aspect ratio: an 800x400 image has ratio 2.0, so a 456 px width gives
				// 228 px height.
				int adImgHeight = (int)(adImgWidth / ratio);
				adImg = Bitmap.createScaledBitmap(adImg, adImgWidth, adImgHeight, false);
	        	
         	 } catch (FileNotFoundException e) {
	 			e.printStackTrace();
	         } catch (Exception e) {
	        	e.printStackTrace();
				Log.d("ERROR", "Error loading image"+e.getMessage());
	         
			 }
        
		return adImg;
	}


}
