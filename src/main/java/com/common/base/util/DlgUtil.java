/*
 * Shows short messages, a two-button confirm dialog and a spinner progress dialog, and formats
 * prices to two decimals. One Toast is kept and reused, so a new message replaces the text on
 * screen rather than queuing another toast. The progress dialog is held statically, so
 * dismissProgressDlg closes the one most recently shown.
 */
package com.common.base.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.common.base.R;

import java.text.DecimalFormat;

public class DlgUtil{
	
	private static Toast toast = null;
	private static ProgressDialog mProgressDialog;
	
	public static void showStringToast(Context context,String message)
	{
		// The first call's context builds the shared toast, and later calls only change its text.
		if(toast==null)
		{
			toast=Toast.makeText(context, message, Toast.LENGTH_LONG);
		}else
		{
			toast.setText(message);
		}
		toast.show();
	}

	public static void showIntToast(Context mContext, int resId)
	{
		Toast.makeText(mContext, mContext.getResources().getString(resId), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The "0.00" pattern always gives two decimals. For example, 3.5f becomes "3.50" and 12f
	 * becomes "12.00".
	 */
	public static  String ShowPrice(float price){
    	DecimalFormat decimalFormat = new DecimalFormat("0.00");
    	String showPrice = decimalFormat.format(price);
    	return showPrice;
    }
	
	public static void showYesNoDlg(Context mContext,String message,DialogInterface.OnClickListener onOkClickListener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(R.drawable.tips);
		builder.setTitle("提示");
		builder.setMessage(message);
		// With a null listener the negative button just closes the dialog.
		builder.setNegativeButton(" 取消 ", null);
		builder.setPositiveButton(" 确 定 ", onOkClickListener);
		builder.create().show();
	}

	public static void showProgressDlg(Context context,String message)
	{
		// Each call makes a new dialog and overwrites the static reference, so dismiss can only
		// reach the latest one.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
		mProgressDialog.setTitle("提示"); 
		mProgressDialog.setMessage(message);   
		mProgressDialog.setIndeterminate(false);   
		// Being cancelable, the dialog can also be closed with the back key.
		mProgressDialog.setCancelable(true);       
		mProgressDialog.show();
	}

	public static void dismissProgressDlg()
	{
		if(mProgressDialog!=null&&mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}
	
	
}
