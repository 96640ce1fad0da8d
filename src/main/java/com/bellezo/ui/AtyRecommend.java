/*
 * Home screen with three tabs: my funds, recommended and all funds. Each tab has a Fragment in
 * fragments at the same index as its ids in tabIds and tabImgIds. Clicking a tab replaces the
 * content container with that tab's fragment and swaps the tab icons. On creation the screen shows
 * the recommend tab and requests the fund list. onFundList saves the funds, swaps in a new
 * recommend fragment and reselects it. Login state decides the title icons and whether the first
 * tab is visible; both are refreshed in onStart and after any activity started for a result
 * returns.
 */
package com.bellezo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solveza.R;
import com.bellezo.api.BelleZoApi;
import com.bellezo.db.DBTools;
import com.bellezo.infobean.FundInfo;
import com.bellezo.util.Common;
import com.bellezo.view.HomeFundListView;
import com.bellezo.view.HomeMyFundView;
import com.bellezo.view.HomeRecommendView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:首页
 */
public class AtyRecommend extends AtyBaseFragment implements BelleZoApi.FundListListener,BelleZoApi.ApiErrorListener {
	/**
	 * Index 0 is my funds, 1 is recommended and 2 is all funds, and these positions must match
	 * tabImgIds and the fragments list.
	 */
	private int[] tabIds = new int[] { R.id.re_myfund, R.id.re_recommend, R.id.re_allfund };
	private int[] tabImgIds = new int[] { R.id.image_myfund, R.id.image_recommend,  R.id.image_allfund };

	private RelativeLayout[] re_tabs;
	private ImageView[] img_tabs;

	private List<Fragment> fragments;

	private FragmentManager fragmentManager;
	/**
	 * Used only for the first add in initView; setSelectTab opens its own local transaction each
	 * time.
	 */
	private FragmentTransaction transaction;

	/**
	 * Decoded once and shared by all tab icons; selecting a tab only swaps which bitmap each icon
	 * shows.
	 */
	private Bitmap selectImg, normalImg;
	private ImageView imgTitleRight, imgTitleLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_new);
		initView();
	}

	private void initView() {
		setTitleWithId(R.string.QJ_HOME);
		imgTitleLeft = (ImageView) findViewById(R.id.title_left_image);
		imgTitleLeft.setVisibility(View.GONE);
		imgTitleRight = (ImageView) findViewById(R.id.title_right_image);
		// Logged-out users go to login and logged-in users go to settings. Both use request code
		// 0, so onActivityResult refreshes the title icons when they return.
		imgTitleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!app.isLogin()) {
					Intent intent = new Intent(AtyRecommend.this,AtyLogin.class);
					startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent(AtyRecommend.this,AtySet.class);
					startActivityForResult(intent, 0);
				}

			}
		});
		setTitleImage();

		fragments = new ArrayList<Fragment>();
		fragments.add(new HomeMyFundView());
		fragments.add(new HomeRecommendView());
		fragments.add(new HomeFundListView());
		
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// Fragment 0 is added first, but setSelectTab(1) further down replaces it, so the
		// recommend tab is what appears first.
		transaction.add(R.id.content, fragments.get(0));
		transaction.commit();

		re_tabs = new RelativeLayout[3];
		img_tabs = new ImageView[3];
		for (int i = 0; i < re_tabs.length; i++) {
			re_tabs[i] = (RelativeLayout) findViewById(tabIds[i]);
			img_tabs[i] = (ImageView) findViewById(tabImgIds[i]);
			// The loop index is copied into a final local so each listener keeps its own tab
			// position.
			final int position = i;
			re_tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setSelectTab(position);
				}
			});
		}
		initTabImg();
		setSelectTab(1);
		app.getApi().loadFundList(this, this, this);
	}

	public void moveView(View view, long animationTime, float fromXDelta, float toXDelta ,float fromYDelta , float toYDelta){           
		TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta,toYDelta);      
		translateAnimation.setDuration(animationTime);           
		// fillAfter keeps the view drawn at its translated end position after the animation
		// finishes.
		translateAnimation.setFillAfter(true);      
		view.startAnimation(translateAnimation);      
	}     

	/**
	 * replace keeps only the selected fragment in R.id.content. commitAllowingStateLoss lets the
	 * switch go through even after state has been saved, for example when onFundList arrives while
	 * the screen is in the background.
	 */
	private void setSelectTab(int position) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = fragments.get(position);
		setSelectTabImg(position);
		transaction.replace(R.id.content, fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Sets every icon to the normal bitmap, then marks only the given position as selected. It
	 * decodes the bitmaps first if either one is missing.
	 */
	private void setSelectTabImg(int position) {
		if (selectImg == null || normalImg == null)
			initTabImg();
		for (int i = 0; i < img_tabs.length; i++) {
			img_tabs[i].setImageDrawable(new BitmapDrawable(normalImg));
		}
		img_tabs[position].setImageDrawable(new BitmapDrawable(selectImg));
	}

	private void initTabImg() {
		selectImg = BitmapFactory.decodeResource(getResources(), R.drawable.first_tab_select);
		normalImg = BitmapFactory.decodeResource(getResources(), R.drawable.first_tab_normal);
	}

	private void setTitleImage() {
		imgTitleRight.setVisibility(View.VISIBLE);
		// Logged in: the left image is hidden and the right image shows settings. Logged out: the
		// left image is shown and the right image shows login.
		if (app.isLogin()) {
			imgTitleLeft.setVisibility(View.GONE);
			imgTitleRight.setImageResource(R.drawable.title_set);
		} else {
			imgTitleLeft.setVisibility(View.VISIBLE);
			imgTitleRight.setImageResource(R.drawable.title_login);
		}
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/** 监听手机返回按钮 **/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and returns true after showing a confirm dialog; the process exits only
		// if the user confirms. All other keys return the superclass result.
		boolean cancle = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Common.showHintDoubleDialog(this, "您确认要退出应用程序吗？", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.exit(0);
				}
			});
			break;
		default:
			cancle = super.onKeyDown(keyCode, event);
		}

		return cancle;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request code and result code, because both title-icon paths return here.
		setTitleImage();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 账户tab只有登录后才显示
		if (app.isLogin()) {
			// Runs on every onStart, so the tab appears or disappears as soon as the user returns
			// after logging in or out.
			re_tabs[0].setVisibility(View.VISIBLE);
		} else {
			re_tabs[0].setVisibility(View.GONE);
		}
		setTitleImage();
	}

	@Override
	public void onNetworkError() {
		Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFundList(List<FundInfo> funds) {
		DBTools.saveFundInfo(this, funds);
		// A new instance replaces the old one at index 1, so setSelectTab(1) attaches a freshly
		// created fragment. It also switches to the recommend tab even if another tab was showing.
		fragments.set(1, new HomeRecommendView());
		setSelectTab(1);
	}
}
