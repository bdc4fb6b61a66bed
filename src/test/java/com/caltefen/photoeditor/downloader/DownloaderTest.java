/*
 * Tests the resource downloader's guards against local servers: a frame name that leads out of the
 * folder, and a cancel that comes while a file is on its way. setUp resets the singletons, builds
 * a bare FragmentActivity and initializes the downloader with it, which must happen before any
 * getInstance call. The first test serves real files through FileServer, and the second answers by
 * hand on a raw socket so that it can choose when the cancel lands.
 */
package com.caltefen.photoeditor.downloader;

import static com.caltefen.kernel.KernelTestKit.finishAsyncTasks;
import static com.caltefen.kernel.KernelTestKit.image;
import static com.caltefen.kernel.KernelTestKit.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.caltefen.kernel.KernelTestKit;
import com.caltefen.stubs.FileServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
	/**
	 * The context for initializeInstance, and the owner of the external files folder the test
	 * checks.
	 */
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
			// evil.jpg sits in the served folder, so a request for it would succeed.
			image(new File(tmp.getRoot(), "evil.jpg"), 4, 4, Color.BLACK);
			final boolean[] finished = { false };
			ResourcesDownloader downloader = ResourcesDownloader.getInstance();
			downloader.setDownloadingFinishListener(new ResourcesDownloader.IDownloadingFinishListener() {
				public void onDownloadingFinish() {
					finished[0] = true;
				}
			});
			// The json lists a single frame named "../evil"; the download runs off the test
			// thread, so the test waits on the finish listener.
			downloader.downloadFrames("[[\"../evil\",\"0\"]]", 100, "127.0.0.1:" + server.getPort(), null);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return finished[0];
				}
			});
			// No request reached the server, nothing was written to external files and no frames
			// list was kept.
			assertTrue(server.requests().isEmpty());
			assertFalse(new File(activity.getExternalFilesDir(null), "evil.jpg").exists());
			assertNull(downloader.getFrames());
		} finally {
			server.stop();
		}
	}

	/** Takes the first file's request, cancels the download and only then answers it. */
	private static void cancelWhileDownloading(ServerSocket server) throws Exception {
		// accept blocks until the download opens its first connection, and the cancel comes before
		// that request is even read.
		Socket s = server.accept();
		ResourcesDownloader.getInstance().cancelDownloading();
		BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
		// Reads up to the blank line that ends the request headers.
		while (request.readLine().length() > 0) {
		}
		// A short but complete answer, so the download stops because of the cancel and not because
		// of a broken response.
		s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 4\r\n\r\nhalf".getBytes());
		s.close();
		// the task ends at that file; going on, it would wait for the next file in vain
		finishAsyncTasks();
	}

	@Test
	public void cancelStopsTheDownloadAtTheFileBeingDownloaded() throws Exception {
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		try {
			ResourcesDownloader downloader = ResourcesDownloader.getInstance();
			String domain = "127.0.0.1:" + server.getLocalPort();
			// Two frames are queued, but the server only ever answers the first.
			downloader.downloadFrames("[[\"1\",\"0\"],[\"2\",\"0\"]]", 100, domain, null);
			cancelWhileDownloading(server);
			downloader.downloadCollages("[[\"3\"],[\"4\"]]", 100, domain, null);
			cancelWhileDownloading(server);
			// After both cancels, neither list is set.
			assertNull(downloader.getFrames());
			assertNull(downloader.getCollages());
		} finally {
			server.close();
		}
	}
}
