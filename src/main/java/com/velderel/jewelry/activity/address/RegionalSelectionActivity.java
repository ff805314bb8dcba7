/*
 * Walks the user from province to city to county using the region lines, then returns the three
 * picks. onCreate reads the whole raw file into mRegions once. show lists the distinct names for
 * the current level, which it chooses by which of mProvince and mCity are set. onItemClick fills
 * those fields in order, and the third tap returns the result and finishes.
 */
package com.velderel.jewelry.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.common.base.activity.BaseActivity;
import com.velderel.jewelry.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择区域: province, then city, then county, from the region list shipped with the app
 * (res/raw/region.txt, one county a line: 省,市,县). Answers result 2000 with
 * "www.weiwei.AREA_PROVINCE", "www.weiwei.AREA_CITY" and "www.weiwei.AREA_COUNY".
 */
public class RegionalSelectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final int RESULT_CODE = 2000;

	private final List<String[]> mRegions = new ArrayList<>();
	private final List<String> mShown = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;
	private String mProvince;
	private String mCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regional_selection);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				getResources().openRawResource(R.raw.region), StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Lines without exactly three comma-separated parts are skipped. Because split
				// drops trailing empty strings, "a,b," counts as two parts and is skipped too.
				if (line.split(",").length == 3) {
					mRegions.add(line.split(","));
				}
			}
		} catch (IOException e) {
			// An unreadable file stops the screen with an unchecked exception rather than showing
			// an empty list.
			throw new IllegalStateException(e);
		}
		ListView listView = (ListView) findViewById(R.id.listView_regional_selection);
		// The adapter is backed by mShown, so show changes that list in place and then notifies
		// the adapter.
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mShown);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		show();
	}

	/** The provinces, the cities of the province or the counties of the city, in file order. */
	private void show() {
		setTitle(mProvince == null ? "选择省份" : mCity == null ? "选择城市" : "选择区县");
		// Example: with mProvince set and mCity null, the level is 1, so column 1 is listed for
		// each row whose column 0 equals mProvince.
		int level = mProvince == null ? 0 : mCity == null ? 1 : 2;
		mShown.clear();
		for (String[] region : mRegions) {
			if ((level == 0 || region[0].equals(mProvince)) && (level < 2 || region[1].equals(mCity))
					&& !mShown.contains(region[level])) {
				mShown.add(region[level]);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String picked = mShown.get(position);
		if (mProvince == null) {
			mProvince = picked;
			show();
		} else if (mCity == null) {
			mCity = picked;
			show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("www.weiwei.AREA_PROVINCE", mProvince);
			intent.putExtra("www.weiwei.AREA_CITY", mCity);
			intent.putExtra("www.weiwei.AREA_COUNY", picked);
			// The result is set only after the county tap; leaving earlier returns without result
			// code 2000.
			setResult(RESULT_CODE, intent);
			finish();
		}
	}
}
