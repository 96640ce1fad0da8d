/*
 * First step of password recovery. It checks that the phone number is non-blank, exactly 11
 * characters and in a valid format, in that order. It then passes the number to AtyPassReset under
 * the "phoneNum" extra.
 */
package com.bellezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solveza.R;
import com.bellezo.util.Common;
import com.bellezo.util.StringUtil;

public class AtyPassReget extends AtyBase {
	
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pass_reget);
		initView();
	}
	
	private void initView(){
		setTitleWithId(R.string.PASS_REGET);
		setTitleBtnBack();
		final EditText et_num = (EditText)findViewById(R.id.et_num);
		Button btn_next = (Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNum = et_num.getText().toString();
				if(StringUtil.isBlank(phoneNum)){
					Common.showHintDialog(AtyPassReget.this, "请输入手机号码");
				}else if(phoneNum.length()!=11){
					Common.showHintDialog(AtyPassReget.this, "手机号码长度应为11位");
				}else if(StringUtil.isIllegalMobile(phoneNum)){
					Common.showHintDialog(AtyPassReget.this, "手机号格式不正确");
				}else{
					mobile = phoneNum;
					Intent intent = new Intent(AtyPassReget.this,AtyPassReset.class);
					intent.putExtra("phoneNum", mobile);
					// This screen is not finished, so Back from the reset screen returns here with
					// the number still entered.
					startActivity(intent);
				}
			}
		});
	}
}
