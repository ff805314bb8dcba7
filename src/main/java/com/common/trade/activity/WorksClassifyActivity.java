/*
 * Shows a grid of works filtered by three groups of checkboxes (material, use and price range),
 * loaded page by page from the "product/search" endpoint. Checking a box stores that box's text as
 * the group's filter, resets to page 1 and sends a search. The click that follows then keeps at
 * most one box checked per group. A pull-down reloads page 1, and a pull-up asks for the next page
 * until mPageFinish is set. The filter strings, pageNumber, mPageFinish and the adapter's
 * mNewArrivalList are shared by the checkbox handlers, the refresh listener and the request
 * callbacks. The activity also installs itself as the process-wide uncaught exception handler,
 * logging each error before passing it on.
 */
package com.common.trade.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.R;
import com.common.trade.adapter.WorksAdapter;
import com.common.trade.model.WorksInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.utils.Log;

import java.util.List;

/**
 * 作品分类搜索界面（按材质、用途、价格筛选）
 */
public class WorksClassifyActivity extends BaseActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, Thread.UncaughtExceptionHandler {

	public static final String TAG = "WorksClassifyActivity";
	/**
	 * Read from preferences in getData, with -1 when nothing is stored; it is only forwarded to
	 * ApplyAidActivity.
	 */
	private int userType;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private ImageView mIvRightView;
	private PopupWindow mRightPopupWindow;

	/**
	 * Number of works asked for per request; a page that returns fewer than this many items ends
	 * paging.
	 */
	private int pageSize = 8;
	/**
	 * 1-based page last requested. It is reset to 1 by every new filter or pull-down, raised by
	 * pull-up, and lowered again when a later page fails.
	 */
	private int pageNumber = 1;
	/**
	 * Set once the server has no more works for the current filters, so pull-up stops sending
	 * requests; getServiceClassifySearch clears it for page 1.
	 */
	private boolean mPageFinish = false;
	private WorksAdapter mAdapter;
	/**
	 * Holds the last page received, not the whole list; the shown items live in
	 * mAdapter.mNewArrivalList.
	 */
	private List<WorksInfo> newArrivalList;
	private ImageView mIvBack;
	/**
	 * Intent extra key for the selected work's id, sent to the detail screen.
	 */
	public static final String WORKS_INFO_ID = "www.weiwei.WORKS_INFO_ID";
	/**
	 * Intent extra flag sent with the main-screen action from the popup's third item.
	 */
	public static final String TO_MAIN_MYSELF = "www.weiwei.TO_MAIN_MYSELF";
	//存放各个分类的checkbox
	private CheckBox[] checkBoxsCaiZhi = new CheckBox[10];
	private CheckBox[] checkBoxsYongTu = new CheckBox[10];
	private CheckBox[] checkBoxsJiaGe = new CheckBox[8];
	/**
	 * Index of the most recently checked box in each group, set in onCheckedChanged and read by
	 * onClick to decide which box stays checked.
	 */
	int currentIndexCaiZhi;
	int currentIndexYongTu;
	int currentIndexJiaGe;
	/**
	 * Result of the latest checked-state change in any group, not per group: true after a box is
	 * checked, false after one is unchecked.
	 */
	private boolean isCheckBoxChecked = false;
	// The handler that was in place before; uncaught exceptions are still handed on to it.
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the window setup it does in BaseActivity can take
		// effect before content is set.
		requestNoTilteBar(true, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_works_classify);

