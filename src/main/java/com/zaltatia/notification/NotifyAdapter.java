/*
 * Stores pending local notifications in one SQLite table of _id, _content and _time rows, which
 * the helper creates the first time the database is opened. Callers build the adapter, call open
 * before any query, and then close it. getNewAlarm hands out an item with the next free id.
 * saveNotification writes an item and replaces any row with the same _id. getNotifications reads
 * every row, earliest first, and deleteNotification removes one row by its id.
 */
package com.zaltatia.notification;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the pending notifications.
 */
public class NotifyAdapter {
	private static final String TABLE = "notification";
	private final SQLiteOpenHelper mHelper;
	/**
	 * Null until open has run, so every query method below needs open first.
	 */
	private SQLiteDatabase mDb;

	public NotifyAdapter(Context context) {
		mHelper = new SQLiteOpenHelper(context, "notify.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE
						+ " (_id INTEGER PRIMARY KEY, _content TEXT, _time INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public NotifyAdapter open() {
		mDb = mHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mHelper.close();
	}

	public NotifyItem getNewAlarm() {
		NotifyItem item = new NotifyItem();
		// MAX over an empty table is NULL, so IFNULL makes the first id 1; with ids 2 and 5
		// stored, the next id is 6.
		item.set("_id", DatabaseUtils.longForQuery(mDb,
				"SELECT IFNULL(MAX(_id), 0) + 1 FROM " + TABLE, null));
		return item;
	}

	public void saveNotification(NotifyItem item) {
		mDb.insertWithOnConflict(TABLE, null, item.values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The stored notifications, earliest first. */
	List<NotifyItem> getNotifications() {
		List<NotifyItem> items = new ArrayList<NotifyItem>();
		Cursor cursor = mDb.query(TABLE, null, null, null, null, null, "_time");
		while (cursor.moveToNext()) {
			NotifyItem item = new NotifyItem();
			DatabaseUtils.cursorRowToContentValues(cursor, item.values);
			items.add(item);
		}
		cursor.close();
		return items;
	}

	void deleteNotification(NotifyItem item) {
		mDb.delete(TABLE, "_id = ?", new String[] { String.valueOf(item.getInt("_id")) });
	}

	public void deleteAllNotification() {
		mDb.delete(TABLE, null, null);
	}
}
