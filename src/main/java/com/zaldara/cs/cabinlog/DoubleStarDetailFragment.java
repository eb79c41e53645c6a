package com.zaldara.cs.cabinlog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldara.cs.R;

/**
 * 双星评选: the details of one flight of the list (starStatus "0" is one still to be rated).
 */
@SuppressLint("ValidFragment")
public class DoubleStarDetailFragment extends Fragment {

	private DoubleStarFly doubleStarFly;

	public DoubleStarDetailFragment(DoubleStarFly doubleStarFly) {
		this.doubleStarFly = doubleStarFly;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.double_star_detail, container, false);
		TextView textView = (TextView) view.findViewById(R.id.double_star_detail_tv);
		textView.setText("航班：" + doubleStarFly.fltNum
				+ "\n日期：" + doubleStarFly.fltDTStr
				+ "\n航段：" + doubleStarFly.portA + "-" + doubleStarFly.portB
				+ "\n机队：" + doubleStarFly.fleetCD
				+ "\n航班系列：" + doubleStarFly.seriesNum
				+ "\n评选状态：" + ("0".equals(doubleStarFly.starStatus) ? "未评选" : "已评选"));
		return view;
	}

}
