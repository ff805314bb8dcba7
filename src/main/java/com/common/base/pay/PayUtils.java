/*
 * Starts Alipay and UnionPay payments and reports their outcome to the user. Each Alipay entry
 * point first asks the server for a signed order string. Only reply code 10000 goes on: the
 * blocking Alipay PayTask then runs on a new thread, and a PayInfo is sent to the caller's Handler
 * as an MSG_ID_ZHIFUBAO message. result() reads such a message. It toasts the status, and after
 * success it adds the bought count to a stored preference; after a failure or cancel of a newly
 * created order it asks the server to cancel that order. The UnionPay path fetches a transaction
 * number, launches the plugin activity, and onResult() reads the plugin's reply.
 */
package com.common.base.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.common.base.http.HttpGet;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class PayUtils {
	/**
	 * Values for Message.what; only MSG_ID_ZHIFUBAO is set anywhere in this class.
	 */
	public static final int MSG_ID_ZHIFUBAO = 101;
	public static final int MSG_ID_WEIXIN = 102;
	public static final int MSG_ID_YINLIAN = 103;
	
	/**
	 * Preference keys for the locally kept counts that result() raises after a successful payment
	 * of type 2, 3 or 4 respectively.
	 */
	public static final String USER_Flower = "www.weiwei.USER_Flower";
	public static final String USER_BUNCHFLOWERS = "www.weiwei.USER_BUNCHFLOWERS";
	public static final String USER_CROWN = "www.weiwei.USER_CROWN";
	
	private static final String URL_yinlian = "bank/bank.php";
	/**
	 * Values of the pay_result extra that onResult compares, ignoring case.
	 */
	private static final String R_SUCCESS = "success";
	private static final String R_FAIL = "fail";
	private static final String R_CANCEL = "cancel";
	
	/**
	 * 支付宝支付
	 * @param context
	 * @param handler
	 * @param token
	 * @param orderID
	 */
	public static void ZhiFuBaoPay(final Activity context, final Handler handler, final String token, final String orderID){
		// Pays an order that already exists: token and order id go as query parameters of a GET to
		// public/alipay, and the server returns the signed order string to pay.
		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("orderId", orderID);
		new HttpGet<GsonObjModel<String>>("public/alipay",params,context){

			@Override
			public void onParseSuccess(final GsonObjModel<String> response, final String jsonStr) {
				// Any other code stops here with a toast of the server message, and nothing is
				// sent to the handler.
				if("10000".equalsIgnoreCase(response.code)){
					
					// orderInfo的获取必须来自服务端；
				/**
				 * 完整的符合支付宝参数规范的订单信息
				 */
				final String payInfo = response.resultCode; 
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(context);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(payInfo);
						
						// Message.obtain(handler) sets the target, so the PayInfo is delivered on
						// the handler's own thread, not on the payment thread.
						Message msg = Message.obtain(handler);
						msg.what = MSG_ID_ZHIFUBAO;
						PayInfo payinfo = new PayInfo();
						payinfo.orderID = orderID;
						payinfo.result = result;
						payinfo.token = token;
						// Type -1 tells result() this is an existing order, so it neither adds
						// counts nor cancels the order on failure; number stays 0.
						payinfo.type = -1;
						msg.obj = payinfo;
						handler.sendMessage(msg);
					}
				};
				
				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
				}else{
					DlgUtil.showStringToast(context, "你的密码充值失败，原因如下:" + response.message);
				}
			}
			
		};
		
	}
	/**
	 * 购买支付
	 * @param context
	 * @param handler
	 * @param token
	 * @param price
	 * @param type 2:鲜花 3:一捧花 4:皇冠
	 * @param num
	 */
	
	public static void buyFlowerPay( final Activity context, final Handler handler, final String token, final String price, final int type,final int num){
		// Creates a new purchase order: price, item type, count and payWay 1 are posted, and the
		// server answers with the signed order string for that order.
		final RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("price", price);
		params.addBodyParameter("type", String.valueOf(type));
		params.addBodyParameter("num", String.valueOf(num));
		params.addBodyParameter("payWay", String.valueOf(1));
		
		new HttpPost<GsonObjModel<String>>("public/payrecord",params,context){
			@Override
			public void onParseSuccess(final GsonObjModel<String> response, final String jsonStr) {
				if("10000".equalsIgnoreCase(response.code)){
					
					// orderInfo的获取必须来自服务端；
					 /**
					  * 完整的符合支付宝参数规范的订单信息
					  */
				final String payInfo = response.resultCode; 
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(context);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(payInfo);
						// The order id is cut out of the signed string, e.g. for
						// ...out_trade_no="A12"&subject=... start points at out_trade_no=, start +
						// 13 + 1 skips the key and its quote, and end stops before the closing
						// quote, giving A12.
						String keyWord = "out_trade_no=";
						int start = response.resultCode.indexOf(keyWord);
						int end = response.resultCode.indexOf("\"&subject=");
						// 跳过订单号前的引号
						String payId = response.resultCode.substring(start + keyWord.length() + 1, end);
						Message msg = Message.obtain(handler);
						msg.what = MSG_ID_ZHIFUBAO;
						PayInfo payinfo = new PayInfo();
						// Type and num travel with the message so that result() can add num to the
						// matching stored count, e.g. 5 stored flowers plus 3 bought gives 8.
						payinfo.type = type;
						payinfo.number = num;
						payinfo.orderID = payId;
						payinfo.result = result;
						payinfo.token = token;
						msg.obj = payinfo;
						handler.sendMessage(msg);
					}
				};
				
				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
				}else{
					DlgUtil.showStringToast(context, "你的密码充值失败，原因如下:" + response.message);
				}
			}
			
		};
	}
	
	/**
	 * 购币支付
	 * @param context
	 * @param handler
	 * @param token
	 * @param price
	 * @param type
	 */
	public static void buyCashMoneyPay( final Activity context, final Handler handler, final String token, final String price, final int type){
		// Cash top-up: the amount is posted as money and no count is sent, so PayInfo.number stays
		// 0 in this path.
		final RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("money", price);
		params.addBodyParameter("type", String.valueOf(type));
		params.addBodyParameter("payWay", String.valueOf(1));
		
		new HttpPost<GsonObjModel<String>>("public/cashMoney",params,context){
			@Override
			public void onParseSuccess(final GsonObjModel<String> response, final String jsonStr) {
				if("10000".equalsIgnoreCase(response.code)){
					
					// orderInfo的获取必须来自服务端；
					 /**
					  * 完整的符合支付宝参数规范的订单信息
					  */
				final String payInfo = response.resultCode; 
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(context);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(payInfo);
						// Same order id extraction as in buyFlowerPay, from the string returned by
						// public/cashMoney.
						String keyWord = "out_trade_no=";
						int start = response.resultCode.indexOf(keyWord);
						int end = response.resultCode.indexOf("\"&subject=");
						// 跳过订单号前的引号
						String payId = response.resultCode.substring(start + keyWord.length() + 1, end);
						Message msg = Message.obtain(handler);
						msg.what = MSG_ID_ZHIFUBAO;
						PayInfo payinfo = new PayInfo();
						payinfo.type = type;
						payinfo.orderID = payId;
						payinfo.result = result;
						payinfo.token = token;
						// cashMoney is filled only in this path, so a handler can tell a top-up
						// message apart by it.
						payinfo.cashMoney = price;
						msg.obj = payinfo;
						handler.sendMessage(msg);
					}
				};
				
				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
				}else{
					DlgUtil.showStringToast(context, "你的密码充值失败，原因如下:" + response.message);
				}
			}
			
		};
	}
	
	/**
	 * 支付回调
	 */
	public static void result(Activity context, Message msg){
		// Messages without an obj are ignored; any obj present must be a PayInfo or the cast
		// throws.
		if(msg.obj != null){
			PayInfo payinfo = (PayInfo) msg.obj;
			PayResult payResult = new PayResult(payinfo.result);
			String resultStatus = payResult.getResultStatus();

			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			if (TextUtils.equals(resultStatus, "9000")) {
				DlgUtil.showStringToast(context, "支付成功");
				if(payinfo.type == 2){
					int originalNum = PreferenceUtil.getInt(USER_Flower, 0);
					// A negative stored count is left as it is rather than added to.
					if(originalNum >= 0)
					PreferenceUtil.putInt(USER_Flower, payinfo.number + originalNum);
				}else if(payinfo.type == 3){
					int originalNum = PreferenceUtil.getInt(USER_BUNCHFLOWERS, 0);
					if(originalNum >= 0)
					PreferenceUtil.putInt(USER_BUNCHFLOWERS, payinfo.number + originalNum);
				}else if(payinfo.type == 4){
					int originalNum = PreferenceUtil.getInt(USER_CROWN, 0);
					if(originalNum >= 0)
					PreferenceUtil.putInt(USER_CROWN, payinfo.number + originalNum);
				}
				
			} else {
				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				if (TextUtils.equals(resultStatus, "8000")) {
					// Pending status 8000 neither cancels the order nor adds counts, and a status
					// not named below shows no toast at all.
					DlgUtil.showStringToast(context, "订单支付正在处理中");
				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					if(TextUtils.equals(resultStatus, "4000")){
						DlgUtil.showStringToast(context, "订单支付失败");
						// Only orders created by buyFlowerPay or buyCashMoneyPay are cancelled on
						// the server; the existing order paid through ZhiFuBaoPay keeps its state.
						if(payinfo.type != -1){
							cancelPay(context, payinfo.token, payinfo.orderID);
						}
					}else if(TextUtils.equals(resultStatus, "6001")){
						DlgUtil.showStringToast(context, "您取消了支付");
						if(payinfo.type != -1){
							cancelPay(context, payinfo.token, payinfo.orderID);
						}
					}else if(TextUtils.equals(resultStatus, "6002")){
						DlgUtil.showStringToast(context, "网络连接出错,请您检查网络");
						if(payinfo.type != -1){
							cancelPay(context, payinfo.token, payinfo.orderID);
						}
					}
					
				}
			}
		}
	}
	
	/**
	 * 取消订单接口
	 * 
	 * @param context
	 * @param token
	 * @param orderId
	 */
	public static void cancelPay(final Activity context, String token, String orderId) {
		// Posts the order id to public/paycancel; the reply code only chooses the toast, and
		// network or parse errors go to the base class handling through the overrides below.
		final RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("orderId", orderId);
		new HttpPost<GsonObjModel<String>>("public/paycancel", params, context) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String jsonStr) {
				// compareTo equal to 0 is an exact, case-sensitive match, unlike the
				// equalsIgnoreCase checks in the pay methods.
				if (response.code.compareTo("10000") == 0) {
					DlgUtil.showStringToast(context, "您取消了充值");
				} else {
					DlgUtil.showStringToast(context, "亲,您取消订单时，发生了异常!!!");
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String jsonStr) {
				super.onParseError(response, jsonStr);
			}
		};

	}
	/**
	 * 取消购币订单接口
	 * 
	 * @param context
	 * @param token
	 * @param orderId
	 */
	public static void cancelCashPay(final Activity context, String token, String orderId) {
		// Same flow as cancelPay, but against public/cashcancel, for cash top-up orders.
		final RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("orderId", orderId);
		new HttpPost<GsonObjModel<String>>("public/cashcancel", params, context) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String jsonStr) {
				if (response.code.compareTo("10000") == 0) {
					DlgUtil.showStringToast(context, "您取消了充值");
				} else {
					DlgUtil.showStringToast(context, "亲,您取消订单时，发生了异常!!!");
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String jsonStr) {
				super.onParseError(response, jsonStr);
			}
		};

	}
	
	
	// 银联支付
	
		public static void YinLianPay(final Activity activity, String token, String order_id){
			// Posts token and order_id; the reply's resultCode is parsed as YinLianInfo, and its
			// tn is what the UnionPay plugin needs to start.
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("order_id", order_id);
			new HttpPost<GsonObjModel<YinLianInfo>>(URL_yinlian, params, activity) {
				@Override
				public void onParseSuccess(final GsonObjModel<YinLianInfo> response, String jsonStr) {
					if("10000".equalsIgnoreCase(response.code)){
						/*************************************************
						 * 步骤2：通过银联工具类启动支付插件
						 ************************************************/
						 String serverMode = "00"; //00 为正式环境
						// The plugin runs as an activity started from activity, so its outcome
						// comes back later through onResult rather than through a Handler message.
						UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
								 	response.resultCode.tn, serverMode);
					}else{
						// As in the Alipay paths, a code other than 10000 ends with a toast of the
						// server message and the plugin is never started.
						DlgUtil.showStringToast(activity, "你的密码充值失败，原因如下:" + response.message);
					}
						
				}
			};
		}
		
		

		/*************************************************
		 * 步骤3：处理银联手机支付控件返回的支付结果
		 ************************************************/
		public static void onResult(Activity activity, int requestCode, int resultCode, Intent data) {
			// requestCode and resultCode are not read; only the pay_result extra decides the
			// toast, and a value other than the three listed shows nothing.
			if (data == null) {
				return;
			}

			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			if (str != null) {
				if (str.equalsIgnoreCase(R_SUCCESS)) {
					DlgUtil.showStringToast(activity, " 支付成功！ ");

				} else if (str.equalsIgnoreCase(R_FAIL)) {
					DlgUtil.showStringToast(activity, " 支付失败！ ");

				} else if (str.equalsIgnoreCase(R_CANCEL)) {
					DlgUtil.showStringToast(activity, " 你已取消了本次订单的支付！ ");

				}
			}
		}
		
		/**
		 * Holds the fields of the UnionPay reply; only tn is read in this class.
		 */
		class YinLianInfo{
			String certId, orderId, tn;
		}
		
}
