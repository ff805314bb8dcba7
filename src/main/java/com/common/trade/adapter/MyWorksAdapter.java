/*
 * Lists the user's own works with title, price, sales, score, praise, flower and crown counts,
 * plus a checkbox and a delete icon switched by the constructor flags. Ticking a checkbox sets the
 * item's isFocus, with at most three items marked across the list. The delete icon opens one
 * reused confirmation dialog, and confirming builds a delete for the item's id, sent as productId
 * with the saved token. The reply decides whether the item leaves the shared list, a retry toast
 * appears, or the server's message is shown.
 */
package com.common.trade.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.R;
import com.common.trade.model.WorksInfo;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyWorksAdapter extends BaseAdapter {

	public static final String TAG = "MyWorksAdapter";
	private Context mContext;
	/**
	 * This is shared with the caller: it is the list passed in unless that was null, and deletes
	 * and isFocus changes write straight into it.
	 */
	public List<WorksInfo> worksInfoList;
	/**
	 * When true, each row shows a checkbox used to mark up to three items.
	 */
	private boolean mIsShowCheckBox;
	private boolean mIsShowDelete;
	private Dialog mDeleteHint;
	private Button btnConfirm;
	private Button btnCancel;

	public MyWorksAdapter(Context mContext, List<WorksInfo> worksInfo, boolean isShowCheckBox, boolean isShowDelete) {
		super();
		this.mContext = mContext;
		if(worksInfo == null){
			worksInfoList = new ArrayList<>();
		}else{
			this.worksInfoList = worksInfo;
		}
		this.mIsShowCheckBox = isShowCheckBox;
		this.mIsShowDelete = isShowDelete;

	}

	@Override
	public int getCount() {
		return worksInfoList.size();
	}

	@Override
	public WorksInfo getItem(int position) {
		return worksInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_my_works, null);

            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_my_works_title);
            viewHolder.tvSaleNum = (TextView) convertView.findViewById(R.id.tv_item_my_works_saleNum);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_my_works_price);
            viewHolder.tvIntegral = (TextView) convertView.findViewById(R.id.tv_item_my_works_integral);
            viewHolder.tvPraise = (TextView) convertView.findViewById(R.id.tv_item_my_works_praise);
            viewHolder.tvFlower = (TextView) convertView.findViewById(R.id.tv_item_my_works_flowerNum);
            viewHolder.tvHuangguan = (TextView) convertView.findViewById(R.id.tv_item_my_works_huangguan);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_item_my_works_pic);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_item_my_works);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_item_my_works_delete);

            convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The delete icon's final visibility is set by the mIsShowDelete check that runs after
		// this block on every bind.
		if(mIsShowCheckBox){
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		}else{
			viewHolder.checkBox.setVisibility(View.GONE);
			viewHolder.ivDelete.setVisibility(View.VISIBLE);
		}

		if(mIsShowDelete){
			viewHolder.ivDelete.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ivDelete.setVisibility(View.GONE);
		}

		final WorksInfo worksInfo = getItem(position);
		// The checked state always comes from isFocus, so a recycled row never keeps the previous
		// item's tick.
		viewHolder.checkBox.setChecked(worksInfoList.get(position).isFocus);
		viewHolder.checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckBox toggles itself before its click listener runs, so isChecked is the
				// new state the user asked for.
				boolean isChecked = ((CheckBox)v).isChecked();
				if(isChecked){
					// Marked items are counted over the whole list. With three already marked,
					// ticking a fourth only shows a toast and leaves isFocus false, and the redraw
					// below clears the tick again.
					int isFocusNum = 0;
					for(int i = 0; i<worksInfoList.size();i++){
						if(worksInfoList.get(i).isFocus){
							isFocusNum++;
						}
					}
					if(isFocusNum<3){
						worksInfoList.get(position).isFocus = true;
					}else{
						DlgUtil.showStringToast(mContext, "参赛作品不能超过3个");
					}
				}else{
					worksInfoList.get(position).isFocus = false;
				}
				notifyDataSetChanged();
			}
		});

		viewHolder.tvTitle.setText(worksInfo.title);
		viewHolder.tvPrice.setText(worksInfo.price);
		// The counts are prefixed with "" so setText receives a string, because an int argument
		// would be taken as a resource id.
		viewHolder.tvSaleNum.setText(""+worksInfo.saleNum);
		viewHolder.tvIntegral.setText(""+worksInfo.score);
		viewHolder.tvPraise.setText(""+worksInfo.praise);
		viewHolder.tvFlower.setText(""+worksInfo.flower);
		viewHolder.tvHuangguan.setText(""+worksInfo.crown);
		// Only the first comma-separated picture address is shown.
		String[] strPic = worksInfo.pic.split(",");
		BitmapHelp.displayOnImageView(mContext, viewHolder.ivPic, strPic[0], R.drawable.common_default_pic, R.drawable.common_default_pic);

		viewHolder.ivDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteHint(position);
			}
		});
		return convertView;
	}

	/**删除提示*/
	@SuppressLint({ "InflateParams", "NewApi" })
	public void showDeleteHint(final int position){
		// The dialog is built once per adapter, and the confirm and cancel listeners are reset on
		// each call so confirming deletes the row tapped last.
		if(mDeleteHint == null){

			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_hint, null);

			btnConfirm = (Button) view.findViewById(R.id.btn_dialog_delete_confirm);
			btnCancel = (Button) view.findViewById(R.id.btn_dialog_delete_cancel);

			mDeleteHint = new AlertDialog.Builder(mContext, R.style.dialog_style).setView(view).show();

		} else {
			mDeleteHint.show();
		}

		mDeleteHint.getWindow().setGravity(Gravity.CENTER);

		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mDeleteHint.dismiss();
				deleteWorks(position);
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDeleteHint.dismiss();
			}
		});
	}

	/**删除我的作品*/
	protected void deleteWorks(final int position) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		// The item's id field is sent as "productId". The item is looked up by position when the
		// request is built, and that item is the one removed on success.
		final WorksInfo worksInfo = worksInfoList.get(position);
		params.addBodyParameter("productId", String.valueOf(worksInfo.id));
		// Builds the request to product/del, and here the parsed reply is handled without calling
		// the base onParseSuccess.
		new HttpPost<GsonObjModel<String>>("product/del", params, mContext){

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				// Code "10000" with "success" removes the captured item by object and redraws,
				// while "false" asks for a retry. Code "20000" shows the server's message inside a
				// refusal text.
				if("10000".equals(response.code)){
					if("success".equals(response.resultCode)){
						DlgUtil.showStringToast(mContext, "删除成功");
						worksInfoList.remove(worksInfo);
						if(worksInfoList == null || worksInfoList.size() == 0){
							DlgUtil.showStringToast(mContext, "亲,您可以提交自己的作品,销售哦");
						}
						notifyDataSetChanged();
					} else if("false".equals(response.resultCode)){
						DlgUtil.showStringToast(mContext, "删除失败,请重新删除");
					}
				} else if("20000".equals(response.code)){
					DlgUtil.showStringToast(mContext, "亲," + response.message + ",不能删除哦");
				}
			}
		};
	}

	class ViewHolder{
		private TextView tvTitle;
		private TextView tvPrice;
		private TextView tvSaleNum;
		private TextView tvFlower;
		private TextView tvIntegral;
		private TextView tvPraise;
		private TextView tvHuangguan;
		private ImageView ivPic;
		private CheckBox checkBox;
		private ImageView ivDelete;
	}
}