		// addListener uses the views and checkbox arrays filled by setupView, so these three calls
		// must keep this order.
		getData();
		setupView();
		addListener();
	}

	private void getData() {
		//注册未捕捉异常
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// This handler replaces the default for every thread in the process, not just this
		// screen's.
		Thread.setDefaultUncaughtExceptionHandler(this);
		// 获取用户类型
		userType = PreferenceUtil.getInt("www.weiwei.USER_TYPE", -1);
	}

	private void setupView() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview_classify_search);
		mGridView = mPullRefreshGridView.getRefreshableView();
		// newArrivalList is still unset here; later pages are added to the adapter's own
		// mNewArrivalList, not to this field.
		mAdapter = new WorksAdapter(this, newArrivalList);
		mGridView.setAdapter(mAdapter);

		mIvBack = (ImageView) findViewById(R.id.iv_works_classify_back);
		mIvRightView = (ImageView) findViewById(R.id.iv_works_classify_right);

		//各分类复选按钮
		checkBoxsCaiZhi[0] = (CheckBox) findViewById(R.id.caizhi_sujin);
		checkBoxsCaiZhi[1] = (CheckBox) findViewById(R.id.caizhi_suyin);
		checkBoxsCaiZhi[2] = (CheckBox) findViewById(R.id.caizhi_kjin);
		checkBoxsCaiZhi[3] = (CheckBox) findViewById(R.id.caizhi_zuanshi);
		checkBoxsCaiZhi[4] = (CheckBox) findViewById(R.id.caizhi_caibao);
		checkBoxsCaiZhi[5] = (CheckBox) findViewById(R.id.caizhi_taoci);
		checkBoxsCaiZhi[6] = (CheckBox) findViewById(R.id.caizhi_xiangqian);
		checkBoxsCaiZhi[7] = (CheckBox) findViewById(R.id.caizhi_feicui);
		checkBoxsCaiZhi[8] = (CheckBox) findViewById(R.id.caizhi_zhenzhu);
		checkBoxsCaiZhi[9] = (CheckBox) findViewById(R.id.caizhi_qita);

		checkBoxsYongTu[0] = (CheckBox) findViewById(R.id.yongtu_xianglian);
		checkBoxsYongTu[1] = (CheckBox) findViewById(R.id.yongtu_taolian);
		checkBoxsYongTu[2] = (CheckBox) findViewById(R.id.yongtu_diaozhui);
		checkBoxsYongTu[3] = (CheckBox) findViewById(R.id.yongtu_jiezhi);
		checkBoxsYongTu[4] = (CheckBox) findViewById(R.id.yongtu_shouzhuo);
		checkBoxsYongTu[5] = (CheckBox) findViewById(R.id.yongtu_shoulian);
		checkBoxsYongTu[6] = (CheckBox) findViewById(R.id.yongtu_ershi);
		checkBoxsYongTu[7] = (CheckBox) findViewById(R.id.yongtu_peishi);
		checkBoxsYongTu[8] = (CheckBox) findViewById(R.id.yongtu_baobao);
		checkBoxsYongTu[9] = (CheckBox) findViewById(R.id.yongtu_qita);

		checkBoxsJiaGe[0] = (CheckBox) findViewById(R.id.jiage_one);
		checkBoxsJiaGe[1] = (CheckBox) findViewById(R.id.jiage_two);
		checkBoxsJiaGe[2] = (CheckBox) findViewById(R.id.jiage_three);
		checkBoxsJiaGe[3] = (CheckBox) findViewById(R.id.jiage_four);
		checkBoxsJiaGe[4] = (CheckBox) findViewById(R.id.jiage_five);
		checkBoxsJiaGe[5] = (CheckBox) findViewById(R.id.jiage_six);
		checkBoxsJiaGe[6] = (CheckBox) findViewById(R.id.jiage_seven);
		checkBoxsJiaGe[7] = (CheckBox) findViewById(R.id.jiage_eight);
		

	}

	private void addListener() {
		// The activity itself is the click listener; onClick tells the views apart by id.
		mIvBack.setOnClickListener(this);
		mIvRightView.setOnClickListener(this);
		//给各个复选框加监听
		for(int i=0;i<checkBoxsCaiZhi.length;i++) {
			// Each box gets both listeners. A tap first toggles the box, which calls
			// onCheckedChanged, and then calls onClick, which tidies up the group using the state
			// just recorded.
			checkBoxsCaiZhi[i].setOnClickListener(this);
			checkBoxsCaiZhi[i].setOnCheckedChangeListener(this);
		}
		for(int i=0;i<checkBoxsYongTu.length;i++) {
			checkBoxsYongTu[i].setOnClickListener(this);
			checkBoxsYongTu[i].setOnCheckedChangeListener(this);
		}
		for(int i=0;i<checkBoxsJiaGe.length;i++) {
			checkBoxsJiaGe[i].setOnClickListener(this);
			checkBoxsJiaGe[i].setOnCheckedChangeListener(this);
		}

		// Grid item taps open the detail screen through onItemClick.
		mGridView.setOnItemClickListener(this);

		//设置下拉刷新监听事件
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Resetting to page 1 makes the success callback replace the list instead of
				// appending to it.
				pageNumber = 1;
				mPageFinish = false;
				getServiceClassifySearch(caizhiName, yongtuName, prices, pageSize, pageNumber);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (mPageFinish) {
					// Nothing is sent when paging is finished; the indicator is closed after 1000
					// ms and the toast is shown at once.
					mPullRefreshGridView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshGridView.onRefreshComplete();
							// 刷新动画完成后更新适配器
							mAdapter.notifyDataSetChanged();
						}
					}, 1000);

					DlgUtil.showStringToast(WorksClassifyActivity.this, "亲,该分类作品已全部加载");
					
				} else {
					// The page number is raised before the request, so the callback's pageNumbers
					// == pageNumber check matches this request; a failed request lowers it again.
					pageNumber++;
					getServiceClassifySearch(caizhiName, yongtuName, prices, pageSize, pageNumber);

				}
			}
		});

	}
	/**
	 * The current filters, taken from the text of the last box checked in each group; null sends
	 * no filter.
	 */
	private String caizhiName = null;
	private String prices = null;
	private String yongtuName = null;
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 材质判断
		int checkboxId = buttonView.getId();
		if(checkboxId == (R.id.caizhi_sujin)){
			if(isChecked) {
				caizhiName = checkBoxsCaiZhi[0].getText().toString();
				pageNumber =1;
				currentIndexCaiZhi = 0;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.caizhi_suyin)){
			if(isChecked) {
				caizhiName = checkBoxsCaiZhi[1].getText().toString();
				pageNumber =1;
				currentIndexCaiZhi = 1;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.caizhi_kjin)){
			if(isChecked) {				
				caizhiName = checkBoxsCaiZhi[2].getText().toString();
				pageNumber =1;
				currentIndexCaiZhi = 2;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.caizhi_zuanshi)){
			if(isChecked) {				
				caizhiName = checkBoxsCaiZhi[3].getText().toString();
				pageNumber =1;
				currentIndexCaiZhi = 3;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.caizhi_caibao)){
			if(isChecked) {
				caizhiName = checkBoxsCaiZhi[4].getText().toString();
				pageNumber =1;
				currentIndexCaiZhi = 4;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.caizhi_taoci)){
			if(isChecked) {				
				caizhiName = checkBoxsCaiZhi[5].getText().toString();
				pageNumber =1;
				currentIndexCaiZhi = 5;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.caizhi_xiangqian)){
			if(isChecked) {				
				caizhiName = checkBoxsCaiZhi[6].getText().toString();
				pageNumber =1;
				currentIndexCaiZhi = 6;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.caizhi_feicui)){
			if(isChecked) {				
				caizhiName = checkBoxsCaiZhi[7].getText().toString();
				pageNumber =1;
				currentIndexCaiZhi = 7;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.caizhi_zhenzhu)){
			if(isChecked) {				
				caizhiName = checkBoxsCaiZhi[8].getText().toString();
				pageNumber =1;
				currentIndexCaiZhi = 8;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.caizhi_qita)){
			if(isChecked) {				
				caizhiName = checkBoxsCaiZhi[9].getText().toString();
				pageNumber =1;
				currentIndexCaiZhi = 9;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		
		// 用途判断
		if(checkboxId == (R.id.yongtu_xianglian)) {
			if(isChecked) {
				yongtuName = checkBoxsYongTu[0].getText().toString();
				pageNumber =1;
				currentIndexYongTu = 0;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.yongtu_taolian)) {
			if(isChecked) {
				yongtuName = checkBoxsYongTu[1].getText().toString();
				pageNumber =1;
				currentIndexYongTu = 1;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
				yongtuName = null;
			}
		}
		if(checkboxId == (R.id.yongtu_diaozhui)) {
			if(isChecked) {
				yongtuName = checkBoxsYongTu[2].getText().toString();
				pageNumber =1;
				currentIndexYongTu = 2;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.yongtu_jiezhi)) {
			if(isChecked) {
				yongtuName = checkBoxsYongTu[3].getText().toString();
				pageNumber =1;
				currentIndexYongTu = 3;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.yongtu_shouzhuo)) {
			if(isChecked) {
				yongtuName = checkBoxsYongTu[4].getText().toString();
				pageNumber =1;
				currentIndexYongTu = 4;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.yongtu_shoulian)) {
			if(isChecked) {
				yongtuName = checkBoxsYongTu[5].getText().toString();
				pageNumber =1;
				currentIndexYongTu = 5;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.yongtu_ershi)) {
			if(isChecked) {
				yongtuName = checkBoxsYongTu[6].getText().toString();
				pageNumber =1;
				currentIndexYongTu = 6;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.yongtu_peishi)) {
			if(isChecked) {
				yongtuName = checkBoxsYongTu[7].getText().toString();
				pageNumber =1;
				currentIndexYongTu = 7;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.yongtu_baobao)) {
			if(isChecked) {
				yongtuName = checkBoxsYongTu[8].getText().toString();
				pageNumber =1;
				currentIndexYongTu = 8;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.yongtu_qita)) {
			if(isChecked) {
				yongtuName = checkBoxsYongTu[9].getText().toString();
				pageNumber =1;
				currentIndexYongTu = 9;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		
		// 价格判断 (设了8个价格的)
		//自定义的价钱		
		if(checkboxId == (R.id.jiage_one)){
			if(isChecked) {
				prices = checkBoxsJiaGe[0].getText().toString();
				pageNumber =1;
				currentIndexJiaGe = 0;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.jiage_two)){
			if(isChecked) {				
				prices = checkBoxsJiaGe[1].getText().toString();
				pageNumber =1;
				currentIndexJiaGe = 1;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.jiage_three)){
			if(isChecked) {				
				prices = checkBoxsJiaGe[2].getText().toString();
				pageNumber =1;
				currentIndexJiaGe = 2;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.jiage_four)){
			if(isChecked) {				
				prices = checkBoxsJiaGe[3].getText().toString();
				pageNumber =1;
				currentIndexJiaGe = 3;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.jiage_five)){
			if(isChecked) {
				prices = checkBoxsJiaGe[4].getText().toString();
				pageNumber =1;
				currentIndexJiaGe = 4;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.jiage_six)){
			if(isChecked) {
				prices = checkBoxsJiaGe[5].getText().toString();
				pageNumber =1;
				currentIndexJiaGe = 5;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.jiage_seven)){
			if(isChecked) {
				prices = checkBoxsJiaGe[6].getText().toString();
				pageNumber =1;
				currentIndexJiaGe = 6;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}
		if(checkboxId == (R.id.jiage_eight)){
			if(isChecked) {
				prices = checkBoxsJiaGe[7].getText().toString();
				pageNumber =1;
				currentIndexJiaGe = 7;
				isCheckBoxChecked = true;
				getServiceClassifySearch(caizhiName, yongtuName, prices ,pageSize, pageNumber);
			} else {
				isCheckBoxChecked = false;
			}
		}	
			
	}
	
	@Override
	public void onClick(View view) {
		// The base handling runs first; the popup and group handling below runs for every click.
		super.onClick(view);
		
		//获取分类所在组id
		int id = 0;
		ViewParent parent = view.getParent();
		if(parent != null&&parent.getParent()!=null){
			if(parent.getParent() instanceof HorizontalScrollView){
				HorizontalScrollView horizontal =(HorizontalScrollView) parent.getParent();	
				id = horizontal.getId();
			}	
		}
		
		// 返回按钮
		if (R.id.iv_works_classify_back == view.getId()) {
			finish();
		}
		// 右侧相关按钮
		if (R.id.iv_works_classify_right == view.getId()) {
			showRightWindow();
		}
		// 首页
		if (R.id.linearLayout_works_class_right_popup_shouye == view.getId()) {
			// The popup exists here, because these rows are only reachable from a shown popup
			// whose listeners were set in showRightWindow.
			mRightPopupWindow.dismiss();
			startActivity(new Intent("com.velderel.jewelry.activity.MainActivity"));
		}
		// 申请助手
		if (R.id.linearLayout_works_class_right_popup_applyaid == view.getId()) {
			mRightPopupWindow.dismiss();
			Intent intent = new Intent(this, ApplyAidActivity.class);
			intent.putExtra("www.weiwei.to_APPLYID", userType);
			startActivity(intent);
		}
		// 我的
		if (R.id.linearLayout_works_class_right_popup_myself == view.getId()) {
			mRightPopupWindow.dismiss();
			Intent intent = new Intent("com.velderel.jewelry.activity.MainActivity");
			intent.putExtra(TO_MAIN_MYSELF, true);
			startActivity(intent);
		}
		
		
		//横向滚动组件点击事件
		if(id==(R.id.horizontalScrollView_works_classify_caizhi)){
			// This runs after onCheckedChanged for the same tap. Example: checking material box 3
			// sets currentIndexCaiZhi = 3 and isCheckBoxChecked = true, so box 3 is kept checked
			// and the rest are cleared; unchecking it leaves isCheckBoxChecked false, and every
			// box in the group is cleared.
			updateCheckBox(checkBoxsCaiZhi,currentIndexCaiZhi,isCheckBoxChecked);
		}
		
		if(id==(R.id.horizontalScrollView_works_classify_yongtu)) {
			updateCheckBox(checkBoxsYongTu,currentIndexYongTu,isCheckBoxChecked);
		}
		
		if(id==(R.id.horizontalScrollView_works_classify_jiage)) {
			updateCheckBox(checkBoxsJiaGe,currentIndexJiaGe,isCheckBoxChecked);
		}        

	}
	// 显示右侧弹出框
	private void showRightWindow() {

		// Acts as a toggle: a second tap on the right icon closes the popup, and each opening
		// inflates a new view and window.
		if (mRightPopupWindow != null && mRightPopupWindow.isShowing()) {
			mRightPopupWindow.dismiss();

		} else {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.fragment_works_class_right_popup, null);
			mRightPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// With a background set, outside touches on and focus on, a touch outside the popup or
			// Back closes it.
			mRightPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mRightPopupWindow.setOutsideTouchable(true);
			mRightPopupWindow.setFocusable(true);
			// Anchored just below the right icon, 2 px down.
			mRightPopupWindow.showAsDropDown(mIvRightView, 0, 2);

			// Popup rows send their clicks to onClick, which closes the popup before opening the
			// chosen screen.
			view.findViewById(R.id.linearLayout_works_class_right_popup_shouye).setOnClickListener(this);
			view.findViewById(R.id.linearLayout_works_class_right_popup_applyaid).setOnClickListener(this);
			view.findViewById(R.id.linearLayout_works_class_right_popup_myself).setOnClickListener(this);
		}

	}
	/**
	 * @param checkBoxs 操作的checkbox列表
	 * @param index 当前选中的index
	 * @param checked 是否被选中
	 */
	public void updateCheckBox(CheckBox[] checkBoxs,int index,boolean checked){
		// At most the box at index gets checked and shown in white. With checked false, or an
		// index outside the array, every box is unchecked and shown in black. Each setChecked that
		// changes a box's state calls onCheckedChanged, and unchecking a box sets
		// isCheckBoxChecked to false.
		for(int i = 0;i<checkBoxs.length;i++) {
			if(i==index&&checked) {
				checkBoxs[i].setChecked(true);
				checkBoxs[i].setTextColor(getResources().getColor(R.color.white));	
			} else {
				checkBoxs[i].setChecked(false);
				checkBoxs[i].setTextColor(getResources().getColor(R.color.txt_black));
			}
		}
	}
	
	/**
	 * @param checkBoxs 操作的checkboxs数组
	 */
	public void updateCheckboxClear(CheckBox[] checkBoxs){
		// Unchecks every box but leaves text colours as they are; each change calls
		// onCheckedChanged.
		for(int i = 0 ;i <checkBoxs.length;i++) {
			checkBoxs[i].setChecked(false);
		}
	}
	
	/**
	 * 按分类条件搜索作品，未勾选的分类不作为条件
	 * @param caizhi 材质
	 * @param yongtu 用途
	 * @param prices 价格区间文字
	 * @param pageSizes 每页数量
	 * @param pageNumbers 页码
	 */
	public void getServiceClassifySearch(String caizhi,String yongtu,String prices,int pageSizes,int pageNumbers) {
		// Query parameters are added only for groups that have a value, then paging is always
		// appended.
		RequestParams params = new RequestParams();
		// A search from page 1 starts with paging open again.
		if (pageNumbers == 1) {
			mPageFinish = false;
		}
		
		// A group's value is dropped when the loop reaches its last box without meeting a checked
		// one. Example: after the only checked material box is unchecked, caizhiName still holds
		// its text, but no box is checked, so caizhi becomes null and no "texture" is sent.
		for(int i = 0; i<checkBoxsCaiZhi.length;i++) {			
			if (checkBoxsCaiZhi[i].isChecked()){
				break;
			} else {			
				if(i == checkBoxsCaiZhi.length-1) {
					caizhi = null;
				}
			}			
		}
		for(int i  = 0; i<checkBoxsYongTu.length;i++) {
			if(checkBoxsYongTu[i].isChecked()) {
				break;
			} else {
				if(i == checkBoxsYongTu.length-1) {
					yongtu =null;
				}
			}
		}
		for (int i = 0; i<checkBoxsJiaGe.length;i++) {
			if(checkBoxsJiaGe[i].isChecked()) {
				break;
			} else {
				if(i == checkBoxsJiaGe.length-1) {
					prices = null;
				}
			}
		}
		if(caizhi!=null){
			params.addQueryStringParameter("texture", caizhi);	
		}
		if(yongtu!=null) {
			params.addQueryStringParameter("purpose", yongtu);
		}
		// The price label is turned into whole-number bounds. Example: "5000-1万" splits into
		// "5000" and "1万", and replacing 万 with "0000" gives 5000 to 10000. "100万以上" gives 1000000
		// to Integer.MAX_VALUE - 1, which is 2147483646. "500以下" gives 1 to 500.
		if(prices!=null) {
			String start_price = null;
			String end_price = null;
			
			if(prices.equals("500以下")) {
				start_price = "1";
				end_price = prices.replaceAll("以下", "");		
			} else if(prices.equals("100万以上")){
				start_price = prices.replaceAll("万以上", "0000");
				end_price = Integer.toString(Integer.MAX_VALUE-1);
				
			}
			
			if(prices.equals("500-1000")) {
				String nums[] = prices.split("-");
				start_price = nums[0];
				end_price = nums[1];
			}
			if(prices.equals("1000-5000")) {
				String nums[] = prices.split("-");
				start_price = nums[0];
				end_price = nums[1];				
			}
			if(prices.equals("5000-1万")) {
				String nums[] = prices.split("-");
				start_price = nums[0];
				end_price = nums[1].replace("万", "0000");
			}
			if(prices.equals("1万-10万")) {
				String nums[] = prices.split("-");
				start_price = nums[0].replaceAll("万", "0000");
				end_price = nums[1].replaceAll("万", "0000");
			}
			if(prices.equals("10万-20万")) {				
				String nums[] = prices.split("-");
				start_price = nums[0].replaceAll("万", "0000");
				end_price = nums[1].replaceAll("万", "0000");	
			}
			if(prices.equals("20万-100万")) {	
				String nums[] = prices.split("-");
				start_price = nums[0].replaceAll("万", "0000");
				end_price = nums[1].replaceAll("万", "0000");
			}
			
			// A label matching none of the cases leaves both bounds null, so no price parameters
			// are sent and the search runs without a price filter.
			if(start_price!=null&&end_price!=null) {	
				params.addQueryStringParameter("price_start", start_price);
				params.addQueryStringParameter("price_end", end_price);
			}
		}
		params.addQueryStringParameter("pageSize", String.valueOf(pageSizes));
		params.addQueryStringParameter("pageNumber", String.valueOf(pageNumbers));
		// Each request builds a fresh callback. A reply for another page than the current one (a
		// late page of an earlier filter) is dropped, so the checks inside read the page asked for.
		new HttpGet<GsonObjModel<List<WorksInfo>>>("product/search",params,WorksClassifyActivity.this){
			@Override
			public void onParseSuccess(GsonObjModel<List<WorksInfo>> root, String jsonString) {
				// Only code "10000" for the current page is handled here. For any other code the list
				// and the refresh indicator are left as they are.
				if ("10000".equals(root.code) && pageNumbers == pageNumber) {
					// The indicator is closed only for the page being awaited; a stale reply
					// leaves it as it is.
					mPullRefreshGridView.onRefreshComplete();
					newArrivalList = root.resultCode;
					if (null != newArrivalList && !newArrivalList.isEmpty()) {
						if (1 == pageNumber) {
							// Page 1 replaces the shown list, and later pages are added to its
							// end.
							mAdapter.mNewArrivalList.clear();
						}
						mAdapter.mNewArrivalList.addAll(newArrivalList);
						// A short page means the last page. Example: with pageSize 8, a reply of 5
						// items sets mPageFinish; a full 8 leaves paging open, and the next, empty
						// page sets it.
						if (newArrivalList.size() < pageSize) {
							mPageFinish = true;
						}
						
						
					} else {
						if (pageNumber > 1) {
							mPageFinish = true;
							DlgUtil.showStringToast(WorksClassifyActivity.this, "亲,该分类作品已全部加载");
						}
						// An empty first page clears the grid, so results from an earlier filter
						// are not left showing.
						if(pageNumber ==1) {
							DlgUtil.showStringToast(WorksClassifyActivity.this,"亲,暂时没有该分类作品");
							if(mAdapter.mNewArrivalList!=null) {
								mAdapter.mNewArrivalList.clear();
							}							
						}						
					}
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> root, String jsonString) {
				mPullRefreshGridView.onRefreshComplete();
				// A later page that did not arrive is asked for again by the next pull-up.
				if (pageNumbers > 1 && pageNumbers == pageNumber) {
					// Lowers pageNumber so the next pull-up asks for the failed page again. A
					// failed page 1 keeps pageNumber at 1.
					pageNumber--;
				}
				super.onParseError(root, jsonString);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mPullRefreshGridView.onRefreshComplete();
				if (pageNumbers > 1 && pageNumbers == pageNumber) {
					pageNumber--;
				}
				super.onFailure(error, msg);
			}
		};
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		// position is taken as an index straight into the adapter's items.
		WorksInfo newArrival = mAdapter.getItem(position);
		int works_id = newArrival.id;
		Intent intent = new Intent("com.velderel.jewelry.activity.WorksDetailActivity");
		intent.putExtra(WORKS_INFO_ID, works_id);
		startActivity(intent);
	}
	
	//实现Thread.UncaughtExceptionHandler接口，注册未捕捉异常
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Only the exception's string is logged, not its stack trace.
		Log.i(TAG, ex.toString());
		if (mDefaultHandler != null) {
			// Passing the error on keeps the platform's usual crash handling; if no handler was in
			// place, the error is only logged.
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
