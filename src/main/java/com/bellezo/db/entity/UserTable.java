/*
 * Describes a user table with id, mobile and password text columns, giving its create statement,
 * an insert and a cursor over all rows.
 */
package com.bellezo.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.bellezo.db.DB;

public class UserTable {
	public static final String TB_NAME = "TB_USER";
	public static final String ID = "_id";
	public static final String U_ID = "U_ID";
	public static final String U_MOBILE = "U_MOBILE";
	public static final String U_PASS = "U_PASS";
	
	public static String getCreateSql(){
		StringBuilder sb = new StringBuilder();
		sb.append("create table ");
		sb.append(TB_NAME);
		sb.append(" ( ");
		sb.append(ID+" integer primary key AUTOINCREMENT");
		sb.append(",");
		sb.append(U_ID+" text");
		sb.append(",");
		sb.append(U_MOBILE+" text");
		sb.append(",");
		sb.append(U_PASS+" text");
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Stores the three strings unchanged in one new row and returns the DB.insert result; _id is
	 * left for SQLite to assign.
	 */
	public long insert(DB db, String id,String mobile, String pass){
		ContentValues cv = new ContentValues();
		cv.put(U_ID, id);
		cv.put(U_MOBILE, mobile);
		cv.put(U_PASS, pass);
		return db.insert(TB_NAME, "User_hack", cv);
	}
	
	public Cursor getAll(DB db){
		return db.getAll(TB_NAME);
	}
	
}
