/*
 * Splash step that loads the server config behind a loading dialog. When the config arrives, its
 * bank list is written through DBTools and the app moves to AtyRecommend. On a network error it
 * shows a toast and still moves to AtyRecommend. Both callbacks dismiss the dialog that
 * requestConfig created, so they rely on requestConfig having run first.
 */
package com.bellezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.solveza.R;
import com.bellezo.api.BelleZoApi;
import com.bellezo.constants.UMengStatistics;
import com.bellezo.db.DBTools;
import com.bellezo.infobean.Config;
import com.bellezo.view.dialog.LoadingProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class AtyLogo extends AtyBase implements BelleZoApi.ConfigListener,BelleZoApi.ApiErrorListener{

	private LoadingProgressDialog dialogLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		initView();
	}
	
	private void initView(){
		
		MobclickAgent.updateOnlineConfig(this);
		//统计应用启动数据
		UMengStatistics.useNow(this);
		requestConfig();
	} 
	
	private void requestConfig(){
		dialogLoading = LoadingProgressDialog.createDialog(this);
        dialogLoading.setMessage("加载中...");
        dialogLoading.show();
        app.getApi().loadConfig(this, this, this);
	}

	@Override
	public void onConfig(Config config) {
		dialogLoading.dismiss();
		// Bank data is saved only on success; the error path goes on without it.
		DBTools.saveBankInfo(this, config.getBanks());
    	Intent intent=new Intent();
    	intent.setClass(this, AtyRecommend.class);
    	startActivity(intent);
    	finish();
	}

	@Override
	public void onNetworkError() {
		dialogLoading.dismiss();
		Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		Intent intent=new Intent();
    	intent.setClass(this, AtyRecommend.class);
    	startActivity(intent);
    	finish();
	}
	
	
	
}
