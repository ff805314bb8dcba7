/*
 * Builds the home screen once per fragment instance, fills it from one "home/index" request and
 * advances a picture slider on a timer. onCreateView inflates the layout, looks up the views,
 * wires the listeners and starts the request. The reply feeds the slider, the two works grids and
 * their ad images. A single-thread scheduler, started in onStart and shut down in onStop, ticks
 * every four seconds and passes the next page index to a main-thread Handler. The page-change
 * listener writes the index back when the user swipes, so both share mCurrentViewPager. Clicks and
 * the search field's focus open other screens, toggle a right-side popup or switch MainActivity's
 * tab.
 */
package com.velderel.jewelry.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.view.MyGridView;
import com.common.trade.activity.WorksClassifyActivity;
import com.common.trade.adapter.WorksAdapter;
import com.common.trade.model.WorksInfo;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.MainActivity;
import com.velderel.jewelry.activity.WorksDetailActivity;
import com.velderel.jewelry.activity.auction.AuctionActivity;
import com.velderel.jewelry.activity.designer.UserInfoListActivity;
import com.velderel.jewelry.activity.match.MatchActivity;
import com.velderel.jewelry.adapter.SlideShowAdapter;
import com.velderel.jewelry.model.HomePageAdPictures;
import com.velderel.jewelry.model.HomePageInfo;
import com.velderel.jewelry.model.HomePageSlideInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FragmentHomePage extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener {
	public static final String TAG = "FragmentHomePage";

	/**
	 * Extra key that is put with the value true on each search intent sent from this page.
	 */
	public static final String FRAGMENT_HOMEPAGE = "www.weiwei.FRAGMENT_HOMEPAGE";

	private EditText mEtHomePageSearch;// 软件主页搜索框
	private ImageView mIvSerach;// 软件主页搜索框按钮
	private ImageView mAuction;// 马上出拍
	private TextView mTvMore;// 更多
	private ImageView mMatchButton; // 珠宝搭配按钮
	private ImageView mDesigner; // 最有作品设计师
	private ImageView mIvZxzp, mIvZszp;// 最新作品、大师作品的广告图
	private ImageView mRightView;
	/**
	 * Null until the first open, and rebuilt each time the popup is opened.
	 */
	private PopupWindow rightPopupWindow; // 右侧弹框

	/* ------------------------- ViewPager 展示 ---------------------- */
	private ViewPager mSliderViewPager; // 幻灯片
	private LinearLayout linearDots; // view对应的提示点
	private ScheduledExecutorService scheduledExecutorService; // 幻灯片播放

	/**
	 * Index of the slider page shown. The scroll task writes it on its worker thread and
	 * onPageSelected writes it on the main thread.
	 */
	private int mCurrentViewPager = 0;

	/**
	 * One dot per slider picture, in the same order as mPicViewsList and mPicUrlList.
	 */
	private List<ImageView> mDotsList = new ArrayList<>();
	private List<ImageView> mPicViewsList = new ArrayList<>();
	private List<HomePageSlideInfo> focusPictures; // 服务器获取的主页面幻灯片图片
	private List<String> mPicUrlList = new ArrayList<>();
	private SlideShowAdapter picAdapter; // 图片适配器
	/* ------------------------主页面下面的作品列表 ------------------- */
	private MyGridView mZxzpGridView; // 最新作品GridView
	private MyGridView mZszpGridView; // 珠宝大师作品GridView

	/* ------------ 服务器上返回的数据展示 -------------------------- */
	private List<WorksInfo> zpxsList; // 平台展示图
	private List<WorksInfo> zxzpList; // 最新作品
	private List<WorksInfo> zsdpList; // 大师作品

	private View view;
	private Intent intent;
	private MainActivity mainActivity;
	InputMethodManager inputMethodmanager;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept across view recreations, so setup and the request run only the first
		// time. Later calls detach the kept view from its old parent, because a view can have only
		// one parent when it is returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_home_page, null);
			setupView();
			addListener();
			getServerData();
		} else {
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(view);
			}
		}
		return view;
	}

	/**
	 * Needs view to be inflated first, because every lookup is made against it.
	 */
	private void setupView() {
		inputMethodmanager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mEtHomePageSearch = (EditText) view.findViewById(R.id.et_fragment_home_page_search);
		mIvSerach = (ImageView) view.findViewById(R.id.iv_fragment_home_page_search);
		mTvMore = (TextView) view.findViewById(R.id.tv_fragment_homepage_more);
		mMatchButton = (ImageView) view.findViewById(R.id.img_homepage_match);
		mRightView = (ImageView) view.findViewById(R.id.imageView_homepage_left_pop);
		mDesigner = (ImageView) view.findViewById(R.id.iv_homepage_designer);

		mSliderViewPager = (ViewPager) view.findViewById(R.id.homepagerslideshowView);
		linearDots = (LinearLayout) view.findViewById(R.id.linearLayout_homepage_sliderdots);
		mAuction = (ImageView) view.findViewById(R.id.iv_fragment_homepage_auction);
		mZszpGridView = (MyGridView) view.findViewById(R.id.gridView_fragment_homepage_dszp);

		mIvZszp = (ImageView) view.findViewById(R.id.iv_fragment_homepage_zszp);

		mZxzpGridView = (MyGridView) view.findViewById(R.id.gridView_fragment_homepage_zxzp);
		mIvZxzp = (ImageView) view.findViewById(R.id.iv_fragment_homepage_zxzp);

	}

	private void addListener() {
		mMatchButton.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		mDesigner.setOnClickListener(this);
		mAuction.setOnClickListener(this);
		mIvSerach.setOnClickListener(this);
		mTvMore.setOnClickListener(this);
		mEtHomePageSearch.setOnFocusChangeListener(this);
		mZszpGridView.setOnItemClickListener(this);
		mZxzpGridView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// A fresh Intent is made for each click, and the branches that use it set a target class
		// or an action on it.
		intent = new Intent();
		switch (v.getId()) {
		case R.id.img_homepage_match: // 跳转珠宝搭配 零配
			intent.setClass(getActivity(), MatchActivity.class);
			startActivity(intent);
			break;
		case R.id.imageView_homepage_left_pop:// 显示右侧弹框
			inputMethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏软键盘
			showRightWindow();
			break;
		case R.id.iv_homepage_designer: // 最有作品设计师
			startActivity(new Intent(getActivity(), UserInfoListActivity.class));
			break;
		case R.id.iv_fragment_homepage_auction: // 马上出拍
			intent.setClass(getActivity(), AuctionActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_fragment_home_page_search: // 编辑框的搜索按钮
			// The search screen is opened by action string rather than by class, with the extra
			// marking this page as the source. This is the same intent the search field's focus
			// sends.
			intent.setAction("com.velderel.jewelry.activity.match.MatchSearchActivity");
			intent.putExtra(FRAGMENT_HOMEPAGE, true);
			startActivity(intent);
			break;
		case R.id.tv_fragment_homepage_more: // 最新作品的更多
			inToNextFragment();
			break;
		/* ------------------ 弹框上的item ------------------------- */
		case R.id.pop_linearLayout_homepage_top_left_one:
			// Popup items close the popup before they act.
			rightPopupWindow.dismiss();
			intent.setClass(getActivity(), WorksClassifyActivity.class);
			startActivity(intent);
			break;
		case R.id.pop_linearLayout_homepage_top_left_three: // 弹框最下面的最新作品更多
			rightPopupWindow.dismiss();
			inToNextFragment();
			break;
		default:
			break;
		}
	}

	private void getServerData() {
		final int pageSize = 8;
		final int pageNumber = 1;
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		rp.addQueryStringParameter("pageNumber", String.valueOf(pageNumber));
		// 创建封装好异步请求的工具类对象
		new HttpGet<GsonObjModel<HomePageInfo>>("home/index", getActivity()) {
			@Override
			public void onParseSuccess(GsonObjModel<HomePageInfo> result, String orignal) {
				super.onParseSuccess(result, orignal);
				// Only code "10000" is handled; any other code leaves the screen unfilled and
				// shows no message.
				if ("10000".equals(result.code)) {
					HomePageInfo homePageInfo = result.resultCode;
					focusPictures = homePageInfo.focusPictures;
					// Fills the slider before the grids; it returns early when there are no focus
					// pictures.
					setHomePageSliderPic(); // 设置轮播图片
					zxzpList = homePageInfo.newworks; // 最新作品的集合
					WorksAdapter worksAdapter = new WorksAdapter(getActivity(), zxzpList);
					mZxzpGridView.setAdapter(worksAdapter);
					List<HomePageAdPictures> listZxzp = homePageInfo.adPictures;
					// Each ad picture is loaded into the single ad view above the newest works
					// grid. The same drawable serves as placeholder and error image.
					if (listZxzp != null && listZxzp.size() != 0) {
						for (int i = 0; i < listZxzp.size(); i++) {
							HomePageAdPictures homePageAdPictures = listZxzp.get(i);
							BitmapHelp.displayOnImageView(mContext, mIvZxzp,homePageAdPictures.pic,R.drawable.default_viewpager_works_detail,R.drawable.default_viewpager_works_detail);
						}
					}
					zsdpList = homePageInfo.masterworks;
					WorksAdapter masterWorksAdapter = new WorksAdapter(getActivity(), zsdpList);
					mZszpGridView.setAdapter(masterWorksAdapter);
					// adPictures2 feeds the ad view above the master works grid in the same way.
					List<HomePageAdPictures> listZszp = homePageInfo.adPictures2;
					if (listZszp != null && !listZszp.isEmpty()) {
						for (int i = 0; i < listZszp.size(); i++) {
							HomePageAdPictures hpaPic = listZszp.get(i);
							BitmapHelp.displayOnImageView(mContext, mIvZszp,hpaPic.pic,R.drawable.default_viewpager_works_detail,R.drawable.default_viewpager_works_detail);
						}
					}
				}
			}
		};
	}

	@SuppressLint("HandlerLeak")
	private void setHomePageSliderPic() {
		// With no pictures, no slider pages or dots are made, and the scroll task keeps sending
		// index 0 because the size is 0.
		if (focusPictures == null || focusPictures.isEmpty()) {
			return;
		}
		for (int i = 0; i < focusPictures.size(); i++) {
			mPicUrlList.add(focusPictures.get(i).pic);
		}
		// Makes one picture view and one dot per URL, so the three lists line up by index before
		// the adapter gets them.
		initViewPager(mPicUrlList.size());
		picAdapter = new SlideShowAdapter(getActivity(), mPicViewsList, mPicUrlList);
		mSliderViewPager.setAdapter(picAdapter);
		mSliderViewPager.setOnPageChangeListener(new MyViewPagerChangeListener());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid's id picks the list that the clicked position indexes. Each list is the one its
		// adapter was built from, so positions match. The default branch starts the detail screen
		// without an id.
		Intent detailIntent = new Intent(getActivity(), WorksDetailActivity.class);
		switch (parent.getId()) {
		case R.id.gridView_fragment_homepage_zxzp: // 最新作品
			detailIntent.putExtra("www.weiwei.WORKS_INFO_ID", zxzpList.get(position).id);
			break;
		case R.id.gridView_fragment_homepage_dszp: // 大师作品
			detailIntent.putExtra("www.weiwei.WORKS_INFO_ID", zsdpList.get(position).id);
			break;
		default:
			break;
		}
		startActivity(detailIntent);
	}

	@SuppressWarnings("deprecation")
	private void initViewPager(int picCount) {
		for (int i = 0; i < picCount; i++) {
			ImageView ivPic = new ImageView(getActivity());
			// Each picture fills the pager page and is stretched to its size.
			LinearLayout.LayoutParams paramsPic = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
			ivPic.setLayoutParams(paramsPic);
			mPicViewsList.add(ivPic);

			ImageView ivDot = new ImageView(getActivity());
			// Dots are 16 by 16 with a 10 left margin and a 5 right margin. These are raw pixels,
			// not density-independent units.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
			params.setMargins(10, 0, 5, 0);
			ivDot.setLayoutParams(params);
			linearDots.addView(ivDot);
			mDotsList.add(ivDot);
		}
	}

	private void inToNextFragment() {
		// Requires the host to be MainActivity, or the cast fails. It switches the host's tab to
		// index 1 rather than opening a new screen.
		mainActivity = (MainActivity) getActivity();
		mainActivity.setCurrentTab(1);
	}

	@Override
	public void onStart() {
		// A new executor is made on each start because one that was shut down cannot take new
		// tasks. The first tick comes after 1 second and then every 4 seconds, so pages change at
		// 1 s, 5 s, 9 s and so on.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new myScrollTask(), 1, 4, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stops further ticks while the fragment is stopped.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@SuppressLint("InflateParams")
	private void showRightWindow() {
		// Works as a toggle: a tap while the popup shows closes it. Otherwise a new popup is built
		// and shown 2 pixels below the button.
		if (rightPopupWindow != null && rightPopupWindow.isShowing()) {
			rightPopupWindow.dismiss();
		} else {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rightPopView = layoutInflater.inflate(R.layout.homepage_right_view, null);
			rightPopupWindow = new PopupWindow(rightPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The background drawable, together with outside touch and focus, lets a touch outside
			// the popup close it.
			rightPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			rightPopupWindow.setOutsideTouchable(true);
			rightPopupWindow.setFocusable(true);
			rightPopupWindow.showAsDropDown(mRightView, 0, 2);
			rightPopView.findViewById(R.id.pop_linearLayout_homepage_top_left_one).setOnClickListener(this);
			// Two entries of the layout are hidden here, so only the first and third items have
			// click listeners.
			rightPopView.findViewById(R.id.pop_linearLayout_homepage_top_left_two).setVisibility(View.GONE);
			rightPopView.findViewById(R.id.iv_homepage_right_view_one).setVisibility(View.GONE);
			rightPopView.findViewById(R.id.pop_linearLayout_homepage_top_left_three).setOnClickListener(this);
		}
	}

	public class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The next auto-scroll tick goes on from the page the user swiped to.
			mCurrentViewPager = position;
			// Only the dot at the selected index gets the focused drawable. Dots have no image
			// until the first page selection.
			for (int i = 0; i < mDotsList.size(); i++) {
				if (position == i) {
					mDotsList.get(i).setImageResource(R.drawable.dot_focused);
				} else {
					mDotsList.get(i).setImageResource(R.drawable.dot_normal);
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mSliderViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	class myScrollTask implements Runnable {
		@Override
		public void run() {
			// The index is advanced and sent while holding a lock on the pager object.
			synchronized (mSliderViewPager) {
				mCurrentViewPager++;
				// The index goes back to 0 after the last picture. With 3 pictures the indices
				// sent are 1, 2, 0, 1, and so on.
				if (mCurrentViewPager >= mPicViewsList.size()) {
					mCurrentViewPager = 0;
				}
				handler.sendEmptyMessage(mCurrentViewPager);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) { // 编辑框的焦点监听
		// Gaining focus opens the search screen instead of letting the user type here. Clearing
		// focus afterwards lets the next tap fire this again.
		if (hasFocus) {
			Intent homePageSearch = new Intent();
			homePageSearch.setAction("com.velderel.jewelry.activity.match.MatchSearchActivity");
			homePageSearch.putExtra(FRAGMENT_HOMEPAGE, true);
			startActivity(homePageSearch);
			mEtHomePageSearch.clearFocus();
		}
	}

}
