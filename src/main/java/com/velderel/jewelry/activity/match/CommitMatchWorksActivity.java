package com.velderel.jewelry.activity.match;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.activity.works.PublishWorksActivity;
import com.common.trade.adapter.MyWorksAdapter;
import com.common.trade.model.WorksInfo;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.fragment.FragmentMatchOngoing;
import com.velderel.jewelry.model.MatchEntity;

import java.util.List;

/**
 * 上传参赛作品
 * @类名 CommitMatchWorksActivity
 */
public class CommitMatchWorksActivity extends BaseActivity {
	public static final String TAG = CommitWorksActivity.class.getSimpleName();
	private int matchId;

	private MyWorksAdapter mAdapter;
	private ListView mListView;
	private List<WorksInfo> mWorksInfoList;
	private Button mBtnPublishNewWorks;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_works);
		getData();
		setupView();
		addListener();
		setData();
		// Runs last, after setupView, because its callback sets the adapter on mListView.
		getUserWorksList();
	}

	private void getData() {
		// -1 is kept when the extra is missing, and that value is then sent as contestId.
		matchId = getIntent().getIntExtra("www.weiwei.MATCH_ID", -1);
	}

	private void setupView() {
		setTitle("上传参赛作品");
		((TextView) mRightEditText).setText("提交");
		mListView = (ListView) findViewById(R.id.listView_commit_works);
		mBtnPublishNewWorks = (Button) findViewById(R.id.btn_commit_match_works_publish_works);
	}
	
	private void addListener() {
		mBtnPublishNewWorks.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back, e.g. from publishing a work, lists the works again.
		getUserWorksList();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_commit_match_works_publish_works:
			Intent intent = new Intent(this, PublishWorksActivity.class);
			startActivity(intent);
			break;
		// Submits the entry; nothing is sent when the list is null or empty, or when no work has
		// isFocus set.
		case R.id.tv_widget_title_bar_edit:
			final RequestParams params = new RequestParams();
			params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
			if(null==mWorksInfoList||mWorksInfoList.isEmpty()){
				DlgUtil.showStringToast(this,"请您上传最新作品");
			} else {
				// comma-separated ids of the selected works
				String ids = "";
				for (int i = 0; i < mWorksInfoList.size(); i++) {
					if(mWorksInfoList.get(i).isFocus)
						ids += mWorksInfoList.get(i).id + ",";
				}
				if(ids.length()==0){
					DlgUtil.showStringToast(this,"请您选择参赛作品");
					return ;
				}
				// Drops the trailing comma: flagged ids 3 and 7 build "3,7," and "3,7" is sent.
				params.addBodyParameter("productId", ids.substring(0, ids.length() - 1));
				params.addBodyParameter("contestId", String.valueOf(matchId));
				new HttpPost<GsonObjModel<MatchEntity>>("contestProduct/add", params,this) {
					@Override
					public void onParseSuccess(GsonObjModel<MatchEntity> response, String result) {
						super.onParseSuccess(response, result);
						// Only code 10000 is acted on here; any other code on this path shows
						// nothing.
						if("10000".equals(response.code)){
							MatchEntity matchEntity=response.resultCode;
							int num=matchEntity.productNum;
							// A returned productNum of exactly 3 shows the limit message and opens
							// MatchActivity without setting a result; any other count reports
							// success and sets RESULT_CODE for the caller.
							if(3==num)
							{
								DlgUtil.showStringToast(CommitMatchWorksActivity.this,"亲,最多只能提交3件赛事作品哦!!!");
								CommitMatchWorksActivity.this.startActivity(new Intent(CommitMatchWorksActivity.this,MatchActivity.class));
							}else{
								DlgUtil.showStringToast(CommitMatchWorksActivity.this,"亲,提交赛事作品成功");
								CommitMatchWorksActivity.this.setResult(FragmentMatchOngoing.RESULT_CODE);
							}
							// Both branches close this screen.
							CommitMatchWorksActivity.this.finish();
						}
					}
					@Override
					public void onParseError(GsonObjModel<String> response, String result) {
						// Code 30000 shows the same three-work limit message, and the screen stays
						// open.
						if("30000".equals(response.code)){
							DlgUtil.showStringToast(CommitMatchWorksActivity.this,"亲,最多只能提交3件赛事作品哦!!!");
						}
					}
				};
			}
			break;
		default:
			break;
		}
	}

	private void getUserWorksList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		// Only the first page of up to 20 works is requested, so works beyond those 20 cannot be
		// chosen here.
		params.addQueryStringParameter("pageSize", "20");
		params.addQueryStringParameter("pageNumber", "1");
		new HttpGet<GsonObjModel<List<WorksInfo>>>("product/designer", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<WorksInfo>> response, String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
					// Each 10000 reply replaces mWorksInfoList, even with an empty or null list;
					// the adapter is replaced only when the new list has items.
					mWorksInfoList = response.resultCode;
					if(null != mWorksInfoList && !mWorksInfoList.isEmpty()){
						mAdapter = new MyWorksAdapter(CommitMatchWorksActivity.this, mWorksInfoList, true, false);
						mListView.setAdapter(mAdapter);
					}else{
						DlgUtil.showStringToast(CommitMatchWorksActivity.this,"亲,您还没有作品,请发布作品吧");
					}
				}
			}
		};
	}

	private void setData() {
	}

}
