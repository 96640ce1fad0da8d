/*
 * Holds the bank table's name and columns, builds its create statement for DBManager, and wraps
 * the inserts and reads that DBTools uses.
 */
package com.bellezo.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.bellezo.db.DB;
import com.bellezo.infobean.BankInfo;
import com.bellezo.util.Common;

public class BankTable {
	public static final String TB_NAME = "TB_BANK";
	public static final String ID = "_id";
	public static final String B_ISSHOW = "B_ISSHOW";
	public static final String B_NAME = "B_NAME";
	public static final String B_QUICK = "B_QUICK";
	public static final String B_FLAG = "B_FLAG";
	public static final String B_CODE = "B_CODE";
	
	public BankTable(){}
	
	public static String getCreateSql(){
		StringBuilder sb = new StringBuilder();
		sb.append("create table ");
		sb.append(TB_NAME);
		sb.append(" ( ");
		// _id is the only key, so nothing stops two rows with the same B_CODE.
		sb.append(ID+" integer primary key AUTOINCREMENT");
		sb.append(",");
		sb.append(B_ISSHOW+" integer");
		sb.append(",");
		sb.append(B_NAME+" text");
		sb.append(",");
		sb.append(B_QUICK+" integer");
		sb.append(",");
		sb.append(B_FLAG+" text");
		sb.append(",");
		sb.append(B_CODE+" text");
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Writes one BankInfo as a new row and returns the result of DB.insert, which is also logged.
	 */
	public long insert(DB db, BankInfo bank){
		ContentValues cv = new ContentValues();
		cv.put(B_ISSHOW, bank.isShow);
		cv.put(B_NAME, bank.name);
		cv.put(B_QUICK, bank.isQuick);
		cv.put(B_FLAG, bank.flag);
		cv.put(B_CODE, bank.code);
		long num = db.insert(TB_NAME, "Bank_hack", cv);
		Common.log("num = "+num);
		return num;
	}
	
	public Cursor getAll(DB db){
		return db.getAll(TB_NAME);
	}
	
	/**
	 * DBTools.queryBankInfo treats this cursor as the banks to show, so rows saved with another
	 * isShow value stay in the table without being read back there.
	 */
	public Cursor queryShown(DB db){
		return db.getByItem(TB_NAME,B_ISSHOW,"1",null);
	}
}
