/*
 * Lists finished contests (status 2) and opens a contest's detail screen when a row is tapped. The
 * view is inflated and the request is sent once per fragment instance. A successful response
 * stores the contests in matchEntityList and hands the same list to the adapter, so row positions
 * index straight into that field. An empty result reveals the hint text instead of filling the
 * list.
 */
package com.velderel.jewelry.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.PreferenceUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.match.MatchOngoingDetailsActivity;
import com.velderel.jewelry.adapter.FragmentMatchEndAdapter;
import com.velderel.jewelry.model.MatchEntity;
import com.velderel.jewelry.model.MatchInfo;

import java.util.List;

/**
 * @Description 结束赛事
 */
public class FragmentMatchEnd extends Fragment implements AdapterView.OnItemClickListener {

	public static final String TAG = "FragmentMatchEnd";
	/**
	 * Intent extra key for the contest id; FragmentMatchOngoing uses the same string for the same
	 * extra.
	 */
	public static final String MATCH_ID = "www.weiwei.MATCH_ID";

	/** 视图布局 */
	private View mRootView;

	private TextView tvHint;

	/** 赛事列表 */
	private ListView mListView;

	private List<MatchEntity> matchEntityList;
	
	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is cached, so setup and the request run once, and a reused view is
		// detached from its old parent before it is returned.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_match_end, null);
			setupView();
			addListener();
			getServerData();
		} else {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}
		return mRootView;
	}

	/** 获取控件 */
	private void setupView() {
		tvHint = (TextView) mRootView.findViewById(R.id.tv_fragment_match_end_hint);
		mListView = (ListView) mRootView.findViewById(R.id.listView_fragment_match_end);
	}

	/** 添加监听器 */
	private void addListener() {
		mListView.setOnItemClickListener(this);
	}

	/** 获取服务器数据 */
	private void getServerData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		params.addQueryStringParameter("status",String.valueOf(2));
		// Only the first page of 10 contests is requested; nothing here asks for later pages.
		params.addQueryStringParameter("pageSize", String.valueOf(10));
		params.addQueryStringParameter("pageNumber", String.valueOf(1));
		new HttpGet<GsonObjModel<MatchInfo>>("contest/index", params,getActivity()) {
			@Override
			public void onParseSuccess(GsonObjModel<MatchInfo> response,String result) {
				if ("10000".equals(response.code)) {
					//赛事集合,产品(赛事作品)集合
					MatchInfo matchInfo = response.resultCode;
					matchEntityList = matchInfo.contests;
					// A null list leaves both the hint and the list untouched, while an empty one
					// shows the hint.
					if (matchEntityList != null) {
						if (matchEntityList.size() == 0) {
							tvHint.setVisibility(View.VISIBLE);
						} else {
							FragmentMatchEndAdapter adapter = new FragmentMatchEndAdapter(getActivity(),matchEntityList);
							mListView.setAdapter(adapter);
							fitUI();
						}
					}
				}
			}
		};
	}

	/**
	 * 获取数据后显示在UI上
	 * 
	 */
	protected void fitUI() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// 赛事类
		MatchEntity matchEntity = matchEntityList.get(position);
		int matchId = matchEntity.id;
		Intent intent = new Intent(getActivity(),MatchOngoingDetailsActivity.class);
		intent.putExtra(MATCH_ID, matchId);
		startActivity(intent);
	}

}
