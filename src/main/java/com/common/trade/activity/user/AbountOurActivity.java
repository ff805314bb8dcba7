/*
 * Shows a static about page: onCreate prepares the window through the base class, inflates the
 * layout and sets the title, and no listeners are attached.
 */
package com.common.trade.activity.user;

import android.os.Bundle;

import com.common.base.activity.BaseActivity;
import com.common.trade.R;

/**
 * 关于我们
 *
 */
public class AbountOurActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_our);
		setupView();
		addListener();

	}

	private void setupView() {
		setTitle("关于我们");
	}

	private void addListener() {

	}
}
