/*
 * Shows matches in three swipeable tabs, begin, ongoing and end at pages 0 to 2. The label of the
 * selected page turns blue, and an underline one third of the screen wide slides under the labels
 * while the pager scrolls. Tapping a label moves the pager; the page listener then recolours the
 * labels and records the page in currIndex, which the slide arithmetic reads. The search icon, or
 * focus on the search box, opens MatchSearchActivity, and the back image finishes the screen.
 * onActivityResult can switch the pager to the ongoing tab.
 */
package com.velderel.jewelry.activity.match;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.velderel.jewelry.R;
import com.velderel.jewelry.adapter.MatchFragmentPagerAdapter;
import com.velderel.jewelry.fragment.FragmentMatchBegin;
import com.velderel.jewelry.fragment.FragmentMatchEnd;
import com.velderel.jewelry.fragment.FragmentMatchOngoing;

import java.util.ArrayList;

public class MatchActivity extends BaseActivity implements View.OnFocusChangeListener{
	public static final String TAG = "MatchActivity";
	private EditText mEtSearch;
	private ImageView mIvSearch;
	private ImageView img_back;
	private int screenW;
	private RelativeLayout mRelativeLayoutSearch;
	private TextView tv_begin;
	private TextView tv_ongoing;
	private TextView tv_end;
	private ImageView mIvCursorLine;// 下划线
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentList;// Tab页面列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match);
		setupView();
		addListener();
		InitViewPager();
		InitImage();
	}
	
	public void setupView(){
		mIvSearch = (ImageView) findViewById(R.id.iv_match_search);
		mRelativeLayoutSearch = (RelativeLayout) findViewById(R.id.relativelayout_match_search);
		img_back = (ImageView) findViewById(R.id.imageView_match_search_left_back);
		mEtSearch = (EditText) findViewById(R.id.et_match_search);
		tv_begin = (TextView) findViewById(R.id.textview_match_entry_begin);
		tv_ongoing = (TextView) findViewById(R.id.textview_match_entry_ongoing);
		tv_end = (TextView) findViewById(R.id.textview_match_entry_end);
		mIvCursorLine = (ImageView) findViewById(R.id.cursor);
		mPager = (ViewPager) findViewById(R.id.viewpager);
	}
	
	private void addListener() {
		img_back.setOnClickListener(this);
		mRelativeLayoutSearch.setOnClickListener(this);
		mEtSearch.setOnFocusChangeListener(this);
		mIvSearch.setOnClickListener(this);
		tv_begin.setOnClickListener(new txListener(0));
		tv_ongoing.setOnClickListener(new txListener(1));
		tv_end.setOnClickListener(new txListener(2));
		// No page-selected callback colours the first label at start, so it is coloured here to
		// match page 0.
		tv_begin.setTextColor(getResources().getColor(R.color.weiwei_blue));
	}

	/**
	 * 初始化viewpager
	 */
	public void InitViewPager() {
		fragmentList = new ArrayList<Fragment>();
		Fragment frag_begin = new FragmentMatchBegin();
		Fragment frag_ongoing = new FragmentMatchOngoing();
		Fragment frag_end = new FragmentMatchEnd();
		// The add order sets the page index each label's txListener uses: begin 0, ongoing 1, end
		// 2.
		fragmentList.add(frag_begin);
		fragmentList.add(frag_ongoing);
		fragmentList.add(frag_end);
		// 给viewpager设置适配器
		mPager.setAdapter(new MatchFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		// The listener is registered after setCurrentItem(0), so the start page is not reported to
		// it; addListener colours the first label by hand instead.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器
	}

	/**
	 * 设置下划线根据屏幕 固定在上图的三分之一
	 */
	public void InitImage() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvCursorLine.getLayoutParams();
		// Example: a 1080-pixel-wide screen gives a 360-pixel underline, one width per tab.
		lp.width = screenW / 3;
		mIvCursorLine.setLayoutParams(lp);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imageView_match_search_left_back:
			MatchActivity.this.finish();
			break;
		case R.id.iv_match_search:
			intent.setClass(this, MatchSearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus is cleared right after search is launched, so the box can gain focus again and
		// fire this listener on the next tap; the listener is called only when focus changes.
		if (hasFocus) {
			Intent intent = new Intent();
			intent.setClass(this, MatchSearchActivity.class);
			startActivity(intent);
			mEtSearch.clearFocus();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The ongoing page asked for the result, so the fragment gets it first; its request code
		// 10000 is in the low 16 bits. Only result 20000 under it switches to tab 1.
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode & 0xffff) == FragmentMatchOngoing.REQUEST_CODE && resultCode == FragmentMatchOngoing.RESULT_CODE) {
			mPager.setCurrentItem(1);
		}
	}
	
	/**
	 * viewpager页面切换监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvCursorLine.getLayoutParams();
			// currIndex is the selected page, position is the left page of the pair on screen, and
			// offset runs from 0 to 1 toward the right page. Moving right from the selected page
			// adds offset thirds; moving left starts a third to the left and closes the gap.
			// Example with screenW 1080: currIndex 1, position 0, offset 0.25 gives -(0.75)*360 +
			// 360 = 90. Any other pair keeps the last margin for that frame.
			if (currIndex == 0 && position == 0) {
				// The second term uses integer division, so a 1081-pixel width still steps 360
				// pixels per tab.
				lp.leftMargin = (int) (offset * (screenW * 1.0 / 3) + currIndex * (screenW / 3));
			} else if (currIndex == 1 && position == 0) {
				lp.leftMargin = (int) (-(1 - offset) * (screenW * 1.0 / 3) + currIndex * (screenW / 3));
			} else if (currIndex == 1 && position == 1) {
				lp.leftMargin = (int) (offset * (screenW * 1.0 / 3) + currIndex * (screenW / 3));
			} else if (currIndex == 2 && position == 1) {
				lp.leftMargin = (int) (-(1 - offset) * (screenW * 1.0 / 3) + currIndex * (screenW / 3));
			}
			mIvCursorLine.setLayoutParams(lp);

		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageSelected(int position) {
			resetTextView();
			switch (position) {
			case 0:
				tv_begin.setTextColor(getResources().getColor(R.color.weiwei_blue));
				break;
			case 1:
				tv_ongoing.setTextColor(getResources().getColor(R.color.weiwei_blue));
				break;
			case 2:
				tv_end.setTextColor(getResources().getColor(R.color.weiwei_blue));
				break;
			}
			// currIndex changes only here, so onPageScrolled measures from the page last reported
			// as selected.
			currIndex = position;
		}
		
		private void resetTextView() {
			tv_begin.setTextColor(Color.BLACK);
			tv_ongoing.setTextColor(Color.BLACK);
			tv_end.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Starts at 0, matching the pager's first item.
	 */
	private int currIndex;
	/**
	 * tx 监听
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Changing the page triggers onPageSelected, which recolours the labels and updates
			// currIndex.
			mPager.setCurrentItem(index);
		}
	}
}
