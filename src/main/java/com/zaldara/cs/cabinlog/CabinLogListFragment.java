/*
 * Lists one user's flights for a flight series, loaded from a local SQLite table, and lets the
 * user switch into a selection mode. onCreateView wires the bottom bar and the activity's title
 * buttons. Only while the static adapter is null, it also builds the rows through addData and
 * installs the adapter. The static adapter, bottom bar and isShow flag are shared by all instances
 * and reset in onDestroy. A tap either flips a row's batchDelete flag in selection mode or pushes
 * a detail fragment, and getView draws each row from the adapter's mode and the row's flag and
 * style name.
 */
package com.zaldara.cs.cabinlog;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.PDF.PDFListView.EBookComplete;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.CabinFlights;
import com.zaldara.cs.util.CreateDbUtil;

import java.util.ArrayList;
import java.util.List;

public class CabinLogListFragment extends ListFragment implements AdapterView.OnItemClickListener{
	
    /**
     * Static, so it outlives the view: onCreateView skips both building it and setListAdapter
     * while it is non-null, and only onDestroy clears it.
     */
    public static CabinLoggListViewAdapter hangbanLogListViewAdapter=null;
    /**
     * Rows in display order: String entries are disabled spacer rows and CabinLogListItemModel
     * entries are clickable rows. The adapter holds this same list, so onItemClick's scan over it
     * sees the adapter's rows.
     */
    private List<Object> mData = new ArrayList<Object>();
    public static LinearLayout cabin_log_linearlayout_view;
    /**
     * Moves together with the adapter's mode and the bar's visibility: true goes with mode 2 and a
     * visible bar, false with mode 1 and a hidden bar.
     */
    public static boolean isShow=false;//底部操作栏是否有展示
    private TextView cabin_log_button_download;
    private TextView cabin_log_button_cancel;
    private NavigationActivity activity;
    private String fltNoSeries;
    private String fltSeriesDate;
    private String pUser;
    public CabinLogListFragment() {
		super();
	}
	/**
	 * The series number and date are the query keys in addData and are passed on to
	 * NumberFragment. The no-argument constructor leaves both null, which String.valueOf in
	 * addData turns into the text "null".
	 */
	public CabinLogListFragment(String fltNoSeries,String fltSeriesDate) {
    	super();
    	this.fltNoSeries=fltNoSeries;
    	this.fltSeriesDate=fltSeriesDate;
    }
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //在fragment中有按钮要响应  必须是这行代码   不然不会响应onOptionsItemSelected
        setHasOptionsMenu(true);
        activity=(NavigationActivity)getActivity();
        getListView().setCacheColorHint(Color.TRANSPARENT);
        getListView().setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item));//背景
		getListView().setOnItemClickListener(this);
		getListView().setPadding(5, 3, 5, 3);
		getListView().setDivider(new ColorDrawable(android.graphics.Color.WHITE));

    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.cabin_log_listview, container, false);
		cabin_log_linearlayout_view=(LinearLayout)v.findViewById(R.id.cabin_log_linearlayout_view);
		// The bar starts hidden each time the view is inflated; only the right title button shows
		// it.
		cabin_log_linearlayout_view.setVisibility(View.GONE);
		cabin_log_button_download=(TextView)v.findViewById(R.id.cabin_log_button_download);
		cabin_log_button_cancel=(TextView)v.findViewById(R.id.cabin_log_button_cancel);
		// Cancel leaves selection mode the same way as a second press of the right button. Row
		// batchDelete flags are not cleared, so earlier picks show again when the mode is
		// re-entered.
		cabin_log_button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hangbanLogListViewAdapter.cabinStateAdapter=1;//非编辑模式
				hangbanLogListViewAdapter.notifyDataSetChanged();
				cabin_log_linearlayout_view.setVisibility(View.GONE);
				isShow=false;	
			}
		});
        // Set here because onCreateView runs before onActivityCreated, and getRightButton and
        // addData need the activity at once.
        activity = (NavigationActivity) getActivity();
        getLeftButton();
        getRightButton();
        if(hangbanLogListViewAdapter==null){        	
        	addData();
        	// The EBookComplete callback sets the given mode on the shared adapter and redraws.
        	hangbanLogListViewAdapter = new CabinLoggListViewAdapter(getActivity(), mData,new EBookComplete() {
    			public void doSomething(int cabinStateAdapter) {
    				hangbanLogListViewAdapter.cabinStateAdapter=cabinStateAdapter;
    				hangbanLogListViewAdapter.notifyDataSetChanged();	
    			}
    		});
    		setListAdapter(hangbanLogListViewAdapter);
        }
        return v;
	}
	// 设置左按钮
	@SuppressWarnings("deprecation")
	private void getLeftButton() {
		activity.leftButton.setText("返回");
	}
	// 设置右面按钮
	@SuppressWarnings("deprecation")
	private void getRightButton() {
		// The right title button belongs to the activity, so its text, visibility and listener are
		// overwritten each time this view is created.
		Button rightButton = activity.rightButton;
		rightButton.setText("下载");
		rightButton.setVisibility(View.VISIBLE);
		// Toggles selection mode: a press while the bar shows returns to mode 1 and hides the bar,
		// otherwise mode 2 shows check boxes and the bar.
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//底部编辑功能
				if(isShow){
					hangbanLogListViewAdapter.cabinStateAdapter=1;//非编辑模式
					hangbanLogListViewAdapter.notifyDataSetChanged();
					cabin_log_linearlayout_view.setVisibility(View.GONE);
					isShow=false;
				}else{
					hangbanLogListViewAdapter.cabinStateAdapter=2;  //底部编辑功能模式
					hangbanLogListViewAdapter.notifyDataSetChanged();
					cabin_log_linearlayout_view.setVisibility(View.VISIBLE);
					isShow=true;
				}
			}
		});
	}
    /**
     * Builds mData as a spacer, the id-101 header row, another spacer, then one row per stored
     * flight. It queries CabinFlights by series number, series date and remembered user. When
     * nothing matches, it saves two sample flights and queries again.
     */
    public void addData() {
    	SharedPreferences sp = activity.getSharedPreferences("loginMessage",Context.MODE_PRIVATE);//记住用户名
        // A missing key yields an empty string, so with no remembered name the query matches only
        // rows whose workNo is empty.
        pUser=sp.getString("remmberName", "");
        // Spacers hold a single space, not an empty string, so getView's 25-pixel height branch
        // for "" does not apply to them.
        mData.add(" ");
		// Every row is built with isShow true, so each one shows the trailing image and
		// onItemClick opens its detail screen.
		mData.add(new CabinLogListItemModel(true,101,"号位",null,"ALL"));
		mData.add(" ");
        String dataBaseName="DB_Gallery_User"; //获取到SQLiteDatabase对象
        SQLiteDatabase sdb = CreateDbUtil.getSQLiteDatabase(activity, dataBaseName);
        String flightselselectSQL="select * from CabinFlights where fltNoSeries = ? and fltSeriesDate = ? and workNo = ?";
        String[] flightselselectArgs = new String[] { String.valueOf(fltNoSeries), String.valueOf(fltSeriesDate),
        		String.valueOf(pUser) };
			// 测试数据
			Cursor cursor2 = sdb.rawQuery(flightselselectSQL, flightselselectArgs);
			// Only checks whether a row exists; the sample rows reuse the current series, date and
			// user so the second query finds them.
			if (!cursor2.moveToNext())
			{
				CabinFlights cabinFlights3=new CabinFlights(activity);
					cabinFlights3.fltSeriesDate=fltSeriesDate;
					cabinFlights3.arr="HFE";
					cabinFlights3.dep="NNG";
					cabinFlights3.fltDate="2015-05-02";
					cabinFlights3.fltNo="6423";
					cabinFlights3.fltNoSeries=fltNoSeries;
					cabinFlights3.workNo=pUser;
					cabinFlights3.save();
					
					CabinFlights cabinFlights4=new CabinFlights(activity);
					cabinFlights4.fltSeriesDate=fltSeriesDate;
					cabinFlights4.arr="NNG";
					cabinFlights4.dep="HFE";
					cabinFlights4.fltDate="2015-05-03";
					cabinFlights4.fltNo="6414";
					cabinFlights4.fltNoSeries=fltNoSeries;
					cabinFlights4.workNo=pUser;
					cabinFlights4.save();
			}
			// Runs the same query again so rows saved just above are read back; each column is
			// copied by name into a fresh CabinFlights.
			Cursor cursor = sdb.rawQuery(flightselselectSQL, flightselselectArgs);
			List<CabinFlights> cabinFlightList = new ArrayList<CabinFlights>();
			while (cursor.moveToNext())
			{
				String fltSeriesDate2 = cursor.getString(cursor.getColumnIndex("fltSeriesDate"));
				String arr2 = cursor.getString(cursor.getColumnIndex("arr"));
				String dep2 = cursor.getString(cursor.getColumnIndex("dep"));
				String fltDate2 = cursor.getString(cursor.getColumnIndex("fltDate"));
				String fltNo2 = cursor.getString(cursor.getColumnIndex("fltNo"));
				String fltNoSeries2 = cursor.getString(cursor.getColumnIndex("fltNoSeries"));
				String workNo2 = cursor.getString(cursor.getColumnIndex("workNo"));
				CabinFlights cabinFlights2=new CabinFlights(activity);
				cabinFlights2.fltSeriesDate=fltSeriesDate2;
				cabinFlights2.arr=arr2;
				cabinFlights2.dep=dep2;
				cabinFlights2.fltDate=fltDate2;
				cabinFlights2.fltNo=fltNo2;
				cabinFlights2.fltNoSeries=fltNoSeries2;
				cabinFlights2.workNo=workNo2;
				cabinFlightList.add(cabinFlights2);
			}
			// The database is closed once rows are copied; everything after works from
			// cabinFlightList.
			cursor.close();
			sdb.close();
	        // Style names shape the flight rows as a chain: first UP, last DOWN, the rest MIDDLE.
	        // With one flight, j==0 wins, so it is UP; with four, the order is UP, MIDDLE, MIDDLE,
	        // DOWN.
	        for (int j = 0; j < cabinFlightList.size(); j++) 
	        {
	    	    CabinFlights cabinFlights= cabinFlightList.get(j);
	    	    String stylename="";
	        	if(j==0){//航程的起点
					stylename="UP";
				}else if(j==cabinFlightList.size()-1){//航程的终点
					stylename="DOWN";
				}else{
					stylename="MIDDLE";
				}
				// Flight rows use id 201 and carry their CabinFlights as the object, which
				// onItemClick and getView cast back.
				mData.add(new CabinLogListItemModel(true,201,"",cabinFlights,stylename));
			}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Spacer rows never reach here because isEnabled is false for them, so this cast holds.
		CabinLogListItemModel cabinLogListItemModel = (CabinLogListItemModel) parent.getItemAtPosition(position);
		int ID=cabinLogListItemModel.getId();
		CabinFlights cabinFlights=(CabinFlights)cabinLogListItemModel.getObject();
		boolean enter=cabinLogListItemModel.isShow();//true表示航班已经下载，可以进去
		if(isShow){
			// Flips 1 to 0 and 0 to 1; any other value is written back unchanged.
			int num= cabinLogListItemModel.getBatchDelete();
			if(num==1){
				num=0;
			}else if(num==0){
				num=1;
			}
			cabinLogListItemModel.setBatchDelete(num);
			hangbanLogListViewAdapter.notifyDataSetChanged();	
			boolean isSelect=false;//false表示编辑不可点击,true表示可点击状态
			// Colours the download text blue if any row is selected, else grey. String spacers
			// fail the cast, and the empty catch skips them.
			for (int i = 0; i < mData.size(); i++) 
	        {
		        try
		        {
					CabinLogListItemModel cabinLogListItemModel2 = (CabinLogListItemModel) mData.get(i);
					if(cabinLogListItemModel2.getBatchDelete()==1){
						isSelect=true;//有选中项，可以编辑
						break;
					}
				}
				catch (Exception e) {
				}	
			}
			if(isSelect){
				cabin_log_button_download.setTextColor(Color.parseColor("#00A8E8"));
			}else{
				cabin_log_button_download.setTextColor(Color.parseColor("#AAAAAA"));
			}
		}else{//点击航班信息，进入任务串信息
		 // Outside selection mode, the 101 row opens NumberFragment with this fragment's series
		 // keys, and a flight row opens CabinLogInfoListFragment for its own flight.
		 if(ID==101){//号位信息
				if(enter){	//true表示航班已经下载，可以进去
					NumberFragment numberFragment=new NumberFragment(fltNoSeries,fltSeriesDate);
					activity.pushFragment("号位分配", numberFragment);
				}else{
					Toast.makeText(activity, "号位未下载", Toast.LENGTH_SHORT).show();
				}
			}else{
				if(enter){	//true表示航班已经下载，可以进去
					CabinLogInfoListFragment cabinLogInfoListFragment =new CabinLogInfoListFragment (cabinFlights);
					activity.pushFragment("航后日志", cabinLogInfoListFragment);
				}else{
					Toast.makeText(activity, "该任务串未下载，请先下载", Toast.LENGTH_SHORT).show();
				}
			}
		}
    }
	public class CabinLoggListViewAdapter extends BaseAdapter {
		private EBookComplete eBookComplete;
		private List<Object> mObjects;
		private LayoutInflater mInflater;
		private Context mContext;
		public int cabinStateAdapter=1;//1为普通模式，2为编辑模式
		public CabinLoggListViewAdapter(Context context, List<Object> objects,EBookComplete eBookComplete) {
			mContext = context;
			// Keeps the caller's list reference, so rows later added to mData appear after
			// notifyDataSetChanged.
			mObjects = objects;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.eBookComplete=eBookComplete;
		}
		@Override
		public int getCount() {
			return mObjects.size();
		}
		@Override
		public boolean areAllItemsEnabled() {
			// False makes ListView ask isEnabled per row, which keeps the String spacers from
			// taking clicks.
			return false;
		}
		@Override
		public boolean isEnabled(int position) {
			Object object = mObjects.get(position);
			if (object instanceof String) {
				
				return false;
			} else {
				return true;
			}
		}
		@Override
		public Object getItem(int position) {
			return mObjects.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		// 管理子控件管理类
		class ViewHolder {
			TextView baibaoxiang_listview_item_tv1;
			TextView baibaoxiang_listview_item_tv2;
			LinearLayout baibaoxiang_listview_item_ll;
			ImageView cabin_log_listview_item_iv;
			ImageView cabin_log_state_image;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cabin_log_listview_item, parent,false);
				holder = new ViewHolder();
				holder.baibaoxiang_listview_item_ll=(LinearLayout)convertView.findViewById(R.id.baibaoxiang_listview_item_ll);
				holder.baibaoxiang_listview_item_tv2=(TextView)convertView.findViewById(R.id.cabin_log_listview_item_tv2);
				holder.baibaoxiang_listview_item_tv1=(TextView)convertView.findViewById(R.id.cabin_log_listview_item_tv1);
				holder.cabin_log_listview_item_iv=(ImageView)convertView.findViewById(R.id.cabin_log_listview_item_iv);
				holder.cabin_log_state_image=(ImageView)convertView.findViewById(R.id.cabin_log_state_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Object object = mObjects.get(position);
			if (object instanceof String) {
				holder.baibaoxiang_listview_item_tv1.setText(object.toString());
				holder.baibaoxiang_listview_item_tv1.setTextSize(16);
				holder.baibaoxiang_listview_item_tv1.setPadding(10, 10, 10, 10);
				holder.baibaoxiang_listview_item_tv1.setTextColor(0xFF888888);		
				holder.baibaoxiang_listview_item_tv1.setEnabled(false);
				holder.baibaoxiang_listview_item_tv1.setClickable(false);
				// Only an exact empty string gets the fixed 25-pixel height.
				if (object.toString().equals(""))
				{
					holder.baibaoxiang_listview_item_tv1.setHeight(25);
				}
				
				holder.baibaoxiang_listview_item_tv2.setVisibility(View.GONE);
				holder.cabin_log_listview_item_iv.setVisibility(View.GONE);
				// Resource 0 removes any chain background left over from a recycled flight row.
				holder.baibaoxiang_listview_item_ll.setBackgroundResource(0);
        	}else if (object instanceof CabinLogListItemModel) {
				CabinLogListItemModel cabinLogListItemModel = (CabinLogListItemModel) object;
				// Mode 1 hides the check box. Any other mode shows it unchecked for 0 or checked
				// for 1, and leaves it as recycled for other values.
				int BatchDelete=cabinLogListItemModel.getBatchDelete();
				//非编辑主页状态，不显示复选框
				if(cabinStateAdapter==1){
					holder.cabin_log_state_image.setVisibility(View.GONE);							
				}else{
					if(BatchDelete==0){//未选中
						holder.cabin_log_state_image.setVisibility(View.VISIBLE);
						holder.cabin_log_state_image.setBackgroundResource(R.drawable.ebook_uncheck);
					}else if(BatchDelete==1){//选中
						holder.cabin_log_state_image.setVisibility(View.VISIBLE);
						holder.cabin_log_state_image.setBackgroundResource(R.drawable.ebook_checked);
					}
				}
				
					if (cabinLogListItemModel.isShow())
					{
						holder.cabin_log_listview_item_iv.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.cabin_log_listview_item_iv.setVisibility(View.GONE);
					}
					if(cabinLogListItemModel.getId()==101){
						holder.baibaoxiang_listview_item_tv1.setText(cabinLogListItemModel.getDisplayText());
						holder.baibaoxiang_listview_item_tv1.setTextColor(0xFF000000);
						holder.baibaoxiang_listview_item_tv1.setTextSize(20);
						holder.baibaoxiang_listview_item_tv1.setPadding(30, 20, 10, 20);
					}else{
						CabinFlights cabinFlights=(CabinFlights)cabinLogListItemModel.getObject();
						// For example, fltDate D, fltNo N, dep A and arr B give "D N A-B".
						String itemText =cabinFlights.fltDate+" "+cabinFlights.fltNo+" "+cabinFlights.dep+"-"+cabinFlights.arr;
						holder.baibaoxiang_listview_item_tv1.setText(itemText);
						holder.baibaoxiang_listview_item_tv1.setTextColor(0xFF000000);
						holder.baibaoxiang_listview_item_tv1.setTextSize(20);
						holder.baibaoxiang_listview_item_tv1.setPadding(30, 20, 10, 20);
					}
		            // The style name picks the row background; an unknown name keeps whatever
		            // background the recycled view had.
		            if("ALL".equals(cabinLogListItemModel.getStylename())){
		            	holder.baibaoxiang_listview_item_ll.setBackgroundResource(R.drawable.listview_style);		 
		            }else if("UP".equals(cabinLogListItemModel.getStylename())){
		            	holder.baibaoxiang_listview_item_ll.setBackgroundResource(R.drawable.flight_up);
		            }else if("MIDDLE".equals(cabinLogListItemModel.getStylename())){
		            	holder.baibaoxiang_listview_item_ll.setBackgroundResource(R.drawable.flight_middle);
		            }else if("DOWN".equals(cabinLogListItemModel.getStylename())){
		            	holder.baibaoxiang_listview_item_ll.setBackgroundResource(R.drawable.flight_down);
		            }	
			} else {
				// Any row type other than String or CabinLogListItemModel is rejected.
				throw new UnsupportedOperationException();
			}
			return convertView;
		}
	}
	@Override
   public void onDestroy() {
        // Clearing the static state makes the next instance build a fresh adapter from the
        // database and start outside selection mode.
        hangbanLogListViewAdapter=null;
        cabin_log_linearlayout_view=null;
        isShow=false;
        super.onDestroy();
    }
	
}
