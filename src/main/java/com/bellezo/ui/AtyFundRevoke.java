/*
 * Shows the order to revoke, taken from intent extras: the "abbrev" name, the "sum" amount with a
 * 元 suffix, and "bank". It also checks the password typed into the form. Each failed check opens
 * its own hint dialog.
 */
package com.bellezo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solveza.R;
import com.bellezo.util.Common;
import com.bellezo.util.StringUtil;

public class AtyFundRevoke extends AtyBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_revoke);
		initView();
	}
	
	private void initView(){
		setTitleWithId(R.string.MYFUND_REVOKE_TITLE);
		setTitleBtnBack();
		// Declared final because the anonymous click listener reads it.
		final EditText et_pass;
		Button btn_confirm;
		TextView tv_name;
		TextView tv_status;
		TextView tv_money;
		TextView tv_card;
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_card = (TextView) findViewById(R.id.tv_card);
		
		tv_name.setText(getIntent().getStringExtra("abbrev"));
		// The status label is cleared rather than filled from the intent.
		tv_status.setText("");
		tv_money.setText(getIntent().getStringExtra("sum")+"元");
		tv_card.setText(getIntent().getStringExtra("bank"));
		
	    et_pass= (EditText) findViewById(R.id.et_pass);
		
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String pass = et_pass.getText().toString();
				// isBlank runs first, so the length check and isIllegalPass only see non-blank
				// input.
				if(StringUtil.isBlank(pass)){
					Common.showHintDialog(AtyFundRevoke.this, "请输入密码");
				}else if(pass.length()<6){
					Common.showHintDialog(AtyFundRevoke.this, "密码应为6-18位");
				}else if(StringUtil.isIllegalPass(pass)){
					Common.showHintDialog(AtyFundRevoke.this, getString(R.string.ERR_ILLEGAL_PASS));
				}
			}
		});
	}
}
