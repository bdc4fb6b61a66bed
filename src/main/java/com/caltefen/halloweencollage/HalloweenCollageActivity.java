package com.caltefen.halloweencollage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.caltefen.kernel.MainContext;
import com.caltefen.kernel.advertising.AdBannersDownloader;
import com.caltefen.kernel.content.RateDialog;
import com.caltefen.kernel.gmads.InterstitialWorker;
import com.caltefen.photoeditor.PhotoEditorActivity;

/**
 * The app's launcher: the photo editor over this app's resources, with the ads, rating and push
 * glue started here. Push notifications open it with their extras, which handleNewIntent reads.
 */
public class HalloweenCollageActivity extends PhotoEditorActivity {

	private static final String RESOURCES_FACTORY =
			"com.caltefen.photoedit_resfactory.HalloweenCollageResourcesFactory";
	/** The analytics property the tracker reports to. */
	private static final String PROPERTY_ID = "UA-00000000-1";
	/** The rate dialog shows on every fifth start until the user rates (ratcount = -1). */
	private static final int RATE_EVERY_STARTS = 5;
	/** The ad list shows at most once an hour when the user leaves, closable after 5 s. */
	private static final int AD_LIST_DELAY = 3600;
	private static final int AD_LIST_CLOSE_TIME = 5;
	private static final String AD_LIST_EXIT_TEXT = "Thanks! Close this to leave.";

	private InterstitialWorker m_interstitial;

	@Override
	protected String getPropertyId() {
		return PROPERTY_ID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MainContext.resourcesClassName = RESOURCES_FACTORY;
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences("default_pref", Context.MODE_PRIVATE);
		prefs.edit().putString("default_main_site", getString(R.string.main_site)).commit();

		((MainContext) getApplication()).getTracker(MainContext.TrackerName.APP_TRACKER, getPropertyId());
		setAdUID(getString(R.string.ad_unit_id));
		AdBannersDownloader.initAdDownloader(this).downloadAdDescription();
		m_interstitial = new InterstitialWorker(this, getString(R.string.ad_unit_id));
		m_interstitial.initInterstitialAd();
		registerForPush();
		if (savedInstanceState == null)
			countStartForRating(prefs);
	}

	/** As an update of this app does it; a device without GCM is left unregistered. */
	private void registerForPush() {
		try {
			new PackageReplacedReciver().onReceive(this, new Intent(Intent.ACTION_PACKAGE_REPLACED,
					Uri.fromParts("package", getPackageName(), null)));
		} catch (RuntimeException e) {
			Log.d("DEBUG", "no push registration: " + e.getMessage());
		}
	}

	private void countStartForRating(SharedPreferences prefs) {
		int count = prefs.getInt("ratcount", 0);
		if (count == -1)
			return;
		if (++count >= RATE_EVERY_STARTS) {
			count = 0;
			RateDialog dialog = new RateDialog();
			Bundle args = new Bundle();
			args.putBoolean(RateDialog.OPEN_AMAZON_STORE_KEY, false);
			dialog.setArguments(args);
			dialog.show(getSupportFragmentManager(), "RateDialog");
		}
		prefs.edit().putInt("ratcount", count).commit();
	}

	@Override
	protected void onFirstApply() {
		if (isAdv())
			m_interstitial.showInterstitialAd();
	}

	/** The first leaving back press of the hour shows the ad list, when it has ads. */
	@Override
	protected boolean onLeaving() {
		if (!isAdv())
			return false;
		AdBannersDownloader.getInstance().showAdDialogWithDelay(getSupportFragmentManager(),
				AD_LIST_DELAY, getString(R.string.ad_list_dialog_proc_text), AD_LIST_EXIT_TEXT,
				AD_LIST_CLOSE_TIME);
		getSupportFragmentManager().executePendingTransactions();
		return getSupportFragmentManager().findFragmentByTag("AdListDialog") != null;
	}
}
