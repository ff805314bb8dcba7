/*
 * Shows the first contest that has not started yet and lets the user sign up for it. On first
 * creation it reads the stored user type, binds the views, wires the sign-up button and requests
 * contests with status 0. A successful response fills matchEntityList, and fitUI copies the first
 * entry into the text views. Clicking sign-up checks the user type and, for users who are not
 * ordinary users, posts that first contest's id to the enrol endpoint. matchEntityList is shared
 * state, so sign-up does nothing until a load has stored a non-empty list.
 */
package com.velderel.jewelry.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.common.base.http.HttpGet;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.model.MatchEntity;
import com.velderel.jewelry.model.MatchInfo;

import java.util.List;

/**
 * @Description 赛事等待开始
 */
public class FragmentMatchBegin extends Fragment implements View.OnClickListener {

	public static final String TAG = "FragmentMatchBegin";

	/** 视图布局 */
	private View mRootView;

	/** 标题,主办方 ,规则 ,说明 */
	private TextView mTvTitle, mTvCompany, mTvRule, mTvInstruction;

	/** 报名按钮 */
	private Button btn_bm;

	/** 赛事集合 */
	private List<MatchEntity> matchEntityList;

	/** 用户类型 */
	private int userType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept when the view is created again, so setup and the network load
		// run once per fragment instance and later calls reuse the view.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_match_begin, null);
			getUserType();
			setupView();
			addListener();
			getServerData();
		} else {
			// A cached view may still be attached to its previous container, and Android refuses
			// to add a view that already has a parent, so it is detached before it is returned.
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}
		return mRootView;
	}

	/** 获取用户类型 */
	private void getUserType() {
		// -1 is the fallback when no type is stored; onClick treats it as a reason to do nothing.
		userType = PreferenceUtil.getInt("www.weiwei.USER_TYPE", -1);
	}

	/** 获取控件 */
	private void setupView() {
		btn_bm = (Button) mRootView.findViewById(R.id.button_match_begin_bm);
		mTvTitle = (TextView) mRootView.findViewById(R.id.tv_fragment_match_begin_title);
		mTvCompany = (TextView) mRootView.findViewById(R.id.tv_fragment_match_begin_company);
		mTvInstruction = (TextView) mRootView.findViewById(R.id.tv_fragment_match_begin_instruction);
		mTvRule = (TextView) mRootView.findViewById(R.id.tv_fragment_match_begin_rule);
	}

	/** 添加监听器 */
	private void addListener() {
		btn_bm.setOnClickListener(this);
	}

	/** 获得服务器数据 */
	private void getServerData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		params.addQueryStringParameter("status",String.valueOf(0));
		new HttpGet<GsonObjModel<MatchInfo>>("contest/index", params,
				getActivity()) {
			@Override
			public void onParseSuccess(GsonObjModel<MatchInfo> response,String result) {
				super.onParseSuccess(response, result);
				// "10000" is the response code this handler treats as success; any other code
				// leaves the views unchanged.
				if ("10000".equals(response.code)) {
					//赛事集合,产品(赛事作品)集合
					MatchInfo matchInfo = response.resultCode;
					matchEntityList = matchInfo.contests;
					fitUI(matchEntityList);
				}
			}
		};
	}

	/**
	 * 处理UI代码
	 * 
	 * @param matchEntityList
	 */
	protected void fitUI(List<MatchEntity> matchEntityList) {
		// A null or empty list only shows a toast, and the text views keep whatever the layout
		// gave them.
		if (null == matchEntityList || matchEntityList.isEmpty()) {
			DlgUtil.showStringToast(getActivity(), "没有即将开始的赛事");
		} else {
			MatchEntity matchEntity = matchEntityList.get(0);
			mTvTitle.setText(matchEntity.title);
			mTvCompany.setText(matchEntity.sponsor);
			mTvRule.setText(matchEntity.rule);
			mTvInstruction.setText("   " + matchEntity.instruction);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_match_begin_bm:
			// With the -1 fallback the click is ignored silently; type 1 gets a toast, and every
			// other value goes on to enrol.
			if (-1 != userType) {
				if (userType == 1) {//普通用户
					DlgUtil.showStringToast(getActivity(), "亲,您是普通用户,不能参数赛事,可以给喜爱的作品点赞哦!!!");
				} else {
					enrollMatch();
				}
			}
			break;

		default:
			break;
		}
	}

	/** 报名赛事 */
	private void enrollMatch() {
		// A loaded, non-empty list is required, so a click before the load completes has no
		// effect.
		if (null != matchEntityList && !matchEntityList.isEmpty()) {
			MatchEntity matchEntity = matchEntityList.get(0);
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
			params.addBodyParameter("contestId",String.valueOf(matchEntity.id));
			new HttpPost<GsonObjModel<String>>("contestUser/add", params,getActivity()) {
				@Override
				public void onParseSuccess(GsonObjModel<String> response,String result) {
					super.onParseSuccess(response, result);
					if ("10000".equals(response.code)) {
						// Only "success" and "false" produce feedback; any other resultCode under
						// code "10000" shows nothing.
						if ("success".equals(response.resultCode)) {
							DlgUtil.showStringToast(getActivity(), "亲,您已成功报名");
						} else if ("false".equals(response.resultCode)) {
							DlgUtil.showStringToast(getActivity(),"报名失败,请您重新报名");
						}
					}
				}
			};
		}
	}

}
