/*
 * Drives the two offer dialogs against a local file server inside a Robolectric activity. Each
 * test serves files from the temporary folder and builds notification-style extras with extras().
 * It then shows the dialog and clicks its button to start a download. Finally it checks the local
 * copies, the database rows, the downloader's collections and the page the dialog ends on. setUp
 * resets the singletons, starts the server and initializes ResourcesDownloader on a fresh
 * activity; tearDown stops the server. The served files must exist before the click, so serveFrame
 * or the JSON writes come first in each test.
 */
package com.caltefen.kernel.content;

import static com.caltefen.kernel.KernelTestKit.image;
import static com.caltefen.kernel.KernelTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.caltefen.kernel.KernelTestKit;
import com.caltefen.kernel.R;
import com.caltefen.photoeditor.downloader.DatabaseManager;
import com.caltefen.photoeditor.downloader.IDownloadedCollages;
import com.caltefen.photoeditor.downloader.IDownloadedFrames;
import com.caltefen.photoeditor.downloader.ResourcesDownloader;
import com.caltefen.stubs.FileServer;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The download offers a push notification opens: FrameAdsDialog and AppAdsDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsDialogsTest {
	/**
	 * JUnit creates this folder before each test and deletes it afterwards; the server serves from
	 * its root, so a file's path under it becomes its request path.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FileServer server;
	private FragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		// Runs before the activity is built and before initializeInstance, so the downloader and
		// database this test reaches are the ones set up below rather than an earlier test's.
		KernelTestKit.resetSingletons();
		// Port 0 here; the port actually used is read back through getPort when extras() builds
		// the domain.
		server = new FileServer(0, tmp.getRoot());
		server.start();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ResourcesDownloader.initializeInstance(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The extras of a notification, as NotificationUtils puts them, the app under AppAdsDialog's key. */
	private Bundle extras(String pakege, String frames, String collages, int size) {
		Bundle b = new Bundle();
		b.putString("frames", frames);
		b.putString("collages", collages);
		// Callers pass the summed byte length of the files they serve.
		b.putInt("size", size);
		// Host and port only, with no scheme; the dialogs fetch paths such as
		// /frames/5002_mask.jpg from it, as the request log checked later shows.
		b.putString("domain", "127.0.0.1:" + server.getPort());
		// Empty in the frame tests; the app test passes either a package name or a full URI here.
		b.putString(AppAdsDialog.PACKAGE_NAME, pakege);
		b.putString("frametext", "New frames");
		b.putInt("notifid", 7);
		return b;
	}

	/** Serves a frame's three files; returns their size. */
	private long serveFrame(String id) throws Exception {
		File dir = new File(tmp.getRoot(), "frames");
		// Writes <id>.jpg, <id>_mask.jpg and <id>_m.png into the served frames folder, so
		// serveFrame("5001") makes GET /frames/5001.jpg and the two others answerable; the sum of
		// the three lengths is what callers pass as size.
		return image(new File(dir, id + ".jpg"), 300, 300, Color.BLUE).length()
				+ image(new File(dir, id + "_mask.jpg"), 300, 300, Color.WHITE).length()
				+ image(new File(dir, id + "_m.png"), 48, 48, Color.GREEN).length();
	}

	private File downloaded(String folder, String name) {
		// Resolves to <external files dir>/<folder>/<name>; an empty name gives the folder itself,
		// whose listing the cancel test checks.
		return new File(new File(activity.getExternalFilesDir(null), folder), name);
	}

	@Test
	public void frameDialogDownloadsTheFramesAndEndsOnTheMessage() throws Exception {
		int size = (int) (serveFrame("5001") + serveFrame("5002"));
		// the promo image the notification saved
		image(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "adimg.jpg"), 60, 30, Color.RED);
		// Each frame is an [id, flag] pair and the flag ends in the isscalable column, so
		// ["5001","1"] becomes the row checked below as "5001 1".
		final FrameAdsDialog dlg = FrameAdsDialog.newInstance(
				extras("", "[[\"5001\",\"1\"],[\"5002\",\"0\"]]", "", size));
		dlg.show(activity.getSupportFragmentManager(), "NoticeDialogFragment");
		// Idling the main looper commits the show transaction and attaches the banner fragment,
		// which the lookups below need.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dlg.getChildFragmentManager().findFragmentById(R.id.banner_flo) instanceof BannerFragment);
		assertNotNull(((ImageView) dlg.getDialog().findViewById(R.id.bannerImg)).getDrawable());

		final Button btn = (Button) dlg.getDialog().findViewById(R.id.bannerBtn);
		// The first click starts the download; while it runs, the same button reads Cancel.
		btn.performClick();
		// a turn of the device keeps the download's page and its Cancel button
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		activity.onConfigurationChanged(turned);
		assertEquals("Cancel", btn.getText().toString());
		assertEquals(View.GONE, dlg.getDialog().findViewById(R.id.skipBtn).getVisibility());
		// The test waits for the label Close; the checks after it expect the files, rows and
		// message page to be in place by then.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Close".equals(btn.getText().toString());
			}
		});
		assertTrue(dlg.getChildFragmentManager().findFragmentById(R.id.banner_flo) instanceof DlgMsgFragment);
		assertTrue(server.requests().contains("GET /frames/5002_mask.jpg"));
		for (String name : new String[] { "5001.jpg", "5001_mask.jpg", "5001_m.png", "5002_m.png" }) {
			assertTrue(name, downloaded("frames", name).isFile());
		}
		// Ordered by id so the first row read is 5001.
		Cursor c = DatabaseManager.getInstance().openDatabase()
				.rawQuery("select id, isscalable from frames order by id", null);
		assertTrue(c.moveToFirst());
		assertEquals("5001 1", c.getInt(0) + " " + c.getInt(1));
		assertTrue(c.moveToNext());
		assertEquals("5002 0", c.getInt(0) + " " + c.getInt(1));
		c.close();
		IDownloadedFrames frames = ResourcesDownloader.getInstance().getFrames();
		assertEquals(2, frames.getResourcesCount());
		// Lookups by number are zero based: num 1 is the second of the two frames, 5002, and num 2
		// is past the end.
		assertEquals(5002, frames.getFrameByNum(1).getToolID());
		assertNull(frames.getFrameByNum(2));

		// The same button, now labelled Close, dismisses the dialog; idling runs the dismissal so
		// getDialog returns null.
		btn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(dlg.getDialog());
	}

	@Test
	public void cancelStopsTheDownloadAndRemovesItsFilesAndRows() throws Exception {
		int size = (int) serveFrame("6001");
		FrameAdsDialog dlg = FrameAdsDialog.newInstance(extras("", "[[\"6001\",\"0\"]]", "", size));
		dlg.show(activity.getSupportFragmentManager(), "NoticeDialogFragment");
		shadowOf(Looper.getMainLooper()).idle();
		Button btn = (Button) dlg.getDialog().findViewById(R.id.bannerBtn);
		btn.performClick();
		// the files are there, the task's end not yet handed to the main thread
		for (int i = 0; i < 500 && !downloaded("frames", "6001_m.png").isFile(); i++) {
			Thread.sleep(10);
		}
		// The loop above polls at most 500 rounds of 10 ms, about five seconds, before this check
		// fails.
		assertTrue(downloaded("frames", "6001_m.png").isFile());
		// A second click while the task still runs is the Cancel click.
		btn.performClick();
		KernelTestKit.finishAsyncTasks();
		// After the cancel nothing is left in the frames folder, the downloader has no frames
		// collection and the dialog is gone.
		assertEquals(0, downloaded("frames", "").list().length);
		assertNull(ResourcesDownloader.getInstance().getFrames());
		assertNull(dlg.getDialog());
	}

	@Test
	public void appDialogDownloadsTheCollagesAndItsBannerOpensTheApp() throws Exception {
		// The collage's JSON, preview and picture are served from the frames folder, while the
		// local copy is checked under collages.
		File dir = new File(tmp.getRoot(), "frames");
		String json = "{\"patternName\":\"p7001\"}";
		dir.mkdirs();
		FileWriter w = new FileWriter(new File(dir, "7001.json"));
		w.write(json);
		w.close();
		// json.length() counts characters, which equal bytes for this ASCII text, so size is the
		// total length of the three served files.
		int size = (int) (image(new File(dir, "7001_m.png"), 48, 48, Color.RED).length()
				+ image(new File(dir, "7001.png"), 200, 300, Color.YELLOW).length() + json.length());
		// Collages are listed as one-element arrays holding a bare id.
		final AppAdsDialog dlg = AppAdsDialog.newInstance(extras("com.example.app", "", "[[\"7001\"]]", size));
		dlg.show(activity.getSupportFragmentManager(), "NoticeDialogFragment");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dlg.getChildFragmentManager().findFragmentById(R.id.appads_main_contaner) instanceof AppAdsStartFragment);

		// Apply starts the download and shows the cancel button, whose label becomes Close when
		// the download ends.
		dlg.getView().findViewById(R.id.appads_frame_apply).performClick();
		final Button cancel = (Button) dlg.getView().findViewById(R.id.appads_cancel_frame_Btn);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Close".equals(cancel.getText().toString());
			}
		});
		assertTrue(dlg.getChildFragmentManager().findFragmentById(R.id.appads_main_contaner) instanceof DlgMsgFragment);
		assertTrue(downloaded("collages", "7001.png").isFile());
		IDownloadedCollages collages = ResourcesDownloader.getInstance().getCollages();
		assertEquals(1, collages.getResourcesCount());
		assertEquals(7001, collages.getCollageDescrByNum(0).getToolID());
		// The stored JSON string is the served file's text unchanged.
		assertEquals(json, collages.getCollageDescrByNum(0).getJsonString());
		// The button now labelled Close dismisses the dialog.
		cancel.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(dlg.getDialog());

		// the app banner: a package name opens its store page, a URI opens as it is
		String[][] cases = { { "com.example.app", "market://details?id=com.example.app" },
				{ "http://127.0.0.1/app", "http://127.0.0.1/app" } };
		for (String[] c : cases) {
			// Size 0 and an empty collage list: only the app banner is exercised.
			AppAdsDialog d = AppAdsDialog.newInstance(extras(c[0], "", "[]", 0));
			d.show(activity.getSupportFragmentManager(), "NoticeDialogFragment");
			shadowOf(Looper.getMainLooper()).idle();
			d.getView().findViewById(R.id.appads_appbanner_image).performClick();
			// getNextStartedActivity takes the intent off the queue, so each case reads only its
			// own.
			assertEquals(c[1], shadowOf(activity).getNextStartedActivity().getDataString());
			shadowOf(Looper.getMainLooper()).idle();
			// Opening the app also removes the dialog from the fragment manager.
			assertFalse(d.isAdded());
		}
	}
}
