/*
 * Shows the running contest (status 1) and its submitted works in a pull-to-refresh list, pages
 * through those works, and handles sign-up and work upload. Each response updates matchEntityList
 * and worksInfoList. fitUI then copies the first contest's title, sponsor and id into the header,
 * and the works are cleared or appended in the adapter's own list depending on the page. Pull-down
 * resets to page 1, pull-up asks for pageNumber + 1, and mPageFinish stops further requests once a
 * short page arrives. A successful sign-up opens the upload screen for a result, and a matching
 * result reloads page 1.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.http.HttpGet;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.model.WorksInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.WorksDetailActivity;
import com.velderel.jewelry.activity.match.CommitMatchWorksActivity;
import com.velderel.jewelry.activity.match.MatchOngoingDetailsActivity;
import com.velderel.jewelry.adapter.FragmentMatchOngoingAdapter;
import com.velderel.jewelry.model.MatchEntity;
import com.velderel.jewelry.model.MatchInfo;

import java.util.List;

/**
 * @Description 正在进行赛事
 */
public class FragmentMatchOngoing extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String TAG = "FragmentMatchOngoing";
	public static final String MATCH_ID = "www.weiwei.MATCH_ID";
	
	/**
	 * REQUEST_CODE tags the launch of the upload screen; onActivityResult reloads only when that
	 * screen comes back with RESULT_CODE.
	 */
	public static final int REQUEST_CODE = 10000;//开启响应码
	public static final int RESULT_CODE = 20000;//返回响应码

	/** 视图布局 */
	private View mRootView;

	/** 标题 ,主办方 */
	private TextView mTvTitle, mTvCompany;

	/** 赛事详情按钮 */
	private Button mBtnMatchDetail;

	/** 报名按钮 */
	private Button mBtnBaoMing;

	/** 进行中赛事列表 */
	private PullToRefreshListView mListView;

	/** 进行中赛事适配器 */
	private FragmentMatchOngoingAdapter mAdapter;

	/**赛事ID*/
	private int matchId;//赛事ID

	/** 用户类型 */
	private int userType;

	private List<MatchEntity> matchEntityList;
	private List<WorksInfo> worksInfoList;

	/** 分页数 */
	private int pageSize = 8;

	/** 页码 */
	private int pageNumber = 1;

	/** 页面是否结束 */
	private boolean mPageFinish = false;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_match_ongoing, null);
			getUserType();
			setupView();
			addListener();
			getServerData(pageSize, pageNumber);
		} else {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}
		return mRootView;
	}

	/** 获取用户类型 */
	private void getUserType() {
		userType = PreferenceUtil.getInt("www.weiwei.USER_TYPE", -1);
	}

	/** 获取控件 */
	private void setupView() {
		mBtnMatchDetail = (Button) mRootView.findViewById(R.id.btn_fragment_match_ongoing_detail);
		mTvTitle = (TextView) mRootView.findViewById(R.id.tv_fragment_match_ongoing_title);
		mTvCompany = (TextView) mRootView.findViewById(R.id.tv_fragment_match_ongoing_company);
		mBtnBaoMing = (Button) mRootView.findViewById(R.id.btn_fragment_match_ongoing_baoming);
		mListView = (PullToRefreshListView) mRootView.findViewById(R.id.listView_fragment_match_ongoing);
		// BOTH enables the pull-down and pull-up callbacks registered in addListener.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new FragmentMatchOngoingAdapter(getActivity(),worksInfoList);
		mListView.setAdapter(mAdapter);
	}

	/** 添加监听器 */
	private void addListener() {
		mBtnBaoMing.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mBtnMatchDetail.setOnClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting both values before the request lets a list that had reached its end
				// page through again.
				pageNumber = 1;
				mPageFinish = false;
				getServerData(pageSize, pageNumber);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no more pages the request is skipped, but the indicator is still closed
				// after one second through postDelayed, so it does not stay spinning.
				if (mPageFinish) {
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
							mAdapter.notifyDataSetChanged();
						}
					}, 1 * 1000);
					DlgUtil.showStringToast(getActivity(), "赛事作品已全部加载");
					return;
				} else {
					// The page number advances when the next page arrives.
					getServerData(pageSize, pageNumber + 1);
				}
			}
		});
	}

	/** 获得服务器数据 */
	private void getServerData(int pageSize, int PageNumber) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		params.addQueryStringParameter("status",String.valueOf(1));
		params.addQueryStringParameter("pageSize",String.valueOf(pageSize));
		params.addQueryStringParameter("pageNumber",String.valueOf(PageNumber));
		new HttpGet<GsonObjModel<MatchInfo>>("contest/index", params,getActivity()) {
			@Override
			public void onParseSuccess(GsonObjModel<MatchInfo> response,String result) {
				// The refresh indicator is closed first on success, and also in onFailure and
				// onParseError, so each outcome ends the pull gesture.
				mListView.onRefreshComplete();
				if ("10000".equals(response.code)) {
					//赛事集合,产品(赛事作品)集合
					MatchInfo matchInfo = response.resultCode;
					matchEntityList = matchInfo.contests;
					worksInfoList = matchInfo.products;
					// If no contest comes back, neither the header nor the works list changes, and
					// pageNumber keeps its old value.
					if (matchEntityList != null && matchEntityList.size() != 0) {
						fitUI();
						// Because the field changes only here, a load-more that fails leaves
						// pageNumber as it was, and the next pull-up asks for the same page again.
						pageNumber = PageNumber;
						// Tests the field, now the page that arrived: page 1 replaces the
						// adapter's items, and later pages append to them.
						if (1 == pageNumber) {
							mAdapter.mWorksInfoList.clear();
						}
						mAdapter.mWorksInfoList.addAll(worksInfoList);
						// Example with pageSize 8: a page of 5 works sets mPageFinish, while a
						// full page of 8 leaves paging open, so the next pull-up requests one more
						// page.
						if (worksInfoList.size() < pageSize) {
							mPageFinish = true;
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}


			@Override
			public void onFailure(HttpException exception, String message) {
				mListView.onRefreshComplete();
				super.onFailure(exception, message);
			}


			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				mListView.onRefreshComplete();
				super.onParseError(response, result);
			}
			
			
		};
	}

	/**
	 * 处理UI
	 * 
	 */
	protected void fitUI() {
		// Expects a non-empty matchEntityList, which the caller checks first; the matchId set here
		// is what enrollMatch passes to the upload screen.
		MatchEntity matchEntity = matchEntityList.get(0);
		matchId = matchEntity.id;
		mTvTitle.setText(matchEntity.title);
		mTvCompany.setText(matchEntity.sponsor);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Row positions are treated as one ahead of the adapter's items, so row p opens item p-1;
		// for example, with 8 items row 8 opens the eighth item and row 9 is ignored.
		if (position<=mAdapter.mWorksInfoList.size()) {
			WorksInfo worksInfo = mAdapter.mWorksInfoList.get(position-1);
			Intent intent = new Intent(getActivity(),WorksDetailActivity.class);
			intent.putExtra("www.weiwei.WORKS_INFO_ID", worksInfo.productId);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fragment_match_ongoing_detail:
			// Details use the first contest of the last response; before any load the click only
			// shows a toast.
			if (null != matchEntityList && !matchEntityList.isEmpty()) {
				MatchEntity matchEntity = matchEntityList.get(0);
				int matchId = matchEntity.id;
				Intent intent = new Intent(getActivity(),MatchOngoingDetailsActivity.class);
				intent.putExtra(MATCH_ID, matchId);
				startActivity(intent);
			} else {
				DlgUtil.showStringToast(getActivity(), "没有正在进行的赛事");
			}
			break;
		case R.id.btn_fragment_match_ongoing_baoming://报名赛事
			// -1 (no stored type) ignores the click, type 1 gets a toast, and all other types
			// enrol.
			if (-1 != userType) {
				if (userType == 1) {//普通用户
					DlgUtil.showStringToast(getActivity(), "亲,您是普通用户,不能参数赛事,可以给喜爱的作品点赞哦!!!");
				} else {
					enrollMatch();
				}
				
			}
			break;
		}
	}

	/** 报名赛事 */
	private void enrollMatch() {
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
						if ("success".equals(response.resultCode)) {
							// On success the button text changes and the upload screen opens for a
							// result, carrying the matchId from the last fitUI.
							mBtnBaoMing.setText("上传作品");
							Intent intent = new Intent(getActivity(),CommitMatchWorksActivity.class);
							intent.putExtra(MATCH_ID, matchId);
							startActivityForResult(intent , REQUEST_CODE);
						} else if ("false".equals(response.resultCode)) {
							DlgUtil.showStringToast(getActivity(), "报名失败,请您重新报名");
						}
					}
				}
			};
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return from the upload screen with RESULT_CODE triggers a reload; all other
		// results are ignored.
		if (REQUEST_CODE == requestCode && RESULT_CODE == resultCode) {
			// Reloads from page 1 with paging open, as the pull-down does.
			pageNumber = 1;
			mPageFinish = false;
			getServerData(pageSize, pageNumber);
		}
	}

}
