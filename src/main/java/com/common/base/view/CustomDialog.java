/*
 * Shows a confirm/cancel dialog. Its title, message and two button labels are fixed at
 * construction and copied into the inflated layout during onCreate. The window is then sized from
 * the screen's display metrics. Both buttons share one click handler that forwards to the listener
 * registered through setOnCustomDialogListener. Clicking a button does not dismiss the dialog;
 * that is left to the listener.
 */
package com.common.base.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.common.base.R;

@SuppressLint("InflateParams")
public class CustomDialog extends Dialog {

	private Context mContext;
	private TextView tvTitle;
	private OnCustomDialogListener onCustomDialogListener;
	private String DialogMessage;
	private TextView tvMessage;
	private Button btnConfirm;
	private Button btnCancel;
	private String confrimText;
	private String cancelText;
	private String title;

	/**
	 * Only stores the texts; nothing reaches the views until onCreate runs, and the class offers
	 * no way to change them afterwards.
	 */
	public CustomDialog(final Context context, String title, String message, String confirmButtonText, String cancelButtonText) {
		super(context);
		this.mContext = context;
		this.title =	title;
		this.DialogMessage = message;
		this.confrimText = confirmButtonText;
		this.cancelText = cancelButtonText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be dropped before setupView calls setContentView, because
		// window features cannot be requested once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setupView();
		addListener();
	}
	
	private void setupView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.common_custom_dialog, null);
		setContentView(view);
		
		tvTitle = (TextView) findViewById(R.id.tv_common_custom_dialog_title);
		tvMessage = (TextView) findViewById(R.id.tv_common_custom_dialog_message);
		btnConfirm = (Button) findViewById(R.id.btn_common_custom_dialog_confrim);
		btnCancel = (Button) findViewById(R.id.btn_common_custom_dialog_cancel);
		
		tvTitle.setText(title);
		tvMessage.setText(DialogMessage);
		btnCancel.setText(cancelText);
		btnConfirm.setText(confrimText);
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = mContext.getResources().getDisplayMetrics();// 获取屏幕尺寸

		// Example: on a 1080x1920 screen the window becomes 756 px wide and 384 px tall; the int
		// cast drops any fraction.
		lp.width = (int) (d.widthPixels * 0.7); // 宽度设置为屏幕的0.7
		lp.height = (int) (d.heightPixels * 0.2); // 高度设置为屏幕的0.2
		dialogWindow.setAttributes(lp);
	}
	
	private void addListener() {
		btnConfirm.setOnClickListener(new MyOnClickListener());
		btnCancel.setOnClickListener(new MyOnClickListener());
	}
	
	/**
	 * The field is read only when a button is clicked, so the listener can be set or replaced at
	 * any time before then.
	 */
	public void setOnCustomDialogListener( OnCustomDialogListener onCustomDialogListener) {
		this.onCustomDialogListener = onCustomDialogListener;
	}
	
	public interface OnCustomDialogListener {
		 void confirm();
		 void cancel();
	}
	
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The clicked view's id is tested against each button separately, so each button fires
			// only its own callback.
			if(v.getId() == R.id.btn_common_custom_dialog_confrim){
				onCustomDialogListener.confirm();
			}
			if(v.getId() == R.id.btn_common_custom_dialog_cancel){
				onCustomDialogListener.cancel();
			}
		}

	}
}
