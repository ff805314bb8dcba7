/*
 * Shows a centered progress dialog with a single message line, using its own dialog theme and
 * layout. Both constructors set the content view and then size the window through setWindowWidth.
 * setWindowWidth can also be called later to resize the window.
 */
package com.common.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.common.base.R;

public class ProgressDialogF extends Dialog {

	private final TextView mMessage;

	public ProgressDialogF(Context context) {
		super(context, R.style.AppTheme_Dialog_Progress);
		setContentView(R.layout.dialog_progress);
		mMessage = (TextView) findViewById(R.id.textview_message);
		// -1 is the value setWindowWidth treats as a request for wrap-content width.
		setWindowWidth(-1);
	}

	/**
	 * 设置弹出框的宽度，参数是屏幕宽度的百分比
	 */
	public ProgressDialogF(Context context, double percent) {
		super(context, R.style.AppTheme_Dialog_Progress);
		setContentView(R.layout.dialog_progress);
		mMessage = (TextView) findViewById(R.id.textview_message);
		setWindowWidth(percent);
	}

	/**
	 * 设置弹出框的宽度，参数是屏幕宽度的百分比
	 */
	public void setWindowWidth(double percent) {
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// The argument is used as a fraction, not a whole percentage: 0.8 on a 1080-pixel-wide
		// display gives 864 pixels. -1 selects WRAP_CONTENT instead. The height always wraps its
		// content, and the background drawable is reapplied on every call.
		window.setLayout(percent == -1 ? LayoutParams.WRAP_CONTENT
				: (int) (metrics.widthPixels * percent),
				LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawableResource(R.drawable.progress_bg);
	}

	public void setMessage(CharSequence message) {
		mMessage.setText(message);
	}

	public void setMessage(int resId) {
		mMessage.setText(resId);
	}

	@Override
	public void show() {
		super.show();
	}

	public void setIndeterminate(boolean indeterminate) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
