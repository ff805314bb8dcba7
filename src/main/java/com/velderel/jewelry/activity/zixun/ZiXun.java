/*
 * Shows the detail page of one news article. onCreate reads the article id from the launching
 * intent's serializable "obj_zx" extra, binds the text views and the picture container, then sends
 * a GET to "article/detail" with that id. The request callback hands the parsed bean to fitUI.
 * fitUI fills the text fields and builds one fixed-size ImageView for each comma-separated picture
 * address. The order in onCreate matters: requestData needs the id that getData sets, and fitUI
 * writes to views that setupView must already have bound.
 */
package com.velderel.jewelry.activity.zixun;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.model.ZiXunBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯 详情界面
 */
public class ZiXun extends BaseActivity {

    public static final String TAG = "ZiXun";
    /**
     * Article id taken from the intent extra and sent as the "id" query parameter, so getData has
     * to run before requestData.
     */
    private String ZiXunid;
    private TextView tv_zixun_tite;
    private TextView tv_zixun_content;
    private TextView tv_zixun_time;
    private TextView tv_zixun_autio;
    private TextView tv_zixun_sponsor;

    /**
     * Holds every ImageView that fitUI creates, in the same order as the picture addresses, so
     * index z in the loading loop matches strWorksPic[z].
     */
    private List<ImageView> secondPicList = new ArrayList<ImageView>();
    private LinearLayout mLinearsecondPics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_zxinfoly);
        getData();
        setupView();
        requestData();
    }

    /**
     * 获取传过来的资讯数据
     */
    private void getData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The caller must put a ZiXunBean under "obj_zx". Only its id is read here; the shown
        // title, content and pictures come from the network response.
        ZiXunBean zx_obj = (ZiXunBean) bundle.getSerializable("obj_zx");
        ZiXunid = zx_obj.id;
    }

    private void setupView() {
        mLinearsecondPics = (LinearLayout) findViewById(R.id.linearLayout_detail_zxinfoly_pics);
        tv_zixun_tite = (TextView) findViewById(R.id.tv_zixun_title);
        tv_zixun_content = (TextView) findViewById(R.id.tv_zixun_content);
        tv_zixun_time = (TextView) findViewById(R.id.tv_zixun_time);
        tv_zixun_autio = (TextView) findViewById(R.id.tv_zixun_autio);
        tv_zixun_sponsor = (TextView) findViewById(R.id.tv_zixun_sponsor);
    }

    /**
     * 网络请求
     */
    private void requestData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", ZiXunid);
        // The anonymous HttpGet subclass is built with this activity, and its onParseSuccess
        // override is where the result arrives, so fitUI runs only after a response has been
        // parsed.
        new HttpGet<GsonObjModel<ZiXunBean>>("article/detail", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<ZiXunBean> response, String result) {
                super.onParseSuccess(response, result);
                // fitUI runs only when the response code equals "10000" and the bean is non-null;
                // in every other case the views stay as the layout inflated them.
                if ("10000".equals(response.code)) {
                    ZiXunBean zxobj = response.resultCode;
                    if (zxobj != null) {
                        fitUI(zxobj);
                    }
                }
            }
        };
    }

    /**
     * 显示数据
     */
    private void fitUI(ZiXunBean zxobj) {
        tv_zixun_tite.setText(zxobj.title);
        tv_zixun_content.setText(zxobj.content);
        tv_zixun_sponsor.setText("Example Co.");
        // articlePic is a comma-separated list of image addresses, and each entry gets its own
        // ImageView. For example, "a,b" gives two views, and an absent list none.
        String[] strWorksPic = zxobj.articlePic != null ? zxobj.articlePic.split(",") : new String[0];
        for (int j = 0; j < strWorksPic.length; j++) {
            ImageView ivPic = new ImageView(this);
            LinearLayout.LayoutParams paramsPic = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ivPic.setLayoutParams(paramsPic);
            ViewGroup.LayoutParams viewGroupParams = ivPic.getLayoutParams();
            Log.d(TAG, "layout height0: " + viewGroupParams.height);
            Log.d(TAG, "layout width0: " + viewGroupParams.width);
            // A fixed 860 by 860 pixel size replaces the MATCH_PARENT values set just above, so
            // the logged values are the ones from before this override.
            viewGroupParams.width = 860;
            viewGroupParams.height = 860;
            ((ViewGroup.MarginLayoutParams) viewGroupParams).setMargins(0, 12, 0, 0);
            ivPic.setLayoutParams(viewGroupParams);

            mLinearsecondPics.addView(ivPic);
            secondPicList.add(ivPic);
        }
        // Images load in a second pass, after every view has been added to the container, with the
        // same default drawable passed for both placeholder arguments.
        for (int z = 0; z < secondPicList.size(); z++) {
            BitmapHelp.displayOnImageView(this,
                    secondPicList.get(z), strWorksPic[z], R.drawable.default_viewpager_works_detail,
                    R.drawable.default_viewpager_works_detail);
        }
    }

}
