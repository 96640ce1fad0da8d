/*
 * Confirms a fund purchase whose fund, amount and card arrive as intent extras. A confirm click
 * with a valid password sends the subscription with the stored code, amount and card, then opens
 * the shared loading dialog, which every API callback closes. On success the succeed screen is
 * started for a result; a result code of 1 coming back is passed on to this screen's caller before
 * it finishes, so both screens close together.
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
import com.bellezo.util.Common;
import com.bellezo.util.StringUtil;

public class AtyFundPurchaseConfirm extends AtyBase implements BelleZoApi.SubscriptListener,BelleZoApi.ApiErrorListener {
	private TextView tv_name;
	private TextView tv_money;
	private TextView tv_card;
	private EditText et_pass;
	/**
	 * Read once in initData and sent unchanged with the purchase request.
	 */
	private String fdcode;
	private String sum;
	private String card;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_purchase_confirm);
		// initView must run first, because initData writes into the text views it looks up.
		initView();
		initData();
	}

	private void initView(){
		setTitleWithId(R.string.RECOMMEND_FUND_BUY);
		setTitleBtnBack();
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_card = (TextView) findViewById(R.id.tv_card);
		et_pass = (EditText) findViewById(R.id.et_pass);
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String passString = et_pass.getText().toString();
				// The checks stop at the first failure: blank, fewer than 6 characters, then
				// StringUtil.isIllegalPass. Only input that passes all three reaches the API.
				if(StringUtil.isBlank(passString)){
					Common.showHintDialog(AtyFundPurchaseConfirm.this, "请输入登录密码");
				}else if(passString.length() < 6){
					Common.showHintDialog(AtyFundPurchaseConfirm.this, "登录密码应为6-18位");
				}else if(StringUtil.isIllegalPass(passString)){
					Common.showHintDialog(AtyFundPurchaseConfirm.this, R.string.ERR_ILLEGAL_PASS);
				}else{
					app.getApi().subscript(AtyFundPurchaseConfirm.this, fdcode, sum, card, passString, AtyFundPurchaseConfirm.this, AtyFundPurchaseConfirm.this);
					// The dialog stays open until onNetworkError, onSubOk or onSubError cancels it
					// through Common.dialogLoading.
					Common.showLoading(AtyFundPurchaseConfirm.this, "加载中");
				}
			}
		});
	}
	
	private void initData(){
		Intent intent = getIntent();
		fdcode = intent.getStringExtra("fundCode");
		String fundName = intent.getStringExtra("fundName");
		tv_name.setText(fundName);
		sum = intent.getStringExtra("money");
		tv_money.setText(sum);
		card = intent.getStringExtra("card");
		String bank = intent.getStringExtra("bank");
		// The card number is passed through StringUtil.hintCardNum, followed by a space and the
		// "bank" extra.
		tv_card.setText(StringUtil.hintCardNum(card)+" "+bank);
	}

	@Override
	public void onNetworkError() {
		Common.dialogLoading.cancel();
		Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSubOk() {
		Common.dialogLoading.cancel();
		Intent intent = new Intent(this,AtyFundPurchaseSucceed.class);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onSubError(String ecode, String emsg) {
		Common.dialogLoading.cancel();
		// Only "132" and "139" get their own text. Any other code, e.g. "150", is appended to the
		// generic message, and emsg is never shown.
		if (ecode.equals("132")) {
			Toast.makeText(getApplicationContext(), "密码错误", Toast.LENGTH_SHORT)
					.show();
		}else if(ecode.equals("139")){
			Toast.makeText(getApplicationContext(), "银行卡不存在", Toast.LENGTH_SHORT)
					.show();
		}else{
			Toast.makeText(getApplicationContext(), "未知错误,错误码"+ecode, Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AtyFundPurchaseSucceed sets 1 from its return button, while a back press there yields
		// RESULT_CANCELED (0), which leaves this screen open.
		if(resultCode==1){
			setResult(resultCode, data);
			finish();
		}
	}
}
