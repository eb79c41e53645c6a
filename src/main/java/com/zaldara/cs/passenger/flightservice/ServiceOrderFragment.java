/*
 * Shows one passenger's service orders as an always-expanded list and writes the crew's feedback
 * on them back to local storage. initData puts each order's items under it, matching item orderId
 * to order sccid and keeping only servicePoint "Cabin", and gives each group a layout code.
 * ExpandeAdapter draws each child by that code and, as the user picks statuses or types remarks
 * and phone numbers, records the edits in the fragment's maps, keyed "group_child" or by group.
 * The save button reads those maps in three passes (phone, status, remark), updates and saves the
 * matching items and the passenger, then leaves; cancel leaves without writing. getView must run
 * before getRightButton, because it sets the permission flag that the save button's visibility
 * reads.
 */
package com.zaldara.cs.passenger.flightservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.DbService;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.BCUtil;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.SCCServiceOrder;
import com.zaldara.cs.domain.SCCServiceOrderItem;
import com.zaldara.cs.domain.UpdatePassenger;
import com.zaldara.cs.losegoodsmanage.LGMUtil;
import com.zaldara.cs.passenger.detail.PassengerEnrollFragment;
import com.zaldara.cs.passenger.sliding.PassengerDetailsActivity;
import com.zaldara.cs.passenger.sliding.PassengerUtil;
import com.zaldara.cs.passenger.sliding.SCCDetailFragment;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment casts its activity to NavigationActivity and takes over that activity's shared left
 * and right buttons, so it has to be hosted there. A passenger with non-null order and item lists
 * must be available, either from setPassenger or from SinglePassengerInfo, before the view is
 * built.
 */
