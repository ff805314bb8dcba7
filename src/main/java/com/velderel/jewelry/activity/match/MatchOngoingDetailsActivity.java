/*
 * Shows one contest's details: onCreate reads the contest id from the launching intent,
 * getServerData requests contest/detail with it, and a successful reply fills the title, sponsor,
 * rule and instruction views through fitUI. The views are bound in setupView before the request is
 * made, since fitUI writes to them directly.
 */
package com.velderel.jewelry.activity.match;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.model.MatchDetailInfo;

/**
 * 赛事:进行中的赛事详情
 */
public class MatchOngoingDetailsActivity extends BaseActivity {

	public static final String TAG = "MatchOngoingDetailsActivity";

	private TextView mTvTitle;
	private TextView mTvCompany;
	private TextView mTvInstruction;
	private TextView mTvRule;
	private MatchDetailInfo mMatchDetailInfo;
	public static final String MATCH_ID = "www.weiwei.MATCH_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去title和showbar
		requestNoTilteBar(false, true, true);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_ongoing_details);

		setupView();
		addListener();

		getServerData();
	}

	private void setupView() {

		setTitle("赛事详情");

		mTvTitle = (TextView) findViewById(R.id.tv_match_details_title);
		mTvCompany = (TextView) findViewById(R.id.tv_match_details_company);
		mTvInstruction = (TextView) findViewById(R.id.tv_match_ongoing_details_instruction);
		mTvRule = (TextView) findViewById(R.id.tv_match_ongoing_details_rule);
	}

	private void addListener() {
	}

	private void getServerData() {
		// A missing extra yields -1, which is still sent to the server as id "-1".
		int match_id = getIntent().getIntExtra(MATCH_ID, -1);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", String.valueOf(match_id));

		new HttpGet<GsonObjModel<MatchDetailInfo>>("contest/detail",
				params, MatchOngoingDetailsActivity.this) {

			@Override
			public void onParseSuccess(
					GsonObjModel<MatchDetailInfo> response,
					String result) {
				// Any other code leaves the views empty and mMatchDetailInfo null; the payload is
				// read from the resultCode field, not from code.
				if ("10000".equals ( response.code)) {
					mMatchDetailInfo = response.resultCode;
					fitUI();
				}
			}


		};
	}

	private void fitUI() {
		// Reads only fields of the stored reply, so it must run after mMatchDetailInfo is
		// assigned.
		mTvTitle.setText(mMatchDetailInfo.title);
		mTvCompany.setText(mMatchDetailInfo.sponsor);

		// 介绍前加空格缩进
		mTvRule.setText(mMatchDetailInfo.rule);
		// Three leading spaces indent the introduction; the rule text is shown as received.
		mTvInstruction.setText("   " + mMatchDetailInfo.instruction);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {

		default:
			break;
		}
	}

}
