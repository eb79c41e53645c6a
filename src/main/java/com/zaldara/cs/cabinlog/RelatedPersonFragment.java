/*
 * Shows the crew members linked to the current user and duty across every chosen cabin location,
 * lets the user tick them, and returns the ticked members through the save listener when the right
 * button is pressed. onCreateView reads the login name, rewires the activity's buttons, and
 * inflates the list before querying the database, so the ListView exists before showMemberList
 * fills it. The row list mData and the selection pair selectedMembers/selectedSet are shared by
 * the query code and the adapter's check-box listener, which keeps them in step as rows are
 * ticked. setSaveListener must be called before the confirm button is tapped. setDutyInfo and the
 * fragment arguments must be supplied before the view is created whenever any location is passed.
 */
package com.zaldara.cs.cabinlog;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.DatabaseHelper;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.CabinDutyInfo;
import com.zaldara.cs.domain.CabinLocationInfo;
import com.zaldara.cs.domain.CabinMemberInfo;
import com.zaldara.cs.util.DbUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 本类描述:乘务日志--人员关联--人员选择Fragment
 */
public class RelatedPersonFragment extends Fragment {
	private NavigationActivity activity;
	private Context context;
	private String dataBaseName = "DB_Gallery_User";
	SQLiteDatabase database = null;
	DbUtil dbUtil = null;
	/**
	 * Login name read from SharedPreferences. It is bound as the staffNo filter in every location
	 * subquery and is "" if nothing was stored.
	 */
	private String pUser = null;// 存储传过来的用户名
	/**
	 * One entry per distinct staff number, each tagged UP, MIDDLE or DOWN; the adapter holds this
	 * same list object.
	 */
	private List<ListItemObjectModel<CabinMemberInfo>> mData = new ArrayList<ListItemObjectModel<CabinMemberInfo>>();

	private ListView listView;
	private CabinMemberAdapter adapter;
	private Handler handler = null;
	private OnRelatedPersonSaveListener saveListener;

	private List<CabinLocationInfo> locationInfos;
	private CabinDutyInfo dutyInfo;
	/**
	 * Text passed in the arguments. A member counts as already linked when this text contains
	 * "name(staffNum)".
	 */
	private String relatedPerson;// 已关联的人员信息
	/**
	 * The list handed to the save listener. selectedSet holds the same staff numbers so that
	 * binding a row again never adds a member twice.
	 */
	private List<CabinMemberInfo> selectedMembers = new ArrayList<CabinMemberInfo>();
	private Set<String> selectedSet = new HashSet<String>();

	public void setSaveListener(OnRelatedPersonSaveListener saveListener) {
		this.saveListener = saveListener;
	}

	public void setDutyInfo(CabinDutyInfo dutyInfo) {
		this.dutyInfo = dutyInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = this.getActivity();
		activity = (NavigationActivity) getActivity();
		// Cleared so that re-creating the view does not append a second copy of the rows or
		// selections.
		selectedMembers.clear();
		selectedSet.clear();
		mData.clear();
		SharedPreferences preferences = activity.getSharedPreferences(
				"loginMessage", Context.MODE_PRIVATE);
		pUser = preferences.getString("remmberName", "");
		getLeftButton();
		View view = getView(inflater);
		initData();
		return view;
	}

