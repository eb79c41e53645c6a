package com.zaldara.cs.foodAndWine;

import android.support.v4.app.Fragment;

/**
 * 能处理返回键的Fragment：显示时向所在的BackHandledInterface登记自己，
 * 返回键先问onBackPressed()
 */
public abstract class BackHandledFragment extends Fragment {

	/**
	 * @return true时允许返回，false时拦下返回键
	 */
	protected abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
