/*
 * Shows redemption success with three entries, each of which closes the screen. All three leave
 * the caller with RESULT_CANCELED, so the caller cannot tell which one was tapped. The back key is
 * swallowed.
 */
package com.bellezo.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.solveza.R;

public class AtyFundRedeemSucceed extends AtyBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_redeem_succeed);
		initView();
	}

	private void initView() {
		setTitleWithId(R.string.MYFUND_CANCEL_RESULT);
		// None of the three entries passes an Intent back with its result.
		LinearLayout linear_detail = (LinearLayout) findViewById(R.id.linear_detail);
		LinearLayout linear_recommend = (LinearLayout) findViewById(R.id.linear_recommend);
		LinearLayout linear_all = (LinearLayout) findViewById(R.id.linear_all);
		linear_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes without setResult. The caller gets the default RESULT_CANCELED.
				finish();
			}
		});
		linear_recommend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets RESULT_CANCELED explicitly, the result the detail entry returns by default.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		linear_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so only the three entries can finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
