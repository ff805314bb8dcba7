/*
 * Shows a company qualification screen. On creation it sets up the title bar and layout, looks up
 * a text view and an image view, and sends a GET request with the stored user token. When the
 * response comes back with code "10000", the legal-person name fills the text view. The business
 * image URL is loaded into the image view, with the same drawable used as both the loading and the
 * failure placeholder.
 */
package com.common.login.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.PreferenceUtil;
import com.common.login.R;
import com.common.login.model.LoginInfoEntity;
import com.lidroid.xutils.http.RequestParams;

public class CompanyAptitudeActivity extends BaseActivity {
    private TextView mTvLegalPerson;
    private ImageView mIvPic;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Placed ahead of super.onCreate and setContentView, because Android window features must
        // be requested before content is set.
        requestNoTilteBar(false, true, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_aptitude);        
        setupView();
        addListener();
        getServerData();
    }
    private void setupView() {
        setTitle("企业资质");
    }
    private void addListener() {
        // The view lookups happen here rather than in setupView. Both run before getServerData, so
        // the response callback can write into these fields.
        mTvLegalPerson = (TextView)findViewById(R.id.tv_company_aptitude_legalPerson);
        mIvPic = (ImageView)findViewById(R.id.iv_company_aptitude_pic);
    }
    
    private void getServerData() {
        RequestParams params = new RequestParams();
        // The token is read with a null default for when nothing is stored.
        params.addQueryStringParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN",null));
        
        new HttpGet<GsonObjModel<LoginInfoEntity>>("member/companyAptitude",params,this) {

            @Override
            public void onParseSuccess(GsonObjModel<LoginInfoEntity> response,
                    String result) {
                if ("10000".equals(response.code)) {
                    // super.onParseSuccess is only reached for code "10000". Any other code skips
                    // both the base handling and the view updates.
                    super.onParseSuccess(response, result);
                    mTvLegalPerson.setText(response.resultCode.legalPerson);
                    BitmapHelp.displayOnImageView(mContext, mIvPic, response.resultCode.business, R.drawable.company_icon, R.drawable.company_icon);
                }
            }
            
        };
    }
    
}
