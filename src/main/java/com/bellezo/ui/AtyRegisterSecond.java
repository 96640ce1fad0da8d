/*
 * Runs the second registration step for the phone number passed in the "phoneNum" intent extra.
 * Tapping the send button asks the API for a verification code and starts a 60-second countdown. A
 * background Timer updates the shared second field and posts messages to the Handler, which
 * rewrites the button text on the UI thread. The next button checks the code and password locally
 * before calling register. A successful registration opens AtyRecommend and closes this screen.
 */
package com.bellezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.solveza.R;
import com.bellezo.api.BelleZoApi;
import com.bellezo.infobean.AccountInfo;
import com.bellezo.japplication.JApplication;
import com.bellezo.util.Common;
import com.bellezo.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class AtyRegisterSecond extends AtyBase implements BelleZoApi.ApiErrorListener,BelleZoApi.VcodeListener,BelleZoApi.RegisterListener{
    private JApplication app;
    private EditText et_code;//验证码
    private String phoneNum;
    private Button btn_send;
    private Timer timer;
    /**
     * Seconds left in the countdown; the timer thread writes it and the handler reads it when each
     * message arrives.
     */
    private int second;
    private AccountInfo user;
    /**
     * The handler is created while the activity is constructed, so handleMessage runs on the main
     * thread. A what of 1 shows the remaining seconds; any other value restores the resend text.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                btn_send.setText("重发" + second + "秒");
            } else {
                btn_send.setText("重新发送");
                btn_send.setMovementMethod(LinkMovementMethod
                        .getInstance());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_second);
        initView();
    }

    /**
     * Sends the code request, then ticks once a second starting after one second. Tracing from 60:
     * ticks one to 59 see second at 60 down to 2, send what=1 and show 59 down to 1. Tick 60 sees
     * 1, so it cancels the timer and sends what=2.
     */
    private void resetTimer() {
        vcode(phoneNum);
        // 获取验证码

        btn_send.setClickable(false);
        second = 60;
        // A daemon Timer, so its thread does not keep the process alive on its own.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // run executes on the Timer's thread, so the button is updated only through
                // messages to the handler.
                Message message = new Message();
                if (second>1) {
                    message.what = 1;
                } else {
                    message.what = 2;
                    timer.cancel();
                }
                // The decrement happens before the handler reads second, so the first tick
                // displays 59, not 60.
                second--;
                handler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    /**
     * Keeps the mobile in the user field and passes this activity as both the error listener and
     * the vcode listener.
     */
    private void vcode(String mobile){
        user = new AccountInfo();
        user.setMobile(mobile);
        app.getApi().vcode(this,mobile, this, this);
    }

    @Override
    public void onNetworkError() {
        Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * Nothing runs on success, because resetTimer started the countdown as soon as the request was
     * sent.
     */
    @Override
    public void onVcodeOk() {
        //验证码获取成功处理
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the countdown ends with the screen
        if (timer != null) {
            timer.cancel();
        }
    }

    private void initView(){
        setTitleWithId(R.string.REGISTER);
        setTitleBtnBack();
        app = (JApplication)getApplication();
        // One number serves both the vcode request and register; it is null if the extra is
        // absent.
        phoneNum = getIntent().getStringExtra("phoneNum");

        et_code = (EditText)findViewById(R.id.et_code);
        btn_send = (Button)findViewById(R.id.btn_send);
        final EditText et_pass = (EditText)findViewById(R.id.et_pass);
        //验证码控制
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTimer();
            }
        });

        CheckBox checkBox = (CheckBox)findViewById(R.id.check);
        // Checking the box switches the password field between visible and masked text without
        // clearing what was typed.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                //显示或隐藏密码
                if (isChecked) {
                    et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

            }
        });
        Button btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString();
                String pass = et_pass.getText().toString();

                // The checks run in order, and the first failure shows a dialog and returns. For
                // example, code "1234" with password "abc12" passes the blank check but stops at
                // the length check, so isIllegalPass never runs.
                if (StringUtil.isBlank(code) || StringUtil.isBlank(pass)) {
                    Common.showHintDialog(AtyRegisterSecond.this, getString(R.string.ERR_MSG_INCOMPLETE));
                    return;
                }

                if (pass.length() < 6) {
                    Common.showHintDialog(AtyRegisterSecond.this, "密码应为6-18位");
                    return;
                }

                if (StringUtil.isIllegalPass(pass)) {
                    Common.showHintDialog(AtyRegisterSecond.this,
                            getString(R.string.ERR_ILLEGAL_PASS));
                    return;
                }
                // The entered code, the intent's phone number and the password are sent; this
                // activity handles both the error callback and onRegisterOk.
                app.getApi().register(AtyRegisterSecond.this,code,phoneNum,
                        pass,AtyRegisterSecond.this,AtyRegisterSecond.this);
            }
        });
    }

    @Override
    public void onRegisterOk() {
        // finish after startActivity removes this step from the back stack, so pressing back from
        // AtyRecommend does not return here.
        Intent intent = new Intent(this,AtyRecommend.class);
        startActivity(intent);
        Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
        finish();
    }
}
