/*
 * Shows two fixed rows, each pairing a label from NAMES with the int stored in preferences under
 * the key at the same index in KEYS. getItem reads the preference on every call, so a redraw shows
 * the current stored value, or 0 if the key was never written.
 */
package com.common.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.base.util.PreferenceUtil;
import com.common.trade.R;

/**
 * 积分明细: one row per score figure the log-in stored (www.weiwei.USER_INTEGRAL and
 * www.weiwei.USER_PRAISE).
 */
public class MyIntegrationAdapter extends BaseAdapter {

	private static final String[] NAMES = {"积分", "点赞"};
	/**
	 * Must match NAMES in length and order, because getCount uses NAMES.length and both arrays
	 * share one index.
	 */
	private static final String[] KEYS = {"www.weiwei.USER_INTEGRAL", "www.weiwei.USER_PRAISE"};

	private Context mContext;

	public MyIntegrationAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Integer getItem(int position) {
		return PreferenceUtil.getInt(KEYS[position], 0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_my_integration, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_my_integration_name);
			viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_item_my_integration_num);
			// The holder is kept in the tag so reused rows skip findViewById.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvName.setText(NAMES[position]);
		// Appending "" turns the number into text; an int passed straight to setText would be read
		// as a string resource id.
		viewHolder.tvNum.setText(getItem(position) + "");
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvNum;
	}
}
