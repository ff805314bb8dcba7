/*
 * Lists the designer's own works in a pull-to-refresh list, loaded page by page from the
 * "product/designer" endpoint, and lets the user publish a new work or pick an existing one.
 * getData reads whether the screen was opened to choose a work for an auction, and setupView
 * builds the adapter from that flag, so getData must run first. getServerData fetches one page;
 * its callbacks replace the adapter's list on page 1, append on later pages, and set mPageFinish
 * when a page is short or empty. Publishing or editing comes back through onActivityResult, which
 * reloads from page 1.
 */
package com.common.trade.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.R;
import com.common.trade.activity.works.PublishWorksActivity;
import com.common.trade.adapter.MyWorksAdapter;
import com.common.trade.model.WorksInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * @see [我的作品]
 */
public class MyWorksActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String TAG = "MyWorksActivity";
	// 提交竞拍作品传过来的键
	public static final String COMMIT_AUCTION_WORK = "www.weiwei.COMMIT_AUCTION_WORK";
	// 修改我的作品传过来的键
	public static final String EDIT_WORK = "www.weiwei.EDIT_WORK";
	// 要修改的作品id的键
	public static final String EDIT_WORK_ID = "www.weiwei.EDIT_WORK_ID";

	// 是否为提交竞拍作品选择
	private boolean isCommitAuction = false;
	private Button btnPublishWorks;
	/** mListView */
	private PullToRefreshListView mListView;
	/** adapter */
	private MyWorksAdapter mAdapter;
	/** worksInfoList */
	private List<WorksInfo> mWorksInfoList;

	// 默认每页显示几条
	private int pageSize = 8;
	// 要显示第几页
	private int pageNumber = 1;
	// 表示分页是否完成
	private boolean mPageFinish = false;
	// publishWorksActivity 请求的code
	public static final int REQUEST_CODE = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_works);
		getData();
		setupView();
		addListener();
		// Starts with page 1 and 8 items per page.
		getServerData(pageSize, pageNumber);
	}

	private void getData() {
		isCommitAuction = getIntent().getBooleanExtra(COMMIT_AUCTION_WORK,
				false);
	}

	private void setupView() {
		setTitle("我的作品");
		btnPublishWorks = (Button) findViewById(R.id.btn_my_works_works);
		mListView = (PullToRefreshListView) findViewById(R.id.listView_my_works_list);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Only the last adapter argument differs between auction-choice mode and normal mode.
		if (isCommitAuction) {
			mAdapter = new MyWorksAdapter(this, mWorksInfoList, false, false);
		} else {
			mAdapter = new MyWorksAdapter(this, mWorksInfoList, false, true);
		}
		mListView.setAdapter(mAdapter);
	}

	private void addListener() {
		btnPublishWorks.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNumber = 1;
						mPageFinish = false;
						getServerData(pageSize, pageNumber);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// No request is sent in this case, so the refresh indicator is ended here
						// after one second instead of by a response callback.
						if (mPageFinish) {
							mListView.postDelayed(new Runnable() {

								@Override
								public void run() {
									mListView.onRefreshComplete();
									mAdapter.notifyDataSetChanged();
								}
							}, 1 * 1000);
							DlgUtil.showStringToast(MyWorksActivity.this,
									"您的作品已全部加载");// 已全部显示
						} else {
							// Raised before the request is made; the failure callbacks lower it
							// again so a later pull-up asks for this page again.
							pageNumber++;
							getServerData(pageSize, pageNumber);
						}
					}

				});
	}

	/**
	 * The parameters shadow the fields; the callbacks compare the requested pageNumber with the
	 * field to see whether a newer load has changed it.
	 */
	private void getServerData(final int pageSize, final int pageNumber) {

		RequestParams params = new RequestParams();
		// 用户令牌
		params.addQueryStringParameter("token",
				PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		// 分页搜索
		// 默认每页显示几条
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		// 要显示第几页
		params.addQueryStringParameter("pageNumber", String.valueOf(pageNumber));

		new HttpGet<GsonObjModel<List<WorksInfo>>>("product/designer", params,
				this) {

			@Override
			public void onParseSuccess(
					GsonObjModel<List<WorksInfo>> response,
					String result) {
				super.onParseSuccess(response, result);
				// Called before the code check, so the pull animation stops for any parsed
				// response.
				mListView.onRefreshComplete();
				if ("10000".equals(response.code)) {// 正常返回
					// Holds just this page; the adapter's worksInfoList keeps the items built up
					// across pages.
					mWorksInfoList = response.resultCode;
					// An empty later page ends paging; an empty first page empties the list.
					if (mWorksInfoList == null || mWorksInfoList.isEmpty()) {
						if (pageNumber > 1) {
							mPageFinish = true;
						} else {
							mAdapter.worksInfoList.clear();
							mAdapter.notifyDataSetChanged();
						}
						return;
					}
					if (pageNumber == 1) {// 刷新
						mAdapter.worksInfoList.clear();
					}
					mAdapter.worksInfoList.addAll(mWorksInfoList);
					// 判断分页是否到最后一行
					if (mWorksInfoList.size() < pageSize) {
						// Example: with pageSize 8, a page of 3 ends paging now. A full page of 8
						// leaves paging open, so the next pull-up asks for the following page, and
						// an empty result there ends it.
						mPageFinish = true;
					}
					mAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(HttpException exception, String message) {
				mListView.onRefreshComplete();
				// A later page that did not arrive is asked for again by the next pull-up.
				if (pageNumber > 1 && MyWorksActivity.this.pageNumber == pageNumber) {
					// Example: a pull-up raised the field to 4 and that request failed, so the
					// field drops back to 3. If a pull-down had reset it to 1 in the meantime, the
					// comparison fails and 1 is kept.
					MyWorksActivity.this.pageNumber--;
				}
				super.onFailure(exception, message);
			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {// 数据解析错误
				mListView.onRefreshComplete();
				if (pageNumber > 1 && MyWorksActivity.this.pageNumber == pageNumber) {
					MyWorksActivity.this.pageNumber--;
				}
				super.onParseError(response, result);
			}
		};

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.btn_my_works_works == v.getId()) {// 发布作品
			Intent intent = new Intent(this, PublishWorksActivity.class);
			// Publishing and editing share REQUEST_CODE, so a matching result from either one
			// reloads the list.
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2000 reloads; the list is emptied first and reloaded from the first page.
		if (REQUEST_CODE == requestCode && resultCode == PublishWorksActivity.RESULT_CODE) {
			// 刷新数据
			mAdapter.worksInfoList.clear();
			// Emptying and invalidating the list first shows a blank list while page 1 loads.
			mAdapter.notifyDataSetInvalidated();
			mListView.requestLayout();
			pageNumber = 1;
			mPageFinish = false;
			getServerData(pageSize, pageNumber);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is one greater than the adapter index, because the pull-to-refresh
		// list adds a header row.
		WorksInfo worksInfo = mAdapter.worksInfoList.get(position - 1);
		if (isCommitAuction) {
			// 如果是提交竞拍作品
			Intent intent = new Intent(
					"com.velderel.jewelry.activity.auction.CommitAuctionWorkActivity");
			// The auction screen is opened by an action string rather than a class, and this
			// screen then finishes.
			intent.putExtra(MyWorksActivity.EDIT_WORK_ID, worksInfo.id);
			startActivity(intent);
			finish();
		} else {// 修改作品
			Intent intent = new Intent(this, PublishWorksActivity.class);
			intent.putExtra(MyWorksActivity.EDIT_WORK_ID, worksInfo.id);
			intent.putExtra(MyWorksActivity.EDIT_WORK, true);
			// Opens the publish screen in edit mode for the selected work's id.
			startActivityForResult(intent, REQUEST_CODE);
		}

	}
}
