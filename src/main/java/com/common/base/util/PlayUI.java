/*
 * Shows a picture-source menu as a dialog pinned to the bottom of the screen, with options to pick
 * a picture, take a photo or cancel. A passed-in dialog is shown again. With null, the layout is
 * inflated, the three option views are found and a new dialog is built. The dialog variable is a
 * parameter, so a newly built dialog is not handed back, and a caller passing null each time gets
 * a freshly inflated menu each time.
 */
package com.common.base.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.R;

public class PlayUI implements OnClickListener {

	/**
	 * These static views are reassigned on every inflation and refer to the latest menu only.
	 */
	private static TextView mTvGetPic, mTvTakePhoto, mTvCancel;

	public static void showMenuSelectPic(final Context mContext, Dialog mMenuDialog, ImageView imageView) {

		if (mMenuDialog == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.dlg_bottom_pic_select, null);

			mTvGetPic = (TextView) view.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_get_pic);
			mTvTakePhoto = (TextView) view.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_take_photo);
			mTvCancel = (TextView) view.findViewById(R.id.tv_dlg_bottom_pic_select_mobile_cancel);

			mTvGetPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			mTvTakePhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			mTvCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			mMenuDialog = new AlertDialog.Builder(mContext).setView(view).show();

		} else {
			mMenuDialog.show();
		}
		// Outside-touch cancel and bottom gravity are applied both to a new dialog and to a reused
		// one.
		mMenuDialog.setCanceledOnTouchOutside(true);
		// getWindow is called after show, once the dialog's window exists.
		mMenuDialog.getWindow().setGravity(Gravity.BOTTOM);

	}

	@Override
	public void onClick(View v) {

	}

}
