/*
 * Serves as the single entry point for fetching frames and collages and for listing what is
 * already stored. initializeInstance must run first: it creates the singleton and sets up
 * DatabaseManager, which the download tasks and the listing methods then open. downloadFrames and
 * downloadCollages start an AsyncTask carrying the current finish listener and keep only the
 * latest task for cancelDownloading. getFrames and getCollages read the tables back into pairs for
 * DownloadedFrames and DownloadedCollages.
 */
package com.caltefen.photoeditor.downloader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Pair;

import com.caltefen.photoeditor.collage.ICollageDescription;
import com.caltefen.photoeditor.frames.IPicturesFrame;

import java.util.ArrayList;

public class ResourcesDownloader {
	public static final String FRAMES_DIR = "frames";
	public static final String COLLAGES_DIR = "collages";
	/**
	 * This is the number of files per frame, matching types 0 to 2 of
	 * DownloadedFrames.getFileSuffix.
	 */
	public static final int FRM_IMGS_TYPES_COUNT = 3;
	public static final int COLLAGE_IMGS_TYPES_COUNT = 2;
	public interface IDownloadingFinishListener {
		void onDownloadingFinish();
	}

	private static ResourcesDownloader m_Instance;
	private Context m_context;
	private AsyncTask<String, Integer, Void> m_task = null;
	private IDownloadingFinishListener m_listener = null;

	protected ResourcesDownloader(Context context) {
		m_context = context;
		// The database manager is set up here, so it exists before any task or listing opens the
		// database.
		DatabaseManager.initializeInstance(new ResourcesDbHalper(m_context));
	}

	/**
	 * Later calls are ignored, so the first context passed is the one kept.
	 */
	public static void initializeInstance(Context context) {
		if (m_Instance == null) {
			m_Instance = new ResourcesDownloader(context);
		}
	}

	public static ResourcesDownloader getInstance() {
		if (m_Instance == null) {
			throw new IllegalStateException(DatabaseManager.class
					.getSimpleName()
					+ " is not initialized, call initializeInstance(..) method first.");
		}
		return m_Instance;
	}

	/**
	 * Each task copies the listener when it is created, so set the listener before starting a
	 * download if it should be notified.
	 */
	public void setDownloadingFinishListener(IDownloadingFinishListener listener) {
		m_listener = listener;
	}

	public void downloadFrames(String data, int contentSize, String domain,
			IPicturesFrame.IDownloadingInformer informer) {
		// AsyncTask runs onPreExecute on the calling thread, so this is meant to be called from
		// the main thread. A new call replaces m_task without stopping the earlier task.
		m_task = new DownloadFrameTask(m_context, contentSize, domain,
				informer, m_listener);
		m_task.execute(data);
	}

	public void downloadCollages(String data, int contentSize, String domain,
			ICollageDescription.IDownloadingInformer informer) {
		m_task = new DownloadCollageTask(m_context, contentSize, domain,
				informer, m_listener);
		m_task.execute(data);
	}

	/**
	 * Cancels only the most recently started task. That task then removes its own files and rows
	 * in onCancelled.
	 */
	public void cancelDownloading() {
		if (null != m_task) {
			m_task.cancel(true);
		}
	}

	public IDownloadedFrames getFrames() {
		IDownloadedFrames res = null;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.rawQuery("select * from frames", null);
		// An empty table yields null rather than an empty list. The cursor is closed on both
		// paths.
		if ((null != cursor) && cursor.moveToFirst()) {
			ArrayList<Pair<Integer, Integer>> frms = new ArrayList<Pair<Integer, Integer>>();
			int idColumnIndex = cursor.getColumnIndexOrThrow("id");
			int scalableFlagColumnIndex = cursor.getColumnIndexOrThrow("isscalable");
			do {
				int id = cursor.getInt(idColumnIndex);
				int flag = cursor.getInt(scalableFlagColumnIndex);
				Pair<Integer, Integer> frame = new Pair<Integer, Integer>(id, flag);
				frms.add(frame);
			} while (cursor.moveToNext());
			cursor.close();
			res = new DownloadedFrames(m_context, frms);
		} else if (null != cursor) {
			cursor.close();
		}
		return res;
	}

	public IDownloadedCollages getCollages() {
		IDownloadedCollages res = null;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.rawQuery("select * from collages", null);
		if ((null != cursor) && cursor.moveToFirst()) {
			ArrayList<Pair<Integer, Integer>> collages = new ArrayList<Pair<Integer, Integer>>();
			int idColumnIndex = cursor.getColumnIndexOrThrow("id");
			// Each collage pair carries the type column as its second value.
			int typeColumnIndex = cursor.getColumnIndexOrThrow("type");
			do {
				int id = cursor.getInt(idColumnIndex);
				int type = cursor.getInt(typeColumnIndex);
				Pair<Integer, Integer> collage = new Pair<Integer, Integer>(id, type);
				collages.add(collage);
			} while (cursor.moveToNext());
			cursor.close();
			res = new DownloadedCollages(m_context, collages);
		} else if (null != cursor) {
			cursor.close();
		}
		return res;
	}    
}
