/*
 * Drives the collage editor through Robolectric the way a user would: most tests launch the
 * activity on a 200 x 100 yellow picture, open a grid or collage from the toolbar, tap add buttons
 * at picture coordinates, and answer the gallery pick with a generated photo before applying,
 * undoing, closing or leaving. The helpers share the controller and activity fields, so launch
 * must run before any helper that touches the activity. Results are judged by pixel colour, within
 * 12 per channel, on the renderer's picture or on the bitmap the content view shows. One test
 * writes a downloaded collage's files and database row before launching, and another answers a
 * collage download by hand on a raw socket and then cuts it off.
 */
package com.caltefen.photoeditor.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltefen.halloweencollage.HalloweenCollageActivity;
import com.caltefen.halloweencollage.R;
import com.caltefen.kernel.KernelTestKit;
import com.caltefen.photoeditor.downloader.ResourcesDbHalper;
import com.caltefen.photoeditor.downloader.ResourcesDownloader;
import com.caltefen.photoeditor.renderer.PictureRenderer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Collages and grids, run from the launcher: the toolbar's collage buttons, the add and close
 * buttons touched on the picture, the gallery result, the title's apply button, undo.
 */
@RunWith(RobolectricTestRunner.class)
public class CollagesTest {
	/**
	 * The id under which download writes the png, the thumbnail, the json and the database row;
	 * the tests then find that collage by this tag among the toolbar buttons.
	 */
	private static final int DOWNLOADED_ID = 300500;

