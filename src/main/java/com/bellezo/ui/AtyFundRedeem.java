/*
 * Builds a redemption request. The fund code, name and total share come from intent extras, and
 * the first card returned by the card-list request becomes the payout card. The next button
 * validates share and password, then sends code, share, card and password to the redeem API. Both
 * outcomes only show a toast, and the screen stays open either way.
 */
package com.bellezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solveza.R;
import com.bellezo.api.BelleZoApi;
import com.bellezo.infobean.Card;
import com.bellezo.util.Common;
import com.bellezo.util.StringUtil;

import java.util.List;

public class AtyFundRedeem extends AtyBase implements BelleZoApi.RedeemListener,BelleZoApi.CardListListener,BelleZoApi.ApiErrorListener {
	/**
	 * Filled from the "fundShare" extra in initData. The all button copies it into the share
	 * field.
	 */
	private String allShare = "";// 全部赎回时填入的份额
	private TextView tv_name;
	private TextView tv_bank;
	private EditText et_share;
	private Button btn_all;
	private EditText et_pass;
	private Button btn_next;
	private String fdname;
	private String fdcode;
	private String checkedBank;// 当前选中的银行卡名称
	/**
	 * Starts empty and changes only when onCardList receives a non-empty list, so a redeem sent
	 * before the list arrives carries "".
	 */
	private String checkedCard = "";// 当前选择的银行卡

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_redeem);
		initView();
		initData();
	}

	private void initView() {
		setTitleWithId(R.string.MYFUND_REDEEM_TITLE);
		setTitleBtnBack();
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		et_share = (EditText) findViewById(R.id.et_share);
		btn_all = (Button) findViewById(R.id.btn_all);
		et_pass = (EditText) findViewById(R.id.et_pass);
		btn_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				et_share.setText(allShare);
			}
		});
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String share = et_share.getText().toString();
				String passString = et_pass.getText().toString();
				// Stops at the first failure: either field blank, password under 6 characters,
				// then StringUtil.isIllegalPass. No loading dialog is opened for this request.
				if (StringUtil.isBlank(share) || StringUtil.isBlank(passString)) {
					Common.showHintDialog(AtyFundRedeem.this, R.string.ERR_MSG_INCOMPLETE);
				} else if(passString.length()<6){
					Common.showHintDialog(AtyFundRedeem.this,R.string.ERR_PASS_LENGTH);
				} else if (StringUtil.isIllegalPass(passString)) {
					Common.showHintDialog(AtyFundRedeem.this, R.string.ERR_ILLEGAL_PASS);
				} else {
					app.getApi().redeem(AtyFundRedeem.this, fdcode, share,
							checkedCard, passString, AtyFundRedeem.this,
							AtyFundRedeem.this);
				}
			}
		});
	}

	private void initData(){
		Intent intent = getIntent();
		fdcode = intent.getStringExtra("fundCode");
		fdname = intent.getStringExtra("fundName");
		allShare = intent.getStringExtra("fundShare");
		tv_name.setText(fdname);
		// 获取银行卡
		app.getApi().cardList(this, this, this);
	}

	@Override
	public void onNetworkError() {
		Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRedeemOk() {
		Toast.makeText(getApplicationContext(), "赎回提交成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRedeemError(int ecode, String emsg) {
		// Shows the server's message as is; ecode is ignored.
		Toast.makeText(getApplicationContext(), emsg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onCardList(List<Card> list) {
		// Only the first card is used. An empty list leaves the bank label and checkedCard
		// untouched.
		if(list.size()>0){
			Card c = list.get(0);
			tv_bank.setText(StringUtil.hintCardNum(c.card) + " "+ c.bankname);
			checkedBank = c.bankname;
			checkedCard = c.card;
		}
	}
}
