/*
 * Shows a single list: onCreateView inflates the layout, finds its ListView and binds a
 * FragmentForSaleAdapter built on the host activity; addListener is still empty.
 */
package com.common.trade.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.common.trade.R;
import com.common.trade.adapter.FragmentForSaleAdapter;

public class FragmentForSale extends Fragment{

	private ListView mListView;
	
	private FragmentForSaleAdapter mAdapter;
	

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters on the root are ignored; the lint warning
		// is suppressed above.
		View view = inflater.inflate(R.layout.fragment_for_sale, null);
		setupView(view);
		addListener();
		return view;
	}
	private void setupView(View view){
		mListView = (ListView) view.findViewById(R.id.listView_fragment_for_sale);
		// getActivity() is set here because onCreateView runs while attached.
		mAdapter = new FragmentForSaleAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}
	
	private void addListener(){
	}
}
