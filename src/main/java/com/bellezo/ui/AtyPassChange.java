/*
 * Change-password form. The click handler checks the three fields in a fixed order and shows the
 * first failing hint. Only when every check passes does it open Common's loading dialog and call
 * changePassword, with this activity as both listeners. Each of the three callbacks cancels
 * Common.dialogLoading, so they expect showLoading to have been called before the request.
 */
package com.bellezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solveza.R;
import com.bellezo.api.BelleZoApi;
import com.bellezo.util.Common;
import com.bellezo.util.StringUtil;

public class AtyPassChange extends AtyBase implements BelleZoApi.ChangePasswordListener,BelleZoApi.ApiErrorListener {
	
	private EditText et_old_password,et_new_password,et_confirm_password;
	private Button btn_confirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pass_change);
		initView();
	}
	
	private void initView(){
		setTitleWithId(R.string.SET);
		setTitleBtnBack();
		et_old_password = (EditText)findViewById(R.id.et_my_oldpassword);
		et_new_password = (EditText)findViewById(R.id.et_my_newpassword);
		et_confirm_password = (EditText)findViewById(R.id.et_my_confirm_password);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String old_pass = et_old_password.getText().toString();
				String new_pass = et_new_password.getText().toString();
				String confirm_pass = et_confirm_password.getText().toString();
				// Checks run in this order: old blank, new blank, length under 6, new password
				// rule, confirmation match.
				if(StringUtil.isBlank(old_pass)){
					Common.showHintDialog(AtyPassChange.this, "请输入密码");
				}
				else if(StringUtil.isBlank(new_pass)){
					Common.showHintDialog(AtyPassChange.this, "请再次输入密码");
				}
				else if(StringUtil.isBlank(old_pass)||StringUtil.isBlank(new_pass)){
					Common.showHintDialog(AtyPassChange.this, getString(R.string.ERR_MSG_INCOMPLETE));
				}else if(old_pass.length()<6||new_pass.length()<6){
					Common.showHintDialog(AtyPassChange.this, "密码应为6-18位");
				}
				else if(StringUtil.isIllegalPass(new_pass)){
					Common.showHintDialog(AtyPassChange.this, getString(R.string.ERR_ILLEGAL_PASS));
				}
				else if(!new_pass.equals(confirm_pass)){
					Common.showHintDialog(AtyPassChange.this, "两次输入交易密码不一致");
				}
				else{
					Common.showLoading(AtyPassChange.this, "加载中");
					app.getApi().changePassword(AtyPassChange.this, old_pass, new_pass, AtyPassChange.this, AtyPassChange.this);
				}
			}
		});
	}

	@Override
	public void onNetworkError() {
		Common.dialogLoading.cancel();
		Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onChangePasswordOk() {
		Common.dialogLoading.cancel();
		Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Every error code is reported with the same wrong-password message, and the form stays open
	 * for another try.
	 */
	@Override
	public void onChangePasswordError(int ecode, String emsg) {
		Common.dialogLoading.cancel();
		Toast.makeText(getApplicationContext(), "您输入的密码错误", Toast.LENGTH_SHORT).show();
	} 
}
