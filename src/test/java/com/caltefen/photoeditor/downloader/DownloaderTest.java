package com.caltefen.photoeditor.downloader;

import static com.caltefen.kernel.KernelTestKit.image;
import static com.caltefen.kernel.KernelTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;

import com.caltefen.kernel.KernelTestKit;
import com.caltefen.photoeditor.frames.IPicturesFrame;
import com.caltefen.stubs.FileServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		KernelTestKit.resetSingletons();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ResourcesDownloader.initializeInstance(activity);
	}

	@Test
	public void downloadedFrameIsDrawnWhereItsMaskIsWhite() throws Exception {
		File dir = new File(activity.getExternalFilesDir(null), ResourcesDownloader.FRAMES_DIR);
		image(new File(dir, "42.jpg"), 16, 16, Color.BLUE);
		image(new File(dir, "42_m.png"), 8, 8, Color.GREEN);
		Bitmap mask = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		mask.eraseColor(Color.BLACK);
		Paint white = new Paint();
		white.setColor(Color.WHITE);
		new Canvas(mask).drawRect(0, 0, 8, 16, white);
		FileOutputStream out = new FileOutputStream(new File(dir, "42_mask.jpg"));
		mask.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		ArrayList<Pair<Integer, Integer>> rows = new ArrayList<Pair<Integer, Integer>>();
		rows.add(new Pair<Integer, Integer>(42, 1));
		IPicturesFrame frame = new DownloadedFrames(activity, rows).getFrameByNum(0);
		assertEquals(42, frame.getToolID());
		assertFalse(frame.isPremium());
		assertEquals(8, frame.getButtonImage().getIntrinsicWidth());

		Bitmap picture = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		Bitmap framed = frame.drawOn(picture);
		// stretched to the picture: its left half is the frame, its right half the picture
		assertTrue(Color.blue(framed.getPixel(4, 16)) > 240 && Color.red(framed.getPixel(4, 16)) < 15);
		assertTrue(Color.red(framed.getPixel(28, 16)) > 240 && Color.blue(framed.getPixel(28, 16)) < 15);
		assertEquals(Color.RED, picture.getPixel(4, 16));
	}

	@Test
	public void aFrameNameLeadingOutOfTheFolderIsRefused() throws Exception {
		FileServer server = new FileServer(0, tmp.getRoot());
		server.start();
		try {
			image(new File(tmp.getRoot(), "evil.jpg"), 4, 4, Color.BLACK);
			final boolean[] finished = { false };
			ResourcesDownloader downloader = ResourcesDownloader.getInstance();
			downloader.setDownloadingFinishListener(new ResourcesDownloader.IDownloadingFinishListener() {
				public void onDownloadingFinish() {
					finished[0] = true;
				}
			});
			downloader.downloadFrames("[[\"../evil\",\"0\"]]", 100, "127.0.0.1:" + server.getPort(), null);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return finished[0];
				}
			});
			assertTrue(server.requests().isEmpty());
			assertFalse(new File(activity.getExternalFilesDir(null), "evil.jpg").exists());
			assertNull(downloader.getFrames());
		} finally {
			server.stop();
		}
	}
}