public class ServiceOrderFragment extends Fragment {
	Context context;
	Passenger passenger;
	private View view;
	NavigationActivity navigationActivity;
	LayoutInflater inflater;
	MyExpandableListView listView;
	ExpandeAdapter adapter;
	private ImageView scc_image;
	private TextView scc_passengername;
	private ImageView scc_topassengerdetail;
	private RelativeLayout scc_relativelayout;
	/**
	 * These hold the same list objects as passenger.sCCServiceOrderItem and
	 * passenger.sCCServiceOrder, so items changed and saved here are changed on the passenger as
	 * well.
	 */
	private ArrayList<SCCServiceOrderItem> sccServiceOrderItems;
	private ArrayList<SCCServiceOrder> sCCServiceOrder;
	/**
	 * Group labels in sCCServiceOrder order, with the priority marks initData adds; the adapter
	 * holds this same list.
	 */
	private List<String> mGroupName = new ArrayList<String>();
	/**
	 * Keys are "group_child" strings and values are I (unprocessed), Y, N or R as set by the child
	 * views. As a TreeMap it iterates in string order, so "10_0" comes before "2_0".
	 */
	private Map<String, String> mStatus = new TreeMap<String, String>();//按group_child位置记录点选状态
	/**
	 * The value is just the last child touched in that group; save uses the keys alone to pick
	 * which groups' mStatus entries to apply.
	 */
	private Map<String, String> mStatus1 = new TreeMap<String, String>();//记录点选过的group及其child的position
	/**
	 * Trimmed text of each info-maintenance phone field, keyed "group_child"; each entry is
	 * checked and written at save, and one failing entry stops the save.
	 */
	private Map<String, String> phoneNum = new TreeMap<String, String>();// 记录真实手机号
	private String opId;
	/**
	 * Keyed "group_child" like mStatus; the remark pass writes each entry to the child at that
	 * position.
	 */
	private Map<String,String> reMarks = new TreeMap<String,String>();// 记录所有备注信息
	/**
	 * Keys are group positions; the last remark edited anywhere in a group wins, and these keys
	 * choose which groups the remark pass visits.
	 */
	private Map<String,String> reMarks1 = new TreeMap<String,String>();// 按group记录最近填写的备注信息
	/**
	 * One code per group, in the same order as sCCServiceOrder: "1", "2", "3" or "0"; getChildType
	 * parses it as the child view type.
	 */
	private ArrayList<String> groupType ;//记录group所对应的子项类型
	private InputMethodManager imm;
	/**
	 * Positions of the info-maintenance child drawn most recently; save falls back to them when
	 * phoneNum is empty.
	 */
	private int phoneNumGroupPos;
	private int phoneNumChildPos;
	/**
	 * Latest trimmed text of an info-maintenance remark field; if it is non-empty and phoneNum is
	 * empty, save marks that child N.
	 */
	private String reMarkStringPhone = "";
	private Map<String, String> canShiMap;
	/**
	 * Number of distinct group codes seen by initData: 0 with no orders, otherwise 1 to 4.
	 */
	private int groupTypeCount;
	/**
	 * Set in getView from the user's role. False hides the save button and puts the checkOnClick
	 * guard on every edit control.
	 */
	private boolean isDa = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflater is kept for getView, which inflates with it; opId below is the login name
		// stamped on every item the save writes.
		this.inflater = inflater;
		//容器上下文
		context = getActivity();
		//登陆名
		opId = DbService.getCurrentName(context);
		//启动Menu选项
		setHasOptionsMenu(true);
		// getView builds the whole screen and sets isDa here, so it has to come before
		// getRightButton reads isDa.
		View view = getView();
		getRightButton();//右上角保存按钮
		getLeftButton();//左上角取消按钮
		return view;
	}

	@Override
	public View getView() {
		// Each call inflates a new layout and builds a new adapter from initData, so the returned
		// tree replaces any earlier one instead of reusing it.
		view = inflater.inflate(R.layout.passenger_service_order, null);
		//点击空白处隐藏软键盘
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the inflated root's window token, so a tap on the page that no child control
		// consumes closes the soft keyboard.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏软键盘
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		});
		//具有保存权限
		String puser = DbService.getCurrentName(context);
		String role = DbService.getCurrentNameRole(context);
		// The role string and login name are mapped to one permission flag; here, true enables
		// editing and saving.
		isDa = BCUtil.parseRoleForIntUpGrade(LGMUtil.getRoleForIM (role, puser));
		//当前Activity
		navigationActivity = (NavigationActivity) getActivity();
		//乘客名字
		scc_passengername = (TextView) view.findViewById(R.id.passenger_service_order_passengername);
		//乘客性别头像
		scc_image = (ImageView) view.findViewById(R.id.passenger_service_order_image);
		//乘客页面图标，未使用
		scc_topassengerdetail = (ImageView) view.findViewById(R.id.passenger_service_order_topassengerdetail);
		//跳转到当前乘客的详情界面
		scc_relativelayout = (RelativeLayout) view.findViewById(R.id.passenger_service_order_relativelayout);
		scc_relativelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // The passenger is passed through the object from SinglePassengerInfo.newInstance,
                // not through the intent, which carries no extras.
                SinglePassengerInfo singlePassengerInfo = SinglePassengerInfo.newInstance();
                singlePassengerInfo.passenger = passenger;
                Intent intent = new Intent(navigationActivity, PassengerDetailsActivity.class);
                navigationActivity.startActivity(intent);
			}
		});

		listView = (MyExpandableListView) view.findViewById(R.id.passenger_service_orier_list);

		List<List<SCCServiceOrderItem>> mData = new ArrayList<List<SCCServiceOrderItem>>();

		// initData must run before the header code: it resolves passenger when setPassenger was
		// not called, and it fills mData, mGroupName and groupType, which the adapter reads.
		initData(mData);
		
		// passenger.sex must be non-null; any value other than the two listed falls through to the
		// unknown head image.
		String sex = passenger.sex;
		if (sex.equals("男")) {
			scc_image.setImageResource(R.drawable.head_male);
		} else if (sex.equals("女")) {
			scc_image.setImageResource(R.drawable.head_female);
		} else {
			scc_image.setImageResource(R.drawable.head_unknown);
		}
		// A null or empty chineseName shows englishName instead.
		if (passenger.chineseName == null || "".equals(passenger.chineseName)) {
			scc_passengername.setText(passenger.englishName);
		} else {
			scc_passengername.setText(passenger.chineseName);
		}
		
		adapter = new ExpandeAdapter(context, mData, mGroupName);
		
		listView.setAdapter(adapter);
		//消除group间的分隔
		listView.setDividerHeight(0);
		//消除系统自带的expand
		listView.setGroupIndicator(null);
		//打开所有展开框
		int groupCount = listView.getCount();
		for (int i = 0; i < groupCount; i++) {
			listView.expandGroup(i);
		}
		//禁止收起所有展开框
		listView.setOnGroupClickListener(new OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the group click, so groups stay expanded and the list
				// never collapses them.
				return true;
			}
		});

		return view;
	}
	
	@Override
	public void onResume() {
		// Redraws every row; each child view reads mStatus and reMarks before the stored item
		// fields, so unsaved choices survive the rebuild. Any exception is printed and the resume
		// goes on.
		try{
			adapter.notifyDataSetChanged();
		}catch( Exception e){
			System.out.println (e);
		}
		super.onResume();
	}

	/**
	 * Builds one child list per order plus the parallel mGroupName and groupType lists, all in
	 * sCCServiceOrder order, so position i in each list refers to the same order. An order with no
	 * Cabin items still gets an empty child list and a group.
	 */
	private void initData(List<List<SCCServiceOrderItem>> mData) {
		// Falls back to the passenger in SinglePassengerInfo when setPassenger was not called
		// first.
		if (passenger == null)
			passenger = SinglePassengerInfo.newInstance().passenger;
		sCCServiceOrder = passenger.sCCServiceOrder;
		sccServiceOrderItems = passenger.sCCServiceOrderItem;
		
		groupType = new ArrayList<String>();
		groupTypeCount = 0;
		int vipFirst = 0;
		int infoFirst = 0;
		int thirdFirst = 0;
		int otherFirst = 0;
		
		//按sccid取得每个服务单对应的客舱服务项
		for (int i = 0; i < sCCServiceOrder.size(); i++) {
			List<SCCServiceOrderItem> list = new ArrayList<SCCServiceOrderItem>();
			SCCServiceOrder serviceOrder = sCCServiceOrder.get(i);
			//child的内容表达
			for (int j = 0; j < sccServiceOrderItems.size(); j++) {
				SCCServiceOrderItem sccServiceOrderItem = sccServiceOrderItems.get(j);
				// Only this order's Cabin items become children. The save handler recomputes child
				// positions with this same filter, so the two must stay in step.
				if (serviceOrder.sccid.equals(sccServiceOrderItem.orderId) && sccServiceOrderItem.servicePoint.equals("Cabin")) {
					list.add(sccServiceOrderItem);
				} 
			}
			mData.add(list);
			//分组内容显示
			String groupName = serviceOrder.orderName;
			// Priority marks: type "1" gets three full-width exclamation marks, "2" gets two, "3"
			// gets one, and any other type none. For example, order name X of type "2" is shown as
			// ！！X.
			if (serviceOrder.type.equals("1")) {
				groupName = "！！！" + groupName;
			} else if (serviceOrder.type.equals("2")) {
				groupName = "！！" + groupName;
			} else if (serviceOrder.type.equals("3")) {
				groupName = "！" + groupName;
			}
			mGroupName.add(groupName);
			
			// The name checks come first, so an order named 潜在会员 or 信息维护 keeps code "1" or "2"
			// even when its type is "3". Each xFirst counter lets a code add to groupTypeCount
			// only once: orders [潜在会员, A, B], with A and B of type "1", give codes 1, 0, 0 and
			// groupTypeCount 2.
			if ("潜在会员".equals(serviceOrder.orderName)) {
				//数据类别，硬编码
				groupType.add("1");
				//组container类型次数计数
				if (vipFirst == 0) {
					groupTypeCount += 1;
					vipFirst = vipFirst+1;
				}
			} else if ("信息维护".equals(serviceOrder.orderName)) {
				groupType.add("2");
				//组container类型次数计数
				if (infoFirst == 0) {
					groupTypeCount += 1;
					infoFirst = infoFirst+1;
				}
			} else if ("3".equals(serviceOrder.type)) {
				groupType.add("3");
				//组container类型次数计数
				if (thirdFirst == 0) {
					groupTypeCount += 1;
					thirdFirst = thirdFirst+1;
				}
			} else {
				groupType.add("0");
				//组container类型次数计数
				if (otherFirst == 0) {
					groupTypeCount += 1;
					otherFirst = otherFirst+1;
				}
			}
		}
	}
	//pub 保存功能按钮
	public Button getRightButton(){
		// Sets up the host's shared right button as save; it reads isDa, so getView must already
		// have run. The click handler does the whole save: phone entries, then statuses, then
		// remarks, then it leaves the screen.
		Button button = ((NavigationActivity) getActivity()).rightButton;
		button.setText("保存");
		//具有保存权限，方能显示保存按钮
		if( isDa ){
			button.setVisibility(View.VISIBLE);
		}else{
			button.setVisibility(View.INVISIBLE);
		}
		
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				 //隐藏软键盘
				PassengerUtil.hideSoftInput(navigationActivity);
				//点手机号电话
				Set<String> phoneKey = phoneNum.keySet();
				if (phoneKey != null) {
					for (Iterator<String> iterator = phoneKey.iterator(); iterator.hasNext();) {
						String key = iterator.next();
						String mobile = phoneNum.get(key);
						if(!isMobile(mobile.trim())){
				        	new AlertDialog.Builder(context)
							.setMessage("请填写正确手机号信息").setNegativeButton("确定", null)
							.show();
				        	return;
						}else{
							passenger.setId(passenger.getId());
							// The passenger gets the new number and modifyFlag Y. The telNo
							// UpdatePassenger row for this customer is reused if the query finds
							// one and created otherwise, so a save updates an existing row instead
							// of adding another.
							passenger.mobile = mobile;
							passenger.modifyFlag = "Y";
							passenger.save();

							UpdatePassenger upPassenger = (UpdatePassenger) UpdatePassenger.querySingle(context, UpdatePassenger.class, null,
									"uid='"+passenger.customerId+"'" +  " and key='telNo'");
							if(upPassenger == null){
								upPassenger = new UpdatePassenger(context);
							}
				
							upPassenger.uid = passenger.customerId;
							upPassenger.key = "telNo";
							upPassenger.value = mobile;
							upPassenger.certificateId = passenger.certificateId;
							upPassenger.certificateType = passenger.certificateType;
							upPassenger.chineseName = passenger.chineseName;
							upPassenger.englishName = passenger.englishName;
							upPassenger.save();
							
							LogUtil.i("System", "upPassenger.save();");

							// The key holds the group and child positions of the
							// info-maintenance child whose phone entry is being saved.
							String[] phoneKeys = key.split("_");
							SCCServiceOrder serviceOrder = sCCServiceOrder.get(Integer.parseInt(phoneKeys[0]));
							// count advances only for this order's Cabin items, so it equals the
							// child position shown in the list. For example, key "2_1" marks the
							// second Cabin item of the third order as Y.
							for (int i = 0, count = 0; i < sccServiceOrderItems.size(); i++) {
								SCCServiceOrderItem sccServiceOrderItem = sccServiceOrderItems.get(i);
								if (serviceOrder.sccid.equals(sccServiceOrderItem.orderId)&& sccServiceOrderItem.servicePoint.equals("Cabin")) {
									if (count == Integer.parseInt(phoneKeys[1])) {
										sccServiceOrderItem.status = "Y";
										sccServiceOrderItem.modifyFlag = "Y";
										sccServiceOrderItem.opId = opId;
										LogUtil.i("scc","1 opId " + opId);
										sccServiceOrderItem.save();
									}
									count++;
	
								} 
							}
						}
				    }
				    // When there is no phone entry at all but the info-maintenance remark is
				    // non-empty, the child drawn last as info maintenance is marked N instead.
				    if (phoneKey.size() == 0 && reMarkStringPhone.length() != 0) {
				    	SCCServiceOrder serviceOrder = sCCServiceOrder.get(phoneNumGroupPos);
						for (int j = 0, p = 0; j < sccServiceOrderItems.size(); j++) {
							SCCServiceOrderItem sccServiceOrderItem = sccServiceOrderItems.get(j);
							if (serviceOrder.sccid.equals(sccServiceOrderItem.orderId)&& sccServiceOrderItem.servicePoint.equals("Cabin")) {
								if (p == phoneNumChildPos) {
									sccServiceOrderItem.status = "N";
									sccServiceOrderItem.modifyFlag = "Y";
									sccServiceOrderItem.opId = opId;
									LogUtil.i("scc","1 opId " + opId);
									sccServiceOrderItem.save();
								}
								p++;
							} 
						}
					}
				}			
				//check
				Set<String> statusKey1 = mStatus1.keySet();
				if (statusKey1 != null) {
					for (Iterator<String> iterator = statusKey1.iterator(); iterator.hasNext(); ) {
						String key = iterator.next();
						SCCServiceOrder serviceOrder = passenger.sCCServiceOrder
								.get(Integer.parseInt(key));

						Set<String> statusKey = mStatus.keySet();
						if (statusKey != null) {
							for (Iterator<String> iterator2 = statusKey.iterator(); iterator2.hasNext();) {
								String key2 = iterator2.next();
								String status = mStatus.get(key2);
								String[] keys = key2.split("_");
								// Only the group part of the key is compared, so "1_0" matches
								// group "1" but not group "11".
								if (key.equals(keys[0])) {
									String _status = mStatus1.get(key);
									ArrayList<SCCServiceOrderItem> list = new ArrayList<SCCServiceOrderItem>();
									for (int i = 0; i < sccServiceOrderItems.size(); i++) {
										SCCServiceOrderItem sccServiceOrderItem = sccServiceOrderItems.get(i);
										if (serviceOrder.sccid.equals(sccServiceOrderItem.orderId)&& sccServiceOrderItem.servicePoint.equals("Cabin")) {
											list.add(sccServiceOrderItem);
										} 
									}
									// keys[1] indexes a list built with initData's Cabin filter,
									// so it picks the child shown at that position.
									SCCServiceOrderItem sccServiceOrderItem1 = list.get(Integer.parseInt(keys[1]));
									if(!"I".equals(status)){
										sccServiceOrderItem1.status = status;
										sccServiceOrderItem1.modifyFlag = "Y";
										sccServiceOrderItem1.opId = opId;
										LogUtil.i("scc","2 opId " + opId);
										sccServiceOrderItem1.save();
									}else{
										sccServiceOrderItem1.status = status;
										sccServiceOrderItem1.modifyFlag = "";
										sccServiceOrderItem1.opId = opId;
										LogUtil.i("scc","2 opId " + opId);
										sccServiceOrderItem1.save();
									}
									if(sccServiceOrderItem1.orderName.equals("潜在会员")){
										String reMark = reMarks1.get(key);
										if(CharValidator.isValidate(reMark)&&"I".equals(status)&&reMarks1.get(key).length()>0){
											sccServiceOrderItem1.status = "N";
											sccServiceOrderItem1.modifyFlag = "Y";
											sccServiceOrderItem1.opId = opId;
											LogUtil.i("scc","2 opId " + opId);
											sccServiceOrderItem1.save();
										}
									}
								}
							}
						}
					}
				}

				//remark
				Set<String> reMarksKey1 = reMarks1.keySet();
				if (reMarksKey1 != null) {
					for (Iterator<String> iterator = reMarksKey1.iterator(); iterator.hasNext();) {
						String key = iterator.next();
						SCCServiceOrder serviceOrder = passenger.sCCServiceOrder.get(Integer.parseInt(key));

						Set<String> reMarksKey = reMarks.keySet();
						if (reMarksKey != null) {
							for (Iterator<String> iterator2 = reMarksKey.iterator(); iterator2.hasNext();) {
								String key2 = iterator2.next();
								String remark = reMarks.get(key2);
								String status = mStatus.get(key2);
								String[] keys = key2.split("_");
								if (key.equals(keys[0])) {
									ArrayList<SCCServiceOrderItem> list = new ArrayList<SCCServiceOrderItem>();
									for (int i = 0; i < sccServiceOrderItems.size(); i++) {
										SCCServiceOrderItem sccServiceOrderItem = sccServiceOrderItems.get(i);
										if (serviceOrder.sccid.equals(sccServiceOrderItem.orderId)&& sccServiceOrderItem.servicePoint.equals("Cabin")) {
											list.add(sccServiceOrderItem);
										} 
									}
										if(!"I".equals(status)){
											SCCServiceOrderItem sccServiceOrderItem1 = list
													.get(Integer.parseInt(keys[1]));
											sccServiceOrderItem1.remark = remark;
											sccServiceOrderItem1.modifyFlag = "Y";
											sccServiceOrderItem1.opId = opId;
											LogUtil.i("scc","3 opId " + opId);
											sccServiceOrderItem1.save();
										}else{
											SCCServiceOrderItem sccServiceOrderItem1 = list
													.get(Integer.parseInt(keys[1]));
											sccServiceOrderItem1.remark = remark;
											sccServiceOrderItem1.modifyFlag = "";
											sccServiceOrderItem1.opId = opId;
											LogUtil.i("scc","3 opId " + opId);
											sccServiceOrderItem1.save();
										}									
								}
							}
						}
					}
				}
		
					//更新完毕，离开页面
					navigationActivity.popFragment();			
					// After the fragment is popped, the host activity is finished too, so a save
					// closes the whole activity.
					navigationActivity.finish();
			}
		});
		
		return button;
	}
	//取消按钮
	public Button getLeftButton(){		
		// Cancel only pops this fragment. The edit maps go away with it, so nothing typed or
		// picked is written.
		Button button = ((NavigationActivity) getActivity()).leftButton;
		button.setText("取消");
		button.setVisibility(View.VISIBLE);
		//取消按钮无需权限
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PassengerUtil.hideSoftInput(navigationActivity);
				
				navigationActivity.popFragment();
			}
		});
		return button;
	}
	//手机号码有效性检验
	public boolean isMobile(String mobile){
		// Accepts exactly eleven ASCII digits starting with 1. "12345678901" matches; "1234567890"
		// (ten digits) and "22345678901" do not. Callers trim first, and the pattern is compiled
		// on each call.
		Pattern p = Pattern.compile("^[1][0-9]{10}$");  
	    Matcher m = p.matcher(mobile);  
	    return  m.matches();  
	}
	//传递当前乘客Passenger数据
	public void setPassenger(Passenger passenger) {
		// Call this before the view is built; otherwise initData takes the passenger from
		// SinglePassengerInfo.
		this.passenger = passenger;
	}
	
	/**
	 * Used for read-only users. The listener consumes ACTION_DOWN and shows the permission toast,
	 * so the view never receives the press that starts a click or a check; every other action
	 * returns false.
	 */
	public void checkOnClick(View view){
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					Toast.makeText (context, "非本次航班主任乘务长/乘务长不可反馈服务单", Toast.LENGTH_SHORT).show();
					return true;
				}				
				return false;
			}
		});
	}
	/**
	 * 可展开的列表，自定义adapter需继承BaseExpandableListAdapter
	 */
	public class ExpandeAdapter extends BaseExpandableListAdapter {

		//容器上下文
		private Context mContext;
		private LayoutInflater mInflater = null;
		/**
		 * The fragment's list from initData: position i here is order i in sCCServiceOrder,
		 * mGroupName and groupType.
		 */
		private List<List<SCCServiceOrderItem>> mData = null;
		private List<String> mGroupName = null;

		/**
		 * 构造
		 * 
		 * @param ctx
		 *            上下文
		 * @param list
		 *            数据
		 * @param mGroupName
		 *            组名
		 */
		public ExpandeAdapter(Context ctx, List<List<SCCServiceOrderItem>> list,
				List<String> mGroupName) {
			mContext = ctx;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mData = list;

			//取出Group数据表达
			this.mGroupName = mGroupName;
		}

		/**
		 * Replaces the child lists without calling notifyDataSetChanged itself.
		 */
		public void setData(List<List<SCCServiceOrderItem>> list) {
			mData = list;
		}

		// 得到子item需要关联的数据
		@Override
		public SCCServiceOrderItem getChild(int groupPosition, int childPosition) {
			return mData.get(groupPosition).get(childPosition);
		}

		// 得到子item的ID
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, in line with hasStableIds returning false.
			return childPosition;
		}

		//设置子item的组件
		//getChildType(int groupPosition, int childPosition)
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The layout and behaviour are chosen by the group's code from groupType. Every branch
			// inflates a new row and ignores convertView, so each TextWatcher and listener is
			// attached to a fresh view and never piles up on a recycled one.
			int childType = getChildType(groupPosition, childPosition);
			final int i = groupPosition;
			final int j = childPosition;
			// Unsaved edits for this position; when present they override the item's stored status
			// and remark, so choices survive re-rendering.
			final String status0 = mStatus.get(String.valueOf(groupPosition) + "_"+ String.valueOf(childPosition));
			final String remarks0 = reMarks.get(String.valueOf(groupPosition) + "_"+ String.valueOf(childPosition));
			final EditText reMark0;
			final EditText reMark1;
			final EditText reMark2;
			final RadioButton radioButton1;
			final RadioButton radioButton2;
			final RadioButton radioButton3;
			String reMarkString0 = "";
			String reMarkString1 = "";
			String reMarkString2 = "";
			final RadioButton radioButton11;
			final RadioButton radioButton12;
			final RadioButton radioButton13;
			String status1 = "";
			final EditText phone;			
			String status2 = "";
			switch(childType) {
			case 0://普通服务项，带状态点选
				// 子item布局----与Group0配置的组件及显示事件			
				// 获得子布局
				convertView = mInflater.inflate(
						R.layout.passenger_service_order_item1, null);
				//首个子项隐藏该布局
				LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.passenger_order_item1_ll);
				if(childPosition==0){
					linearLayout.setVisibility(LinearLayout.GONE);
				}else{
					linearLayout.setVisibility(LinearLayout.VISIBLE);
				}
				//头部文字（具有父子特征）
				TextView textView0 = (TextView) convertView.findViewById(R.id.passenger_order_item1_text);
				textView0.setText (mData.get(groupPosition).get(childPosition).content);
				// 获得组件----单选按钮
				RadioGroup radioGroup = (RadioGroup) convertView.findViewById(R.id.passenger_order_item1_rg);				
				radioButton1 = (RadioButton) convertView.findViewById(R.id.passenger_order_item1_rb1);
				radioButton2 = (RadioButton) convertView.findViewById(R.id.passenger_order_item1_rb2);
				radioButton3 = (RadioButton) convertView.findViewById(R.id.passenger_order_item1_rb3);
				// status1 takes the unsaved choice when there is one, and otherwise the stored
				// status, which must then be non-null.
				status1 = mData.get(groupPosition).get(childPosition).status;
				boolean statusStr = (status0==null);
				status1 = statusStr?status1:status0; 
				//status标识判断 
				if(status1.equals("N")){
					// N checks the third button, Y the second, and any other value, such as I, the
					// first. These checks run before the change listener below is attached, so
					// restoring a state writes nothing into mStatus.
					radioGroup.check(radioButton3.getId());
					// A stored N leaves the unprocessed button clickable only when modifyFlag is
					// Y.
					if("Y".equals(mData.get(groupPosition).get(childPosition).modifyFlag)){
						radioButton1.setClickable(true);//可修改
					}else{
						radioButton1.setClickable(false);//不可修改
					}
				}else if(status1.equals("Y")){
					radioGroup.check(radioButton2.getId());
					if("Y".equals(mData.get(groupPosition).get(childPosition).modifyFlag)){
						radioButton1.setClickable(true);//可修改
					}
				}else{
					radioGroup.check(radioButton1.getId());//默认初始为未处理
				}
				if(!isDa){
					checkOnClick(radioButton1);
					checkOnClick(radioButton2);
					checkOnClick(radioButton3);
				}

				//获得组件----对应备注
				reMark0 = (EditText) convertView.findViewById(R.id.passenger_order_item1_et);
				
				if(!isDa){//非主任，查看，不可点
					checkOnClick(reMark0);
				}
				//屏蔽对应
				if(radioButton1.isChecked()){
					// A row that starts at unprocessed has its remark disabled and greyed.
					reMark0 .setEnabled (false);
					reMark0 .setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item_remark_bg));
				}
				//RadioGroup 监听事件
				radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Switching back to unprocessed clears the remark. That fires the remark
						// watcher, which stores an empty remark for this position and for the
						// group.
						if(radioButton1 .isChecked ()){
							reMark0 .setEnabled (false);
							reMark0 .setText(""); 
							reMark0 .setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item_remark_bg));
						}else{
							reMark0 .setBackgroundColor(Color.TRANSPARENT);
							reMark0 .setEnabled (true);
						}
						//Position的表达
						String tag = String.valueOf(i) + "_" + String.valueOf(j);
						//判断点选
						String status = "";
						// The checked id maps to N, Y or I. For example, picking the second button
						// in child 1 of group 0 stores "0_1" → Y and marks group "0" as touched.
						if (radioButton3.getId() == checkedId) {
							status = "N";
						} else if (radioButton2.getId() == checkedId) {
							status = "Y";

						} else {
							status = "I";
						}
						//状态表达储存
						mStatus.put(tag, status);
						mStatus1.put(String.valueOf(i), String.valueOf(j));
					}
				});
				//取得备注结果
				reMarkString0 = 
					mData.get(groupPosition).get(childPosition).remark;
				// An unsaved remark, even an empty string, wins over the stored one. The text is
				// set before the watcher is added, so prefilling does not write into reMarks.
				reMarkString0 =(remarks0==null)?reMarkString0:remarks0;
				//备注框进入时填值&监听
				reMark0 .setText (reMarkString0);
				//备注监听
				reMark0
						.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s, int start,
									int before, int count) {
								//按位置和按group分别存放备注
								String tag = String.valueOf(i) + "_"+ String.valueOf(j);											
								// Each keystroke stores the trimmed text twice: in reMarks for
								// this position, and in reMarks1 as the group's latest remark.
								String str1 = reMark0 .getText().toString().trim();
								reMarks.put(tag, str1);
								reMarks1.put(String.valueOf(i), str1);	
								
							}
							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
							}
							@Override
							public void afterTextChanged(Editable s) {
							}							
						});
				//标志无法再次修改，不可编辑
				if(mData.get(groupPosition).get(childPosition).modifyFlag != null && mData.get(groupPosition).get(childPosition).modifyFlag.equals("N")){
					// modifyFlag N locks the row, and the stored choice gets the highlighted
					// background.
					radioButton1.setClickable(false);
					radioButton2.setClickable(false);
					radioButton3.setClickable(false);
					reMark0 .setEnabled (false);
					//背景色处理
					if(status1.equals("N")){
						radioButton3.setBackgroundResource(R.drawable.shape_no_corner_radiobutton_bg2);
					}else if(status1.equals("Y")){
						radioButton2.setBackgroundResource(R.drawable.shape_no_corner_radiobutton_bg2);				
					}									
				}
				//非未处理状态，不可编辑
				if(mData.get(groupPosition).get(childPosition).modifyFlag == null && !mData.get(groupPosition).get(childPosition).status.equals("I")){
					radioButton1.setClickable(false);
					radioButton2.setClickable(false);
					radioButton3.setClickable(false);
					reMark0 .setEnabled (false);
					//背景色处理
					if(status1.equals("N")){
						radioButton3.setBackgroundResource(R.drawable.shape_no_corner_radiobutton_bg2);
					}else if(status1.equals("Y")){
						radioButton2.setBackgroundResource(R.drawable.shape_no_corner_radiobutton_bg2);				
					}									
				}							
				break;
			// Code "1" rows (潜在会员 orders) have two layouts chosen by Build.MODEL: the two listed
			// models get an enroll button with a toggle, and every other device gets a four-way
			// radio group that adds R.
			case 1:
				final int m = childPosition;
				final int n = groupPosition;			
				if("GT-P1000".equals(Build.MODEL) || "GT-P6200".equals(Build.MODEL)) {
					// 子item布局----与Group1配置的组件及显示事件
					// 获得子布局
					convertView = mInflater.inflate(
							R.layout.passenger_service_order_item2_1, null);
					//首个子项隐藏该布局
					LinearLayout linearLayout1 = (LinearLayout) convertView.findViewById(R.id.passenger_order_item2_1_ll);
					if(childPosition==0){
						linearLayout1.setVisibility(LinearLayout.GONE);
					}else{
						linearLayout1.setVisibility(LinearLayout.VISIBLE);
					}
					final Button button = (Button) convertView.findViewById(R.id.passenger_order_item2_1_bt);
					final Button checkBox = (Button) convertView.findViewById(R.id.passenger_order_item2_1_cb);
					reMark1 = (EditText) convertView.findViewById(R.id.passenger_order_item2_1_et);
					// Only the stored status drives this layout; unsaved mStatus values are not
					// read back into it.
					String statusTest = mData.get(groupPosition).get(childPosition).status;
					
					button.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// 修改按钮状态显示
							String tag = String.valueOf(n) + "_" + String.valueOf(m);
				
							checkBox.setBackgroundColor(Color.WHITE);
							@SuppressWarnings("unused")
							String str1 = reMark1 .getText().toString().trim();
							reMark1 .setEnabled (false);
							reMark1 .setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item_remark_bg));
							// 储存备注表达//点击状态储存
							mStatus.put(tag, "I");
							mStatus1.put(String.valueOf(n), String.valueOf(m));
						
							PassengerEnrollFragment passengerEnrollFragment = new PassengerEnrollFragment(passenger);
							passengerEnrollFragment .setGroupPos(String.valueOf(n));
							navigationActivity.pushFragment("快速入会", passengerEnrollFragment);
						}
					});
					if(!isDa){//非主任，查看，不可点
						checkOnClick(button);
					}
					checkBox.setOnClickListener(new OnClickListener() {
						boolean checked = false ;
						public void onClick(View v) {
							
							String tag = String.valueOf(n) + "_" + String.valueOf(m);
							//备注可编辑 --去掉备注限制
							if(checked){
								checked = false ;
								checkBox.setBackgroundColor(Color.WHITE);
								@SuppressWarnings("unused")
								String str1 = reMark1 .getText().toString().trim();
								reMark1 .setEnabled (false);
								reMark1 .setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item_remark_bg));
								// 储存备注表达//点击状态储存
								mStatus.put(tag, "I");
								mStatus1.put(String.valueOf(n), String.valueOf(m));
								reMark1.setText("");
							}else{
								checked = true ;
								checkBox.setBackgroundColor(getResources().getColor(R.color.grey));
								mStatus.put(tag, "R");
								mStatus1.put(String.valueOf(n), String.valueOf(m));
								reMark1 .setEnabled (true);
								reMark1 .setBackgroundColor(Color.TRANSPARENT);
							}
						}
					});
					
					checkBox.setTextColor(Color.BLACK);
					checkBox.setBackgroundColor(Color.WHITE);
					//不可编辑,按钮不可点击
					if(statusTest.equals("Y")){
						// A stored Y locks the row and also puts Y into mStatus while drawing, so
						// a later save writes this item as Y with modifyFlag Y.
						String tag = String.valueOf(n) + "_" + String.valueOf(m);
						button.setClickable(false);
						button.setBackgroundColor(Color.GRAY);
						button.setTextColor(getResources().getColor(R.color.passenger_service_order_item_enroll_tvbg));
						button.setText("快速入会（已提供）");
						mStatus.put(tag, "Y");
						mStatus1.put(String.valueOf(n), String.valueOf(m));	
						checkBox.setClickable(false);
						checkBox.setBackgroundColor(getResources().getColor(R.color.grey));
						checkBox.setTextColor(Color.WHITE);
						reMark1 .setEnabled (false);
						reMark1 .setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item_remark_bg));
					}
					if(statusTest.equals("R")){
						button.setClickable(false);
						button.setBackgroundColor(Color.GRAY);
						checkBox.setClickable(false);
						checkBox.setBackgroundColor(getResources().getColor(R.color.grey));
						button.setTextColor(Color.WHITE);
						checkBox.setTextColor(getResources().getColor(R.color.passenger_service_order_item_enroll_tvbg));	
						reMark1 .setEnabled (false);
						reMark1 .setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item_remark_bg));
					}else if(statusTest.equals("I") && status0 == null){
						String tag = String.valueOf(n) + "_" + String.valueOf(m);
						mStatus.put(tag, "I");
						mStatus1.put(String.valueOf(n), String.valueOf(m));	
					}

					reMarkString1 = 
						mData.get(groupPosition).get(childPosition).remark;
					// The unsaved remark wins here too; it is set before the watcher is added, so
					// prefilling stores nothing.
					reMarkString1 =(remarks0==null)?reMarkString1:remarks0;
					//备注框
					reMark1.setText (reMarkString1);		
					//备注监听
					reMark1
							.addTextChangedListener(new TextWatcher() {
								@Override
								public void onTextChanged(CharSequence s, int start,
										int before, int count) {
									String tag = String.valueOf(n) + "_"+ String.valueOf(m);											
									String str1 = reMark1 .getText().toString().trim();
									reMarks.put(tag, str1);
									reMarks1.put(String.valueOf(n), str1);											
								}
								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {
								}
								@Override
								public void afterTextChanged(Editable s) {
								}							
							});
					//备注栏可编辑
					if(!isDa){
						checkOnClick(reMark1);
					}
					//标志无法再次修改，不可编辑
					if(mData.get(groupPosition).get(childPosition).modifyFlag != null && mData.get(groupPosition).get(childPosition).modifyFlag.equals("N")){
						// modifyFlag N locks the controls; the colours then depend on whether the
						// stored status is Y or R.
						button.setClickable(false);//修改图标
						checkBox.setClickable(false);
						reMark1 .setEnabled (false);//修改备注			
						//背景色处理
						if(statusTest.equals("Y")){
							button.setBackgroundColor(getResources().getColor(R.color.grey));
							button.setTextColor(getResources().getColor(R.color.passenger_service_order_item_enroll_tvbg));
							checkBox.setTextColor(Color.WHITE);
						}else if(statusTest.equals("R")){
							checkBox.setBackgroundColor(getResources().getColor(R.color.grey));
							button.setTextColor(Color.WHITE);
							checkBox.setTextColor(getResources().getColor(R.color.passenger_service_order_item_enroll_tvbg));	
						}																
					}			
				} else {
					// 子item布局----与Group1配置的组件及显示事件
					// 获得子布局
					convertView = mInflater.inflate(
							R.layout.passenger_service_order_item2, null);
					//首个子项隐藏该布局
					LinearLayout linearLayout1 = (LinearLayout) convertView.findViewById(R.id.passenger_order_item2_ll);
					if(childPosition==0){
						linearLayout1.setVisibility(LinearLayout.GONE);
					}else{
						linearLayout1.setVisibility(LinearLayout.VISIBLE);
					}
					TextView textView1 = (TextView) convertView.findViewById(R.id.passenger_order_item2_text);
					textView1.setText (mData.get(groupPosition).get(childPosition).content);
				
					radioGroup = (RadioGroup) convertView.findViewById(R.id.passenger_order_item2_rg);
				
					radioButton11 = (RadioButton) convertView.findViewById(R.id.passenger_order_item2_rb1);
					radioButton12 = (RadioButton) convertView.findViewById(R.id.passenger_order_item2_rb2);
					radioButton13 = (RadioButton) convertView.findViewById(R.id.passenger_order_item2_rb3);
					final RadioButton radioButton14 = (RadioButton) convertView.findViewById(R.id.passenger_order_item2_rb4);
					status2 = mData.get(groupPosition).get(childPosition).status;
					status2 = (status0==null)?status2:status0;
					
					if(status2.equals("N")){
						radioGroup.check(radioButton13.getId());			
						radioButton11.setClickable(false);
					}else if(status2.equals("Y")){
						radioGroup.check(radioButton12.getId());
						radioButton11.setClickable(false);
					}else if(status2.equals("R")){
						radioGroup.check(radioButton14.getId());
						radioButton11.setClickable(false);
					}else{
						radioGroup.check(radioButton11.getId());
					}
					
					if(!isDa){//非主任，查看，不可点
						checkOnClick(radioButton11);
						checkOnClick(radioButton12);
						checkOnClick(radioButton13);
						checkOnClick(radioButton14);
					}
							
					reMark1 = (EditText) convertView.findViewById(R.id.passenger_order_item2_et);
					
					if(!isDa){//非主任，查看，不可点
						checkOnClick(reMark1);
					}
					
					if(radioButton11 .isChecked ()){
						reMark1 .setEnabled (false);
						reMark1 .setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item_remark_bg));
					}
					//RadioGroup 监听事件
					radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							if(radioButton11 .isChecked ()){
								reMark1 .setEnabled (false);
								reMark1 .setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item_remark_bg));
								reMark1 .setText ("");
							}else{
								reMark1 .setEnabled (true);
								reMark1 .setBackgroundColor(Color.TRANSPARENT);
							}
							String tag = String.valueOf(n) + "_" + String.valueOf(m);
							//判断点选
							String status = "";
							// Adds R for the fourth button to the three states used by code "0"
							// rows.
							if (radioButton13.getId() == checkedId) {
								status = "N";
							} else if (radioButton12.getId() == checkedId) {
								status = "Y";
							}  else if(radioButton14.getId() == checkedId) {
								status = "R";
							} else {
								status = "I";
							}
							mStatus.put(tag, status);
							mStatus1.put(String.valueOf(n), String.valueOf(m));
						}
					});
					reMarkString1 = 
						mData.get(groupPosition).get(childPosition).remark;
					// Same precedence as above: the unsaved remark, even an empty one, wins, and
					// it is set before the watcher is attached.
					reMarkString1 =(remarks0==null)?reMarkString1:remarks0;
					
					reMark1.setText (reMarkString1);
					
					//备注监听
					reMark1
							.addTextChangedListener(new TextWatcher() {
								@Override
								public void onTextChanged(CharSequence s, int start,
										int before, int count) {
									String tag = String.valueOf(n) + "_"+ String.valueOf(m);											
									String str1 = reMark1 .getText().toString().trim();
									reMarks.put(tag, str1);
									reMarks1.put(String.valueOf(n), str1);											
								}
								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {
								}
								@Override
								public void afterTextChanged(Editable s) {
								}							
							});					
					
					//标志无法再次修改，不可编辑
					if(mData.get(groupPosition).get(childPosition).modifyFlag != null && mData.get(groupPosition).get(childPosition).modifyFlag.equals("N")){
						radioButton11.setClickable(false);
						radioButton12.setClickable(false);
						radioButton13.setClickable(false);
						radioButton14.setClickable(false);
						reMark1 .setEnabled (false);
						//背景色处理
						if(status2.equals("N")){
							radioButton13.setBackgroundResource(R.drawable.shape_no_corner_radiobutton_bg2);
						}else if(status2.equals("Y")){
							radioButton12.setBackgroundResource(R.drawable.shape_no_corner_radiobutton_bg2);				
						}else if(status2.equals("R")){
							radioButton14.setBackgroundResource(R.drawable.shape_no_corner_radiobutton_bg2);				
						}
					}
					//非未处理状态，不可编辑
					if(mData.get(groupPosition).get(childPosition).modifyFlag == null && !mData.get(groupPosition).get(childPosition).status.equals("I")){
						// The same null-modifyFlag lock as code "0" rows, extended to the fourth
						// button.
						radioButton11.setClickable(false);
						radioButton12.setClickable(false);
						radioButton13.setClickable(false);
						radioButton14.setClickable(false);
						reMark1.setEnabled(false);
						//背景色处理
						if(status2.equals("N")){
							radioButton13.setBackgroundResource(R.drawable.shape_no_corner_radiobutton_bg2);
						}else if(status2.equals("Y")){
							radioButton12.setBackgroundResource(R.drawable.shape_no_corner_radiobutton_bg2);				
						}else if(status2.equals("R")){
							radioButton14.setBackgroundResource(R.drawable.shape_no_corner_radiobutton_bg2);				
						}									
					}					
				}			
				break;
			// Code "2" rows (信息维护 orders) hold a phone field and a remark field.
			case 2://信息维护，填写手机号及备注
				// 子item布局----与Group2配置的组件及显示事件			
				// 获得子布局
				convertView = mInflater.inflate(
						R.layout.passenger_service_order_item3, null);
				//首个子项隐藏该布局
				LinearLayout linearLayout1 = (LinearLayout) convertView.findViewById(R.id.passenger_order_item3_ll);
				if(childPosition==0){
					linearLayout1.setVisibility(LinearLayout.GONE);
				}else{
					linearLayout1.setVisibility(LinearLayout.VISIBLE);
				}
				
				TextView textView2 = (TextView) convertView.findViewById(R.id.passenger_order_item3_text);
				textView2.setText (mData.get(groupPosition).get(childPosition).content);
				final int phoneNumGroupPos = groupPosition;
				final int phoneNumChildPos = childPosition;
				// Every render of such a row overwrites these fields, so they end up naming the
				// last info-maintenance child drawn, which save uses when phoneNum is empty.
				ServiceOrderFragment.this.phoneNumGroupPos = phoneNumGroupPos;
				ServiceOrderFragment.this.phoneNumChildPos = phoneNumChildPos;
				
				phone = (EditText) convertView.findViewById(R.id.passenger_order_item3_et1);
				
				String status = mData.get(groupPosition).get(childPosition).status;
				// A "Y" child is prefilled with the edited number, or with passenger.mobile if
				// there is none, and, when that number is valid, is entered into phoneNum, so save
				// rewrites it even if the phone field is never touched.
				if (status.equals("Y")) {
					String phoString = passenger.mobile;
					String phoTag = String.valueOf(phoneNumGroupPos) + "_"
							+ String.valueOf(phoneNumChildPos);
					phoString = (phoneNum.get(phoTag) != null) ? phoneNum
							.get(phoTag) : phoString;
					
					phone.setText (phoString);
					
					//手机号标识
					String tag = String.valueOf(phoneNumGroupPos) + "_"
							+ String.valueOf(phoneNumChildPos);
					String str1 = phone.getText().toString().trim();
					if (isMobile(str1)) {
						phoneNum.put(tag, str1);
					}
				}
				if(!isDa){//非主任，查看，不可点
					checkOnClick(phone);
				}
				reMark2 = (EditText) convertView.findViewById(R.id.passenger_order_item3_et2);
				if(!isDa){//非主任，查看，不可点
					checkOnClick(reMark2);
				}
				//手机号
				phone					
						.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start,
									int before, int count) {
								String tag = String.valueOf(phoneNumGroupPos)
										+ "_" + String.valueOf(phoneNumChildPos);
								String str1 = phone
										.getText().toString().trim();
								// An emptied phone field disables the remark but still stores ""
								// in phoneNum; at save, isMobile rejects that entry and the dialog
								// stops the save.
								if (str1.length() == 0) {
									reMark2.setEnabled(false);
									reMark2.setBackgroundColor(getResources()
											.getColor(
													R.color.passenger_service_order_item_remark_bg));
								} else {
									reMark2.setEnabled(true);
									reMark2.setBackgroundColor(Color.TRANSPARENT);
								}
								phoneNum.put(tag, str1);
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {

							}

						});
				reMarkString2 = mData.get(groupPosition).get(childPosition).remark;
				reMarkString2 =(remarks0==null)?reMarkString2:remarks0;				
				reMark2.setText (reMarkString2);
					//备注监听
				reMark2
						.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s, int start,
									int before, int count) {
								String tag = String.valueOf(phoneNumGroupPos) + "_"+ String.valueOf(phoneNumChildPos);											
								// The trimmed remark also goes to reMarkStringPhone, which the
								// save button checks when phoneNum is empty.
								reMarkStringPhone = reMark2 .getText().toString().trim();
								reMarks.put(tag, reMarkStringPhone);
								reMarks1.put(String.valueOf(phoneNumGroupPos), reMarkStringPhone);											
							}
							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
							}
							@Override
							public void afterTextChanged(Editable s) {
							}							
						});				
				//标志无法再次修改，不可编辑
				if(mData.get(groupPosition).get(childPosition).modifyFlag != null && mData.get(groupPosition).get(childPosition).modifyFlag.equals("N")){
					// Locking disables the fields only; a valid number prefilled above stays in
					// phoneNum and is still written at save.
					phone .setEnabled (false);
					reMark2 .setEnabled (false);
				}
				//非未处理状态，不可编辑
				if(mData.get(groupPosition).get(childPosition).modifyFlag == null && !mData.get(groupPosition).get(childPosition).status.equals("I")){
					phone .setEnabled (false);
					reMark2 .setEnabled (false);
				}							
				break;
			// Code "3" rows are plain bullet text, with no controls and nothing recorded.
			case 3:
				// 子item布局----与Group3配置的组件及显示事件
				convertView = mInflater.inflate(
						R.layout.passenger_service_order_item4, null);					
				TextView textView3 = (TextView) convertView
						.findViewById(R.id.passenger_order_item4_text);	
				textView3.setText ("• "+mData.get(groupPosition)
						.get(childPosition).content);		
				break;						
			}
			
			// A code outside 0 to 3 matches no case, and the convertView passed in is returned
			// unchanged.
			return convertView;
		}

		// 得到子item的总数
		@Override
		public int getChildrenCount(int groupPosition) {
			//子所具有的对象集合
			return mData.get(groupPosition).size();
		}

		// 得到Group需要关联的数据
		@Override
		public List<SCCServiceOrderItem> getGroup(int groupPosition) {
			//取得每一个Group对应储存的数据总和
			return mData.get(groupPosition);
		}

		// 得到Group的item总数
		@Override
		public int getGroupCount() {
			// The group count is the number of orders, because initData adds one list per order,
			// empty lists included.
			return mData.size();
		}

		// 得到group的ID
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		//设置父group的组件
		//getGroupType(int groupPosition)
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// 组布局
			if (convertView == null) {
				// 获得组布局
				convertView = mInflater.inflate(R.layout.passenger_service_order_group, null);
			}
			
			//group左标
			TextView stu = (TextView) convertView.findViewById(R.id.tv1);
			// Group views are reused when convertView is given, so the label, link visibility and
			// click listener are all reset on every call.
			stu.setText(mGroupName.get(groupPosition));
			//点进页面跳转
			TextView go = (TextView) convertView.findViewById(R.id.tv2);
			String groupCode = groupType.get(groupPosition);
			if(groupCode.equals("3")){
				go.setVisibility(View.GONE);
			}else{
				go.setVisibility(View.VISIBLE);
			}
			final int i = groupPosition;
			go.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					PassengerUtil.hideSoftInput(navigationActivity);
					
					// Group position i indexes sCCServiceOrder directly because mData was built in
					// the same order. The detail fragment gets its passenger from
					// SinglePassengerInfo, not from this fragment's field.
					String sccId = sCCServiceOrder.get(i).sccid;
					SCCDetailFragment sccdf = new SCCDetailFragment();
					SinglePassengerInfo passengerInfo = SinglePassengerInfo.newInstance();
					sccdf.setPassenger(passengerInfo.passenger);
					sccdf.setSccid(sccId);
					navigationActivity.pushFragment("工单详情", sccdf);
				}
			});

			return convertView;
		}

		private class ChildViewHolder {
			ImageView mIcon;
			TextView mChildName;
			TextView mDetail;
		}

		private class GroupViewHolder {
			TextView mGroupName;
			TextView mGroupCount;
		}

		// 子item是否可以被选中
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are never selectable; all interaction goes through the controls inside each
			// row.
			return false;
		}
		// 组item和子item是否持有稳定的ID
		@Override
		public boolean hasStableIds() {
			return false;
		}
		
		//组视图只有一种类型
		@Override
		public int getGroupType(int groupPosition) {
			return 0;
		}

		@Override
		public int getGroupTypeCount() {
			return 1;
		}
		//子项类型取自所在group的类型
		@Override
		public int getChildType(int groupPosition, int childPosition) {
			// The child view type is the group's code parsed as an int, so each code must be a
			// valid integer below getChildTypeCount.
			String str = groupType.get(groupPosition);
			return Integer.parseInt(str);
		}

		@Override
		public int getChildTypeCount() {
			// The reported type count must be greater than the largest code getChildType returns,
			// which is 3.
			return 100;
		}
	}
}
