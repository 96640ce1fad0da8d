package com.bellezo.infobean;

/**
 * Binding fills bankname, bankserial, card, identityno and username; mobile is left unset there.
 */
public class Card {
	public String uid;//用户ID    暂无用
	public String bankname;//银行名称，只有用来显示
	public String bankserial;//银行编码 比如：建行：01050000
	public String card;//银行卡账号---AA_加密后的数据 绑卡时不用 其它需要
	public String identityno;//证件号  ------AA_加密后的数据 绑卡时不用 其它需要
	public String mobile;//银行绑定手机 ---AA_加密后的数据 绑卡时不用 其它需要
	public String province;//省份 暂无用
	public String city;//城市 暂无用
	public String username;//开户人
}
