/*
 * Shows one fund, found in the local database by the "fdcode" extra. The header shows the
 * seven-day rate divided by RATE, the update date, the raw rate and a fixed bank figure. Below the
 * header are three tabs built with CommonTab. The buy button sends the user to login, to card
 * binding when the card list is empty, or to purchase with the fund code.
 */
package com.bellezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.R;
import com.bellezo.db.DBTools;
import com.bellezo.infobean.FundInfo;
import com.bellezo.japplication.JApplication;
import com.bellezo.util.Common;
import com.bellezo.util.DateUtil;
import com.bellezo.util.StringUtil;
import com.bellezo.view.BaseCommonTabView;
import com.bellezo.view.CommonFundBasicView;
import com.bellezo.view.CommonFundBuyView;
import com.bellezo.view.CommonFundCalView;
import com.bellezo.view.CommonTab;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AtyRecommendFundDetail extends AtyBase {

	private Button btn_buy;
	private LinearLayout linear_main;
	/**
	 * Kept as a field because the buy listener and each tab view read it after initView returns.
	 */
	private FundInfo fundInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_fund_detail);
		initView();
	}
	
	private void initView() {
		setTitleBtnBack();
		linear_main = (LinearLayout) findViewById(R.id.linear_main);
		
		String fdcode = getIntent().getStringExtra("fdcode");
		fundInfo = DBTools.queryFundInfo(this, fdcode);
		setTitleWithString(fundInfo.abbrev);
		
		TextView tv_times = (TextView) findViewById(R.id.tv_times);
		TextView tv_date = (TextView) findViewById(R.id.tv_date);
		TextView tv_seven = (TextView) findViewById(R.id.tv_seven);
		TextView tv_bank = (TextView) findViewById(R.id.tv_bank);
		
		// rate7Day must be a decimal string. It is divided by the exact double value of RATE
		// (0.35) and rounded half-up to 20 places: "4.2" gives roughly 12.
		BigDecimal times = new BigDecimal(fundInfo.rate7Day).divide(new BigDecimal(JApplication.RATE),20,BigDecimal.ROUND_HALF_UP);
		tv_times.setText(StringUtil.formatTimesRate(String.valueOf(times)));
		tv_date.setText("更新于"+DateUtil.formatTimeToDate(fundInfo.calDate));
		tv_seven.setText(fundInfo.rate7Day);
		tv_bank.setText("3.5");
		
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: login first, then an empty card list, and only then
				// purchase. All three use request code 0.
				if (!app.isLogin()) {
					Intent intent = new Intent(AtyRecommendFundDetail.this,AtyLogin.class);
					startActivityForResult(intent, 0);
				} else if (app.cardlist.size()<=0) {
					Intent intent = new Intent(AtyRecommendFundDetail.this,AtyCardBound.class);
					startActivityForResult(intent, 0);
				}else {
					Intent intent = new Intent(AtyRecommendFundDetail.this,AtyFundPurchase.class);
					intent.putExtra("fdcode", fundInfo.fdcode);
					startActivityForResult(intent, 0);
				}
			}
		});
		setMainView();
	}

	private void setMainView(){
		View itemView = getViewPagers();
		// Clears the container first so it holds only the single tab view.
		linear_main.removeAllViews();
		linear_main.addView(itemView);
	}
	
	public View getViewPagers(){
		CommonTab commonTab = new CommonTab(this);
		// views and tabTitles must stay index-aligned, because the loop pairs title i with view i
		// when adding them to the tab.
		ArrayList<BaseCommonTabView> views = new ArrayList<BaseCommonTabView>();
		ArrayList<String> tabTitles = new ArrayList<String>();
		tabTitles.add("基本详情");
		tabTitles.add("计算收益");
		tabTitles.add("申购情况");
		views.add(new CommonFundBasicView(this));
		views.add(new CommonFundCalView(this));
		views.add(new CommonFundBuyView(this));
		
		for (int i = 0; i < views.size(); i++) {
			commonTab.addTitleStr(tabTitles.get(i));
			commonTab.addMainView(views.get(i));
			views.get(i).setFundInfo(fundInfo);
		}
		// Tabs are 80 high only when Common.WIDTH_SCREEN is exactly 1080; any other width, such as
		// 720, gets 50.
		if (Common.WIDTH_SCREEN == 1080) {
			commonTab.setTabH(80);
		} else {
			commonTab.setTabH(50);
		}
		commonTab.setTitleMinWidth(80);
		// initView comes after all titles, views and sizes are set, and getCurrentView returns the
		// built tab view.
		commonTab.initView();
		return commonTab.getCurrentView();
	}
}
