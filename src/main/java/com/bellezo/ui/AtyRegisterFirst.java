/*
 * First registration step: checks the typed phone number and the agreement checkbox, then starts
 * AtyRegisterSecond with the number as the "phoneNum" extra.
 */
package com.bellezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solveza.R;
import com.bellezo.util.Common;
import com.bellezo.util.StringUtil;

public class AtyRegisterFirst extends AtyBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_first);
		initView();
	}
	
	private void initView() {
		setTitleWithId(R.string.REGISTER);
		setTitleBtnBack();
		
		final EditText et_num= (EditText) findViewById(R.id.et_num);
		final CheckBox check= (CheckBox) findViewById(R.id.check);
		
		LinearLayout linear_agreement = (LinearLayout) findViewById(R.id.linear_agreement);
		linear_agreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNum = et_num.getText().toString();
				// Checks run in order and stop at the first failure: blank, length other than 11,
				// illegal format, then unchecked agreement. For example, "12345" stops at the
				// length check.
				if (StringUtil.isBlank(phoneNum))
					Common.showHintDialog(AtyRegisterFirst.this, "请输入手机号码");
				else if (phoneNum.length() !=11) {
					Common.showHintDialog(AtyRegisterFirst.this, "手机号码长度应为11位");
				} else if (StringUtil.isIllegalMobile(phoneNum)) {
					Common.showHintDialog(AtyRegisterFirst.this, "手机号格式不正确");
				} else if (!check.isChecked()) {
					Common.showHintDialog(AtyRegisterFirst.this, "请先确认您已阅读示例使用条款和隐私政策");
				} else {
					Intent intent = new Intent(AtyRegisterFirst.this,AtyRegisterSecond.class);
					intent.putExtra("phoneNum", phoneNum);
					// Started with request code 0, and the number is passed unchanged as the user
					// typed it.
					startActivityForResult(intent, 0);
				}
			}
		});
	}

}
