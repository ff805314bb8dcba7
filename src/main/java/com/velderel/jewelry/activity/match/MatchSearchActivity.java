/*
 * Searches either works or contests, chosen once by the boolean FRAGMENT_HOMEPAGE extra: true
 * wires the list to MyAdapter and product/index, false to MyAdapterTwo and contest/index. The
 * search button and the pull gestures page through results with the shared pageNumber and
 * mPageFinish fields, page 1 replacing the list and later pages appending to it. A reply shorter
 * than pageSize marks the last page, after which pull-up only shows a toast. Tapping a row opens
 * the works detail or the contest detail screen with that row's id.
 */
package com.velderel.jewelry.activity.match;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.base.util.KeyboardUtil;
import com.common.trade.model.WorksInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.WorksDetailActivity;
import com.velderel.jewelry.model.MatchEntity;
import com.velderel.jewelry.model.MatchInfo;

import java.util.List;

/**
 * 首页搜索界面，输入关键字，获得搜索结果
 */
public class MatchSearchActivity extends BaseActivity {

	/**
	 * Set from the intent in getData and fixed for the activity's life; it decides the hint, the
	 * adapter and the endpoint.
	 */
	private boolean isHomePage;
	private MyAdapter mAdapter; // 数据适配器
	private MyAdapterTwo mAdapterTwo; // 数据适配器

	public static final String FRAGMENT_HOMEPAGE = "www.weiwei.FRAGMENT_HOMEPAGE"; // fragment传过来的值

