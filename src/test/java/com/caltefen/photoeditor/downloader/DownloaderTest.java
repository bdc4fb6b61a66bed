package com.caltefen.photoeditor.downloader;

import static com.caltefen.kernel.KernelTestKit.image;
import static com.caltefen.kernel.KernelTestKit.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.caltefen.kernel.KernelTestKit;
import com.caltefen.stubs.FileServer;

import java.io.File;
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
