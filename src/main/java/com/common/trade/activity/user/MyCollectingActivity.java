/*
 * Lists the user's collected works, fetched page by page from "collection/index" with the stored
 * user token. Pulling down resets to page 1 and replaces the rows. Pulling up requests the next
 * page until mPageFinish is set. Responses are written into the adapter's own mWorksInfoList,
 * which is what the list shows, while the field mWorksInfoList holds only the latest page. The
 * title bar edit button flips its label and rebuilds the adapter over the rows already loaded.
 */
package com.common.trade.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.R;
import com.common.trade.adapter.MyCollectingAdapter;
import com.common.trade.model.WorksInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 我的收藏
 * 
 *
 */
public class MyCollectingActivity extends BaseActivity {

	public static final String TAG = "MyCollectingActivity";

	/**
	 * Extra key under which the tapped work's productId goes to the detail screen.
	 */
	public static final String WORKS_INFO_ID = "www.weiwei.WORKS_INFO_ID";

	private PullToRefreshListView mListView;// listView
	private List<WorksInfo> mWorksInfoList;
	private MyCollectingAdapter mAdapter;
	/**
	 * A page shorter than this size marks the end of the collection.
	 */
	private int pageSize = 8;
	/**
	 * Page numbers start at 1. Pull-up increments this before the request, and the failure
	 * handlers roll it back.
	 */
	private int pageNumber = 1;
	private boolean mPageFinish = false;// 是否翻页结束的标志位，默认为假

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collecting);
		setupView();
		addListener();

		getServerData(pageSize, pageNumber);
	}

	private void setupView() {
		setTitle("我的收藏");
		mListView = (PullToRefreshListView) findViewById(R.id.listView_my_collecting);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// mWorksInfoList is still unassigned at this point; later code works only on the adapter's
		// own mWorksInfoList.
		mAdapter = new MyCollectingAdapter(this, mWorksInfoList);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// PullToRefreshListView counts its header row in position, so the data index is
				// one less.
				WorksInfo worksInfo = mAdapter.mWorksInfoList.get(position - 1);
				// Opens the detail screen by action string rather than by class.
				Intent intent = new Intent("com.velderel.jewelry.activity.WorksDetailActivity");
				intent.putExtra(WORKS_INFO_ID, worksInfo.productId);
				startActivity(intent);
			}
		});

	}

	private void addListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing mPageFinish lets pull-up fetch again after a fresh reload.
				pageNumber = 1;
				mPageFinish = false;
				getServerData(pageSize, pageNumber);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// When paging has ended, no request is made; the refresh indicator is closed after
				// 1000 ms and a toast is shown.
				if (mPageFinish) {
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
							mAdapter.notifyDataSetChanged();
						}
					}, 1000);
					DlgUtil.showStringToast(MyCollectingActivity.this, "您收藏的作品已全部显示");
				} else {
					pageNumber++;
					getServerData(pageSize, pageNumber);
				}
			}
		});
	}

	/**
	 * 网络请求
	 */
	private void getServerData(final int pageSize, final int pageNumber) {

		RequestParams params = new RequestParams();
		// Reads the token from preferences with a null default when none is stored.
		params.addQueryStringParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		params.addQueryStringParameter("pageNumber", String.valueOf(pageNumber));

		// The method parameters shadow the fields, so pageNumber in these callbacks is the
		// requested page, while MyCollectingActivity.this.pageNumber is the current field.
		new HttpGet<GsonObjModel<List<WorksInfo>>>("collection/index", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<WorksInfo>> response, String result) {
				super.onParseSuccess(response, result);
				mListView.onRefreshComplete();
				// Only code "10000" updates the list; any other code just stops the refresh
				// indicator.
				if ("10000".equals(response.code)) {
					mWorksInfoList = response.resultCode;
					if (mWorksInfoList == null || mWorksInfoList.isEmpty()) {
						// An empty later page ends paging; an empty first page empties the list.
						if (pageNumber > 1) {
							mPageFinish = true;
							DlgUtil.showStringToast(MyCollectingActivity.this, "您收藏的作品已全部显示");
							return;
						}
						DlgUtil.showStringToast(MyCollectingActivity.this, "亲,您还没有收藏作品");
						mAdapter.mWorksInfoList.clear();
						mAdapter.notifyDataSetChanged();
						return;
					}
					// Page 1 replaces the rows and later pages append to them.
					if (pageNumber == 1) {
						mAdapter.mWorksInfoList.clear();
					}
					mAdapter.mWorksInfoList.addAll(mWorksInfoList);
					// Example: with pageSize 8, a 5-item page ends paging. An 8-item page does
					// not, and if the next page comes back empty, the branch above sets the flag.
					if (mWorksInfoList.size() < pageSize) {
						mPageFinish = true;
					}
					mAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mListView.onRefreshComplete();
				// A later page that did not arrive is asked for again by the next pull-up.
				if (pageNumber > 1 && MyCollectingActivity.this.pageNumber == pageNumber) {
					// The field is compared with the request's page so that a pull-down that reset
					// it to 1 in the meantime is not undone. Example: page 3 fails while the field
					// is still 3, so the field drops to 2 and the next pull-up asks for page 3
					// again.
					MyCollectingActivity.this.pageNumber--;
				}
				super.onFailure(error, msg);
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				mListView.onRefreshComplete();
				// Same rollback rule as in onFailure.
				if (pageNumber > 1 && MyCollectingActivity.this.pageNumber == pageNumber) {
					MyCollectingActivity.this.pageNumber--;
				}
				super.onParseError(response, result);
			}
		};
	}

	/**
	 * 按钮的监听事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// mRightEditText is the title bar button; its current text decides which mode to switch
		// to.
		if (R.id.tv_widget_title_bar_edit == v.getId()) {
			String titleRight = ((TextView) mRightEditText).getText().toString().trim();
			if ("编辑".equals(titleRight)) {
				setUiShow(true);
			} else {
				setUiShow(false);
			}
		}
	}

	private void setUiShow(boolean isShow) {
		if (isShow) {
			((TextView) mRightEditText).setText("完成");
		} else {
			((TextView) mRightEditText).setText("编辑");
		}
		// A new adapter built over the same loaded list is attached so every row is rebuilt; the
		// loaded rows and the paging state stay as they were.
		mAdapter = new MyCollectingAdapter(this, mAdapter.mWorksInfoList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

}
