/*
 * Full-screen guide of three swipeable images with a row of dot indicators. The start button
 * appears only on the last page and leads to LoginActivity. setupView must run before setData,
 * which fills the lists that setupView creates. addListener then routes button clicks and page
 * changes back to this activity.
 */
package com.velderel.jewelry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.base.activity.BaseActivity;
import com.common.login.activity.LoginActivity;
import com.velderel.jewelry.R;
import com.velderel.jewelry.adapter.startViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class StartViewPagerActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private List<View> mViews;
	private Button mBtnStart;// 开始使用按钮
	private LinearLayout mLinearDots;
	private startViewPagerAdapter mAdatper;
	private List<ImageView> mDotList;// 点点集合

	// 三张图片的id
	private static final int[] pics = { 
		R.drawable.start_view1,
		R.drawable.start_view2,
		R.drawable.start_view3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_viewpager);
		setupView();
		setData();
		addListener();
	}

	/**
	 * 初始化控件
	 */
	private void setupView() {
		mBtnStart = (Button) findViewById(R.id.btn_start_viewpager);
		mViewPager = (ViewPager) findViewById(R.id.viewPager_start_viewpager);
		mLinearDots = (LinearLayout) findViewById(R.id.linearLayout_start_viewPager_dots);
		mViews = new ArrayList<View>();// 将要显示的图片的集合
		mDotList = new ArrayList<ImageView>();// 点集合
	}

	/**
	 * 初始化数据
	 */
	private void setData() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		// Each picture yields one page and one dot, so mViews and mDotList stay the same length as
		// pics. Dots are 16 by 16 pixels, with a 10 left and 5 right margin.
		for (int i = 0; i < pics.length; i++) {
			// 加入viewpager要显示的图片
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);//固定图片的大小
			iv.setImageResource(pics[i]);
			mViews.add(iv);

			// 加入点点
			ImageView ivDot = new ImageView(this);
			LinearLayout.LayoutParams paramsDot = new LinearLayout.LayoutParams(16, 16);
			paramsDot.setMargins(10, 0, 5, 0);
			ivDot.setLayoutParams(paramsDot);
			mLinearDots.addView(ivDot);
			mDotList.add(ivDot);
		}
		// 给亮点放进imageview
		for (int i = 0; i < mDotList.size(); i++) {
			if (i == 0) {
				mDotList.get(i).setImageResource(R.drawable.dot_focused);
			} else {
				mDotList.get(i).setImageResource(R.drawable.dot_normal);
			}
		}
		mAdatper = new startViewPagerAdapter(mViews);
		mViewPager.setAdapter(mAdatper);
	}

	/***
	 * 点击事件与滑动事件的监听
	 */
	private void addListener() {
		mBtnStart.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// With three pages the button appears only at position 2 and hides again when the user
		// swipes back.
		if (position == mDotList.size() - 1) {
			mBtnStart.setVisibility(View.VISIBLE);
		} else {
			mBtnStart.setVisibility(View.GONE);
		}
		// Every dot is reset on each selection, so exactly one stays focused.
		for (int i = 0; i < mDotList.size(); i++) {
			if (position == i) {
				mDotList.get(i).setImageResource(R.drawable.dot_focused);
			} else {
				mDotList.get(i).setImageResource(R.drawable.dot_normal);
			}
		}
	}

	/**
	 * Only the start button is registered with this listener, so every click here comes from it.
	 */
	@Override
	public void onClick(View v) {
		//开始使用按钮
		startActivity(new Intent(this, LoginActivity.class));
		// Finishing removes the guide from the back stack, so pressing back from login does not
		// return here.
		finish();
	}

}
