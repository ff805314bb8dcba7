/*
 * Shows a two-tab screen of works, for sale and in the repository, with a ViewPager holding one
 * fragment per tab and a clickable header above each. Header clicks set mCurrentPageIndex and move
 * the pager to it, and swipes set the same index through onPageSelected. Either way setTextView
 * then repaints the headers, so the active one is blue with its indicator image shown and the
 * other is black with its image gone. The publish button opens PublishWorksActivity.
 */
package com.common.trade.activity.works;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.trade.R;
import com.common.trade.fragment.FragmentForSale;
import com.common.trade.fragment.FragmentRepository;

import java.util.ArrayList;
import java.util.List;

public class MyWorksManagerActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	ViewPager mViewPager;
	private FragmentManager mFragmentManager;
	private List<Fragment> mFragmentList;
	private MyFragmentPagerAdapter mFragmentPagerAdapter;

	/**
	 * These four arrays run parallel to the pages: index 0 is the for-sale tab and index 1 the
	 * repository tab. setTextView loops over mTextViews.length and indexes the others with the
	 * same i, so all must keep that length.
	 */
	LinearLayout mLinearLayout[] = new LinearLayout[2];
	TextView mTextViews[] = new TextView[2];
	TextView mNumTextViews[] = new TextView[2];

	ImageView mImageViews[] = new ImageView[2];

	int mCurrentPageIndex = 0;

	private Button mBtnPublishWorks;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_works_manager);
		setupView();
		addListener();
	}

	private void setupView()
	{
		setTitle("作品管理");

		mFragmentManager = getSupportFragmentManager();

		mViewPager = (ViewPager) findViewById(R.id.viewpager_my_works_manager);

		mLinearLayout[0] = (LinearLayout) findViewById(R.id.linearLayout_my_works_manager_for_sale);
		mLinearLayout[1] = (LinearLayout) findViewById(R.id.linearLayout_my_works_manager_repository);

		mTextViews[0] = (TextView) findViewById(R.id.tv_my_works_manager_for_sale);
		mTextViews[1] = (TextView) findViewById(R.id.tv_my_works_manager_repository);

		mNumTextViews[0] = (TextView) findViewById(R.id.tv_my_works_manager_for_sale_num);
		mNumTextViews[1] = (TextView) findViewById(R.id.tv_my_works_manager_repository_num);

		mImageViews[0] = (ImageView) findViewById(R.id.iv_my_works_manager_for_sale);
		mImageViews[1] = (ImageView) findViewById(R.id.iv_my_works_manager_repository);

		mBtnPublishWorks = (Button) findViewById(R.id.btn_my_works_manager_publish_works);

		/*
		 * 适配器
		 */
		mFragmentList = new ArrayList<Fragment>();
		FragmentForSale fragmentForSale = new FragmentForSale();
		FragmentRepository fragmentRepository = new FragmentRepository();

		// The add order fixes the page positions, so it must match the array indices and the index
		// values set in onClick.
		mFragmentList.add(fragmentForSale);
		mFragmentList.add(fragmentRepository);

		mFragmentPagerAdapter = new MyFragmentPagerAdapter(mFragmentManager,
				mFragmentList);
		mViewPager.setAdapter(mFragmentPagerAdapter);
	}

	private void addListener()
	{
		mLinearLayout[0].setOnClickListener(this);
		mLinearLayout[1].setOnClickListener(this);

		mViewPager.setOnPageChangeListener(this);

		mBtnPublishWorks.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (R.id.linearLayout_my_works_manager_for_sale == v.getId()) {
			// 在售作品
			mCurrentPageIndex = 0;
		}
		if (R.id.linearLayout_my_works_manager_repository == v.getId()) {
			// 仓库作品
			mCurrentPageIndex = 1;
		}
		if (R.id.btn_my_works_manager_publish_works == v.getId()) {
			// 发布作品
			startActivity(new Intent(MyWorksManagerActivity.this,
					PublishWorksActivity.class));
		}

		// Runs for every click, including the publish button, which leaves the index as it was, so
		// the pager stays on its current page. When a header click changes the page, the pager
		// also reports the selection to onPageSelected.
		mViewPager.setCurrentItem(mCurrentPageIndex);

		setTextView();
	}

	/**
	 * viewpager适配器
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;

		/**
		 * Keeps the given list reference; getCount and getItem read it directly.
		 */
		public MyFragmentPagerAdapter(FragmentManager fm,
				List<Fragment> fragmentList)
		{
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position)
		{
			// ViewPager only asks for positions below getCount, so position stays within 0 to size-1.
			return fragmentList.get(position);
		}

		@Override
		public int getCount()
		{
			return fragmentList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			return super.instantiateItem(container, position);
		}

	}

	/*************************** ViewPager监听事件 **********************************/

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		// Keeps the index in step with swipes so header clicks and swipes agree on the current
		// tab.
		mCurrentPageIndex = position;
		setTextView();
	}

	private void setTextView()
	{
		// Example with index 1: at i = 0 the for-sale text and count turn black and its image is
		// gone; at i = 1 the repository text and count turn blue and its image shows.
		for (int i = 0; i < mTextViews.length; i++) {
			if (mCurrentPageIndex == i) {
				mTextViews[i].setTextColor(getResources().getColor(
						R.color.weiwei_blue));
				mNumTextViews[i].setTextColor(getResources().getColor(
						R.color.weiwei_blue));
				mImageViews[i].setVisibility(View.VISIBLE);
			} else {
				mTextViews[i].setTextColor(getResources().getColor(
						R.color.black));
				mNumTextViews[i].setTextColor(getResources().getColor(
						R.color.black));
				mImageViews[i].setVisibility(View.GONE);
			}
		}
	}
}
