/*
 * Shows the work-description screen with a save action in the title bar and an add-picture text
 * that opens a bottom dialog of picture-source choices. The dialog is built on first use and kept
 * for later calls, and each call re-applies its full-width, bottom-anchored window layout. Clicks
 * from the title bar, the add-picture text and the dialog rows all arrive in this activity's
 * onClick.
 */
package com.common.trade.activity.works;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.util.DlgUtil;
import com.common.trade.R;

public class WorksDescriptionActivity extends BaseActivity {
	private Dialog mMenuDialog;
	/* 添加图片 */
	private TextView mTvWorksAddPic;

	@Override
	protected void onCreate(Bundle savedInstaceState)
	{
		requestNoTilteBar(false, true, false);
		super.onCreate(savedInstaceState);
		setContentView(R.layout.activity_works_description);
		setupView();
		addListener();
	}

	private void setupView()
	{
		// After the title, the inherited mRightEditText is cast to TextView only to set its save
		// label; its click is matched in onClick by the title-bar edit id.
		setTitle("作品描述");

		((TextView) mRightEditText).setText("保存");

		mTvWorksAddPic = (TextView) findViewById(R.id.tv_works_descritpion_add_pic);
	}

	private void addListener()
	{
		mTvWorksAddPic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (R.id.tv_widget_title_bar_edit == v.getId()) {
			// 顶部横条编辑框
			DlgUtil.showStringToast(this, "保存");
		}
		if (R.id.tv_works_descritpion_add_pic == v.getId()) {
			// 添加图片
			showMenuSelectPic();
		}
	}

	/**
	 * 显示图片选择方式
	 */
	@SuppressLint("NewApi")
	public void showMenuSelectPic()
	{
		// Built once and reused: the inflated view and its three row listeners stay with the
		// dialog, so later calls only show it again.
		if (mMenuDialog == null) {
			// 创建对象
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.dlg_bottom_pic_select, null);
			// 初使化界面
			TextView tvOne = (TextView) view
					.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_get_pic);
			TextView tvTwo = (TextView) view
					.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_take_photo);
			View tvCancel = view
					.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_cancel);
			// 设置监听
			tvCancel.setOnClickListener(this);
			tvOne.setOnClickListener(this);
			tvTwo.setOnClickListener(this);
			// 显示对话框
			mMenuDialog = new AlertDialog.Builder(this, R.style.dialog_style)
					.setView(view).show();
		} else {
			// 显示对话框
			mMenuDialog.show();
		}
		// 点击外部区域可关闭
		mMenuDialog.setCanceledOnTouchOutside(true);

		// Widens the dialog window to the display width and anchors it to the bottom;
		// setAttributes is what applies the changed width.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window dialogWindow = mMenuDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = display.getWidth();

		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
	}
}
