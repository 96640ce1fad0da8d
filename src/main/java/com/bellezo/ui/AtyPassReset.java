/*
 * Resets the trade password for the phone number passed in the "phoneNum" intent extra. Tapping
 * the send button asks the API for a verification code and starts a 60-second countdown: a daemon
 * Timer posts messages to a main-thread Handler, which rewrites the button text. The confirm
 * button checks the code and both password fields in a fixed order, and only then calls
 * resetPassword and shows the shared loading dialog. The API callbacks close that dialog through
 * Common.dialogLoading, and a successful reset opens AtyRecommend.
 */
package com.bellezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solveza.R;
import com.bellezo.api.BelleZoApi;
import com.bellezo.infobean.AccountInfo;
import com.bellezo.util.Common;
import com.bellezo.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AtyPassReset extends AtyBase implements
			BelleZoApi.ResetVcodeListener,BelleZoApi.ResetPasswordListener, BelleZoApi.ApiErrorListener {

	private String phoneNum;
	private Button btn_send;
	private Timer timer;
	/**
	 * Seconds left in the countdown; the timer thread decrements it and the handler reads it when
	 * it rewrites the button.
	 */
	private int second;
	private AccountInfo user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pass_reset);
		initView();
	}
	
	// what == 1: countdown tick; otherwise the countdown has finished
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler, which is the activity's main thread, so the
		// button can be changed safely from timer ticks here.
		public void handleMessage(Message msg) {
			if (msg.what == 1) 
			   btn_send.setText("重发" + second + "秒");
			else{
				btn_send.setText("重新发送");
				btn_send.setMovementMethod(LinkMovementMethod.getInstance());
			}
		};
	};
	
	/**
	 * Issues the code request first, then blocks further clicks and schedules ticks every 1000 ms
	 * after an initial 1000 ms delay.
	 */
	private void resetTimer(){
		vcode(phoneNum);
		btn_send.setClickable(false);
		second = 60;
		// true makes the timer thread a daemon, so it does not keep the process alive on its own.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				// For example, second starts at 60, so ticks send what=1 while second is 60 down
				// to 2. The tick that sees 1 sends what=2 and cancels the timer.
				if (second > 1) {
					message.what = 1;
				} else {
					message.what = 2; 
					timer.cancel();
				}
				// The decrement happens before sendMessage, so the handler reads the new value and
				// the first tick shows 59 rather than 60.
				second--;
				handler.sendMessage(message);
			}
		}, 1000, 1000);
	}
	private void vcode(String mobile){
		user = new AccountInfo();
		user.setMobile(mobile);
		// This activity serves as both the success listener and the error listener for the code
		// request.
		app.getApi().resetvcode(this, mobile, this, this);
	}
	private void initView() {
		setTitleWithId(R.string.PASS_RESET);
		
		phoneNum = getIntent().getStringExtra("phoneNum");
		
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetTimer();
			}
		});
		
		final EditText et_code= (EditText) findViewById(R.id.et_code);
		final EditText et_pass= (EditText) findViewById(R.id.et_pass);
		final EditText et_pass_confirm= (EditText) findViewById(R.id.et_confirm_pass);
		
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String code = et_code.getText().toString();
				String pass = et_pass.getText().toString();
				String passConfirm = et_pass_confirm.getText().toString();
				// Each branch stops at the first failed check and shows one hint dialog, so the
				// user sees one problem at a time.
				if (StringUtil.isBlank(et_code.getText().toString()))
					Common.showHintDialog(AtyPassReset.this, "请输入验证码");
				else if (StringUtil.isBlank(pass)) {
					Common.showHintDialog(AtyPassReset.this, "请输入交易密码");
				} else if (StringUtil.isBlank(passConfirm)) {
					Common.showHintDialog(AtyPassReset.this, "请再次输入交易密码");
				} else if (StringUtil.isBlank(code)||StringUtil.isBlank(pass)||StringUtil.isBlank(passConfirm)) {
					Common.showHintDialog(AtyPassReset.this, getString(R.string.ERR_MSG_INCOMPLETE));
				} else if (pass.length() <6||passConfirm.length() <6) {
					Common.showHintDialog(AtyPassReset.this, "密码应为6-18位");
				} else if (StringUtil.isIllegalPass(pass)||StringUtil.isIllegalPass(passConfirm)) {
					Common.showHintDialog(AtyPassReset.this, getString(R.string.ERR_ILLEGAL_PASS));
				} else if (!pass.equals(passConfirm)) {
					Common.showHintDialog(AtyPassReset.this, "两次输入交易密码不一致");
				} else {
					// passConfirm is already known to equal pass here. The loading dialog is shown
					// after the request is issued, and onNetworkError or onResetPasswordOk cancels
					// it.
					app.getApi().resetPassword(AtyPassReset.this, phoneNum, code, passConfirm, AtyPassReset.this, AtyPassReset.this);
					Common.showLoading(AtyPassReset.this, "加载中");
				}
			}
		});
	}

	@Override
	public void onNetworkError() {
		Common.dialogLoading.cancel();
		Toast.makeText(AtyPassReset.this, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResetPasswordOk() {
		Common.dialogLoading.cancel();
		Common.showHintDialog(AtyPassReset.this, "修改成功");
		Intent intent = new Intent();
		intent.setClass(this, AtyRecommend.class);
		// On success the home screen is started on top of this activity.
		startActivity(intent);
	}

	/**
	 * Nothing happens when the code is sent, because the countdown was already started by
	 * resetTimer.
	 */
	@Override
	public void onResetVcodeOk() {
		
		
	}

}
