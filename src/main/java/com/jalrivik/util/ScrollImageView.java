/*
 * Shows native ads as a paged banner with dot indicators and timed auto-advance. setValue stores
 * the pager, the dot container and a main-looper Handler, then initLv keeps the valid ads, wraps
 * each in a BannerBean, sets an ImageLocationAdapter and adds one dot per item. With more than one
 * item, a Timer posts each page step to the Handler, and a page listener lights the matching dot.
 * clear stops ticking; resume and destroy forward to every ad.
 */
package com.jalrivik.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jalrivik.adapter.ImageLocationAdapter;
import com.jalrivik.domain.bean.BannerBean;
import com.jalrivik.user.R;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.ixtaro.lib.uilib.NoScorllViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollImageView {

    private final Context mContext;
    private NoScorllViewPager viewPager;
    private LinearLayout llFatherInside;
    /**
     * The timer task reads this on each tick; clear sets it false, so a tick in progress posts
     * nothing.
     */
    private boolean isLoop = false;  //是否轮播
    private Timer mTimer;  //定时器
    private Handler handler;
    private final List<BannerBean> allImageViews = new ArrayList<>();

    public ScrollImageView(Context context) {
        this.mContext=context;
    }

    // llFatherInside 装饰点的view
    public void setValue(NoScorllViewPager viewPager, LinearLayout llFatherInside, List<NativeUnifiedADData> dataList){
        this.viewPager=viewPager;
        this.llFatherInside=llFatherInside;
        llFatherInside.setVisibility(View.VISIBLE);
        // setScoll posts to this Handler, so setValue must run before scrolling starts, and again
        // after clear, which nulls the Handler.
        handler = new Handler(Looper.getMainLooper());
        initLv(dataList);
    }

    public void initLv(List<NativeUnifiedADData> dataList) {
        viewPager.removeAllViews();
        allImageViews.clear();
        if(null!=dataList){
            for (NativeUnifiedADData nativeUnifiedADData : dataList) {
                if(nativeUnifiedADData.isValid()){
                    BannerBean bannerBean=new BannerBean();
                    bannerBean.advertData=nativeUnifiedADData;
                    allImageViews.add(bannerBean);
                }
            }
        }

        // Touch paging is disabled for zero or one item.
        viewPager.setNoScroll(allImageViews.size() <= 1);
        ImageLocationAdapter adapter = new ImageLocationAdapter(mContext, allImageViews);
        viewPager.setAdapter(adapter);
        // With no valid ads, the adapter is still set with an empty list, but the dots and the
        // timer are skipped.
        if (allImageViews.size() <= 0) return;
        if (allImageViews.size() > 1) {
            isLoop = true;
            setScoll();
        }
        //动态添加一个点
        llFatherInside.removeAllViews();
        for (int i = 0; i < allImageViews.size(); i++) {
            ImageView ivDot = new ImageView(mContext);
            ivDot.setImageResource(R.mipmap.ic_radio_false);
            ivDot.setScaleType(ImageView.ScaleType.FIT_XY);
            llFatherInside.addView(ivDot);
        }
        //指定底部小点图片
        if(allImageViews.size() > 1){
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Maps any page index onto a dot: with 3 dots, page 199 lights dot 199 % 3 =
                    // 1.
                    int extPos = position % llFatherInside.getChildCount();   //总数除以除以个数，循环切换
                    for (int i = 0; i < llFatherInside.getChildCount(); i++) {
                        ImageView ic = (ImageView) llFatherInside.getChildAt(i);
                        if (i == extPos) {
                            ic.setImageResource(R.mipmap.ic_radio_true);
                        } else {
                            ic.setImageResource(R.mipmap.ic_radio_false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        viewPager.setCurrentItem(199);
    }

    //滑动处理
    private void setScoll() {
        // Cancelling the old Timer keeps repeated initLv calls from running two timers that each
        // advance the page.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        mTimer = new Timer();
        // The first tick comes after 1000 ms, then one every 3000 ms.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isLoop) {
                    // Views must be changed on the main thread, so the step is posted rather than
                    // run on the Timer thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            int currentItem = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(currentItem + 1, true);
                        }
                    });
                }
            }
        }, 1000, 3000);
    }

    public void clear() {
        isLoop = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void resume(){
        for (BannerBean allImageView : allImageViews) {
            allImageView.advertData.resume();
        }
    }
    /**
     * Releases each ad but leaves the timer running; clear stops it.
     */
    public void destroy(){
        for (BannerBean allImageView : allImageViews) {
            allImageView.advertData.destroy();
        }
    }

}
