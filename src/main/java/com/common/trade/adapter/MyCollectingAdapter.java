/*
 * Lists the user's collected works, one recycled row per WorksInfo with title, price, sale count,
 * first picture and a delete icon. Tapping the icon opens one confirmation dialog that the adapter
 * keeps and reuses. Confirming builds a delete request for the item's productId with the saved
 * token. A reply with code "10000" and resultCode "success" removes the item from the shared list
 * and redraws it, with an extra hint toast once the list is empty.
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

/**收藏*/
public class MyCollectingAdapter extends BaseAdapter {

	private Context mContext;
	private Dialog mDeleteHint;
	private boolean mIsShowDel;
	private Button btnConfirm;
	private Button btnCancel;
	/**
	 * This is the same list instance passed to the constructor, so items removed after a delete
	 * also disappear from the caller's list.
	 */
	public List<WorksInfo> mWorksInfoList;
	
	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of failing.
	 */
	public MyCollectingAdapter(Context context, List<WorksInfo> worksInfoList) {
		super();
		if(worksInfoList == null){
			mWorksInfoList = new ArrayList<>();
		}else{
			mWorksInfoList = worksInfoList;
		}
		mContext = context;
	}
	public MyCollectingAdapter(boolean isShowDel){
		mIsShowDel = isShowDel;
	}

	@Override
	public int getCount() {
		return mWorksInfoList.size();
	}

	@Override
	public WorksInfo getItem(int position) {
		return mWorksInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are inflated only when no recycled view is offered, and the holder kept as the tag
		// spares the findViewById lookups on reuse.
		if(convertView == null){
            viewHolder = new ViewHolder();

            convertView = View.inflate(mContext, R.layout.item_my_collecting, null);

            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_my_collection_title);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_my_collection_price);
            viewHolder.tvSaleNum = (TextView) convertView.findViewById(R.id.tv_item_my_collection_saleNum);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_item_my_collection_pic);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_item_my_collection);

            convertView.setTag(viewHolder);
        }else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final WorksInfo worksInfo = getItem(position);

		viewHolder.tvTitle.setText("作品名称: " + worksInfo.title);
		viewHolder.tvPrice.setText("￥ " + worksInfo.price);
		viewHolder.tvSaleNum.setText("售出: " + worksInfo.saleNum);

		// pic may hold several addresses separated by commas, and only the first is shown:
		// "a.jpg,b.jpg" gives "a.jpg", and a value without a comma is used whole.
		String[] strPic = worksInfo.pic.split(",");
		BitmapHelp.displayOnImageView(mContext, viewHolder.ivPic, strPic[0], R.drawable.common_default_pic, R.drawable.common_default_pic);

		// The listener is set on every bind because a recycled row would otherwise keep the
		// listener of the item it showed before.
		viewHolder.ivDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleteHint(worksInfo, position);
			}
		});

		return convertView;
	}

	/**删除提示*/
	@SuppressLint({ "InflateParams", "NewApi" })
	public void showDeleteHint(final WorksInfo worksInfo, final int position){
		// The dialog and its two buttons are built once and kept, and later calls only show the
		// dialog again.
		if(mDeleteHint == null){

			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_hint, null);

			btnConfirm = (Button) view.findViewById(R.id.btn_dialog_delete_confirm);
			btnCancel = (Button) view.findViewById(R.id.btn_dialog_delete_cancel);

			mDeleteHint = new AlertDialog.Builder(mContext, R.style.dialog_style).setView(view).show();

		} else {
			mDeleteHint.show();
		}

		mDeleteHint.getWindow().setGravity(Gravity.CENTER);
		
		// Listeners are replaced on every call so that confirming acts on the item passed this
		// time, not on the one from the first opening.
		btnConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mDeleteHint.dismiss();
				deleteCollection(worksInfo, position);
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDeleteHint.dismiss();
			}
		});
	}

	/**删除收藏*/
	protected void deleteCollection(WorksInfo worksInfo, final int position) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		params.addBodyParameter("productId", String.valueOf(worksInfo.productId));
		new HttpPost<GsonObjModel<String>>("collection/del", params, mContext){

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				super.onParseSuccess(response, result);
				// Only code "10000" with resultCode "success" removes the item, resultCode "false"
				// shows a retry toast, and any other reply shows nothing.
				if("10000".equals(response.code)){
					if("success".equals(response.resultCode)){
						DlgUtil.showStringToast(mContext, "删除成功");
						// Removal is by object, so the first entry equal to worksInfo is removed
						// even if rows have shifted since the dialog opened.
						mWorksInfoList.remove(worksInfo);
						if(mWorksInfoList == null || mWorksInfoList.size() == 0){
							DlgUtil.showStringToast(mContext, "挑选自己喜欢的作品,记得收藏哦!!!");
						}
						notifyDataSetChanged();
					} else if("false".equals(response.resultCode)){
						DlgUtil.showStringToast(mContext, "删除失败,请重新删除");
					}
				}
			}
		};
	}
	
	class ViewHolder{
		private TextView tvTitle;
		private TextView tvPrice;
		private TextView tvSaleNum;
		private ImageView ivPic;
		private ImageView ivDelete;
	}
}
