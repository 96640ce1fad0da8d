/*
 * Income calculator tab: it takes a principal and a number of days from two input fields and shows
 * the interest at the fund's seven-day annualized rate next to the interest at the bank rate
 * JApplication.RATE. updateView both recalculates from any values already typed and installs the
 * click handler on the calculate button, so the button does nothing until setFundInfo has run
 * once. Both paths end in calculate, which reads funInfo.
 */
package com.bellezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solveza.R;
import com.bellezo.infobean.FundInfo;
import com.bellezo.japplication.JApplication;
import com.bellezo.util.Common;
import com.bellezo.util.StringUtil;

import java.math.BigDecimal;

/**
 * 收益计算器
 * 
 */
public class CommonFundCalView extends BaseCommonTabView {
	private FundInfo funInfo;

	private EditText et_money;
	private EditText et_time;
	private Button btn_cal;
	private TextView tv_value;
	private TextView tv_rate;

	private Context mContext;

	public CommonFundCalView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public CommonFundCalView(Context context, AttributeSet attrs) {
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
		View.inflate(mContext, R.layout.common_fund_cal, this);
		et_money = (EditText) findViewById(R.id.et_money);
		et_time = (EditText) findViewById(R.id.et_time);
		btn_cal = (Button) findViewById(R.id.btn_cal);
		tv_value = (TextView) findViewById(R.id.tv_value);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
	}

	@Override
	public void updateView() {
		String money = et_money.getText().toString();
		String time = et_time.getText().toString();
		// Recalculates only when both fields hold text and the day count is not zero.
		if(StringUtil.isNotBlank(money) && StringUtil.isNotBlank(time) && Integer.parseInt(time)!=0){
			calculate(Double.parseDouble(money), Integer.parseInt(time));
		}
		btn_cal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding the keyboard is best-effort; any failure is ignored so the calculation
				// still runs.
				try {
					//隐藏
					InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
					if (m.isActive())
						m.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
				} catch (Exception e) {

				}

				String str = et_money.getText().toString();
				String dayStr = et_time.getText().toString();
				if (!StringUtil.isBlank(str) && !StringUtil.isBlank(dayStr)) {
					
					double principle;
					int term;
					try {
						principle = Double.parseDouble(str);
						term = Integer.parseInt(dayStr);
					} catch (NumberFormatException e) {
						// Partial text such as a lone point is no number yet, so nothing is calculated.
						return;
					}
					if(term==0){
						Common.showHintDialog(mContext, "天数不能为0");
					}else{
						calculate(principle, term);
					}
				}
			}
		});
		
	}
	
	private void calculate(double principle,int term){
		Common.log("principle = "+principle);
		Common.log("term = "+term);
		BigDecimal principleDecimal = new BigDecimal(principle);
		BigDecimal termDecimal =  new BigDecimal(term);
		
		
		String rate7DayStr = funInfo.rate7Day;// 7天年化收益率
		// Interest is principal / 100 × rate / 360 × days, treating the rate as a percent over a
		// 360-day year; a blank rate falls back to 0.35. Example: 10000 at rate 3.6 for 30 days
		// gives 100 × 3.6 = 360, then / 360 = 1, then × 30 = 30.
		BigDecimal accrual = principleDecimal.divide
				(new BigDecimal(100), 20, BigDecimal.ROUND_HALF_UP)
				.multiply(new BigDecimal(StringUtil.isBlank(rate7DayStr)?"0.35":rate7DayStr))
				.divide(new BigDecimal(360), 20, BigDecimal.ROUND_HALF_UP)
				.multiply(termDecimal);

		// Same formula with the bank rate, so the two results compare directly for the same
		// principal and days.
		BigDecimal bankAccrual = principleDecimal.divide
				(new BigDecimal(100), 20, BigDecimal.ROUND_HALF_UP)
				.multiply(new BigDecimal(JApplication.RATE))// 银行定期利率
				.divide(new BigDecimal(360), 20, BigDecimal.ROUND_HALF_UP)
				.multiply(termDecimal);
		
		Common.log("accrual = "+accrual.toString());
		Common.log("bankAccrual = "+bankAccrual.toString());

		tv_value.setText(StringUtil.formatDecimal(accrual.toString()));
		tv_rate.setText(StringUtil.formatDecimal(bankAccrual.toString()));
	}

}
