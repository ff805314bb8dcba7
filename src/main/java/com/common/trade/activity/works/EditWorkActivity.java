/*
 * Shows the edit-work screen: onCreate requests the title-bar setup before super.onCreate,
 * inflates the layout, then sets the title through setupView.
 */
package com.common.trade.activity.works;

import android.os.Bundle;

import com.common.base.activity.BaseActivity;
import com.common.trade.R;

public class EditWorkActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstaceState)
	{
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstaceState);
		setContentView(R.layout.activity_edit_work);
		setupView();
		addListener();
	}

	private void setupView()
	{
		setTitle("编辑作品");
	}

	private void addListener()
	{

	}

}
