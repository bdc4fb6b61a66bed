package com.caltefen.photoeditor.downloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the downloaded frames and collages: one row per resource, keyed by its id.
 */
public class ResourcesDbHalper extends SQLiteOpenHelper {
	private static final String DB_NAME = "resources.db";
	private static final int DB_VERSION = 1;

	public ResourcesDbHalper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table frames (id integer primary key, isscalable integer not null default 0)");
		// the collage task writes only the id, so a collage's type is 0
		db.execSQL("create table collages (id integer primary key, type integer not null default 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
