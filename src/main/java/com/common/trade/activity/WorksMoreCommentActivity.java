/*
 * Shows a product's comments in a pull-to-refresh list, loaded eight at a time from the server.
 * The product id comes from the intent's "pid" extra. Pull-down reloads page 1, and pull-up asks
 * for the next page unless mPageFinish marks the last page as received. Each response is added to
 * the adapter's own list, which is cleared first for page 1. A later page that fails or returns
 * another code steps pageNumber back so the same page is asked for again.
 */
package com.common.trade.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.trade.R;
import com.common.trade.adapter.WorksMoreAdapter;
import com.common.trade.model.Comment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 功能：评论列表界面
 */
public class WorksMoreCommentActivity extends BaseActivity {

    private PullToRefreshListView mListView;
    private WorksMoreAdapter mAdapter;
    /**
     * pageNumber is 1-based and counts the last page requested, including one still in flight.
     */
    private int mWorkId, pageSize = 8, pageNumber = 1;
    private boolean mPageFinish = false;// 是否分页结束
    /**
     * Still null when handed to the adapter in setupView; pages are added to
     * mAdapter.mcomment_list instead.
     */
    private List<Comment> commeng_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTilteBar(false, true, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_more_comment);
        // Runs before the first request so mWorkId is set; a missing extra gives 0.
        getData();
        setupView();
        addListener();
        getServerData(pageSize, pageNumber);
    }

    /**
     * 获取数据
     */
    private void getData() {
        mWorkId = getIntent().getIntExtra("pid", 0);
    }

    /**
     * 初始化视图控件
     */
    private void setupView() {
        setTitle("作品评论");
        mListView = (PullToRefreshListView) findViewById(R.id.listView_works_more_comment);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new WorksMoreAdapter(this, commeng_list);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 添加监听
     */
    private void addListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the end flag lets a list that was fully loaded be paged again after a
                // refresh.
                pageNumber = 1;
                mPageFinish = false;
                getServerData(pageSize, pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mPageFinish) {
                    // No request is sent here, so the pull-up indicator is closed after one second
                    // by this task rather than by a response.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                    DlgUtil.showStringToast(WorksMoreCommentActivity.this, "评论已全部加载");
                } else {
                    pageNumber++;
                    getServerData(pageSize, pageNumber);
                }
            }
        });
    }


    /**
     * The parameters shadow the fields. The callbacks compare their captured pageNumber with the
     * field so that only the latest pull-up is undone.
     */
    private void getServerData(final int pageSize, final int pageNumber) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("productId", String.valueOf(mWorkId));
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        params.addQueryStringParameter("pageNumber", String.valueOf(pageNumber));
        new HttpGet<GsonObjModel<List<Comment>>>("comment/index", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<List<Comment>> response, String result) {
                // Called first so the indicator closes whatever the response holds.
                mListView.onRefreshComplete();
                if ("10000".equals(response.code)) {
                    commeng_list = response.resultCode;
                    // An empty later page ends paging.
                    if ((commeng_list == null || commeng_list.isEmpty()) && pageNumber > 1) {
                        mPageFinish = true;
                        DlgUtil.showStringToast(WorksMoreCommentActivity.this, "评论已全部加载");
                    } else if (commeng_list == null || commeng_list.isEmpty()) {
                        DlgUtil.showStringToast(WorksMoreCommentActivity.this, "暂无相关评论");
                    } else {
                        if (pageNumber == 1) {
                            mAdapter.mcomment_list.clear();
                        }
                        mAdapter.mcomment_list.addAll(commeng_list);
                        // A short page marks the end. Example: 20 comments load as 8, 8 and 4, and
                        // the third page sets the flag. With exactly 16, page 3 comes back empty
                        // and sets it above.
                        if (commeng_list.size() < pageSize) {
                            mPageFinish = true;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (pageNumber > 1 && WorksMoreCommentActivity.this.pageNumber == pageNumber) {
                    // A later page that did not arrive is asked for again by the next pull-up.
                    WorksMoreCommentActivity.this.pageNumber--;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mListView.onRefreshComplete();
                // The step-back is skipped for page 1 and when a newer pull-up has already moved
                // the field.
                if (pageNumber > 1 && WorksMoreCommentActivity.this.pageNumber == pageNumber) {
                    WorksMoreCommentActivity.this.pageNumber--;
                }
                super.onFailure(error, msg);
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                mListView.onRefreshComplete();
                if (pageNumber > 1 && WorksMoreCommentActivity.this.pageNumber == pageNumber) {
                    WorksMoreCommentActivity.this.pageNumber--;
                }
                super.onParseError(response, result);
            }
        };
    }
}
