package com.common.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.trade.R;

/**
 * The 产品 page of the picture-and-text detail. No work reaches it, so it shows only its layout
 * and loads nothing.
 */
public class FragmentWorksChanPin extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_works_chanpin, container, false);
	}
}
