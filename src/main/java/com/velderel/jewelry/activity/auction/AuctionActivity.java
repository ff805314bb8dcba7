/*
 * Runs the auction screen: the lot now on sale with its bid controls, and a grid of upcoming lots.
 * Data comes in on three paths: HTTP GETs for the upcoming list and the lot detail,
 * MessageReceiver callbacks (timechange and getJiJiangData) that the activity joins in onCreate
 * and leaves in onDestroy, and, on Thursdays, a worker thread that posts countdown messages to
 * mhHandler. timechange stores the latest AuctionMaxEntity and repaints, and it sets the bid
 * button's tag. onClick reads that tag to send either a forward bid from the typed amount or a
 * reverse bid at the current price.
 */
package com.velderel.jewelry.activity.auction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.internal.view.ContextThemeWrapper;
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
import com.common.base.ctrl.ADViewPagerUtil;
import com.common.base.db.ADbarInfo;
import com.common.base.http.HttpGet;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.model.AuctionMaxEntity;
import com.common.base.service.MessageReceiver;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 拍卖会界面
 *
 */

public class AuctionActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        Thread.UncaughtExceptionHandler, MessageReceiver.ITimeChangeListener, MessageReceiver.OnReceiverData {
    /**
     * Intent extra key. The first popup item sends it with the value true when it opens
     * MyWorksActivity.
     */
    public static final String COMMIT_AUCTION_WORK = "www.weiwei.COMMIT_AUCTION_WORK";
    /**
     * Volatile because the main thread writes it (message 4 and onDestroy) while TimeRunnable
     * reads it on its own thread. Without volatile, the loop might never see the change.
     */
    private volatile boolean isTimeStop = false;//是否停止倒计时
    private ImageView mIvBack;//返回键

    private MyGridView mGridView;//新作
    private AuctionGridViewAdapter mAdapter;//新作

    private PopupWindow rightPopupWindow;
    private ImageView mIvRightView;

    public static final String TAG = "AuctionActivity";
    /**
     * Null until the first timechange call, so the share and bid handlers test it for null before
     * use. A null broadcast stores a freshly built entity here rather than null.
     */
    private AuctionMaxEntity mNewAuctionMaxEntity;//当前拍卖的作品
    public static boolean isForeground = false;
    private TextView mTvName;//作品名称
    private TextView mTvDefaultPrice;//起拍价
    private ImageView mIvPic;//默认图片,用于没有作品时
    private Button mBtnType;//拍卖类型:正拍or反拍
    private TextView mTvCashMoney;//保证金
    private TextView mTvStepPrice;//加价幅度
    private Button mBtnBid;//出价按钮
    private TextView mTvMaxPrice;//当前最高出价
    private EditText mEtBidPrice;//用户的出价;
    private TextView mTvCountDown;//倒计时
    private TextView mTvStepPriceHint;//加价幅度and降价幅度
    private LinearLayout mLinearCountDown;//倒计时布局
    private TextView mTvCommitCashMoney;//提交保证金

    /**
     * Static, so every instance of this screen shares these fields and getTimeData overwrites
     * them. mWay ends up as a Chinese weekday character rather than a number.
     */
    private static String mYear, mMonth, mDay, mWay;//时间
    private TextView mTvAuctionCountDown;//拍卖倒计时
    /**
     * TimeRunnable writes these on its thread, and message 3 reads the two ints on the main thread
     * to build the countdown label.
     */
    private String currentHour, currentMinute, currentSeconds;
    private int auctionCountDown, auctionCountDownSecond;
    private TextView mTvMiniPrice;//流拍价
    private LinearLayout mLinearEtBidPrice;//出价布局
    private ImageView mIvShare;//分享
    private String title;
    /**
     * Count of upcoming lots from the last successful list request, or 0 when that list is null or
     * empty.
     */
    private int size;//即将拍卖作品的数量
    private ADViewPagerUtil mAdViewPagerUtil;
    private View mViewPage, mLinearLayout;
    /**
     * Picture string last shown in the carousel. It starts empty, so the first non-null picture
     * list always builds the carousel, and later broadcasts with the same string skip the rebuild.
     */
    private String mOldPic = "";
    /**
     * Starts at -1 and becomes 300 after a forward bid the server accepts with code 10000.
     */
    int muchSecond = -1;

