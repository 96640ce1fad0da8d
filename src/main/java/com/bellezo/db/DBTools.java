/*
 * Static helpers that move bank and fund data between BankInfo/FundInfo objects and the tables
 * defined by BankTable and FundTable. Each public method follows the same sequence: get the DB
 * instance, open it, begin a transaction, work through the table class, mark the transaction
 * successful, end it and close. Saves replace a table's whole content. Queries map cursor columns
 * onto new info objects, and the single-fund lookups fall back to the fund with the highest 7-day
 * rate when nothing matches.
 */
package com.bellezo.db;

import android.content.Context;
import android.database.Cursor;

import com.bellezo.db.entity.BankTable;
import com.bellezo.db.entity.FundTable;
import com.bellezo.infobean.BankInfo;
import com.bellezo.infobean.FundInfo;

import java.util.ArrayList;
import java.util.List;

public class DBTools {
	/**
	 * Replaces all bank rows with bankLst. Because the delete and the inserts share one
	 * transaction, the table holds either the old set or the new one, and an empty list leaves it
	 * empty.
	 */
	public static void saveBankInfo(Context mContext, List<BankInfo> bankLst){
		DB db = DB.getInstance(mContext);
		db.open();
		db.getDB().beginTransaction();
		db.deleteAll(BankTable.TB_NAME);
		BankTable bankTab = new BankTable();
		for(BankInfo bank:bankLst){
			bankTab.insert(db, bank);
		}
		// Without this call endTransaction rolls back, and the delete and the inserts would be
		// discarded.
		db.getDB().setTransactionSuccessful();
		db.getDB().endTransaction();
		db.close();
	}
	
	/**
	 * Same replace-all pattern as saveBankInfo, applied to the fund table.
	 */
	public static void saveFundInfo(Context mContext, List<FundInfo> fundLst){
		DB db = DB.getInstance(mContext);
		db.open();
		db.getDB().beginTransaction();
		db.deleteAll(FundTable.TB_NAME);
		FundTable fundTab = new FundTable();
		for(FundInfo fund:fundLst){
			fundTab.insert(db, fund);
		}
		db.getDB().setTransactionSuccessful();
		db.getDB().endTransaction();
		db.close();
	}
	
	/**
	 * Returns the banks from BankTable.queryShown, which passes B_ISSHOW and "1" to the query. On
	 * an empty cursor isAfterLast is already true, so the loop is skipped and an empty list comes
	 * back.
	 */
	public static ArrayList<BankInfo> queryBankInfo(Context mContext){
		DB db = DB.getInstance(mContext);
		db.open();
		db.getDB().beginTransaction();
		BankTable bankTab = new BankTable();
		Cursor c = bankTab.queryShown(db);
		ArrayList<BankInfo> bankLst = new ArrayList<BankInfo>();
		c.moveToFirst();
		while(!c.isAfterLast()){
			BankInfo bankInfo = new BankInfo();
			bankInfo.isShow = c.getInt(c.getColumnIndex(BankTable.B_ISSHOW));
			bankInfo.name = c.getString(c.getColumnIndex(BankTable.B_NAME));
			bankInfo.isQuick = c.getInt(c.getColumnIndex(BankTable.B_QUICK));
			bankInfo.flag = c.getString(c.getColumnIndex(BankTable.B_FLAG));
			bankInfo.code = c.getString(c.getColumnIndex(BankTable.B_CODE));
			bankLst.add(bankInfo);
			c.moveToNext();
		}
		c.close();
		db.getDB().setTransactionSuccessful();
		db.getDB().endTransaction();
		db.close();
		return bankLst;
	}
	
	/**
	 * Returns every fund, highest 7-day rate first, because FundTable.getAll orders by that column
	 * cast to a number. Only the columns copied below are filled; the rest of each FundInfo keeps
	 * its defaults.
	 */
	public static ArrayList<FundInfo> queryFundInfo(Context mContext){
		DB db = DB.getInstance(mContext);
		db.open();
		db.getDB().beginTransaction();
		FundTable fundTab = new FundTable();
		Cursor c = fundTab.getAll(db);
		ArrayList<FundInfo> fundLst = new ArrayList<FundInfo>();
		c.moveToFirst();
		while(!c.isAfterLast()){
			FundInfo fundInfo = new FundInfo();
			fundInfo.abbrev = c.getString(c.getColumnIndex(FundTable.F_ABBREV));
			fundInfo.fdcode = c.getString(c.getColumnIndex(FundTable.F_FDCODE));
			fundInfo.rate7Day = c.getString(c.getColumnIndex(FundTable.F_RATE7DAY));
			fundInfo.purchasingN = c.getInt(c.getColumnIndex(FundTable.F_PURCHASINGN));
			fundInfo.minSubscript = c.getString(c.getColumnIndex(FundTable.F_MINSUBSCRIPT));
			fundInfo.minAddition = c.getString(c.getColumnIndex(FundTable.F_MINADDITION));
			fundInfo.minRedemp = c.getString(c.getColumnIndex(FundTable.F_MINREDEMP));
			fundInfo.minHold = c.getString(c.getColumnIndex(FundTable.F_MINHOLD));
			fundInfo.calDate = c.getString(c.getColumnIndex(FundTable.F_CALDATE));
			fundInfo.profit10K = c.getString(c.getColumnIndex(FundTable.F_PROFIT10K));
			fundInfo.corporation = c.getString(c.getColumnIndex(FundTable.F_CORPORATION));
			fundInfo.holdPersonNum = c.getInt(c.getColumnIndex(FundTable.F_HOLDPERSONNUM));
			fundInfo.totalAmount = c.getString(c.getColumnIndex(FundTable.F_TOTALAMOUNT));
			fundLst.add(fundInfo);
			c.moveToNext();
		}
		c.close();
		db.getDB().setTransactionSuccessful();
		db.getDB().endTransaction();
		db.close();
		return fundLst;
	}
	
