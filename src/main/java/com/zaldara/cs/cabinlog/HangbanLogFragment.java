/*
 * Shows a list of flight rows for the cabin log: a String spacer at the top, then ListItemModel
 * rows whose style names pick a background drawable. onActivityCreated fills mData through
 * addData, binds it once to the inner adapter and wires row clicks. onResume, when the network is
 * available, builds a route-loading task whose callbacks show and close the progress dialog and
 * refill mData; otherwise it shows a network-error alert. A click on a flight row pushes a
 * CabinLogListFragment built from that row's two display texts. mData is shared by the fragment
 * and the adapter, so clearing and refilling it changes what the list shows.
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
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.login.CookieManage;
import com.zaldara.cs.more.ListItemModel;
import com.zaldara.cs.network.CabinLogGetAirRouteTask;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

public class HangbanLogFragment extends ListFragment implements AdapterView.OnItemClickListener {
	/**
	 * Host activity, cast in onActivityCreated. Its shared title-bar buttons, dialogs and fragment
	 * stack are used by later callbacks, so it must be set before they run.
	 */
	private NavigationActivity activity;
	
	/**
	 * Rows backing the list. String entries are disabled spacers and ListItemModel entries are
	 * flight rows. The adapter holds this same list object, so changes here appear after
	 * notifyDataSetChanged.
	 */
	private List<Object> mData = new ArrayList<Object>();
	
	/**
	 * Current loading spinner, or null when none is shown. showProgressDialog creates one only
	 * while this is null, and both the close method and the dismiss listener reset it.
	 */
	private ProgressDialog mDialog;
	
	/**
	 * The null check in onActivityCreated keeps a repeated call on the same instance from building
	 * a second adapter over mData.
	 */
	private HangbanLogListViewAdapter hangbanLogListViewAdapter = null;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		activity = (NavigationActivity) getActivity();
		// Hides the right button and relabels the left one before the list is built.
		getLeftButton();
		
		// addData clears mData first, so calling it again here or later never duplicates rows.
		addData();
		
		if (hangbanLogListViewAdapter == null) {
			hangbanLogListViewAdapter = new HangbanLogListViewAdapter(getActivity(), mData);
			setListAdapter(hangbanLogListViewAdapter);
		}
		
		// A transparent cache color hint keeps the default colored background from showing behind
		// rows while scrolling.
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item));
		
		// ListView sends no clicks for rows whose isEnabled returns false, so String spacers never
		// reach onItemClick.
		getListView().setOnItemClickListener(this);
		getListView().setPadding(5, 3, 5, 3);
		getListView().setDivider(new ColorDrawable(Color.WHITE));
	}
	//顶部返回按钮
	private void getLeftButton() {
		Button leftButton = activity.leftButton;
		activity.rightButton.setVisibility(View.GONE);
		leftButton.setText("返回");	
				
	}
	
	/**
	 * Leaves mData with five entries: index 0 is the " " spacer and indices 1 to 4 are rows styled
	 * UP, MIDDLE, MIDDLE and DOWN.
	 */
	public void addData() {
		mData.clear();
		mData.add(" ");
		mData.add(new ListItemModel(201, " 6423-6414", "2015-05-02","UP"));
		mData.add(new ListItemModel(202, " 6423-6414", "2015-05-02", "MIDDLE"));
		mData.add(new ListItemModel(203, " 6423-6414", "2015-05-02", "MIDDLE"));
		mData.add(new ListItemModel(204, " 6423-6414", "2015-05-02", "DOWN"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The task is built only when NetworkMonitor reports the network as available. Otherwise
		// the else branch shows an alert whose button only closes it.
		if(!NetworkMonitor.isNetUnavailable(getActivity())){
			SharedPreferences spreference = getActivity().getSharedPreferences(
					"loginMessage", Context.MODE_PRIVATE);
			spreference.getString("remmberName", "");
			// Anonymous task subclass. onPreExecute shows the spinner, and onPostExecute logs the
			// result, closes the spinner and rebuilds mData.
			new CabinLogGetAirRouteTask() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showProgressDialog();
				}
				
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					LogUtil.i("乘务日志航班航线", ""+result);
					closeProgressDialog();
					// After clear and then addData, which clears again, mData holds exactly the
					// five fixed rows whatever the result string was.
					mData.clear();
					addData();
					List<ListItemModel> list = null;
					if (null != list) {
						hangbanLogListViewAdapter.setData(mData);
						hangbanLogListViewAdapter.notifyDataSetChanged();
					}else{
						// The alert's button dismisses the alert and pops this fragment from the
						// activity's stack, returning to the previous screen.
						new AlertDialog.Builder(activity).setTitle("温馨提示：").setMessage("连接服务器失败，或暂无乘务日志")
						.setNegativeButton("确定", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								activity.popFragment();
							}
						})
						.show();
					}
				};
			};
			
			CookieManage cookieManage = new CookieManage(activity);
			cookieManage.setEncryptNamePwd();
			cookieManage.getEncryptName();
			cookieManage.getEncryptPwd();
		}else{
			new AlertDialog.Builder(activity).setTitle("温馨提示：").setMessage("连接服务器失败，请检查网络")
			.setNegativeButton("确定", null)
			.show();
		}
	}
	
	/**
	 * listView条目的点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast expects a ListItemModel. Only those rows are enabled, so spacer Strings do not
		// arrive here.
		ListItemModel listItemModel=(ListItemModel) parent.getItemAtPosition(position);
		String fltNoSeries = listItemModel.getDisplayText();
		String fltSeriesDate = listItemModel.getDisplayText2();
		// The row's first and second display texts become fltNoSeries and fltSeriesDate of the
		// pushed log list.
		CabinLogListFragment cabinLogListFragment = new CabinLogListFragment(fltNoSeries,fltSeriesDate);
		activity.pushFragment("乘务日志",cabinLogListFragment);
	}
	
	/**
	 * Creates and shows a spinner only when none exists. With no activity it returns without
	 * showing anything. Back can cancel it, but an outside touch cannot.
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

			// Clearing mDialog on any dismissal, including a back-button cancel, lets the next
			// showProgressDialog create a fresh dialog.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialoginterface) {
							mDialog = null;
						}
					});

			mDialog.show();
		}
	}

	/**
	 * Does nothing when no dialog is shown. mDialog is nulled here and again by the dismiss
	 * listener.
	 */
	private void closeProgressDialog() {

		if (mDialog != null) {

			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	
	//自定义的ListViewAdapter类
	public class HangbanLogListViewAdapter extends BaseAdapter {
		/**
		 * mObjects starts as the caller's list (mData here), and setData can replace it.
		 */
		private Context mContext;
		private List<Object> mObjects;
		private LayoutInflater mInflater;

		public HangbanLogListViewAdapter(Context context, List<Object> objects) {
			mContext = context;
			mObjects = objects;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return mObjects.size();
		}

		/**
		 * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged
		 * afterward.
		 */
		public void setData(List<Object> objects) {
			mObjects = objects;
		}

		/**
		 * Returning false makes ListView ask isEnabled for each row, which is how String entries
		 * are disabled.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// String entries are disabled and every other object is enabled.
			Object obj = mObjects.get(position);
			return !(obj instanceof String);
		}

		public Object getItem(int position) {
			return mObjects.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches a row's child views in its tag so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			//视图控件组
			TextView baibaoxiang_listview_item_tv1;
			TextView baibaoxiang_listview_item_tv2;
			ImageView cabin_log_listview_item_iv;
			LinearLayout baibaoxiang_listview_item_ll;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			// A fresh row is inflated only when no recycled view is supplied.
			if (view == null) {
				view = mInflater.inflate(R.layout.cabin_log_listview_item,
						parent, false);
				holder = new ViewHolder();
				holder.baibaoxiang_listview_item_ll = (LinearLayout) view
						.findViewById(R.id.baibaoxiang_listview_item_ll);
				holder.baibaoxiang_listview_item_tv2 = (TextView) view
				.findViewById(R.id.cabin_log_listview_item_tv2);
				holder.baibaoxiang_listview_item_tv1 = (TextView) view
						.findViewById(R.id.cabin_log_listview_item_tv1);
				holder.cabin_log_listview_item_iv = (ImageView) view
						.findViewById(R.id.cabin_log_listview_item_iv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			Object obj = mObjects.get(position);

			// A String row shows only the gray first text. The second text and the image are
			// hidden and the background is cleared. Rows are recycled, so the ListItemModel branch
			// must restore the visibility, color, size and padding that this branch changes.
			if (obj instanceof String) {
				holder.baibaoxiang_listview_item_tv1.setText(obj.toString());
				holder.baibaoxiang_listview_item_tv1.setTextSize(16);
				holder.baibaoxiang_listview_item_tv1.setPadding(10, 10, 10, 10);
				holder.baibaoxiang_listview_item_tv1.setTextColor(Color.GRAY);
				holder.baibaoxiang_listview_item_tv1.setEnabled(false);
				holder.baibaoxiang_listview_item_tv1.setClickable(false);
				// Only an empty String gets the fixed 25-pixel height. The " " spacer from addData
				// is not empty, so it keeps its wrapped height.
				if (obj.toString().equals("")) {
					holder.baibaoxiang_listview_item_tv1.setHeight(25);
				}
				holder.baibaoxiang_listview_item_tv2.setVisibility(View.GONE);
				holder.cabin_log_listview_item_iv.setVisibility(View.GONE);
				holder.baibaoxiang_listview_item_ll.setBackgroundResource(0);
			} else if(obj instanceof ListItemModel){
				holder.cabin_log_listview_item_iv.setVisibility(View.VISIBLE);
				holder.baibaoxiang_listview_item_tv2.setVisibility(View.VISIBLE);
				ListItemModel listItemModel=(ListItemModel) obj;
				holder.baibaoxiang_listview_item_tv1.setText(listItemModel.getDisplayText());
				holder.baibaoxiang_listview_item_tv1.setTextColor(Color.BLACK);
				holder.baibaoxiang_listview_item_tv1.setTextSize(20);
				holder.baibaoxiang_listview_item_tv1.setPadding(20, 20, 10, 20);
				holder.baibaoxiang_listview_item_tv2.setText(listItemModel.getDisplayText2());
				holder.baibaoxiang_listview_item_tv2.setTextColor(Color.BLACK);
				holder.baibaoxiang_listview_item_tv2.setTextSize(20);
				holder.baibaoxiang_listview_item_tv2.setPadding(20, 20, 10, 20);
				// ALL, UP, MIDDLE and DOWN each map to a background drawable. Any other style name
				// leaves the row's previous background unchanged.
				if ("ALL".equals(listItemModel.getStylename())) {
					holder.baibaoxiang_listview_item_ll
							.setBackgroundResource(R.drawable.listview_style);
				} else if ("UP".equals(listItemModel.getStylename())) {
					holder.baibaoxiang_listview_item_ll
							.setBackgroundResource(R.drawable.flight_up);
				} else if ("MIDDLE".equals(listItemModel.getStylename())) {
					holder.baibaoxiang_listview_item_ll
							.setBackgroundResource(R.drawable.flight_middle);
				} else if ("DOWN".equals(listItemModel.getStylename())) {
					holder.baibaoxiang_listview_item_ll
							.setBackgroundResource(R.drawable.flight_down);
				}
				
			}else {
				// Any entry that is neither a String nor a ListItemModel is rejected with an
				// exception.
				throw new UnsupportedOperationException();
			}
			return view;
		}
	}
}
