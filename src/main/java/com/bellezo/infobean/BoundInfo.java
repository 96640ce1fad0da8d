package com.bellezo.infobean;

/**
 * Each field becomes one element of the CpPay request XML built in AtyCardBound.
 */
public class BoundInfo {
	public String env;//环境标志
	public String merid;//商户号
	public String merorderid;//商户订单号
	public String merordertime;//商户订单时间
	public String charactercode;//orderKey
	public String sign;//签名
}
