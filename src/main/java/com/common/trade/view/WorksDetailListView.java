/*
 * ListView that measures itself at the full height of all its rows, so it can sit inside a
 * scrolling parent.
 */
package com.common.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WorksDetailListView extends ListView{

	public WorksDetailListView(Context context) {
		super(context);
	}
	public WorksDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WorksDetailListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heigthMeasureSpec) {
		// 展开全部条目，以便嵌套在可滚动容器中显示
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// Passes AT_MOST with a huge size so the list sums every row; the size is shifted right by
		// two bits to leave room for the mode bits in the spec.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
