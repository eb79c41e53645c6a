/*
 * Shows the More menu of three text entries and reports taps to the hosting activity. onAttach
 * casts the activity to both NavigationActivity and SelectAction, so the host must be both.
 * onCreateView hides the host's navigation buttons, inflates the layout and wires each entry to
 * onClick. onClick maps the tapped view id to an item constant and forwards it with ACTION_SELECT.
 */
package com.zaldara.cs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MoreFragment extends Fragment implements View.OnClickListener {
	/**
	 * Shared instance used only by singleton(); MoreActivity in this document creates fresh
	 * instances instead.
	 */
	private static MoreFragment fragment;
	private NavigationActivity navigationActivity;
	private Context context;
	/**
	 * ACTION_SELECT is the only action type sent, and the item codes below are matched in
	 * MoreActivity.onSelectItem.
	 */
	public static final int ACTION_SELECT = 0x001;
	public static final int WEATHER_ITEM = 0x011;
	public static final int LOSTGOOD_ITEM = 0x012;
	public static final int HANDOVER_ITEM = 0x013;// 机供品交接页面

	private TextView tv_weather;
	private TextView tv_lostgood;
	private TextView tv_handover;

	public interface SelectAction {
		public void onSelectItem(int actionType, int selectedItem);
	}

	private SelectAction mActionTaker;

	public static MoreFragment singleton() {
		// Created on the first call and returned unchanged on every later call.
		if (fragment == null) {
			fragment = new MoreFragment();
		}
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A failure of either cast is rethrown as a RuntimeException naming the activity, so a
		// host lacking either type fails at attach time.
		try {
			navigationActivity = (NavigationActivity) activity;
			mActionTaker = (SelectAction) activity;
		} catch (Exception e) {
			throw new RuntimeException(activity.toString()
					+ " must implements SelectAction Inerface");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = this.getActivity();
		navigationActivity = (NavigationActivity) this.getActivity();
		// 删除上一页留下的去向按钮
		navigationActivity.rightButton.setVisibility(View.GONE);
		// 删除上一页留下的返回按钮
		navigationActivity.leftButton.setVisibility(View.GONE);
		// Inflated without a parent, so the fill-parent layout params set next decide the view's
		// size.
		View view = inflater.inflate(R.layout.more, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(layoutParams);

		tv_weather = (TextView) view.findViewById(R.id.tv_weather);
		tv_lostgood = (TextView) view.findViewById(R.id.tv_lostgood);
		tv_handover = (TextView) view.findViewById(R.id.tv_handover);

		tv_weather.setOnClickListener(this);
		tv_lostgood.setOnClickListener(this);
		tv_handover.setOnClickListener(this);

		return view;
	}

	private void select(int selectedItem) {
		mActionTaker.onSelectItem(ACTION_SELECT, selectedItem);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_weather:
			select(WEATHER_ITEM);
			break;
		case R.id.tv_lostgood:
			select(LOSTGOOD_ITEM);
			break;
		case R.id.tv_handover:
			select(HANDOVER_ITEM);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the back button again on each resume, because a screen pushed over this one can
		// leave it visible.
		navigationActivity.leftButton.setVisibility(View.GONE);
	}
}
