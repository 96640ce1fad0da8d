package com.bellezo.infobean;

import java.util.List;

/**
 * Start-up configuration from conf/qianjing.php: the bank rate and the banks cards can be bound
 * with.
 */
public class Config {
	private float rate;
	private List<BankInfo> banks;

	public void setRate(float rate) {
		this.rate = rate;
	}

	public List<BankInfo> getBanks() {
		return banks;
	}

	public void setBanks(List<BankInfo> banks) {
		this.banks = banks;
	}
}
