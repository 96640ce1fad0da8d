/*
 * Shows the account settings screen. It loads the user's info once through the API and fills three
 * text views, with the mobile and ID number masked by StringUtil. It also links to password
 * change, to card binding if no card is bound yet, and to logout. The activity listens to the API
 * for both account info and network errors. It closes itself after logout and whenever any started
 * activity returns a result.
 */
package com.bellezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solveza.R;
import com.bellezo.api.BelleZoApi;
import com.bellezo.infobean.AccountInfo;
import com.bellezo.util.StringUtil;

public class AtySet extends AtyBase implements BelleZoApi.AccountInfoListener,BelleZoApi.ApiErrorListener{
    private TextView tv_mobile;
    private TextView tv_name;
    private TextView tv_idno;
    private RelativeLayout rl_password_manage;
    private RelativeLayout rl_bind;
    private Button btn_logout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        initView();
        // initView must run first, because onAccountInfoOk writes into the text views it looks up.
        initData();
    }

    private void initView(){
        setTitleWithId(R.string.SET);
        setTitleBtnBack();
        tv_mobile = (TextView)findViewById(R.id.tv_my_setting_account_mobile);
        tv_name = (TextView)findViewById(R.id.tv_real_name);
        tv_idno = (TextView)findViewById(R.id.tv_idno);
        //密码管理
        rl_password_manage = (RelativeLayout) findViewById(R.id.rl_password_manage);
        rl_password_manage
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(AtySet.this,AtyPassChange.class);
                        startActivity(intent);
                    }
                });

        //绑定银行卡
        rl_bind = (RelativeLayout)findViewById(R.id.rl_bind);
        rl_bind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An empty cardlist opens the binding screen. Any card already in the list only
                // shows the "已绑定银行卡" toast.
                if(app.cardlist.size()<=0){
                    Intent intent = new Intent(AtySet.this,AtyCardBound.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getApplicationContext(), "已绑定银行卡", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_logout = (Button)findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish right after logout closes the settings screen, so back does not return to
                // it.
                app.logout();
                finish();
            }
        });
    }

    private void initData(){
        // This activity serves as context, account-info listener and error listener; the result
        // arrives in onAccountInfoOk or onAccountInfoError.
        app.getApi().userInfo(this,this,this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Closes this screen on any returned result, whatever the request or result code.
        finish();
    }

    @Override
    public void onNetworkError() {
        Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAccountInfoOk(AccountInfo u) {
        // The mobile and ID number pass through StringUtil masking helpers; the name is shown as
        // received.
        tv_mobile.setText(StringUtil.hideMobileNum(u.getMobile()));
        tv_name.setText(u.getName());
        tv_idno.setText(StringUtil.hintCardNum(u.getIdentity()));
    }

    @Override
    public void onAccountInfoError(int eno, String msg) {
        // The toast shows the API's message; the error number is not used.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