	/**
	 * 获取NavigationActivity的左右按钮
	 */
	private void getLeftButton() {
		Button leftButton = activity.leftButton;
		Button rightButton = activity.rightButton;
		rightButton.setVisibility(View.GONE);
		leftButton.setText("取消");
		rightButton.setText("确定");
		rightButton.setVisibility(View.VISIBLE);
		// Confirm passes the live selectedMembers list to the listener and then pops this
		// fragment.
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveListener.onSaveRelatedPerson(selectedMembers);
				activity.popFragment();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					adapter = new CabinMemberAdapter(context, mData);
					listView.setAdapter(adapter);
					break;
				}
			}
		};
		showMemberList();
	}

	public View getView(LayoutInflater inflater) {
		// Inflated without a parent; onCreateView returns it as the fragment's view.
		View view = inflater.inflate(R.layout.cabin_log_related_person_fragment, null);
		listView = (ListView) view.findViewById(R.id.related_person_lv);
		listView.setCacheColorHint(Color.TRANSPARENT);// 设置拖动ListView时的背景颜色
		listView.setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item));
		listView.setPadding(5, 3, 5, 3);
		listView.setDivider(new ColorDrawable(Color.WHITE));
		return view;
	}

	/**
	 * 准备展示人员列表
	 */
	private void showMemberList() {
		// 创建SQLiteDatabase对象
		DatabaseHelper mDatabaseHelper = new DatabaseHelper(context, dataBaseName);
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		dbUtil = new DbUtil(database, context);
		Bundle bundle = getArguments();
		locationInfos = (List<CabinLocationInfo>)bundle.getSerializable("locationInfos");
		relatedPerson = bundle.getString("relatedPerson");
		List<String> argList = new ArrayList<String>();
		// With two locations this becomes "SELECT DISTINCT m0.* FROM ( (select ... ) m0 inner join
		// (select ... ) m1 on m0.staffNum=m1.staffNum)", and argList holds six values.
		StringBuilder sql = new StringBuilder("SELECT DISTINCT m0.* FROM ( ");
		if(locationInfos != null && locationInfos.size() >0){
			for(int i=0;i<locationInfos.size();i++){
				if(i > 0){
					sql.append(" inner join ");
				}
				// Each subquery filters by location, current user and duty. The three arguments
				// are appended below in the same order as its placeholders.
				sql.append(" (select * from CabinMemberInfo where cabinLocationId=? ");
				sql.append(" and staffNo=? and dutyId=?) m"+i);
				argList.add(locationInfos.get(i).getCabinLocationId());
				argList.add(pUser);
				argList.add(dutyInfo.getDutyId().toString());
				if(i>0){
					// Each subquery is joined to the previous one on staffNum, so only staff
					// numbers found in every location survive.
					sql.append(" on m"+(i-1)+".staffNum=m"+i+".staffNum");
				}
			}
		}
		sql.append(")");
		Set<String> staffNumSet = new HashSet<String>();//用于存储人员集合,集合中重复员工编号的人员信息只保留一个
		List<CabinMemberInfo> memberList = dbUtil.rawQuery(CabinMemberInfo.class, sql.toString(), 
				argList.toArray(new String[argList.size()]));
		// The rows are already materialised in memberList, so the database can be closed before
		// the loop.
		database.close();
		if(memberList != null && memberList.size() >0){
			for(int j=0;j<memberList.size();j++){
				CabinMemberInfo memberInfo = memberList.get(j);
				// When relatedPerson is blank, isAnnouncer keeps the value loaded from the table.
				// Otherwise 100 marks a member as linked and 200 as not linked.
				if(StringUtils.isNotBlank(relatedPerson)){
				if(relatedPerson.contains(
								new StringBuilder(String.valueOf(memberInfo.getStaffName()))
								.append("(").append(memberInfo.getStaffNum())
								.append(")").toString())){
					memberInfo.setIsAnnouncer(100);
				}else{
					memberInfo.setIsAnnouncer(200);
				}
				}
				// The first row for a staff number wins. Later rows with the same number are
				// skipped entirely, including their selection state.
				if(!staffNumSet.contains(memberInfo.getStaffNum())){
					staffNumSet.add(memberInfo.getStaffNum());
					if (memberInfo.getIsAnnouncer() == 100) {
						selectedMembers.add(memberInfo);
						selectedSet.add(memberInfo.getStaffNum());
					}
					// The style comes from the raw row index j, not from the position in mData, so
					// skipped duplicates can leave the last kept item as MIDDLE.
					if (j == 0) {
						mData.add(new ListItemObjectModel<CabinMemberInfo>
						(memberInfo, "UP"));
					} else if (j < (memberList.size() - 1)) {
						mData.add(new ListItemObjectModel<CabinMemberInfo>
						(memberInfo, "MIDDLE"));
					} else {
						mData.add(new ListItemObjectModel<CabinMemberInfo>
						(memberInfo, "DOWN"));
					}
				}
			}
		}
		// Example: rows A, B, B give A as UP and B as MIDDLE, and the third row is skipped. This
		// step turns B into DOWN so the list still ends on a DOWN item.
		if (!mData.isEmpty() && "MIDDLE".equals(mData.get(mData.size() - 1).getStyleName())) {
			mData.set(mData.size() - 1, new ListItemObjectModel<CabinMemberInfo>(
					mData.get(mData.size() - 1).getData(), "DOWN"));
		}
		adapter = new CabinMemberAdapter(context, mData);
		listView.setAdapter(adapter);
	}

	/**
	 * 
	 * 本类描述:人员关联选择适配器
	 */
	public class CabinMemberAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<ListItemObjectModel<CabinMemberInfo>> mObjects;

		public CabinMemberAdapter(Context context,
				List<ListItemObjectModel<CabinMemberInfo>> objects) {
			mContext = context;
			mObjects = objects;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mObjects.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is always inflated and convertView is ignored, so each row's state comes
			// only from the model.
			convertView = mInflater.inflate(R.layout.related_person_list_item,
					parent, false);
			final ViewHolder holder = new ViewHolder();
			holder.listview_item_ll = (LinearLayout) convertView
					.findViewById(R.id.related_person_ll);
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.related_person_name_tv);
			holder.staffnum_tv = (TextView) convertView
					.findViewById(R.id.related_person_staffnum_tv);
			holder.announcer_cb = (CheckBox) convertView
					.findViewById(R.id.related_person_cb);
			convertView.setTag(holder);

			final ListItemObjectModel<CabinMemberInfo> data = mObjects
					.get(position);
			final CabinMemberInfo member = data.getData();
			holder.name_tv.setText(member.getStaffName());
			holder.staffnum_tv.setText(member.getStaffNum());
			// 播音员
			holder.announcer_cb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {// 当CheckBox选择时
								mObjects.get(position).getData()
										.setIsAnnouncer(100);
								if(!selectedSet.contains(member.getStaffNum())){
									selectedMembers.add(member);
									selectedSet.add(member.getStaffNum());
								}
							} else {
								// Unchecking drops the member from both collections and stores
								// 200, so the row shows as unchecked when it is bound again.
								selectedMembers.remove(member);
								selectedSet.remove(member.getStaffNum());
								mObjects.get(position)
										.getData().setIsAnnouncer(200);
							}
						}
					});
			// 根据isAnnouncer的值设置CheckBox的选中状态
			if (member.getIsAnnouncer() == 100) {
				holder.announcer_cb.setChecked(true);
			} else {
				holder.announcer_cb.setChecked(false);
			}
			// 将Item设置段不同背景
			if ("ALL".equals(data.getStyleName())) {
				holder.listview_item_ll
						.setBackgroundResource(R.drawable.listview_style);
			} else if ("UP".equals(data.getStyleName())) {
				holder.listview_item_ll
						.setBackgroundResource(R.drawable.flight_up);
			} else if ("MIDDLE".equals(data.getStyleName())) {
				holder.listview_item_ll
						.setBackgroundResource(R.drawable.flight_middle);
			} else if ("DOWN".equals(data.getStyleName())) {
				holder.listview_item_ll
						.setBackgroundResource(R.drawable.flight_down);
			}
			return convertView;
		}

		class ViewHolder {
			public LinearLayout listview_item_ll;
			public CheckBox announcer_cb;
			public CabinMemberInfo memberInfo;
			public TextView name_tv;
			public TextView staffnum_tv;
		}
	}
}
