/*
 * Shows three purchase options as pages of one ViewPager, each a FragmentBuyFlower built with its
 * own page index, under three tab headers. Header taps and swipes both set mCurrentPageIndex,
 * which setTextView reads to mark the selected header in red with its indicator shown. Index i is
 * the same tab in the header arrays, the fragment array and the adapter's list.
 */
package com.common.trade.activity.user;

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
import com.common.trade.fragment.FragmentBuyFlower;

import java.util.ArrayList;
import java.util.List;

public class BuyFlowersActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Parallel header arrays of length 3; the setTextView loop relies on that length matching the
	 * page count.
	 */
	private LinearLayout[] mLinearLayouts = new LinearLayout[3];
	private TextView[] mTextViews = new TextView[3];
	private ImageView[] mImageViews = new ImageView[3];
	private ViewPager mViewPager;
	private int mCurrentPageIndex = 0;
	private FragmentManager mFragmentManager;
	private List<Fragment> mFragmentList;
	/**
	 * Holds the pages by position until they are copied into mFragmentList for the adapter.
	 */
	private Fragment[] mFragment = new Fragment[3];

	private MyFragmentPagerAdapter mFragmentPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_flowers);
		setupView();
		addListener();
	}

	private void setupView() {
		setTitle("购买鲜花");
		mFragmentManager = getSupportFragmentManager();
		mViewPager = (ViewPager) findViewById(R.id.viewpager_buy_flowers);
		mLinearLayouts[0] = (LinearLayout) findViewById(R.id.linearLayout_buy_flowers_yiduo);
		mLinearLayouts[1] = (LinearLayout) findViewById(R.id.linearLayout_buy_flowers_yishu);
		mLinearLayouts[2] = (LinearLayout) findViewById(R.id.linearLayout_buy_flowers_huangguan);
		mTextViews[0] = (TextView) findViewById(R.id.tv_buy_flowers_yiduo);
		mTextViews[1] = (TextView) findViewById(R.id.tv_buy_flowers_yishu);
		mTextViews[2] = (TextView) findViewById(R.id.tv_buy_flowers_huangguan);
		mImageViews[0] = (ImageView) findViewById(R.id.iv_buy_flowers_yiduo);
		mImageViews[1] = (ImageView) findViewById(R.id.iv_buy_flowers_yishu);
		mImageViews[2] = (ImageView) findViewById(R.id.iv_buy_flowers_huangguan);

		// Each fragment receives its own page position as its argument, so argument and pager
		// position agree for all three pages.
		mFragment[0] = new FragmentBuyFlower(0);
		mFragment[1] = new FragmentBuyFlower(1);
		mFragment[2] = new FragmentBuyFlower(2);

		mFragmentList = new ArrayList<Fragment>();
		// Copying in index order keeps fragment i at pager position i.
		for (int i = 0; i < mFragment.length; i++) {
			mFragmentList.add(mFragment[i]);
		}
		mFragmentPagerAdapter = new MyFragmentPagerAdapter(mFragmentManager, mFragmentList);
		mViewPager.setAdapter(mFragmentPagerAdapter);
	}

	private void addListener() {
		mLinearLayouts[0].setOnClickListener(this);
		mLinearLayouts[1].setOnClickListener(this);
		mLinearLayouts[2].setOnClickListener(this);

		// Swipes report the new page through onPageSelected.
		mViewPager.setOnPageChangeListener(this);
	}

	// 实现点击事件的接口
	public void onClick(View v) {
		// Ids that match none of the three headers leave the index unchanged, so setCurrentItem
		// just re-selects the current page.
		super.onClick(v);
		if (R.id.linearLayout_buy_flowers_yiduo == v.getId()) {
			// 设置显示第一个界面
			mCurrentPageIndex = 0;
		}
		if (R.id.linearLayout_buy_flowers_yishu == v.getId()) {
			// 设置显示第二个界面
			mCurrentPageIndex = 1;
		}
		if (R.id.linearLayout_buy_flowers_huangguan == v.getId()) {
			// 设置显示第三个界面
			mCurrentPageIndex = 2;
		}
		// When the page really changes, ViewPager also calls onPageSelected, and that repeats the
		// same styling.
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
	 * Example: with index 2, labels 0 and 1 turn black with their images GONE, and label 2 turns
	 * red with its image VISIBLE.
	 */
	private void setTextView() {
		for (int i = 0; i < mTextViews.length; i++) {
			if (mCurrentPageIndex == i) {
				mTextViews[i].setTextColor(getResources().getColor(R.color.red));
				mImageViews[i].setVisibility(View.VISIBLE);
			} else {
				mTextViews[i].setTextColor(getResources().getColor(R.color.black));
				mImageViews[i].setVisibility(View.GONE);
			}
		}
	}

	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The same list object built in setupView; position i returns fragment i.
		 */
		private List<Fragment> mFragment;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.mFragment = list;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragment.get(position);
		}

		@Override
		public int getCount() {
			return mFragment.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}
}