	/**
	 * Set by launch; fill drives its lifecycle around the gallery result.
	 */
	private ActivityController<HalloweenCollageActivity> m_controller;
	private HalloweenCollageActivity m_activity;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each one starts with the kit's singletons reset.
		KernelTestKit.resetSingletons();
	}

	private void launch() throws Exception {
		// The start picture is 200 x 100 and yellow; a test that expects the picture to stay
		// unchanged checks for yellow at (100, 50).
		File start = KernelTestKit.image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "start.png"), 200, 100, Color.YELLOW);
		// setup() takes the activity through create, start and resume, and the VIEW intent carries
		// the start file's uri.
		m_controller = Robolectric.buildActivity(HalloweenCollageActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(start))).setup();
		m_activity = m_controller.get();
	}

	private void click(View v) {
		v.performClick();
		// Idling the main looper runs whatever the click posted, so the next assertion sees its
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the grids or collages toolbar and chooses the collage with the given id. */
	private void choose(int toolbarBtn, int collageId) {
		click(m_activity.findViewById(toolbarBtn));
		// The collage buttons are found by their tag, which is the collage id, inside the
		// toolbar's button layout.
		click(m_activity.findViewById(R.id.phedt_toolbar_buttons_lo).findViewWithTag(collageId));
	}

	/** A tap (down and up) on the picture view, at a point of the shown picture. */
	private void tap(int x, int y) {
		ImageView view = (ImageView) m_activity.findViewById(R.id.phedt_content_view);
		float[] p = { x, y };
		// mapPoints turns a point of the picture into a point of the view through the image
		// matrix, so callers can give coordinates of the picture itself.
		view.getImageMatrix().mapPoints(p);
		// The image matrix leaves out the view's padding, so the padding is added to land on the
		// drawn picture.
		p[0] += view.getPaddingLeft();
		p[1] += view.getPaddingTop();
		long t = SystemClock.uptimeMillis();
		// Down and up come at the same point with no move event between them, the up 50 ms after
		// the down, so the pair reads as a tap and not a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
		// idleFor also runs messages delayed by up to a second of simulated time, not only those
		// that are due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps the add button at (x, y): the gallery opens once; a photo of the colour comes back. */
	private void fill(int x, int y, int color) throws Exception {
		tap(x, y);
		// getNextStartedActivityForResult removes the start it returns, so the null check two
		// lines below proves that the tap opened the gallery exactly once.
		Intent pick = shadowOf(m_activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		assertNull(shadowOf(m_activity).getNextStartedActivityForResult());
		// The colour is part of the file name, so the photos of different colours don't overwrite
		// each other; each photo is 90 x 60.
		File photo = KernelTestKit.image(new File(m_activity.getCacheDir(), "photo" + color + ".jpg"), 90, 60, color);
		// the gallery covers the editor, which stops, and gives the photo back before it resumes
		m_controller.pause().stop();
		shadowOf(m_activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		m_controller.restart().resume();
		// Runs what the result and the resume posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View applyBtn() {
		return m_activity.findViewById(R.id.phedt_apply_btn);
	}

	private Bitmap picture() {
		// The renderer's current picture; the tests compare it with assertSame to tell whether
		// apply or undo replaced it.
		return ((PictureRenderer) m_activity.pictureRenderer).getPicture();
	}

	/**
	 * What the content view displays, which while a collage is being edited is its preview and not
	 * the picture.
	 */
	private Bitmap shown() {
		ImageView view = (ImageView) m_activity.findViewById(R.id.phedt_content_view);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static void assertColor(int expected, Bitmap b, int x, int y) {
		// The tolerance of 12 per channel allows for small colour shifts from encoding and
		// scaling; alpha is not compared.
		int c = b.getPixel(x, y);
		String msg = Integer.toHexString(expected) + " at " + x + "," + y + ": " + Integer.toHexString(c);
		assertEquals(msg, Color.red(expected), Color.red(c), 12);
		assertEquals(msg, Color.green(expected), Color.green(c), 12);
		assertEquals(msg, Color.blue(expected), Color.blue(c), 12);
	}

	@Test
	public void gridWithTwoPhotosBecomesThePictureAndUndoBringsBackTheFormerOne() throws Exception {
		launch();
		Bitmap before = picture();
		// grid200004: two cells side by side, 600 x 600
		choose(R.id.phedt_show_gridstb_btn, 200004);
		// Apply stays hidden until every area has a photo, and after one photo of two it is still
		// invisible.
		assertEquals(View.INVISIBLE, applyBtn().getVisibility());
		// (153, 300) and (447, 300) are the add buttons of the left and right cells.
		fill(153, 300, Color.RED);
		assertEquals(View.INVISIBLE, applyBtn().getVisibility());
		fill(447, 300, Color.BLUE);
		assertEquals(View.VISIBLE, applyBtn().getVisibility());
		// Saves an image of the screen and asserts nothing.
		screenshot("grid.png");
		// Filling the areas leaves the picture untouched until apply.
		assertSame(before, picture());

		click(applyBtn());
		Bitmap grid = picture();
		assertEquals(600, grid.getWidth());
		assertEquals(600, grid.getHeight());
		// Each point lies 20 to 30 px in from a cell's corner; x 280 and x 320 fall just either
		// side of the middle at 300.
		assertColor(Color.RED, grid, 30, 30);
		assertColor(Color.RED, grid, 280, 570);
		assertColor(Color.BLUE, grid, 320, 30);
		assertColor(Color.BLUE, grid, 570, 570);
		// the grid's own art (200 x 200, drawn at 600 x 600) shows between the cells
		Bitmap art = BitmapFactory.decodeResource(m_activity.getResources(), R.drawable.grid200004_full);
		// The art's centre pixel (100, 100), scaled by 600 / 200 = 3, lands at (300, 300), where
		// the two cells meet.
		assertColor(art.getPixel(100, 100), grid, 300, 300);

		click(m_activity.findViewById(R.id.phedit_undo_btn));
		// Undo brings back the very Bitmap object that was shown before, not a copy of it.
		assertSame(before, picture());
	}

	@Test
	public void collagePhotoShowsOnlyInItsVisibleRects() throws Exception {
		launch();
		Bitmap bg = BitmapFactory.decodeResource(m_activity.getResources(), R.drawable.collage300030);
		// collage300030: area 0 at 40..340; area 1's image rect is 260..560, visible as an L that
		// leaves 260..340 square to area 0
		choose(R.id.phedt_show_collagestb_btn, 300030);
		// (190, 190) lies in area 0 only, and (410, 410) lies in the part of area 1 that is
		// visible.
		fill(190, 190, Color.RED);
		fill(410, 410, Color.BLUE);
		click(applyBtn());
		Bitmap collage = picture();
		assertEquals(600, collage.getWidth());
		// (300, 300) lies in the 260..340 square that both rects cover, and there area 0's red
		// shows.
		assertColor(Color.RED, collage, 300, 300);
		assertColor(Color.BLUE, collage, 400, 400);
		// (550, 270) lies in area 1's L and outside area 0, so it shows blue.
		assertColor(Color.BLUE, collage, 550, 270);
		// the background, 200 x 200, is drawn at 600 x 600
		assertColor(bg.getPixel(2, 2), collage, 5, 5);
		assertColor(bg.getPixel(166, 33), collage, 500, 100);
	}

	/** The files and row the collage downloader writes. */
	private void download(String json) throws Exception {
		// The background png, the _m.png thumbnail and the json description go into the
		// downloader's collages folder under external files, each named by the id.
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), ResourcesDownloader.COLLAGES_DIR);
		KernelTestKit.image(new File(dir, DOWNLOADED_ID + ".png"), 100, 50, Color.GREEN);
		KernelTestKit.image(new File(dir, DOWNLOADED_ID + "_m.png"), 40, 40, Color.GREEN);
		FileWriter w = new FileWriter(new File(dir, DOWNLOADED_ID + ".json"));
		w.write(json);
		w.close();
		// The row in the collages table carries only the id column.
		ContentValues cv = new ContentValues();
		cv.put("id", DOWNLOADED_ID);
		SQLiteDatabase db = new ResourcesDbHalper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.insert("collages", null, cv);
		db.close();
	}

	@Test
	public void downloadedCollageComesFirstAndBecomesThePicture() throws Exception {
		// One area on a 400 x 200 canvas that covers the left 200 x 200 square, with its add
		// button at (100, 100) and its close button at (180, 20).
		download("{\"patternName\":\"dl\",\"bgPicture\":\"dl\",\"width\":400,\"height\":200,\"areas\":["
				+ "{\"add\":{\"x\":100,\"y\":100},\"close\":{\"x\":180,\"y\":20},"
				+ "\"square\":{\"x\":0,\"y\":0,\"width\":200,\"height\":200},"
				+ "\"rects\":[{\"x\":0,\"y\":0,\"width\":200,\"height\":200}]}]}");
		launch();
		click(m_activity.findViewById(R.id.phedt_show_collagestb_btn));
		ViewGroup buttons = (ViewGroup) m_activity.findViewById(R.id.phedt_toolbar_buttons_lo);
		// The downloaded collage is the first button, tagged with its id, and the count of 8
		// includes it.
		assertEquals(DOWNLOADED_ID, buttons.getChildAt(0).getTag());
		assertEquals(8, buttons.getChildCount());
		click(buttons.getChildAt(0));
		fill(100, 100, Color.BLUE);
		click(applyBtn());
		Bitmap collage = picture();
		assertEquals(400, collage.getWidth());
		assertEquals(200, collage.getHeight());
		// (20, 180) lies in the area's rect and shows the photo, while (300, 100) lies outside it
		// and shows the green 100 x 50 background drawn at 400 x 200.
		assertColor(Color.BLUE, collage, 20, 180);
		assertColor(Color.GREEN, collage, 300, 100);
	}

	@Test
	public void closeEmptiesTheAreaAndLeavingDiscards() throws Exception {
		launch();
		Bitmap before = picture();
		choose(R.id.phedt_show_gridstb_btn, 200004);
		fill(153, 300, Color.RED);
		fill(447, 300, Color.BLUE);
		assertColor(Color.RED, shown(), 100, 300);
		// area 0's close button
		tap(264, 42);
		// Emptying one area hides apply again.
		assertEquals(View.INVISIBLE, applyBtn().getVisibility());
		assertColor(Color.BLUE, shown(), 500, 300);
		// The emptied area shows white, and the other area keeps its blue photo.
		assertColor(Color.WHITE, shown(), 100, 300);
		// The same add button fills the emptied area again.
		fill(153, 300, Color.GREEN);
		assertEquals(View.VISIBLE, applyBtn().getVisibility());

		// Going back drops the collage, so the picture and the shown bitmap are again the objects
		// from before, with nothing applied.
		m_activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, picture());
		assertSame(before, shown());
	}

	@Test
	public void descriptionThatFailsToParseGivesNoCollage() throws Exception {
		// an area without its close button
		download("{\"patternName\":\"dl\",\"bgPicture\":\"dl\",\"width\":400,\"height\":200,\"areas\":["
				+ "{\"add\":{\"x\":100,\"y\":100},\"square\":{\"x\":0,\"y\":0,\"width\":200,\"height\":200},"
				+ "\"rects\":[]}]}");
		launch();
		Bitmap before = picture();
		// Choosing the collage that fails to parse keeps the start picture in view: its width and
		// its yellow at (100, 50).
		choose(R.id.phedt_show_collagestb_btn, DOWNLOADED_ID);
		assertEquals(before.getWidth(), shown().getWidth());
		assertColor(Color.YELLOW, shown(), 100, 50);
		// A tap where the add button would be opens no gallery, and apply stays hidden.
		tap(100, 50);
		assertNull(shadowOf(m_activity).getNextStartedActivityForResult());
		assertEquals(View.INVISIBLE, applyBtn().getVisibility());
	}

	@Test
	public void collageDownloadCutOffMidFileFinishesWithoutPathAndLeavesNoFile() throws Exception {
		// Listens on loopback at a free port with a backlog of 50; the test plays the server by
		// hand so that it can stop in the middle of the body.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		try {
			// An array, so the anonymous handler can set it; Message.obtain copies the message
			// because the looper recycles the original once handleMessage returns.
			final Message[] finished = new Message[1];
			Handler handler = new Handler(Looper.getMainLooper()) {
				public void handleMessage(Message msg) {
					finished[0] = Message.obtain(msg);
				}
			};
			// The file the task writes under collages in external files, named after the requested
			// file.
			final File collage = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "collages/1.json");
			// The task runs on a thread of its own, fetches 1.json from the local server and
			// reports to the handler on the main looper.
			new Thread(new DownloadCollageTask(RuntimeEnvironment.getApplication(), 100,
					"127.0.0.1:" + server.getLocalPort(), "1.json", handler)).start();
			// the request comes on the connection that has the read timeout
			Socket s = server.accept();
			// A timeout on the test's own read, so a task that never sends its request fails the
			// test instead of hanging it.
			s.setSoTimeout(5000);
			// Only the request line is read, and the headers are left unread.
			new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
			// The headers promise 100 bytes, but only one is sent, so the body stops mid-file.
			s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 100\r\n\r\n{".getBytes());
			// Waiting for the file shows that the task had started writing before the drop.
			KernelTestKit.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return collage.exists();
				}
			});
			// the connection drops
			s.setSoLinger(true, 0);
			s.close();
			KernelTestKit.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return finished[0] != null;
				}
			});
			// The finish message still comes, but with no path in obj, and the partial file is
			// gone.
			assertEquals(DownloadCollageTask.MSG_KEY_DOWNLOADING_FINISHED, finished[0].what);
			assertNull(finished[0].obj);
			assertFalse(collage.exists());
		} finally {
			server.close();
		}
	}

	private void screenshot(String name) throws Exception {
		// Draws the decor view into an ARGB bitmap and saves it as PNG in the folder that the
		// screenshots system property names, or in target by default.
		View root = m_activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File out = new File(System.getProperty("screenshots", "target"), name);
		// mkdirs lets the first screenshot be written into a folder that doesn't exist yet.
		out.getParentFile().mkdirs();
		FileOutputStream s = new FileOutputStream(out);
		shot.compress(Bitmap.CompressFormat.PNG, 100, s);
		s.close();
	}
}
