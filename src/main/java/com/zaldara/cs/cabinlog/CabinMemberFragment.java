/*
 * Lets the logged-in user edit each crew member's position for one cabin location and duty, and
 * pick one announcer. On view creation the fragment wires the host activity's save button and
 * reads the login name from preferences. It then loads the matching CabinMemberInfo rows and
 * copies each into an edit list that the adapter shows. Row listeners write edits straight into
 * that copy list by position, so originalList, modifiedList and mData must keep the same length
 * and order. The save listener compares copies with originals and validates them, then writes back
 * onto the originals and pops the fragment.
 */
package com.zaldara.cs.cabinlog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.DatabaseHelper;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.CabinDutyInfo;
import com.zaldara.cs.domain.CabinLocationInfo;
import com.zaldara.cs.domain.CabinMemberInfo;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.DbUtil;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CabinMemberFragment extends Fragment {

	/**
	 * Host activity cast to NavigationActivity; its shared leftButton and rightButton are
	 * relabelled and rewired by this fragment.
	 */
	private NavigationActivity activity;
	private Context context;
	private ProgressDialog mDialog;
	private LayoutInflater inflater;
	private ListView listView;
	private CabinMemberAdapter adapter;
	/**
	 * Adapter rows, one ListItemObjectModel per loaded member; index i matches originalList and
	 * modifiedList at index i.
	 */
	private List<Object> mData = new ArrayList<Object>();
	/**
	 * Login name read from the "remmberName" preference and used as the staffNo filter; it is an
	 * empty string if that key was never stored.
	 */
	private String pUser;
	private CabinDutyInfo dutyInfo;
	private CabinLocationInfo locationInfo;
	/**
	 * Database opened both when loading members and again when saving.
	 */
	private String dataBaseName = "DB_Gallery_User";
	SQLiteDatabase database = null;
	DbUtil dbUtil = null;
	/**
	 * Set true when a position holds anything other than ASCII letters and digits, and false when
	 * a checked value passes.
	 */
	private boolean hasError = false;
	private List<CheckBox> cbList = new ArrayList<CheckBox>();
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Rows exactly as loaded; only the save listener writes into them and persists them with
	 * save().
	 */
	private List<CabinMemberInfo> originalList = new ArrayList<CabinMemberInfo>();
	/**
	 * Edited copies of originalList, updated in place by the row listeners; they are never saved
	 * themselves.
	 */
	private List<CabinMemberInfo> modifiedList = new ArrayList<CabinMemberInfo>();
	
	/**
	 * Announcer flag per row, keyed by the row position as a decimal string such as "0" or "2".
	 */
	Map<String, Boolean> isCheckMap = new HashMap<String, Boolean>();
	
	/**
	 * -1 means no announcer box has yet been checked through a row listener.
	 */
	private int lastCheckedPosition = -1;
	private int lastFocusPosition = -1;
	private CheckBox lastCheckedBox;
	private EditText lastEditText;

	//收到消息1时刷新列表
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	
    public void setDutyInfo(CabinDutyInfo dutyInfo) {
		this.dutyInfo = dutyInfo;
	}

	/**
	 * getView must run before getNavButtons and initData, because the save listener captures
	 * listView and showMemberList sets the adapter on it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        context = getActivity();
        activity = (NavigationActivity) getActivity();
		this.inflater = inflater;
        View view = getView(inflater);
        
        getNavButtons();
		initData();
        return view;
    }
    //初始化数据
	private void initData() {
		// All lists are cleared first, so a recreated view does not append a second copy of the
		// members to the retained lists.
		isCheckMap.clear();
		originalList.clear();
		modifiedList.clear();
		mData.clear();
		SharedPreferences loginMessage = activity.getSharedPreferences(
				"loginMessage", Context.MODE_PRIVATE);
		pUser = loginMessage.getString("remmberName", "");
		showMemberList();
	}
	//获取顶部的左右button
	private void getNavButtons() {
		Button leftButton = activity.leftButton;
		Button rightButton = activity.rightButton;
		leftButton.setText("取消");
		rightButton.setText("保存");
		rightButton.setVisibility(View.VISIBLE);
		// The listener keeps the listView reference held at this moment; save reads the fragment's
		// lists, not the list view.
		rightButton.setOnClickListener(new MySaveOnclickListener(listView, context));
	}

	/**
	 * 隐藏软键盘
	 * */
	private void hideSoftInput(View v){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
    public void onStart() {
        super.onStart();

        // The first row's position field gets focus only if the list has already laid out a child;
        // otherwise getChildAt(0) is null and nothing is focused.
        if (listView.getCount() > 0) {
            View row = listView.getChildAt(0);
            if (row != null) {
                EditText firstEditText = (EditText) row
                        .findViewById(R.id.location_et);
                boolean requestFocus = firstEditText.requestFocus();
                LogUtil.i("requestFocus", "requestFocus :　" + requestFocus);
            }
        }
    }
    //初始化页面
    public View getView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.cabin_member_fragment, null);
		listView = (ListView) view.findViewById(R.id.cabin_log_main_lv);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setBackgroundColor(activity.getResources().getColor(R.color.passenger_service_order_item));
		listView.setPadding(5, 3, 5, 3);
		listView.setDivider(new ColorDrawable(Color.WHITE));
		return view;
	}
	//显示座位列表
	private void showMemberList() {
		int position = 0;
		isCheckMap.clear();
		DatabaseHelper dbHelper = new DatabaseHelper(context, this.dataBaseName);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		this.dbUtil = new DbUtil(database, context);
		
			Bundle bundle = getArguments();
			dutyInfo = (CabinDutyInfo) bundle.getSerializable("dutyInfo");
			locationInfo = (CabinLocationInfo) bundle.getSerializable("locationInfo");
			
			List<CabinMemberInfo> memberInfos = dbUtil.getAllWithWhereClause(
					CabinMemberInfo.class, 
					"cabinLocationId=? and staffNo=? and dutyId=?",
					new String[]{locationInfo.getCabinLocationId(), pUser, String.valueOf(dutyInfo.getDutyId())});

			// The rows are already in memory, so the database is closed before the copies are
			// built.
			database.close();
			for (CabinMemberInfo memberInfo : memberInfos) {
				originalList.add(memberInfo);
				// Only location, announcer flag, name, staff number and post are copied; the save
				// step moves location and flag back onto the original.
				CabinMemberInfo modifiedMember = new CabinMemberInfo(context);
				modifiedMember.setLocation(memberInfo.getLocation());
				modifiedMember.setIsAnnouncer(memberInfo.getIsAnnouncer());
				modifiedMember.setStaffName(memberInfo.getStaffName());
				modifiedMember.setStaffNum(memberInfo.getStaffNum());
				modifiedMember.setPostName(memberInfo.getPostName());
				modifiedList.add(modifiedMember);
				isCheckMap.put(position + "",memberInfo.getIsAnnouncer() == 1 ? true : false);

				position++;
				// Every row gets the "MIDDLE" background style.
				mData.add(new ListItemObjectModel<CabinMemberInfo>(modifiedMember, "MIDDLE"));
			}
		adapter = new CabinMemberAdapter(context, mData);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 定义CabinMemberAdapter,扩展BaseAdapter
	 * 
	 */
	public class CabinMemberAdapter extends BaseAdapter {

		private List<Object> mObjects;

		private LayoutInflater mInflater;

		private Context mContext;

		public CabinMemberAdapter(Context context, List<Object> objects) {
			mContext = context;
			mObjects = objects;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mObjects.size();
		}

		@Override
		public Object getItem(int i) {
			return mObjects.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is ignored, so each view's
			// listeners capture the position of the row it shows.
			final View view = inflater.inflate(R.layout.cabin_member_listview_item,
					null, false);
			ViewHolder holder = new ViewHolder();
			holder.listview_item_ll = (LinearLayout) view
					.findViewById(R.id.listview_item_ll);
			holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			holder.staffnum_tv = (TextView) view.findViewById(R.id.staffnum_tv);
			holder.location_ed = (EditText) view.findViewById(R.id.location_et);
			holder.announcer_cb = (CheckBox) view
					.findViewById(R.id.announcer_cb);
			final EditText location_ed = holder.location_ed;
			
			// On focus loss a blank value is skipped, and anything else must match [a-zA-Z\d]*;
			// for example "12A" passes, while "12-A" fails and shows an alert.
			location_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					String text = location_ed.getText().toString();
					if (!hasFocus) {
						if(StringUtils.isBlank(text)){
								return;
						}else if (!text.matches("[a-zA-Z\\d]*")) {
							hasError = true;
							new AlertDialog.Builder(context)
							.setTitle("提示")
							.setMessage("号位只能输入数字和字母")
							.setNegativeButton("确定", null)
							.show();
						}else {
							hasError = false;
						}
						
						
					}
					
				}
			});
			
			// Every change is copied into modifiedList at this row's position; the setText further
			// down also fires this, writing the loaded value back unchanged.
			location_ed.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String text = location_ed.getText().toString();
					// Blank text is written too, so clearing the field is caught on save.
					CabinMemberInfo m = modifiedList.get(position);
					m.setLocation(text);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			view.setTag(holder);
			CabinMemberInfo memberInfo = modifiedList.get(position);
			holder.memberInfo = memberInfo;
			holder.announcer_cb.setTag(memberInfo);
			final CheckBox announcer_cb = holder.announcer_cb;
			
			// Attached before setChecked runs below, so binding a row whose flag is 1 also runs
			// this listener and re-applies the single-announcer rule.
			holder.announcer_cb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							CabinMemberInfo m = modifiedList.get(position);
							m.setIsAnnouncer(isChecked ? 1 : 0);
							// Checking row 2 of three sets row 2 to 1 and rows 0 and 1 to 0 in
							// both modifiedList and isCheckMap, so at most one row stays flagged.
							if(isChecked){
								isCheckMap.put(position + "",true);
								for(int i = 0; i < modifiedList.size(); i++){
									if(!(i == position)){
										modifiedList.get(i).setIsAnnouncer(0);
										isCheckMap.put(i + "", false);
									}
								}
								
								// Unchecking the previously checked box fires that box's own
								// listener, which only marks its row false.
								if (lastCheckedBox != null && lastCheckedPosition != -1) {
									if (lastCheckedPosition != position) {
										lastCheckedBox.setChecked(false);
									}
								}
								lastCheckedBox = announcer_cb;
								lastCheckedPosition = position;
							}else{
								isCheckMap.put(position + "", false);
							}
						}
					});
				

			Object data = mObjects.get(position);
			if (data instanceof ListItemObjectModel) {
				ListItemObjectModel rowData = (ListItemObjectModel) data;
				holder.name_tv.setText(memberInfo.getStaffName());
				holder.staffnum_tv.setText(memberInfo.getStaffNum() + "("
						+ memberInfo.getPostName() + ")");
				holder.location_ed.setText(memberInfo.getLocation());
				holder.memberInfo = memberInfo;
				// Only the last row's keyboard shows a Done action; the other rows keep the
				// layout's IME option.
				if (position >= (mObjects.size() - 1)) {
					holder.location_ed.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
				if (memberInfo.getIsAnnouncer() == 1) {
					holder.announcer_cb.setChecked(true);
				} else {
					holder.announcer_cb.setChecked(false);
				}
				
				// The background is chosen by the style name; an unknown name keeps the layout's
				// default background.
				if ("ALL".equals(rowData.getStyleName())) {
					holder.listview_item_ll
							.setBackgroundResource(R.drawable.listview_style);
				} else if ("UP".equals(rowData.getStyleName())) {
					holder.listview_item_ll
							.setBackgroundResource(R.drawable.flight_up);
				} else if ("MIDDLE".equals(rowData.getStyleName())) {
					holder.listview_item_ll
							.setBackgroundResource(R.drawable.flight_middle);
				} else if ("DOWN".equals(rowData.getStyleName())) {
					holder.listview_item_ll
							.setBackgroundResource(R.drawable.flight_down);
				}
			} else {
				// Every entry in mObjects must be a ListItemObjectModel.
				throw new UnsupportedOperationException();
			}
			return view;
		}
		
		
		/**
		 * Applies the same position validation as the inline listener; on gaining focus, it clears
		 * this field's focus if a different row was recorded last, then records this row as the
		 * last one.
		 */
		class MyOnFocusChangedListener implements View.OnFocusChangeListener{

			private EditText location_ed;
			private Context context;
			private int position;
			
			public MyOnFocusChangedListener(EditText location_ed, Context context, int position) {
				this.location_ed = location_ed;
				this.context = context;
				this.position = position;
			}
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
					String text = location_ed.getText().toString();
					if (!hasFocus) {
						if(StringUtils.isBlank(text)){
							return;
						}else if (!text.matches("[a-zA-Z\\d]*")) {
							hasError = true;
							new AlertDialog.Builder(context)
							.setTitle("提示")
							.setMessage("号位只能输入数字和字母")
							.setNegativeButton("确定", null)
							.show();
						}else {
							hasError = false;
						}
					
					} else {
						if (lastEditText != null && lastFocusPosition != -1) {
							if (lastFocusPosition != position) {
								location_ed.clearFocus();
							}
						}
						lastEditText = location_ed;
						lastFocusPosition = position;
					}
					
				
			}
		}
		
	}

	/**
	 * 记录控件信息实体类：号位名称控件，是否广播员
	 * 
	 */
	class ViewHolder {
		public LinearLayout listview_item_ll;
		public TextView name_tv;
		public TextView staffnum_tv;
		public EditText location_ed;
		public CheckBox announcer_cb;
		public CabinMemberInfo memberInfo;
	}
	
	/**
	 * 保存按钮事件类（保存修改）
	 *
	 */
	class MySaveOnclickListener implements View.OnClickListener{

			private ListView listView;
			private Context context;

			public MySaveOnclickListener(ListView listView, Context context){
				this.listView = listView;
				this.context = context;
			}

	        @Override
	        public void onClick(View view) {
	        	hideSoftInput(view);
				if (mData != null && mData.size() > 0) {
					try {
						// The database opened here is closed in the finally block on every exit
						// path, including the early returns.
						database = CreateDbUtil.getSQLiteDatabase(context, dataBaseName);
						dbUtil = new DbUtil(database, context);
						int announcerCount = 0;
						int emptyCount = 0;
						int changeCount = 0;
						// Loops over mData's size but reads modifiedList and originalList, so all
						// three lists must be the same length.
						for (int i = 0; i < mData.size(); i++) {
								CabinMemberInfo modifiedMember = modifiedList.get(i);
								CabinMemberInfo original = originalList.get(i);
								//判断号位是否为空
								if(StringUtils.isBlank(modifiedMember.getLocation())){
									emptyCount ++;
								}
								//校验号位格式
								String location = modifiedMember.getLocation();
								// The first row with a bad format shows an alert and stops the
								// save before any counts are acted on.
								if(StringUtils.isNotBlank(location) &&!location.matches("[a-zA-Z\\d]*")){
									hasError = true;
									new AlertDialog.Builder(context)
									.setTitle("提示")
									.setMessage("号位只能输入数字和字母")
									.setNegativeButton("确定", null)
									.show();
									return;
								}else {
									hasError = false;
								}
								//判断号位是否被修改
								if((original.getLocation() == null) != (modifiedMember.getLocation() == null)){
									changeCount ++;
								} else if (original.getLocation() != null && modifiedMember.getLocation() != null 
										&& !original.getLocation().equals(modifiedMember.getLocation())){
									changeCount ++;
								}
								
								//判断广播员是否被修改
								if(original.getIsAnnouncer().intValue() != modifiedMember.getIsAnnouncer().intValue()
									){
										changeCount ++;
									} 
								//统计广播员个数
								if(modifiedMember.getIsAnnouncer() == 1){
									announcerCount ++;
								}
						}
						// The announcer check comes first, so with no announcer and some empty
						// positions only the "请选择广播员" toast appears; in that case the save returns
						// through finally without saving.
						if(announcerCount == 0){
							Toast.makeText(context, "请选择广播员", Toast.LENGTH_LONG).show();
						}else{
							if(emptyCount > 0){
									Toast.makeText(context, "请输入号位", Toast.LENGTH_LONG).show();
									return;
							}
							// When anything changed, the location and flag are copied onto every
							// original row and each row is saved, and the location is stored with
							// optType 2. When nothing changed, only isFinished is set.
							if(changeCount > 0){
									for(int i = 0; i < modifiedList.size(); i++){
										CabinMemberInfo modi = modifiedList.get(i);
										CabinMemberInfo ori = originalList.get(i);
										ori.setLocation(modi.getLocation());
										ori.setIsAnnouncer(modi.getIsAnnouncer());
										ori.save();
									}
									locationInfo.setIsFinished(1);
									locationInfo.setOptType(2);
									locationInfo.save();
									Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
									activity.popFragment();
							}else{
									locationInfo.setIsFinished(1);
									locationInfo.save();
									Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
									activity.popFragment();
							}
						}
					} finally {
						if (database != null && database.isOpen()) {
							database.close();
						}
					}
				}

			}

		}

	
	
}
