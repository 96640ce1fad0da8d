package com.bellezo.infobean;

public class Trade {

	public String sum;//金额
	/**
	 * The codes are not in step order: 30 comes after 200, and 80 after 1201. Compare codes with
	 * equals rather than by size.
	 */
	public String state;/*				state	-赎回审核未通过	0
     *						-赎回待审核	1
     *						-赎回审核通过	11
     *							-赎回中	20
     *							-银行赎回失败	101
     *							-银行赎回成功	200
     *							-认购份额已发放 201
     *							-赎回完成	30
     *						-购买审核未通过	40
     *							-购买待审核	50
     *						-购买审核通过	60
     *							-购买中	70
     *							-银行扣款失败	1101
     *							-银行扣款成功	1200
			*					-购买成功份额待发放 1201
     *						-购买成功份额已发放 80
			*					-银行取消扣款	2200
     *					-购买成功份额发放失败 1202
     *					-取消扣款待审核 3200
     *				 		
	 */
	public String reason;//未通过原因
	public String card;//银行卡
	public String bank;//银行
	public String fdcode;//基金代码
	public String abbrev;//简称	
	public float shares;//份额	
	public float nav;//基金净值	
	/**
	 * This is a long timestamp, unlike the yyyyMMdd strings in FundInfo.
	 */
	public long opDate;//创建日期(对应表中 CREATE_DATE)
	public String operate;//操作，申购（buy）赎回（redeem）
	public int opid;//申请编号
	
	
}
