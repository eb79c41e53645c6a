package com.zaldara.cs.passenger.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.MuMianTongFei;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.PassengerEvent;
import com.zaldara.cs.domain.PassengerUpgradeRecord;
import com.zaldara.cs.domain.PassengerUpgradeSonOrder;
import com.zaldara.cs.domain.UpdatePassenger;
import com.zaldara.cs.imagescan.ImageScaner;
import com.zaldara.cs.passenger.adapter.MMTFAdapter;
import com.zaldara.cs.passenger.sliding.PassengerUtil;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.transferStatistics.TransferFlightInfo;
import com.zaldara.cs.upgrade.ClassUpgradeFragment;
import com.zaldara.cs.upgrade.ClassUpgradeFragmentInternational;
import com.zaldara.cs.upgrade.UpgradesRecordsFragment;
import com.zaldara.cs.upgrade.UpgradesRecordsFragment1;
import com.zaldara.cs.util.CharValidator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.yaml.snakeyaml.Yaml;

/**
 * 旅客详情：基本信息、中转、特殊旅客、喜好与里程（AdapterForListViewFor），木棉童飞照片和旅客事件。
 * 右键在“编辑”与“保存”间切换；编辑时喜好行打开 PassengerDetailsMore，改动按行标题记在 moreListData，
 * 保存时写回旅客并记入 UpdatePassenger 待上传。上方按钮进入升舱或作废升舱单。
 */
public class PassengerDetailsInfoFragment extends Fragment implements TransferSettingListener {

	/** 编辑状态 */
	public static boolean EDITABLE = false;
	/** 由 PassengerDetailsMore 置位：返回时保留编辑状态 */
	public static boolean MORELIST = false;
	/** 尚未保存的改动，title 为行标题 */
	public static List<MoreListData> moreListData = new ArrayList<MoreListData>();

	/** 旅客事件类别，第0项为占位，其余对应类别号101-105（名称同上传界面） */
	static final String[] EVENT_TYPES = { "请选择事件类别", "人身财物受损", "设备故障", "特殊餐食未满足", "服务要求特殊", "其他" };

	private Passenger passenger;
	private NavigationActivity navigationActivity;
	private List<Object> dataList;
	private AdapterForListViewFor adapter;
	private SinglePassengerInfo cache = SinglePassengerInfo.newInstance();

	public void setPassenger(Passenger passenger) {
		this.passenger = passenger;
		EDITABLE = false;
		MORELIST = false;
		moreListData.clear();
	}

