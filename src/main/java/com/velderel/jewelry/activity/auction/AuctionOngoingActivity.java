/*
 * Runs the live jewelry auction screen: it loads the current lot and the list of coming lots,
 * shows the lot as a forward auction, where the user types a bid, or a reverse auction, where the
 * user takes the price the server offers, and sends bids. A background thread started by fitUI
 * wakes every 2 s and posts a message code to mhHandler, which fires the matching poll request on
 * the main thread; the poll replies update the price and seed a one-second countdown that runs as
 * handler-posted Runnables. On Thursdays a second thread counts down through the 19:00 hour and,
 * at 20:00:00, makes the handler reload the lot. The stop flags, countdown seconds and last seen
 * prices are shared between these threads, the handler ticks and the HTTP callbacks. The order of
 * calls in onCreate matters: views must be found before any message writes to them, and the poll
 * requests are built in addListener before the detail request can start a poll.
 */
package com.velderel.jewelry.activity.auction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.base.util.TimeCountUtil;
import com.common.base.view.MyGridView;
import com.common.login.umeng.UMengShare;
import com.common.trade.activity.user.MyWorksActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.WorksDetailActivity;
import com.velderel.jewelry.adapter.AuctionGridViewAdapter;
import com.velderel.jewelry.model.AuctionOngoingWorkEntity;
import com.velderel.jewelry.model.AuctionOngoingWorkInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Acts as its own click, grid-item and uncaught-exception listener; onClick dispatches on view id,
 * including the ids of the popup menu rows and of the title bar's left and right views.
 */
public class AuctionOngoingActivity extends BaseActivity implements AdapterView.OnItemClickListener, Thread.UncaughtExceptionHandler {
	
	/**
	 * 提交拍卖的作品
	 */
	public static final String COMMIT_AUCTION_WORK = "www.weiwei.COMMIT_AUCTION_WORK";
	
	public static final String TAG = "AuctionOngoingActivity";
	private PopupWindow rightPopupWindow;
	private TextView mTvName;
	private TextView mTvDefaultPrice;
	private TextView mTvCashMoney;
	private TextView mTvStepPrice;
	private TextView mTvMaxPrice;
	private Button mBtnType;
	private MyGridView mGridView;
	private ImageView mIvShare;
	private Button mBtnBid;
	private EditText mEtBidPrice;
	private TextView mTvCountDown;
	private TextView mTvStepPriceHint;
	private LinearLayout mLinearCountDown;
	private TextView mTvCommitCashMoney;
	private AuctionGridViewAdapter mAdapter;
	private TextView mTvAuctionCountDown;
	/**
	 * Two-digit clock fields written by TimeRunnable on its own thread on each pass of its loop.
	 */
	private String currentHour;
	private String currentMinute;
	private String currentSeconds;
	/**
	 * Minutes and seconds left before 20:00 during the 19:00 hour, computed by TimeRunnable and
	 * shown by message 3.
	 */
	private int auctionCountDown;
	private int auctionCountDownSecond;
	private TimeCountUtil mTime;
	/**
	 * True only after the last detail reply carried a lot; it gates bidding and picks which
	 * content the share button sends.
	 */
	private boolean isAuction;
	
