/*
 * Builds a row of clickable title tabs above a content area and shows the page matching the tapped
 * title. The constructor inflates the container. Callers then add titles and pages, which pair by
 * position (title i shows page i), and call initView, which creates one TextView per title and
 * selects the first. Each title's view id is its index, so onClick passes it straight to select,
 * which highlights that title and swaps its page into the content area.
 */
package com.bellezo.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.R;

import java.util.ArrayList;

/**
 * 普通标题栏
 * 
 */
public class CommonTab implements OnClickListener {
	// 标题集合
	protected ArrayList<String> array = new ArrayList<String>();
	// 标题textView集合
	private ArrayList<TextView> textViews = new ArrayList<TextView>();

	/**
	 * Filled by both addViewPager and addMainView; it needs an entry for every title index, or
	 * select throws.
	 */
	protected ArrayList<BaseCommonTabView> views = new ArrayList<BaseCommonTabView>();

	// 上下文
	private Activity context;

	// 主控件所在
	protected View currentView;
	private LinearLayout linearLayout;// title的线形布局
	private LinearLayout linearMain;// view的布局

	protected int titleSize = 16;// 字体大小，默认为16
	protected int titleHeight = 60;

	private int titleMinWidth;// title最小宽度
	private int width;

	public CommonTab(Activity context) {
		this.context = context;
		currentView = initItemView(R.layout.common_tab_main);
		linearLayout = (LinearLayout) currentView.findViewById(R.id.common_tab);
		linearMain = (LinearLayout) currentView.findViewById(R.id.common_tab_linear);
	}

	public void initView() {
		initTextView();
		select(0);
	}

	public View getCurrentView() {
		return currentView;
	}

	public View initItemView(int id) {
		return LayoutInflater.from(context).inflate(id, null);
	}

	public void addViewPager(BaseCommonTabView view) {
		views.add(view);
	}

	public ArrayList<BaseCommonTabView> getViewPagers() {
		return views;
	}

	public void addTitleStr(String title) {
		array.add(title);
	}

	public void setTabH(int height) {
		titleHeight = height;
	}

	public void setTitleSize(int size) {
		this.titleSize = size;
	}

	void initTextView() {
		textViews = new ArrayList<TextView>();
		/* 屏幕宽度减去边距后按标题个数平分 */
		width = (context.getWindowManager().getDefaultDisplay().getWidth() - 40) / array.size();

		int height = titleHeight;

		// titleMinWidth is 0 until setTitleMinWidth is called, so by default no floor applies.
		if (width < titleMinWidth) {
			width = titleMinWidth;
		}

		Log.i("width", "width = " + width);
		Log.i("height", "height = " + height);

		for (int i = 0; i < array.size(); i++) {
			TextView textView = new TextView(context);
			textView.setText(array.get(i));
			textView.setTextSize(titleSize);// 字体大小
			textView.setWidth(width);// 选择框宽度
			textView.setHeight(height);// 选择框高度
			textView.setGravity(Gravity.CENTER);// 文字居中
			textView.setTextColor(Color.GRAY);// 默认为灰色
			// The id doubles as the index that onClick hands to select.
			textView.setId(i);
			textView.setOnClickListener(this);
			textViews.add(textView);
			// Each title gets the same layout weight of 1 in the row.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			layoutParams.height = height;
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.rightMargin = 10;// 每个TextView中间相隔一定距离。
			textView.setLayoutParams(layoutParams);
			linearLayout.addView(textView);
		}
	}

	/**
	 * 增加主显示内容区
	 */
	public void addMainView(BaseCommonTabView view) {
		views.add(view);
	}

	public int getTitleMinWidth() {
		return titleMinWidth;
	}

	public void setTitleMinWidth(int titleMinWidth) {
		this.titleMinWidth = titleMinWidth;
	}

	public void select(int id) {
		for (int i = 0; i < array.size(); i++) {
			if (id == i) {
				// Backgrounds are decoded from resources on every call; the chosen title turns
				// white and its page replaces whatever the content area held.
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_second_tab_select);
				textViews.get(id).setBackgroundDrawable(new BitmapDrawable(bitmap));
				textViews.get(i).setTextColor(Color.WHITE);
				linearMain.removeAllViews();
				linearMain.addView(views.get(i));

			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_second_tab_normal);
				textViews.get(i).setBackgroundDrawable(new BitmapDrawable(bitmap));
				textViews.get(i).setTextColor(Color.GRAY);
			}
		}
	}

	@Override
	public void onClick(View v) {
		select(v.getId());
	}

}
