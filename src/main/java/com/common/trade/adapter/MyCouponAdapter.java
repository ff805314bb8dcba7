/*
 * Shows a list of coupons, each row giving the expiry date, the discount amount and a rule text
 * built from the spend threshold and the discount.
 */
package com.common.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.trade.R;
import com.common.trade.model.AuctionAddTime;
import com.common.trade.model.MyCouponEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCouponAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This is the list passed in, or a new empty list when null was given.
	 */
	public List<MyCouponEntity> couponEntityList;

	public MyCouponAdapter(Context mContext, List<MyCouponEntity> couponEntity) {
		super();
		if(couponEntity== null){
			couponEntityList = new ArrayList<>();
		}else{
			couponEntityList = couponEntity;
		}
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return couponEntityList.size();
	}

	@Override
	public MyCouponEntity getItem(int position) {
		return couponEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_my_coupon,null);
            viewHolder.tvFinalTime = (TextView) convertView.findViewById(R.id.tv_item_my_coupon_finalTime);
            viewHolder.tvReduceMoney = (TextView) convertView.findViewById(R.id.tv_item_my_coupon_reduceMoney);
            viewHolder.tvGuiZe = (TextView) convertView.findViewById(R.id.tv_item_my_coupon_guize);

            convertView.setTag(viewHolder);
        }else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyCouponEntity couponEntity = getItem(position);

		AuctionAddTime finalTime = couponEntity.couponStopTime;
		// The pattern prints month and day without zero padding, so month 3 appears as 3, not 03,
		// and a new formatter is made on every bind.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-M-d");
		// Without a stop time the text is cleared, since a recycled row could still show the
		// previous coupon's date.
		if(finalTime!=null){
			// Date reads time as milliseconds since the epoch.
			Date finalTimeDate = new Date(finalTime.time);
			viewHolder.tvFinalTime.setText("有效期至:"+mSimpleDateFormat.format(finalTimeDate));
		}else{
			viewHolder.tvFinalTime.setText("");
		}
		viewHolder.tvReduceMoney.setText("￥ "+String.valueOf(couponEntity.reduceMoney));
		// For example, reachMoney 100 and reduceMoney 10 give "满100减10".
		viewHolder.tvGuiZe.setText("满"+String.valueOf(couponEntity.reachMoney)+"减"+String.valueOf(couponEntity.reduceMoney));
		
		return convertView;
	}

	class ViewHolder{
		private TextView tvFinalTime;
		private TextView tvReduceMoney;
		private TextView tvGuiZe;
	}
}
