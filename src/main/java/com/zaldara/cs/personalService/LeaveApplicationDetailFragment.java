/*
 * Shows the details of one leave application as two stacked lists: the first is built at once from
 * the LeaveApplicationDetail given to the constructor, and the second is built from a server
 * reply. onCreateView sets up the header button, inflates the layout, fills mData in initView and
 * then starts the request in initData. On a 200 reply onPostExecute fills mData2 and posts message
 * 0 to mHandler, which attaches both adapters and stretches both lists to their full content
 * height. Tapping a row flips the shared isShowing flag, which shows or hides the second list and
 * tells the first adapter which arrow and highlight to draw. A failure shows an alert whose button
 * leaves the screen.
 */
package com.zaldara.cs.personalService;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.cabinlog.DoubleStarMissionMsgTask;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LeaveApplicationDetailFragment extends Fragment{
	private Context context;
	private View view;
	private ListView leave_application_detail_lv1;
	private ListView leave_application_detail_lv2;
	/**
	 * Seven rows for the first list, built in initView; the field outlives the view, so it is
	 * cleared before each rebuild.
	 */
	private List<Object> mData = new ArrayList<Object>();
	/**
	 * Six rows for the second list, rebuilt from each successful server reply.
	 */
	private List<Object> mData2 = new ArrayList<Object>();
	private LeaveApplicationListViewAdapter adapter = null;
	private LeaveApplicationListViewAdapter2 adapter2 = null;
	private NavigationActivity activity;
	private ProgressDialog mDialog;
	/**
	 * Set by the first server error alert; while it is non-null, later error replies in this
	 * instance show no alert.
	 */
	AlertDialog.Builder dialog = null;
	/**
	 * Toggled by taps on either list; it controls the second list's visibility and the first
	 * adapter's arrow icon and row highlight.
	 */
	private boolean isShowing = false;
	private LeaveApplicationDetail leaveApplicationDetail;

	/**
	 * initView reads the display fields from this object, and initData reads lockWorkDayID to
	 * build the request.
	 */
	public LeaveApplicationDetailFragment(LeaveApplicationDetail leaveApplicationDetail){
		this.leaveApplicationDetail = leaveApplicationDetail;
	}
	/**
	 * Order matters: activity must be set before getLeftButton uses it, and the layout must be
	 * inflated before initView looks up the two lists.
	 */
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		context = getActivity();
		activity = (NavigationActivity) getActivity();
		getLeftButton();
		view = inflater.inflate(R.layout.leave_application_detail,null);
		initView();
		initData();
		return view;
	}
	
	/**
	 * When the network is down, no request is made; the alert's button pops the fragment directly
	 * instead of going through mHandler.
	 */
	private void initData(){
    	if(!NetworkMonitor.isNetUnavailable(getActivity())){
    		DoubleStarMissionMsgTask doubleStarMissionMsgTask = new DoubleStarMissionMsgTask(){
    			@Override
    			protected void onPreExecute() {
    				super.onPreExecute();
    				showProgressDialog();
    			}
    			@Override
    			protected void onPostExecute(String result) {
    				super.onPostExecute(result);
    				LogUtil.i("休假申请明细获取数据结果", result+"");
    				if(result!=null){
    					try {
    						JSONObject jsonObject = new JSONObject(result);
    						// optInt returns 0 when statusCode is absent, so a reply without it
    						// takes the error branch, just like any code other than 200.
    						int statusCode = jsonObject.optInt("statusCode");
    						if(statusCode==200){
    							// getJSONObject and getString throw when a key is missing; the
    							// outer catch then shows the generic connection alert and pops the
    							// screen.
    							JSONObject obj = jsonObject.getJSONObject("lockWorkDayVO");
    							String leaveStart = obj.getString("leaveStart");
    							String leaveEnd = obj.getString("leaveEnd");
    							String lockType = obj.getString("lockType");
    							String remark = obj.getString("remark");
    							String lockState = obj.getString("lockState");
    							String isApply = obj.getString("isApply");
    							// Only "1" becomes 是; every other value, including an empty one,
    							// becomes 否. initView instead leaves the text blank for values
    							// other than "1" and "0".
    							if(isApply.equals("1")){
    								isApply = "是";
    							}else{
    								isApply = "否";
    							}
    							// Clearing first keeps a repeated reply from appending a second
    							// set of rows.
    							mData2.clear();
    							String stylename = "MIDDLE";
    							// Each row is a one-entry map because the adapters take the map's
    							// last key as the label and its value as the text; a second entry
    							// would make the shown pair depend on HashMap order.
    							Map<String,String> map1 = new HashMap<String,String>();
    							map1.put("开始时间", leaveStart);
    							Map<String,String> map2 = new HashMap<String,String>();
    							map2.put("结束时间", leaveEnd);
    							Map<String,String> map3 = new HashMap<String,String>();
    							map3.put("锁班类型", lockType);
    							Map<String,String> map4 = new HashMap<String,String>();
    							map4.put("锁班状态", lockState);
    							Map<String,String> map5 = new HashMap<String,String>();
    							map5.put("是否休假申请", isApply);
    							Map<String,String> map6 = new HashMap<String,String>();
    							map6.put("备注", remark);
    							
    							// The order of these adds is the display order, top to bottom;
    							// MIDDLE selects the flight_middle background in the adapter.
    							mData2.add(new ListItemModelToAll(201,map1,stylename));
    							mData2.add(new ListItemModelToAll(201,map2,stylename));
    							mData2.add(new ListItemModelToAll(201,map3,stylename));
    							mData2.add(new ListItemModelToAll(201,map4,stylename));
    							mData2.add(new ListItemModelToAll(201,map5,stylename));
    							mData2.add(new ListItemModelToAll(201,map6,stylename));
    							// Message 0 creates and attaches both adapters, so neither list
    							// shows any rows until this point, even though mData is already
    							// filled.
    							mHandler.sendEmptyMessage(0);
    						}else{
								try {
									// If errorMsg is missing, getString throws and the inner catch
									// shows the generic connection alert instead.
									String errorMsg = jsonObject.getString("errorMsg");
									if(dialog==null){
										dialog = new AlertDialog.Builder(activity)
										.setTitle("温馨提示：").setMessage(errorMsg)
										.setNegativeButton("确定",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
											// Message 1 makes mHandler pop this fragment once the
											// user confirms.
											mHandler.sendEmptyMessage(1);
										}
										});
										dialog.show();
									}
								} catch (Exception e) {
									new AlertDialog.Builder(activity)
									.setTitle("温馨提示：")
									.setMessage("连接服务器失败，请检查网络")
									.setNegativeButton("确定",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
										mHandler.sendEmptyMessage(1);
									}
									})
									.show();	
								}
							}
    					} catch (Exception e) {
    						LogUtil.i("休假申请明细", e.toString());
    						new AlertDialog.Builder(activity)
    						.setTitle("温馨提示：")
    						.setMessage("连接服务器失败，请检查网络")
    						.setNegativeButton("确定",new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog,int which) {
    							dialog.dismiss();
    							mHandler.sendEmptyMessage(1);
    						}
    						})
    						.show();
    					}
    				}else{
    					new AlertDialog.Builder(activity)
    					.setTitle("温馨提示：")
    					.setMessage("连接服务器失败，请检查网络")
    					.setNegativeButton("确定",new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog,int which) {
    						dialog.dismiss();
    						mHandler.sendEmptyMessage(1);
    					}
    					})
    					.show();
    				}
    				// Runs after every branch, so the spinner closes while any alert stays up
    				// until the user confirms it.
    				closeProgressDialog();
    			}
    		};
    		// If no name was stored under remmberName, staffNum is sent empty.
    		SharedPreferences infoShared = activity.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
    		String pUser = infoShared.getString("remmberName", "");
    		// The query carries the staff number and the application's lockWorkDayID.
    		String newURL = "http://crew-portal.example/vacation/applyRefundDetail.action?staffNum="+pUser+"&&lockWorkDayID="+leaveApplicationDetail.lockWorkDayID;
    		// trim removes only leading and trailing whitespace, not spaces inside the query
    		// values.
    		newURL = newURL.trim();
    		LogUtil.i("newURL", newURL);
    		doubleStarMissionMsgTask.execute(new String[] { newURL });
    	}else{
			new AlertDialog.Builder(activity)
			.setTitle("温馨提示：")
			.setMessage("连接服务器失败，请检查网络")
			.setNegativeButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				activity.popFragment();
			}
			})
			.show();
		}
    
    }
    
	/**
	 * Both messages are posted from onPostExecute or its alert buttons: 0 means the data is ready,
	 * and 1 means leave the screen.
	 */
	private Handler mHandler =  new Handler(){
   		public void handleMessage(Message msg) {
   			switch (msg.what) {
   			case 0:
   				adapter = new LeaveApplicationListViewAdapter(activity, mData);
   				leave_application_detail_lv1.setAdapter(adapter);
   				adapter2 = new LeaveApplicationListViewAdapter2(activity, mData2);
   				leave_application_detail_lv2.setAdapter(adapter2);
   				// The height helper reads listView.getAdapter() and returns early when there is
   				// none, so it must run after setAdapter.
   				setListViewHeightBasedOnChildren(leave_application_detail_lv1);	
   				setListViewHeightBasedOnChildren(leave_application_detail_lv2);	
   				break;
   			case 1:
   				activity.popFragment();
   				break;
   			}
   		}
   	};
    
	/**
	 * Looks up and configures the two lists, then fills mData. It must run before initData so that
	 * mHandler's message 0 finds both list fields set.
	 */
	private void initView(){
		leave_application_detail_lv1 = (ListView) view.findViewById(R.id.leave_application_detail_lv1);
		leave_application_detail_lv2 = (ListView) view.findViewById(R.id.leave_application_detail_lv2);
		leave_application_detail_lv1.setVerticalScrollBarEnabled(false);
		leave_application_detail_lv2.setVerticalScrollBarEnabled(false);
		String stylename = "MIDDLE";
		String isApply = "";
		// "1" maps to 是 and "0" to 否; any other value leaves the row text empty.
		if(leaveApplicationDetail.isApply.equals("1")){
			isApply = "是";
		}else if(leaveApplicationDetail.isApply.equals("0")){
			isApply = "否";
		}
		
		String isRefund = "";
		if(leaveApplicationDetail.isRefund.equals("1")){
			isRefund = "是";
		}else if(leaveApplicationDetail.isRefund.equals("0")){
			isRefund = "否";
		}
		
		Map<String,String> map1 = new HashMap<String,String>();
		map1.put("开始时间", leaveApplicationDetail.leaveStart);
		Map<String,String> map2 = new HashMap<String,String>();
		map2.put("结束时间", leaveApplicationDetail.leaveEnd);
		Map<String,String> map3 = new HashMap<String,String>();
		map3.put("锁班类型", leaveApplicationDetail.lockType);
		Map<String,String> map4 = new HashMap<String,String>();
		map4.put("锁班状态", leaveApplicationDetail.lockState);
		Map<String,String> map5 = new HashMap<String,String>();
		map5.put("是否休假申请", isApply);
		Map<String,String> map6 = new HashMap<String,String>();
		map6.put("备注", leaveApplicationDetail.remark);
		Map<String,String> map7 = new HashMap<String,String>();
		map7.put("是否被抵扣", isRefund);
		// Needed because mData is a field, so a second onCreateView on the same instance would
		// otherwise append seven more rows.
		mData.clear();
		
		
		mData.add(new ListItemModelToAll(201,map1,stylename));
		mData.add(new ListItemModelToAll(201,map2,stylename));
		mData.add(new ListItemModelToAll(201,map3,stylename));
		mData.add(new ListItemModelToAll(201,map4,stylename));
		mData.add(new ListItemModelToAll(201,map5,stylename));
		mData.add(new ListItemModelToAll(201,map6,stylename));
		// The deduction row must stay last, because the first adapter enables clicks and shows the
		// arrow only at position size()-1.
		mData.add(new ListItemModelToAll(201,map7,stylename));
		
		// The first adapter enables only its last row, and only when that row reads 是, so this
		// toggle is reached only from the deduction row. Notifying redraws the first list so its
		// arrow and highlight follow isShowing.
		leave_application_detail_lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(isShowing){
					leave_application_detail_lv2.setVisibility(View.GONE);
					isShowing = false;
				}else{
					leave_application_detail_lv2.setVisibility(View.VISIBLE);
					isShowing = true;
				}
				adapter.notifyDataSetChanged();
			}
		});
		// Every row of the second list is clickable, so tapping any of them collapses it again. It
		// notifies the first adapter because only that adapter reads isShowing.
		leave_application_detail_lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(isShowing){
					leave_application_detail_lv2.setVisibility(View.GONE);
					isShowing = false;
				}else{
					leave_application_detail_lv2.setVisibility(View.VISIBLE);
					isShowing = true;
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Uses the activity's shared header: it hides the right button and labels the left one 返回. It
	 * needs activity to be set already.
	 */
	private void getLeftButton(){
		Button button = activity.leftButton;
		activity.rightButton.setVisibility(View.GONE);
		button.setText("返回");
	}
	
	/**
	 * Renders mData into the first list; the row for the last position also carries the expand
	 * arrow.
	 */
	public class  LeaveApplicationListViewAdapter extends BaseAdapter{
		private Context mContext;
		private List<Object> mObjects;
		private LayoutInflater mInflater;
		class ViewHolder {
			TextView leave_application_detail_listview_item_tv1;
			TextView leave_application_detail_listview_item_tv2;
			ImageView leave_application_detail_listview_item_iv;
			RelativeLayout leave_application_detail_listview_item_ll2;
			LinearLayout leave_application_detail_listview_item_ll;
		}

		public LeaveApplicationListViewAdapter(
				Context context,List<Object> objects) {
			mContext = context;
			mObjects = objects;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero rows rather than throwing.
			return mObjects == null ? 0 : mObjects.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes ListView ask isEnabled for each row instead of treating all
			// rows as clickable.
			return false;
		}

		// Only the last row is clickable, and only when it was deducted
		@Override
		public boolean isEnabled(int position) {
			if(position==mObjects.size()-1){
				ListItemModelToAll listItemModel = (ListItemModelToAll) mObjects.get(position);
				// The cast assumes that every row is a ListItemModelToAll holding a
				// Map<String,String>, which holds for the rows built in initView.
				Map<String, String> map = (Map<String, String>) listItemModel.getObject();
				if(map.containsKey("是否被抵扣")){
					if(map.get("是否被抵扣").equals("是")){
						return true;
					}
				}
				
			}
			return false;
		}
		
		public Object getItem(int position) {
			return mObjects.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		 * row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.leave_application_detail_listview_item, parent, false);
				holder = new ViewHolder();
				holder.leave_application_detail_listview_item_ll = (LinearLayout) view.findViewById(R.id.leave_application_detail_listview_item_ll);
				holder.leave_application_detail_listview_item_ll2 = (RelativeLayout) view.findViewById(R.id.leave_application_detail_listview_item_ll2);
				holder.leave_application_detail_listview_item_tv1 = (TextView) view.findViewById(R.id.leave_application_detail_listview_item_tv1);
				holder.leave_application_detail_listview_item_tv2 = (TextView) view.findViewById(R.id.leave_application_detail_listview_item_tv2);
				holder.leave_application_detail_listview_item_iv= (ImageView) view.findViewById(R.id.leave_application_detail_listview_item_iv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			Object object = mObjects.get(position);
			// String rows get a short, iconless row with no background; neither list in this
			// fragment adds any.
			if(object instanceof String){
				if(object.toString().equals("")){
					holder.leave_application_detail_listview_item_tv1.setHeight(25);	
					holder.leave_application_detail_listview_item_iv.setVisibility(View.GONE);
				}
				holder.leave_application_detail_listview_item_ll.setBackgroundResource(0);	
			}else if(object instanceof ListItemModelToAll){
				ListItemModelToAll listItemModel = (ListItemModelToAll) object;
				Map<String, String> map = (Map<String, String>) listItemModel.getObject();
				Set<String> keys = map.keySet();
				String key = "";
				String value = "";
				// The loop leaves the last key it sees. With the one-entry maps built here, for
				// example {开始时间=leaveStart}, key becomes 开始时间 and value becomes leaveStart.
				for (String k : keys) 
				{
					key = k;
				    value = map.get(k);
				}
				// The remark row puts each space-separated part on its own line; for example, "a
				// b" is shown as "a" and "b" on two lines.
				if(key.contains("备注")){
					value = value.replace(" ", "\n");
				}
				// tv1 shows the value and tv2 shows the label.
				holder.leave_application_detail_listview_item_tv1.setText(value);
				holder.leave_application_detail_listview_item_tv1.setTextColor(Color.BLACK);
				holder.leave_application_detail_listview_item_tv1.setTextSize(20);
				holder.leave_application_detail_listview_item_tv2.setText(key);
				holder.leave_application_detail_listview_item_tv2.setTextColor(Color.BLACK);
				holder.leave_application_detail_listview_item_tv2.setTextSize(20);
				holder.leave_application_detail_listview_item_tv2.setPadding(20,20,10,20);
				
				// Every row gets the dark gray highlight while expanded, but only the last row
				// makes the arrow visible, just below.
				if(isShowing){
					holder.leave_application_detail_listview_item_iv.setBackgroundResource(R.drawable.group_icon_down);
					holder.leave_application_detail_listview_item_ll2.setBackgroundColor(mContext.getResources().getColor(R.color.dark_gray));
				}else{
					holder.leave_application_detail_listview_item_iv.setBackgroundResource(R.drawable.group_icon_up);
					holder.leave_application_detail_listview_item_ll2.setBackgroundResource(0);
				}
				
				// The last row shows the arrow and takes 10 instead of 30 right padding, leaving
				// room for the icon.
				if(position==mObjects.size()-1){
					holder.leave_application_detail_listview_item_iv.setVisibility(View.VISIBLE);
					holder.leave_application_detail_listview_item_tv1.setPadding(20,20,10,20);
				}else{
					holder.leave_application_detail_listview_item_iv.setVisibility(View.GONE);
					holder.leave_application_detail_listview_item_tv1.setPadding(20,20,30,20);
				}
				
				// Only ALL, UP, MIDDLE and DOWN set a background; any other style keeps whatever
				// background the recycled row had.
				if("ALL".equals(listItemModel.getStylename())){
					holder.leave_application_detail_listview_item_ll.setBackgroundResource(R.drawable.listview_style);	
				}
				else if("UP".equals(listItemModel.getStylename())){
					holder.leave_application_detail_listview_item_ll.setBackgroundResource(R.drawable.flight_up);	
				}
				else if("MIDDLE".equals(listItemModel.getStylename())){
					holder.leave_application_detail_listview_item_ll.setBackgroundResource(R.drawable.flight_middle);									
				}
				else if("DOWN".equals(listItemModel.getStylename())){
					holder.leave_application_detail_listview_item_ll.setBackgroundResource(R.drawable.flight_down);									
				}
				
			}else{
				// Any row type other than String or ListItemModelToAll ends rendering with an
				// exception.
				throw new UnsupportedOperationException();
			}
			return view;
		}
	}
	
	/**
	 * Renders mData2 in the same row layout, but with no arrow, no highlight and a 40-pixel left
	 * indent on the label. It does not override isEnabled, so all of its rows are clickable.
	 */
	public class  LeaveApplicationListViewAdapter2 extends BaseAdapter{
		private Context mContext;
		private List<Object> mObjects;
		private LayoutInflater mInflater;
		class ViewHolder {
			TextView leave_application_detail_listview_item_tv1;
			TextView leave_application_detail_listview_item_tv2;
			ImageView leave_application_detail_listview_item_iv;
			LinearLayout leave_application_detail_listview_item_ll;
		}

		public LeaveApplicationListViewAdapter2(
				Context context,List<Object> objects) {
			mContext = context;
			mObjects = objects;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public int getCount() {
			return mObjects == null ? 0 : mObjects.size();
		}

		public Object getItem(int position) {
			return mObjects.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.leave_application_detail_listview_item, parent, false);
				holder = new ViewHolder();
				holder.leave_application_detail_listview_item_ll = (LinearLayout) view.findViewById(R.id.leave_application_detail_listview_item_ll);
				holder.leave_application_detail_listview_item_tv1 = (TextView) view.findViewById(R.id.leave_application_detail_listview_item_tv1);
				holder.leave_application_detail_listview_item_tv2 = (TextView) view.findViewById(R.id.leave_application_detail_listview_item_tv2);
				holder.leave_application_detail_listview_item_iv= (ImageView) view.findViewById(R.id.leave_application_detail_listview_item_iv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			Object object = mObjects.get(position);
			if(object instanceof String){
				if(object.toString().equals("")){
					holder.leave_application_detail_listview_item_tv1.setHeight(25);	
					holder.leave_application_detail_listview_item_iv.setVisibility(View.GONE);
				}
				holder.leave_application_detail_listview_item_ll.setBackgroundResource(0);	
			}else if(object instanceof ListItemModelToAll){
				ListItemModelToAll listItemModel = (ListItemModelToAll) object;
				Map<String, String> map = (Map<String, String>) listItemModel.getObject();
				Set<String> keys = map.keySet();
				String key = "";
				String value = "";
				for (String k : keys) 
				{
					key = k;
				    value = map.get(k);
				}
				if(key.contains("备注")){
					value = value.replace(" ", "\n");
				}
				holder.leave_application_detail_listview_item_tv1.setText(value);
				holder.leave_application_detail_listview_item_tv1.setTextColor(Color.BLACK);
				holder.leave_application_detail_listview_item_tv1.setTextSize(20);
				holder.leave_application_detail_listview_item_tv2.setText(key);
				holder.leave_application_detail_listview_item_tv2.setTextColor(Color.BLACK);
				holder.leave_application_detail_listview_item_tv2.setTextSize(20);
				holder.leave_application_detail_listview_item_tv2.setPadding(40,20,10,20);
				// The icon is always hidden here, since the second list carries no expand control.
				holder.leave_application_detail_listview_item_iv.setVisibility(View.GONE);
				holder.leave_application_detail_listview_item_tv1.setPadding(20,20,30,20);
				if("ALL".equals(listItemModel.getStylename())){
					holder.leave_application_detail_listview_item_ll.setBackgroundResource(R.drawable.listview_style);	
				}
				else if("UP".equals(listItemModel.getStylename())){
					holder.leave_application_detail_listview_item_ll.setBackgroundResource(R.drawable.flight_up);	
				}
				else if("MIDDLE".equals(listItemModel.getStylename())){
					holder.leave_application_detail_listview_item_ll.setBackgroundResource(R.drawable.flight_middle);									
				}
				else if("DOWN".equals(listItemModel.getStylename())){
					holder.leave_application_detail_listview_item_ll.setBackgroundResource(R.drawable.flight_down);									
				}
				
			}else{
				throw new UnsupportedOperationException();
			}
			return view;
		}
	}

    /**
     * Sets the list's height to the sum of its rows plus its dividers, so the list shows every row
     * at once instead of scrolling on its own. For example, seven rows of 60 pixels with a 1-pixel
     * divider give 7*60 + 6*1 = 426.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) 
    {
        if(listView == null) return;     
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();        
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as convertView makes the adapter inflate a fresh row for each
            // measurement, so no recycled views are reused here.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) is an UNSPECIFIED spec of size 0 for both axes, so each row reports
            // its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }   
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A list of n rows has n-1 dividers between them.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));        
        listView.setLayoutParams(params);        
        
    }

	/**
	 * Shows at most one spinner; if mDialog already exists, the call does nothing.
	 */
	private void showProgressDialog() {
		if(mDialog==null){
			if(activity!=null){
				mDialog = new ProgressDialog(activity);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.setMessage("正在加载 ，请等待...");
				mDialog.setIndeterminate(false);
				// 设置ProgressDialog 是否可以按退回按键取消
				mDialog.setCancelable(true);
				// 设置点击进度对话框外的区域对话框不消失
				mDialog.setCanceledOnTouchOutside(false);
				// Clearing the field on any dismissal lets a later call create a new dialog.
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						mDialog = null;
					}
				});
				mDialog.show();
			}else{
				closeProgressDialog();
			}
			
		}
	}

	/**
	 * Calling it again is harmless, because the field is null after the first call.
	 */
	private void closeProgressDialog() {
		if(mDialog!=null){
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
