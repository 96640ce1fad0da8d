package com.bellezo.view.wheel.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.solveza.R;

import java.util.ArrayList;

/**
 * One line of text a row in a WheelView.
 */
public class WheelOneTextAdapter extends ArrayAdapter<String> {

	public WheelOneTextAdapter(Context context, ArrayList<String> items) {
		super(context, R.layout.two_wheel_onetext_item, R.id.tv_item, items);
	}
}
