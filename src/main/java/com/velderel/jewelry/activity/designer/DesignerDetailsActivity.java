/*
 * Shows a designer's profile with a paged list of their works, both loaded from the member/detail
 * endpoint, plus a video hint dialog and a popup menu. onCreate takes the DesignerEntity passed in
 * the intent and uses its id and nickname, then binds views and listeners and requests page 1.
 * Each response fills the profile fields and either replaces or extends the adapter's list.
 * Pull-down restarts at page 1, and pull-up fetches the next page until a short page sets
 * mPageFinish. Clicks from the video icon, the dialog button and the popup rows are all routed
 * through onClick.
 */
package com.velderel.jewelry.activity.designer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.trade.activity.ApplyAidActivity;
import com.common.trade.adapter.MyWorksAdapter;
import com.common.trade.model.DesignerEntity;
import com.common.trade.model.DesignerInfo;
import com.common.trade.model.WorksInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.WorksDetailActivity;

import java.util.List;

public class DesignerDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String TAG = "DesignerDetailsActivity" ;
    /**
     * Extra key, set to true on the intent that opens the main screen from the popup's 个人中心 row.
     */
    public static final String TO_MAIN_MYSELF = "www.weiwei.TO_MAIN_MYSELF" ;
    private ImageView       mIvDesignerPic ; //设计师图片
    private ImageView       mIvVideo ; //视频功能
    private TextView        mTvDesignerName ; //设计师名称
    private TextView        mTvDesignerPrice ; //设计师起价
    private TextView        mTvDesignerPraise ; //设计师赞数量
    private TextView        mTvDesignerFlower ; //设计师鲜花数量
    private TextView        mTvDesignerStyle ; //设计师风格
    private TextView        mTvMainWorks ; //设计师主营作品
    private TextView        mTvHonour ; //设计师荣誉
    private TextView        mTvIntegral ; //设计师积分
    private TextView        mTvCrown ; //设计师皇冠
    private PullToRefreshListView mListView ;
    private MyWorksAdapter  mAdapter ;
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
     * Set when a page comes back short; only a pull-down clears it again.
     */
    private boolean mPageFinish = false ;
    private int designerId ;
    /**
     * Latest page only; the rows shown accumulate in mAdapter.worksInfoList.
     */
    private List<WorksInfo> mWorksInfoList ;
    /**
     * Entity passed in by the caller. Its id drives every request, and its nickname feeds the
     * title and the end-of-list toast.
     */
    private DesignerEntity mDesignerInfo ;
    /**
     * Created on the first showHint call and reused after that.
     */
    private Dialog                  mDialogHint ;
    /**
     * Rebuilt each time showRightWindow opens it; null until the first opening.
     */
    private PopupWindow rightPopupWindow;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTilteBar(false, false, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer_details);
        
        // getData has to come first: setupView reads mDesignerInfo.nickname for the title, and
        // every request sends designerId.
        getData();
        setupView();
        addListener();
        
        getDesignerDetailData(pageSize,pageNumber);
    }
    
    private void getData() {
        Intent intent = getIntent();
        // The caller must put a DesignerEntity under this key, because its id is read on the next
        // line.
        mDesignerInfo = (DesignerEntity) intent.getSerializableExtra("www.weiwei.TO_DESIGNER_DETAIL");
        designerId = mDesignerInfo.id;
    }

    private void setupView() {
        setTitle(mDesignerInfo.nickname+"设计师");
        ((ImageView) mRightView).setImageResource(R.drawable.ic_classify);
        mIvDesignerPic = (ImageView) findViewById(R.id.iv_designer_details);
        mIvVideo = (ImageView) findViewById(R.id.iv_designer_details_video);
        mTvDesignerName = (TextView) findViewById(R.id.tv_designer_details_name);
        mTvDesignerPrice = (TextView) findViewById(R.id.tv_designer_details_startPrice);
        mTvDesignerPraise = (TextView) findViewById(R.id.tv_designer_details_praise);
        mTvDesignerFlower = (TextView) findViewById(R.id.tv_designer_details_flower);
        mTvDesignerStyle = (TextView) findViewById(R.id.tv_designer_details_designerStyle);
        mTvMainWorks = (TextView) findViewById(R.id.tv_designer_details_mainWorks);
        mTvHonour = (TextView) findViewById(R.id.tv_designer_details_honour);
        mTvIntegral = (TextView) findViewById(R.id.tv_designer_details_integral);
        mTvCrown = (TextView) findViewById(R.id.tv_designer_details_crown);
        mListView = (PullToRefreshListView) findViewById(R.id.listView_designer_details);
        // BOTH turns on pull-down refresh and pull-up paging, which are handled in addListener.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // mWorksInfoList is still null at this point; rows are added later, when fitUI fills
        // mAdapter.worksInfoList.
        mAdapter = new MyWorksAdapter(this ,mWorksInfoList ,false ,false);
        mListView.setAdapter(mAdapter);
    }

    private void addListener() {
        // The activity is the click listener, so a tap on the video icon lands in onClick and
        // opens the hint.
        mIvVideo.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber = 1;// 第一页开始获取数据                   
                mPageFinish = false;// 重置为还有更多
                getDesignerDetailData(pageSize,pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once paging is done no request is sent, so the refresh indicator is closed by
                // hand after 1000 ms, and the toast names the designer.
                if(mPageFinish) {
                    mListView.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                    DlgUtil.showStringToast(DesignerDetailsActivity.this, mDesignerInfo.nickname+"设计师的作品已全部加载");
                } else {
                    // The field goes up before the call so that fitUI appends rather than
                    // replaces; a failed request lowers it again.
                    pageNumber ++;// 一次记得增加一页
                    getDesignerDetailData(pageSize,pageNumber);
                }
                
            }
        });
    }
    
    /**
     * 获取设计师详情信息
     * @param pageSize
     * @param pageNumber
     */
    private void getDesignerDetailData(int pageSize, int pageNumber) {
        // The page goes out from the parameter, but fitUI reads the pageNumber field to choose
        // between replacing and appending. A failed pull-up gives its page back.
        RequestParams params = new RequestParams() ;
        params.addQueryStringParameter("id", String.valueOf(designerId)) ;
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize)) ; 
        params.addQueryStringParameter("pageNumber", String.valueOf(pageNumber)) ;
        
        // In these callbacks pageNumber is the captured parameter, so the field is written through
        // DesignerDetailsActivity.this. Example: a pull-up to page 4 that fails leaves the field
        // at 3, so the next pull-up requests page 4 again; a failure on page 1 leaves the field at
        // 1.
        new HttpGet<GsonObjModel<DesignerInfo>>("member/detail", params, this){
            @Override
            public void onParseSuccess(GsonObjModel<DesignerInfo> response, String result) {
                super.onParseSuccess(response, result);
                // The indicator is closed for every parsed reply, whether or not the code means
                // success.
                mListView.onRefreshComplete();

                // Only code 10000 is taken as success; any other code gives the page back, as a
                // failure does.
                if("10000".equals(response.code)) {
                    DesignerInfo designerInfo = response.resultCode;
                    fitUI(designerInfo);
                } else if(pageNumber > 1) {
                    DesignerDetailsActivity.this.pageNumber = pageNumber - 1;
                }
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                mListView.onRefreshComplete();
                if(pageNumber > 1) {
                    DesignerDetailsActivity.this.pageNumber = pageNumber - 1;
                }
                super.onParseError(response, result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mListView.onRefreshComplete();
                if(pageNumber > 1) {
                    DesignerDetailsActivity.this.pageNumber = pageNumber - 1;
                }
                super.onFailure(error, msg);
            }
        };
    }

    /**
     * 设计师详情信息适配UI
     */
    protected void fitUI(DesignerInfo designerInfo) {
        // A null designerInfo skips everything, including mWorksInfoList, which then keeps the
        // previous page.
        if(designerInfo !=null){
            DesignerEntity designerEntity = designerInfo.detail;
            mWorksInfoList = designerInfo.products;
            mTvDesignerName.setText(designerEntity.nickname);
            mTvDesignerPrice.setText(designerEntity.startPrice);
            mTvDesignerStyle.setText(designerEntity.designStyle);
            mTvMainWorks.setText(designerEntity.mainWorks);
            mTvHonour.setText(designerEntity.honor+"");
            mTvIntegral.setText(designerEntity.integral+"");
            mTvDesignerPraise.setText(designerEntity.praise+"");
            mTvDesignerFlower.setText(designerEntity.flower+"");
            mTvCrown.setText(designerEntity.crown +"");
            BitmapHelp.displayOnImageView(this, mIvDesignerPic, designerEntity.headPic, R.drawable.user_default_icon , R.drawable.user_default_icon);
            // 处理作品信息信息
            if(mWorksInfoList != null && mWorksInfoList.size() != 0) {
                // Example with pageSize 8: page 1 with 8 works replaces the list. Page 2 with 3
                // works is appended for 11 rows, and since 3 < 8 this sets mPageFinish. An empty
                // page leaves the list, mPageFinish and the advanced pageNumber as they were.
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
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks from the video icon, the hint button and the popup rows arrive here after
        // super.onClick has seen them; ids not listed fall through to default.
        switch(v.getId()){
        case R.id.iv_designer_details_video:
            showHint();
            break;
        case R.id.btn_popupWindow_designer_hint_confirm:
           // Only hides the dialog; showHint keeps the same instance for the next time.
           mDialogHint.dismiss() ;
            break;
        case R.id.pop_linearLayout_homepage_top_left_one: // 个人中心
            rightPopupWindow.dismiss();
            // Opens the main screen through an intent action rather than a class, with
            // TO_MAIN_MYSELF set to true.
            Intent intent = new Intent("com.velderel.jewelry.activity.MainActivity");
            intent.putExtra(TO_MAIN_MYSELF, true);
            startActivity(intent);
            break;
        case R.id.pop_linearLayout_homepage_top_left_two: // 申请援助
            rightPopupWindow.dismiss();
            startActivity(new Intent(this,ApplyAidActivity.class));
            break;
        // This id toggles the popup menu through showRightWindow.
        case R.id.imageView_widget_title_bar_right:
            showRightWindow();
            break;
        default:
            break;
        }
    }
    @SuppressLint("InflateParams")
    private void showRightWindow() {
        // A popup that is showing is closed; otherwise a fresh layout and PopupWindow are built on
        // every opening.
        if (rightPopupWindow != null && rightPopupWindow.isShowing()) {
            rightPopupWindow.dismiss();
        } else {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.homepage_right_view, null);
            rightPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background, together with setOutsideTouchable and setFocusable, lets
            // an outside touch or the back key close the popup.
            rightPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            rightPopupWindow.setOutsideTouchable(true);
            rightPopupWindow.setFocusable(true);
            // Anchored under mRightView and moved 2 pixels down.
            rightPopupWindow.showAsDropDown(mRightView, 0, 2);// 显示在某控件的下面
            // Only two rows stay active: the second row's icon and the whole third row are hidden,
            // and the first row's label is set to 个人中心. Both remaining rows report their clicks to
            // onClick.
            layout.findViewById(R.id.iv_homepage_right_view_two).setVisibility(View.GONE);
            layout.findViewById(R.id.pop_linearLayout_homepage_top_left_one).setOnClickListener(this); // 个人中心
            layout.findViewById(R.id.pop_linearLayout_homepage_top_left_two).setOnClickListener(this); // 申请援助
            layout.findViewById(R.id.pop_linearLayout_homepage_top_left_three).setVisibility(View.GONE);
            TextView mTvTitle = (TextView) layout.findViewById(R.id.tv_homepage_right_view_one) ;
            mTvTitle.setText("个人中心");
        }
    }
    
    @SuppressLint({ "InflateParams", "NewApi" })
    public void showHint() {
        // The dialog view is inflated only once; later calls show the same dialog again.
        if (mDialogHint == null) {
            View pop = LayoutInflater.from(this).inflate(
                    R.layout.designer_video_hint, null);
            pop.findViewById(R.id.btn_popupWindow_designer_hint_confirm)
                    .setOnClickListener(this);
            mDialogHint = new AlertDialog.Builder(this, R.style.dialog_style).setView(pop)
                    .show();
        } else {
            mDialogHint.show();
        }
        // Gravity is applied again on every call, after the dialog is already showing.
        mDialogHint.getWindow().setGravity(Gravity.CENTER);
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