	public void setNavigationActivity(NavigationActivity navigationActivity) {
		this.navigationActivity = navigationActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		navigationActivity = (NavigationActivity) getActivity();
		MORELIST = false;
		// 升舱或作废后缓存已重载，换用重载后的同一旅客
		if (cache.passenger != null && cache.passenger != passenger
				&& cache.passenger.getId() != null && cache.passenger.getId().equals(passenger.getId())) {
			cache.passenger.mileageRecord = passenger.mileageRecord;
			passenger = cache.passenger;
		}
		View view = inflater.inflate(R.layout.passenger_details_info, null);

		List<Group> groups = getYmlData();
		dataList = buildDataList(groups);
		adapter = new AdapterForListViewFor(navigationActivity, dataList, passenger, "", this);
		adapter.setConfigData(groups);
		ListView listView = (ListView) view.findViewById(R.id.listview_psg_details_info);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Object o = adapter.getItem(position);
				if (EDITABLE && o instanceof Item) {
					Item item = (Item) o;
					PassengerDetailsMore more = new PassengerDetailsMore(passenger, item.getLabel(), item.getText());
					more.setNavigationActivity(navigationActivity);
					navigationActivity.pushFragment(item.getLabel(), more);
				}
			}
		});

		initUpgrade(view);
		initMMTF(view);
		initEvents(view);
		getRightButton(navigationActivity);
		return view;
	}

	/** 右键：只读时“编辑”，编辑时“保存” */
	public Button getRightButton(Context context) {
		final Button rightButton = navigationActivity.rightButton;
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(EDITABLE ? "保存" : "编辑");
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (EDITABLE) {
					save();
					EDITABLE = false;
					rightButton.setText("编辑");
					adapter.refreshReadOnlyPage();
				} else {
					EDITABLE = true;
					rightButton.setText("保存");
					adapter.refreshEditPage();
				}
			}
		});
		return rightButton;
	}

	private List<Group> getYmlData() {
		InputStream in = getResources().openRawResource(R.raw.passenger_details_morelist);
		try {
			return (List<Group>) new Yaml().load(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	private List<Object> buildDataList(List<Group> groups) {
		List<Object> list = new ArrayList<Object>();
		list.add("基本信息");
		list.add(item("中文姓名", "chineseName"));
		list.add(item("英文姓名", "englishName"));
		list.add(item("证件号码", "certificateId"));
		list.add(item("常客级别", "customerTier"));
		list.add(item("会员卡号", "memberNo"));
		list.add(item("座位号", "seatNo"));
		addGroup(list, groups, "CAN_EDIT");
		if ("Y".equals(passenger.transfer)) {
			list.add("中转信息");
			list.add(0);
		}
		if (isSpecial()) {
			list.add("特殊旅客");
			list.add(1);
		}
		list.add("旅客喜好");
		addGroup(list, groups, "MORE_LIST");
		list.add("里程信息");
		list.add(item("可用里程", "usefulMileage"));
		list.add(item("总里程", "totalMileage"));
		list.add(item("升舱里程", "upgradeMileage"));
		list.add(item("升舱航段", "upgradeSegment"));
		// 未保存的改动（如刚从喜好选择返回）覆盖显示值
		for (MoreListData data : moreListData) {
			Item item = findItem(list, data.getTitle());
			if (item != null) {
				item.setText(data.getValue());
			}
		}
		return list;
	}

	private void addGroup(List<Object> list, List<Group> groups, String title) {
		for (Group group : groups) {
			if (title.equals(group.getTitle())) {
				for (Item i : group.getItems()) {
					list.add(item(i.getLabel(), i.getProperty()));
				}
			}
		}
	}

	private Item item(String label, String property) {
		return new Item(label, property, AdapterForListViewFor.getRelClass(passenger, property));
	}

	private static Item findItem(List<Object> list, String label) {
		for (Object o : list) {
			if (o instanceof Item && ((Item) o).getLabel().trim().equals(label.trim())) {
				return (Item) o;
			}
		}
		return null;
	}

	private boolean isSpecial() {
		String[] flags = { passenger.padInd, passenger.blndInd, passenger.deaf, passenger.stcr, passenger.umInd,
				passenger.wheelChairInd, passenger.bsctInd, passenger.vipInd, passenger.spmlInfo };
		for (String flag : flags) {
			if (CharValidator.isValidate(flag)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将 moreListData 写回旅客，每个改动的字段记一条 UpdatePassenger（按 uid 与字段名覆盖）。
	 */
	private void save() {
		// 正在编辑的输入框失去焦点时提交其内容
		View focus = navigationActivity.getCurrentFocus();
		if (focus != null) {
			focus.clearFocus();
		}
		if (moreListData.isEmpty()) {
			return;
		}
		ArrayList<UpdatePassenger> updates = UpdatePassenger.query(navigationActivity, UpdatePassenger.class);
		for (MoreListData data : moreListData) {
			Item item = findItem(dataList, data.getTitle());
			if (item == null || item.getProperty() == null) {
				continue;
			}
			AdapterForListViewFor.setRelClass(passenger, item.getProperty(), data.getValue());
			UpdatePassenger up = null;
			for (UpdatePassenger u : updates) {
				if (item.getProperty().equals(u.key) && String.valueOf(passenger.customerId).equals(u.uid)) {
					up = u;
				}
			}
			if (up == null) {
				up = new UpdatePassenger(navigationActivity);
				updates.add(up);
			}
			up.uid = passenger.customerId;
			up.key = item.getProperty();
			up.value = data.getValue();
			up.certificateId = passenger.certificateId;
			up.certificateType = passenger.certificateType;
			up.chineseName = passenger.chineseName;
			up.englishName = passenger.englishName;
			up.save();
		}
		passenger.modifyFlag = "Y";
		passenger.save();
		moreListData.clear();
	}

	private boolean isInternational() {
		return cache.flightOverview != null && "1".equals(cache.flightOverview.flag);
	}

	/**
	 * 可升舱（upgradeFlag 为 Y）时显示“升舱”；已有升舱单（国内 PassengerUpgradeRecord，国际已支付的子订单）时显示“作废升舱单”。
	 */
	private void initUpgrade(View view) {
		Button upgrade = (Button) view.findViewById(R.id.passenger_details_upgrade);
		Button records = (Button) view.findViewById(R.id.passenger_details_upgrade_records);
		if ("Y".equals(passenger.upgradeFlag)) {
			upgrade.setVisibility(View.VISIBLE);
			upgrade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cache.passenger = passenger;
					if (isInternational()) {
						ClassUpgradeFragmentInternational fragment = new ClassUpgradeFragmentInternational();
						fragment.setPassenger(passenger);
						navigationActivity.pushFragment("升舱", fragment);
					} else {
						ClassUpgradeFragment fragment = new ClassUpgradeFragment();
						fragment.setPassenger(passenger);
						navigationActivity.pushFragment("升舱", fragment);
					}
				}
			});
		}
		Fragment voidFragment = null;
		if (isInternational()) {
			ArrayList<PassengerUpgradeSonOrder> orders = PassengerUpgradeSonOrder.query(navigationActivity,
					PassengerUpgradeSonOrder.class);
			for (PassengerUpgradeSonOrder order : orders) {
				if (CharValidator.isValidate(passenger.ticketNo) && passenger.ticketNo.equals(order.tktNo)
						&& "已支付".equals(order.sonOrderState)) {
					UpgradesRecordsFragment1 fragment = new UpgradesRecordsFragment1();
					fragment.setPassenger(passenger);
					fragment.setPassengerUpgradeRecord(order);
					voidFragment = fragment;
				}
			}
		} else {
			ArrayList<PassengerUpgradeRecord> purs = PassengerUpgradeRecord.query(navigationActivity,
					PassengerUpgradeRecord.class);
			for (PassengerUpgradeRecord pur : purs) {
				if (CharValidator.isValidate(passenger.ticketNo) && passenger.ticketNo.equals(pur.tktNo)) {
					UpgradesRecordsFragment fragment = new UpgradesRecordsFragment();
					fragment.setPassenger(passenger);
					fragment.setPassengerUpgradeRecord(pur);
					voidFragment = fragment;
				}
			}
		}
		if (voidFragment != null) {
			final Fragment fragment = voidFragment;
			records.setVisibility(View.VISIBLE);
			records.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cache.passenger = passenger;
					navigationActivity.pushFragment("作废升舱单", fragment);
				}
			});
		}
	}

	/** 木棉童飞照片（在旅客列表中拍摄或选取），点击查看原图 */
	private void initMMTF(View view) {
		MuMianTongFei mmtf = null;
		ArrayList<MuMianTongFei> all = MuMianTongFei.query(navigationActivity, MuMianTongFei.class);
		for (MuMianTongFei m : all) {
			if (CharValidator.isValidate(passenger.boardPassNo) && passenger.boardPassNo.equals(m.boardPassNo)) {
				mmtf = m;
			}
		}
		if (mmtf == null || !CharValidator.isValidate(mmtf.photoName)) {
			return;
		}
		final String directory = mmtf.photoDirectory;
		final ArrayList<String> images = PassengerUtil.getImageList(directory, mmtf.photoName);
		view.findViewById(R.id.passenger_details_mmtf_layout).setVisibility(View.VISIBLE);
		GridView gridView = (GridView) view.findViewById(R.id.mmtf_gallery_myg);
		gridView.setNumColumns(images.size());
		gridView.getLayoutParams().width = images.size() * 280;
		MMTFAdapter mmtfAdapter = new MMTFAdapter(navigationActivity);
		mmtfAdapter.mmtfDirectory = directory;
		mmtfAdapter.setList(images);
		gridView.setAdapter(mmtfAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(navigationActivity, ImageScaner.class);
				intent.putExtra("fileName", directory + "/" + images.get(position));
				startActivity(intent);
			}
		});
	}

	/** 本旅客的事件：点击修改，可删除；“添加事件”录入新事件 */
	private void initEvents(View view) {
		final ArrayList<PassengerEvent> events = new ArrayList<PassengerEvent>();
		ArrayList<PassengerEvent> all = PassengerEvent.query(navigationActivity, PassengerEvent.class);
		for (PassengerEvent e : all) {
			if (passenger.customerId != null && passenger.customerId.equals(e.uid)) {
				events.add(e);
			}
		}
		final ListView eventList = (ListView) view.findViewById(R.id.passenger_events_listview);
		eventList.setAdapter(new ArrayAdapter<PassengerEvent>(navigationActivity, 0, events) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.passenger_event_list_item, null);
				}
				final PassengerEvent event = getItem(position);
				((TextView) convertView.findViewById(R.id.passenger_event_list_type)).setText(typeName(event.eventTypeId));
				((TextView) convertView.findViewById(R.id.passenger_event_list_desc)).setText(event.eventDesc);
				convertView.findViewById(R.id.passenger_event_list_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(navigationActivity).setMessage("确定删除该旅客事件？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										PassengerEvent.delete(navigationActivity, PassengerEvent.class, event.getId());
										remove(event);
									}
								}).setNegativeButton("取消", null).show();
					}
				});
				return convertView;
			}
		});
		eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				navigationActivity.pushFragment("旅客事件", new PassengerEventAddFragment(navigationActivity,
						passenger, events.get(position), EVENT_TYPES));
			}
		});
		view.findViewById(R.id.passenger_event_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigationActivity.pushFragment("旅客事件", new PassengerEventAddFragment(navigationActivity,
						passenger, EVENT_TYPES));
			}
		});
	}

	private static String typeName(String eventTypeId) {
		try {
			int index = Integer.parseInt(eventTypeId) - 100;
			if (index > 0 && index < EVENT_TYPES.length) {
				return EVENT_TYPES[index];
			}
		} catch (NumberFormatException e) {
		}
		return eventTypeId;
	}

	@Override
	public void showSettingView(String chineseName, ArrayList<TransferFlightInfo> list, int pos, String name) {
	}

	/** 中转时间只在中转统计中调整，这里不做处理 */
	@Override
	public void showSettingView() {
	}
}
