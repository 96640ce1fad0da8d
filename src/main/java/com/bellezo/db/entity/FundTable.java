/*
 * Defines the fund table's name and columns, generates its create statement for
 * DBManager.onCreate, and converts a FundInfo into one row on insert. It also builds the cursors
 * DBTools reads: all funds by descending 7-day rate, recommended funds, and a lookup by fund code.
 * The column names here, the SQL types in getCreateSql, the puts in insert and the reads in
 * DBTools are each written out by hand, so they must stay aligned.
 */
package com.bellezo.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.bellezo.db.DB;
import com.bellezo.infobean.FundInfo;
import com.bellezo.util.Common;

public class FundTable {
	public static final String TB_NAME = "TB_FUND";
	public static final String ID = "_id";
	
	/**
	 * F_FDCODE is the lookup key for queryByFdcode, but the schema neither indexes it nor makes it
	 * unique.
	 */
	public static final String F_FDCODE = "F_FDCODE";
	public static final String F_NAME = "F_NAME";
	public static final String F_ABBREV = "F_ABBREV";
	public static final String F_NAV = "F_NAV";
	public static final String F_TYPE = "F_TYPE";
	public static final String F_CREATEDATE = "F_CREATEDATE";
	public static final String F_PUSHDATE = "F_PUSHDATE";
	public static final String F_CASHDAY = "F_CASHDAY";
	public static final String F_MANAGER = "F_MANAGER";
	public static final String F_MANAGERINTRO = "F_MANAGERINTRO";
	public static final String F_OFFICEDATE = "F_OFFICEDATE";
	public static final String F_CORPORATION = "F_CORPORATION";
	public static final String F_BANKS = "F_BANKS";
	public static final String F_SHARESCALE = "F_SHARESCALE";
	public static final String F_INVESTTARGET = "F_INVESTTARGET";
	public static final String F_INVESTAREA = "F_INVESTAREA";
	public static final String F_PROFIT10K = "F_PROFIT10K";
	public static final String F_RATE7DAY = "F_RATE7DAY";
	public static final String F_CALDATE = "F_CALDATE";
	
	public static final String F_RATETHISYEAR = "F_RATETHISYEAR";
	public static final String F_RATEMONTH = "F_RATEMONTH";
	public static final String F_RATESEASON = "F_RATESEASON";
	public static final String F_RATEHALFYEAR = "F_RATEHALFYEAR";
	public static final String F_RATEYEAR = "F_RATEYEAR";
	public static final String F_RATE2YEAR = "F_RATE2YEAR";
	public static final String F_RATE3YEAR = "F_RATE3YEAR";
	public static final String F_RATE4YEAR = "F_RATE4YEAR";
	public static final String F_RATE5YEAR = "F_RATE5YEAR";
	public static final String F_HOLDPERSONNUM = "F_HOLDPERSONNUM";
	public static final String F_PURCHASINGN = "F_PURCHASINGN";
	
	public static final String F_TOTALAMOUNT = "F_TOTALAMOUNT";
	public static final String F_TOTALREVENUE = "F_TOTALREVENUE";
	public static final String F_PURCHASESTATUS = "F_PURCHASESTATUS";
	public static final String F_REDEMSTATUS = "F_REDEMSTATUS";
	public static final String F_MINSUBSCRIPT = "F_MINSUBSCRIPT";
	public static final String F_MINADDITION = "F_MINADDITION";
	public static final String F_MINREDEMP = "F_MINREDEMP";
	public static final String F_MINHOLD = "F_MINHOLD";
	public static final String F_MANAGEFEE = "F_MANAGEFEE";
	public static final String F_DELEGATFEE = "F_DELEGATFEE";
	/**
	 * Integer flag; queryByRecommond only selects rows where it equals 1.
	 */
	public static final String F_RECOMMEND = "F_RECOMMEND";
	
