/*
 * Downloads a batch of collages described by a JSON string. The files go into the collages folder
 * of the app's external files directory, and each finished collage's id is recorded in the
 * collages table. onPreExecute decides whether any work can start. doInBackground fetches the
 * files and reports cumulative bytes through onProgressUpdate as a percentage of the expected
 * content size. When the task finishes, onPostExecute notifies the finish listener; after a
 * cancellation, onCancelled removes the files and rows this run added.
 */
package com.caltefen.photoeditor.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.caltefen.photoeditor.collage.ICollageDescription;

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

public class DownloadCollageTask extends AsyncTask<String, Integer, Void> {
	private Context m_context;
	static final int CONNECTION_TIMEOUT = 30000;
	static final String DOWNLOADING_STEP = "Downloading collage";

	private boolean m_isOnline = false;
	private int m_contentSize = 0;
	private int m_downloadedInfoSize = 0;
	/**
	 * These record what this run produced so onCancelled can undo it. A file is listed once its
	 * download ends or stops, and an id is listed only after its row is inserted.
	 */
	private ArrayList<File> m_downloadedFiles = new ArrayList<File>();
	private ArrayList<String> m_downloadedIds = new ArrayList<String>();

	private File m_collagesDir;
	final String BASE_URL;

	private ICollageDescription.IDownloadingInformer m_informer;
	private SQLiteDatabase m_database;
	private ResourcesDownloader.IDownloadingFinishListener m_finishListener;

	public DownloadCollageTask(Context context, int contentSze, String domain,
			ICollageDescription.IDownloadingInformer informer,
			ResourcesDownloader.IDownloadingFinishListener listener) {
		super();
		m_context = context;
		m_informer = informer;
		// One handle, opened on the creating thread, is shared by doInBackground and onCancelled.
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
		m_collagesDir = new File(m_context.getExternalFilesDir(null),
				ResourcesDownloader.COLLAGES_DIR);
		if (null == m_collagesDir) {
			m_isOnline = false;
		} else {
			// mkdir returns false when the folder already exists, so isDirectory still accepts an
			// existing folder. A folder that cannot be created, or no connected network, leaves
			// m_isOnline false and makes doInBackground do nothing.
			if (!m_collagesDir.mkdir() && !m_collagesDir.isDirectory()) {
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
		// AsyncTask skips this after cancel, so the finish listener hears only about downloads
		// that were not cancelled.
		m_collagesDir = null;
		Runtime.getRuntime().gc();
		if (null != m_finishListener) {
			m_finishListener.onDownloadingFinish();
		}
	}

	@Override
	protected void onCancelled(Void result) {
		// Only files listed by this run are deleted. Older copies removed before re-downloading
		// are not restored.
		for (File f : m_downloadedFiles) {
			if (f.exists()) {
				f.delete();
			}
		}
		for (String id : m_downloadedIds) {
			m_database.delete("collages", "id=?", new String[] { id });
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (null != m_informer) {
			// Turns cumulative bytes into a percent with integer division. For example, 250 of
			// 1000 bytes gives 25, and the starting -1 gives -100/1000 = 0.
			m_informer.infoChange(values[0] * 100 / m_contentSize);
		}
	}
	
	/**
	 * Resolves name inside dir and throws IOException when the canonical path lands outside it,
	 * for example a name beginning with "../".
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
	 * Streams fileUrl into outputFile in 1 KB chunks. Each chunk is added to a byte counter shared
	 * by all files of the run, so progress covers the whole batch.
	 */
	private void downloadFile(File outputFile, String fileUrl) throws IOException {
		URL url = new URL(fileUrl);
		Log.i("COLLAGE_DOWNLOAD", "url= " + url.toString());
		URLConnection connection = url.openConnection();
		connection.setReadTimeout(CONNECTION_TIMEOUT);
		connection.connect();
		InputStream input = new BufferedInputStream(connection.getInputStream());
		OutputStream output = new FileOutputStream(outputFile);

		byte data[] = new byte[1024];
		int count;

		while ((count = input.read(data)) != -1) {
			// On cancellation the current chunk is dropped, and the partial file is still closed.
			// The caller then lists it so onCancelled can delete it.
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
		// With no folder or no network nothing is fetched, but onPostExecute still runs.
		if (!m_isOnline) {
			return null;
		}
		publishProgress(-1);
		try {
			// params[0] is a JSON array of arrays, and the first element of each inner array is
			// the collage id.
			JSONArray collages = new JSONArray(params[0]);
			m_downloadedInfoSize = 0;
			for (int inx = 0; inx < collages.length(); inx++) {
				JSONArray collage = collages.getJSONArray(inx);
				String collageID = collage.getString(0);
				File outputFile;
				StringBuffer fileName;

				// One file is fetched per FileTypes value, in declaration order. An existing file
				// with the same name is deleted and fetched again.
				for (DownloadedCollages.FileTypes type : DownloadedCollages.FileTypes.values()) {
					fileName = new StringBuffer(collageID);
					fileName.append(DownloadedCollages.getFileSuffix(m_context,
							type));
					outputFile = fileInDir(m_collagesDir, fileName.toString());
					if (outputFile.exists()) {
						outputFile.delete();
					}
					// Prefixing BASE_URL turns the local name into the request URL, so the local
					// file and the remote path share the same id and suffix.
					fileName.insert(0, BASE_URL);
					downloadFile(outputFile, fileName.toString());
					// This is listed before the cancel check so that a partly written file is
					// deleted too.
					m_downloadedFiles.add(outputFile);
					if (isCancelled()) {
						return null;
					}
				}
				// The row is written only after all files of this collage were fetched.
				m_database.beginTransaction();
				ContentValues cv = new ContentValues();
				cv.put("id", collageID);
				m_database.insert("collages", null, cv);
				m_downloadedIds.add(collageID);
				m_database.setTransactionSuccessful();
				m_database.endTransaction();
			}
			// This forces the informer to 100 (contentSize*100/contentSize), whatever the actual
			// byte total.
			publishProgress(m_contentSize);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

}
