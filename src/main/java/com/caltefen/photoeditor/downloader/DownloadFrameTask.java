/*
 * Downloads a batch of frames from a JSON string in the background. For each frame it saves
 * FRM_IMGS_TYPES_COUNT image files into the frames folder of the app's external files directory.
 * After all of a frame's files arrive, it inserts a row with the frame id and, when marked, a
 * scalable flag. Progress is reported as the cumulative bytes of all files over the expected
 * content size, together with a step label. Cancellation deletes every file and row this run
 * added, and a normal finish notifies the finish listener.
 */
package com.caltefen.photoeditor.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.caltefen.photoeditor.frames.IPicturesFrame;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class DownloadFrameTask extends AsyncTask<String, Integer, Void> {
	private Context m_context;
	static final int CONNECTION_TIMEOUT = 30000;
	static final String DOWNLOADING_STEP = "Downloading frame";
	/**
	 * A frame counts as scalable only when its second JSON element is exactly the string "1".
	 */
	static final String IS_SCALABLE_VALUE = "1";

	private boolean m_isOnline = false;
	private int m_contentSize = 0;
	private int m_downloadedInfoSize = 0;
	/**
	 * Undo lists for onCancelled. A file is listed after its download ends or stops, and an id
	 * after its row is inserted.
	 */
	private ArrayList<File> m_downloadedFiles = new ArrayList<File>();
	private ArrayList<String> m_downloadedIds = new ArrayList<String>();

	private File m_framesDir;
	final String BASE_URL;

	private IPicturesFrame.IDownloadingInformer m_informer;
	private SQLiteDatabase m_database;
	private ResourcesDownloader.IDownloadingFinishListener m_finishListener;

	public DownloadFrameTask(Context context, int contentSze, String domain,
			IPicturesFrame.IDownloadingInformer informer,
			ResourcesDownloader.IDownloadingFinishListener listener) {
		super();
		m_context = context;
		m_informer = informer;
		m_database = DatabaseManager.getInstance().openDatabase();
		m_contentSize = contentSze;
		StringBuffer sb = new StringBuffer("http://");
		sb.append(domain);
		sb.append("/frames/");
		BASE_URL = sb.toString();
		m_finishListener = listener;
	}

	@Override
	protected void onPreExecute() {
		m_framesDir = new File(m_context.getExternalFilesDir(null),
				ResourcesDownloader.FRAMES_DIR);
		if (null == m_framesDir) {
			m_isOnline = false;
		} else {
			// An existing folder makes mkdir fail but passes isDirectory. Only a folder that
			// cannot be created or a missing connection keeps m_isOnline false.
			if (!m_framesDir.mkdir() && !m_framesDir.isDirectory()) {
				m_isOnline = false;
			} else {
				ConnectivityManager conn_manager = (ConnectivityManager) m_context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = conn_manager.getActiveNetworkInfo();
				if (null == netInfo || !netInfo.isConnected()) {
					m_isOnline = false;
				} else {
					m_isOnline = true;
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		// This is not called after cancel, so the listener is only told about downloads that ran
		// to the end.
		m_framesDir = null;
		Runtime.getRuntime().gc();
		if (null != m_finishListener) {
			m_finishListener.onDownloadingFinish();
		}
	}

	@Override
	protected void onCancelled(Void result) {
		// Deletes this run's files, including a partial one. Copies deleted before re-downloading
		// are gone for good.
		for (File f : m_downloadedFiles) {
			if (f.exists()) {
				f.delete();
			}
		}
		for (String id : m_downloadedIds) {
			m_database.delete("frames", "id=?", new String[] { id });
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (null != m_informer) {
			// Sends DOWNLOADING_STEP with an integer percent. For example, 300 of 1200 bytes gives
			// 25, and the opening -1 with content size 1200 gives 0.
			m_informer.infoChange(DOWNLOADING_STEP, values[0] * 100 / m_contentSize);
		}
	}
	
	/**
	 * Builds dir/name and throws IOException if the canonical result is not inside dir, as with a
	 * name containing "../" that climbs out.
	 */
	private static File fileInDir(File dir, String name) throws IOException {
		File file = new File(dir, name);
		String base = dir.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	/**
	 * Copies the response body into outputFile 1 KB at a time. The running byte count is shared
	 * across every file of the batch, so progress never restarts per file.
	 */
	private void downloadBitmap(File outputFile, String fileUrl) throws IOException {
		URL url = new URL(fileUrl);
		Log.i("FRAME_DOWNLOAD", "url= " + url.toString());
		URLConnection connection = url.openConnection();
		connection.setReadTimeout(CONNECTION_TIMEOUT);
		connection.connect();
		InputStream input = new BufferedInputStream(connection.getInputStream());
		OutputStream output = new FileOutputStream(outputFile);

		byte data[] = new byte[1024];
		int count;

		while ((count = input.read(data)) != -1) {
			// On cancel the loop stops without writing the chunk just read. The file is closed and
			// left partial for the caller to list.
			if (isCancelled()) {
				break;
			}

			m_downloadedInfoSize += count;
			publishProgress(m_downloadedInfoSize);

			output.write(data, 0, count);
		}

		output.flush();

		output.close();
		input.close();		
	}

	@Override
	protected Void doInBackground(String... params) {
		// Without a folder or network the task returns at once, and onPostExecute then fires
		// normally.
		if (!m_isOnline) {
			return null;
		}
		publishProgress(-1);
		try {
			// params[0] is a JSON array of arrays. Element 0 of each inner array is the frame id,
			// and element 1 is the scalable marker.
			JSONArray frames = new JSONArray(params[0]);
			m_downloadedInfoSize = 0;
			for (int i = 0; i < frames.length(); i++) {
				JSONArray frame = frames.getJSONArray(i);
				String frameID = frame.getString(0);
				StringBuffer fileName;
				File outputFile;
				
				// Types 0 to 2 map to the main image, the mask and the density-dependent button
				// image. A stale file with the same name is deleted first.
				for (int type = 0; type < ResourcesDownloader.FRM_IMGS_TYPES_COUNT; type++) {
					fileName = new StringBuffer();
					fileName.append(frameID);
					fileName.append(DownloadedFrames.getFileSuffix(
							m_context, type));
					outputFile = fileInDir(m_framesDir, fileName.toString());
					if (outputFile.exists())  {
						outputFile.delete();
					}
					// Prefixing BASE_URL reuses the local name as the remote path, for example id
					// 5 with type 1 requests BASE_URL + "5_mask.jpg".
					fileName.insert(0, BASE_URL);
					downloadBitmap(outputFile, fileName.toString());
					// The file is listed before the cancel check so a partly written file is
					// removed by onCancelled.
					m_downloadedFiles.add(outputFile);
					if (isCancelled()) {
						return null;
					}
				}
				m_database.beginTransaction();
				ContentValues cv = new ContentValues();
				cv.put("id", frameID);
				// When the marker is not "1", isscalable is left out of the insert.
				if (frame.getString(1).equals(IS_SCALABLE_VALUE)) {
					cv.put("isscalable", 1);
				}
				m_database.insert("frames", null, cv);
				m_downloadedIds.add(frameID);
				m_database.setTransactionSuccessful();
				m_database.endTransaction();
			}
			// m_contentSize*100/m_contentSize always reports 100, whatever number of bytes
			// actually arrived.
			publishProgress(m_contentSize);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

}
