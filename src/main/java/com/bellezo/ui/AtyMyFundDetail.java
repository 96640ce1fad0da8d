/*
 * Holding detail for one fund, named by the "fundName" and "fundCode" extras. initView binds an
 * empty row list to a SimpleAdapter and requests the holdings. onHoldDetail then refills that list
 * and computes the total shares, the total income and the redeemable amount. The buy and redeem
 * buttons forward the fund code, and the redeem button also forwards the redeemable amount
 * computed by the last callback.
 */
package com.bellezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solveza.R;
import com.bellezo.api.BelleZoApi;
import com.bellezo.infobean.HoldDetail;
import com.bellezo.util.Common;
import com.bellezo.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AtyMyFundDetail extends AtyBase implements BelleZoApi.HoldDetailListener,BelleZoApi.ApiErrorListener {
	
	private ListView hold_list;
	private SimpleAdapter hold_adapter;
	private ArrayList<HashMap<String, String>> hold_data;
	private TextView tv_share,tv_income;
	/**
	 * Parallel lists, one entry per distinct card, in the order the cards first appear; bank holds
	 * the bank of the first row seen for that card.
	 */
	private ArrayList<String> bankList,cardList;
	/**
	 * Shares minus shares being redeemed over all rows, sent to the redeem screen as "fundShare".
	 * It stays null until onHoldDetail runs.
	 */
	private String redeemViable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfund_detail);
		initView();
	}
	
	private void initView(){
		
		setTitleWithString(getIntent().getStringExtra("fundName"));
		setTitleBtnBack();
		
		bankList = new ArrayList<String>();
		cardList = new ArrayList<String>();
		
		hold_list = (ListView)findViewById(R.id.hold_list);
		tv_share = (TextView)findViewById(R.id.tv_share);
		tv_income = (TextView)findViewById(R.id.tv_income);
		Button btn_buy = (Button)findViewById(R.id.btn_buy);
		Button btn_get = (Button)findViewById(R.id.btn_get);
		
		btn_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AtyMyFundDetail.this,AtyFundPurchase.class);
				intent.putExtra("fdcode", getIntent().getStringExtra("fundCode"));
				startActivityForResult(intent, 0);
			}
		});
		btn_get.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AtyMyFundDetail.this,AtyFundRedeem.class);
				// If clicked before any holdings arrive, the extra is whatever redeemViable holds,
				// possibly null.
				intent.putExtra("fundShare", redeemViable);
				intent.putExtra("fundName", getIntent().getStringExtra("fundName"));
				intent.putExtra("fundCode", getIntent().getStringExtra("fundCode"));
				startActivityForResult(intent, 0);
			}
		});
		
		hold_data = new ArrayList<HashMap<String,String>>();
		// The keys map the row fields to the item layout's views in order: shares, value, bank,
		// card.
		hold_adapter = new SimpleAdapter(this,hold_data,R.layout.myfund_detail_item,new String[]{"shares","value","bank","card"},new int[]{R.id.tv_share,R.id.tv_money,R.id.tv_bank,R.id.tv_card});
		hold_list.setAdapter(hold_adapter);
		app.getApi().holdDetail(this,getIntent().getStringExtra("fundCode"), this, this);
	}

	@Override
	public void onNetworkError() {
		
	}

	@Override
	public void onHoldDetail(List<HoldDetail> list) {
		BigDecimal share = new BigDecimal(0);
		BigDecimal income=new BigDecimal(0);
		BigDecimal viable = new BigDecimal(0);
		// Clearing first makes a repeated callback replace the rows rather than append to them.
		hold_data.clear();
		for(int i=0;i<list.size();i++){
			HoldDetail item = list.get(i);
			HashMap<String, String> map = new HashMap<String, String>();
			double share_num = item.shares;
			double redempingDouble = item.redemping;
			Common.log("redempingDouble = "+redempingDouble);
			// Added up over the rows. For example, 1000 shares with 200 redeeming gives 800.
			viable = viable.add(new BigDecimal(share_num).subtract(new BigDecimal(redempingDouble)));
			// Reassigned every pass, so after the loop it holds the total over all rows.
			redeemViable = StringUtil.formatDecimal(viable.toString());
			Common.log("redeemViable = "+redeemViable);
			double net = item.netValue;
			// Row value is shares times net value; for example, 1000 shares at 1.25 give 1250.
			BigDecimal value = new BigDecimal(share_num).multiply(new BigDecimal(net));
			map.put("shares", StringUtil.formatDecimal(String.valueOf(share_num)));
			map.put("value", StringUtil.formatDecimal(value.toString()));
			map.put("bank", item.bank);
			map.put("card",StringUtil.showCardLast4(item.card));
			// Deduplicates by card number, so two rows on the same card add only one entry to each
			// list.
			if(!cardList.contains(item.card)){
				bankList.add(item.bank);
				cardList.add(item.card);
			}
			
			//总份额、收益总额计算：
			share = share.add(new BigDecimal(share_num));
			income = income.add(new BigDecimal(item.profit));
			hold_data.add(map);
		}
		tv_share.setText(StringUtil.formatDecimal(String.valueOf(share)));
		tv_income.setText(StringUtil.formatDecimal(String.valueOf(income)));
		// The adapter holds hold_data itself, so notifying it shows the refilled rows.
		hold_adapter.notifyDataSetChanged();
	}

}
