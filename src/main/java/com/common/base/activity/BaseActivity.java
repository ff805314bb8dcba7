package com.common.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.R;
import com.common.base.util.ActivityStackControlutil;

/**
 * Base of every screen. A screen asks for the common title bar with requestNoTilteBar before
 * super.onCreate; without that call it shows only its own layout. The bar's views send their
 * clicks to onClick, where the left arrow closes the screen.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	private boolean mNoTitleBar = true;
	private boolean mHideRightView = true;
	private boolean mHideRightEditText = true;

	protected View mLeftView;
	protected TextView mTvMiddleView;
	protected View mRightView;
	protected View mRightEditText;

	/**
	 * @param noTitleBar        true shows no title bar
	 * @param hideRightView     true hides the right icon
	 * @param hideRightEditText true hides the right text
	 */
	protected void requestNoTilteBar(boolean noTitleBar, boolean hideRightView, boolean hideRightEditText) {
		mNoTitleBar = noTitleBar;
		mHideRightView = hideRightView;
		mHideRightEditText = hideRightEditText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackControlutil.add(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (mNoTitleBar) {
			super.setContentView(layoutResID);
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		View titleBar = inflater.inflate(R.layout.widget_title_bar, root, false);
		root.addView(titleBar);
		View content = inflater.inflate(layoutResID, root, false);
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);

		mLeftView = titleBar.findViewById(R.id.imageView_widget_title_bar_left);
		mTvMiddleView = (TextView) titleBar.findViewById(R.id.tv_widget_title_bar_middle);
		mRightView = titleBar.findViewById(R.id.imageView_widget_title_bar_right);
		mRightEditText = titleBar.findViewById(R.id.tv_widget_title_bar_edit);
		mRightView.setVisibility(mHideRightView ? View.GONE : View.VISIBLE);
		mRightEditText.setVisibility(mHideRightEditText ? View.GONE : View.VISIBLE);
		mLeftView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		mRightEditText.setOnClickListener(this);
		mTvMiddleView.setText(getTitle());
	}

	public void setTitle(String title) {
		super.setTitle(title);
		if (mTvMiddleView != null) {
			mTvMiddleView.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageView_widget_title_bar_left) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		ActivityStackControlutil.remove(this);
		super.onDestroy();
	}
}
