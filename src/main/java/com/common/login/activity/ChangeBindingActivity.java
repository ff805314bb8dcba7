/*
 * Screen for changing the bound phone number. It wires a back icon that closes the activity, and a
 * get-code view that starts the countdown built in setupView.
 */
package com.common.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.util.TimeCountUtil;
import com.common.login.R;

/**
 * 更换手机绑定
 */
public class ChangeBindingActivity extends BaseActivity{

	private ImageView mIvBack;//返回页面的button

	private TextView mTvGetCode;//获取验证码
	private TimeCountUtil mCountDownTime;//验证码倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_binding);
		setupView();
		addListener();
	}

	private void setupView() {
		mIvBack = (ImageView) findViewById(R.id.iv_change_binding_left);
		// The get-code view must be found before the countdown is built, because TimeCountUtil
		// receives it as an argument. The countdown is created once, and every tap calls start on
		// that same instance.
		mTvGetCode = (TextView) findViewById(R.id.tv_change_binding_get_code);

		//设置倒计时
		mCountDownTime = new TimeCountUtil(ChangeBindingActivity.this, 120000, 1000, mTvGetCode, false, 0);

	}

	private void addListener() {
		mTvGetCode.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the back and get-code ids are then checked
		// independently.
		super.onClick(v);
		if(R.id.iv_change_binding_left == v.getId()){
			this.finish();
		}

		//获取验证码,开始倒计时
		if (R.id.tv_change_binding_get_code == v.getId()) {
			mCountDownTime.start();
		}
	}


}