    @SuppressLint("HandlerLeak")
    Handler mhHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Message 3 shows the time left before 20:00. When the minute part is 0 it is left
                // out: at 19:59:50 the values are 0 and 10, shown as "10秒".
                case 3:
                    if (auctionCountDown == 0) {
                        mTvAuctionCountDown.setText("拍卖倒计时:" + auctionCountDownSecond + "秒");
                    } else {
                        mTvAuctionCountDown.setText("拍卖倒计时:" + auctionCountDown + "分" + auctionCountDownSecond + "秒");
                    }
                    break;
                // Message 4 arrives about three seconds after the worker sees 20:00:00. It clears
                // the label and reloads the upcoming grid.
                case 4:
                    mTvAuctionCountDown.setText("");
                    // Setting isTimeStop here, on the main thread, ends TimeRunnable's loop (as
                    // destroying the screen does).
                    isTimeStop = true;
                    getComingData();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTilteBar(true, true, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction);
        // Joins the receiver's static listener lists. onDestroy removes the activity again;
        // otherwise the lists would keep calling a dead screen.
        MessageReceiver.timechangeList.add(this);
        MessageReceiver.onReceiverDataList.add(this);

        // setupView must run first, because getTimeData may start the countdown thread whose
        // messages write to mTvAuctionCountDown, and addListener needs the views found.
        setupView();
        getTimeData();
        addListener();
        getOngoingData();
        getComingData();
        // The tip shows on every creation until the user taps "不再提示", which stores paimaiTip as
        // true.
        SharedPreferences sp = getSharedPreferences("zhubaoApp", MODE_PRIVATE);
        boolean tip = sp.getBoolean("paimaiTip", false);
        if (!tip) {
            tip(sp);
        }
    }

    //拍卖会提示
    private void tip(final SharedPreferences sp) {
        // Wraps the activity context with the dialogTip style so the dialog takes that theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(AuctionActivity.this, R.style.dialogTip);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setIcon(R.drawable.tips);
        builder.setTitle("拍卖会提示");
        builder.setMessage("      本平台拍卖中心每周四下午20:00拍卖一次。拍品为设计师或企业提供的原创珠宝首饰作品或其知识产权，拍卖方式为正拍或倒拍。其中正拍为价高者得，倒拍为早拍者得。本平台所有用户均可参与竞拍，竞拍前需支付保证金，且不得低于竞拍标的起拍价的20%。" +
                "Cyberauction hall " +
                "There will be an auction at 20:00 am every Thursday at this auction platform. Items are " +
                " either original jewelry work or their Intellectual property rights " +
                " provided by designer or enterprise. two types of auction:reverse auction and forward auction." +
                "the forword auction means whoever bid the highest price,he will be the owner.the reverse " +
                "auction means first auction,first served.All users can participate in bidding and pay deposit " +
                "before bidding ,which shall not be less than 20% of the base price bidding.");
        // A null listener only dismisses the dialog, so the flag stays false and the tip returns
        // next time.
        builder.setNegativeButton(" 关闭 ", null);
        builder.setPositiveButton(" 不再提示 ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sp.edit().putBoolean("paimaiTip", true).commit();
                return;
            }
        });

        builder.create().show();
    }

    private void setupView() {
        mIvBack = (ImageView) findViewById(R.id.iv_auction_back);
        mIvRightView = (ImageView) findViewById(R.id.iv_auction_right);
        mIvShare = (ImageView) findViewById(R.id.iv_auction_share);

        mGridView = (MyGridView) findViewById(R.id.gridView_auction);
        mTvName = (TextView) findViewById(R.id.tv_auction_name);//作品名称
        mTvDefaultPrice = (TextView) findViewById(R.id.tv_auction_defaultPrice);//起拍价
        mIvPic = (ImageView) findViewById(R.id.iv_auction_pic);//默认图片,用于没有作品时
        mBtnType = (Button) findViewById(R.id.btn_auction_type);//拍卖类型:正拍or反拍
        mTvCashMoney = (TextView) findViewById(R.id.tv_auction_cashMoney);//保证金
        mTvStepPrice = (TextView) findViewById(R.id.tv_auction_stepPrice);//加价幅度
        mTvMaxPrice = (TextView) findViewById(R.id.tv_auction_maxPrice);//当前最高出价
        mBtnBid = (Button) findViewById(R.id.btn_auction_bid);//出价
        mEtBidPrice = (EditText) findViewById(R.id.et_auction_bidPrice);//用户的出价;
        mTvCountDown = (TextView) findViewById(R.id.tv_auction_count_down);//倒计时
        mTvStepPriceHint = (TextView) findViewById(R.id.tv_auction_stepPrice_one);//加价幅度and降价幅度
        mLinearCountDown = (LinearLayout) findViewById(R.id.linearLayout_auction_count_down);//倒计时布局
        mTvCommitCashMoney = (TextView) findViewById(R.id.tv_commit_cashmoney);//提交保证金
        mTvAuctionCountDown = (TextView) findViewById(R.id.tv_auction_countdown);
        mTvMiniPrice = (TextView) findViewById(R.id.tv_auction_miniprice);//流拍价
        mLinearEtBidPrice = (LinearLayout) findViewById(R.id.linearLayout_et_auction_bidPrice);


        // The carousel helper is bound to the pager and indicator ids. The same two views are also
        // kept as fields so their visibility can be switched for the no-lot state.
        mAdViewPagerUtil = new ADViewPagerUtil(this, R.id.viewpager_title,
                R.id.ll_img);
        mViewPage = findViewById(R.id.viewpager_title);
        mLinearLayout = findViewById(R.id.ll_img);
    }

    //获取时间
    private void getTimeData() {
        // Date fields are read in the GMT+8 zone whatever the device's zone is. DAY_OF_WEEK runs
        // from 1 (Sunday) to 7 (Saturday), and each value is mapped to its Chinese weekday
        // character.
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
            // The countdown thread starts only when the GMT+8 date is Thursday, and only from
            // onCreate. A screen opened on another day never runs a countdown.
            new Thread(new TimeRunnable()).start();
        } else if ("6".equals(mWay)) {
            mWay = "五";
        } else if ("7".equals(mWay)) {
            mWay = "六";
        }
    }

    private void addListener() {
        // Every listener is the activity itself, and onClick sorts the clicks by view id.
        mIvBack.setOnClickListener(this);
        mIvRightView.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mBtnBid.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        mTvCommitCashMoney.setOnClickListener(this);
    }

    /**
     * 广播接收到这里,总的进来
     *
     */
    @Override
    public void timechange(AuctionMaxEntity oldAuctionMaxEntity, AuctionMaxEntity newAuctionMaxEntity) {
        // A null entity is swapped for an empty one only in the field. fitReceiverDataToUI still
        // gets the original argument and does nothing when it is null.
        if (newAuctionMaxEntity == null) {
            mNewAuctionMaxEntity = new AuctionMaxEntity();
        } else {
            mNewAuctionMaxEntity = newAuctionMaxEntity;
        }
        fitReceiverDataToUI(oldAuctionMaxEntity, newAuctionMaxEntity);
    }

    private boolean isShowStopHint;

    /**
     * Formats every amount with two decimals, for example 1500 shown as "1500.00".
     */
    private void fitReceiverDataToUI(AuctionMaxEntity oldAuctionMaxEntity, AuctionMaxEntity newAuctionMaxEntity) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (null != newAuctionMaxEntity) {
            // The stop toast and clearUI run once. After that, isShowStopHint makes later stop
            // broadcasts return silently, and nothing in this class resets it.
            if (newAuctionMaxEntity.isStop) {
                if (!isShowStopHint) {
                    DlgUtil.showStringToast(AuctionActivity.this, "拍卖已结束");
                    clearUI();
                    isShowStopHint = true;
                }
                return;

            } else if ("server error".equals(newAuctionMaxEntity.serverError)) {
                DlgUtil.showStringToast(AuctionActivity.this, "服务失败,请重新加载");
                return;
            }
            if (null != oldAuctionMaxEntity.title &&
                    !oldAuctionMaxEntity.title.equals(newAuctionMaxEntity.title)) {
                // 标题与上次不一样说明有新作品
                getComingData();
            }
            // A code of "20000" also triggers a reload of the upcoming grid, apart from any title
            // change.
            if ("20000".equals(newAuctionMaxEntity.code)) {
                getComingData();
            }
            // The name is always set, but the price fields change only when defaultPrice is
            // nonzero, so a zero default price keeps the previous figures.
            mTvName.setText(newAuctionMaxEntity.title);
            if (0 != newAuctionMaxEntity.defaultPrice) {
                mTvDefaultPrice.setText("起拍价:￥" + format.format(newAuctionMaxEntity.defaultPrice));
                mTvCashMoney.setText("保证金:￥" + format.format(newAuctionMaxEntity.cashMoney));
                mTvStepPrice.setText("￥" + format.format(newAuctionMaxEntity.stepPrice));
                mTvMaxPrice.setText("￥" + format.format(newAuctionMaxEntity.bidMoney));
                mTvCountDown.setText("倒计时:" + newAuctionMaxEntity.bendiMuchSecond + "秒");
            }
            // pic is a comma-separated list. "a,b" becomes two carousel entries with ids 0 and 1.
            // The carousel is rebuilt only when the string differs from mOldPic.
            if (null != newAuctionMaxEntity.pic && null != newAuctionMaxEntity &&
                    null != newAuctionMaxEntity.pic && mOldPic.compareTo(newAuctionMaxEntity.pic)
                    != 0) {
                String[] pics = newAuctionMaxEntity.pic.split(",");
                mLinearLayout.setVisibility(View.VISIBLE);
                mViewPage.setVisibility(View.VISIBLE);

                ADbarInfo aDbarInfo;
                List<ADbarInfo> adbar = new ArrayList<ADbarInfo>();
                for (int i = 0; i < pics.length; i++) {
                    aDbarInfo = new ADbarInfo();
                    aDbarInfo.id = i;
                    aDbarInfo.pic = pics[i];
                    aDbarInfo.title = "";
                    aDbarInfo.link = "";
                    adbar.add(aDbarInfo);
                }
                // 轮转广告中心设置数据
                mAdViewPagerUtil.initViewPager(adbar);
                // The default picture is hidden once real pictures exist. clearUI shows it again.
                mIvPic.setVisibility(View.GONE);
                mOldPic = newAuctionMaxEntity.pic;
            }

            // Type 1 (forward) tags the bid button with 1 and shows the amount field. Its hint is
            // the current bid plus the step: 1000 and 50 give "1050.00". Type 2 (reverse) tags it
            // with 2, hides the field and shows the reserve price. Any other type leaves the UI
            // and the tag unchanged.
            if (1 == newAuctionMaxEntity.type) {//正拍

                mBtnType.setBackgroundColor(getResources().getColor(R.color.fan_pai));
                mBtnType.setText("正\n拍");
                mTvStepPriceHint.setText("加价幅度: ");
                // onClick reads this tag to choose the bid path.
                mBtnBid.setTag(1);
                mTvMiniPrice.setVisibility(View.GONE);
                mLinearEtBidPrice.setVisibility(View.VISIBLE);
                mEtBidPrice.setHint("最低出价:￥" + format.format(newAuctionMaxEntity.bidMoney +
                        newAuctionMaxEntity.stepPrice));
            } else if (2 == newAuctionMaxEntity.type) {//反拍
                mBtnType.setBackgroundColor(getResources().getColor(R.color.zheng_pai));
                mBtnType.setText("反\n拍");
                mBtnBid.setTag(2);
                mTvStepPriceHint.setText("降价幅度: ");

                mTvMiniPrice.setVisibility(View.VISIBLE);
                mTvMiniPrice.setText("流拍价:￥" + format.format(newAuctionMaxEntity.miniPrice));
                mLinearEtBidPrice.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_auction_back:
                finish();
                break;
            case R.id.iv_auction_right:
                showRightWindow();
                break;
            case R.id.tv_commit_cashmoney://提交保证金
                startActivity(new Intent(this,
                        CashMoneyManagerActivity.class));
                break;
            case R.id.iv_auction_share://分享
                UMengShare share;
                // With no lot or no title, a generic share with a fixed image is built. Otherwise
                // the share uses the lot title and the first entry of its picture list.
                if (null == mNewAuctionMaxEntity || null == mNewAuctionMaxEntity.title) {
                    share = new UMengShare(this, "原创珠宝",
                            "拍卖会分享", BitmapHelp.PAI_MAI_HUI_URL,
                            "http://a.app.qq.com/o/simple.jsp?pkgname=com.velderel.jewelry#opened");
                } else {
                    share = new UMengShare(this, "原创珠宝分享",
                            mNewAuctionMaxEntity.title, BitmapHelp.PIC_URL + "/" +
                            mNewAuctionMaxEntity.pic.split(",")[0]
                            , "http://a.app.qq.com/o/simple.jsp?pkgname=com.velderel.jewelry#opened");
                }

                // The share dialog offers these five targets in this order.
                List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
                platforms.add(SHARE_MEDIA.WEIXIN);
                platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
                platforms.add(SHARE_MEDIA.SINA);//微博
                platforms.add(SHARE_MEDIA.QQ);
                platforms.add(SHARE_MEDIA.QZONE);//qq空间
                share.showShareDlg(platforms);
                break;
            case R.id.btn_auction_bid://出价
                // Bids are refused, with a reminder of the Thursday 20:00 start, when no lot has
                // arrived, the title is null, or the auction has stopped.
                if (null == mNewAuctionMaxEntity || null == mNewAuctionMaxEntity.title
                        || mNewAuctionMaxEntity.isStop) {
                    DlgUtil.showStringToast(AuctionActivity.this, "亲,每周四20点开始拍卖哦!!!");

                    return;
                }
                String bid = mBtnBid.getTag().toString();
                // A reverse bid needs confirmation in a yes/no dialog that names the work, and
                // only "yes" sends it. A forward bid goes straight to zhengPaiBid, which checks
                // the typed amount.
                if ("2".equals(bid)) {//反拍
                    DlgUtil.showYesNoDlg(this, "你确实要拍下作品 - "
                            + mNewAuctionMaxEntity.title + " 吗", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fanPainBid();
                        }
                    });

                } else {//正拍
                    zhengPaiBid();
                }


                break;
            // Each popup item closes the popup before starting its screen.
            case R.id.pop_linearLayout_homepage_top_left_one:
                rightPopupWindow.dismiss();
                Intent intent = new Intent(this, MyWorksActivity.class);
                intent.putExtra(COMMIT_AUCTION_WORK, true);
                startActivity(intent);
                break;
            case R.id.pop_linearLayout_homepage_top_left_two:
                rightPopupWindow.dismiss();
                startActivity(new Intent(this,
                        CashMoneyManagerActivity.class));
                break;
            case R.id.pop_linearLayout_homepage_top_left_three:
                rightPopupWindow.dismiss();
                startActivity(new Intent(this,
                        MyAuctionActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 反拍
     */
    private void fanPainBid() {
        // The reverse bid sends the bidMoney from the latest broadcast, not a typed value, with
        // the stored user token and the lot id. Code 10000 shows success; otherwise resultCode
        // "success" shows a retry toast.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", PreferenceUtil
                .getString("www.weiwei.USER_TOKEN", null));
        params.addBodyParameter("productAuctionId", String.valueOf(mNewAuctionMaxEntity.id));
        params.addBodyParameter("bidMoney", String.valueOf(mNewAuctionMaxEntity.bidMoney));
        new HttpPost<GsonObjModel<AuctionOngoingWorkEntity>>(
                "productAuction/clientBackhandBidMoney", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<AuctionOngoingWorkEntity> response, String result) {
                super.onParseSuccess(response, result);
                if ("10000".equals(response.code)) {
                    DlgUtil.showStringToast(AuctionActivity.this, "出价成功");
                } else if ("success".equals(response.resultCode)) {
                    DlgUtil.showStringToast(AuctionActivity.this, "出价失败,请重新出价");
                }
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                // Only code 20000 gets a toast: a special text for the insufficient-deposit
                // message, otherwise the server's own message. Other codes show nothing.
                if ("20000".equals(response.code)) {
                    if ("用户保证金不足".equals(response.message)) {
                        DlgUtil.showStringToast(AuctionActivity.this, "亲,您的保证金不足,请提交保证金后进行拍卖");
                    } else {
                        DlgUtil.showStringToast(AuctionActivity.this, response.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        };
    }

    /**
     * 正拍
     */
    private void zhengPaiBid() {
        // Empty input and text that does not parse as a float both stop here with the same toast,
        // and no request is sent.
        String bidPrice = mEtBidPrice.getText().toString().trim();
        if (TextUtils.isEmpty(bidPrice)) {
            DlgUtil.showStringToast(AuctionActivity.this,
                    "请您输入出价金额");
            return;
        }
        float floatBidPrice;
        try {
            floatBidPrice = Float.parseFloat(bidPrice);
        } catch (NumberFormatException e) {
            // text that is not a number, such as a lone "."
            DlgUtil.showStringToast(AuctionActivity.this,
                    "请您输入出价金额");
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", PreferenceUtil
                .getString("www.weiwei.USER_TOKEN", null));
        params.addBodyParameter("productAuctionId", String.valueOf(mNewAuctionMaxEntity.id));
        // The parsed float is sent as text, so "1050" goes out as "1050.0".
        params.addBodyParameter("bidMoney", String.valueOf(floatBidPrice));
        new HttpPost<GsonObjModel<AuctionOngoingWorkEntity>>(
                "productAuction/clientBidMoney", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<AuctionOngoingWorkEntity> response, String result) {
                super.onParseSuccess(response, result);
                if ("10000".equals(response.code)) {
                    DlgUtil.showStringToast(AuctionActivity.this, "出价成功");
                    // After a successful forward bid, muchSecond is set to 300.
                    muchSecond = 300;
                } else if ("success".equals(response.resultCode)) {
                    DlgUtil.showStringToast(AuctionActivity.this, "出价失败,请重新出价");
                }
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                // Same error handling as the reverse bid: code 20000 shows the deposit-specific
                // text or the server message.
                if ("20000".equals(response.code)) {
                    if ("用户保证金不足".equals(response.message)) {
                        DlgUtil.showStringToast(AuctionActivity.this, "亲,您的保证金不足,请提交保证金后进行拍卖");
                    } else {
                        DlgUtil.showStringToast(AuctionActivity.this, response.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        };
    }

    @SuppressLint("InflateParams")
    private void showRightWindow() {
        // Acts as a toggle: a popup already showing is dismissed. Otherwise a new popup is
        // inflated and built on each opening.
        if (rightPopupWindow != null && rightPopupWindow.isShowing()) {
            rightPopupWindow.dismiss();
        } else {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = mLayoutInflater.inflate(R.layout.homepage_right_view, null);
            rightPopupWindow = new PopupWindow(view,
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // A background drawable, here fully transparent, lets touches outside the popup
            // dismiss it, together with setOutsideTouchable.
            rightPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            rightPopupWindow.setOutsideTouchable(true);
            rightPopupWindow.setFocusable(true);
            // Drops below the right icon, shifted 100 px left and 2 px down.
            rightPopupWindow.showAsDropDown(mIvRightView, -100, 2);
            LinearLayout linearAuction = (LinearLayout)
                    view.findViewById(R.id.pop_linearLayout_homepage_top_left_one);
            LinearLayout linearApplyAid = (LinearLayout)
                    view.findViewById(R.id.pop_linearLayout_homepage_top_left_two);
            LinearLayout linearMyself = (LinearLayout)
                    view.findViewById(R.id.pop_linearLayout_homepage_top_left_three);

            TextView tvAuction = (TextView)
                    view.findViewById(R.id.tv_homepage_right_view_one);
            TextView tvCommitCash = (TextView)
                    view.findViewById(R.id.tv_homepage_right_view_two);
            TextView tvMyself = (TextView)
                    view.findViewById(R.id.tv_homepage_right_view_three);
            ImageView ivOne = (ImageView)
                    view.findViewById(R.id.iv_homepage_right_view_flag_one);
            ImageView ivTwo = (ImageView)
                    view.findViewById(R.id.iv_homepage_right_view_flag_two);
            ImageView ivThree = (ImageView)
                    view.findViewById(R.id.iv_homepage_right_view_flag_three);
            // The layout is the home-page popup, so its flag icons are hidden and its three labels
            // are replaced with auction actions.
            ivOne.setVisibility(View.GONE);
            ivThree.setVisibility(View.GONE);
            ivTwo.setVisibility(View.GONE);
            tvAuction.setText("提交拍卖作品");
            tvMyself.setText("我拍下的作品");
            tvCommitCash.setText("提交保证金");

            // Item clicks go back to onClick, where the three pop_linearLayout ids open their
            // screens.
            linearAuction.setOnClickListener(AuctionActivity.this);
            linearMyself.setOnClickListener(AuctionActivity.this);
            linearApplyAid.setOnClickListener(AuctionActivity.this);
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes the adapter's current list. The lot's productId is passed to the detail
        // screen under the WORKS_INFO_ID key.
        AuctionOngoingWorkEntity newArrival = mAdapter.getItem(position);
        int works_id = newArrival.productId;
        Intent intent = new Intent(AuctionActivity.this, WorksDetailActivity.class);
        intent.putExtra("www.weiwei.WORKS_INFO_ID", works_id);
        startActivity(intent);
    }

    /**
     * Puts the screen back in its no-lot state: the default picture is shown, the carousel is
     * hidden, and the texts are cleared or left as bare labels.
     */
    private void clearUI() {
        mIvPic.setVisibility(View.VISIBLE);
        mLinearLayout.setVisibility(View.GONE);
        mViewPage.setVisibility(View.GONE);
        mTvName.setText("");
        mTvDefaultPrice.setText("起拍价: ");
        mTvCashMoney.setText("保证金: ");
        mTvStepPrice.setText("");
        mBtnType.setText("");
        mBtnBid.setText("");
        mTvMaxPrice.setText("");
        mEtBidPrice.setText("");
        mEtBidPrice.setHint("");
        mTvCountDown.setText("");
        mTvMiniPrice.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the screen reloads the upcoming grid.
        getComingData();
    }

    /**
     * Called from onCreate, onRestart, message 4, a title change, a code-20000 broadcast and
     * getJiJiangData. Only code 10000 replaces the adapter, and it does so even when the list is
     * null or empty, with size then 0.
     */
    private void getComingData() {
        new HttpGet<GsonObjModel<List<AuctionOngoingWorkEntity>>>(
                "productAuction/index", this) {
            @Override
            public void onParseSuccess(GsonObjModel<List<AuctionOngoingWorkEntity>> response, String result) {
                super.onParseSuccess(response, result);
                if ("10000".equals(response.code)) {
                    List<AuctionOngoingWorkEntity> comingWorksList = response.resultCode;
                    if (null != comingWorksList && !comingWorksList.isEmpty()) {
                        size = comingWorksList.size();
                    } else {
                        size = 0;
                    }

                    mAdapter = new AuctionGridViewAdapter(AuctionActivity.this,
                            comingWorksList);
                    mGridView.setAdapter(mAdapter);
                }

            }
        };
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logs the throwable's text under TAG.
        Log.i(TAG, "uncaught" + ex.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Thursday countdown thread ends with the screen.
        isTimeStop = true;
        MessageReceiver.timechangeList.remove(this);
        MessageReceiver.onReceiverDataList.remove(this);
    }

    /**
     * 请求正在拍卖的作品数据.
     */
    private void getOngoingData() {
        // Requests productAuction/detail. Success and network failure go to HttpGet's own
        // handling, and a parse error produces nothing.
        new HttpGet<GsonObjModel<AuctionOngoingWorkInfo>>(
                "productAuction/detail", this) {
            @Override
            public void onParseSuccess(GsonObjModel<AuctionOngoingWorkInfo> response, String result) {
                super.onParseSuccess(response, result);
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        };
    }

    @Override
    public void getJiJiangData() {
        getComingData();
    }

    /**
     * 周四19点起每秒刷新拍卖倒计时,20点整通知开拍
     */
    class TimeRunnable implements Runnable {

        /**
         * Each pass reads the wall clock as HH:mm:ss in the device's default time zone, and splits
         * it into the three shared string fields.
         */
        public void run() {
            // The loop ends once message 4 has been handled on the main thread, or the screen has
            // been destroyed: both set isTimeStop.
            while (!isTimeStop) {// 倒计时未停止时一直循环

                long time = System.currentTimeMillis();
                Date date = new Date(time);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                String[] timeas = simpleDateFormat.format(date).split(":");
                currentHour = timeas[0];
                currentMinute = timeas[1];
                currentSeconds = timeas[2];
                // Only hour 19 passes this test. At 19:45:30 auctionCountDown is 59 - 45 = 14 and
                // auctionCountDownSecond is 60 - 30 = 30, shown as "14分30秒".
                if (Integer.parseInt(currentHour) > 18 && Integer.parseInt(currentHour) < 20) {
                    // Sends message 3 and sleeps one second before the next pass.
                    auctionCountDown = 59 - Integer.parseInt(currentMinute);
                    auctionCountDownSecond = 60 - Integer.parseInt(currentSeconds);
                    Message message = new Message();
                    message.what = 3;
                    mhHandler.sendMessage(message);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Fires only when a pass reads exactly 20:00:00. It then waits three seconds and
                // sends message 4.
                if ("20".equals(currentHour) && "00".equals(currentMinute) && "00".equals(currentSeconds)) {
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
}
