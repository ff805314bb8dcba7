/*
 * Shows new-arrival works in a list, each row with the title, the price after "￥ " and the first
 * picture from the comma-separated pic field.
 */
package com.common.trade.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.util.BitmapHelp;
import com.common.trade.R;
import com.common.trade.model.WorksInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 新品上市
 */
public class WorksAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This is the list passed in, or a new empty list when null was given.
	 */
	public List<WorksInfo> mNewArrivalList;
	/**
	 * The inflater is created once from the context and reused for every row inflation.
	 */
	private LayoutInflater inflater;
	public WorksAdapter(Context context, List<WorksInfo> newArrival) {
		super();
		if(newArrival == null){
			mNewArrivalList = new ArrayList<>();
		}else{
			mNewArrivalList = newArrival;
		}
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return mNewArrivalList.size();
	}
	@Override
	public WorksInfo getItem(int position) {
		return mNewArrivalList != null ? mNewArrivalList.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, since positions are not used as ids here.
		return 0;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
            viewHolder = new ViewHolder();

            // The row is inflated without a parent, hence the InflateParams suppression, and the
            // holder tag lets recycled rows skip the lookups.
            convertView = inflater.inflate(R.layout.item_new_arrival, null);

            viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_newarrival_name);
            viewHolder.tvJg = (TextView) convertView.findViewById(R.id.item_newarrival_jg);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.item_newarrival_picurl);


            convertView.setTag(viewHolder);
        }else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WorksInfo worksInfo = getItem(position);
		viewHolder.tvName.setText(worksInfo.title);
		viewHolder.tvJg.setText("￥ " + worksInfo.price);
		
		// For example, pic "x.png,y.png" shows x.png, and a value without commas is used whole.
		String[] strPic = worksInfo.pic.split(",");
		BitmapHelp.displayOnImageView(mContext, viewHolder.ivPic, strPic[0], R.drawable.common_default_pic, R.drawable.common_default_pic);
		
		return convertView;
	}

	class ViewHolder{
		private TextView tvName;
		private TextView tvJg;
		private ImageView ivPic;
	}

}
