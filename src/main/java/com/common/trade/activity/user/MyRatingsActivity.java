/*
 * Shows the member grade screen, setting only its layout and title; addListener registers nothing.
 */
package com.common.trade.activity.user;

import android.os.Bundle;

import com.common.base.activity.BaseActivity;
import com.common.trade.R;

/**
 * @see [我的等级]
 */
public class MyRatingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ratings);
		setupView();
		addListener();
	}
	
	private void setupView() {
		setTitle("我的等级");
	}
	
	private void addListener(){
		
	}
}
