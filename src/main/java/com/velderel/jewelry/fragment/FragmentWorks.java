/*
 * Shows three tabs above a ViewPager of three FragmentNewArrival pages, built with 0, 1 and 2.
 * onCreateView builds the view once through setupView, setData and addListener, in that order, and
 * reuses it on later calls. Tab taps and page swipes both update currentPageIndex and then call
 * setTextView, so the highlighted tab follows the visible page either way. Index i means the same
 * tab, label, marker image and page in every array.
 */
package com.velderel.jewelry.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.trade.fragment.FragmentNewArrival;
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentWorks extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Cached root view; once it is non-null, setup has run and later onCreateView calls skip
	 * inflation.
	 */
	private View mRootView;
	private MainActivity mainActivity;
	private FragmentManager mFragmentManager;
	ViewPager mViewPager;
	/**
	 * These arrays and mFragment share indices 0 to 2; setTextView relies on mTextViews and
	 * mImageViews having equal length.
	 */
	LinearLayout[] mLinearLayouts = new LinearLayout[3];
	TextView[] mTextViews = new TextView[3];
	ImageView[] mImageViews = new ImageView[3];
	/**
	 * Index of the highlighted tab and shown page; starts at 0, the first tab.
	 */
	int currentPageIndex = 0;
	Fragment[] mFragment = new Fragment[3];
	private List<Fragment> mFragmentList;
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	
	
	
	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		if(mRootView==null) {
			mRootView = inflater.inflate(R.layout.fragment_works, null);
			setupView(mRootView);
			setData();
			addListener();
		}else {
			// A cached view may still be attached to an earlier container, and adding a view that
			// already has a parent throws, so it is detached first.
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if(parent!=null) {
				parent.removeView(mRootView);
			}
		}
		return mRootView;
	}

	private void setupView(View view) {
		// Throws ClassCastException unless the host activity is a MainActivity.
		mainActivity = (MainActivity) getActivity();
		mFragmentManager = mainActivity.getSupportFragmentManager();
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager_fragment_works);
		mLinearLayouts[0] = (LinearLayout) view.findViewById(R.id.linearLayout_fragment_works_new_arrival);
		mLinearLayouts[1] = (LinearLayout) view.findViewById(R.id.linearLayout_fragment_works_sales_ranking);
		mLinearLayouts[2] = (LinearLayout) view.findViewById(R.id.linearLayout_fragment_works_popularity_ranking);
		mTextViews[0] = (TextView) view.findViewById(R.id.tv_fragment_works_new_arrival);
		mTextViews[1] = (TextView) view.findViewById(R.id.tv_fragment_works_sales_ranking);
		mTextViews[2] = (TextView) view.findViewById(R.id.tv_fragment_works_popularity_ranking);
		mImageViews[0] = (ImageView) view.findViewById(R.id.imageView_new_arrival);
		mImageViews[1] = (ImageView) view.findViewById(R.id.imageView_sales_ranking);
		mImageViews[2] = (ImageView) view.findViewById(R.id.imageView_popularity_ranking);
		// Each page fragment is built with the index it occupies in the pager.
		mFragment[0] = new FragmentNewArrival(0);
		mFragment[1] = new FragmentNewArrival(1);
		mFragment[2] = new FragmentNewArrival(2);
	}
	private void setData() {
		mFragmentList = new ArrayList<Fragment>();
		for(int i=0;i<mFragment.length;i++){
			mFragmentList.add(mFragment[i]);
		}
		// The adapter holds these same instances, so getItem hands back these objects rather than
		// new ones.
		mFragmentPagerAdapter = new MyFragmentPagerAdapter(mFragmentManager, mFragmentList);
		mViewPager.setAdapter(mFragmentPagerAdapter);
	}
	private void addListener() {
		mLinearLayouts[0].setOnClickListener(this);
		mLinearLayouts[1].setOnClickListener(this);
		mLinearLayouts[2].setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_fragment_works_new_arrival:
			currentPageIndex = 0;
			break;
		case R.id.linearLayout_fragment_works_sales_ranking:
			currentPageIndex = 1;
			break;
		case R.id.linearLayout_fragment_works_popularity_ranking:
			currentPageIndex = 2;
			break;
		default:
			break;
		}
		// A click from any other view keeps the previous index, so the pager and tabs stay where
		// they are.
		mViewPager.setCurrentItem(currentPageIndex);
		setTextView();
	}
	/**
	 * Example: with currentPageIndex 1, label 1 turns blue and its marker shows, while labels 0
	 * and 2 turn black and their markers are GONE, taking no space.
	 */
	private void setTextView() {
		for(int i=0;i<mTextViews.length;i++){
			if(currentPageIndex==i){
				mTextViews[i].setTextColor(getResources().getColor(R.color.weiwei_blue));
				mImageViews[i].setVisibility(android.view.View.VISIBLE);
			}else{
				mTextViews[i].setTextColor(getResources().getColor(R.color.black));
				mImageViews[i].setVisibility(android.view.View.GONE);
			}
		}
		
	}

	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> list;
		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter asks for this only when it finds no fragment already added for
			// the position.
			return list.get(position);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
	}
	@Override
	public void onPageSelected(int index) {
	        //重置状态
		currentPageIndex = index;
		// Runs on swipes too, so the highlight matches pages reached without tapping a tab.
		setTextView();
	}
}
