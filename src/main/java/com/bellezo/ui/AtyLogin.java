/*
 * Login form. It fills in the phone number saved by PreferenceCenter, checks the input on click
 * and sends it through app.getApi().login, with this activity as both the success and the error
 * listener. The mobile field is written by the click handler and read again in onLoginOk.
 * onLoginOk decides whether to keep the number for next time, based on the toggle. The register
 * and forgot-password links open their own screens for a result.
 */
package com.bellezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solveza.R;
import com.bellezo.api.BelleZoApi;
import com.bellezo.infobean.AccountInfo;
import com.bellezo.util.Common;
import com.bellezo.util.PreferenceCenter;
import com.bellezo.util.StringUtil;

public class AtyLogin extends AtyBase implements BelleZoApi.LoginListener,BelleZoApi.ApiErrorListener{
	
	private ToggleButton toggle;
	/**
	 * Holds the number last submitted, which onLoginOk stores when the toggle is checked.
	 */
	private String mobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
	}
	
	private void initView(){
		setTitleWithId(R.string.LOGIN);
		setTitleBtnBack();
		setTitleTextRight("注册", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AtyLogin.this,AtyRegisterFirst.class);
				startActivityForResult(intent, 0);
			}
		});
		
		toggle = (ToggleButton)findViewById(R.id.toggle);
		final EditText et_num = (EditText)findViewById(R.id.et_num);
		mobile = PreferenceCenter.getInstance().loadLoginNum(this);
		// A null result leaves the field empty.
		if(mobile!=null){
			et_num.setText(mobile);
		}
		final EditText et_pass = (EditText)findViewById(R.id.et_pass);
		TextView tv_forget = (TextView)findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AtyLogin.this,AtyPassReget.class);
				startActivityForResult(intent, 0);
			}
		});
		Button btn_login = (Button)findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mobile = et_num.getText().toString();
				String pass = et_pass.getText().toString();
				if(StringUtil.isBlank(mobile)||StringUtil.isBlank(pass)){
					Common.showHintDialog(AtyLogin.this, R.string.ERR_MSG_INCOMPLETE);
				}else{
					//判断手机号合法性
					if(mobile.length()!=11){
						Common.showHintDialog(AtyLogin.this, "手机号码长度应为11位");
					}else if(!mobile.contains("*")&&StringUtil.isIllegalMobile(mobile)){
						Common.showHintDialog(AtyLogin.this, "手机号格式不正确");
					}else if(pass.length()<6){
						Common.showHintDialog(AtyLogin.this, "密码应为6-18位");
					}else{
						requestLogin(mobile, pass);
					}
				}
			}
		});
	}
	
	private void requestLogin(String mobile,String pwd){
		app.getApi().login(this, mobile, pwd,this,this);
	}

	@Override
	public void onLoginOk(AccountInfo account) {
		app.login();
		if(toggle.isChecked()){
			PreferenceCenter.getInstance().saveLoginNum(this, mobile);
		}else{
			// An empty string is stored instead of removing the entry, so the next visit pre-fills
			// an empty field.
			PreferenceCenter.getInstance().saveLoginNum(this, "");
		}
		finish();
	}

	@Override
	public void onLoginError(int eno, String msg) {
		Toast.makeText(getApplicationContext(), "账号或密码不正确", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNetworkError() {
		Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
	}
	
	
}
