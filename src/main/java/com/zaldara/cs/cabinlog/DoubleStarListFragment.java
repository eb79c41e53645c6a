/*
 * Shows a list of double-star flight entries and opens a detail screen for the one tapped. Each
 * onResume checks the network, then runs a download task whose URL carries the name saved under
 * remmberName in the loginMessage preferences. onPostExecute parses the missionMsg array into
 * DoubleStarFly objects and wraps each in a DoubleStarListItemModel with a position style. It then
 * refills the shared mData list and queues a refresh. Every failure path shows an alert whose
 * button pops this fragment.
 */
package com.zaldara.cs.cabinlog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoubleStarListFragment extends  ListFragment  implements AdapterView.OnItemClickListener{
	
	/**
	 * The adapter holds this same list by reference, so clearing and refilling it in onPostExecute
	 * is what changes the rows, once message 0 notifies the adapter.
	 */
	private List<Object> mData = new ArrayList<Object>();
	private DoubleStarListViewAdapter doubleStarListViewAdapter = null;
	private NavigationActivity activity;
	/**
	 * Built at most once: after the first errorMessage alert is created, later failures on that
	 * path show no new alert.
	 */
	AlertDialog.Builder dialog = null;
	private ProgressDialog mDialog;
	
	/**
	 * Message 0 is the only case handled, and it tells the adapter that mData has changed;
	 * Handler() binds to the looper of the thread that creates the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				doubleStarListViewAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);  
		// The cast throws unless the host is a NavigationActivity; the buttons, the dialogs and
		// the push and pop navigation all go through this field.
		activity=(NavigationActivity)getActivity();
		getLeftButton();
		doubleStarListViewAdapter = new DoubleStarListViewAdapter(getActivity(),mData);
		setListAdapter(doubleStarListViewAdapter);
		// A zero cache colour hint stops the list from drawing a solid colour behind the rows
		// while scrolling over the custom background.
		getListView().setCacheColorHint(0x00000000);
		getListView().setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item));
	    getListView().setOnItemClickListener(this);
		getListView().setPadding(5,3,5,3);
		getListView().setDivider(new ColorDrawable(Color.WHITE));
		
	}
	private void getLeftButton(){
		Button leftButton=activity.leftButton;
		Button rightButton=activity.rightButton;
		rightButton.setVisibility(View.GONE);
		leftButton.setText("返回");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// onPostExecute adds only DoubleStarListItemModel rows, so this cast holds; the flight
		// goes to the detail fragment, and its fltStr is passed to pushFragment with it.
		DoubleStarListItemModel doubleStarListItemModel=(DoubleStarListItemModel)parent.getItemAtPosition(position);
		DoubleStarFly doubleStarFly=doubleStarListItemModel.getDoubleStarItem();
		DoubleStarDetailFragment detailFragment=new DoubleStarDetailFragment(doubleStarFly);
		activity.pushFragment(doubleStarFly.fltStr, detailFragment);
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// With no network no request is made, and the alert in the else branch pops the fragment.
		if(!NetworkMonitor.isNetUnavailable(getActivity())){
			UrlDownloadTask doubleStarMissionMsgTask=new UrlDownloadTask(){
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// 显示获取数据的进度栏
					showProgressDialog();
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					
					LogUtil.i("双星评选获取数据结果",result+"");
					JSONObject jsonObject=null;
					// A null result goes to the outer else and gets the connection-failure alert.
					if(result!=null){
						try {
							jsonObject=new JSONObject(result);
							// getJSONArray and getString throw if a key is missing, which sends
							// the whole response to the catch below instead of building a partial
							// list.
							JSONArray missionMsg=jsonObject.getJSONArray("missionMsg");
							ArrayList<DoubleStarFly> doubleStarFlys=new ArrayList<DoubleStarFly>();
							for (int i = 0; i <missionMsg.length(); i++) {
								JSONObject obj=missionMsg.getJSONObject(i);
								String fleetCD=obj.getString("fleetCD");
								String fltDTStr=obj.getString("fltDTStr");
								String fltNum=obj.getString("fltNum");
								String portA=obj.getString("portA");
								String portB=obj.getString("portB");
								String seriesNum=obj.getString("seriesNum");
								String showText=obj.getString("showText");
								String starStatus=obj.getString("starStatus");
								DoubleStarFly doubleStarFly=new DoubleStarFly();
								doubleStarFly.fleetCD=fleetCD;
								doubleStarFly.fltDTStr=fltDTStr;
								doubleStarFly.fltNum=fltNum;
								doubleStarFly.portA=portA;
								doubleStarFly.portB=portB;
								doubleStarFly.seriesNum=seriesNum;
								doubleStarFly.showText=showText;
								doubleStarFly.starStatus=starStatus;
								// MU580(2013-12-02)-SZX(816)-CSX(1110)
								StringBuffer fltStr=new StringBuffer();
								fltStr.append(showText.substring(0,showText.indexOf("(")));
								showText=showText.substring(showText.indexOf(")")+1);
								fltStr.append(showText.substring(showText.indexOf("-"),showText.indexOf("(")));
								doubleStarFly.fltStr=fltStr.toString();
								doubleStarFlys.add(doubleStarFly);
							}
							
							// mData is cleared only after the whole array has parsed, so a parse
							// failure leaves the previous rows in place.
							mData.clear();
							// 组装listview的数据模型
							String style="";
							// A single row gets ALL; otherwise the first row is UP, the last is
							// DOWN and the rest are MIDDLE, so three rows give UP, MIDDLE, DOWN.
							for (int i = 0; i < doubleStarFlys.size(); i++) {
								style = "MIDDLE";
								if (doubleStarFlys.size() == 1) {
									style = "ALL";
								} else if (i == 0) {
									style = "UP";
								} else if (i == doubleStarFlys.size() - 1) {
									style = "DOWN";
								}
								DoubleStarFly doubleStarFly=doubleStarFlys.get(i);
								mData.add(new DoubleStarListItemModel(201,doubleStarFly,style));
							}
							// The adapter refresh is queued through mHandler rather than called
							// directly.
							mHandler.sendEmptyMessage(0);
						} catch (Exception e) {
							
							LogUtil.i("双星评选解析",e.toString()+"");
							// jsonObject is non-null only if the body parsed as JSON, so this
							// branch shows the server's errorMessage; a body that is not JSON gets
							// the interface-error alert below.
							if(jsonObject!=null){
								try {
									String message=jsonObject.getString("errorMessage");
									if(dialog==null){
										dialog=new AlertDialog.Builder(activity)
										.setTitle("温馨提示：")
										.setMessage(message)
										.setNegativeButton("确定",new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												activity.popFragment();
											}
										});
										dialog.show();
										
									}
								} catch (Exception e2) {
									// Reached when errorMessage cannot be read either.
									new AlertDialog.Builder(activity)
									.setTitle("温馨提示：")
									.setMessage("连接服务器失败，请检查网络")
									.setNegativeButton("确定",new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											activity.popFragment();
										}
									}).show();
								}
							}else{
								new AlertDialog.Builder(activity)
								.setTitle("温馨提示：")
								.setMessage("接口异常，解析双星评选失败")
								.setNegativeButton("确定",new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										activity.popFragment();
									}
								}).show();
							}
							
						}
					}else{
						new AlertDialog.Builder(activity)
						.setTitle("温馨提示：")
						.setMessage("连接服务器失败，请检查网络")
						.setNegativeButton("确定",new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								activity.popFragment();
							}
						}).show();
					}
					
					// Runs after the success path and after each alert branch above.
					closeProgressDialog();
				}
			};
			// With no saved name the URL ends in "workNo=", and trim only strips outer whitespace.
			SharedPreferences sp=activity.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
			String pUser=sp.getString("remmberName", "");
			String url="http://crew.example/doubleStarList/showDoubleStartMissionMsg.action?workNo=";
			String newURL=url+pUser;
			newURL=newURL.trim();
			doubleStarMissionMsgTask.execute(new String[]{newURL});
		}else{
			
			new AlertDialog.Builder(activity)
			.setTitle("温馨提示：")
			.setMessage("连接服务器失败，请检查网络")
			.setNegativeButton("确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					activity.popFragment();
				}
			}).show();
		}
		
	}
	
	/**
	 * A dialog is created and shown only when none exists, and nothing is shown without an
	 * activity. Back can cancel it, and the dismiss listener then clears mDialog so the next load
	 * can create a new one.
	 */
	private void showProgressDialog() {
		if (mDialog == null) {
			if (activity == null) {
				closeProgressDialog();
				return;
			}
			mDialog = new ProgressDialog(activity);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("正在加载 ，请等待...");
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mDialog = null;
				}
			});
			mDialog.show();
		}
	}

	/**
	 * With no dialog this does nothing; dismiss also fires the listener, which clears mDialog too.
	 */
	private void closeProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	
	/**
	 * Renders each DoubleStarListItemModel in the list it is given as a two-line row whose
	 * background follows the model's style.
	 */
	public class DoubleStarListViewAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private List<Object> mObjects;

		@SuppressWarnings("static-access")
		public DoubleStarListViewAdapter(Context context, List<Object> objects) {
			mContext = context;
			mObjects = objects;
			mInflater = (LayoutInflater) context.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		}

		

		@Override
		public int getCount() {
			return mObjects.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * String entries count as disabled rows, which is why areAllItemsEnabled returns false;
		 * the fragment fills mData only with models.
		 */
		@Override
		public boolean isEnabled(int position) {
			Object obj = mObjects.get(position);
			if (obj instanceof String) {
				return false;
			}
			return true;
		}

		@Override
		public Object getItem(int position) {
			return mObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change whenever mData is refilled.
			return position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder viewHolder = null;
			// Recycled rows carry their ViewHolder in the tag, so the three findViewById lookups
			// happen only when a row is first inflated.
			if (rowView==null) {
				rowView = mInflater.inflate(R.layout.double_star_listview_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.double_star_listview_item_ll=(RelativeLayout) rowView.findViewById(R.id.double_star_listview_item_ll);
				viewHolder.double_star_listview_item_tv1 = (TextView) rowView.findViewById(R.id.double_star_listview_item_tv1);
				viewHolder.double_star_listview_item_tv2 = (TextView) rowView.findViewById(R.id.double_star_listview_item_tv2);
				rowView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) rowView.getTag();
			}

			Object obj = mObjects.get(position);
			// A String entry leaves a recycled row's old content unchanged, and any type other
			// than String or DoubleStarListItemModel throws.
			if (obj instanceof String) {
				
			} else if (obj instanceof DoubleStarListItemModel) {
				DoubleStarListItemModel doubleStarListItemModel=(DoubleStarListItemModel)obj;
				DoubleStarFly doubleStarFly=doubleStarListItemModel.getDoubleStarItem();
				viewHolder.double_star_listview_item_tv1.setText(doubleStarFly.showText);
				// starStatus为"0"时用黑色显示，否则用灰色显示
				if(doubleStarFly.starStatus.equals("0")){
					viewHolder.double_star_listview_item_tv1.setTextColor(Color.BLACK);
				}else{
					viewHolder.double_star_listview_item_tv1.setTextColor(Color.GRAY);
				}
				viewHolder.double_star_listview_item_tv1.setTextSize(15);
				viewHolder.double_star_listview_item_tv1.setPadding(20,5,20,2);
				
				// 飞行日期
				viewHolder.double_star_listview_item_tv2.setText(doubleStarFly.fltDTStr);
				if(doubleStarFly.starStatus.equals("0")){
					viewHolder.double_star_listview_item_tv2.setTextColor(Color.BLACK);
				}else{
					viewHolder.double_star_listview_item_tv2.setTextColor(Color.GRAY);
				}
				
				viewHolder.double_star_listview_item_tv2.setTextSize(15);
				viewHolder.double_star_listview_item_tv2.setPadding(20,2,20,5);
				
				// A style outside these four names leaves a recycled row's previous background in
				// place.
				if ("ALL".equals(doubleStarListItemModel.getStylename())) {
					viewHolder.double_star_listview_item_ll.setBackgroundResource(R.drawable.listview_style);
				} else if ("UP".equals(doubleStarListItemModel.getStylename())) {
					viewHolder.double_star_listview_item_ll.setBackgroundResource(R.drawable.flight_up);
				} else if ("MIDDLE".equals(doubleStarListItemModel.getStylename())) {
					viewHolder.double_star_listview_item_ll.setBackgroundResource(R.drawable.flight_middle);
				} else if ("DOWN".equals(doubleStarListItemModel.getStylename())) {
					viewHolder.double_star_listview_item_ll.setBackgroundResource(R.drawable.flight_down);
				}
			}else {
				throw new UnsupportedOperationException();
			}
			return rowView;
		}

		class ViewHolder {
			RelativeLayout double_star_listview_item_ll;
			TextView double_star_listview_item_tv1;
			TextView double_star_listview_item_tv2;
		}
	}
	
}
