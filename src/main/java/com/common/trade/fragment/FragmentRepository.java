package com.common.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.trade.R;

/**
 * The 仓库 (repository) page of the works manager. No works reach it, so it shows only its layout
 * and loads nothing.
 */
public class FragmentRepository extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_repository, container, false);
	}
}
