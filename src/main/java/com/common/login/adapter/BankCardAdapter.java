/*
 * Shows the bank card string stored in preferences as a single row. The constructor reads the
 * value once, so changes stored later do not appear in this adapter. getView inflates a row when
 * it gets no recycled view and sets the card text on it.
 */
package com.common.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.base.util.PreferenceUtil;
import com.common.login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡: the card bound to the member, as the log-in stored it under
 * www.weiwei.USER_BANKCARD. No stored card gives an empty list.
 */
public class BankCardAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mBankCardList = new ArrayList<String>();

	public BankCardAdapter(Context context) {
		mContext = context;
		String bankCard = PreferenceUtil.getString("www.weiwei.USER_BANKCARD", null);
		// A null, empty or whitespace-only value adds no row, so getCount returns 0.
		if (bankCard != null && !bankCard.trim().isEmpty()) {
			mBankCardList.add(bankCard);
		}
	}

	@Override
	public int getCount() {
		return mBankCardList.size();
	}

	@Override
	public String getItem(int position) {
		return mBankCardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, since rows carry no key of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null root inflates a detached row; the list attaches it itself.
			convertView = View.inflate(mContext, R.layout.item_bank_card, null);
		}
		TextView tvNumber = (TextView) convertView.findViewById(R.id.tv_item_bank_card_number);
		tvNumber.setText(getItem(position));
		return convertView;
	}
}
