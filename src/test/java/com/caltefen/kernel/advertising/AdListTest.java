/*
 * Drives the kernel's ad list through a local FileServer given port 8089 and the temporary folder,
 * whose files become its answers. Each test starts from cleared app singletons and a drained
 * AsyncTask queue, then builds a FragmentActivity and a fresh downloader. Tests count the server's
 * POSTs for ads/list.json to see when the list is asked for again, and run the main looper until
 * background downloads land.
 */
package com.caltefen.kernel.advertising;

import static com.caltefen.kernel.KernelTestKit.finishAsyncTasks;
import static com.caltefen.kernel.KernelTestKit.image;
import static com.caltefen.kernel.KernelTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltefen.kernel.KernelTestKit;
import com.caltefen.kernel.R;
import com.caltefen.kernel.gmads.InterstitialWorker;
import com.caltefen.stubs.FileServer;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The ad list: fetched from R.string.ad_uri (the server stand-in), its banners downloaded, shown
 * in AdListDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AdListTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FileServer server;
	private ActivityController<FragmentActivity> controller;
	private FragmentActivity activity;
	private FragmentManager fm;
	private AdBannersDownloader downloader;

	@Before
	public void setUp() throws Exception {
		// Cleared first so the downloader made below carries no state from an earlier test.
		KernelTestKit.resetSingletons();
		// requests still queued by earlier tests go nowhere
		KernelTestKit.finishAsyncTasks();
		server = new FileServer(8089, tmp.getRoot());
		server.start();
		// setup runs the activity through its start-up callbacks so dialog fragments can be shown
		// on it.
		controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		activity = controller.get();
		fm = activity.getSupportFragmentManager();
		downloader = AdBannersDownloader.initAdDownloader(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Writes the body the server sends for ads/list.json; the empty string gives an empty answer.
	 */
	private void list(String json) throws Exception {
		File f = new File(tmp.getRoot(), "ads/list.json");
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(json);
		w.close();
	}

	/** The requests for the list. */
	private int posts() {
		int n = 0;
		for (String r : server.requests()) {
			// Only list requests count; banner fetches from the same server have other paths.
			n += r.startsWith("POST /ads/list.json") ? 1 : 0;
		}
		return n;
	}

	private static String ad(String name, String orientation) {
		// One ad as JSON: a banner on the local server, a target URL already holding a query, and
		// an orientation string.
		return "{\"image\":\"http://127.0.0.1:8089/" + name + ".png\",\"url\":\"http://127.0.0.1/" + name
				+ "?a=1\",\"orientations\":\"" + orientation + "\"}";
	}

	@Test
	public void adListIsShownWithItsCountdownAndAnAdOpensItsUrl() throws Exception {
		for (String name : new String[] { "ad1", "ad2", "ad3" }) {
			image(new File(tmp.getRoot(), name + ".png"), 300, 100, Color.BLUE);
		}
		list("{\"width\":300,\"ads\":[" + ad("ad1", "portrait") + "," + ad("ad2", "landscape") + ","
				+ ad("ad3", "") + "]}");
		downloader.downloadAdDescription();
		// Waits until all three banners have local paths, that is, until their downloads have
		// finished.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<AdListItem> items = downloader.getAdData().adItems;
				return items.size() == 3 && items.get(0).imagePath != null
						&& items.get(1).imagePath != null && items.get(2).imagePath != null;
			}
		});
		// Exactly one list request so far: fetching the banners does not ask for the list again.
		assertEquals(1, posts());

		downloader.showAdDialog(fm, "Ads you may like", "Thanks!", 1);
		shadowOf(Looper.getMainLooper()).idle();
		AdListDialog dlg = (AdListDialog) fm.findFragmentByTag("AdListDialog");
		final ImageView close = (ImageView) dlg.getDialog().findViewById(R.id.ad_list_dlg_btn);
		TextView text = (TextView) dlg.getDialog().findViewById(R.id.ad_list_dlg_text);
		assertEquals("Ads you may like", text.getText().toString());
		// The close button starts hidden with the title shown. Only after the countdown does it
		// appear, and the text switches to the thanks string.
		assertFalse(close.getVisibility() == View.VISIBLE);
		ListView lv = (ListView) dlg.getDialog().findViewById(R.id.ad_list_dlg_lst);
		// portrait: the landscape ad is left out
		assertEquals(2, lv.getAdapter().getCount());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return close.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(close.isEnabled());
		assertEquals("Thanks!", text.getText().toString());

		// Position 1 is ad3, since the landscape ad2 was dropped; its drawable is the
		// 300-pixel-wide downloaded banner.
		View item = lv.getAdapter().getView(1, null, lv);
		assertEquals(300, ((ImageView) item).getDrawable().getIntrinsicWidth());
		item.performClick();
		// The thanks text is appended to the target URL as a text parameter after its own query,
		// and the click closes the dialog.
		assertEquals("http://127.0.0.1/ad3?a=1&text=Thanks!",
				shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(fm.findFragmentByTag("AdListDialog"));
		// closing asks for the list again
		finishAsyncTasks();
		assertEquals(2, posts());
	}

	@Test
	public void aReCreatedActivityShowsTheAdListAgain() throws Exception {
		image(new File(tmp.getRoot(), "ad1.png"), 300, 100, Color.BLUE);
		list("{\"width\":300,\"ads\":[" + ad("ad1", "") + "]}");
		downloader.downloadAdDescription();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return downloader.getAdData().adItems.size() == 1;
			}
		});
		downloader.showAdDialog(fm, "Ads you may like", "Thanks!", 1);
		shadowOf(Looper.getMainLooper()).idle();
		// the system re-creates the activity and, with it, the dialog
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment manager restores the dialog into the new activity, and its list still holds
		// the one ad.
		AdListDialog dlg = (AdListDialog) controller.get().getSupportFragmentManager().findFragmentByTag("AdListDialog");
		ListView lv = (ListView) dlg.getDialog().findViewById(R.id.ad_list_dlg_lst);
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void anEmptyOrFailedListShowsNothing() throws Exception {
		// The first request finds no list file, and the empty file written after it answers the
		// next two, so no dialog is ever shown.
		downloader.downloadAdDescription();
		finishAsyncTasks();
		list("");
		downloader.showAdDialog(fm, "Ads", "Thanks", 1);
		finishAsyncTasks();
		downloader.showAdDialog(fm, "Ads", "Thanks", 1);
		finishAsyncTasks();
		assertNull(fm.findFragmentByTag("AdListDialog"));
		// after each empty answer the list is only asked for again
		assertEquals(3, posts());
	}

	@Test
	public void adapterKeepsTheAdsOfTheScreensOrientation() {
		// Items take the target URL third and an orientation constant fourth. setData keeps those
		// for the given orientation plus the all-orientation ones, in order.
		AdListAdapter adapter = new AdListAdapter(activity, null);
		List<AdListItem> items = Arrays.asList(new AdListItem(null, null, "p", AdListItem.ONLY_PORTRAIT),
				new AdListItem(null, null, "l", AdListItem.ONLY_LANDSCAPE),
				new AdListItem(null, null, "a", AdListItem.ALL_ORIENTATION));
		adapter.setData(items, Configuration.ORIENTATION_PORTRAIT);
		assertEquals("p a", adapter.getItem(0).targetUrl + " " + adapter.getItem(1).targetUrl);
		adapter.setData(items, Configuration.ORIENTATION_LANDSCAPE);
		assertEquals("l a", adapter.getItem(0).targetUrl + " " + adapter.getItem(1).targetUrl);
		assertEquals(2, adapter.getCount());
	}

	@Test
	public void theAdListShowsAtMostHourlyAndAnInterstitialNotLoadedLeavesTheTime() throws Exception {
		// LAST_START in this file holds the last showing time in milliseconds, as the 3601 * 1000L
		// shift below bears out.
		SharedPreferences gate = activity.getSharedPreferences("ADLISTDIALOG", Context.MODE_PRIVATE);
		InterstitialWorker interstitial = new InterstitialWorker(activity, "unit");
		interstitial.initInterstitialAd();
		// never loaded: nothing shown, so the time is not used up
		interstitial.showInterstitialAdWithDelay(3600);
		assertEquals(0, gate.getLong("LAST_START", 0));

		downloader.downloadAdDescription();
		finishAsyncTasks();
		assertEquals(1, posts());
		// No time is recorded yet, so this call asks for the list again and records the time.
		downloader.showAdDialogWithDelay(fm, 3600, "Ads", "Thanks", 1);
		finishAsyncTasks();
		assertEquals(2, posts());
		long recorded = gate.getLong("LAST_START", 0);
		assertTrue(recorded > 0);
		// within the hour: the ad list is not even asked for again
		downloader.showAdDialogWithDelay(fm, 3600, "Ads", "Thanks", 1);
		finishAsyncTasks();
		assertEquals(2, posts());
		// Moving the recorded time back 3601 seconds puts it past the 3600-second delay, so the
		// next call asks again and records a time no earlier than before.
		gate.edit().putLong("LAST_START", recorded - 3601 * 1000L).commit();
		downloader.showAdDialogWithDelay(fm, 3600, "Ads", "Thanks", 1);
		finishAsyncTasks();
		assertEquals(3, posts());
		assertTrue(gate.getLong("LAST_START", 0) >= recorded);
	}
}