	/**
	 * Produces one CREATE TABLE statement, appending each column with its SQL type and separating
	 * them with commas. The integer columns are F_TYPE, F_CASHDAY, F_HOLDPERSONNUM, F_PURCHASINGN,
	 * F_PURCHASESTATUS, F_REDEMSTATUS and F_RECOMMEND; every other data column is text.
	 */
	public static String getCreateSql(){
		StringBuilder sb = new StringBuilder();
		sb.append("create table ");
		sb.append(TB_NAME);
		sb.append(" ( ");
		sb.append(ID+" integer primary key AUTOINCREMENT");
		sb.append(",");
		sb.append(F_FDCODE+" text");
		sb.append(",");
		sb.append(F_NAME+" text");
		sb.append(",");
		sb.append(F_ABBREV+" text");
		sb.append(",");
		sb.append(F_NAV+" text");
		sb.append(",");
		sb.append(F_TYPE+" integer");
		sb.append(",");
		sb.append(F_CREATEDATE+" text");
		sb.append(",");
		sb.append(F_PUSHDATE+" text");
		sb.append(",");
		sb.append(F_CASHDAY+" integer");
		sb.append(",");
		sb.append(F_MANAGER+" text");
		sb.append(",");
		sb.append(F_MANAGERINTRO+" text");
		sb.append(",");
		sb.append(F_OFFICEDATE+" text");
		sb.append(",");
		sb.append(F_CORPORATION+" text");
		sb.append(",");
		sb.append(F_BANKS+" text");
		sb.append(",");
		sb.append(F_SHARESCALE+" text");
		sb.append(",");
		sb.append(F_INVESTTARGET+" text");
		sb.append(",");
		sb.append(F_INVESTAREA+" text");
		sb.append(",");
		sb.append(F_PROFIT10K+" text");
		sb.append(",");
		sb.append(F_RATE7DAY+" text");
		sb.append(",");
		sb.append(F_CALDATE+" text");
		sb.append(",");
		sb.append(F_RATETHISYEAR+" text");
		sb.append(",");
		sb.append(F_RATEMONTH+" text");
		sb.append(",");
		sb.append(F_RATESEASON+" text");
		sb.append(",");
		sb.append(F_RATEHALFYEAR+" text");
		sb.append(",");
		sb.append(F_RATEYEAR+" text");
		sb.append(",");
		sb.append(F_RATE2YEAR+" text");
		sb.append(",");
		sb.append(F_RATE3YEAR+" text");
		sb.append(",");
		sb.append(F_RATE4YEAR+" text");
		sb.append(",");
		sb.append(F_RATE5YEAR+" text");
		sb.append(",");
		sb.append(F_HOLDPERSONNUM+" integer");
		sb.append(",");
		sb.append(F_PURCHASINGN+" integer");
		sb.append(",");
		sb.append(F_TOTALAMOUNT+" text");
		sb.append(",");
		sb.append(F_TOTALREVENUE+" text");
		sb.append(",");
		sb.append(F_PURCHASESTATUS+" integer");
		sb.append(",");
		sb.append(F_REDEMSTATUS+" integer");
		sb.append(",");
		sb.append(F_MINSUBSCRIPT+" text");
		sb.append(",");
		sb.append(F_MINADDITION+" text");
		sb.append(",");
		sb.append(F_MINREDEMP+" text");
		sb.append(",");
		sb.append(F_MINHOLD+" text");
		sb.append(",");
		sb.append(F_MANAGEFEE+" text");
		sb.append(",");
		sb.append(F_DELEGATFEE+" text");
		sb.append(",");
		sb.append(F_RECOMMEND+" integer");
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Writes one put for each data column of the create statement and returns the DB.insert
	 * result, which is also logged. _id is left for SQLite to assign.
	 */
	public long insert(DB db, FundInfo fund){
		ContentValues cv = new ContentValues();
		cv.put(F_FDCODE,fund.fdcode);
		cv.put(F_NAME,fund.name);
		cv.put(F_ABBREV,fund.abbrev);
		cv.put(F_NAV,fund.nav);
		cv.put(F_TYPE,fund.type);
		cv.put(F_CREATEDATE,fund.createDate);
		cv.put(F_PUSHDATE,fund.pushDate);
		cv.put(F_CASHDAY,fund.cashDay);
		cv.put(F_MANAGER,fund.manager);
		cv.put(F_MANAGERINTRO,fund.managerIntro);
		cv.put(F_OFFICEDATE,fund.officeDate);
		cv.put(F_CORPORATION,fund.corporation);
		cv.put(F_BANKS,fund.bank);
		cv.put(F_SHARESCALE,fund.shareScale);
		cv.put(F_INVESTTARGET,fund.investTarget);
		cv.put(F_INVESTAREA,fund.investArea);
		cv.put(F_PROFIT10K,fund.profit10K);
		cv.put(F_RATE7DAY,fund.rate7Day);
		cv.put(F_CALDATE,fund.calDate);
		cv.put(F_RATETHISYEAR,fund.rateThisYear);
		cv.put(F_RATEMONTH,fund.rateMonth);
		cv.put(F_RATESEASON,fund.rateSeason);
		cv.put(F_RATEHALFYEAR,fund.rateHalfYear);
		cv.put(F_RATEYEAR,fund.rateYear);
		cv.put(F_RATE2YEAR,fund.rate2Year);
		cv.put(F_RATE3YEAR,fund.rate3Year);
		cv.put(F_RATE4YEAR,fund.rate4Year);
		cv.put(F_RATE5YEAR,fund.rate5Year);
		cv.put(F_HOLDPERSONNUM,fund.holdPersonNum);
		cv.put(F_PURCHASINGN,fund.purchasingN);
		// Concatenating with an empty string turns the value into text, so a null amount is stored
		// as the four letters null rather than SQL NULL. The same holds for the four minimum
		// amounts below.
		cv.put(F_TOTALAMOUNT,""+fund.totalAmount);
		cv.put(F_TOTALREVENUE,fund.totalRevenue);
		cv.put(F_PURCHASESTATUS,fund.purchaseStatus);
		cv.put(F_REDEMSTATUS,fund.redemStatus);
		cv.put(F_MINSUBSCRIPT,""+fund.minSubscript);
		cv.put(F_MINADDITION,""+fund.minAddition);
		cv.put(F_MINREDEMP,""+fund.minRedemp);
		cv.put(F_MINHOLD,""+fund.minHold);
		cv.put(F_MANAGEFEE,fund.manageFee);
		cv.put(F_DELEGATFEE,fund.delegatFee);
		cv.put(F_RECOMMEND,fund.recommend);
		long num = db.insert(TB_NAME, "Fund_hack", cv);
		Common.log("FundTable insert num = "+num);
		return num;
	}
	
	/**
	 * DBTools uses this both for the full list and as the fallback when a recommended or coded
	 * fund is missing, so the first row it returns is the one those lookups pick.
	 */
	public Cursor getAll(DB db){
		// F_RATE7DAY is a text column, so it is sorted as a number: "10.5" comes before "9.2".
		return db.getAll(TB_NAME,"CAST("+F_RATE7DAY+" AS REAL) DESC");
	}
	
	/**
	 * There is no ORDER BY, so when several funds are flagged, the row DBTools takes first is
	 * whichever SQLite returns first.
	 */
	public Cursor queryByRecommond(DB db){
		String sql = "SELECT * FROM "+TB_NAME+" WHERE "+F_RECOMMEND+" = 1";
		return db.get(sql);
	}
	
	/**
	 * Builds the query by string concatenation. For example, the code ab'c becomes the literal
	 * 'ab''c'. A null fdcode becomes the text null through String.valueOf, so it only matches a
	 * row whose code is that text.
	 */
	public Cursor queryByFdcode(DB db, String fdcode){
		// quotes are doubled so the code stays a single SQL literal
		String sql = "SELECT * FROM "+TB_NAME+" WHERE "+F_FDCODE+" = '"+String.valueOf(fdcode).replace("'", "''")+"'";
		return db.get(sql);
	}
}