	private PullToRefreshListView mListView; 
	/**
	 * Also the last-page threshold: a page with fewer than 8 items sets mPageFinish.
	 */
	private final int pageSize = 8; // 每次请求的页码大小是8个单位
	private int pageNumber = 1; // 当前页码
	/**
	 * Becomes true once a short page arrives; pull-down and the search button reset it along with
	 * pageNumber = 1.
	 */
	private boolean mPageFinish = false;
	/**
	 * Written only by the search button and read by the contest pull handlers; the works pull
	 * handlers reread the EditText instead.
	 */
	private String keyWords; // 搜索关键字
	private EditText mEtSearchContent;
	private ImageView mIvSearch;
	private ImageView mIvBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_search);

		// getData must come before setupView, which reads isHomePage to choose the hint.
		getData();
		setupView();
		addListener();
		if (isHomePage == true) {
			//首页搜索作品
			productsIdOrProductsNameSearch();
		} else {
			//赛事搜索
			matchThemeSearch();
		}
	}

	private void getData() {
		isHomePage = getIntent().getBooleanExtra(FRAGMENT_HOMEPAGE, false);
	}

	private void setupView() {
		mEtSearchContent = (EditText) findViewById(R.id.et_match_search_et);
		mIvSearch = (ImageView) findViewById(R.id.iv_match_search_search);
		mIvBack = (ImageView) findViewById(R.id.iv_match_search_left_back);

		mListView = (PullToRefreshListView) findViewById(R.id.listView_match_search);

		if (isHomePage == true) {
			mEtSearchContent.setHint(getResources().getString(
					R.string.match_search_hint));
		}

	}

	private void addListener() {
		mIvBack.setOnClickListener(this);
		mIvSearch.setOnClickListener(this);
	}

	private void matchThemeSearch() {
		mAdapterTwo = new MyAdapterTwo(this);
		mListView.setAdapter(mAdapterTwo);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MatchSearchActivity.this,MatchOngoingDetailsActivity.class);
				// position - 1 maps the row to an adapter index, as the refreshable list counts
				// one header row before the data.
				intent.putExtra(MatchOngoingDetailsActivity.MATCH_ID, mAdapterTwo.getItem(position-1).id);
				startActivity(intent);
			}
		});
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				pageNumber = 1;
				mPageFinish = false;
				// Uses the keyWords last stored by the search button, not the current EditText
				// text.
				SearchSaishi(pageSize, pageNumber,keyWords);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉更多
				// 若没有可以加载的更多数据，就直接显示Toast提示
				if (!mPageFinish) {
					// Incremented before the request; for example after pages 1 and 2 the next
					// pull asks for page 3.
					++pageNumber;
					SearchSaishi(pageSize, pageNumber,keyWords);
				} else {
					// With no more pages, the pull indicator is ended after a one-second delay
					// while the toast shows at once.
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
							mAdapterTwo.notifyDataSetChanged();
						}
					}, 1000);
					// Toast形式显示没有更多数据
					DlgUtil.showStringToast(MatchSearchActivity.this,
							"已经没有可以加载的更多数据了！");
				}
			}
		});
	}

	/**
	 * 作品：搜索列表的刷新与点击处理
	 */
	private void productsIdOrProductsNameSearch() {
		mAdapter = new MyAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				pageNumber = 1;
				mPageFinish = false;
				// This local shadows the keyWords field, so a pull in works mode neither reads nor
				// updates it.
				String keyWords = mEtSearchContent.getText().toString().trim();
				if (TextUtils.isEmpty(keyWords)) {
					DlgUtil.showStringToast(MatchSearchActivity.this,
							"请您输入搜索关键字");
					// With no keyword no request is sent, so the pull has to be ended here.
					mListView.onRefreshComplete();
				} else {
					SearchHomePageWork(pageSize, pageNumber, keyWords);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉更多
				// 若没有可以加载的更多数据，就直接显示Toast提示
				String keyWords = mEtSearchContent.getText().toString().trim();
				if (TextUtils.isEmpty(keyWords)) {
					DlgUtil.showStringToast(MatchSearchActivity.this,
							"请您输入搜索关键字");
					mListView.onRefreshComplete();
				} else {
					if (!mPageFinish) {
						// Incremented only when a request is actually sent, so an empty keyword
						// does not skip a page.
						++pageNumber;
						SearchHomePageWork(pageSize, pageNumber, keyWords);
					} else {
						mListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mListView.onRefreshComplete();
								mAdapter.notifyDataSetChanged();
							}
						}, 1000);
						// Toast形式显示没有更多数据
						DlgUtil.showStringToast(MatchSearchActivity.this,
								"已加载全部作品");
					}
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MatchSearchActivity.this,
						WorksDetailActivity.class);
				// Same position - 1 offset as the contest list.
				intent.putExtra("www.weiwei.WORKS_INFO_ID", mAdapter
						.getItem(position - 1).id);
				startActivity(intent);
			}
		});

	}

	/**
	 * 作品：按关键字分页搜索
	 */
	private void SearchHomePageWork(int pageSize, final int pageNumber,
			String keyWord) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("keywords", keyWord);
		params.addQueryStringParameter("pageSize", Integer.toString(pageSize));
		params.addQueryStringParameter("pageNumber",
				Integer.toString(pageNumber));
		new HttpGet<GsonObjModel<List<WorksInfo>>>("product/index",
				params, MatchSearchActivity.this) {
			@Override
			public void onParseSuccess(
					GsonObjModel<List<WorksInfo>> response,
					String result) {
				// The pull indicator is ended for every parsed reply, before the code is checked.
				mListView.onRefreshComplete();
				mListView.requestLayout();

				if (response.code.equals("10000")) {

					// Page 1 replaces the list, so a new search or pull-down drops old results;
					// any other page appends.
					if (pageNumber == 1) {
						mAdapter.mListData.clear();
					} 

					mAdapter.mListData.addAll(response.resultCode);

					// Example: with pageSize 8, replies of 8 then 3 items stop paging after page
					// 2; if the total is exactly 16, page 3 returns 0 items and stops it there.
					if (response.resultCode.size() < pageSize) {
						// 则说明已经加载完了
						mPageFinish = true;
					}

					// 重新加载填充适配器
					mAdapter.notifyDataSetChanged();
				}
			}

			// Failure and parse-error paths only end the pull indicator and then defer to the base
			// handling; the list and paging state stay as they were.
			@Override
			public void onFailure(HttpException error, String msg) {
				mListView.onRefreshComplete();
				super.onFailure(error, msg);
			}

			@Override
			public void onParseError(
					GsonObjModel<String> response,
					String result) {
				mListView.onRefreshComplete();
				super.onParseError(response, result);
			}
		};
		// The keyboard is hidden after the request object has been created, for the search button
		// and pulls alike.
		KeyboardUtil.hideSystemKeyBoard(this, mEtSearchContent);

	}

	/**
	 * Contest counterpart of SearchHomePageWork against contest/index; the reply wraps the page in
	 * resultCode.contests rather than a bare list, and the same page-1 reset and short-page rule
	 * apply.
	 */
	private void SearchSaishi(int pageSize, final int pageNum,
			String keyWords) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("keywords", keyWords);
		params.addQueryStringParameter("pageNumber", Integer.toString(pageNum));
		params.addQueryStringParameter("pageSize", Integer.toString(pageSize));

		new HttpGet<GsonObjModel<MatchInfo>>("contest/index", params,
				MatchSearchActivity.this) {

			@Override
			public void onParseSuccess(
					GsonObjModel<MatchInfo> response,
					String result) {
				mListView.onRefreshComplete();

				if (response.code.equals("10000")) {

					if (pageNum == 1) {
						mAdapterTwo.mListData.clear();
					} 

					mAdapterTwo.mListData
							.addAll(response.resultCode.contests);

					if (response.resultCode.contests.size() < pageSize) {
						// 则说明已经加载完了
						mPageFinish = true;
					}

					mAdapterTwo.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mListView.onRefreshComplete();
				super.onFailure(error, msg);
			}

			@Override
			public void onParseError(
					GsonObjModel<String> response,
					String result) {
				mListView.onRefreshComplete();
				super.onParseError(response, result);
			}
		};
		KeyboardUtil.hideSystemKeyBoard(this, mEtSearchContent);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_match_search_left_back:
			finish();
			break;

		case R.id.iv_match_search_search:
			// 确保搜索前，都要将页数置成1
			pageNumber = 1;
			// Resetting mPageFinish too lets pull-up load further pages for the new keyword.
			mPageFinish = false;
			// Stored in the field so later contest pulls reuse this keyword.
			keyWords = mEtSearchContent.getText().toString().trim();
			if (TextUtils.isEmpty(keyWords)) {
				// An empty keyword sends nothing, but pageNumber and mPageFinish have already been
				// reset.
				DlgUtil.showStringToast(this, "请您输入搜索关键字");
			} else {
				if (isHomePage == true) {
					SearchHomePageWork(pageSize, pageNumber, keyWords);
				} else {
					SearchSaishi(pageSize, pageNumber,keyWords);
				}
			}
			break;
		}
	}

	/**
	 * 作品：搜索适配器
	 */
	class MyAdapter extends MySimpleAdaper<WorksInfo> {

		public MyAdapter(Context context) {
			super(context, R.layout.item_fragment_match_ongoing);
		}

		@Override
		public boolean setViewValue(View view, WorksInfo data,
				int position) {
			// Fills one child view at a time, chosen by its id; ids with no case are left
			// unchanged. The picture uses the first comma-separated entry of pic, e.g.
			// "a.jpg,b.jpg" shows "a.jpg", and a value without commas is used whole. Concatenating
			// with "" hands setText a String whatever the field's type.
			switch (view.getId()) {
			// 作品图
			case R.id.iv_item_fragment_match_ongoing_pic:
				//得到多图的第一张的名字
				BitmapHelp.displayOnImageView(MatchSearchActivity.this, (ImageView) view,
						data.pic.split(",")[0], R.drawable.abc_ab_share_pack_mtrl_alpha,
						R.drawable.abc_ab_share_pack_mtrl_alpha);
				break;
			// 设计师
			case R.id.tv_item_fragment_march_ongoing_designer:
				((TextView) view).setText("" + data.designer);
				break;

			// 作品name
			case R.id.tv_item_fragment_march_ongoing_title:
				((TextView) view).setText(data.title);
				break;

			// 销量
			case R.id.tv_item_fragment_match_ongoing_saleNum:
				((TextView) view).setText("" + data.saleNum);
				break;

			// 评分
			case R.id.tv_item_fragment_match_ongoing_score:
				((TextView) view).setText("" + data.score);
				break;

			// 点赞
			case R.id.tv_item_fragment_match_ongoing_praise:
				((TextView) view).setText("" + data.praise);
				break;

			// 鲜花数量
			case R.id.tv_item_fragment_match_ongoing_flowerNum:
				((TextView) view).setText("" + data.flower);
				break;

			// 皇冠作品
			case R.id.tv_item_fragmetn_match_ongoing_huangguan:
				((TextView) view).setText(""+data.crown);
				break;
		
		  default:
			break;
		  }
			// Returns true for every view, including ids with no case.
			return true;
		}
			          

	            }

	/**
	 * 赛事：搜索适配器
	 */
	class MyAdapterTwo extends MySimpleAdaper<MatchEntity>{

		public MyAdapterTwo(Context context) {
			// Contest rows use item_saishi_search and fill only title, contest time and sponsor.
			super(context, R.layout.item_saishi_search);
		}

		@Override
		public boolean setViewValue(View view, MatchEntity data,
				int position) {
			switch (view.getId()) {
			//主题
			case R.id.tv_title:
				((TextView)view).setText(data.title);
				break;
				
			//时间
			case R.id.tv_time:
				((TextView)view).setText(data.contest_time);
				break;
				
			//主办单位
			case R.id.tv_zhuban_unit:
				((TextView)view).setText(data.sponsor);
				break;
				
			default:
				break;
			}
			return true;
		}
		
	}
	



}
