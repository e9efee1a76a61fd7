/*
 * Holds one notification row as ContentValues keyed by the table's column names, so NotifyAdapter
 * can insert it as it is and fill it straight from a cursor; the time is formatted in the default
 * locale.
 */
package com.zaltatia.notification;

import android.content.ContentValues;

import java.text.DateFormat;
import java.util.Date;

/**
 * One stored notification: its "_id", its message "_content" and its time "_time" in
 * milliseconds.
 */
public class NotifyItem {
	final ContentValues values = new ContentValues();

	public void set(String key, String value) {
		values.put(key, value);
	}

	public void set(String key, long value) {
		values.put(key, value);
	}

	public int getInt(String key) {
		// A missing key gives null here, and unboxing that null throws.
		return values.getAsInteger(key);
	}

	long getTime() {
		return values.getAsLong("_time");
	}

	public String getContentText() {
		return values.getAsString("_content");
	}

	public String getTimeString() {
		return DateFormat.getDateTimeInstance().format(new Date(getTime()));
	}
}
