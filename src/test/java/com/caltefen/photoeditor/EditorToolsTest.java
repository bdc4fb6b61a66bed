/*
 * Runs the editing tools of the launcher activity under Robolectric on a 200x160 picture that is
 * red on the left half and blue on the right. startEditor writes that picture to the app cache as
 * a PNG and opens the activity with an edit intent pointing at it. It keeps the renderer's bitmap
 * as original. A test calls open to press a main-toolbar button, check the toolbar caption and tap
 * a strip button. applyAndUndo then checks that only the preview changed, applies, undoes, and
 * returns the applied bitmap for pixel checks. click drains the main looper after every press, so
 * posted UI work finishes before the next assertion.
 */
package com.caltefen.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltefen.halloweencollage.HalloweenCollageActivity;
import com.caltefen.kernel.KernelTestKit;
import com.caltefen.photoeditor.downloader.DatabaseManager;
import com.caltefen.photoeditor.renderer.PictureRenderer;
import com.caltefen.stubs.billing.PaidBilling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The strip-of-buttons tools, the notes and the premium frames, each run from the launcher on a
 * picture whose left half is red and right half blue: main-toolbar button, strip button, apply,
 * undo.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
	/**
	 * With W = 200, the red/blue edge falls at x = 100, so W / 2 - 1 = 99 is the last red column
	 * that the edge tests probe.
	 */
	private static final int W = 200, H = 160;
	/**
	 * RED has a red channel of 180 and green and blue of 60, which is why the brightness and
	 * sharpen checks compare against 180 and 60.
	 */
	private static final int RED = Color.rgb(180, 60, 60), BLUE = Color.rgb(60, 60, 180);

	private HalloweenCollageActivity activity;
	private PictureRenderer renderer;
	/**
	 * Renderer bitmap right after start; assertSame against it shows that previews never replace
	 * the picture and that undo restores this exact object.
	 */
	private Bitmap original;

	@Before
	public void startEditor() throws Exception {
		// Shared singletons such as the database are cleared so one test's rows or settings do not
		// reach the next.
		KernelTestKit.resetSingletons();
		Bitmap picture = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		picture.eraseColor(RED);
		// The rectangle covers columns 100 to 199, leaving columns 0 to 99 red.
		new Canvas(picture).drawRect(W / 2, 0, W, H, paint(BLUE));
		// The .png name makes save write lossless PNG, so the assertEquals on RED below holds
		// exactly after decoding.
		File file = save(picture, new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png"));
		activity = Robolectric.buildActivity(HalloweenCollageActivity.class,
				new Intent(Intent.ACTION_EDIT, Uri.fromFile(file))).setup().get();
		renderer = (PictureRenderer) activity.pictureRenderer;
		original = renderer.getPicture();
		assertEquals(RED, original.getPixel(10, 10));
	}

	@After
	public void unpaid() {
		// Puts the billing answer back to unpaid, since premiumFrameNeedsAPaidAnswer switches it
		// to paid mid-test.
		PaidBilling.answerPaid(false);
	}

	@Test
	public void grayscaleFilterTurnsThePictureGrey() {
		open(R.id.phedt_show_filterstb_btn, "Filters", 0);
		// Only the pixel's grey balance is checked (all three channels equal), not a particular
		// shade.
		int p = applyAndUndo().getPixel(10, 10);
		assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
	}

	@Test
	public void downloadedFrameIsDrawnOverTheBorder() throws Exception {
		// The frame is supplied as files in the external "frames" folder plus a row in the
		// "frames" table, both prepared before the toolbar opens.
		File dir = new File(activity.getExternalFilesDir(null), "frames");
		dir.mkdirs();
		Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.rgb(0, 200, 0));
		save(frame, new File(dir, "900001.jpg"));
		save(frame, new File(dir, "900001_m.png"));
		// The mask reuses the bitmap: white everywhere except a black square from 20 to 80.
		frame.eraseColor(Color.WHITE);
		new Canvas(frame).drawRect(20, 20, 80, 80, paint(Color.BLACK));
		save(frame, new File(dir, "900001_mask.jpg"));
		ContentValues row = new ContentValues();
		row.put("id", 900001);
		// The row carries the frame id and isscalable = 1, the two columns this test fills.
		row.put("isscalable", 1);
		DatabaseManager.getInstance().openDatabase().insert("frames", null, row);

		open(R.id.phedt_show_framestb_btn, "Frames", 0);
		Bitmap applied = applyAndUndo();
		// Corner (2, 2) must take the frame's green (green above 150, red below 80), while (50,
		// 80) inside the picture stays exactly RED.
		assertTrue(Color.green(applied.getPixel(2, 2)) > 150 && Color.red(applied.getPixel(2, 2)) < 80);
		assertEquals(RED, applied.getPixel(W / 4, H / 2));
	}

	/** A premium frame not bought opens the seller; the stand-in's unpaid answer leaves it so. */
	@Test
	public void premiumFrameNeedsAPaidAnswer() {
		open(R.id.phedt_show_framestb_btn, "Frames", 0);
		// Two rounds: in round 0 the billing answer is unpaid, in round 1 it is switched to paid
		// just before the positive button. Both rounds must open the seller on apply, leave the
		// picture untouched and keep the frames toolbar open. The bought flag in preferences must
		// be true only after round 1.
		for (int i = 0; i < 2; i++) {
			click(R.id.phedt_apply_btn);
			DialogFragment seller = (DialogFragment) activity.getSupportFragmentManager()
					.findFragmentByTag("SELLER_DLG_TAG");
			assertNotNull(seller);
			assertSame(original, renderer.getPicture());
			assertEquals(1004, activity.toolbarsManager.getCurrentToolbarID());
			if (i == 1)
				PaidBilling.answerPaid(true);
			((AlertDialog) seller.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(i == 1, activity.getSharedPreferences(activity.getString(R.string.premium_frames_settings),
					Context.MODE_PRIVATE).getBoolean(activity.getString(R.string.premium_frames_bought_key), false));
		}
		// After buying, apply skips the seller, returns to toolbar 0 and draws the frame over the
		// corner.
		click(R.id.phedt_apply_btn);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("SELLER_DLG_TAG"));
		assertEquals(0, activity.toolbarsManager.getCurrentToolbarID());
		assertNotEquals(RED, renderer.getPicture().getPixel(2, 2));
		assertEquals(RED, renderer.getPicture().getPixel(W / 4, H / 2));
	}

	@Test
	public void brightnessLightensThePicture() {
		open(R.id.phedt_show_enchance_btn, "Enhance", 0);
		((SeekBar) activity.findViewById(R.id.phedt_brightness_seek)).setProgress(200);
		int p = applyAndUndo().getPixel(10, 10);
		// Starting from 180/60/60, every channel must rise above its start.
		assertTrue(Color.red(p) > 180 && Color.green(p) > 60 && Color.blue(p) > 60);
	}

	@Test
	public void sharpenRaisesTheEdgeOnly() {
		open(R.id.phedt_show_enchance_btn, "Enhance", 1);
		((SeekBar) activity.findViewById(R.id.phedt_sharpness_seek)).setProgress(100);
		Bitmap applied = applyAndUndo();
		// (99, 80) sits right beside the blue edge, so sharpening pushes its red above 180; (10,
		// 10) has only red neighbours and stays exactly RED.
		assertTrue(Color.red(applied.getPixel(W / 2 - 1, H / 2)) > 180);
		assertEquals(RED, applied.getPixel(10, 10));
	}

	@Test
	public void hueTurnMakesRedCyan() {
		open(R.id.phedt_show_enchance_btn, "Enhance", 2);
		((SeekBar) activity.findViewById(R.id.phedt_hue_seek)).setProgress(0);
		int p = applyAndUndo().getPixel(10, 10);
		// At (10, 10) the red is expected to turn toward cyan, with both green and blue above red.
		assertTrue(Color.green(p) > Color.red(p) && Color.blue(p) > Color.red(p));
	}

	@Test
	public void lineTiltShiftBlursOutsideTheTouchedBand() {
		tiltShift(3);
	}

	@Test
	public void pointTiltShiftBlursOutsideTheTouchedCircle() {
		tiltShift(4);
	}

	/** Focused at the top of the red-blue edge: the edge stays sharp there and blurs below. */
	private void tiltShift(int index) {
		open(R.id.phedt_show_enchance_btn, "Enhance", index);
		// Touches (100, 10), the top end of the red/blue edge.
		touchPicture(W / 2, 10);
		Bitmap applied = applyAndUndo();
		// Near the touch, column 99 keeps RED; at y = 150 it is mixed with blue. (10, 150) stays
		// RED because its neighbourhood is all red, so blur cannot change it.
		assertEquals(RED, applied.getPixel(W / 2 - 1, 10));
		assertNotEquals(RED, applied.getPixel(W / 2 - 1, H - 10));
		assertEquals(RED, applied.getPixel(10, H - 10));
	}

	@Test
	public void noteIsWrittenWhereThePictureIsTouched() {
		// Index -1 skips the strip tap; the notes toolbar is used through its text box and a
		// touch.
		open(R.id.phedt_show_notestb_btn, "Text", -1);
		((EditText) activity.findViewById(R.id.phedt_note_text)).setText("Boo");
		touchPicture(W / 4, H / 4);
		Bitmap applied = applyAndUndo();
		boolean white = false;
		// Scans the 30 columns around x = 50 on row 40 for any white pixel, since the exact glyph
		// pixels are not fixed.
		for (int x = W / 4 - 15; x < W / 4 + 15; x++)
			white |= applied.getPixel(x, H / 4) == Color.WHITE;
		assertTrue(white);
		assertEquals(BLUE, applied.getPixel(3 * W / 4, 3 * H / 4));
	}

	@Test
	public void stickerIsPlacedInTheMiddle() {
		open(R.id.phedt_show_stickerstb_btn, "Stickers", 0);
		Bitmap applied = applyAndUndo();
		// (95, 80) lies just left of centre and must be covered; (5, 5) in the corner stays RED.
		assertNotEquals(RED, applied.getPixel(W / 2 - 5, H / 2));
		assertEquals(RED, applied.getPixel(5, 5));
	}

	/** Back out of a previewed tool: the picture and the view are as they were. */
	@Test
	public void discardedPreviewLeavesThePicture() {
		open(R.id.phedt_show_filterstb_btn, "Filters", 2);
		assertFalse(shown().sameAs(original));
		activity.onBackPressed();
		idle();
		assertEquals(0, activity.toolbarsManager.getCurrentToolbarID());
		assertSame(original, renderer.getPicture());
		assertTrue(shown().sameAs(original));
		// Backing out must also stop the renderer's filter processing, not only restore the view.
		assertFalse(renderer.isFilterProcessing());
	}

	/** Main-toolbar button, then the toolbar with its caption, then a tap on a strip button. */
	private void open(int mainButtonId, String caption, int stripIndex) {
		click(mainButtonId);
		assertEquals(caption, ((TextView) activity.findViewById(R.id.phedt_toolbar_title_txt)).getText().toString());
		// Strip buttons are the children of phedt_frames_buttons_lo, counted from 0; a negative
		// index skips the tap.
		if (stripIndex >= 0)
			((ViewGroup) activity.findViewById(R.id.phedt_frames_buttons_lo)).getChildAt(stripIndex).performClick();
	}

	/** The preview shows the tool, the picture does not until apply; then undo takes it back. */
	private Bitmap applyAndUndo() {
		// Checked before apply: the renderer still holds original while the view's preview already
		// differs.
		assertSame(original, renderer.getPicture());
		assertFalse(shown().sameAs(original));
		click(R.id.phedt_apply_btn);
		assertEquals(0, activity.toolbarsManager.getCurrentToolbarID());
		assertNotNull(activity.findViewById(R.id.phedt_show_filterstb_btn));
		Bitmap applied = renderer.getPicture();
		// Bitmap does not override equals, so this asserts that apply produced a new bitmap
		// object.
		assertNotEquals(original, applied);
		click(R.id.phedit_undo_btn);
		assertSame(original, renderer.getPicture());
		return applied;
	}

	/** A tap on the picture view at the given picture pixel. */
	private void touchPicture(float x, float y) {
		ImageView view = (ImageView) activity.findViewById(R.id.phedt_content_view);
		float[] p = { x, y };
		// mapPoints turns picture pixels into view content coordinates; padding is added next
		// because the image matrix works inside the padding.
		view.getImageMatrix().mapPoints(p);
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, and the tests rely on that down event alone to place the
		// touch.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				p[0] + view.getPaddingLeft(), p[1] + view.getPaddingTop(), 0));
	}

	private Bitmap shown() {
		// The content view's drawable is cast to BitmapDrawable, so any other drawable type fails
		// the test here.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.phedt_content_view)).getDrawable()).getBitmap();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static void idle() {
		// Runs every task queued on the main looper, including work posted by clicks and dialogs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Paint paint(int color) {
		Paint p = new Paint();
		p.setColor(color);
		return p;
	}

	private static File save(Bitmap b, File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// The format is picked from the file extension, and both PNG and JPEG are written at
		// quality 100.
		b.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}
}
