package com.common.base.ctrl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.R;
import com.common.base.activity.BaseActivity;

/**
 * A screen of tabs: a subclass hands over the fragment classes, icons and titles with
 * setFragments (in its constructor); the screen builds the tab bar itself and shows the first tab.
 * Results of requests a fragment started reach that fragment through FragmentActivity.
 */
public class MyTabActivity extends BaseActivity {

	private Class<?>[] mFragmentClasses;
	private int[] mIcons;
	private String[] mTitles;
	private Fragment[] mFragments;
	private View[] mTabViews;
	private int mCurrentTab = -1;

	protected void setFragments(Class<?>[] fragments, int[] icons, String[] titles) {
		mFragmentClasses = fragments;
		mIcons = icons;
		mTitles = titles;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tab);
		LinearLayout tabBar = (LinearLayout) findViewById(R.id.linearLayout_my_tab_bar);
		mFragments = new Fragment[mFragmentClasses.length];
		mTabViews = new View[mFragmentClasses.length];
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < mFragmentClasses.length; i++) {
			View tab = inflater.inflate(R.layout.item_my_tab, tabBar, false);
			((ImageView) tab.findViewById(R.id.iv_item_my_tab_icon)).setImageResource(mIcons[i]);
			((TextView) tab.findViewById(R.id.tv_item_my_tab_title)).setText(mTitles[i]);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(index);
				}
			});
			tabBar.addView(tab);
			mTabViews[i] = tab;
		}
		setCurrentTab(0);
	}

	/**
	 * Shows the fragment of a tab, creating it the first time, and hides the one shown before.
	 */
	public void setCurrentTab(int index) {
		if (index == mCurrentTab || index < 0 || index >= mFragmentClasses.length) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrentTab != -1) {
			transaction.hide(mFragments[mCurrentTab]);
			mTabViews[mCurrentTab].setSelected(false);
		}
		if (mFragments[index] == null) {
			try {
				mFragments[index] = (Fragment) mFragmentClasses[index].newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot create tab " + mFragmentClasses[index], e);
			}
			transaction.add(R.id.frameLayout_my_tab_content, mFragments[index]);
		} else {
			transaction.show(mFragments[index]);
		}
		transaction.commit();
		mTabViews[index].setSelected(true);
		mCurrentTab = index;
		fragmentClick(index);
	}

	/**
	 * Called after a tab is shown; subclasses may react to it.
	 */
	public void fragmentClick(int idx) {
	}
}
