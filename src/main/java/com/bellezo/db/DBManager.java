/*
 * Builds and rebuilds the app's SQLite schema: SQLiteOpenHelper calls onCreate on first open to
 * create the fund and bank tables, and calls onUpgrade when VERSION changes, which drops the user,
 * fund and bank tables and then runs onCreate again.
 */
package com.bellezo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bellezo.db.entity.BankTable;
import com.bellezo.db.entity.FundTable;
import com.bellezo.db.entity.UserTable;

public class DBManager extends SQLiteOpenHelper{
	/**
	 * Raising this makes the next open run onUpgrade, which drops the tables and loses every
	 * stored row.
	 */
	private static final int VERSION = 1;
	public DBManager(Context context) {
		super(context, DB.DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(FundTable.getCreateSql());
		db.execSQL(BankTable.getCreateSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists "+UserTable.TB_NAME);
		db.execSQL("drop table if exists "+FundTable.TB_NAME);
		db.execSQL("drop table if exists "+BankTable.TB_NAME);
		onCreate(db);
	}

}
