/*
 * Builds a centered one-button prompt. createDialog applies the theme and the prompt_one_dialog
 * layout and bolds the title. setOK then makes the button dismiss the dialog, setOKOnclick swaps
 * in a caller's listener instead, and setMessage fills the text.
 */
package com.bellezo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solveza.R;

/**
 * 提示对话框
 * 
 */
public class PromptOneDialog extends Dialog {
	private Context mContext;

	public PromptOneDialog(Context context) {
		super(context);
		this.mContext = context;

	}

	public PromptOneDialog(Context context, int theme) {
		super(context, theme);
	}

	// 设置确定按钮
	public void setOK(boolean isFinish) {
		TextView tv_ok = (TextView) findViewById(R.id.tv_ok);

		// 点击后关闭对话框
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	// 设置确定按钮其他功能
	public void setOKOnclick(View.OnClickListener viewOnClickListener) {
		// A view keeps one click listener, so this and setOK replace each other and the last call
		// wins.
		TextView tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(viewOnClickListener);

	}

	// 设置显示内容
	public void setMessage(String strMessage) {
		TextView tv_msg = (TextView) findViewById(R.id.tv_msg);

		if (tv_msg != null) {
			tv_msg.setText(strMessage);
		}

	}



	public static PromptOneDialog createDialog(Context context) {
		PromptOneDialog promptOne = new PromptOneDialog(context, R.style.LoadingProgressDialog);
		promptOne.setContentView(R.layout.prompt_one_dialog);
		promptOne.getWindow().getAttributes().gravity = Gravity.CENTER;

		// Looked up only after setContentView, so the view can be found here; bolding goes through
		// the paint rather than a typeface.
		TextView tv_title = (TextView) promptOne.findViewById(R.id.tv_title);
		tv_title.getPaint().setFakeBoldText(true);// 加粗
		return promptOne;
	}

}
