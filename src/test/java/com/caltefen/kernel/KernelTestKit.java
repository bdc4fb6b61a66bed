package com.caltefen.kernel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;

import com.caltefen.kernel.advertising.AdBannersDownloader;
import com.caltefen.kernel.service.NotificationUtils;
import com.caltefen.photoeditor.downloader.DatabaseManager;
import com.caltefen.photoeditor.downloader.ResourcesDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Helpers of the kernel and downloader tests.
 */
public class KernelTestKit {

	/** The app's singletons outlive a test in Robolectric's sandbox; each test starts without them. */
	public static void resetSingletons() throws Exception {
		setStatic(ResourcesDownloader.class, "m_Instance", null);
		setStatic(DatabaseManager.class, "m_Instance", null);
		setStatic(NotificationUtils.class, "instance", null);
		setStatic(AdBannersDownloader.class, "m_downloader", null);
	}

	public static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds (background threads run meanwhile). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits for the AsyncTasks started so far: the serial executor runs them in turn. */
	public static void finishAsyncTasks() throws Exception {
		final AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				return null;
			}
		}.execute();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return last.getStatus() == AsyncTask.Status.FINISHED;
			}
		});
	}

	/** Writes a one-colour image file, PNG or JPEG by its name. */
	public static File image(File file, int width, int height, int color) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}
}
