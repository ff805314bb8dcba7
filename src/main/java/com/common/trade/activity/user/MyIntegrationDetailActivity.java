/*
 * Shows the points detail screen. It sets the title and binds a ListView to a MyIntegrationAdapter
 * built from this context alone; no data is requested here and no listeners are registered.
 */
package com.common.trade.activity.user;

import android.os.Bundle;
import android.widget.ListView;

import com.common.base.activity.BaseActivity;
import com.common.trade.R;
import com.common.trade.adapter.MyIntegrationAdapter;

public class MyIntegrationDetailActivity extends BaseActivity {

	private ListView mListView;
	private MyIntegrationAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_score_detail);
		setupView();
		addListener();
	}
	
	private void setupView() {
		setTitle("积分明细");
		mListView = (ListView) findViewById(R.id.listView_my_integration_detail);
		// No data list is handed to the adapter from this screen.
		mAdapter = new MyIntegrationAdapter(this);
		mListView.setAdapter(mAdapter);
	}
	
	private void addListener(){
		
	}

}
