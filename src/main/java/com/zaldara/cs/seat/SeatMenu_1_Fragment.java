/*
 * Deck chooser menu that shows a single entry, 上舱主舱, in a SeatNavigationAdapter list, with clicks
 * sent to the listener given at construction. It hides the right button of its NavigationActivity
 * host and, unlike SeatMenuFragment, reads no database.
 */
package com.zaldara.cs.seat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.passenger.adapter.LeftNavigationListener;

import java.util.ArrayList;

public class SeatMenu_1_Fragment extends Fragment {
	LayoutInflater  inflater;
	private ArrayList<String> seatItemList;
	Context context; 
	String groupString;
	private LeftNavigationListener listener;

	public SeatMenu_1_Fragment(LeftNavigationListener listener) {
		this.listener = listener;
	}

	/**
	 * The no-arg form leaves listener null, so the adapter gets no listener.
	 */
	public SeatMenu_1_Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		NavigationActivity navigationActivity = (NavigationActivity) getActivity();
		navigationActivity.rightButton.setVisibility(View.GONE);
		
		setHasOptionsMenu(true);
		this.inflater = inflater;
		this.context = this.getActivity();
		return getView2();
	}

	/**
	 * 生成上舱/主舱选择菜单列表
	 */
	private View getView2() {
		View view = inflater.inflate(R.layout.highservice_menu_list, null);
		ListView listView = (ListView) view
				.findViewById(R.id.highmenu_menu_list);
		seatItemList = new ArrayList<String>();
		
		// The only entry; the list has exactly one row on every call.
		seatItemList.add("上舱主舱");
		
		SeatNavigationAdapter adapter = new SeatNavigationAdapter(context, listener,seatItemList);
		listView.setAdapter(adapter);
		listView.setDividerHeight(30);
		return view;
	}
	
}
