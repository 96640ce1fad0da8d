/*
 * Shows purchase success. The return button finishes with result code 1, which
 * AtyFundPurchaseConfirm forwards to its own caller before closing itself.
 */
package com.bellezo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.solveza.R;

public class AtyFundPurchaseSucceed extends AtyBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_purchase_succeed);
		initView();
	}
	
	private void initView(){
		setTitleWithId(R.string.MYFUND_CANCEL_RESULT);
		Button btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
	}
}
