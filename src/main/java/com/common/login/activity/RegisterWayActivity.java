/*
 * Shows three buttons, one per account type, and starts RegisterSmallProtocolActivity with the
 * chosen type as an int extra. onCreate inflates the layout, then setupView fills the button
 * fields, then addListener routes their clicks to onClick. The order matters because addListener
 * uses the fields that setupView sets.
 */
package com.common.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.common.base.activity.BaseActivity;
import com.common.login.R;

/**
 * 选择注册方式: 普通用户 0, 设计师 1, 企业 2, handed on to the terms of that account type.
 */
public class RegisterWayActivity extends BaseActivity {
    /**
     * Key of the int extra that carries the chosen way, 0, 1 or 2.
     */
    public static final String START_TO_REGISTER = "www.weiwei.START_TO_REGISTER";
    private Button mBtnOrdinary, mBtnDesigner, mBtnCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_way);
        setupView();
        addListener();
    }

    private void setupView() {
        mBtnOrdinary = (Button) findViewById(R.id.btn_register_way_ordinary);
        mBtnDesigner = (Button) findViewById(R.id.btn_register_way_designer);
        mBtnCompany = (Button) findViewById(R.id.btn_register_way_company);
    }

    private void addListener() {
        mBtnOrdinary.setOnClickListener(this);
        mBtnDesigner.setOnClickListener(this);
        mBtnCompany.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class finishes the screen only for the title bar's left arrow.
        // requestNoTilteBar is never called here, so no bar is built and the button checks below
        // do the work.
        super.onClick(v);
        // -1 marks a click on a view other than the three buttons.
        int way = -1;
        if (R.id.btn_register_way_ordinary == v.getId()) {
            way = 0;
        } else if (R.id.btn_register_way_designer == v.getId()) {
            way = 1;
        } else if (R.id.btn_register_way_company == v.getId()) {
            way = 2;
        }
        // Only a recognised button starts the next screen; any other view does nothing.
        if (-1 != way) {
            Intent intent = new Intent(this, RegisterSmallProtocolActivity.class);
            intent.putExtra(START_TO_REGISTER, way);
            startActivity(intent);
        }
    }
}
