/*
 * Inflates the evaluate_fragment layout and sets the host's left button text.
 * setNavigationActivity must be called before the view is created, because onCreateView uses
 * navigationActivity and throws NullPointerException if it is unset.
 */
package com.zaldara.cs.personalService;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;

public class InformationModifyFragment extends Fragment {

	private NavigationActivity navigationActivity;

	private String tempString;

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		// With a null parent the layout is not attached here; the fragment manager adds the
		// returned view to its container.
		View view = inflater.inflate(R.layout.evaluate_fragment, null, false);

		navigationActivity.leftButton.setText("返回");

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	public void setNavigationActivity(NavigationActivity navigationActivity) {
		this.navigationActivity = navigationActivity;
	}

}
