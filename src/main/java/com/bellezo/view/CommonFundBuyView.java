/*
 * Tab page showing holder count, total amount, purchase count and the average amount per holder
 * for the fund given to setFundInfo.
 */
package com.bellezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solveza.R;
import com.bellezo.infobean.FundInfo;
import com.bellezo.util.StringUtil;

import java.math.BigDecimal;

/**
 * 购买情况
 * 
 */
public class CommonFundBuyView extends BaseCommonTabView {
	private FundInfo funInfo;

	private TextView tv_people;
	private TextView tv_money;
	private TextView tv_num;
	private TextView tv_average;

	private Context mContext;

	public CommonFundBuyView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public CommonFundBuyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public void setFundInfo(FundInfo info) {
		this.funInfo = info;
		updateView();
	}

	@Override
	public void initView() {
		View.inflate(mContext, R.layout.common_fund_buy, this);
		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_average = (TextView) findViewById(R.id.tv_average);

	}

	@Override
	public void updateView() {
		tv_people.setText(funInfo.holdPersonNum + "");
		tv_money.setText(StringUtil.formatDecimal(funInfo.totalAmount) + "");
		tv_num.setText(funInfo.purchasingN + "");
		
		// A blank total or zero holders shows 0.00 instead of dividing by zero.
		if (StringUtil.isBlank(funInfo.totalAmount) || funInfo.holdPersonNum == 0) {
			tv_average.setText("0.00");
		} else {
			// The total is stored as text and parsed here. The average uses new
			// BigDecimal(double), so it carries that double's binary expansion.
			Double value = Double.parseDouble(funInfo.totalAmount);
			// Dividing to 20 decimal places with HALF_UP avoids the exception BigDecimal throws
			// for non-terminating quotients. A total of 1000 over 4 holders gives 250, and over 3
			// holders gives 333.333…, which StringUtil.formatDecimal then formats.
			BigDecimal average = new BigDecimal(value.doubleValue())
					.divide(new BigDecimal(funInfo.holdPersonNum),20,BigDecimal.ROUND_HALF_UP);
			tv_average.setText(StringUtil.formatDecimal(average.toString()));
		}
	}
}
