package com.velderel.jewelry.activity.match;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mListData with one row layout: every view of a row that has an id is handed,
 * with the row's item, to setViewValue, which fills it.
 */
public abstract class MySimpleAdaper<T> extends BaseAdapter {

	public List<T> mListData = new ArrayList<T>();
	private Context mContext;
	private int mResource;

	public MySimpleAdaper(Context context, int resource) {
		mContext = context;
		mResource = resource;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public T getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mResource, parent, false);
		}
		bindView(convertView, getItem(position), position);
		return convertView;
	}

	private void bindView(View view, T data, int position) {
		if (view.getId() != View.NO_ID) {
			setViewValue(view, data, position);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bindView(group.getChildAt(i), data, position);
			}
		}
	}

	/**
	 * Fills one view of the row from the row's item.
	 *
	 * @return true when the view was handled
	 */
	public abstract boolean setViewValue(View view, T data, int position);
}
