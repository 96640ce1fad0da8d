package com.bellezo.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.solveza.R;
import com.bellezo.japplication.JApplication;

/**
 * Base of the screens that hold fragments, with the same app field and title bar as AtyBase.
 */
public class AtyBaseFragment extends FragmentActivity {

	protected JApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (JApplication) getApplication();
	}

	public void setTitleWithId(int titleId) {
		((TextView) findViewById(R.id.title_middle_text)).setText(titleId);
	}
}
