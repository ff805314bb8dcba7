/*
 * Shows two fragments in a swipeable pager under two tab headers. Tapping a header or swiping both
 * write mCurrentPageIndex, and setTextView then restyles the headers from that shared index. Slot
 * i of the header arrays and of the fragment list refer to the same page. setupView must run
 * before addListener, because the listeners go on the views it looks up.
 */
package com.common.trade.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.trade.R;
import com.common.trade.fragment.FragmentWorksChanPin;
import com.common.trade.fragment.FragmentWorksTuWen;

import java.util.ArrayList;
import java.util.List;

public class WorksPicDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Parallel arrays: slot i holds page i's header layout, label and indicator image. Their
	 * length of 2 bounds the setTextView loop and has to match the fragment count.
	 */
	private LinearLayout[] mLinearLayouts = new LinearLayout[2];
	private TextView[] mTextViews = new TextView[2];
	private ImageView[] mImageViews = new ImageView[2];
	private ViewPager mViewPager;
	/**
	 * Starts at 0 to match the pager's first item; onClick and onPageSelected write it and
	 * setTextView reads it.
	 */
	private int mCurrentPageIndex = 0;
	private FragmentManager mFragmentManager;
	private List<Fragment> mFragmentList;
	private FragmentWorksTuWen mFragmentWorksTuWen;
	private FragmentWorksChanPin mFragmentWorksChanPin;

	private MyFragmentPagerAdapter mFragmentPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_works_pic_detail);
		setupView();
		addListener();
	}

	private void setupView() {
		setTitle("图文详情");
		mFragmentManager = getSupportFragmentManager();
		mViewPager = (ViewPager) findViewById(R.id.viewpager_works_pic_detail);
		mLinearLayouts[0] = (LinearLayout) findViewById(R.id.linearLayout_works_pic_detail_tuwen);
		mLinearLayouts[1] = (LinearLayout) findViewById(R.id.linearLayout_works_pic_detail_chanpin);
		mTextViews[0] = (TextView) findViewById(R.id.tv_works_pic_detail_tuwen);
		mTextViews[1] = (TextView) findViewById(R.id.tv_works_pic_detail_chanpin);
		mImageViews[0] = (ImageView) findViewById(R.id.imageView_works_pic_detail_tuwen);
		mImageViews[1] = (ImageView) findViewById(R.id.imageView_works_pic_detail_chanpin);

		// List order fixes page order: FragmentWorksTuWen is page 0 and FragmentWorksChanPin page
		// 1, matching the header slots.
		mFragmentList = new ArrayList<Fragment>();
		mFragmentWorksTuWen = new FragmentWorksTuWen();
		mFragmentWorksChanPin = new FragmentWorksChanPin();
		mFragmentList.add(mFragmentWorksTuWen);
		mFragmentList.add(mFragmentWorksChanPin);
		mFragmentPagerAdapter = new MyFragmentPagerAdapter(mFragmentManager, mFragmentList);
		mViewPager.setAdapter(mFragmentPagerAdapter);
	}

	private void addListener() {
		// Passing this compiles because the base activity is a View.OnClickListener; clicks on
		// either header arrive in onClick below.
		mLinearLayouts[0].setOnClickListener(this);
		mLinearLayouts[1].setOnClickListener(this);
		// Swipes reach onPageSelected, which keeps the index and header styling in step with the
		// visible page.
		mViewPager.setOnPageChangeListener(this);
	}

	// 实现点击事件的接口
	public void onClick(View v) {
		// A click on any other view matches neither id, so the index stays as it was and the pager
		// is set to the page already shown.
		super.onClick(v);
		if (R.id.linearLayout_works_pic_detail_tuwen == v.getId()) {
			// 设置显示第一个界面
			mCurrentPageIndex = 0;
		}
		if (R.id.linearLayout_works_pic_detail_chanpin == v.getId()) {
			// 设置显示第二个界面
			mCurrentPageIndex = 1;
		}
		// When the item actually changes, ViewPager also calls onPageSelected, so the headers are
		// restyled twice; this is harmless because setTextView depends only on the index.
		mViewPager.setCurrentItem(mCurrentPageIndex);
		setTextView();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPageIndex = position;
		setTextView();
	}

	/**
	 * Example: with index 1, label 0 gets black_text_color and image 0 is GONE, while label 1
	 * turns black and image 1 becomes visible.
	 */
	private void setTextView() {
		for (int i = 0; i < mTextViews.length; i++) {
			if (mCurrentPageIndex == i) {
				mTextViews[i].setTextColor(getResources().getColor(R.color.black));
				mImageViews[i].setVisibility(View.VISIBLE);
			} else {
				mTextViews[i].setTextColor(getResources().getColor(R.color.black_text_color));
				mImageViews[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hands the pager the fragments prebuilt in setupView, by position.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragmentList;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.fragmentList = list;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
			// that position yet.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}
}
