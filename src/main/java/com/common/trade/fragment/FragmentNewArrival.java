package com.common.trade.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.R;
import com.common.trade.adapter.WorksAdapter;
import com.common.trade.config.TradeServerConfig;
import com.common.trade.model.WorksInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 最新上架界面
 * 
 */
public class FragmentNewArrival extends Fragment implements
		AdapterView.OnItemClickListener, Thread.UncaughtExceptionHandler {
	private View mRootView;
	private GridView mGridView;
	private WorksAdapter mAdapter;
	
	private List<WorksInfo> newArrivalList;
	
	/**
	 * 点击item传值
	 */
	public static final String WORKS_INFO_ID = "www.weiwei.WORKS_INFO_ID";
	/**
	 * 作品广播
	 */
	public static final String UPDATE_WORKS = "www.sendBroadCast.UPDATE_WORKS";
	/**
	 * 每页显示数量
	 */
	private int pageSize = 8;
	/**
	 * 第几页
	 */
	private int pageNumber = 1;
	/**
	 * 类型
	 */
	private int mCurrentIndex;
	/**
	 * 是否到最后一页
	 */
	private boolean mPageFinish = false;
	public static final String TAG = "FragmentNewArrival";
	/**
	 * The process's default handler when this page was made, which uncaughtException hands on to;
	 * when another page was the default, the one that page hands on to.
	 */
	private final Thread.UncaughtExceptionHandler mDefaultHandler =
			Thread.getDefaultUncaughtExceptionHandler() instanceof FragmentNewArrival
					? ((FragmentNewArrival) Thread.getDefaultUncaughtExceptionHandler()).mDefaultHandler
					: Thread.getDefaultUncaughtExceptionHandler();

	/**
	 * 最新上架
	 * 
	 * @param currentIndex
	 */
	public FragmentNewArrival(int currentIndex) {
		// Sent as the orderby parameter, one higher than the given index: index 0 requests orderby
		// 1. Kept in the arguments for the page the system makes again with the constructor below.
		mCurrentIndex = currentIndex + 1;
		Bundle args = new Bundle();
		args.putInt("orderby", mCurrentIndex);
		setArguments(args);
	}

	public FragmentNewArrival() {
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mCurrentIndex = getArguments().getInt("orderby");
		mRootView = inflater.inflate(R.layout.fragment_new_arrival, null);

		setupView(mRootView);
		addListener();
		// Page 1 is loaded each time the view is created: the new adapter starts without the
		// pages loaded before.
		pageNumber = 1;
		mPageFinish = false;
		getServerData(pageSize, pageNumber);
		return mRootView;                                                                                             
	}

	private PullToRefreshGridView mPullRefreshGridView;

	private void setupView(View view) {
		// Replaces the default handler for every thread in the process, so uncaught exceptions
		// reach uncaughtException below, which logs them and hands them on.
		Thread.setDefaultUncaughtExceptionHandler(this);
		mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.gridview_pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		// newArrivalList is still null here. Loaded pages go into mAdapter.mNewArrivalList
		// instead.
		mAdapter = new WorksAdapter(getActivity(), newArrivalList);
		mGridView.setAdapter(mAdapter);
		IntentFilter intentFilter = new IntentFilter(UPDATE_WORKS);
		// The receiver an earlier view of this page registered is unregistered before it is replaced.
		if (null != receiver) {
			getActivity().unregisterReceiver(receiver);
		}
		//注册广播
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// An UPDATE_WORKS broadcast restarts loading from page 1, with further pages to load.
				pageNumber = 1;
				mPageFinish = false;
				if (newArrivalList != null) {
					newArrivalList.clear();
				}
				mAdapter.notifyDataSetInvalidated();
				mPullRefreshGridView.getRefreshableView().requestLayout();
				getServerData(pageSize, pageNumber);
			}
		};
		// Registered on the activity. onDestroy unregisters it.
		getActivity().registerReceiver(receiver, intentFilter);
	}

	private void addListener() {
		mGridView.setOnItemClickListener(this);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageNumber = 1;
				// Clearing the end flag lets pull-up load further pages again after a refresh.
				mPageFinish = false;
				getServerData(pageSize, pageNumber);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if( mPageFinish ){
					// No request is made once every page is loaded, so the refresh indicator is
					// closed here, 1000 ms later.
					mPullRefreshGridView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshGridView.onRefreshComplete();
							mAdapter.notifyDataSetChanged();
						}
					}, 1000);
					DlgUtil.showStringToast(getActivity(), "作品已全部加载");
				}else{
					// The page number is advanced before the request is sent.
					pageNumber += 1;
					getServerData(pageSize, pageNumber);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position <= mAdapter.mNewArrivalList.size()){
			WorksInfo newArrival = mAdapter.getItem(position);
			int works_id = newArrival.id;
			// Implicit intent: the target activity must declare this action, or startActivity
			// throws ActivityNotFoundException.
			Intent intent = new Intent("com.velderel.jewelry.activity.WorksDetailActivity");
			intent.putExtra(WORKS_INFO_ID, works_id);
			startActivity(intent);
		}
	}

	/**
	 * 查询最新作品的数据
	 * 
	 * @param pageSize
	 *            每页显示数量
	 * @param pageNumber
	 *            第几页
	 */
	private void getServerData(final int pageSize, final int pageNumber) {
		// pageSize and pageNumber shadow the fields. The callback below sees the values captured
		// for this request, not later changes to the fields.
		final RequestParams params = new RequestParams();
		final String token = PreferenceUtil.getString("www.weiwei.USER_TOKEN", null);
		params.addQueryStringParameter(TradeServerConfig.TOKEN , token);
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		params.addQueryStringParameter("pageNumber", String.valueOf(pageNumber));
		params.addQueryStringParameter("orderby",  String.valueOf(mCurrentIndex));
		new HttpGet<GsonObjModel<List<WorksInfo>>>("product/index", params, getActivity()) {
			@Override
			public void onParseSuccess(GsonObjModel<List<WorksInfo>> response, String result) {
				// The refresh ends on any reply. Only a response code of "10000" is handled.
				mPullRefreshGridView.onRefreshComplete();
				if ("10000".equals(response.code)) {
					newArrivalList = response.resultCode;
					if( newArrivalList!= null && !newArrivalList.isEmpty()){
						// Page 1 replaces what is shown, and later pages are appended.
						if( 1 == pageNumber){
							mAdapter.mNewArrivalList.clear();
						}
						mAdapter.mNewArrivalList.addAll(newArrivalList);
						// A short page marks the end. With pageSize 8, a page of 5 items stops
						// further loads. A full last page needs one more empty response before the
						// end toast appears.
						if( newArrivalList.size() < pageSize){
							mPageFinish = true;
						}
						mAdapter.notifyDataSetChanged();
					}else{
						if(pageNumber != 1){
							DlgUtil.showStringToast(getActivity(), "作品已全部加载");
						}else{
							DlgUtil.showStringToast(getActivity(), "亲,暂时没有作品");
						}
					}
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				mPullRefreshGridView.onRefreshComplete();
				super.onParseError(response, result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mPullRefreshGridView.onRefreshComplete();
				super.onFailure(error, msg);
			}
		};
	}
	private BroadcastReceiver receiver;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when the view was never created.
		if( null != receiver){
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.i(TAG, ex.toString());
		if (null != mDefaultHandler) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
