/*
 * Shows the handover entry screen with a background image and one entry. Tapping that entry pushes
 * a HandoverFragment with business indicator "A" onto the hosting NavigationActivity. The host
 * must be a NavigationActivity, because it is cast to one and its right button is hidden.
 */
package com.zaldara.cs.handover;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.util.SystemUtil;

/**
 * 交接入口页面
 */
public class HandoverMainFragment extends Fragment {

	private NavigationActivity navigationActivity;
	private ViewGroup hadover_background;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.handover_main, null);

		// 添加背景图
		hadover_background = (ViewGroup) view
				.findViewById(R.id.hadover_background);
		// The image is loaded by name through SystemUtil rather than from resources.
		hadover_background.setBackgroundDrawable(SystemUtil.getImageDrawable(
				getActivity(), "bg3.png"));

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hadover_background.setLayoutParams(layoutParams);

		// Stored for the click listener below, which needs the activity to push the next fragment.
		navigationActivity = (NavigationActivity) getActivity();
		TextView machineofferings = (TextView) view
				.findViewById(R.id.handover_main_machineofferings);
		machineofferings.setOnClickListener(onclick);

		navigationActivity.rightButton.setVisibility(View.GONE);
		return view;
	}

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			HandoverFragment mof = new HandoverFragment();
			mof.setBusiInd("A");
			navigationActivity.pushFragment("机供品交接", mof);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the drawable from the view so it is no longer held after the fragment goes away.
		hadover_background.setBackgroundDrawable(null);
		hadover_background = null;
	}
}