	/**
	 * Returns the first row flagged F_RECOMMEND = 1, otherwise the top-rated fund, otherwise null
	 * when the fund table is empty.
	 */
	public static FundInfo queryFundRecommend(Context mContext){
		DB db = DB.getInstance(mContext);
		db.open();
		db.getDB().beginTransaction();
		FundTable fundTab = new FundTable();
		Cursor c = fundTab.queryByRecommond(db);
		FundInfo fundInfo = null;
		if(c.getCount()>0){
			fundInfo = setFundInfo(c,fundInfo);
		}else{
			// no recommended fund: fall back to the first fund of the whole table
			Cursor cAll = fundTab.getAll(db);
			if(cAll.getCount()>0){
				fundInfo = setFundInfo(cAll,fundInfo);
			}
			cAll.close();
		}
		c.close();
		db.getDB().setTransactionSuccessful();
		db.getDB().endTransaction();
		db.close();
		return fundInfo;
	}

	/**
	 * Copies the cursor's first row into a new FundInfo. The passed-in object is replaced, so
	 * callers must use the return value. The column list matches the loop in
	 * queryFundInfo(Context) and must be kept in step with it.
	 */
	private static FundInfo setFundInfo(Cursor c, FundInfo fundInfo) {
		c.moveToFirst();
		fundInfo = new FundInfo();
		fundInfo.abbrev = c.getString(c.getColumnIndex(FundTable.F_ABBREV));
		fundInfo.fdcode = c.getString(c.getColumnIndex(FundTable.F_FDCODE));
		fundInfo.rate7Day = c.getString(c.getColumnIndex(FundTable.F_RATE7DAY));
		fundInfo.purchasingN = c.getInt(c.getColumnIndex(FundTable.F_PURCHASINGN));
		fundInfo.minSubscript = c.getString(c.getColumnIndex(FundTable.F_MINSUBSCRIPT));
		fundInfo.minAddition = c.getString(c.getColumnIndex(FundTable.F_MINADDITION));
		fundInfo.minRedemp = c.getString(c.getColumnIndex(FundTable.F_MINREDEMP));
		fundInfo.minHold = c.getString(c.getColumnIndex(FundTable.F_MINHOLD));
		fundInfo.calDate = c.getString(c.getColumnIndex(FundTable.F_CALDATE));
		fundInfo.profit10K = c.getString(c.getColumnIndex(FundTable.F_PROFIT10K));
		fundInfo.corporation = c.getString(c.getColumnIndex(FundTable.F_CORPORATION));
		fundInfo.holdPersonNum = c.getInt(c.getColumnIndex(FundTable.F_HOLDPERSONNUM));
		fundInfo.totalAmount = c.getString(c.getColumnIndex(FundTable.F_TOTALAMOUNT));
		return fundInfo;
	}
	
	/**
	 * Looks up a fund by code. For example, a code with no row returns the top-rated fund, and
	 * null comes back only when the table has no rows at all.
	 */
	public static FundInfo queryFundInfo(Context mContext, String fdcode){
		DB db = DB.getInstance(mContext);
		db.open();
		db.getDB().beginTransaction();
		FundTable fundTab = new FundTable();
		Cursor c = fundTab.queryByFdcode(db, fdcode);
		FundInfo fundInfo = null;
		if(c.getCount()>0){
			fundInfo = setFundInfo(c,fundInfo);
		}else{
			// unknown code: fall back to the first fund of the whole table
			Cursor cAll = fundTab.getAll(db);
			if(cAll.getCount()>0){
				fundInfo = setFundInfo(cAll,fundInfo);
			}
			cAll.close();
		}
		c.close();
		db.getDB().setTransactionSuccessful();
		db.getDB().endTransaction();
		db.close();
		return fundInfo;
	}
}
