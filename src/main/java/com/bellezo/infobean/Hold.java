package com.bellezo.infobean;

/**
 * Shares and amounts are floats, so they carry float rounding.
 */
public class Hold {
	
	public String uid;//用户ID
	public float shares;//份额
	public float netValue;//净值
	public float invest;//金额
	public float income;//收益
	public String fdcode;//基金代码	
	public String abbrev;//基金简称	
	public int subscripting;//认购中	 
	public int redemping;//赎回中
	public int unpaid;//收益未付
	
}
