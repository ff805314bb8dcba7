/*
 * Shows one company's profile and a paged list of its works, both fetched from the
 * member/companyDetail endpoint. onCreate reads the company id from the intent, binds the views
 * and listeners, then requests page 1. Each response fills the profile fields and either replaces
 * or extends the adapter's list. Pull-down resets paging to page 1, and pull-up asks for the next
 * page until a short page sets mPageFinish. Tapping a row opens WorksDetailActivity for that work.
 */
package com.velderel.jewelry.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.trade.adapter.MyWorksAdapter;
import com.common.trade.model.CompanyEntity;
import com.common.trade.model.CompanyInfo;
import com.common.trade.model.WorksInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.WorksDetailActivity;

import java.util.List;

/**
 * 企业详情界面
 *
 */
public class CompanyDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = "CompanyDetailActivity" ;
	private ImageView	mIvCompanyPic ; //企业图片
	private TextView 	mTvCompanyname ;//企业名称
	private TextView 	mTvCompanylegal ;//法人
	private TextView 	mTvCompanyTel ;//电话号码
	private TextView 	mTvCompanyAddress ;//公司地址
	private TextView 	mTvComapnyScore ;//公司积分
	private TextView 	mTvCompanyPraise ;//公司赞
	private TextView 	mTvCompanyFlower ;//公司鲜花
	private TextView 	mTvCompanyCrown ;//公司皇冠
	private PullToRefreshListView mListView ;
	private MyWorksAdapter mAdapter ;
	
	/**
	 * Works per request, and also the last-page threshold: a page with fewer items than this ends
	 * paging.
	 */
	private int pageSize = 8 ;
	/**
	 * Page last requested; while it is 1 the next result replaces the list instead of being
	 * appended to it.
	 */
	private int pageNumber = 1 ;
	/**
	 * Set once a page comes back short; only a pull-down clears it again.
	 */
	private boolean mPageFinish = false ;
	int companyId ;
	/**
	 * Holds only the latest page from the server; the rows actually shown accumulate in
	 * mAdapter.worksInfoList.
	 */
	private List<WorksInfo> mWorksInfoList ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_details);
		
		// getData has to run before the first request because companyId is sent as the id
		// parameter.
		getData();
		setupView();
		addListener();
		
		getCompanyDetailData(pageSize,pageNumber);
	}
	
	private void getData() {
		Intent intent = getIntent();
		// A missing extra leaves companyId at 0, and that 0 is still sent as the id.
		companyId = intent.getIntExtra("www.weiwei.COMPANY_ID", 0);
	}

	private void setupView() {
		setTitle("企业详情");
		mIvCompanyPic = (ImageView) findViewById(R.id.iv_company_details);
		mTvCompanyname = (TextView) findViewById(R.id.tv_company_details_name);
		mTvCompanylegal = (TextView) findViewById(R.id.tv_company_details_legal);
		mTvCompanyTel = (TextView) findViewById(R.id.tv_company_details_tel);
		mTvCompanyAddress = (TextView) findViewById(R.id.tv_company_details_address);
		mTvComapnyScore = (TextView) findViewById(R.id.tv_company_details_score); 
		mTvCompanyPraise = (TextView) findViewById(R.id.tv_company_details_praise); 
		mTvCompanyFlower = (TextView) findViewById(R.id.tv_company_details_flower); 
		mTvCompanyCrown = (TextView) findViewById(R.id.tv_company_details_crown); 	
		mListView = (PullToRefreshListView) findViewById(R.id.listView_company_details);
		// BOTH turns on pull-down refresh and pull-up paging, which are handled in addListener.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// mWorksInfoList is still null at this point; rows only arrive later, when fitUI adds them
		// to mAdapter.worksInfoList.
		mAdapter = new MyWorksAdapter(this ,mWorksInfoList ,false ,false);
		mListView.setAdapter(mAdapter);
	}

	private void addListener() {
		mListView.setOnItemClickListener(this);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNumber = 1;// 第一页开始获取数据                   
				mPageFinish = false;// 重置为还有更多
				getCompanyDetailData(pageSize,pageNumber);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Once paging is done no request is sent, so the refresh indicator is closed by
				// hand after a 1000 ms delay.
				if(mPageFinish) {
					mListView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mListView.onRefreshComplete();
							mAdapter.notifyDataSetChanged();
						}
					}, 1000);
					DlgUtil.showStringToast(CompanyDetailActivity.this, "作品已全部加载");
				} else {
					// The field goes up before the call so that fitUI sees a page above 1 and
					// appends; a failed request lowers it again.
					pageNumber ++;// 一次记得增加一页
					getCompanyDetailData(pageSize,pageNumber);
				}
				
			}
		});
	}

	/**
	 * 获取企业详情信息
	 * @param pageSize
	 * @param pageNumber
	 */
	private void getCompanyDetailData(int pageSize, int pageNumber) {
		// The page goes out from the parameter, but fitUI reads the pageNumber field to choose
		// between replacing and appending. A failed pull-up gives its page back.
		RequestParams params = new RequestParams() ;
		params.addQueryStringParameter("id", String.valueOf(companyId)) ;
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize)) ; 
		params.addQueryStringParameter("pageNumber", String.valueOf(pageNumber)) ;
		
		// Inside these callbacks pageNumber is the captured parameter, so the field is written
		// through CompanyDetailActivity.this. Example: a pull-up to page 3 that fails sets the
		// field back to 2, so the next pull-up asks for page 3 again; a failure on page 1 changes
		// nothing.
		new HttpGet<GsonObjModel<CompanyInfo>>("member/companyDetail", params, this){
			@Override
			public void onParseSuccess(GsonObjModel<CompanyInfo> response, String result) {
				super.onParseSuccess(response, result);
				// The indicator is closed for every parsed reply, whatever its code, so a pull
				// does not stay spinning.
				mListView.onRefreshComplete();
				
				// Only code 10000 counts as success; any other code gives the page back, as a
				// failure does.
				if("10000".equals(response.code)) {
					CompanyInfo companyInfo = response.resultCode;
					fitUI(companyInfo);
				} else if(pageNumber > 1) {
					CompanyDetailActivity.this.pageNumber = pageNumber - 1;
				}
			}
			
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				mListView.onRefreshComplete();
				if(pageNumber > 1) {
					CompanyDetailActivity.this.pageNumber = pageNumber - 1;
				}
				super.onParseError(response, result);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				mListView.onRefreshComplete();
				if(pageNumber > 1) {
					CompanyDetailActivity.this.pageNumber = pageNumber - 1;
				}
				super.onFailure(error, msg);
			}
		};
	}

	protected void fitUI(CompanyInfo companyInfo) {
		
		// A null companyInfo leaves the profile fields and the adapter list untouched.
		CompanyEntity companyEntity = companyInfo != null ? companyInfo.detail : null;
		mWorksInfoList = companyInfo != null ? companyInfo.products : null;
		
		if(companyInfo !=null){
			mTvCompanyname.setText(companyEntity.company);
			mTvCompanylegal.setText(companyEntity.legalPerson);
			mTvCompanyTel.setText(companyEntity.tel);
			mTvCompanyAddress.setText(companyEntity.address);
			mTvComapnyScore.setText(companyEntity.integral + "");
			mTvCompanyPraise.setText(companyEntity.praise + "");
			mTvCompanyFlower.setText(companyEntity.flower + "");
			mTvCompanyCrown.setText(companyEntity.crown+"");
			
			BitmapHelp.displayOnImageView(this, mIvCompanyPic, companyEntity.headPic, R.drawable.user_default_icon , R.drawable.user_default_icon);
		}
		
			
		// 处理作品信息信息
		if(mWorksInfoList != null && mWorksInfoList.size() != 0) {
			// Example with pageSize 8: a pull-down gets 8 works, which replace the list. The next
			// pull-up gets 5, which are appended for 13 rows, and since 5 < 8 this sets
			// mPageFinish. An empty page changes nothing, so mPageFinish stays false and
			// pageNumber stays advanced.
			if(pageNumber == 1) {// 是否是第一页
				mAdapter.worksInfoList.clear();
			}
			mAdapter.worksInfoList.addAll(mWorksInfoList);
			if(mWorksInfoList.size() < pageSize) {
				// 判读当前页的item是否比一页的item少
				mPageFinish = true;// 没有更多
			}
			mAdapter.notifyDataSetChanged();
		}
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The code maps list position p to item p - 1, so position 1 is the first work; positions
		// beyond the list size are ignored.
		if(position <= mAdapter.worksInfoList.size()) {
			WorksInfo worksInfo = mAdapter.worksInfoList.get(position - 1);
			Intent intent = new Intent(this, WorksDetailActivity.class);
			intent.putExtra("www.weiwei.WORKS_INFO_ID", worksInfo.id);
			startActivity(intent);
		}
	}
	
}
