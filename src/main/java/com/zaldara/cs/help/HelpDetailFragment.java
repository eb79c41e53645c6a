/*
 * Shows a view that was built elsewhere, passed in through the constructor and returned unchanged
 * from onCreateView. With the no-argument constructor, initView stays null, so the fragment has no
 * UI.
 */
package com.zaldara.cs.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HelpDetailFragment extends Fragment {
	
	private View initView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView;
	}
	
	public HelpDetailFragment() {
		
	}
	
	public HelpDetailFragment(View view) {
		initView = view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
