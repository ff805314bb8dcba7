/*
 * Shows a submit-works screen whose list is filled by a CommitWorksAdapter built from this
 * activity alone, after setting the title and the right title-bar text.
 */
package com.velderel.jewelry.activity.match;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.velderel.jewelry.R;
import com.velderel.jewelry.adapter.CommitWorksAdapter;

/**
 * 上传作品
 * @类名 CommitWorksActivity
 */
public class CommitWorksActivity extends BaseActivity {
	public static final String TAG = CommitWorksActivity.class.getSimpleName();
	private CommitWorksAdapter mAdapter;

	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_works);
		setupView();
		addListener();
		setData();
	}

	private void setupView() {
		setTitle("上传作品");
		((TextView) mRightEditText).setText("提交");
		mListView = (ListView) findViewById(R.id.listView_commit_works);
		
	}
	
	private void addListener() {
		
	}
	
	private void setData() {
		// Runs after setupView, which must bind mListView first.
		mAdapter = new CommitWorksAdapter(this);
		mListView.setAdapter(mAdapter);
	}

}
