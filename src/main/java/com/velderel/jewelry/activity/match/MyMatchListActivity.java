/*
 * Lists the contests the signed-in user has joined: getServerData sends the stored user token to
 * contest/my, and a successful reply is kept in matchInfoList and handed to MyMatchAdapter by
 * fitUi. That same list object then backs both the adapter's rows and onItemClick, which opens
 * MatchOngoingDetailsActivity with the tapped contest's id.
 */
package com.velderel.jewelry.activity.match;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.model.MatchInfo;

import java.util.ArrayList;
import java.util.List;

public class MyMatchListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	public static final String TAG = "MyMatchListActivity";

	private ListView mListView;

	/**
	 * Null until a reply with code "10000" arrives; shared with the adapter once fitUi runs.
	 */
	private List<MatchInfo> matchInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去title和showbar
				requestNoTilteBar(false, true, true);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_match_list);

		setupView();
		addListenerView();

		getServerData();

	}

	private void setupView() {

		setTitle("我的赛事");

		mListView = (ListView) findViewById(R.id.listView_my_match_list);
	}

	private void addListenerView() {
		mListView.setOnItemClickListener(this);

	}

	private void getServerData() {
		RequestParams params = new RequestParams();
		// Reads the token saved under this key, defaulting to null when none is stored.
		params.addQueryStringParameter("token", PreferenceUtil.getString(
				"www.weiwei.USER_TOKEN", null));

		new HttpGet<GsonObjModel<List<MatchInfo>>>("contest/my", params,
				MyMatchListActivity.this) {
			@Override
			public void onParseSuccess(
					GsonObjModel<List<MatchInfo>> response,
					String result) {
				// The base handler runs first, before the code is checked.
				super.onParseSuccess(response, result);
				if ("10000".equals ( response.code)) {
					matchInfoList = response.resultCode;
					// A null list shows a toast; an empty list shows nothing and leaves the
					// ListView without an adapter.
					if (matchInfoList != null) {
						if (matchInfoList.size() != 0) {
							fitUi();
						}
					} else {
						DlgUtil.showStringToast(MyMatchListActivity.this,
								"您还没有参加的赛事");
					}
				}
			};

		};

	}

	protected void fitUi() {
		MyMatchAdapter adapter = new MyMatchAdapter(this, matchInfoList);
		mListView.setAdapter(adapter);
	}
	private class MyMatchAdapter extends BaseAdapter {
		private List <MatchInfo> matchInfoList;

		private LayoutInflater inflater; 

		public MyMatchAdapter(Context context, List<MatchInfo> matchInfoList) {
			// A null list is swapped for an empty one so getCount returns 0 rather than failing.
			if (matchInfoList == null){
				this.matchInfoList = new ArrayList<MatchInfo>();
			}else{
				this.matchInfoList = matchInfoList;
			}
			
			inflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return matchInfoList.size();
		}

		@Override
		public MatchInfo getItem(int position) {
		
			return matchInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder; 
			// New rows are inflated once and their TextViews cached in a ViewHolder tag; recycled
			// rows reuse that holder, so only the texts are reset.
			if (convertView == null) {
				holder= new ViewHolder();
				// Inflated without a parent, hence the lint suppression above.
				convertView=inflater.inflate(R.layout.item_my_match, null);
				holder.tvTitle =(TextView) convertView.findViewById(R.id.tv_item_my_match_title);
				holder.tvCompany=(TextView) convertView.findViewById(R.id.tv_item_my_match_company);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			MatchInfo matchInfo = getItem(position);
			holder.tvTitle.setText(matchInfo.title);
			holder.tvCompany.setText(matchInfo.sponsor);
			return convertView;
		}
		
		
	}
	/**
	 * Holds a row's two TextViews so getView skips findViewById on recycled rows.
	 */
	class ViewHolder{
		private TextView tvTitle;
		private TextView tvCompany;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MyMatchListActivity.this,
				MatchOngoingDetailsActivity.class);
		intent.putExtra(MatchOngoingDetailsActivity.MATCH_ID,
				matchInfoList.get(position).id);
		startActivity(intent);
	}
}
