/*
 * Shows one group of passenger options as a selectable list and writes the chosen labels back to
 * PassengerDetailsInfoFragment. The options come from a YAML raw resource: the group whose title
 * equals groupTitle supplies the rows, and labels already present in the split moreListStrings
 * start checked. Two specific titles switch the list to single-choice radio mode; all other titles
 * use multi-choice check boxes. The activity's right button saves the choice: it joins the checked
 * labels, updates or appends the matching entry in the shared moreListData, sets EDITABLE and pops
 * the fragment. setNavigationActivity must be called before that button is pressed.
 */
package com.zaldara.cs.passenger.detail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.yaml.snakeyaml.Yaml;

/**
 * The extra constructor needs this suppression. A fragment recreated by the system uses the empty
 * constructor and restores groupTitle from its saved state.
 */
@SuppressLint("ValidFragment")
public class PassengerDetailsMore extends Fragment {

	/**
	 * Holds the whole YAML tree, which is loaded again each time the view is built.
	 */
	private List<Group> groupList;
	private List<Item> items;

	private ListView listView;
	Context context;
	LayoutInflater inflater;
	private String groupTitle;
	private String moreListStrings;
	ArrayList<String> moreStrings = new ArrayList<String>();
	/**
	 * Counts unchecked rows and is incremented on every save click.
	 */
	int uncheckedCount;// 获取没有check部分的个数
	/**
	 * Row state shared with the adapter. It is recreated in onCreateView, and both the adapter and
	 * ListOnclick flip its checked flags.
	 */
	private List<CheckedData> itemList;
	NavigationActivity navigationActivity;
	Passenger passenger;// 从外部传过来的这个参数

	/**
	 * Static mode string that is handed to AdapterForDetailsListView and compared in ListOnclick.
	 */
	static String TEXT = "CHECKBOX";
	String newStr = "";

	// NavigationActivity的接口
	public void setNavigationActivity(NavigationActivity navigationActivity) {
		this.navigationActivity = navigationActivity;
	}

	public PassengerDetailsMore() {

	}

	public PassengerDetailsMore(Passenger passenger, String groupTitle,
			String moreListStrings) {
		super();
		// Rejects a null title up front, because getView compares the title against each YAML
		// group title.
		if (groupTitle == null) {
			throw new RuntimeException(
					"The PassengerDetailsInfoFragmentEdit's OnItemClickListener's  groupTitle is null! ");
		}
		if (PassengerDetailsInfoFragment.MORELIST == false) {
			PassengerDetailsInfoFragment.MORELIST = true;
		}
		this.passenger = passenger;
		this.groupTitle = groupTitle;
		this.moreListStrings = moreListStrings;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only while the field is still unset, which is the case after the system rebuilt
		// the fragment through the empty constructor.
		if (savedInstanceState != null && groupTitle == null) {
			groupTitle = savedInstanceState.getString("groupTitle");
			moreListStrings = savedInstanceState.getString("moreListStrings");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("groupTitle", groupTitle);
		outState.putString("moreListStrings", moreListStrings);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binds the activity's shared right button to this fragment's save listener before the
		// list is built.
		getRightButton(getActivity());
		this.inflater = inflater;
		context = getActivity();
		itemList = new ArrayList<CheckedData>();
		// Delegates to the overridden getView, which builds and returns the new root view.
		return getView();
	}

	@Override
	public View getView() {
		String[] moreListString;
		if (!(moreListStrings == null) && !(moreListStrings == "")) {
		
			/********拆分,号分隔的***********/
			moreListString = moreListStrings.split(",|、|，");
			for (String string : moreListString) {
				moreStrings.add(string);
				newStr += string +",";
			}
		} else {
			// With no prior selection a single empty label is stored.
			moreStrings.add("");
		}
	
		
		// 初始化加载所有数据
		groupList = getYmlData();
		// 遍历List<Group>
		for (Group group : groupList) {
			// Only the group whose title matches exactly contributes rows; if no title matches,
			// the list stays empty.
			if (groupTitle.equals(group.getTitle())) {
				if (groupTitle.trim().equals("舱位喜好") || groupTitle.trim().equals("座位喜好")) {
					TEXT="RADIOBUTTON";
				} else {
					TEXT="CHECKBOX";
				}
				items = group.getItems();
				// 遍历List<Item>
				for (int i = 0; i < items.size(); i++) {
					Item item = items.get(i);
					CheckedData cd = new CheckedData();
					cd.checkText = item.getLabel();
					// 遍历moreString中的所有数据
					if (moreStrings.contains(cd.checkText.toString())) {
						cd.setChecked(true);
					} else {
						cd.setChecked(false);
					}
					itemList.add(cd);
				}
			}
		}
		View view = inflater.inflate(R.layout.passenger_details_more_listview,
				null);
		listView = (ListView) view
				.findViewById(R.id.listview_psg_details_more_listview);
	
		AdapterForDetailsListView adapter = new AdapterForDetailsListView(
				context, itemList,TEXT);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ListOnclick());
		return view;
	}

