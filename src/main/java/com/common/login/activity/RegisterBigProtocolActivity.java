/*
 * Shows the general user agreement. Tapping its Next button opens RegisterWayActivity to choose a
 * registration type. The click is handled in onClick after super.onClick, and this screen stays on
 * the back stack.
 */
package com.common.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.common.base.activity.BaseActivity;
import com.common.login.R;

public class RegisterBigProtocolActivity extends BaseActivity{
    private Button mBtnBigNext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_big_protocol);
        setupView();
        addListener();
    }
    
    private void setupView(){
        mBtnBigNext = (Button)findViewById(R.id.btn_user_big_protocol_next);
    }
    
    private void addListener(){
        mBtnBigNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(R.id.btn_user_big_protocol_next == v.getId()){
            // No extras are attached, so the next screen starts without any type information.
            Intent intent = new Intent(this,RegisterWayActivity.class);
            startActivity(intent);
        }
    }
}
