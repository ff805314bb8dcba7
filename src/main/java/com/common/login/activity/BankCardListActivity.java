/*
 * Lists the user's bank cards in a ListView backed by a BankCardAdapter built with this activity.
 * The title bar request is made before super.onCreate, and the content view is set before
 * setupView looks up the list.
 */
package com.common.login.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.common.base.activity.BaseActivity;
import com.common.login.R;
import com.common.login.adapter.BankCardAdapter;

/**
 * 我的银行卡列表
 *
 */
public class BankCardListActivity extends BaseActivity{
	
	private ListView mListView;
	private BankCardAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_list);
		setupView();
		addListener();
	}

	private void setupView() {
		setTitle("我的银行卡");
		mListView = (ListView) findViewById(R.id.listView_bank_card_list);
		mAdapter = new BankCardAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	private void addListener() {
		
	}

}
