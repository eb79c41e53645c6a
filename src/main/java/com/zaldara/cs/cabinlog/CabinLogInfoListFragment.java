/*
 * Lists the cabin log categories of one flight, keyed by flight date, flight number and work
 * number, and opens an editor for the tapped category. onActivityCreated first wires the
 * activity's right button to the upload screen. initData then reads the flight's CabinLogInfo rows
 * from the local database, inserting four default categories first when none exist, and wraps each
 * row in a CabinLogListItemModel. initView hands that list to CabinLogInfoListAdapter and passes
 * it a callback that switches the adapter between plain display and a checkbox mode through
 * cabinStateAdapter.
 */
package com.zaldara.cs.cabinlog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.zaldara.cs.PDF.PDFListView.EBookComplete;
import com.zaldara.cs.R;
import com.zaldara.cs.cabinlog.upload.UploadFragment;
import com.zaldara.cs.domain.CabinFlights;
import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.util.CreateDbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 航班乘务日志分类列表
 * */
public class CabinLogInfoListFragment extends ListFragment implements
		AdapterView.OnItemClickListener {
	/** 上下文对象 */ 
	private Context context;
	NavigationActivity navigationActivity;
	View view;
	ViewGroup dailyLayout;
	/**
	 * Static, so the latest adapter can be reached from outside this fragment; each initView call
	 * replaces it, and the callback created in initView writes through this field.
	 */
	public static CabinLogInfoListAdapter cabinLogInfoListAdapter;
	/**
	 * Filled by initData and handed to the adapter by initView, so initData has to run first.
	 */
	ArrayList datas;
	/**
	 * Supplies the query keys in initData; it has to be set through the one-argument constructor,
	 * because initData reads its fields without a null check.
	 */
	private CabinFlights cabinFlights;
	private boolean flag = true;
	
	public CabinLogInfoListFragment(CabinFlights cabinFlights)
	{
		this.cabinFlights = cabinFlights;
	}
	
	public CabinLogInfoListFragment()
	{}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		navigationActivity = (NavigationActivity) getActivity();
		getRightButton(context);
		// Order is required: initView builds the adapter over datas, which initData creates and
		// fills.
		initData();
		initView();
	}
	
	private void initView()
	{
		// The callback sets the adapter's display mode: 1 hides the per-row state images, and any
		// other value shows a checked or unchecked image for each row based on its batchDelete
		// value; notifyDataSetChanged then redraws the rows in the new mode.
		cabinLogInfoListAdapter = new CabinLogInfoListAdapter(context, datas, new EBookComplete() {
			
			@Override
			public void doSomething(int i) {
				cabinLogInfoListAdapter.cabinStateAdapter = i;
				cabinLogInfoListAdapter.notifyDataSetChanged();
			}
		});
		setListAdapter(cabinLogInfoListAdapter);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item));

		getListView().setOnItemClickListener(this);
		getListView().setPadding(5, 3, 5, 3);// 设置padding是关键!线条是白色，背景是灰色，所以显示出来了两个颜色不同的线条
		getListView().setDivider(new ColorDrawable(Color.WHITE));// 添加白色分割线
	}
	
	private void initData()
	{
		datas = new ArrayList<Object>();

		ArrayList<CabinLogInfo> cabinLogInfos= new ArrayList<CabinLogInfo>();
		
		String arr,dep,fltDate,fltNo,typeName,workNo;
		fltDate = cabinFlights.fltDate;
		fltNo = cabinFlights.fltNo;
		workNo = cabinFlights.workNo;
		String DBName = "DB_Gallery_User";
		SQLiteDatabase db = CreateDbUtil.getSQLiteDatabase(navigationActivity, DBName);
		String sql = "select * from CabinLogInfo where fltDate = ? and fltNo = ? and workNo = ?";
		// The keys are bound as query arguments rather than written into the SQL text.
		String[] args = {String.valueOf(fltDate), String.valueOf(fltNo), String.valueOf(workNo)};
		Cursor cursor = db.rawQuery(sql, args);
		// moveToNext on a fresh cursor is false only when the query found no rows, so the four
		// default categories are inserted only when the flight and work number have none yet.
		if (!cursor.moveToNext()) 
		{//客舱日志表中没有数据
			CabinLogInfo cabinLogInfo = new CabinLogInfo(navigationActivity);
			cabinLogInfo.arr = cabinFlights.arr;
			cabinLogInfo.dep = cabinFlights.dep;
			cabinLogInfo.fltDate = fltDate;
			cabinLogInfo.fltNo = fltNo;
			cabinLogInfo.typeName = "安全信息";
			cabinLogInfo.workNo = workNo;
			// save() persists each seeded row; the four objects differ only in typeName.
			cabinLogInfo.save();
			
			cabinLogInfo = new CabinLogInfo(navigationActivity);
			cabinLogInfo.arr = cabinFlights.arr;
			cabinLogInfo.dep = cabinFlights.dep;
			cabinLogInfo.fltDate = fltDate;
			cabinLogInfo.fltNo = fltNo;
			cabinLogInfo.typeName = "航食";
			cabinLogInfo.workNo = workNo;
			cabinLogInfo.save();
			
			cabinLogInfo = new CabinLogInfo(navigationActivity);
			cabinLogInfo.arr = cabinFlights.arr;
			cabinLogInfo.dep = cabinFlights.dep;
			cabinLogInfo.fltDate = fltDate;
			cabinLogInfo.fltNo = fltNo;
			cabinLogInfo.typeName = "机供品";
			cabinLogInfo.workNo = workNo;
			cabinLogInfo.save();
			
			cabinLogInfo = new CabinLogInfo(navigationActivity);
			cabinLogInfo.arr = cabinFlights.arr;
			cabinLogInfo.dep = cabinFlights.dep;
			cabinLogInfo.fltDate = fltDate;
			cabinLogInfo.fltNo = fltNo;
			cabinLogInfo.typeName = "客舱业务";
			cabinLogInfo.workNo = workNo;
			cabinLogInfo.save();
		}
		
		
		cursor.close();
		// Running the same query again reads back the rows just seeded, so the list always comes
		// from the table and also includes rows saved on earlier visits.
		cursor = db.rawQuery(sql, args);
		while(cursor.moveToNext())
		{
			arr = cursor.getString(cursor.getColumnIndex("arr"));
			dep = cursor.getString(cursor.getColumnIndex("dep"));
			fltDate = cursor.getString(cursor.getColumnIndex("fltDate"));
			fltNo = cursor.getString(cursor.getColumnIndex("fltNo"));
			typeName = cursor.getString(cursor.getColumnIndex("typeName"));
			workNo = cursor.getString(cursor.getColumnIndex("workNo"));
			
			CabinLogInfo cabinLogInfo= new CabinLogInfo(navigationActivity);
			cabinLogInfo.arr = arr;
			cabinLogInfo.dep = dep;
			cabinLogInfo.fltDate = fltDate;
			cabinLogInfo.fltNo = fltNo;
			cabinLogInfo.typeName = typeName;
			cabinLogInfo.workNo = workNo;
			cabinLogInfos.add(cabinLogInfo);
		}
		// Both the cursor and the database are closed here; the steps after this use only the
		// in-memory cabinLogInfos.
		cursor.close();
		db.close();
		
		for (int i = 0; i < cabinLogInfos.size(); i++) {
			CabinLogInfo cabinLogInfo = cabinLogInfos.get(i);
			int id=201;
			String stylename = "";
			// Chooses the group background by position: four rows get UP, MIDDLE, MIDDLE, DOWN;
			// with a single row the first test wins, so it gets UP only.
			if (i == 0) {
				stylename = "UP";
			} else if (i == cabinLogInfos.size() - 1) {
				stylename = "DOWN";
			} else {
				stylename = "MIDDLE";
			}
			// id is reset to 201 on every pass, so every row carries id 201; getView therefore
			// labels these rows by typeName, because it uses display text only for id 101.
			datas.add(new CabinLogListItemModel(true,id++, "", cabinLogInfo, stylename));
		}
	}

	
	/**
	 * Makes the shared right toolbar button visible, labels it, routes its clicks to ClickLisenter
	 * and sets its view id to 1; onActivityCreated ignores the returned button.
	 */
	public Button getRightButton(Context context) {
		
		Button button = ((NavigationActivity) getActivity()).rightButton;
		button.setVisibility(View.VISIBLE);
		button.setText("提交");
		button.setOnClickListener(new ClickLisenter());
		button.setId(1);

		return button;
	}

	class ClickLisenter implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each tap creates and pushes a new UploadFragment.
			UploadFragment uploadFragment = new UploadFragment();
			navigationActivity.pushFragment("数据上传", uploadFragment);
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// datas holds only CabinLogListItemModel entries, so the cast holds for every enabled row.
		CabinLogListItemModel listItemModel = (CabinLogListItemModel) parent.getItemAtPosition(position);
		int ID = listItemModel.getId();
		Intent intent = new Intent();
		// The model's object is the CabinLogInfo built in initData; its typeName tells
		// DailyModifyFragment which category to open.
		CabinLogInfo cabinLogInfo = (CabinLogInfo) listItemModel.getObject();
		String typeName = cabinLogInfo.typeName;
		DailyModifyFragment dailyModifyFragment = new DailyModifyFragment(typeName,cabinLogInfo);
		dailyModifyFragment.setNavigationActivity(navigationActivity);
		navigationActivity.pushFragment("乘务日志", dailyModifyFragment);
	}

	/**
	 * 适配器
	 */
	public class CabinLogInfoListAdapter extends BaseAdapter {
		private EBookComplete eBookComplete;
		private Context mContext;
		private LayoutInflater mInflater;
		private List<Object> mObjects;
		/**
		 * Display mode set by the callback from initView; 1 is the starting value and hides the
		 * state images, and any other value shows them.
		 */
		public int cabinStateAdapter = 1;

		public CabinLogInfoListAdapter(Context context, List<Object> list,EBookComplete eBookComplete) {
			mContext = context;
			mObjects = list;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.eBookComplete = eBookComplete;
		}

		@Override
		public int getCount() {
			return mObjects.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			Object obj = mObjects.get(position);
			// String entries would be disabled spacer rows, although initData adds none to this
			// list.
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates the row once and caches its five child views in a ViewHolder; recycled rows
			// reuse them through the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.cabin_log_listview_item, parent, false);
				holder = new ViewHolder();
				holder.baibaoxiang_listview_item_ll = (LinearLayout) convertView
						.findViewById(R.id.baibaoxiang_listview_item_ll);
				holder.baibaoxiang_listview_item_tv2 = (TextView) convertView
						.findViewById(R.id.cabin_log_listview_item_tv2);
				holder.baibaoxiang_listview_item_tv1 = (TextView) convertView
						.findViewById(R.id.cabin_log_listview_item_tv1);
				holder.cabin_log_listview_item_iv = (ImageView) convertView
						.findViewById(R.id.cabin_log_listview_item_iv);
                holder.cabin_log_state_image = (ImageView) convertView.findViewById(R.id.cabin_log_state_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Object obj = mObjects.get(position);
			if (obj instanceof String) {
				holder.baibaoxiang_listview_item_tv1.setText(obj.toString());
				holder.baibaoxiang_listview_item_tv1.setTextSize(16.0f);
				holder.baibaoxiang_listview_item_tv1.setPadding(10, 10, 10, 10);
				holder.baibaoxiang_listview_item_tv1
						.setTextColor(Color.GRAY);
				holder.baibaoxiang_listview_item_tv1.setEnabled(false);
				holder.baibaoxiang_listview_item_tv1.setClickable(false);
				if (obj.toString().equals("")) {
					holder.baibaoxiang_listview_item_tv1.setHeight(25);
				}
				holder.baibaoxiang_listview_item_tv2
						.setVisibility(View.GONE);
				holder.cabin_log_listview_item_iv.setVisibility(View.GONE);
				holder.baibaoxiang_listview_item_ll.setBackgroundResource(0);
			} else if (obj instanceof CabinLogListItemModel) {
				CabinLogListItemModel cabinLogListItemModel= (CabinLogListItemModel) obj;
				// In check mode, a batchDelete of 0 shows the unchecked image and 1 shows the
				// checked one; any other value leaves the image as the recycled view had it.
				int batchDelete = cabinLogListItemModel.getBatchDelete();
				if (cabinStateAdapter == 1) {
					holder.cabin_log_state_image.setVisibility(View.GONE);
				}else{
					if(batchDelete == 0){
						holder.cabin_log_state_image.setVisibility(View.VISIBLE);
						holder.cabin_log_state_image.setBackgroundResource(R.drawable.ebook_uncheck);
					}else if(batchDelete == 1){
						holder.cabin_log_state_image.setVisibility(View.VISIBLE);
						holder.cabin_log_state_image.setBackgroundResource(R.drawable.ebook_checked);
					}
				}

				// isShow controls whether the row's extra image is visible or removed from the
				// layout.
				if(cabinLogListItemModel.isShow()){
					holder.cabin_log_listview_item_iv.setVisibility(View.VISIBLE);
				}else{
					holder.cabin_log_listview_item_iv.setVisibility(View.GONE);
				}

				// Id 101 takes its label from the model's display text; every other id, including
				// the 201 that initData uses, is treated as wrapping a CabinLogInfo and is
				// labelled by its typeName.
				if (cabinLogListItemModel.getId() == 101) {
					holder.baibaoxiang_listview_item_tv1.setText(cabinLogListItemModel.getDisplayText());
					holder.baibaoxiang_listview_item_tv1.setTextColor(Color.BLACK);
					holder.baibaoxiang_listview_item_tv1.setTextSize(20);
					holder.baibaoxiang_listview_item_tv1.setPadding(30, 20, 10, 20);
				}else {
					CabinLogInfo cabinLogInfo = (CabinLogInfo) cabinLogListItemModel.getObject();
					holder.baibaoxiang_listview_item_tv1.setText(cabinLogInfo.typeName);
					holder.baibaoxiang_listview_item_tv1.setTextColor(Color.BLACK);
					holder.baibaoxiang_listview_item_tv1.setTextSize(20);
					holder.baibaoxiang_listview_item_tv1.setPadding(30, 20, 10, 20);
				}

				// The style name picks the rounded group background; any other value leaves the
				// recycled view's background unchanged.
				if ("ALL".equals(cabinLogListItemModel.getStylename())) {
					holder.baibaoxiang_listview_item_ll
							.setBackgroundResource(R.drawable.listview_style);

				} else if ("UP".equals(cabinLogListItemModel.getStylename())) {
					holder.baibaoxiang_listview_item_ll
							.setBackgroundResource(R.drawable.flight_up);
				} else if ("MIDDLE".equals(cabinLogListItemModel.getStylename())) {
					holder.baibaoxiang_listview_item_ll
							.setBackgroundResource(R.drawable.flight_middle);
				} else if ("DOWN".equals(cabinLogListItemModel.getStylename())) {
					holder.baibaoxiang_listview_item_ll
							.setBackgroundResource(R.drawable.flight_down);
				}
			} else {
				// Any entry that is neither a String nor a CabinLogListItemModel makes getView
				// throw.
				throw new UnsupportedOperationException();
			}

			return convertView;
		}

		class ViewHolder {
			LinearLayout baibaoxiang_listview_item_ll;
			TextView baibaoxiang_listview_item_tv1;
			TextView baibaoxiang_listview_item_tv2;
			ImageView cabin_log_listview_item_iv;
			ImageView cabin_log_state_image ;
		}
	}
}
