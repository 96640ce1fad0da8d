package com.bellezo.infobean;

/**
 * AtyCardBound binds in the app only when flag is "3" and isQuick is 1.
 */
public class BankInfo {
	public String code;//银行代码
	public String name;//银行名称
	public String flag;//1-点卡,2-网上交易,3-快捷方式,4-小额
	public int isShow;//是否推荐(0:否，1:是)
	public int isQuick;//快捷版
}
