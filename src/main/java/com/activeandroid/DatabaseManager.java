package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Hands out the current database. Every caller closes the handle it gets: each handle holds its
 * own reference, so one caller's close() leaves the database open for the others.
 */
public class DatabaseManager {

	private final SQLiteOpenHelper mHelper;

	DatabaseManager(SQLiteOpenHelper helper) {
		mHelper = helper;
	}

	public synchronized SQLiteDatabase openDB() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.acquireReference();
		return db;
	}

	synchronized void close() {
		mHelper.close();
	}
}
