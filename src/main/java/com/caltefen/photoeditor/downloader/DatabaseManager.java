package com.caltefen.photoeditor.downloader;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Hands out the one database of the downloaded resources to the download tasks and the
 * downloader.
 */
public class DatabaseManager {
	private static DatabaseManager m_Instance;
	private SQLiteOpenHelper m_helper;

	private DatabaseManager(SQLiteOpenHelper helper) {
		m_helper = helper;
	}

	public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
		if (m_Instance == null) {
			m_Instance = new DatabaseManager(helper);
		}
	}

	public static synchronized DatabaseManager getInstance() {
		if (m_Instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) method first.");
		}
		return m_Instance;
	}

	/**
	 * The helper keeps the database open, so every caller shares one connection.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		return m_helper.getWritableDatabase();
	}
}
