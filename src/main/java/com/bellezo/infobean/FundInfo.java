package com.bellezo.infobean;

/**
 * Numbers are kept as strings and parsed by callers where needed.
 */
public class FundInfo {
	public String fdcode;//基金代码
	public String abbrev;//简称
	public String name;//名称
	public String type;//基金类型
	public String pushDate;//发行日期yyyyMMdd
	public String calDate;//成立日期yyyyMMdd
	public String corporation;//基金公司
	public String bank;//托管银行
	public String nav;//单位净值
	public String rate7Day;//近7日年化收益
	public String profit10K;//万份基金收益
	public String rateMonth;//近1月
	public String rateSeason;//近3月
	public String rateHalfYear;//近半年
	public String rateThisYear;//今年以来
	public String rateYear;//近1年
	public String rate2Year;//近2年
	public String rate3Year;//近3年
	public String rate4Year;//近4年
	public String rate5Year;//近5年
	public String totalAmount;//总份额
	public String totalRevenue;//今日万份收益
	public String investArea;//投资领域
	public String investTarget;//投资类型
	public String manager;//基金经理
	public String managerIntro;//基金经理简介
	public String minAddition;//追加交易最低金额(元)
	public String minHold;//起点保有金额(元)
	/**
	 * AtyFundPurchase parses this with Double.parseDouble, so it must hold a plain number, for
	 * example "1000".
	 */
	public String minSubscript;//认购/申购/定投最低累计金额(元)
	public String minRedemp;//最低赎回金额(元)
	public String manageFee;//管理费率%
	public String delegatFee;//托管费率%
	public String shareScale;//资产配置
	public int recommend;//是否推荐(0:否，1:是)
	/**
	 * Both status fields use 1 for open and 0 for closed.
	 */
	public int redemStatus;//赎回状态:1开放，0封闭
	public int purchaseStatus;//购买状态:1开放，0封闭
	public int holdPersonNum;//持有人数
	public String createDate;//创建时间yyyyMMddHHmmss
	public String officeDate;//发布日期yyyyMMddHHmmss
	public int cashDay;//赎回到账时间(因为下面设定的时分为标准日期，所以需要这个字段来做加法运算，
							//一天表示第二天的时分) \n-1:xx天到账，0:当天xx时候到账
	public int purchasingN;//正在申购的客户数
}
