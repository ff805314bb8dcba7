/*
 * Shows a paged news list in which pull-down reloads page 1 and pull-up loads the next page of 8
 * from "article/index". The adapter's own list holds everything shown. Each successful reply
 * either replaces it (page 1) or is appended to it, and only then is pageNumber advanced.
 * mPageFinish is set when a page comes back short or empty, and after that pull-up only shows a
 * toast. Tapping an item opens the article screen with the item passed as a Serializable extra.
 */
package com.velderel.jewelry.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.zixun.ZiXun;
import com.velderel.jewelry.model.ZiXunBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentInformation extends Fragment implements AdapterView.OnItemClickListener {

	private PullToRefreshListView mListView;
	private View mRootView;
	private List<ZiXunBean> infomationList; // 接收服务器端传来的infomationList集合
	MyAdapterOfZixun mAdapter;
	private int pageSize = 8;
	/**
	 * Last page that arrived successfully; a pull-up asks for this number plus one.
	 */
	private int pageNumber = 1;
	/**
	 * Set once a short or empty page arrives, and reset whenever page 1 is requested again.
	 */
	private boolean mPageFinish = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is inflated once and detached from its previous parent when it is reused.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_information, null);
		} else {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}
		// Unlike the home page, these steps run on every view creation. A new adapter is set and
		// page 1 is requested again.
		setupView();
		addListener();
		pageNumber = 1;
		mPageFinish = false;
		getServerData(pageSize, pageNumber);
		return mRootView;
	}

	private void setupView() {
		mListView = (PullToRefreshListView) mRootView.findViewById(R.id.lv_zixun);
		// BOTH enables pulling from the top and from the bottom.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter starts from the last page list received, or from an empty list on first
		// creation.
		mAdapter = new MyAdapterOfZixun(getActivity(), infomationList);
		mListView.setAdapter(mAdapter);
	}

	private void addListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNumber = 1;
				mPageFinish = false;
				getServerData(pageSize, pageNumber);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mPageFinish) {
					// With nothing more to load, the indicator is ended one second later instead
					// of at once.
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
							mAdapter.notifyDataSetChanged();
						}
					}, 1000);
					DlgUtil.showStringToast(getActivity(), "资讯信息已加载全部");
				} else {
					// The page number advances when the next page arrives, so a failed pull asks
					// for the same page again.
					getServerData(pageSize, pageNumber + 1);
				}
			}
		});
	}

	/***
	 * 从服务端获取数据
	 * 
	 * @param pageSize
	 *            一页几条
	 * @param pageNumber
	 *            加载的是第几页
	 */
	private void getServerData(final int pageSize, final int pageNumber) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		params.addQueryStringParameter("pageNumber", String.valueOf(pageNumber));

		new HttpGet<GsonObjModel<List<ZiXunBean>>>("article/index", params, getActivity()) {

			@Override
			public void onParseSuccess(GsonObjModel<List<ZiXunBean>> result, String orignal) {
				super.onParseSuccess(result, orignal);
				// The refresh indicator ends on any parsed response, even when the code is not
				// "10000", and on a failure or an unreadable reply.
				mListView.onRefreshComplete();
				if ("10000".equals(result.code)) {
					// The page is recorded only on code "10000", so a failed or rejected request
					// leaves it unchanged.
					FragmentInformation.this.pageNumber = pageNumber;
					infomationList = result.resultCode;
					if (infomationList != null && !infomationList.isEmpty()) {
						if (pageNumber == 1) {
							// Page 1 replaces the shown items, so a pull-down reload does not
							// duplicate them.
							mAdapter.mlist.clear();
						}
						mAdapter.mlist.addAll(infomationList);
						// A short page marks the end: with pageSize 8, a page of 5 stops further
						// pull-up loads. A last page of exactly 8 does not, so the next pull-up
						// returns empty, shows the toast and ends the paging.
						if (infomationList.size() < pageSize) {
							mPageFinish = true;
						}
						mAdapter.notifyDataSetChanged();
					} else {
						// An empty page also ends paging; on page 1 the old items stay shown
						// because clearing happens only for a non-empty page.
						mPageFinish = true;
						DlgUtil.showStringToast(getActivity(), "亲,暂时没有资讯信息");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mListView.onRefreshComplete();
				super.onFailure(error, msg);
			}

			@Override
			public void onParseError(GsonObjModel<String> result, String orignal) {
				mListView.onRefreshComplete();
				super.onParseError(result, orignal);
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item at position - 1; for example, position 3 opens the item at index 2.
		if(position <= mAdapter.mlist.size()){
			Intent intent = new Intent();
			intent.setClass(getActivity(), ZiXun.class);
			Bundle bdl = new Bundle();
			bdl.putSerializable("obj_zx", mAdapter.mlist.get(position - 1));
			intent.putExtras(bdl); // 直接装入bdl
			startActivity(intent);
		}
	}

	/**
	 * 资讯类适配器
	 * 
	 */
	public class MyAdapterOfZixun extends BaseAdapter {
		List<ZiXunBean> mlist;
		Context mcontext;

		public MyAdapterOfZixun(Context pcontext, List<ZiXunBean> pmlist) {
			// A null list is replaced by a new empty one. Otherwise the given list is used
			// directly, so the fragment's clear and addAll act on it.
			if (pmlist == null) {
				mlist = new ArrayList<ZiXunBean>();
			} else
				mlist = pmlist;
			mcontext = pcontext;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZiXunBean zixunobj = mlist.get(position);
			ViewHolder viewholder;
			// Views are inflated once per row, and their children are kept in a ViewHolder tag so
			// recycled rows skip the lookups.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_zixun, null);
				viewholder.tv_zixun_tite = (TextView) convertView.findViewById(R.id.tv_zixun_title);
				viewholder.tv_zixun_content = (TextView) convertView.findViewById(R.id.tv_zixun_content);
				viewholder.tv_zixun_time = (TextView) convertView.findViewById(R.id.tv_zixun_time);
				viewholder.ivZiXunPic = (ImageView) convertView.findViewById(R.id.iv_item_zixun_pic);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.tv_zixun_tite.setText(zixunobj.title);
			viewholder.tv_zixun_content.setText(zixunobj.content);
			viewholder.tv_zixun_time.setText(zixunobj.add_time);
			// articlePic may hold several URLs separated by commas, and only the first is shown:
			// "a.jpg,b.jpg" shows a.jpg.
			BitmapHelp.displayOnImageView(mcontext, viewholder.ivZiXunPic, zixunobj.articlePic.split(",")[0], R.drawable.common_default_pic, R.drawable.common_default_pic);
			return convertView;
		}

		class ViewHolder {
			public TextView tv_zixun_tite;
			public TextView tv_zixun_content;
			public TextView tv_zixun_time;
			public ImageView ivZiXunPic;
		}
	}

}
