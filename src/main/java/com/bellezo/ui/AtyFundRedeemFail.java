/*
 * Shows why a redemption failed, using the "reason" extra. From here the user can call customer
 * service after a confirm dialog, or go back to the caller with RESULT_CANCELED. The back key does
 * nothing, so these two entries are the only exits.
 */
package com.bellezo.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.R;
import com.bellezo.util.Common;
import com.bellezo.util.StringUtil;

public class AtyFundRedeemFail extends AtyBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_redeem_fail);
		initView();
	}

	private void initView() {
		setTitleWithId(R.string.MYFUND_CANCEL_RESULT);
		TextView tv_reason = (TextView) findViewById(R.id.tv_reason);
		String reason = getIntent().getStringExtra("reason");
		// Null or blank reasons are shown as an empty string after the fixed prefix.
		reason = StringUtil.isBlank(reason) ? "" : reason;
		tv_reason.setText("未成功原因：" + reason);
		LinearLayout linear_phone = (LinearLayout) findViewById(R.id.linear_phone);
		LinearLayout linear_myfund = (LinearLayout) findViewById(R.id.linear_myfund);
		linear_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.showHintDoubleDialog(AtyFundRedeemFail.this, "拨打客服电话", new OnClickListener() {	
					@Override
					public void onClick(View v) {
						Common.promptDoubleDialog.dismiss();
						// Dashes in CLIENT_PHONE are removed before the tel: URI is built, e.g.
						// "12-34" dials "1234". ACTION_CALL places the call at once and needs the
						// CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.CLIENT_PHONE).replace("-", "")));
						startActivity(intent);
					}
				});
			}
		});
		linear_myfund.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns RESULT_CANCELED to the caller before closing.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the activity from finishing on it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
