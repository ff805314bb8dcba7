/*
 * Shows two swipeable lists, designers on page 0 and companies on page 1, under a two-tab header
 * whose blue label and visible marker image follow the current page, whether it was chosen by a
 * header click or a swipe. A four-item bottom bar highlights the tapped item and opens
 * MainActivity, passing that item's index under TO_MAIN. setupView must run before addListener,
 * because the listeners are attached to the views and arrays that setupView fills.
 */
package com.velderel.jewelry.activity.designer;

import android.content.Intent;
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
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.MainActivity;
import com.velderel.jewelry.fragment.FragmentCompanyList;
import com.velderel.jewelry.fragment.FragmentDesignerList;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表信息
 */
public class UserInfoListActivity extends BaseActivity implements View.OnClickListener ,ViewPager.OnPageChangeListener{

	/**
	 * 底部切换到界面
	 */
	public static final String TO_MAIN = "www.weiwei.TO_MAIN";

	/**
	 * Bottom-bar items and their labels, indexed 0 to 3 in the same order as the index sent to
	 * MainActivity.
	 */
	private LinearLayout[] mLinearLayout = new LinearLayout[4];
	private TextView[] mTextView = new TextView[4];
	/**
	 * -1 matches no index in setLinearBackground, so nothing in the bottom bar is highlighted
	 * until an item is tapped.
	 */
	private int mCurrentBottomIndex = -1;

	ViewPager mViewPager;
	/**
	 * Header tab parts, index 0 for designers and 1 for companies, matching the fragment order in
	 * mFragmentList.
	 */
	LinearLayout[] mLinearLayouts = new LinearLayout[2];
	TextView[] mTextViews = new TextView[2];
	ImageView[] mImageViews = new ImageView[2];
	/**
	 * Page shown in the pager; header clicks and onPageSelected keep it current, and setTextView
	 * reads it.
	 */
	int currentPageIndex = 0;

	private List<Fragment> mFragmentList;
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	private FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_list);
		// Views are looked up before listeners are attached, so this order is required.
		setupView();
		addListener();
	}

	private void setupView() {
		setTitle("用户列表信息");
		mLinearLayout[0] = (LinearLayout) findViewById(R.id.linearLayout_designer_list_homepage);
		mLinearLayout[1] = (LinearLayout) findViewById(R.id.linearLayout_designer_list_works);
		mLinearLayout[2] = (LinearLayout) findViewById(R.id.linearLayout_designer_list_information);
		mLinearLayout[3] = (LinearLayout) findViewById(R.id.linearLayout_designer_list_myself);
		mTextView[0] = (TextView) findViewById(R.id.tv_designer_list_homepage);
		mTextView[1] = (TextView) findViewById(R.id.tv_designer_list_works);
		mTextView[2] = (TextView) findViewById(R.id.tv_designer_list_information);
		mTextView[3] = (TextView) findViewById(R.id.tv_designer_list_myself);

		mFragmentList = new ArrayList<Fragment>();
		mFragmentManager = getSupportFragmentManager();
		mViewPager = (ViewPager) findViewById(R.id.viewpager_user_info_list);
		mLinearLayouts[0] = (LinearLayout) findViewById(R.id.linearLayout_user_info_list_designer);
		mLinearLayouts[1] = (LinearLayout) findViewById(R.id.linearLayout_user_info_list_company);
		mTextViews[0] = (TextView) findViewById(R.id.tv_user_info_list_designer);
		mTextViews[1] = (TextView) findViewById(R.id.tv_user_info_list_company);
		mImageViews[0] = (ImageView) findViewById(R.id.iv_user_info_list_designer);
		mImageViews[1] = (ImageView) findViewById(R.id.iv_user_info_list_company);
		FragmentDesignerList fragmentDesignerList = new FragmentDesignerList();
		FragmentCompanyList fragmentCompanyList = new FragmentCompanyList();
		// The add order fixes the pager positions: designer list at 0 and company list at 1, as
		// the header indices assume.
		mFragmentList.add(fragmentDesignerList);
		mFragmentList.add(fragmentCompanyList);

		mFragmentPagerAdapter = new MyFragmentPagerAdapter(mFragmentManager,mFragmentList);
		mViewPager.setAdapter(mFragmentPagerAdapter);
	}

	private void addListener() {
		mLinearLayout[0].setOnClickListener(this);
		mLinearLayout[1].setOnClickListener(this);
		mLinearLayout[2].setOnClickListener(this);
		mLinearLayout[3].setOnClickListener(this);
		mLinearLayouts[0].setOnClickListener(this);
		mLinearLayouts[1].setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Bottom items record their index, recolour the bar and open MainActivity; header items
		// only choose the page. Every click, bottom-bar ones included, then moves the pager to
		// currentPageIndex and recolours the header.
		switch (v.getId()) {
		case R.id.linearLayout_designer_list_homepage:
			mCurrentBottomIndex = 0;
			setLinearBackground();
			startFragment();
			break;
		case R.id.linearLayout_designer_list_works:
			mCurrentBottomIndex = 1;
			setLinearBackground();
			startFragment();
			break;
		case R.id.linearLayout_designer_list_information:
			mCurrentBottomIndex = 2;
			setLinearBackground();
			startFragment();
			break;
		case R.id.linearLayout_designer_list_myself:
			mCurrentBottomIndex = 3;
			setLinearBackground();
			startFragment();
			break;
		case R.id.linearLayout_user_info_list_designer:
			currentPageIndex = 0;
			break;
		case R.id.linearLayout_user_info_list_company:
			currentPageIndex = 1;
			break;
		}
		// For a bottom-bar click currentPageIndex is unchanged, so this only reapplies the page
		// already shown.
		mViewPager.setCurrentItem(currentPageIndex);
		setTextView();
	}

	/**
	 * Example: with index 2, item 2 gets a whiteGray background and black text, while items 0, 1
	 * and 3 get white backgrounds and gray text.
	 */
	private void setLinearBackground() {
		for (int i = 0; i < mLinearLayout.length; i++) {
			if (mCurrentBottomIndex == i) {
				mLinearLayout[i].setBackgroundColor(getResources().getColor(
						R.color.whiteGray));
				mTextView[i].setTextColor(getResources().getColor(R.color.black));
				continue;
			}
			mLinearLayout[i].setBackgroundColor(getResources().getColor(
					R.color.white));
			mTextView[i].setTextColor(getResources().getColor(
					R.color.gray));
		}
	}

	private void startFragment() {
		Intent intent = new Intent(this, MainActivity.class);
		// MainActivity receives the bottom index, 0 to 3, in the TO_MAIN extra.
		intent.putExtra(TO_MAIN, mCurrentBottomIndex);
		this.startActivity(intent);
	}


	/**
	 * Serves the fragments already built in setupView rather than creating new ones; the list it
	 * holds is the activity's own, and the page count is that list's size, two here.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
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
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Swipes update currentPageIndex as well, so a later click reapplies the page the user
		// swiped to.
		currentPageIndex = index;
		setTextView();
	}

	/**
	 * Example: with currentPageIndex 1, the company label turns weiwei_blue and its image shows,
	 * while the designer label turns black and its image is GONE, taking no space.
	 */
	private void setTextView() {
		for (int i = 0; i < mTextViews.length; i++) {
			if (currentPageIndex == i) {
				mTextViews[i].setTextColor(getResources().getColor(
						R.color.weiwei_blue));
				mImageViews[i].setVisibility(View.VISIBLE);
				continue;
			}
			mTextViews[i].setTextColor(getResources().getColor(
					R.color.black));
			mImageViews[i].setVisibility(View.GONE);
		}
	}

}
