/*
 * Shows the user's points, praise count and member grade, fetched once from the
 * "member/obtainMyPointsValue" endpoint. setupView binds the views, and addListener routes clicks
 * on two table rows to onClick, which opens the points detail screen or the grade screen. The
 * response fills the views only when its code is "10000" and its entity is not null.
 */
package com.common.trade.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.PreferenceUtil;
import com.common.login.model.LoginInfoEntity;
import com.common.trade.R;
import com.lidroid.xutils.http.RequestParams;

/**
 * @see [我的积分]
 *
 */
public class MyScoreActivity extends BaseActivity {	

	//我的积分
	private TextView mTvIntegration;
	//积分明细
	private TableRow mTbIntegrationDetail;
	//我的点赞数
	private TextView mTvPraise;
	//我的等级
	private TableRow mTbRatings;
	private TextView mTvGrade;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_score);
		getData();
		setupView();
		addListener();
		// The request is made only here, so the values are not fetched again when the user comes
		// back from the screens the rows open.
		getServerData();
	}
	
	private void getData(){
		
	}
	
	private void setupView(){
		setTitle("我的积分");
		mTbIntegrationDetail = (TableRow) findViewById(R.id.tableRow_my_integration_detail);
		mTbRatings = (TableRow) findViewById(R.id.tableRow_my_integration_ratings);
		
		//我的积分
		mTvIntegration = (TextView) findViewById(R.id.tv_my_integration_num);
		//我的点赞数
		mTvPraise = (TextView) findViewById(R.id.tv_my_integration_praise_num);
		//我的等级
		mTvGrade = (TextView) findViewById(R.id.tv_my_integration_grade);
		
	}
	
	private void addListener(){
		mTbIntegrationDetail.setOnClickListener(this);
		// Both rows send their clicks to onClick, which tells them apart by view id.
		mTbRatings.setOnClickListener(this);
	}
	
	private void getServerData() {
		RequestParams params = new RequestParams();
		// 用户令牌
		params.addQueryStringParameter("token",
				PreferenceUtil.getString("www.weiwei.USER_TOKEN",
						null));

		new HttpGet<GsonObjModel<LoginInfoEntity>>("member/obtainMyPointsValue",
				params, this) {
			@Override
			public void onParseSuccess(
					GsonObjModel<LoginInfoEntity> response,
					String result) {
				super.onParseSuccess(response, result);
				// Any other response code, or a null entity, leaves the views with their earlier
				// text.
				if ("10000".equals(response.code)) {// 正常返回
					LoginInfoEntity loginInfoEntity = response.resultCode;
					if(loginInfoEntity!=null){
						//积分
						mTvIntegration.setText(loginInfoEntity.integral+"");
						//我的点赞数
						mTvPraise.setText(loginInfoEntity.praise+"");
						//my grade
						if(loginInfoEntity.grade ==0){//普通会员
							// Grades 0 to 3 each set a fixed label; any other value leaves the
							// grade text unchanged.
							mTvGrade.setText("普通会员");
						}else if(1==loginInfoEntity.grade){//金牌会员
							mTvGrade.setText("金牌会员");
						}else if(2==loginInfoEntity.grade){//金牌VIP
							mTvGrade.setText("金牌VIP\t");
						}else if(3==loginInfoEntity.grade){//钻石VIP
							mTvGrade.setText("钻石VIP");
						}
					}
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The two checks are separate ifs, and a view id can match at most one of them.
		if (R.id.tableRow_my_integration_ratings == v.getId()) {//我的等级
			startActivity(new Intent(this, MyRatingsActivity.class));
		}
		if (R.id.tableRow_my_integration_detail == v.getId()) {//积分明细
			startActivity(new Intent(this, MyIntegrationDetailActivity.class));
		}
	}
}
