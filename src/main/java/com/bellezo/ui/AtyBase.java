package com.bellezo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveza.R;
import com.bellezo.japplication.JApplication;

/**
 * Base of the app's screens: the application in app, and the title bar of layout/title, which
 * each screen's layout includes.
 */
public class AtyBase extends Activity {

	protected JApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (JApplication) getApplication();
	}

	public void setTitleWithId(int titleId) {
		setTitleWithString(getString(titleId));
	}

	public void setTitleWithString(String title) {
		((TextView) findViewById(R.id.title_middle_text)).setText(title);
	}

	/** Shows the back arrow; a tap closes the screen. */
	public void setTitleBtnBack() {
		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setImageResource(R.drawable.title_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setTitleTextRight(String text, View.OnClickListener listener) {
		TextView right = (TextView) findViewById(R.id.title_right_text);
		right.setText(text);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(listener);
	}
}
