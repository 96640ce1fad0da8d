/*
 * Runs the app's launch step: it enables push, requests a push registration id, starts an update
 * check and stores the screen size in Common.WIDTH_SCREEN and Common.HEIGHT_SCREEN. If
 * PreferenceCenter reports a first launch, it shows a ViewPager of three guide images. Otherwise
 * it goes straight to AtyLogo and closes. On the guide, the page-change listener records
 * currentPosition, and the touch listener reads it, so a tap in the lower middle of the last page
 * is what saves the first-launch flag and moves on to AtyLogo. isTouchEnable makes that move
 * happen once even if several taps arrive before the activity closes.
 */
package com.bellezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solveza.R;
import com.bellezo.adapter.GuideAdapter;
import com.bellezo.constants.UMengStatistics;
import com.bellezo.util.Common;
import com.bellezo.util.PreferenceCenter;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class AtyGuide extends AtyBase {

    /**
     * Set on ACTION_DOWN and compared with the ACTION_UP position of the same gesture.
     */
    private float downX, downY;
    /**
     * Index of the selected guide page, kept current by onPageSelected; 2 is the last of the three
     * images.
     */
    private int currentPosition = 0;
    /**
     * Cleared on the first accepted tap so a second tap cannot start AtyLogo again.
     */
    private boolean isTouchEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);

        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.enable();
        UmengRegistrar.getRegistrationId(getApplicationContext());
        UmengUpdateAgent.update(this);
        // Screen size is measured before the first-launch branch, so Common has it on both paths.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Common.WIDTH_SCREEN = dm.widthPixels;
        Common.HEIGHT_SCREEN = dm.heightPixels;
        Common.log("WIDTH_SCREEN = " + Common.WIDTH_SCREEN);
        Common.log("HEIGHT_SCREEN = " + Common.HEIGHT_SCREEN);

        if (PreferenceCenter.getInstance().isFirst(this)) {
            //初始化页面
            initView();
        } else {
            //非第一次启动，直接进入logo界面
            Intent intent = new Intent(this, AtyLogo.class);
            startActivity(intent);
            // The guide activity is closed so Back from the logo screen does not return to it.
            finish();
        }
    }

    private void initView() {

        // 载入的图片视图
        int[] showImages = new int[] { R.drawable.guide_1, R.drawable.guide_2,
                R.drawable.guide_3 };

        List<View> imageViews = new ArrayList<View>();

        // One ImageView per drawable, in order; page index i shows showImages[i].
        for (int i = 0; i < showImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(showImages[i]);
            imageViews.add(imageView);
        }

        ViewPager awesomePager = (ViewPager) findViewById(R.id.viewPager);

        GuideAdapter guideAdapter = new GuideAdapter(imageViews);

        awesomePager.setAdapter(guideAdapter);

        awesomePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        awesomePager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean touchRes = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        float upY = event.getY();

                        // 判断是否已经到最后一页
                        if (currentPosition == 2 && upX > Common.WIDTH_SCREEN / 4 && upX < Common.WIDTH_SCREEN - Common.WIDTH_SCREEN / 4 &&
                            upY > (Common.HEIGHT_SCREEN - 60)/4*3 && upY < Common.HEIGHT_SCREEN-60 && upX - downX < 20) {

                            if (isTouchEnable) {
                                 isTouchEnable = false;
                                UMengStatistics.useDaily(AtyGuide.this);
                                //非第一次启动,设置状态
                                PreferenceCenter.getInstance().saveFirst(AtyGuide.this);
                                //跳转到logo界面
                                Intent intent = new Intent(AtyGuide.this, AtyLogo.class);
                                startActivity(intent);
                                finish();
                            }
                            // Consuming the event only inside the hit area; returning false
                            // everywhere else leaves the ViewPager to handle its own swipes.
                            touchRes = true;


                        }
                        break;

                    default:
                        break;
                }
                return touchRes;
            }
        });

    }


}
