/*
 * Drives the launcher activity end to end under Robolectric: start, rotation, crop, undo and redo,
 * saving and sharing, leaving, and notification intents. start builds and sets up the activity for
 * a given intent. startWithPicture first writes a 40x20 PNG, red left and blue right, and sends it
 * as an ACTION_SEND stream. Tests press views through tap, which asserts that the view is shown
 * and then drains the main looper. Results are read from the renderer's picture, the content
 * view's bitmap, shared preferences and Robolectric shadows. reset clears singletons and the
 * static sharing mode before each test, and drainBackgroundTasks finishes async tasks after each.
 */
package com.caltefen.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltefen.halloweencollage.HalloweenCollageActivity;
import com.caltefen.kernel.KernelTestKit;
import com.caltefen.kernel.advertising.AdBannersDownloader;
import com.caltefen.kernel.advertising.AdListDialog;
import com.caltefen.kernel.advertising.AdListItem;
import com.caltefen.stubs.FileServer;
import com.caltefen.kernel.content.AppAdsDialog;
import com.caltefen.kernel.content.FrameAdsDialog;
import com.caltefen.kernel.content.RateDialog;
import com.caltefen.photoeditor.renderer.PictureRenderer;
import com.facebook.Session;
import com.facebook.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editor's jobs, each run from the launcher on a 40x20 picture whose left half is red and
 * right half blue: start, rotation and crop, undo and redo, save and share, notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
	/**
	 * Pure red and blue keep exact values through the PNG round trip, so plain assertEquals on
	 * pixels works.
	 */
	private static final int RED = Color.RED, BLUE = Color.BLUE;
	/**
	 * The nine main-toolbar buttons that the start test requires to be visible.
	 */
	private static final int[] MAIN_BUTTONS = { R.id.phedt_show_rotationtb_btn, R.id.phedt_show_framestb_btn,
			R.id.phedt_show_filterstb_btn, R.id.phedt_show_cropframe_btn, R.id.phedt_show_enchance_btn,
			R.id.phedt_show_notestb_btn, R.id.phedt_show_stickerstb_btn, R.id.phedt_show_collagestb_btn,
			R.id.phedt_show_gridstb_btn };

	private ActivityController<HalloweenCollageActivity> controller;
	private HalloweenCollageActivity activity;

	@Before
	public void reset() throws Exception {
		KernelTestKit.resetSingletons();
		// s_sharingMode is static and outlives the activity; the sharing test flips it, so it is
		// set back here.
		TitleFragment.s_sharingMode = TitleFragment.SHARING_MODE_SELECTED_NOT_SHARING;
	}

	/** The launcher's ad-list task must not outlive the test that started it. */
	@After
	public void drainBackgroundTasks() throws Exception {
		KernelTestKit.finishAsyncTasks();
	}

	private void start(Intent intent) {
		// setup runs the activity through create, start and resume; the idle that follows drains
		// work it posted.
		controller = Robolectric.buildActivity(HalloweenCollageActivity.class, intent).setup();
		activity = controller.get();
		idle();
	}

	private void startWithPicture() throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(RED);
		Paint blue = new Paint();
		blue.setColor(BLUE);
		// Columns 20 to 39 become blue, so x = 5 reads red and x = 35 reads blue.
		new Canvas(b).drawRect(20, 0, 40, 20, blue);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The picture arrives as an ACTION_SEND of type image/png with EXTRA_STREAM set to the
		// file Uri.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		start(intent);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void tap(int id) {
		// Because tap asserts isShown first, each tap also proves the button was visible at that
		// point.
		assertTrue(view(id).isShown());
		view(id).performClick();
		idle();
	}

	private Bitmap picture() {
		return ((PictureRenderer) activity.pictureRenderer).getPicture();
	}

	private Bitmap shown() {
		return ((BitmapDrawable) ((ImageView) view(R.id.phedt_content_view)).getDrawable()).getBitmap();
	}

	private static void assertSize(Bitmap b, int width, int height) {
		assertEquals(width, b.getWidth());
		assertEquals(height, b.getHeight());
	}

	private String caption() {
		return ((TextView) view(R.id.phedt_toolbar_title_txt)).getText().toString();
	}

	private boolean mainShown() {
		// True only when the title container holds a TitleFragment and the rotation button is
		// visible.
		return activity.getSupportFragmentManager().findFragmentById(R.id.phedt_title_container) instanceof TitleFragment
				&& view(R.id.phedt_show_rotationtb_btn).isShown();
	}

	/**
	 * After this helper the picture is 20x40 and there is exactly one undo step.
	 */
	private void turnRightAndApply() {
		tap(R.id.phedt_show_rotationtb_btn);
		tap(R.id.phedt_rotate_img_right_btn);
		tap(R.id.phedt_apply_btn);
	}

	@Test
	public void startShowsTitleBarMainToolbarAndPicture() throws Exception {
		startWithPicture();
		assertFalse(view(R.id.phedit_undo_btn).isEnabled());
		assertFalse(view(R.id.phedit_redo_btn).isEnabled());
		assertEquals("Done", ((Button) view(R.id.phedt_done_btn)).getText().toString());
		for (int id : MAIN_BUTTONS)
			assertTrue(view(id).isShown());
		Bitmap shown = shown();
		assertSize(shown, 40, 20);
		// The view shows the decoded picture unchanged: red at x = 5, blue at x = 35.
		assertEquals(RED, shown.getPixel(5, 10));
		assertEquals(BLUE, shown.getPixel(35, 10));
	}

	@Test
	public void startWithoutPictureShowsPlainWhitePicture() {
		start(new Intent(Intent.ACTION_MAIN));
		assertEquals(Color.WHITE, shown().getPixel(10, 10));
	}

	@Test
	public void startWritesServerSiteRegistersForPushAndOffersRatingOnFifthStart() {
		Context app = RuntimeEnvironment.getApplication();
		// With ratcount at 4 before starting, this start shows the RateDialog and resets the count
		// to 0.
		app.getSharedPreferences("default_pref", Context.MODE_PRIVATE).edit().putInt("ratcount", 4).commit();
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		// The test installs this package and then expects the start to request the c2dm REGISTER
		// service.
		shadowOf(app.getPackageManager()).installPackage(gsf);
		start(new Intent(Intent.ACTION_MAIN));
		assertEquals(activity.getString(R.string.main_site), app.getSharedPreferences("default_pref",
				Context.MODE_PRIVATE).getString("default_main_site", ""));
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(activity).getNextStartedService().getAction());
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("RateDialog") instanceof RateDialog);
		assertEquals(0, app.getSharedPreferences("default_pref", Context.MODE_PRIVATE).getInt("ratcount", 9));

		// A ratcount of -1 stops the rating offer on the next start.
		app.getSharedPreferences("default_pref", Context.MODE_PRIVATE).edit().putInt("ratcount", -1).commit();
		start(new Intent(Intent.ACTION_MAIN));
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("RateDialog"));
	}

	@Test
	public void rotationPreviewsThenTurnsThePictureOnApply() throws Exception {
		startWithPicture();
		tap(R.id.phedt_show_rotationtb_btn);
		assertEquals("Rotation", caption());
		tap(R.id.phedt_rotate_img_right_btn);
		// Preview and picture differ: the view already shows 20x40 while the renderer keeps 40x20.
		assertSize(shown(), 20, 40);
		assertSize(picture(), 40, 20);
		// FileServer records incoming requests. After apply, the test expects a GET carrying
		// code=709 and the package name on port 8089.
		FileServer server = new FileServer(8089, activity.getCacheDir());
		server.start();
		try {
			tap(R.id.phedt_apply_btn);
			// the apply is reported to the app's server
			String report = "GET /code=709&pakage=" + activity.getPackageName();
			// The report arrives asynchronously, so the loop polls up to 500 times 10 ms, about 5
			// seconds.
			for (int i = 0; i < 500 && !server.requests().contains(report); i++)
				Thread.sleep(10);
			assertTrue(server.requests().contains(report));
		} finally {
			server.stop();
		}
		assertTrue(mainShown());
		assertSize(picture(), 20, 40);
		// A right turn moves the red left half to the top: (10, 5) is red and (10, 35) is blue.
		assertEquals(RED, picture().getPixel(10, 5));
		assertEquals(BLUE, picture().getPixel(10, 35));
	}

	@Test
	public void turningKeepsTheEditsAndARestoredEditorOpensWithoutCountingAStart() throws Exception {
		startWithPicture();
		turnRightAndApply();
		tap(R.id.phedt_show_gridstb_btn);
		RuntimeEnvironment.setQualifiers("+land");
		// The configuration change rebuilds the activity, so controller.get() is read again for
		// the new instance.
		controller.configurationChange();
		activity = controller.get();
		idle();
		// The grids toolbar stays open across the turn and the applied 20x40 picture is kept.
		assertEquals("Grids", caption());
		assertSize(picture(), 20, 40);
		assertTrue(activity.toolbarsManager.getCurrentToolbar().getView().isShown());

		SharedPreferences prefs = activity.getSharedPreferences("default_pref", Context.MODE_PRIVATE);
		int starts = prefs.getInt("ratcount", 0);
		Bundle state = new Bundle();
		// Saved state is fed to a fresh controller built from the same intent, which covers a
		// restore rather than a configuration change.
		controller.saveInstanceState(state);
		controller = Robolectric.buildActivity(HalloweenCollageActivity.class, activity.getIntent()).setup(state);
		activity = controller.get();
		idle();
		// The test expects the restored editor to show the main toolbar with a 40x20 picture, and
		// ratcount to stay unchanged.
		assertTrue(mainShown());
		assertSize(shown(), 40, 20);
		assertEquals(starts, prefs.getInt("ratcount", 0));
	}

	@Test
	public void cropShowsSquareThenCutsThePictureOnApply() throws Exception {
		startWithPicture();
		tap(R.id.phedt_show_cropframe_btn);
		assertEquals("Crop", caption());
		tap(R.id.phedt_square_framing_btn);
		// The square preview marks (3, 10) outside the kept area while the picture is still 40x20.
		assertNotEquals(RED, shown().getPixel(3, 10));
		assertSize(picture(), 40, 20);
		tap(R.id.phedt_apply_btn);
		assertTrue(mainShown());
		// Apply keeps the middle 20x20, columns 10 to 29: (5, 10) comes from x = 15 (red) and (15,
		// 10) from x = 25 (blue).
		assertSize(picture(), 20, 20);
		assertEquals(RED, picture().getPixel(5, 10));
		assertEquals(BLUE, picture().getPixel(15, 10));
		// Bitmap equals is identity, so the view must show the renderer's own bitmap object.
		assertEquals(picture(), shown());
	}

	@Test
	public void backOrAnEmptyApplyLeavesPictureAndHistory() throws Exception {
		startWithPicture();
		tap(R.id.phedt_show_rotationtb_btn);
		tap(R.id.phedt_rotate_img_right_btn);
		// Back discards the rotation preview; the view returns to 40x20.
		activity.onBackPressed();
		idle();
		assertTrue(mainShown());
		assertSize(shown(), 40, 20);
		tap(R.id.phedt_show_cropframe_btn);
		// Applying crop with no framing chosen leaves the picture at 40x20, adds no undo step and
		// does not finish the activity.
		tap(R.id.phedt_apply_btn);
		assertSize(picture(), 40, 20);
		assertFalse(view(R.id.phedit_undo_btn).isEnabled());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void undoAndRedoRestoreThePicturesAndEnableAsTheyCan() throws Exception {
		startWithPicture();
		turnRightAndApply();
		assertTrue(view(R.id.phedit_undo_btn).isEnabled());
		assertFalse(view(R.id.phedit_redo_btn).isEnabled());
		tap(R.id.phedit_undo_btn);
		assertSize(shown(), 40, 20);
		assertFalse(view(R.id.phedit_undo_btn).isEnabled());
		assertTrue(view(R.id.phedit_redo_btn).isEnabled());
		tap(R.id.phedit_redo_btn);
		assertSize(shown(), 20, 40);
		assertTrue(view(R.id.phedit_undo_btn).isEnabled());
		assertFalse(view(R.id.phedit_redo_btn).isEnabled());
	}

	@Test
	public void anApplyAfterUndoDropsTheUndoneStep() throws Exception {
		startWithPicture();
		// Rotate, undo, then crop: the new apply must clear the pending redo of the rotation.
		turnRightAndApply();
		tap(R.id.phedit_undo_btn);
		tap(R.id.phedt_show_cropframe_btn);
		tap(R.id.phedt_square_framing_btn);
		tap(R.id.phedt_apply_btn);
		assertTrue(view(R.id.phedit_undo_btn).isEnabled());
		assertFalse(view(R.id.phedit_redo_btn).isEnabled());
		tap(R.id.phedit_undo_btn);
		// One undo goes back to the original 40x20, skipping the discarded rotation.
		assertSize(picture(), 40, 20);
		assertFalse(view(R.id.phedit_undo_btn).isEnabled());
	}

	@Test
	public void doneSavesThePictureAndOpensThePanelThatBackHides() throws Exception {
		startWithPicture();
		turnRightAndApply();
		tap(R.id.phedt_done_btn);
		// Done writes the current 20x40 picture to getResultFilePath.
		Bitmap saved = BitmapFactory.decodeFile(activity.getResultFilePath());
		assertSize(saved, 20, 40);
		// Done opens the extended title panel and hides the toolbars and the undo button.
		assertTrue(view(R.id.phedt_title_lo_ext_main).isShown());
		assertFalse(view(R.id.phedt_toolbars_container).isShown());
		assertFalse(view(R.id.phedit_undo_btn).isShown());

		// Back closes the panel and brings the toolbars back instead of leaving the activity.
		activity.onBackPressed();
		idle();
		assertFalse(view(R.id.phedt_title_lo_ext_main).isShown());
		assertTrue(view(R.id.phedt_toolbars_container).isShown());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void shareButtonSendsTheSavedFile() throws Exception {
		startWithPicture();
		tap(R.id.phedt_done_btn);
		tap(R.id.phedit_public);
		// Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the saved file's
		// Uri.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(activity.getResultFilePath())), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void doneOnThePanelFinishesWithTheCaption() throws Exception {
		startWithPicture();
		tap(R.id.phedt_done_btn);
		// A second Done on the panel finishes with RESULT_OK and the default caption from
		// resources.
		tap(R.id.phedt_done_btn);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(activity.getString(R.string.caption),
				shadowOf(activity).getResultIntent().getStringExtra(PhotoEditorActivity.RESULT_CAPTION_KEY));
	}

	@Test
	public void sharingOnGoesThroughTheSessionThenFinishesWithTheCaption() throws Exception {
		startWithPicture();
		tap(R.id.phedt_done_btn);
		// The switcher turns sharing on and shows the caption box.
		tap(R.id.phedit_fb_switcher);
		assertTrue(view(R.id.phedit_photo_caption).isShown());
		((EditText) view(R.id.phedit_photo_caption)).setText("Boo!");
		tap(R.id.phedt_done_btn);
		// No login can succeed in the test, so the session ends CLOSED_LOGIN_FAILED, yet the
		// activity still finishes with the typed caption.
		assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
		assertTrue(activity.isFinishing());
		assertEquals("Boo!", shadowOf(activity).getResultIntent().getStringExtra(PhotoEditorActivity.RESULT_CAPTION_KEY));
	}

	@Test
	public void leavingShowsTheAdListFirstOnceAnHourThenLeaves() throws Exception {
		start(new Intent(Intent.ACTION_MAIN));
		// Lets the launcher's ad-list task complete before the test adds its own item to the ad
		// data.
		drainBackgroundTasks();
		idle();
		AdBannersDownloader.getInstance().getAdData().adItems.add(
				new AdListItem(null, null, "http://127.0.0.1/ad", AdListItem.ALL_ORIENTATION));
		// The first back shows the AdListDialog instead of finishing; after it is dismissed, the
		// second back finishes.
		activity.onBackPressed();
		idle();
		DialogFragment ads = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AdListDialog");
		assertTrue(ads instanceof AdListDialog);
		assertFalse(activity.isFinishing());
		ads.dismiss();
		idle();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Builds a notification intent. Its id is read from "notifid", and an empty "pakege" yields
	 * the frames offer while a package name yields an app offer.
	 */
	private static Intent notification(int id, String pakege) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra("notifid", id);
		intent.putExtra("pakege", pakege);
		intent.putExtra("frames", "100030");
		intent.putExtra("collages", "");
		intent.putExtra("size", 1000);
		intent.putExtra("domain", "127.0.0.1:1");
		intent.putExtra("frametext", "New frames");
		return intent;
	}

	private DialogFragment notice() {
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NoticeDialogFragment");
	}

	@Test
	public void notificationShowsItsOfferOncePerId() {
		start(notification(7, ""));
		assertTrue(notice() instanceof FrameAdsDialog);
		notice().dismiss();
		idle();
		// Id 7 again through onNewIntent shows no dialog, because a notification offer is shown
		// once per id; the new id 8 shows the AppAdsDialog.
		controller.newIntent(notification(7, ""));
		idle();
		assertNull(notice());
		controller.newIntent(notification(8, "com.example.otherapp"));
		idle();
		assertTrue(notice() instanceof AppAdsDialog);
	}
}
