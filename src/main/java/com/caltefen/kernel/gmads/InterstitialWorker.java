/*
 * Wraps one Google Mobile Ads interstitial for a given ad unit and keeps it loaded. The
 * constructor creates the ad object. initInterstitialAd sets the unit id, creates the request
 * builder and listener, and starts the first load, and each close of a shown ad starts the next
 * load. initInterstitialAd must run before any load or show call, because loadNextInterstitialAd
 * builds its request from the builder it creates. An ad is shown only once it has finished
 * loading, and the delayed variant also requires a minimum gap since the last show, stored in
 * SharedPreferences so it survives restarts.
 */
package com.caltefen.kernel.gmads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialWorker
{
 	private Context m_Context;
	private InterstitialAd mInterstitial;
	private AdRequest.Builder mAdRequestBuilder;
	private String mAdUnitId;
	
	public InterstitialWorker(Context context, String adunitid)
	{
		m_Context = context;
		mInterstitial = new InterstitialAd(m_Context);
		mAdUnitId = adunitid;
	}

	public void initInterstitialAd()
	{
		mInterstitial.setAdUnitId(mAdUnitId);			

		mAdRequestBuilder = new AdRequest.Builder(); 

		mInterstitial.setAdListener(new AdListener()
		{			
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				super.onAdFailedToLoad(errorCode);
				
				// Codes other than the four listed leave the reason empty, so the log reads
				// "onAdFailedToLoad()".
				String errorReason = "";
			    switch(errorCode) {
			    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			        errorReason = "Internal error";
			        break;
			    case AdRequest.ERROR_CODE_INVALID_REQUEST:
			        errorReason = "Invalid request";
			        break;
			    case AdRequest.ERROR_CODE_NETWORK_ERROR:
			        errorReason = "Network Error";
			        break;
			    case AdRequest.ERROR_CODE_NO_FILL:
			        errorReason = "No fill";
			        break;
			    }
		        Log.d("DEBUG", String.format("onAdFailedToLoad(%s)", errorReason));
			}
			
			@Override
			public void onAdClosed()
			{
				// Requesting a fresh ad as soon as one closes keeps the next show ready without
				// the caller reloading.
				loadNextInterstitialAd();
			}
			
		});		
		
		loadNextInterstitialAd();
	}
	
	public void loadNextInterstitialAd()
	{
		mInterstitial.loadAd(mAdRequestBuilder.build());
	}

	public void showInterstitialAd()
	{
		if (mInterstitial.isLoaded())
		{
			mInterstitial.show();
		}
	}
	
	public void showInterstitialAdWithDelay(int showDelay)
	{
		// checkTime is evaluated only for a loaded ad, so the time gate records a new timestamp
		// only when an ad is shown.
		if (
				mInterstitial.isLoaded()
				&& checkTime(showDelay))
		{
			mInterstitial.show();
		}
	}
	
	/**
	 * Returns true and stores the current time when no timestamp is stored yet or more than the
	 * given seconds have passed since the stored one. Otherwise it returns false and leaves the
	 * timestamp alone; e.g. with seconds 60, a call 45 s after the last show compares 45000 >
	 * 60000 and returns false.
	 */
	private boolean checkTime(int seconds)
	{
		boolean state = true;
		
        long currentTime = System.currentTimeMillis();
        
        SharedPreferences prefs = m_Context.getSharedPreferences("ADLISTDIALOG", Context.MODE_PRIVATE);
        long lastStart = prefs.getLong("LAST_START", 0);
        
        if (lastStart == 0)
        {
            prefs.edit().putLong("LAST_START", currentTime).commit();
        }
        else
        {
            if ((currentTime - lastStart)>(seconds * 1000))
            {
            	prefs.edit().putLong("LAST_START", currentTime).commit();
            }
            else
            {
            	state = false;
            }
        }        
		
		return state;
	}
}
