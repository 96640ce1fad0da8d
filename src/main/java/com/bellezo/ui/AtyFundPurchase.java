/*
 * Collects the amount for buying one fund: on creation it loads the fund named by the "fdcode"
 * extra from the local database and asks the server for the user's cards, showing the first one
 * returned. On "next" the amount is checked and passed with the fund and card details to
 * AtyFundPurchaseConfirm; a result code of 1 from that screen is handed back to this screen's
 * caller and this screen closes.
 */
package com.bellezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solveza.R;
import com.bellezo.api.BelleZoApi;
import com.bellezo.constants.UMengStatistics;
import com.bellezo.db.DBTools;
import com.bellezo.infobean.Card;
import com.bellezo.infobean.FundInfo;
import com.bellezo.util.Common;
import com.bellezo.util.StringUtil;

import java.util.List;

/**
 * 基金购买页面
 * 
 */
public class AtyFundPurchase extends AtyBase implements BelleZoApi.CardListListener,
		BelleZoApi.ApiErrorListener {
	private EditText et_money;
	private Button btn_next;
	private TextView tv_bank;
	private FundInfo fund_info;
	private TextView tv_name;
	/**
	 * Set from the first card in onCardList; if the list is empty these stay null and are sent as
	 * null extras.
	 */
	private String checkedBank;
	private String checkedCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_purchase);
		initView();
	}

	private void initView() {
		UMengStatistics.getBuyBegin(AtyFundPurchase.this);
		setTitleWithId(R.string.RECOMMEND_FUND_BUY);
		setTitleBtnBack();
		setView();
		setData();
	}

	private void setView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		et_money = (EditText) findViewById(R.id.et_money);
		btn_next = (Button) findViewById(R.id.btn_next);

		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing next does nothing when the fund was not found in the database.
				if (fund_info != null) {
					String money = et_money.getText().toString();
					// Checks in order: the amount must be numeric, at most 1000000 (exactly
					// 1000000 passes, 1000000.01 fails), and not below minSubscript (with
					// minSubscript "100", "99.5" is rejected and "100" passes).
					if(!StringUtil.isNumber(money)) {
						Common.showHintDialog(AtyFundPurchase.this, "请输入充值金额");
					} else if (Double.parseDouble(money) > Double
							.parseDouble("1000000")) {
						Common.showHintDialog(AtyFundPurchase.this, "充值金额不能大于100万");
					} else if (Double.parseDouble(money) < Double
							.parseDouble(fund_info.minSubscript)) {
						Common.showHintDialog(AtyFundPurchase.this, "充值金额不得低于起购金额");
					} else {
						Intent intent = new Intent(AtyFundPurchase.this,
								AtyFundPurchaseConfirm.class);
						intent.putExtra("fundName", fund_info.abbrev);
						intent.putExtra("fundCode", fund_info.fdcode);
						intent.putExtra("money", money);
						intent.putExtra("bank", checkedBank);
						intent.putExtra("card", checkedCard);
						startActivityForResult(intent, 0);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; only resultCode 1 is passed on, and any other code leaves
		// this screen open.
		if(resultCode == 1){
			setResult(resultCode, data);
			finish();
		}
	}

	private void setData() {
		String fdcode = getIntent().getStringExtra("fdcode");
		fund_info = DBTools.queryFundInfo(getApplicationContext(), fdcode);
		if (fund_info != null) {
			tv_name.setText(fund_info.abbrev);
		}
		app.getApi().cardList(this, AtyFundPurchase.this,
				AtyFundPurchase.this);
	}

	@Override
	public void onCardList(List<Card> cards) {
		Card c;
		// Only the first card is used; an empty list leaves the bank line blank.
		if (cards.size() > 0) {
			c = cards.get(0);
			tv_bank.setText(StringUtil.hintCardNum(c.card) + " " + c.bankname);
			checkedBank = c.bankname;
			checkedCard = c.card;
		}
	}

	@Override
	public void onNetworkError() {
		Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT)
				.show();
	}
}
