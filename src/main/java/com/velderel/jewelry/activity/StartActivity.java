/*
 * Splash screen that acts only when launched with the MAIN action. It waits one second and then
 * routes once: to the guide pager on the first launch, to login when no user token is stored, and
 * otherwise to MainActivity. It finishes itself on each of these routes.
 */
package com.velderel.jewelry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.common.base.activity.BaseActivity;
import com.common.base.util.PreferenceUtil;
import com.common.login.activity.LoginActivity;
import com.velderel.jewelry.R;

public class StartActivity extends BaseActivity {
    private int count;
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Intent intent = getIntent();
        // count and token are read at creation, not when the delayed task runs.
        count = PreferenceUtil.getInt("count", 0);
        token = PreferenceUtil.getString("www.weiwei.USER_TOKEN",null);
        // With any other action nothing is scheduled, and the splash stays on screen.
        if ("android.intent.action.MAIN".equals(intent.getAction())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(count==0)
                    {
                        // Storing count as 1 means the guide pager appears only on the very first
                        // launch.
                        count++;
                        PreferenceUtil.putInt("count", count);
                        startActivity(new Intent(StartActivity.this, StartViewPagerActivity.class));
                        finish();
                        return;
                    }else if(token == null){
                        startActivity(new Intent(StartActivity.this, LoginActivity.class));
                        overridePendingTransition(android.R.anim.fade_in,R.anim.alpha_out);
                        finish();
                        return;
                    }else{
                        startActivity(new Intent(StartActivity.this, MainActivity.class));
                        finish();
                        return;
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The JPush resume and pause calls are paired with this activity's own lifecycle
        // callbacks.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }


}
