/*
 * Message dialog with a confirm and a cancel button that forwards clicks to an
 * OnCustomDialogListener. The constructor only stores the texts; onCreate then builds the view,
 * sets the title, message and button texts, sizes the window relative to the screen, and finally
 * attaches the click handlers. The listener must be set through setOnCustomDialogListener before
 * any button is clicked, because the click handler calls it directly.
 */
package com.common.trade.view;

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

import com.common.trade.R;

public class MyCustomDialog extends Dialog {
	private Context mContext;// 上下文环境


	private TextView tvMessage;// 提示信息
	private Button btnConfirm;// 确定按钮
	private Button btnCancel;// 取消按钮

	private OnCustomDialogListener onCustomDialogListener;// 定义接口实例
	
	private String title;//对话框标题
	private String DialogMessage;//对话框提示信息
	private String confrimText;//确认按钮文字
	private String cancelText;//取消按钮文字

	/**
	 * Texts are kept in fields and applied only in setupView, since the views do not exist until
	 * onCreate.
	 */
	public MyCustomDialog(Context context,String title, String message,String confirmButtonText,String cancelButtonText) {
		super(context);
		// 设置 Activity 的  Context 到成员变量。
		this.mContext = context;
		this.title=title;
		this.DialogMessage=message;
		this.confrimText=confirmButtonText;
		this.cancelText=cancelButtonText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		// Must run after setupView, which is where btnConfirm and btnCancel are looked up.
		addListener();
	}

	private void setupView() {
		// 获取 LayoutInflater 对象并赋值
		LayoutInflater inflater = LayoutInflater.from(mContext);

		// 通过 inflater 获取视图并赋值
		View view = inflater.inflate(R.layout.item_trade_dialog, null);

		// 设置对话框显示该视图
		setContentView(view);
		// 设置标题
		this.setTitle(title);

		// 实例化三个控件
		tvMessage = (TextView) findViewById(R.id.tv_item_trade_dialog_message);
		btnConfirm = (Button) findViewById(R.id.btn_item_trade_dialog_confrim);
		btnCancel = (Button) findViewById(R.id.btn_item_trade_dialog_cancel);
		
		// 显示传递的信息
		tvMessage.setText(DialogMessage);
		btnCancel.setText(cancelText);
		btnConfirm.setText(confrimText);

		// 以下一系列操作为设置对话对话框的尺寸
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸

		// Sizes come from the current screen, e.g. 1080 by 1920 pixels gives a window of 864 by
		// 576.
		lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕的80%
		lp.height = (int) (d.heightPixels * 0.3); // 高度为屏幕的30%
		
		// Writing the changed params back is what makes the new width and height take effect.
		dialogWindow.setAttributes(lp);

	}

	private void addListener() {
		// 设置点击监听
		btnConfirm.setOnClickListener(new MyOnClickListener());
		btnCancel.setOnClickListener(new MyOnClickListener());

	}

	/**
	 * 为监听接口的实例赋值
	 * 
	 * @param onCustomDialogListener
	 */
	public void setOnCustomDialogListener(
			OnCustomDialogListener onCustomDialogListener) {
		this.onCustomDialogListener = onCustomDialogListener;
	}

	/**
	 * 该接口用于监听 按钮的点击事件
	 *
	 */
	public interface OnCustomDialogListener {
		/**
		 * 取消按钮的点击事件
		 */
		public void cancel();
		
		/**
		 * 确认按钮的点击事件
		 */
		public void confirm();

	}

	/**
	 * 该类为 按钮的点击监听类
	 *
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both buttons share this handler, so the view id decides which single callback runs.
			if (v.getId() == R.id.btn_item_trade_dialog_confrim) {
				MyCustomDialog.this.onCustomDialogListener.confirm();
			}

			if (v.getId() == R.id.btn_item_trade_dialog_cancel) {
				MyCustomDialog.this.onCustomDialogListener.cancel();
			}

		}

	}

}
