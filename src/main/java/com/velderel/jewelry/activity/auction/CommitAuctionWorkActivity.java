/*
 * Reads the chosen work's id from the intent, loads its title, price and first picture from
 * product/detail, and lets the member pick the auction type in mRgType. onCheckedChanged and
 * commitAuctionWork both work out the type from whether the reverse button is checked, so the form
 * and the request agree. commitAuctionWork checks the fields in a fixed order and shows a toast
 * for the first one that is empty. Only when all required fields are filled does it post
 * productAuction/add, and a 10000 reply closes the screen.
 */
package com.velderel.jewelry.activity.auction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.activity.user.MyWorksActivity;
import com.common.trade.model.WorksDetailInfo;
import com.common.trade.model.WorksInfo;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;

/**
 * 提交拍卖作品: the work picked in MyWorksActivity (www.weiwei.EDIT_WORK_ID) goes to auction with
 * productAuction/add, as a forward (正拍) or reverse (反拍) auction with its starting price, its
 * step and, for a reverse auction, the price below which it goes unsold (流拍价).
 */
public class CommitAuctionWorkActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public static final String TAG = "CommitAuctionWorkActivity";

    /**
     * Holds -1 when the intent lacks the extra, and is then sent as productId "-1".
     */
    private int mWorkId;
    private RadioGroup mRgType;
    private EditText mEtDefaultPrice;
    private EditText mEtStepPrice;
    private EditText mEtMiniPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTilteBar(false, true, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_auction_work);
        setTitle("提交拍卖作品");
        mWorkId = getIntent().getIntExtra(MyWorksActivity.EDIT_WORK_ID, -1);
        mRgType = (RadioGroup) findViewById(R.id.rg_commit_auction_work_type);
        mEtDefaultPrice = (EditText) findViewById(R.id.et_commit_auction_work_defaultPrice);
        mEtStepPrice = (EditText) findViewById(R.id.et_commit_auction_work_stepPrice);
        mEtMiniPrice = (EditText) findViewById(R.id.et_commit_auction_work_miniPrice);
        // The listener is set only now, so the hint and the miniPrice visibility come from the
        // layout until the first change.
        mRgType.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_commit_auction_work_commit).setOnClickListener(this);
        getWorksDetail();
    }

    private void getWorksDetail() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("productId", String.valueOf(mWorkId));
        new HttpGet<GsonObjModel<WorksDetailInfo>>("product/detail", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<WorksDetailInfo> response, String result) {
                super.onParseSuccess(response, result);
                // Only a 10000 reply fills the header; otherwise the layout's defaults stay.
                if ("10000".equals(response.code)) {
                    WorksInfo work = response.resultCode.product;
                    ((TextView) findViewById(R.id.tv_commit_auction_work_title)).setText(work.title);
                    ((TextView) findViewById(R.id.tv_commit_auction_work_price)).setText("￥" + work.price);
                    // pic holds comma-separated names and only the first is shown, e.g.
                    // "a.jpg,b.jpg" gives "a.jpg"; the default picture is passed for both
                    // placeholder arguments.
                    BitmapHelp.displayOnImageView(CommitAuctionWorkActivity.this,
                            (ImageView) findViewById(R.id.iv_commit_auction_work_pic), work.pic.split(",")[0],
                            R.drawable.common_default_pic, R.drawable.common_default_pic);
                }
            }
        };
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 反拍: 降价幅度, 流拍价
        boolean fanPai = checkedId == R.id.rb_commit_auction_work_fanpai;
        // Any button other than the reverse one counts as forward, so the step field then reads as
        // a raise.
        mEtStepPrice.setHint(fanPai ? "降价幅度" : "加价幅度");
        // GONE hides the floor-price field and frees its space; its text is kept but is not sent
        // for a forward auction.
        mEtMiniPrice.setVisibility(fanPai ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_commit_auction_work_commit) {
            commitAuctionWork();
        }
    }

    private void commitAuctionWork() {
        // With no button checked, getCheckedRadioButtonId returns -1, which counts as a forward
        // auction.
        boolean fanPai = mRgType.getCheckedRadioButtonId() == R.id.rb_commit_auction_work_fanpai;
        String defaultPrice = mEtDefaultPrice.getText().toString().trim();
        String stepPrice = mEtStepPrice.getText().toString().trim();
        String miniPrice = mEtMiniPrice.getText().toString().trim();
        // Only the first missing field is reported, e.g. an empty start price and an empty step
        // show only the start-price toast.
        if (TextUtils.isEmpty(defaultPrice)) {
            DlgUtil.showStringToast(this, "请您输入起拍价");
        } else if (TextUtils.isEmpty(stepPrice)) {
            DlgUtil.showStringToast(this, fanPai ? "请您输入降价幅度" : "请您输入加价幅度");
        } else if (fanPai && TextUtils.isEmpty(miniPrice)) {
            DlgUtil.showStringToast(this, "请您输入流拍价");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
            params.addBodyParameter("productId", String.valueOf(mWorkId));
            // Type 2 stands for reverse and 1 for forward.
            params.addBodyParameter("type", fanPai ? "2" : "1");
            params.addBodyParameter("defaultPrice", defaultPrice);
            params.addBodyParameter("stepPrice", stepPrice);
            // miniPrice is left out of forward requests even when the hidden field holds text.
            if (fanPai) {
                params.addBodyParameter("miniPrice", miniPrice);
            }
            new HttpPost<GsonObjModel<String>>("productAuction/add", params, this) {
                @Override
                public void onParseSuccess(GsonObjModel<String> response, String result) {
                    super.onParseSuccess(response, result);
                    // Any other code leaves the screen open with the form as typed.
                    if ("10000".equals(response.code)) {
                        DlgUtil.showStringToast(CommitAuctionWorkActivity.this, "提交拍卖作品成功");
                        finish();
                    }
                }
            };
        }
    }
}
