/*
 * Serves one SQLite table, named by the subclass, as a content provider whose authority is the
 * subclass's full class name. Query, update and delete narrow to one _id row when the uri carries
 * a row id; every write notifies observers on the uri it was given.
 */
package com.quadatro.vivamerchant.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.database.DatabaseHelper;

/**
 * Serves one table of DatabaseHelper's database. A uri ending in a row id addresses that row;
 * one ending in "distinct" queries distinct rows.
 */
public abstract class TableProvider extends ContentProvider {

	private final String table;

	protected TableProvider(String table) {
		this.table = table;
	}

	static Uri contentUri(Class<? extends TableProvider> provider, String path) {
		return Uri.parse("content://" + provider.getName() + "/" + path);
	}

	private SQLiteDatabase database() {
		// All calls, queries included, open the writable database of the shared helper.
		return DatabaseHelper.getInstance(getContext()).getWritableDatabase();
	}

	private static String rowId(Uri uri) {
		// Example: ".../product/5" has segments product and 5, giving "5"; ".../product" has one
		// segment, giving null.
		String last = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
		// ".../product/distinct" gives null, so query reads the whole table with DISTINCT instead
		// of one row.
		return "distinct".equals(last) ? null : last;
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String id = rowId(uri);
		if (id != null) {
			// The caller's own selection and arguments are replaced, not combined with the id.
			selection = "_id = ?";
			selectionArgs = new String[]{id};
		}
		boolean distinct = "distinct".equals(uri.getLastPathSegment());
		Cursor cursor = database().query(distinct, table, projection, selection, selectionArgs, null, null, sortOrder, null);
		// Cursors watch the queried uri, so notifyChange on that same uri refreshes them.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = database().insert(table, null, values);
		// SQLite reports a failed insert as -1; then nothing is notified and null returns.
		if (id == -1) {
			return null;
		}
		notifyChange(uri);
		// Example: row 12 inserted through ".../ticket" returns ".../ticket/12".
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String id = rowId(uri);
		if (id != null) {
			selection = "_id = ?";
			selectionArgs = new String[]{id};
		}
		int count = database().delete(table, selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String id = rowId(uri);
		if (id != null) {
			selection = "_id = ?";
			selectionArgs = new String[]{id};
		}
		int count = database().update(table, values, selection, selectionArgs);
		notifyChange(uri);
		return count;
	}
}
