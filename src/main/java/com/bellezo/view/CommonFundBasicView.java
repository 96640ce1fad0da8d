/*
 * Tab page showing a fund's per-10K profit, a fixed settlement term text and the company name.
 */
package com.bellezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solveza.R;
import com.bellezo.infobean.FundInfo;

/**
 * 基本信息栏
 * 
 */
public class CommonFundBasicView extends BaseCommonTabView {
	private FundInfo funInfo;

	private TextView tv_value;
	private TextView tv_term;
	private TextView tv_company;

	private Context mContext;

	public CommonFundBasicView(Context context) {
		super(context);
		mContext = context;
		// Inflating in the constructor makes the text fields exist before setFundInfo can call
		// updateView.
		initView();
	}

	public CommonFundBasicView(Context context, AttributeSet attrs) {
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
		View.inflate(mContext, R.layout.common_fund_basic, this);
		tv_value = (TextView) findViewById(R.id.tv_value);
		tv_term = (TextView) findViewById(R.id.tv_term);
		tv_company = (TextView) findViewById(R.id.tv_company);

	}

	@Override
	public void updateView() {
		// funInfo must be set first; called before setFundInfo, it is null and this throws.
		// Appending an empty string turns the value into text for setText.
		tv_value.setText(funInfo.profit10K + "");
		tv_term.setText("T+2或T+3");
		tv_company.setText(funInfo.corporation);
	}


}
