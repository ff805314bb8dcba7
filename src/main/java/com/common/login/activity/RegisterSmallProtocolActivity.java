/*
 * Shows type-specific registration terms and forwards the chosen user type to RegisterActivity.
 * The type comes in as an int extra. A value of 1 swaps in the designer title and text, and 2 the
 * company ones. A 0, or a missing extra (read as -1), keeps the layout's default texts. Next
 * starts RegisterActivity and copies the type under SMALL_PROTOCOL_TO_REGISTER only when it is 0,
 * 1 or 2.
 */
package com.common.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.login.R;

public class RegisterSmallProtocolActivity extends BaseActivity implements View.OnClickListener{
    
    private Button btnNext;
    /**
     * Key that RegisterActivity reads to learn the user type. For any other marker, including -1,
     * no extra is sent and RegisterActivity falls back to its own -1 default.
     */
    public static final String SMALL_PROTOCOL_TO_REGISTER = "www.weiwei.SMALL_PROTOCOL_TO_REGISTER";
    private int marker;
    private TextView mTvTitle,mTvContent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        getData();
        // getData runs first so that setupView can choose the texts from marker.
        setupView();
        addListener();
    }
    
    private void getData(){
        marker = getIntent().getIntExtra("www.weiwei.START_TO_REGISTER",-1);
        
    }
    
    private void setupView(){
        mTvTitle = (TextView)findViewById(R.id.tv_user_protocol_title);
        btnNext = (Button)findViewById(R.id.btn_user_protocol_next);
        mTvContent = (TextView)findViewById(R.id.tv_user_small_protocol);
        if(-1 != marker){
            if(1 == marker){
                mTvTitle.setText("设计师会员专用条款");
                mTvContent.setText(getResources().getString(R.string.small_xieyi_designer));
            }else if(2 == marker){
                mTvTitle.setText("企业会员专用条款");
                mTvContent.setText(getResources().getString(R.string.small_xieyi_company));
            }
        }
        
    }
    
    private void addListener(){
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(R.id.btn_user_protocol_next == v.getId()){
            Intent intent = new Intent(this,RegisterActivity.class);
            if(-1 != marker){
                if(0 == marker){
                    intent.putExtra(SMALL_PROTOCOL_TO_REGISTER, 0);
                }else if(1 == marker){
                    intent.putExtra(SMALL_PROTOCOL_TO_REGISTER, 1);
                }else if(2 == marker){
                    intent.putExtra(SMALL_PROTOCOL_TO_REGISTER, 2);
                }
            }
            startActivity(intent);
        }
    }
}
