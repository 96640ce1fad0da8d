package com.bellezo.infobean;

/**
 * Breakdown of a holding for one card; redemping here is a share count, not a flag.
 */
public class HoldDetail {
	public String bank;//银行
	public String card;//卡号
	public float netValue;//净值
	public float profit;//收益
	public float shares;//剩余份额
	public float redemping;//赎回中份额
}
