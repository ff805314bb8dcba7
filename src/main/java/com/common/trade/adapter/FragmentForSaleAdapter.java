package com.common.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 在售作品列表. It is built with a context only and no works reach the for-sale tab, so it has no
 * rows.
 */
public class FragmentForSaleAdapter extends BaseAdapter {

	private Context mContext;

	public FragmentForSaleAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