	private String pic;  			//拍卖作品属性---------------------------
	private String title;
	/**
	 * Id of the current lot from the last detail reply; every poll and bid sends it, and it stays
	 * 0 until that reply arrives.
	 */
	private int acutionId;
	/**
	 * Price step of the current lot; the forward poll adds it to the highest bid to build the
	 * input hint.
	 */
	private float stepPrice;
	private ImageView mIvPic;
	/**
	 * Ends the forward polling loop when true; fitUI clears it for a forward lot. When it and
	 * isFanPaiStop are both true, fitUI blanks the lot instead of showing it.
	 */
	private boolean isStop = false;
	/**
	 * Ends the reverse polling loop when true; fitUI clears it for a reverse lot.
	 */
	private boolean isFanPaiStop = false;
	/**
	 * Ends TimeRunnable; message 4 sets it at the 20:00 start, and onDestroy sets it when the
	 * screen goes away.
	 */
	private volatile boolean isTimeStop = false;
	private boolean isStart = false;
	/**
	 * The polling thread fitUI started last. An older one ends at its next turn.
	 */
	private volatile Thread mPollThread;
	/**
	 * Starts at -1 so that the first forward poll reply seeds it and starts the one-second ticker,
	 * which then counts it down to 0.
	 */
	int muchSecond = -1;	//正拍倒计时
	/**
	 * While true, message 5 keeps re-posting myRunable; the back key, the left title button and
	 * server refusals clear it.
	 */
	private boolean isZhengpaiCountDown = false;
	private boolean isFanPaiCountDown = false;
	/**
	 * Same -1 seeding as muchSecond, but for the reverse ticker, which wraps from 0 back to 30
	 * instead of stopping.
	 */
	private int fanPaiMuchSecond = -1;	//反拍倒计时
	/**
	 * Date parts filled by getTimeData from a GMT+8 calendar; static, so they are shared across
	 * instances of the screen.
	 */
	private static String mYear;
	private static String mMonth;
	private static String mDay;
	private static String mWay;
	/**
	 * Last highest bid seen by the forward poll; it is -1 before any reply, so the first reply
	 * always counts as a change. A change resets muchSecond to the server's value.
	 */
	private float mOriginalBidMoney = -1.00f;
	/**
	 * Last lowest price seen by the reverse poll, with the same -1 start and change rule as
	 * mOriginalBidMoney.
	 */
	private float mOriginalFanPaiBidMoney = -1.00f ;
	/**
	 * The crash handler set before this screen took over, handed each crash on and set back at
	 * destroy.
	 */
	private Thread.UncaughtExceptionHandler mPreviousHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, false, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auction);
		
		// setupView must run before getTimeData, because the countdown thread started there leads
		// message 3 to write to mTvAuctionCountDown, which setupView finds.
		setupView();
		//获取时间
		getTimeData();
		// addListener builds mhttpGet and mhttpFanPaiGet, which the poll messages use. It must run
		// before getOngoingData, whose reply can start polling through fitUI.
		addListener();
		getOngoingData();
		getComingData();
		
	}
	
	/**
	 * 获取时间
	 */
	private void getTimeData() {
	    // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the chain below maps
	    // each value to its Chinese day name. For example, Thursday gives 5, which becomes "四" and
	    // also starts the pre-auction countdown thread.
	    Calendar c = Calendar.getInstance();
	    c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
	    mYear = String.valueOf(c.get(Calendar.YEAR));
	    mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
	    mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
	    mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
	    if ("1".equals(mWay)) {
	      mWay = "天";
	    } else if ("2".equals(mWay)) {
	      mWay = "一";
	    } else if ("3".equals(mWay)) {
	      mWay = "二";
	    } else if ("4".equals(mWay)) {
	      mWay = "三";
	    } else if ("5".equals(mWay)) {
	      mWay = "四";
	      
	      //开启倒计时线程
	      new Thread(new TimeRunnable()).start();
	    } else if ("6".equals(mWay)) {
	      mWay = "五";
	    } else if ("7".equals(mWay)) {
	      mWay = "六";
	    }

	}
	
	 /**
	 * 重新获得焦点,刷新未来拍卖的数据
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		
		getComingData();
	}
	
	/**
	 * Created with no Looper argument, so it uses the Looper of the thread that constructs the
	 * activity, the main thread. Every case runs there, which is why the worker threads only send
	 * codes: 1 and 2 fire polls, 3 and 4 drive the pre-start countdown, and 5 and 6 are the bid
	 * countdown ticks.
	 */
	Handler mhHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getServerMaxMoney();
				break;
			case 2:
				getServerFanPaiMaxMoney();
				break;
			case 3:
				// Drops the minutes part once less than a minute remains; for example, 0 minutes
				// and 42 seconds show as "42秒".
				if(auctionCountDown==0){
					mTvAuctionCountDown.setText("拍卖倒计时:"+auctionCountDownSecond+"秒");
				}else{
					mTvAuctionCountDown.setText("拍卖倒计时:"+auctionCountDown+"分"+auctionCountDownSecond+"秒");
				}

				break;	
			case 4:
				// Start time reached: setting isTimeStop ends TimeRunnable, and reloading the lot
				// starts polling through fitUI if a lot is live.
				mTvAuctionCountDown.setText("");
				isTimeStop = true;
				getOngoingData();
				getComingData();
				Log.i(TAG, "大于了开拍时间,刷新正在拍卖的数据");
				break;
			case 5:
				if(1==muchSecond){
					mTvCountDown.setText("倒计时:1秒 ");
				}else{
					mTvCountDown.setText("倒计时:"+(muchSecond ) + "秒 ");
				}
				Log.i(TAG,"message到拍倒计时-->"+ muchSecond);
				if(isZhengpaiCountDown){  //倒计时未结束时继续计时
					// The chain of ticks ends at 0. The poll callback starts a new chain only on
					// its first reply, while muchSecond is still -1.
					if(muchSecond != 0){
						mhHandler.postDelayed(myRunable, 1000);
					}
				};
				break;
			case 6:
				// The reverse countdown wraps instead of stopping: reaching 0 resets it to 30, so
				// it cycles 29 down to 1 and then 30 for as long as isFanPaiCountDown holds.
				if(0 == fanPaiMuchSecond){
					fanPaiMuchSecond = 30;
					mTvCountDown.setText("倒计时:"+30+"秒 ");
				} else {
					mTvCountDown.setText("倒计时:"+(fanPaiMuchSecond) + "秒 ");
				}
				Log.i(TAG, "message反拍倒计时-->"+(fanPaiMuchSecond));
				if(isFanPaiCountDown){
					mhHandler.postDelayed(myFanpaiRunnable, 1000);
				};
				break;
			}
		};
	};
	
	/**
	 * Only sends message codes from its own thread; the request itself is built and sent on the
	 * main thread in handleMessage.
	 */
	class ChildRunnable implements Runnable{

		@Override
		public void run() {
			// Polls the forward auction every 2 s through message 1 until isStop is set or fitUI
			// starts another thread. fitUI, the "拍卖已结束" reply, the back key and the left title
			// button all set that flag.
			while(!isStop && mPollThread == Thread.currentThread()){
				Message message = new Message();
				message.what = 1;
				mhHandler.sendMessage(message);
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	class FanPaiChildRunnable implements Runnable{

		@Override
		public void run() {
			// Polls the reverse auction every 2 s through message 2 until isFanPaiStop is set or
			// fitUI starts another thread.
			while(!isFanPaiStop && mPollThread == Thread.currentThread()){
				Message message = new Message();
				message.what = 2;
				mhHandler.sendMessage(message);
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	/**
	 * 倒计时内部类
	 */
	class TimeRunnable implements Runnable{

		@Override
		public void run() {
			while(!isTimeStop){
				long timeStamp = System.currentTimeMillis();
				Date date = new Date(timeStamp);
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				String currentTime = sdf.format(date);
				String[] des = currentTime.split(":");
				currentHour = des[0];
				currentMinute = des[1];
				currentSeconds = des[2];
				// The hour test lets through only hour 19, so from 19:00:00 to 19:59:59 the loop
				// sends message 3 once a second. For 19:45:10, the minutes are 59-45 = 14 and the
				// seconds 60-10 = 50; at 19:45:00 the seconds come out as 60.
				if(Integer.parseInt(currentHour)>18 && Integer.parseInt(currentHour)<20){
					auctionCountDown = 59-Integer.parseInt(currentMinute);
					auctionCountDownSecond = 60-Integer.parseInt(currentSeconds);
					Message message = new Message();
					message.what = 3;
					mhHandler.sendMessage(message);
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else if("20".equals(currentHour) && "00".equals(currentMinute) && "00".equals(currentSeconds)){
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message message = new Message();
					message.what = 4;
					mhHandler.sendMessage(message);
				}
			}
		}
	}
	

	
	/**
	 * Posted on mhHandler, so it runs on the main thread; each run takes one second off muchSecond
	 * and asks message 5 to show the value and schedule the next run.
	 */
	class MyRunable implements Runnable{


		@Override
		public void run() {
			muchSecond-=1;
			Message message = mhHandler.obtainMessage();
			message.what = 5;
			mhHandler.sendMessage(message);
		}
	}
	

	
	/**
	 * Reverse counterpart of MyRunable: takes one second off fanPaiMuchSecond and hands off to
	 * message 6.
	 */
	class MyFanPaiRunable implements Runnable{


		@Override
		public void run() {
			fanPaiMuchSecond -=1;
			Message message = mhHandler.obtainMessage();
			message.what = 6;
			mhHandler.sendMessage(message);
		}
	}
	
	/**
	 * One shared instance for each ticker, re-posted by messages 5 and 6 and first posted by the
	 * poll callbacks.
	 */
	MyRunable myRunable = new MyRunable();
	MyFanPaiRunable myFanpaiRunnable = new MyFanPaiRunable();
	
	private void setupView() {
		// Any uncaught exception on any thread is passed to uncaughtException below, which logs it
		// and hands it on to the handler that was set before.
		mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Installs this activity for every thread in the process; onDestroy puts the saved handler
		// back.
		Thread.setDefaultUncaughtExceptionHandler(this);
		setTitle("掌上拍卖会\nAuction venue");
		// mTvMiddleView and mRightView belong to BaseActivity's title bar; onClick handles the
		// right view's id by toggling the popup menu.
		mTvMiddleView.setTextSize(16);
		((ImageView) mRightView).setImageResource(R.drawable.ic_classify);
		mIvShare = (ImageView) findViewById(R.id.iv_auction_share);
		mGridView = (MyGridView) findViewById(R.id.gridView_auction);
		
		mTvName = (TextView) findViewById(R.id.tv_auction_name);
		mTvDefaultPrice = (TextView) findViewById(R.id.tv_auction_defaultPrice);
		mIvPic = (ImageView) findViewById(R.id.iv_auction_pic);
		mBtnType = (Button) findViewById(R.id.btn_auction_type);
		mTvCashMoney = (TextView) findViewById(R.id.tv_auction_cashMoney);
		mTvStepPrice = (TextView) findViewById(R.id.tv_auction_stepPrice);
		mTvMaxPrice = (TextView) findViewById(R.id.tv_auction_maxPrice);
		mBtnBid = (Button) findViewById(R.id.btn_auction_bid);
		mEtBidPrice = (EditText) findViewById(R.id.et_auction_bidPrice);
		mTvCountDown = (TextView) findViewById(R.id.tv_auction_count_down);
		mTvStepPriceHint = (TextView) findViewById(R.id.tv_auction_stepPrice_one);
		mLinearCountDown = (LinearLayout) findViewById(R.id.linearLayout_auction_count_down);
		mTvCommitCashMoney = (TextView) findViewById(R.id.tv_commit_cashmoney);
		mTvAuctionCountDown = (TextView) findViewById(R.id.tv_auction_countdown);
		
	}
	
	private void addListener() {
		// All four views send their clicks to this activity's onClick, and taps on grid items go
		// to onItemClick.
		mIvShare.setOnClickListener(this);
		mBtnBid.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		mTvCommitCashMoney.setOnClickListener(this);
		
		//请求服务器获取最新价格和倒计时
		mhttpGet = new HttpGet<GsonObjModel<AuctionOngoingWorkEntity>>("productAuction/clientObtainMaxMoneyAndTime",this,0) {
			
			@Override
			public void onParseSuccess(GsonObjModel<AuctionOngoingWorkEntity> response,String result) {
				super.onParseSuccess(response,result);
				if("10000".equals(response.code)){
					AuctionOngoingWorkEntity ongoingMaxMoneyEntity = response.resultCode;
					Log.i(TAG, "服务器倒计时-->"+ongoingMaxMoneyEntity.muchSecond);
					
					float bidMoney = ongoingMaxMoneyEntity.bidMoney;
					//正拍和反拍共用设置一个倒计时
					if(muchSecond==-1){
						muchSecond = ongoingMaxMoneyEntity.muchSecond;
						if(muchSecond != 0){
							isZhengpaiCountDown = true;
							mhHandler.postDelayed(myRunable,1000);
						}
					}
					// The server's seconds are taken only when the price moves. Between moves, the
					// local ticker alone changes muchSecond.
					if(mOriginalBidMoney!=bidMoney){
						mOriginalBidMoney = bidMoney;
						muchSecond = ongoingMaxMoneyEntity.muchSecond;
						mTvCountDown.setText("倒计时:"+(muchSecond )+ "秒 ");
					}

					mTvMaxPrice.setText(BigDecimal.valueOf(mOriginalBidMoney).toString());
					// The hint is the highest bid plus the step. A bid of 100 with a step of 10
					// gives "最低出价110.0", because BigDecimal.valueOf widens the float to a double
					// and prints it in Double.toString form.
					mEtBidPrice.setHint("最低出价"+BigDecimal.valueOf(mOriginalBidMoney+stepPrice).toString());
				}else{
					DlgUtil.showStringToast(AuctionOngoingActivity.this, response.message);
				}	
			};
			
			@Override
			public void onFailure(HttpException error,
					String message) {
				super.onFailure(error, message);
			}
			
			// Code 20000 is a refusal. The message is shown, the ended-auction text stops both
			// polls, and the lot and the list reload. Both countdown flags are cleared, so the
			// pending ticks stop re-posting.
			@Override
			public void onParseError(GsonObjModel<String> response,String result) {
				if("20000".equals(response.code)){
					DlgUtil.showStringToast(AuctionOngoingActivity.this, response.message);
					if("拍卖已结束".equals(response.message)){
						isStop = true;
						isFanPaiStop = true;
					}
					getOngoingData();
					getComingData();
					mEtBidPrice.setText("");
					mEtBidPrice.setHint("");
					isFanPaiCountDown = false;
					isZhengpaiCountDown = false;
				}
			};
		};
		
		
		// Reverse poll request, with the same seeding and change checks as the forward one but
		// applied to the lowest price. It writes the price into the field's text, not its hint,
		// and fanPainBid reads the price back from that text.
		mhttpFanPaiGet = new HttpGet<GsonObjModel<AuctionOngoingWorkEntity>>("productAuction/clientBackhandBidMinMoneyAndTime",this,0) {
			
			@Override
			public void onParseSuccess(GsonObjModel<AuctionOngoingWorkEntity> response,String result) {
				super.onParseSuccess(response,result);
				if("10000".equals(response.code)){
					AuctionOngoingWorkEntity ongoingMaxMoneyEntity = response.resultCode;
					Log.i(TAG, "服务器倒计时-->"+ongoingMaxMoneyEntity.muchSecond);
					
					float bidMoney = ongoingMaxMoneyEntity.bidMoney;
					//正拍和反拍共用设置一个倒计时
					if(fanPaiMuchSecond==-1){
						fanPaiMuchSecond = ongoingMaxMoneyEntity.muchSecond;
						Log.i(TAG, "" + fanPaiMuchSecond);
						if(fanPaiMuchSecond != 0){
							isFanPaiCountDown = true;
							mhHandler.postDelayed(myFanpaiRunnable,1000);
						}
					}
					if(mOriginalFanPaiBidMoney!=bidMoney){
						mOriginalFanPaiBidMoney = bidMoney;
						fanPaiMuchSecond = ongoingMaxMoneyEntity.muchSecond;
						mTvCountDown.setText("倒计时:"+fanPaiMuchSecond+"秒 ");
					}

					mTvMaxPrice.setText(BigDecimal.valueOf(mOriginalFanPaiBidMoney).toString());
					mEtBidPrice.setText("最低出价"+BigDecimal.valueOf(mOriginalFanPaiBidMoney).toString());
				}else{
					DlgUtil.showStringToast(AuctionOngoingActivity.this, response.message);
				}	
			};
			
			@Override
			public void onFailure(HttpException error,
					String message) {
				super.onFailure(error, message);
			}
			
			@Override
			public void onParseError(GsonObjModel<String> response,String result) {
				if("20000".equals(response.code)){
					DlgUtil.showStringToast(AuctionOngoingActivity.this, response.message);
					if("拍卖已结束".equals(response.message)){
						isStop = true;
						isFanPaiStop = true;
					}
					getOngoingData();
					getComingData();
					mEtBidPrice.setText("");
					mEtBidPrice.setHint("");
					isZhengpaiCountDown = false;
					isFanPaiCountDown = false;
				}
			};
		};
	}
	
	/**
	 * 获取正在拍卖的数据
	 */
	private void getOngoingData() {
		
		// Loads the live lot. When the reply holds a lot, it stores the fields that polls, bids
		// and sharing read, then hands off to fitUI. A reply with no info or no lot blanks every
		// lot view and hides the countdown row.
		new HttpGet<GsonObjModel<AuctionOngoingWorkInfo>>("productAuction/detail", this) {
			@Override
			public void onParseSuccess(GsonObjModel<AuctionOngoingWorkInfo> response,String result) {
				super.onParseSuccess(response,result);
				if("10000".equals(response.code)){
					final AuctionOngoingWorkInfo ongoingWorkInfo = response.resultCode;
					if(ongoingWorkInfo!=null){
						final AuctionOngoingWorkEntity ongoingWorksEntity = ongoingWorkInfo.productAuction;
						if(ongoingWorksEntity!=null){
							isAuction = true;
							pic = ongoingWorksEntity.pic;
							title = ongoingWorksEntity.title;
							acutionId = ongoingWorksEntity.id;
							stepPrice =ongoingWorksEntity.stepPrice;
							fitUI(ongoingWorksEntity);
						}else{
							isAuction = false;
							DlgUtil.showStringToast(AuctionOngoingActivity.this, response.message);
							mTvName.setText("");
							mTvDefaultPrice.setText("起拍价: ");
							mTvCashMoney.setText("保证金: ");
							mTvStepPrice.setText("");
							mBtnType.setText("");
							mBtnBid.setText("");
							mTvMaxPrice.setText("");
							mEtBidPrice.setText("");
							mEtBidPrice.setHint("");
							mLinearCountDown.setVisibility(View.GONE);
						}
					}else{
						isAuction = false;
						DlgUtil.showStringToast(AuctionOngoingActivity.this, response.message);
						mTvName.setText("");
						mTvDefaultPrice.setText("起拍价: ");
						mTvCashMoney.setText("保证金: ");
						mTvStepPrice.setText("");
						mBtnType.setText("");
						mBtnBid.setText("");
						mTvMaxPrice.setText("");
						mEtBidPrice.setText("");
						mEtBidPrice.setHint("");
						mLinearCountDown.setVisibility(View.GONE);
					}
				}
				

			}
			@Override
			public void onParseError(GsonObjModel<String> response,String result) {
				// On a 20000 refusal, the views are blanked only when forward polling has been
				// stopped; otherwise the last lot stays on screen.
				if("20000".equals(response.code)){
					isAuction = false;
					DlgUtil.showStringToast(AuctionOngoingActivity.this, response.message);
					if(isStop==true){
						mTvName.setText("");
						mTvDefaultPrice.setText("起拍价: ");
						mTvCashMoney.setText("保证金: ");
						mTvStepPrice.setText("");
						mBtnType.setText("");
						mBtnBid.setText("");
						mTvMaxPrice.setText("");
						mEtBidPrice.setText("");
						mEtBidPrice.setHint("");
						mLinearCountDown.setVisibility(View.GONE);
					}
				}
				
			};
		};
	}
	

	/**
	 * 根据正拍或者反拍更新UI
	 * @param ongoingWorksEntity 
	 */
	protected void fitUI(final AuctionOngoingWorkEntity ongoingWorksEntity) {
		// Only the ended-auction reply, the back key and the left title button set both flags
		// together. In that case the lot is blanked and no poll thread starts.
		if(isStop==true && isFanPaiStop==true){
			mTvName.setText("");
			mTvDefaultPrice.setText("起拍价: ");
			mTvCashMoney.setText("保证金: ");
			mTvStepPrice.setText("");
			mBtnType.setText("");
			mBtnBid.setText("");
			mTvMaxPrice.setText("");
			mEtBidPrice.setText("");
			mEtBidPrice.setHint("");
			mLinearCountDown.setVisibility(View.GONE);
		}else{
			//设置UI值
			mTvName.setText(ongoingWorksEntity.title);
			mTvDefaultPrice.setText("起拍价: " + ongoingWorksEntity.defaultPrice);
			mTvCashMoney.setText("保证金: " + ongoingWorksEntity.cashMoney);
			mTvStepPrice.setText(ongoingWorksEntity.stepPrice+"");
			//获取作品图片
			BitmapHelp.displayOnImageView(this, mIvPic, ongoingWorksEntity.pic.split(",")[0],R.drawable.default_viewpager_works_detail,R.drawable.default_viewpager_works_detail);
			
			
			// Each type clears the other type's stop flag and sets its own, and the thread started
			// here replaces any earlier one, so only one polling loop keeps running. Forward lets
			// the user type a bid; reverse locks the field and fills it from the server.
			if(1 == ongoingWorksEntity.type){  //1:正拍, 2:反拍
				isFanPaiStop = true;
				isStop = false;
				mBtnType.setBackgroundColor(getResources().getColor(R.color.fan_pai));
				mBtnType.setText("正拍");
				mTvStepPriceHint.setText("加价幅度: ");
				mBtnBid.setText("出价\nbid");
				mLinearCountDown.setVisibility(View.VISIBLE);
				mEtBidPrice.setFocusable(true);  //可以出价
				mEtBidPrice.setFocusableInTouchMode(true);
				//获取服务器最新的金额和时间
				(mPollThread = new Thread(new ChildRunnable())).start();
				Log.i(TAG, "获取最新价格和倒计时");
				
				
			}else if(2 == ongoingWorksEntity.type){
				isFanPaiStop = false;
				isStop = true;
				mBtnType.setBackgroundColor(getResources().getColor(R.color.zheng_pai));
				mBtnType.setText("反拍");
				mTvStepPriceHint.setText("降价幅度: ");
				mBtnBid.setText("拍下");
				mLinearCountDown.setVisibility(View.VISIBLE);
				mEtBidPrice.setFocusable(false);  //禁止出价
				mEtBidPrice.setFocusableInTouchMode(false);
				//获取服务器最新的金额和时间
				(mPollThread = new Thread(new FanPaiChildRunnable())).start();
				
			}
		}		
	}

	/**
	 * 获取拍卖未来数据
	 */
	private void getComingData() {
		// Each successful reply builds a new adapter, so onItemClick reads from the latest list;
		// mAdapter stays null until the first reply arrives.
		new HttpGet<GsonObjModel<List<AuctionOngoingWorkEntity>>>("productAuction/index", this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<AuctionOngoingWorkEntity>> response,String result) {
				super.onParseSuccess(response,result);
				if("10000".equals(response.code)){
					List<AuctionOngoingWorkEntity> comingWorksList = response.resultCode;
					mAdapter = new AuctionGridViewAdapter(AuctionOngoingActivity.this, comingWorksList);
					mGridView.setAdapter(mAdapter);
				}
			}
		};
	}

	//请求服务器获取最新价格和倒计时
	private HttpGet<GsonObjModel<AuctionOngoingWorkEntity>> mhttpGet;
	private HttpGet<GsonObjModel<AuctionOngoingWorkEntity>> mhttpFanPaiGet;
	
	/**
	 * Called on the main thread from message 1. It sends the stored token and the lot id from the
	 * last detail reply through the shared mhttpGet, whose callbacks update the price and the
	 * countdown.
	 */
	public void getServerMaxMoney(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		params.addQueryStringParameter("productAuctionId",String.valueOf(acutionId));
		mhttpGet.sendRequest(params);
	}
	
	/**
	 * Called from message 2; it works like getServerMaxMoney but goes through the reverse request.
	 */
	protected void getServerFanPaiMaxMoney(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		params.addQueryStringParameter("productAuctionId",String.valueOf(acutionId));
		mhttpFanPaiGet.sendRequest(params);
	}

	
	@Override
	public void onClick(View v) {
		// BaseActivity's onClick runs first, then the view id picks the action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_commit_cashmoney:  //跳转到保证金界面
			startActivity(new Intent(this, CashMoneyManagerActivity.class));
			break;
		case R.id.iv_auction_share:
			UMengShare share;
			if (isAuction == true) {
				// With a lot loaded, it shares the lot's title and first picture; otherwise it
				// shares the general auction-venue picture with a fixed title.
				share = new UMengShare(this, "原创珠宝分享", title, BitmapHelp.PIC_URL+ "/" + pic.split(",")[0],"http://a.app.qq.com/o/simple.jsp?pkgname=com.velderel.jewelry#opened");
			} else {
				share = new UMengShare(this, "原创珠宝", "拍卖会分享", BitmapHelp.PAI_MAI_HUI_URL,"http://a.app.qq.com/o/simple.jsp?pkgname=com.velderel.jewelry#opened");
			}
			List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
			platforms.add(SHARE_MEDIA.WEIXIN);
			platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
			platforms.add(SHARE_MEDIA.SINA);
			platforms.add(SHARE_MEDIA.QQ);
			platforms.add(SHARE_MEDIA.QZONE);
			share.showShareDlg(platforms);
			break;
		case R.id.btn_auction_bid:
			// Bidding is allowed only after a detail reply carried a lot. The button text set by
			// fitUI tells the type: "拍下" means reverse, and any other text means forward.
			if (isAuction == true) {
				String bid = mBtnBid.getText().toString().trim();
				if ("拍下".equals(bid)) {  //反拍
					fanPainBid();
				} else {
					zhengPaiBid();
				}
			} else {
				DlgUtil.showStringToast(this, "亲,每周四20点开始拍卖哦!!!");
			}
			break;
		// Each popup row dismisses the menu before opening its screen.
		case R.id.pop_linearLayout_homepage_top_left_one:
			rightPopupWindow.dismiss();
			Intent intent = new Intent(this,MyWorksActivity.class);
			intent.putExtra(COMMIT_AUCTION_WORK, true);
			startActivity(intent);
			break;
		case R.id.pop_linearLayout_homepage_top_left_two:
			rightPopupWindow.dismiss();
			startActivity(new Intent(this, CashMoneyManagerActivity.class));
			break;
		case R.id.pop_linearLayout_homepage_top_left_three:
			rightPopupWindow.dismiss();
			startActivity(new Intent(this, MyAuctionActivity.class));
			break;
		case R.id.imageView_widget_title_bar_left:
			// Stops both pollings and both countdown tickers. Threads already sleeping finish
			// their current pause first.
			isStop = true;
			isFanPaiStop = true;
			isZhengpaiCountDown = false;
			isFanPaiCountDown = false;
			break;
		case R.id.imageView_widget_title_bar_right:
			showRightWindow();
			break;
		}

	}

	/**
	 *反拍的出价
	 */
	private void fanPainBid() {
		// 拍卖,通过token, productAuctionId, bidMoney
		
		String bidPrice = mEtBidPrice.getText().toString().trim();
		// Relies on the text written by the reverse poll, "最低出价" plus a number: substring(4) skips
		// that four-character prefix. For example, "最低出价88.5" gives 88.5. Any other text in the
		// field makes parseFloat throw.
		float floatBidPrice = Float.parseFloat(bidPrice.substring(4));
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		params.addBodyParameter("productAuctionId", String.valueOf(acutionId));
		params.addBodyParameter("bidMoney", String.valueOf(floatBidPrice));
		
		new HttpPost<GsonObjModel<AuctionOngoingWorkEntity>>("productAuction/clientBackhandBidMoney", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<AuctionOngoingWorkEntity> response,
					String result) {
				super.onParseSuccess(response, result);
				// Code 10000 means the bid was taken. A 20000 refusal arrives in onParseError,
				// where the deposit-shortage message gets its own wording.
				if ("10000".equals(response.code)) {
					DlgUtil.showStringToast(AuctionOngoingActivity.this, "出价成功");
				} else if("success".equals(response.resultCode)){
					DlgUtil.showStringToast(AuctionOngoingActivity.this,"出价失败,请重新出价");
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response,String result) {
				if ("20000".equals(response.code)) {
					if ("用户保证金不足".equals(response.message)) {
						DlgUtil.showStringToast(AuctionOngoingActivity.this, "亲,您的保证金不足,请提交保证金后进行拍卖");
					} else {
						DlgUtil.showStringToast(AuctionOngoingActivity.this, response.message);
					}
				}
			};
			
			@Override
			public void onFailure(HttpException error,
					String message) {
				super.onFailure(error, message);
			}
		};
	}


	/**
	 * 正拍的出价
	 */
	private void zhengPaiBid() {
		String bidPrice = mEtBidPrice.getText().toString().trim();
		// An empty field, or text that is not a number such as a lone ".", is rejected here.
		if(TextUtils.isEmpty(bidPrice)){
			DlgUtil.showStringToast(AuctionOngoingActivity.this, "请您输入出价金额");
		}else{
			float floatBidPrice;
			try {
				floatBidPrice = Float.parseFloat(bidPrice);
			} catch (NumberFormatException e) {
				DlgUtil.showStringToast(AuctionOngoingActivity.this, "请您输入出价金额");
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
			params.addBodyParameter("productAuctionId", String.valueOf(acutionId));
			params.addBodyParameter("bidMoney", String.valueOf(floatBidPrice));
			
			new HttpPost<GsonObjModel<AuctionOngoingWorkEntity>>("productAuction/clientBidMoney", params, this) {

				@Override
				public void onParseSuccess(GsonObjModel<AuctionOngoingWorkEntity> response,
						String result) {
					super.onParseSuccess(response, result);
					if ("10000".equals(response.code)) {
						DlgUtil.showStringToast(AuctionOngoingActivity.this, "出价成功");
						// A successful forward bid sets the local countdown to 300 s at once. The
						// next poll overwrites it if the server's highest bid has changed.
						muchSecond = 300;
					} else if("success".equals(response.resultCode)){
						DlgUtil.showStringToast(AuctionOngoingActivity.this,"出价失败,请重新出价");
					}
				}

				@Override
				public void onParseError(GsonObjModel<String> response,String result) {
					if ("20000".equals(response.code)) {
						if ("用户保证金不足".equals(response.message)) {
							DlgUtil.showStringToast(AuctionOngoingActivity.this, "亲,您的保证金不足,请提交保证金后进行拍卖");
						} else {
							DlgUtil.showStringToast(AuctionOngoingActivity.this, response.message);
						}
					}
				};
				
				@Override
				public void onFailure(HttpException error,
						String message) {
					super.onFailure(error, message);
				}
			};
		}
		
	}

	/**
	 * 显示右边浮窗
	 */
	@SuppressLint("InflateParams")
	private void showRightWindow() {
		// Works as a toggle: a menu that is showing is dismissed; otherwise a new PopupWindow is
		// inflated each time. The transparent background, together with the outside-touchable and
		// focusable settings, lets a tap outside the menu or the back key dismiss it.
		if (rightPopupWindow != null && rightPopupWindow.isShowing()) {
			rightPopupWindow.dismiss();
		} else {
			LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.homepage_right_view,null);
			rightPopupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rightPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			rightPopupWindow.setOutsideTouchable(true); //设置能触摸pop外面区域
			rightPopupWindow.setFocusable(true);
			// Anchored below the right title view, shifted 100 px to the left and 2 px down.
			rightPopupWindow.showAsDropDown(mRightView, -100, 2);
			LinearLayout linearAuction = (LinearLayout) view.findViewById(R.id.pop_linearLayout_homepage_top_left_one);
			LinearLayout linearApplyAid = (LinearLayout) view.findViewById(R.id.pop_linearLayout_homepage_top_left_two);
			LinearLayout linearMyself = (LinearLayout) view.findViewById(R.id.pop_linearLayout_homepage_top_left_three);
			TextView tvAuction = (TextView) view.findViewById(R.id.tv_homepage_right_view_one);
			TextView tvCommitCash = (TextView) view.findViewById(R.id.tv_homepage_right_view_two);
			TextView tvMyself = (TextView) view.findViewById(R.id.tv_homepage_right_view_three);
			ImageView ivOne = (ImageView) view.findViewById(R.id.iv_homepage_right_view_flag_one);
			ImageView ivTwo = (ImageView) view.findViewById(R.id.iv_homepage_right_view_flag_two);
			ImageView ivThree = (ImageView) view.findViewById(R.id.iv_homepage_right_view_flag_three);
			// All three flag icons are hidden. The three rows are relabelled and reach onClick
			// through their layout ids.
			ivOne.setVisibility(View.GONE);
			ivThree.setVisibility(View.GONE);
			ivTwo.setVisibility(View.GONE);
			tvAuction.setText("提交拍卖作品");
			tvMyself.setText("我拍下的作品");
			tvCommitCash.setText("提交保证金");
			linearAuction.setOnClickListener(this);
			linearMyself.setOnClickListener(this);
			linearApplyAid.setOnClickListener(this);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Clears both loop flags and both countdown flags before finishing, so the polls end and
		// the handler stops re-posting ticks.
		isStop = true;
		isFanPaiStop = true;
		isZhengpaiCountDown = false;
		isFanPaiCountDown = false;
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// The Thursday countdown thread ends with the screen, and the crash handler goes back.
		isTimeStop = true;
		Thread.setDefaultUncaughtExceptionHandler(mPreviousHandler);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the tapped upcoming lot by its productId rather than its auction id.
		AuctionOngoingWorkEntity newArrival = mAdapter.getItem(position);
		int works_id = newArrival.productId;
		Intent intent = new Intent(this,WorksDetailActivity.class);
		intent.putExtra("www.weiwei.WORKS_INFO_ID", works_id);
		startActivity(intent);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Logs through Umeng's Log class, then hands the crash to the earlier handler; with no
		// earlier handler, nothing more happens here.
		Log.i(TAG, ex.toString());
		if (mPreviousHandler != null) {
			mPreviousHandler.uncaughtException(thread, ex);
		}
	}

}
