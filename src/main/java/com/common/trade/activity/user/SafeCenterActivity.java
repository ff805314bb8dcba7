/*
 * Shows the account security screen: the user's avatar and display name, both read from stored
 * preferences, above four rows that lead to password change, phone rebinding and bank-card
 * screens. onCreate sets the layout, then setupView fills the view fields, setNickName writes the
 * name and avatar into them, and addListener makes this activity the click handler for every row.
 * Row clicks all arrive in onClick, which matches the clicked view's id against each row and
 * starts the matching screen.
 */
package com.common.trade.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.util.BitmapHelp;
import com.common.base.util.PreferenceUtil;
import com.common.login.activity.BankCardListActivity;
import com.common.login.activity.ChangeBindingActivity;
import com.common.login.activity.InputOriginalPwdActivity;
import com.common.trade.R;

/**
 * 安全中心
 */
public class SafeCenterActivity extends BaseActivity {
    private ImageView mIvCircle;
    private TextView mTvNickName;
    private TableRow mTbUserName;
    private TableRow mTbBindingPhone;
    private TableRow mTbUpdatePwd;
    private TableRow mTbBankCard;
    /**
     * Starts at -1 and is replaced in setNickName by the stored type, which itself defaults to -1
     * when none is saved.
     */
    private int userType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestNoTilteBar(false, true, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_center);
        // setupView must come first, because setNickName and addListener use the view fields it
        // assigns and would hit null otherwise.
        setupView();
        setNickName();
        addListener();
    }

    /**
     * 初使化views
     */
    private void setupView()
    {
        setTitle("安全中心");
        mIvCircle = (ImageView) findViewById(R.id.circle_iamgeView_safe_center);
        mTvNickName = (TextView) findViewById(R.id.tv_safe_center_nickname);
        mTbUserName = (TableRow) findViewById(R.id.tableRow_safe_center_userName);
        mTbBindingPhone = (TableRow) findViewById(R.id.tableRow_safe_center_binding_phone);
        mTbUpdatePwd = (TableRow) findViewById(R.id.tableRow_safe_center_update_pwd);
        mTbBankCard = (TableRow) findViewById(R.id.tableRow_safe_center_update_bankCard);
    }

    /**
     * 设置头像和昵称（用户类型为3时优先显示公司名称）
     */
    private void setNickName()
    {
        userType = PreferenceUtil
                .getInt("www.weiwei.USER_TYPE", -1);
        String nickname = PreferenceUtil.getString(
                "www.weiwei.USER_DEFAULT_NICKNAME", null);
        String companyName = PreferenceUtil.getString(
                "www.weiwei.COMPANY_NAME", null);
        String backGroundUrl = PreferenceUtil.getString(
                "www.weiwei.USER_PIC", null);

        // Type 3 prefers the company name, then the nickname, then the literal "ZB"; other types
        // never look at the company name. Example: type 3 with no company name and nickname "abc"
        // shows "abc", and type 1 also shows "abc" even when a company name is stored.
        if (3 == userType) {
            if (companyName == null) {
                if (nickname == null) {
                    mTvNickName.setText("ZB");
                } else {
                    mTvNickName.setText(nickname);
                }
            } else {
                mTvNickName.setText(companyName);
            }
        } else {
            if (nickname == null) {
                mTvNickName.setText("ZB");
            } else {
                mTvNickName.setText(nickname);
            }
        }
        // Loads the stored avatar address into the circle image, passing the default user icon
        // drawable for both fallback arguments.
        BitmapHelp.displayOnImageView(this, mIvCircle, backGroundUrl,
                R.drawable.user_default_icon, R.drawable.user_default_icon);
    }

    /**
     * 添加监听事件
     */
    private void addListener()
    {
        mTbUserName.setOnClickListener(this);
        mTbBindingPhone.setOnClickListener(this);
        mTbUpdatePwd.setOnClickListener(this);
        mTbBankCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Each check is a separate if, but a view has one id, so at most one branch runs per
        // click.
        if (R.id.tableRow_safe_center_update_pwd == v.getId()) {
            // 修改密码
            Intent updatePwdIntent = new Intent(SafeCenterActivity.this,
                    InputOriginalPwdActivity.class);
            startActivity(updatePwdIntent);
        }
        if (R.id.tableRow_safe_center_userName == v.getId()) {
            // 修改用户账户绑定邮箱
        }
        if (R.id.tableRow_safe_center_binding_phone == v.getId()) {
            // 修改绑定手机
            Intent updateBindingPhoneIntent = new Intent(
                    SafeCenterActivity.this, ChangeBindingActivity.class);
            startActivity(updateBindingPhoneIntent);
        }
        if (R.id.tableRow_safe_center_update_bankCard == v.getId()) {
            // 修改绑定本卡
            Intent bankCardListIntent = new Intent(SafeCenterActivity.this,
                    BankCardListActivity.class);
            startActivity(bankCardListIntent);
        }
    }

}
