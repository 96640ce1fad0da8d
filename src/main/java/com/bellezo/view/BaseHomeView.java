/*
 * Abstract LinearLayout base whose subclasses build their content in initView and refresh it in
 * updateView; it only keeps the Context it was created with.
 */
package com.bellezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 
 * 基金界面最外层class
 * 
 */
public abstract class BaseHomeView extends LinearLayout {
	private Context mContext;

	public BaseHomeView(Context context) {
		super(context);
		mContext = context;
	}

	public BaseHomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public abstract void initView();

	public abstract void updateView();

}
