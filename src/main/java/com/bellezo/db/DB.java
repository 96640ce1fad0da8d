package com.bellezo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's one SQLite database, opened through DBManager. DBTools and the table classes open it,
 * work on it and close it again.
 */
public class DB {
	public static final String DB_NAME = "bellezo.db";

	private final DBManager manager;
	private SQLiteDatabase db;

	private DB(Context context) {
		manager = new DBManager(context);
	}

	/**
	 * Each call gives a DB over the given context's application; callers open and close it.
	 */
	public static DB getInstance(Context context) {
		return new DB(context.getApplicationContext());
	}

	public void open() {
		db = manager.getWritableDatabase();
	}

	public void close() {
		manager.close();
	}

	public SQLiteDatabase getDB() {
		return db;
	}

	public void deleteAll(String table) {
		db.delete(table, null, null);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public Cursor getAll(String table) {
		return getAll(table, null);
	}

	public Cursor getAll(String table, String orderBy) {
		return db.query(table, null, null, null, null, null, orderBy);
	}

	public Cursor getByItem(String table, String column, String value, String orderBy) {
		return db.query(table, null, column + " = ?", new String[] { value }, null, null, orderBy);
	}

	public Cursor get(String sql) {
		return db.rawQuery(sql, null);
	}
}