	public List<Group> getYmlData() {
		InputStream is = getResources().openRawResource(
				R.raw.passenger_details_morelist);
		Yaml yaml = new Yaml();
		Object yamlData;
		try {
			// The cast at the return assumes the YAML root is a list of Group objects.
			yamlData = yaml.load(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		// 获取passenger_details_morelist.yml得到的整个List<Group>
		return (List<Group>) yamlData;
	}

	class ClickLisenter implements OnClickListener {
		@Override
		public void onClick(View v) {
			String str = "";
			// 获取ListView中所有数据的个数
			int count = listView.getCount();
			for (int i = 0; i < count; i++) {
				// 根据i获取ListView中的数据
				CheckedData cd = (CheckedData) listView.getItemAtPosition(i);
				// 如果被选中状态
				if (cd.checked) {
					str += cd.checkText + ",";
				} else if (!cd.checked) {
					uncheckedCount++;
				}
			}
			// Drops the trailing comma. If A and C are checked, "A,C," becomes "A,C".
			if (str != null && !str.equals("")) {
				str = str.substring(0, str.length() - 1);
				LogUtil.i("tag", moreListStrings);
			} else {
				str="";
			}
			// An empty selection shows a dialog and keeps the fragment open.
			if (str.length() > 0) {
				boolean isNewTitle = true;
				// isNewTitle is cleared when an entry with this title exists; its value is updated if it
				// differs. Otherwise a new entry is appended.
				int size = PassengerDetailsInfoFragment.moreListData.size();
				for (int i = 0; i < size; i++) {
					MoreListData mList = PassengerDetailsInfoFragment.moreListData
							.get(i);
					// Titles are compared after trimming, and the first match is updated in place.
					if (mList.getTitle().trim().equals(groupTitle.trim())) {
						if (!mList.getValue().trim().equals(str.trim())) {
							mList.setValue(str.trim());
						}
						isNewTitle = false;
						break;
					}
				}

				if (isNewTitle) {
					MoreListData mList = new MoreListData();
					mList.setTitle(groupTitle);
					mList.setValue(str);
					PassengerDetailsInfoFragment.moreListData.add(mList);
				}
				PassengerDetailsInfoFragment.EDITABLE = true;
				navigationActivity.popFragment();
			} else {
				new AlertDialog.Builder(context).setMessage("不能保存为空")
						.setNegativeButton("OK", null).show();
			}

		}
	}

	public Button getRightButton(Context context) {
		Button rightButton = ((NavigationActivity) getActivity()).rightButton;
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("确定");
		if("GT-I9220".equals(Build.MODEL)||"GT-P1000".equals(Build.MODEL))
			rightButton.setTextSize(14);
		else
			rightButton.setTextSize(18);
		rightButton.setOnClickListener(new ClickLisenter());
		rightButton.setId(3);
		return rightButton;
	}

	class ListOnclick implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AdapterForDetailsListView mAdapter = (AdapterForDetailsListView) listView
					.getAdapter();
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_psg_details);
			// In check-box mode a tap toggles the flag and the box together; in radio mode it
			// selects only the tapped row.
			if(TEXT=="CHECKBOX"){
				
				if (!itemList.get(position).checked) {
					checkBox.setChecked(true);
					itemList.get(position).checked = true;
				} else if (itemList.get(position).checked) {
					checkBox.setChecked(false);
					itemList.get(position).checked = false;
				}
			}else if(TEXT=="RADIOBUTTON"){
				for (int i = 0; i < itemList.size(); i++) {
					if (position != i) {
						itemList.get(i).checked = false;
					} else if (position == i) {
						itemList.get(i).checked = true;
					}
				}
			}
			// The redraw picks up the new flags, including radio rows that the loop cleared.
			mAdapter.notifyDataSetChanged();
		}
	}
}
