/*
 * Abstract base for the fund tab pages: subclasses inflate their layout in initView, receive data
 * through setFundInfo and redraw it in updateView.
 */
package com.bellezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bellezo.infobean.FundInfo;

/**
 * 基本信息界面，购买情况界面，收益计算器界面的基类
 * 
 */
public abstract class BaseCommonTabView extends LinearLayout {
	private Context mContext;

	public BaseCommonTabView(Context context) {
		super(context);
		mContext = context;
	}

	public BaseCommonTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public abstract void initView();

	public abstract void updateView();

	/**
	 * 设置数据
	 */
	public abstract void setFundInfo(FundInfo info);

}
