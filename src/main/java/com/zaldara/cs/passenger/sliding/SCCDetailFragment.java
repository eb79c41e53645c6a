/*
 * Shows one SCC work order for a passenger: its name and description, plus an expandable list with
 * one group per item of that order. onCreateView uses the passenger set by setPassenger, or the
 * singleton's passenger when none was set, and the sccid from setSccid, which must be set before
 * the view is built. It matches sccid against the passenger's orders and order items, builds the
 * group maps and child lists for SCCExpandableAdapter, and sets up the host NavigationActivity's
 * buttons. Tapping the header puts the passenger into the singleton and opens
 * PassengerDetailsActivity.
 */
package com.zaldara.cs.passenger.sliding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.SCCServiceOrderItem;
import com.zaldara.cs.passenger.adapter.SCCExpandableAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SCCDetailFragment extends Fragment {
	private TextView scc_title;
	private NavigationActivity navigationActivity;
	private Passenger passenger;

	private String sccid;
	ExpandableListView exList;
	private TextView scc_desc;
	private TextView scc_passengername;
	private LinearLayout scc_layout;
	private ImageView scc_topassengerdetail;
	private RelativeLayout scc_relativelayout;
	private ImageView scc_image;

	/**
	 * groupList and childList run in parallel: entry n of each describes the same matching item,
	 * in the order the items appear in sCCServiceOrderItem.
	 */
	private ArrayList<HashMap<String, String>> groupList = new ArrayList<HashMap<String, String>>();
	private ArrayList<ArrayList<String>> childList = new ArrayList<ArrayList<String>>();
	private ArrayList<SCCServiceOrderItem> sccItemList = new ArrayList<SCCServiceOrderItem>();
	SCCExpandableAdapter adapter;
	String CheckedItem = "";

	/**
	 * Index among the matching items of the group expanded on open; it stays 0, the first group,
	 * when no item is at Cabin.
	 */
	private int openForCabin=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sccmain, null);

		scc_passengername = (TextView) view
				.findViewById(R.id.scc_passengername);
		scc_title = (TextView) view.findViewById(R.id.scc_title);
		scc_desc = (TextView) view.findViewById(R.id.scc_desc);

		scc_topassengerdetail = (ImageView) view
				.findViewById(R.id.scc_topassengerdetail);
		scc_relativelayout = (RelativeLayout) view
				.findViewById(R.id.scc_relativelayout);
		scc_image = (ImageView) view.findViewById(R.id.scc_image);

		// Falling back to the singleton lets the fragment work even when the host never called
		// setPassenger.
		if (passenger == null) {
			passenger = SinglePassengerInfo.newInstance().passenger;
		}

		// Any value other than the two sex strings shows the unknown head image.
		String sex = passenger.sex;

		if (sex.equals("男")) {
			scc_image.setImageResource(R.drawable.head_male);
		} else if (sex.equals("女")) {
			scc_image.setImageResource(R.drawable.head_female);
		} else {
			scc_image.setImageResource(R.drawable.head_unknown);
		}

		scc_relativelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The Intent carries no extras, so the passenger reaches the details screen
				// through the singleton.
				SinglePassengerInfo
				.newInstance().passenger = passenger;

				Intent intent = new Intent(navigationActivity,
						PassengerDetailsActivity.class);
				navigationActivity.startActivity(intent);
			}
		});
		
		/* 载入数据 */

		/* 乘机人姓名 */
		if (passenger.chineseName != null && !"".equals(passenger.chineseName)) {
			scc_passengername.setText(passenger.chineseName);
		} else {
			scc_passengername.setText(passenger.englishName);
		}
		int size = passenger.sCCServiceOrder.size();
		String temp_sccid;
		String temp_orderName;
		String temp_orderTypeString = null;
		String temp_orderDescription;
		// Each order whose sccid matches overwrites the title, description and type, so with
		// duplicate ids the last one wins.
		for (int i = 0; i < size; i++) {
			temp_sccid = passenger.sCCServiceOrder.get(i).sccid;
			if (sccid.equals(temp_sccid)) {
				temp_orderName = passenger.sCCServiceOrder.get(i).orderName;
				temp_orderTypeString = passenger.sCCServiceOrder.get(i).type;
				temp_orderDescription = passenger.sCCServiceOrder
						.get(i).orderDescription;
				this.scc_title.setText(temp_orderName);
				this.scc_desc.setText(temp_orderDescription);
			}
		}

		sccItemList = passenger.sCCServiceOrderItem;

		size = sccItemList.size();
		String temp_orderid;
		int index=-1;
		// index counts only matching items, so it equals the position of the group about to be
		// added. For example, if items 2, 5 and 7 match and item 5 is at Cabin, openForCabin
		// becomes 1. If several matching items are at Cabin, the last one wins.
		for (int i = 0; i < size; i++) {
			temp_orderid = sccItemList.get(i).orderId;
			if (sccid.equals(temp_orderid)) {
				
				index++;
				
				String remark = sccItemList.get(i).remark;
				// A null remark becomes empty, so the feedback line shows its label with nothing
				// after it.
				if (remark == null || "".equals(remark)) {
					remark = "";
				} else {
				}
				HashMap<String, String> groupmap = new HashMap<String, String>();
				String status = sccItemList.get(i).status;
				String servicePoint= sccItemList.get(i).servicePoint;
				if(servicePoint.equals("Cabin"))
					openForCabin=index;
				
				groupmap.put("servicePoint", servicePoint);
				
				groupmap.put("status", status);

				groupList.add(groupmap);

				ArrayList<String> childmap = new ArrayList<String>();
				childmap.add(sccItemList.get(i).content);

				// Status codes Y, N and R map to their labels, and any other code shows the choose
				// prompt. Each group's children are three lines: the content, the status line and
				// the feedback line.
				String string = "";
				if (status.equals("Y")) {
					string = "已提供";
				} else if (status.equals("N")) {
					string = "未提供";
				} else if (status.equals("R")) {
					string = "免打扰";
				} else {
					string = "请选择";
				}

				childmap.add("任务状态：" + string);
				childmap.add("反馈内容：" + remark);
				childList.add(childmap);
			}
		}

		// The host activity is fetched here, after the header listener was created; that listener
		// reads the field only when clicked, by which time it is set.
		navigationActivity = (NavigationActivity) getActivity();
		Button left = navigationActivity.leftButton;
		Button right = navigationActivity.rightButton;
		right.setVisibility(View.GONE);
		/* 设置按钮为返回 */
		left.setText("返回");
		left.setVisibility(View.VISIBLE);
		// Back pops this fragment off the host's stack.
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigationActivity.popFragment();
				System.gc();
			}
		});

		/* 初始化功能 */
		scc_layout = (LinearLayout) view.findViewById(R.id.scc_layout);
		exList = (ExpandableListView) view
				.findViewById(R.id.layoutExListView);
		// Type "3" hides the item area and the list, but the adapter is still built and attached
		// below.
		if (temp_orderTypeString.equals("3")) {
			
			this.scc_layout.setVisibility(View.GONE);
			this.exList.setVisibility(View.GONE);
		}else{
			this.scc_layout.setVisibility(View.VISIBLE);
			this.exList.setVisibility(View.VISIBLE);
		}
		

		adapter = new SCCExpandableAdapter(navigationActivity, groupList,
				childList, exList);
		exList.setDivider(null);
		exList.setAdapter(adapter);
		exList.expandGroup(openForCabin); 
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	public Passenger getPassenger() {
		return passenger;
	}

	public void setPassenger(Passenger passenger) {
		this.passenger = passenger;
	}

	public String getSccid() {
		return sccid;
	}

	public void setSccid(String sccid) {
		this.sccid = sccid;
	}

}
