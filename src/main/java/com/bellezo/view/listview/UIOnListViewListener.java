package com.bellezo.view.listview;

/**
 * 监听接口
 * 
 */
public interface UIOnListViewListener {

	/**
	 * 刷新
	 * 
	 */
	void onRefresh();

	/**
	 * 加载更多
	 * 
	 */
	void onLoadMore();

}
