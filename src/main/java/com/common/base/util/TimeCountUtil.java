/*
 * Counts down on a TextView in two modes. Auction mode with a zero flag shows a countdown that
 * restarts itself when it ends. Otherwise the view becomes unclickable while showing seconds left,
 * and on finish the resend text returns and clicks are re-enabled.
 */
package com.common.base.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class TimeCountUtil extends CountDownTimer{
	private View view;
	private boolean mIsAuction;
	private int mZhengpaiCountDown;
	  public TimeCountUtil(Activity mActivity,long millisInFuture, long countDownInterval,View view,boolean isAuction,int zhengpaiCountDown) {
	        super(millisInFuture, countDownInterval);
	        this.view=view;
	        mIsAuction=isAuction;
	        mZhengpaiCountDown=zhengpaiCountDown;
	  }

    @Override
    public void onTick(long millisUntilFinished) {
    	 ((TextView) view).setText("");
    	 // Seconds come from integer division. For example, 12500 ms left shows 12.
    	 if (mIsAuction&&mZhengpaiCountDown==0) {
			((TextView) view).setText("倒计时:"+millisUntilFinished / 1000 + "秒");
		}
    	 else{
			view.setClickable(false);
			((TextView) view).setText(millisUntilFinished / 1000+ "秒后可重新发送");
		}
    	 // With the flag at 1, the countdown text overwrites the one set above, but the view stays
    	 // unclickable.
    	 if (mIsAuction&&1==mZhengpaiCountDown) {
			((TextView) view).setText("倒计时:"+millisUntilFinished / 1000 + "秒");
		}
    }

    @Override
    public void onFinish() {
    	
    	if (mIsAuction&&mZhengpaiCountDown==0) {
    		// Showing 30 at once and then calling start runs the same duration again, looping
    		// indefinitely.
    		onTick(30000);
    		start();
		}
    	else{
    		((TextView) view).setText("重新获取验证码");
            // Clicks are allowed again only once the countdown has finished.
            view.setClickable(true);
    	}
      if (mIsAuction) {// 拍卖
		}

    }
}
