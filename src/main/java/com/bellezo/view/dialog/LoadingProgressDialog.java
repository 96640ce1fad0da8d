/*
 * Builds the loading dialog in one step: createDialog applies the dialog style, inflates the
 * spinner layout and asks for a centered window. setMessage must come after createDialog, because
 * it finds its text view inside that layout.
 */
package com.bellezo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.solveza.R;

/**
 * Loading dialog: a spinner with a message under it.
 */
public class LoadingProgressDialog extends Dialog {

	public LoadingProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingProgressDialog createDialog(Context context) {
		LoadingProgressDialog dialog = new LoadingProgressDialog(context, R.style.LoadingProgressDialog);
		dialog.setContentView(R.layout.loading_progress_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	public void setMessage(String strMessage) {
		TextView tv_msg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tv_msg.setText(strMessage);
	}
}
