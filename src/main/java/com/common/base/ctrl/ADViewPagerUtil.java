/*
 * Builds a picture carousel that turns by itself. The constructor finds the pager and the dot row
 * and links page changes to showDot. initViewPager rebuilds the pages and dots from a list of
 * slides, sets an adapter over mPages, lights the first dot and schedules mRotate. mRotate moves
 * one page forward every ROTATE_MILLIS, wrapping to the first, and posts itself again. Page i and
 * dot i share an index, so showDot can light a dot by page position.
 */
package com.common.base.ctrl;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.base.R;
import com.common.base.db.ADbarInfo;
import com.common.base.util.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * A rotating picture bar: the ViewPager of the given id shows one picture per slide, the
 * LinearLayout of the given id one dot per slide (the current one highlighted), and the slides
 * move on by themselves every few seconds while the screen is open.
 */
public class ADViewPagerUtil {

	private static final int ROTATE_MILLIS = 4000;

	private final Activity mActivity;
	private final ViewPager mViewPager;
	private final LinearLayout mDots;
	private final List<ImageView> mPages = new ArrayList<ImageView>();
	private final Handler mHandler = new Handler();
	private final Runnable mRotate = new Runnable() {
		@Override
		public void run() {
			// The chain ends once the activity is finishing or there are 0 or 1 pages; only a
			// later initViewPager call posts it again.
			if (mActivity.isFinishing() || mPages.size() < 2) {
				return;
			}
			// The modulo wraps back to the start: with 3 pages, item 2 goes to (2 + 1) % 3 = 0.
			mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size());
			mHandler.postDelayed(this, ROTATE_MILLIS);
		}
	};

	public ADViewPagerUtil(Activity activity, int viewPagerId, int dotsLayoutId) {
		mActivity = activity;
		mViewPager = (ViewPager) activity.findViewById(viewPagerId);
		mDots = (LinearLayout) activity.findViewById(dotsLayoutId);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/**
	 * Shows these slides from the first one, replacing any shown before.
	 */
	public void initViewPager(List<ADbarInfo> slides) {
		// Dropping any pending mRotate first keeps a single rotation chain; repeated calls would
		// otherwise stack callbacks and turn the pages faster.
		mHandler.removeCallbacks(mRotate);
		mPages.clear();
		mDots.removeAllViews();
		for (ADbarInfo slide : slides) {
			ImageView page = new ImageView(mActivity);
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			BitmapHelp.displayOnImageView(mActivity, page, slide.pic,
					R.drawable.default_viewpager_works_detail, R.drawable.default_viewpager_works_detail);
			mPages.add(page);
			ImageView dot = new ImageView(mActivity);
			dot.setImageResource(R.drawable.dot_normal);
			// LinearLayout.LayoutParams takes pixels, so each dot is 16x16 pixels with 4 pixels on
			// either side.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
			params.setMargins(4, 0, 4, 0);
			mDots.addView(dot, params);
		}
		// A fresh adapter makes the pager read the new page count; isViewFromObject can compare by
		// identity because instantiateItem returns the page view itself.
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPages.get(position));
				return mPages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Lights dot 0 directly; with an empty list the loop in showDot finds no dots and lights
		// none.
		showDot(0);
		mHandler.postDelayed(mRotate, ROTATE_MILLIS);
	}

	/**
	 * Sets every dot to normal except the one at position; a position with no matching dot leaves
	 * all dots normal.
	 */
	private void showDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((ImageView) mDots.getChildAt(i)).setImageResource(
					i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}
}
