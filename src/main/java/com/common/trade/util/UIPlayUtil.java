package com.common.trade.util;

import android.content.Context;
import android.widget.Toast;

import java.text.DecimalFormat;

public class UIPlayUtil {


	/**
	 * 显示资源字符串的toast
	 * @param mContext 上下文
	 * @param resId 字符串的资源Id
	 */
	public static void showToast(Context mContext, int resId) {
		Toast.makeText(mContext, mContext.getResources().getString(resId), Toast.LENGTH_SHORT).show();
	}
	/**
	 * 显示toast
	 * @param mContext  上下文环境
	 * @param tips      字符串
	 */
	public static void StringToast(Context mContext,String tips){
		
		Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 格式化显示的价格为 0.00 的形式
	 * @param price
	 * @return
	 */
	public static String ShowPrice(float price){
		// Two decimals, no grouping: 5f gives "5.00", 1234.5f gives "1234.50". Rounding is
		// half-even, and the separator follows the default locale.
		DecimalFormat decimalFormat=new DecimalFormat("0.00");
		return decimalFormat.format(price);
	}
}
