/*
 * Loads one work by the id in the intent, then lets the member buy it, add it to the cart, collect
 * it, praise it, or open its comments and picture page. onCreate binds the views and listeners and
 * starts the product/detail request, whose reply fills mWorksInfo and calls fitUI to draw the text
 * and a ViewPager of pictures. Every button goes through onClick, which ignores taps while
 * mWorksInfo is null, so the actions run only after the detail has arrived. Collect and praise
 * send the stored token and report the server's answer as a toast, and praise also raises the
 * shown count locally.
 */
package com.velderel.jewelry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.activity.ConfirmWokrsDeatilInfoActivity;
import com.common.trade.activity.WorksMoreCommentActivity;
import com.common.trade.activity.WorksPicDetailActivity;
import com.common.trade.model.WorksDetailInfo;
import com.common.trade.model.WorksInfo;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.adapter.SlideShowAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 作品详情：图片、价格、库存、设计师；立即购买、加入购物车、收藏、点赞、全部评论、图文详情
 */
public class WorksDetailActivity extends BaseActivity {

	public static final String TAG = "WorksDetailActivity";
	/**
	 * Key of the int work id that callers must put in the intent.
	 */
	public static final String WORKS_INFO_ID = "www.weiwei.WORKS_INFO_ID";

	private int mWorksId;
	private WorksInfo mWorksInfo;// 当前作品，详情返回前为null
	private ViewPager mViewPager;
	private TextView mTvTitle, mTvPrice, mTvNum, mTvDesigner, mTvPraise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_works_detail);
		// A missing extra gives -1, and that value is still sent as productId.
		mWorksId = getIntent().getIntExtra(WORKS_INFO_ID, -1);
		setupView();
		addListener();
		getServerData();
	}

	private void setupView() {
		setTitle("作品详情");
		mViewPager = (ViewPager) findViewById(R.id.viewpager_works_detail);
		mTvTitle = (TextView) findViewById(R.id.tv_works_detail_title);
		mTvPrice = (TextView) findViewById(R.id.tv_works_detail_price);
		mTvNum = (TextView) findViewById(R.id.tv_works_detail_num);
		mTvDesigner = (TextView) findViewById(R.id.tv_works_detail_designer);
		mTvPraise = (TextView) findViewById(R.id.tv_works_detail_praise);
	}

	private void addListener() {
		findViewById(R.id.btn_works_detail_buy).setOnClickListener(this);
		findViewById(R.id.btn_works_detail_cart).setOnClickListener(this);
		findViewById(R.id.btn_works_detail_collect).setOnClickListener(this);
		findViewById(R.id.btn_works_detail_praise).setOnClickListener(this);
		findViewById(R.id.tv_works_detail_comment).setOnClickListener(this);
		findViewById(R.id.tv_works_detail_pic_detail).setOnClickListener(this);
	}

	/**
	 * 作品详情
	 */
	private void getServerData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("productId", String.valueOf(mWorksId));
		new HttpGet<GsonObjModel<WorksDetailInfo>>("product/detail", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<WorksDetailInfo> response, String result) {
				super.onParseSuccess(response, result);
				// Any other code, or a null result, leaves mWorksInfo null, so the buttons stay
				// inert and nothing is drawn.
				if ("10000".equals(response.code) && response.resultCode != null) {
					mWorksInfo = response.resultCode.product;
					fitUI();
				}
			}
		};
	}

	private void fitUI() {
		mTvTitle.setText(mWorksInfo.title);
		mTvPrice.setText("￥ " + mWorksInfo.price);
		mTvNum.setText("库存: " + mWorksInfo.num);
		mTvDesigner.setText("设计师: " + mWorksInfo.designer);
		mTvPraise.setText("点赞: " + mWorksInfo.praise);
		// 作品图片，逗号分隔，每张一页
		List<String> pics = Arrays.asList(mWorksInfo.pic.split(","));
		List<ImageView> picViews = new ArrayList<ImageView>();
		for (int i = 0; i < pics.size(); i++) {
			// One ImageView per picture entry, so SlideShowAdapter receives views and addresses at
			// matching indices.
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			picViews.add(imageView);
		}
		mViewPager.setAdapter(new SlideShowAdapter(this, picViews, pics));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Until the detail has arrived there is no work to act on.
		if (mWorksInfo == null) {
			return;
		}
		if (R.id.btn_works_detail_buy == v.getId()) {// 立即购买
			// Buy and cart open the same confirm screen, and only the type string differs.
			toConfirmWorks("1");
		} else if (R.id.btn_works_detail_cart == v.getId()) {// 加入购物车
			toConfirmWorks("0");
		} else if (R.id.btn_works_detail_collect == v.getId()) {// 收藏
			addCollection();
		} else if (R.id.btn_works_detail_praise == v.getId()) {// 点赞
			addPraise();
		} else if (R.id.tv_works_detail_comment == v.getId()) {// 全部评论
			Intent intent = new Intent(this, WorksMoreCommentActivity.class);
			// The comment list screen takes the work id under "pid".
			intent.putExtra("pid", mWorksInfo.id);
			startActivity(intent);
		} else if (R.id.tv_works_detail_pic_detail == v.getId()) {// 图文详情
			// No work id goes with this intent.
			startActivity(new Intent(this, WorksPicDetailActivity.class));
		}
	}

	/**
	 * @param type "1" 立即购买, "0" 加入购物车
	 */
	private void toConfirmWorks(String type) {
		Bundle bundle = new Bundle();
		// The whole WorksInfo goes as a Serializable under "workobject", so the confirm screen
		// needs no new request.
		bundle.putSerializable("workobject", mWorksInfo);
		bundle.putString("type", type);
		Intent intent = new Intent(this, ConfirmWokrsDeatilInfoActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 收藏作品
	 */
	private void addCollection() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		params.addBodyParameter("productId", String.valueOf(mWorksInfo.id));
		new HttpPost<GsonObjModel<String>>("collection/add", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
					// Code 10000 only means the request was handled; a resultCode of "success"
					// tells whether the work was collected. Other codes show nothing here.
					if ("success".equals(response.resultCode)) {
						DlgUtil.showStringToast(WorksDetailActivity.this, "收藏成功");
					} else {
						DlgUtil.showStringToast(WorksDetailActivity.this, "收藏失败,请重新收藏");
					}
				}
			}
		};
	}

	/**
	 * 点赞，type 1
	 */
	private void addPraise() {
		RequestParams params = new RequestParams();
		// Praise is sent as a GET with query parameters, while collect posts a body; num 1 asks
		// for a single praise.
		params.addQueryStringParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		params.addQueryStringParameter("type", "1");
		params.addQueryStringParameter("productId", String.valueOf(mWorksInfo.id));
		params.addQueryStringParameter("num", "1");
		new HttpGet<GsonObjModel<String>>("product/praise", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
					if ("success".equals(response.resultCode)) {
						// The count is raised locally rather than by reloading the detail; for
						// example, praise 5 becomes 6 on screen.
						mWorksInfo.praise += 1;
						mTvPraise.setText("点赞: " + mWorksInfo.praise);
						DlgUtil.showStringToast(WorksDetailActivity.this, "亲,点赞成功啦!!!");
					} else {
						// e.g. "亲,您已经点过赞了"
						DlgUtil.showStringToast(WorksDetailActivity.this, response.resultCode);
					}
				}
			}
		};
	}
}
