/*
 * Displays the user's flower, bunch and crown counts, fetched from the
 * "member/obtainMyPointsValue" endpoint, and has a button that opens BuyFlowersActivity.
 * getServerData is called from onCreate, onRestart and onResume, so the counts are asked for again
 * whenever the screen comes back into view. A response updates the three TextViews only when its
 * code is "10000" and its entity is not null; otherwise they keep their earlier text.
 */
package com.common.trade.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.PreferenceUtil;
import com.common.login.model.LoginInfoEntity;
import com.common.trade.R;
import com.lidroid.xutils.http.RequestParams;

/**
 * @see [我的鲜花]
 */
public class MyFlowersActivity extends BaseActivity {

	private Button btnBuy;
	// 鲜花
	private TextView mTvFlower;
	// 花束
	private TextView mTvBunchFlowers;
	// 花冠
	private TextView mTvCrown;
	private int flower;
	private int bunchFlowers;
	private int crown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_flowers);
		setupView();
		addListener();
		getServerData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when the activity returns after being stopped, for instance after the user leaves
		// the buy screen.
		getServerData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getServerData();
	}

	private void setupView() {
		setTitle("我的鲜花");
		btnBuy = (Button) findViewById(R.id.btn_my_flowers_buy);

		mTvFlower = (TextView) findViewById(R.id.tv_my_flower);
		mTvBunchFlowers = (TextView) findViewById(R.id.tv_my_flowers_bunchFlowers);
		mTvCrown = (TextView) findViewById(R.id.tv_my_flower_crown);
	}

	private void addListener() {
		// The click goes to onClick below, which picks out the button by its view id.
		btnBuy.setOnClickListener(this);
	}

	private void getServerData() {
		RequestParams params = new RequestParams();
		// 用户令牌
		params.addQueryStringParameter("token",
				PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));

		// Each call starts a separate request, and every successful response overwrites the same
		// three TextViews.
		new HttpGet<GsonObjModel<LoginInfoEntity>>("member/obtainMyPointsValue",
				params, this) {
			@Override
			public void onParseSuccess(
					GsonObjModel<LoginInfoEntity> response,
					String result) {
				super.onParseSuccess(response, result);
				// 正常返回
				if ("10000".equals(response.code)) {
					// Each value is turned into text by string concatenation before setText is
					// called.
					LoginInfoEntity loginInfoEntity = response.resultCode;
					if (loginInfoEntity != null) {
						// 我的鲜花
						mTvFlower.setText(loginInfoEntity.flower + "");
						// 我的花束
						mTvBunchFlowers.setText(loginInfoEntity.bunchflowers
								+ "");
						// 我的花冠
						mTvCrown.setText(loginInfoEntity.crown + "");
					}
				}

			}
		};

	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; only the buy button is matched here.
		super.onClick(v);
		if (R.id.btn_my_flowers_buy == v.getId()) {// 购买
			startActivity(new Intent(this, BuyFlowersActivity.class));
		}
	}
}
