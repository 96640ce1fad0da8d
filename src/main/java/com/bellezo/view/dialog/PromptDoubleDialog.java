/*
 * Builds a centered two-button prompt. createDialog applies the theme and the prompt_double_dialog
 * layout, and each setter then looks up its view by id to attach the confirm listener, make cancel
 * dismiss, fill the message or bold the title.
 */
package com.bellezo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solveza.R;

/**
 * Two-button prompt. Get it through createDialog, which sets the layout that every setter reads.
 */
public class PromptDoubleDialog extends Dialog {

	/**
	 * Set only by the one-argument constructor, so instances from createDialog leave it null.
	 */
	private Context mContext;

	public PromptDoubleDialog(Context context) {
		super(context);
		this.mContext = context;

	}

	public PromptDoubleDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setOK(View.OnClickListener onClickListener) {
		// findViewById returns null until a content view is set, so this throws without the
		// layout; only setMessage guards against that.
		TextView tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(onClickListener);
	}

	public void setCancel() {
		TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setMessage(String strMessage) {
		TextView tv_msg = (TextView) findViewById(R.id.tv_msg);

		if (tv_msg != null) {
			tv_msg.setText(strMessage);
		}
	}

	public void setTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// Only bolds the title through its paint; the title wording comes from the layout.
		tv_title.getPaint().setFakeBoldText(true);
	}

	public static PromptDoubleDialog createDialog(Context context) {
		PromptDoubleDialog promptDouble = new PromptDoubleDialog(context, R.style.LoadingProgressDialog);
		promptDouble.setContentView(R.layout.prompt_double_dialog);
		promptDouble.getWindow().getAttributes().gravity = Gravity.CENTER;
		return promptDouble;
	}
}
