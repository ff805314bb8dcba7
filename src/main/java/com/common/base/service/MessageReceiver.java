/*
 * Turns pushed auction messages into a shared countdown for listening screens. onReceive passes
 * each matching broadcast's message to setCostomMsg, which parses the JSON into the static
 * newAuctionMaxEntity or records an error code, then calls every OnReceiverData. Separately, a
 * Handler loop runs every 800 ms on the constructing thread. It derives bendiMuchSecond from
 * muchSecond and the seconds since receiverTime, hands the previous and current entities to each
 * ITimeChangeListener, then copies current into previous. The entities and both listener lists are
 * static and shared by all instances, while receiverTime belongs to each instance.
 */
package com.common.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.common.base.http.model.GsonObjModel;
import com.common.base.model.AuctionMaxEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageReceiver extends BroadcastReceiver {
	public static final String TAG = "MessageReceiver";
	//时间变化的接口
	 public static List<ITimeChangeListener> timechangeList = new ArrayList<ITimeChangeListener>();
	 
	 public static AuctionMaxEntity oldAuctionMaxEntity;
	 
	 public static   AuctionMaxEntity newAuctionMaxEntity;

	 /**
	  * Adding or removing an entry from inside a callback makes the for-each loop in onReceive
	  * throw ConcurrentModificationException.
	  */
	 public static List<OnReceiverData> onReceiverDataList = new ArrayList<OnReceiverData>();
	 
	 /**
	  * Set when a code 10000 message is parsed and 0 until then, so before the first push, elapsed
	  * time is measured from the epoch.
	  */
	 public long receiverTime;
	 //本地计时器
	 MyRunable myRunable = new MyRunable();
	 
	 //驱动本地计时器的handler
	 Handler mhHandler = new Handler();
	
	 //the newest receiver: only its loop writes the shared countdown
	 private static MessageReceiver current;

	 /**
	  * Each new instance resets both shared entities, stops the loop of the instance it replaces
	  * and starts its own 800 ms loop. Handler() binds to the constructing thread's Looper, so that
	  * thread must have one.
	  */
	 public MessageReceiver(){
		 if (current != null) {
			 current.mhHandler.removeCallbacks(current.myRunable);
		 }
		 current = this;
		 oldAuctionMaxEntity = new AuctionMaxEntity();
		 newAuctionMaxEntity = new AuctionMaxEntity();
		 //默认800毫秒
		 mhHandler.postDelayed(myRunable, 800);
	 }  
	 
	@Override
	public void onReceive(Context context, Intent intent) {

		
		if ("com.weiwei.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
			String messge = intent.getStringExtra("message");
			intent.getStringExtra("extras");

			
			// The callbacks below run after every matching broadcast, whether or not parsing
			// succeeded; they get no arguments and read the static entity.
			setCostomMsg(messge);
			//回调
			for(OnReceiverData onReceiverData: onReceiverDataList){
				onReceiverData.getJiJiangData();
			}
			Log.i(TAG, "message-->" + messge);
		}

	}	
	
	 /**
		 * 设置自定义消息
		 * 为通用的 转化  每个接口有自己的 实体
		 * @param customMsg
		 */
		public void setCostomMsg(String customMsg) {
			Gson gson = new Gson();
			
			// Only JsonSyntaxException leads to the fallback parse; any other exception from this
			// block propagates out of onReceive.
			try {
				// 按GsonObjModel<AuctionMaxEntity>的Type类型解析
				GsonObjModel<AuctionMaxEntity>  auctionMaxEntityGson = gson.fromJson(customMsg,
						new TypeToken<GsonObjModel<AuctionMaxEntity>>() {}.getType()); 
				onParseSuccess(auctionMaxEntityGson);
			} catch (JsonSyntaxException e) {
				GsonObjModel<String> response;
				// 如果解析失败，则不是成功的返回结果
				try {
					response = gson.fromJson(customMsg,
							new TypeToken<GsonObjModel<String>>() {}.getType());
				} catch (Exception ex) { // 如果还是解析异常，则自定义异常消息
					// Code 30000 marks text that parses neither way, and onParseError stores it in
					// the entity's code.
					response = new GsonObjModel<String>();
					response.code = "30000";
					response.message = "数据转换错误：" + ex.getMessage();
				}

				// 失败返回
				onParseError(response);
			}
		}

		/**
		 * 解析成功
		 * 
		 * @param auctionMaxEntityGson
		 */
		private void onParseSuccess(GsonObjModel<AuctionMaxEntity> auctionMaxEntityGson) {
			// 成功
			if ("10000".equals(auctionMaxEntityGson.code)) {
				// The parsed payload object replaces the shared entity. Any code other than 10000
				// leaves everything unchanged.
				newAuctionMaxEntity = auctionMaxEntityGson.resultCode;
				Log.i(TAG,"服务器推送时间-->"+newAuctionMaxEntity.auctionStartTime);

				
				// Local time is formatted only for the log, beside the server's start time; the
				// pattern leaves month and day unpadded.
				long time = System.currentTimeMillis();
				Date date = new Date(time);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
				String currentStringTime = dateFormat.format(date);
				Log.i(TAG,"本地时间-->"+currentStringTime);
				
				// 表示有接受推送
				newAuctionMaxEntity.isStop = false;
				// Clearing the stop and error fields lets a new push undo an earlier ended or
				// error state.
				newAuctionMaxEntity.serverError = "";
				newAuctionMaxEntity.stop = "";
				receiverTime = System.currentTimeMillis();
				
			}
		}

		/**
		 * 失败返回
		 * 
		 * @param response
		 */
		public void onParseError(GsonObjModel<String> response) {
			
			// The code is always copied. A "server error" payload takes precedence over code
			// 20000; under 20000 the message is copied, and only the exact ended text sets the
			// stop flags.
			newAuctionMaxEntity.code = response.code;

			if("server error".equals(response.resultCode)){
			    newAuctionMaxEntity.serverError = "server error";
			}else if("20000".equals(response.code)){
			    if("拍卖已结束".equals(response.message)){
			    	newAuctionMaxEntity.isStop = true;
			    	newAuctionMaxEntity.stop = "拍卖已结束";
			    }
				newAuctionMaxEntity.message = response.message;
			}
		}

		
		/**
		 * As an inner class it reads this instance's receiverTime and Handler. It reposts itself
		 * after each run, so the loop continues until the next constructor removes it.
		 */
		class MyRunable implements Runnable{

			@Override
			public void run() {
				//已有拍卖数据时刷新本地倒计时
				if(newAuctionMaxEntity!=null){
					long currentTime = System.currentTimeMillis();
					if(newAuctionMaxEntity.muchSecond<0){
						newAuctionMaxEntity.bendiMuchSecond = 0;
					}
					// The result is muchSecond minus the whole seconds elapsed, floored at 0. For
					// muchSecond 30 received 12,500 ms ago, 12500/1000 = 12 gives 18. At 31 s
					// elapsed it gives -1, which becomes 0.
					if((int)(newAuctionMaxEntity.muchSecond-((currentTime-receiverTime)/1000))<0){
						newAuctionMaxEntity.bendiMuchSecond = 0;
					}else{
						newAuctionMaxEntity.bendiMuchSecond = (int)(newAuctionMaxEntity.muchSecond-((currentTime-receiverTime)/1000));
					}
					
					// Listeners see old as it stood after the previous tick, so they can compare
					// it with new before the copy below overwrites it.
					for(ITimeChangeListener listener:timechangeList){
						listener.timechange(oldAuctionMaxEntity,newAuctionMaxEntity);
					}
					// Copying field by field keeps old a separate object. code, message, isStop,
					// stop, serverError and muchSecond are not copied, so old keeps whatever those
					// held.
					oldAuctionMaxEntity.add_time = newAuctionMaxEntity.add_time;
					oldAuctionMaxEntity.auctionPayTime = newAuctionMaxEntity.auctionPayTime;
					oldAuctionMaxEntity.auctionSnagTime = newAuctionMaxEntity.auctionSnagTime;
					oldAuctionMaxEntity.auctionStartTime = newAuctionMaxEntity.auctionStartTime;
					oldAuctionMaxEntity.auctionStopTime = newAuctionMaxEntity.auctionStopTime;
					oldAuctionMaxEntity.cashMoney = newAuctionMaxEntity.cashMoney;
					oldAuctionMaxEntity.defaultPrice = newAuctionMaxEntity.defaultPrice;	
					oldAuctionMaxEntity.bidMoney = newAuctionMaxEntity.bidMoney;	
					oldAuctionMaxEntity.id = newAuctionMaxEntity.id;
					oldAuctionMaxEntity.miniPrice = newAuctionMaxEntity.miniPrice;
					oldAuctionMaxEntity.stepPrice = newAuctionMaxEntity.stepPrice;
					oldAuctionMaxEntity.title = newAuctionMaxEntity.title;
					oldAuctionMaxEntity.type = newAuctionMaxEntity.type;
					oldAuctionMaxEntity.uid = newAuctionMaxEntity.uid;	
					oldAuctionMaxEntity.pic = newAuctionMaxEntity.pic;
					//需要动态更新
					oldAuctionMaxEntity.bendiMuchSecond = newAuctionMaxEntity.bendiMuchSecond;
					
				}
				//800毫秒后再次更新
				mhHandler.postDelayed(myRunable, 800);
			}
			
		}
		
	/**
	 * 时间变化的回调
	 *
	 */
    public  interface ITimeChangeListener{
		public void timechange(AuctionMaxEntity oldAuctionMaxEntity,AuctionMaxEntity newAuctionMaxEntity);
	}
    
    /**
	 * 收到推送数据的回调
	 */
	public interface OnReceiverData{
		void getJiJiangData();
	}
}
