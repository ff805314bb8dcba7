/*
 * A ListView that measures itself tall enough for every row, so an enclosing scroll view does the
 * scrolling instead of the list.
 */
package com.common.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list that shows all its rows, for use inside a scrolling page.
 */
public class HomePageListView extends ListView {

	public HomePageListView(Context context) {
		super(context);
	}

	public HomePageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomePageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 展开全部条目
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// AT_MOST with a very large bound makes the list measure all of its rows; shifting right
		// by two keeps the value within the MeasureSpec size bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
