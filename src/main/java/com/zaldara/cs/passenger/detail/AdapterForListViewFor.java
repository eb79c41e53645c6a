/*
 * Renders a passenger's details as one scrolling list for an Android ListView. The rows are, in
 * order, the entries of the shared static dataList (section headers as Strings, transfer and
 * special-passenger markers as Integers 0 and 1, and Item fields), then one row per mileage
 * record, then one final button row. The constructor builds list_edittext, a label/text map per
 * position; row builders read from it and edit callbacks write back to it. getItemViewType maps
 * each position to one of six types, and getView dispatches to a builder that reuses convertView
 * through a tag-held holder. Edits from text fields, the sex dialog and the date picker update the
 * Item, the map and PassengerDetailsInfoFragment.moreListData.
 */
package com.zaldara.cs.passenger.detail;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.MileageRecord;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.CharValidator;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterForListViewFor extends BaseAdapter {
	/**
	 * Static, so it is shared by every instance of this adapter; each constructor call replaces
	 * the list that all instances read.
	 */
	private static List<Object> dataList = new ArrayList<Object>();
	/**
	 * One map per position with keys "label" and "text". Marker and mileage rows store their own
	 * position as text, and header rows store an empty text.
	 */
	private ArrayList<HashMap<String, String>> list_edittext;

	/**
	 * Groups of editing configuration, set by setConfigData and read only by assembleCanEditList.
	 */
	private java.util.List<Group> editList;

	/**
	 * Labels from the group titled CAN_EDIT. In editable mode, rows with these labels get an input
	 * widget.
	 */
	private List<String> canEditList = new ArrayList<String>();

	/**
	 * Labels from the group titled MORE_LIST. These rows show an extra image, and isEnabled
	 * returns true only for them.
	 */
	private List<String> canMoreList = new ArrayList<String>();

	Context context;
	Passenger passenger;
	/**
	 * One flag per mileage record, sized in the constructor and indexed by position minus
	 * dataList.size().
	 */
	boolean[] layout_status;
	boolean MORE = false;
	boolean status = false;
	/**
	 * Choices for the sex dialog. Index 0 is preselected only when the current text equals the
	 * first entry, and the chosen entry is written back as the field text.
	 */
	final String[] sexItems = new String[] { "男", "女" };
	List<MileageRecord> datas = new ArrayList<MileageRecord>();
	TransferSettingListener transferListener;
	String groupTitle;
	String string;
	/**
	 * The pending edit recorded when an EditText gains focus; getBasiView flushes and clears it
	 * before binding any Item row.
	 */
	After after;

	/**
	 * Holds the focused field (vFocus) and the position it was bound to (post), both set by the
	 * focus listener in getBasiView.
	 */
	class After {
		View vFocus;
		String text;
		int post;
	}

	/**
	 * passenger.mileageRecord must be non-null, because both datas and layout_status are taken
	 * from it.
	 */
	public AdapterForListViewFor(Context context, List<Object> dataList,
			Passenger passenger, String flag, TransferSettingListener listener) {
		this.context = context;
		AdapterForListViewFor.dataList = dataList;
		this.passenger = passenger;

		datas = passenger.mileageRecord;
		layout_status = new boolean[passenger.mileageRecord.size()];
		this.transferListener = listener;

		int size1 = AdapterForListViewFor.dataList.size();
		int size2 = datas.size();
		// The total matches getCount(): every dataList entry, plus every mileage record, plus one
		// button row.
		int size = size1 + size2 + 1;

		Object o = null;

		list_edittext = new ArrayList<HashMap<String, String>>();

		// Example: with 5 dataList entries and 2 records, size is 8 and the tail test starts at 8
		// - 2 - 1 = 5. Positions 5 and 6 become mileage rows and position 7 becomes the button
		// row.
		for (int i = 0; i < size; i++) {
			// o is set only inside dataList's range; the tail positions are handled by the first
			// branch and never read o.
			if (i < AdapterForListViewFor.dataList.size()) {
				o = AdapterForListViewFor.dataList.get(i);
			}

			if (i >= size - datas.size() - 1) {
				if (i == size - 1) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("label", "里程记录判断按钮");
					map.put("text", String.valueOf(i));
					this.list_edittext.add(map);
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("label", "里程记录");
					map.put("text", String.valueOf(i));
					this.list_edittext.add(map);
				}

			} else {
				// Only markers 0 and 1 add a map. list_edittext stays index-aligned with positions
				// only while every entry is an Integer 0 or 1, a String or an Item.
				if (o instanceof Integer) {
					int marker = Integer.valueOf(AdapterForListViewFor.dataList
							.get(i).toString());
					if (marker == 0) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("label", "中转信息");
						map.put("text", String.valueOf(i));
						list_edittext.add(map);
					} else if (marker == 1) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("label", "特殊旅客");
						map.put("text", String.valueOf(i));
						list_edittext.add(map);
					}

				} else if (o instanceof String) {
					HashMap<String, String> map = new HashMap<String, String>();
					String command = AdapterForListViewFor.dataList.get(i)
							.toString();
					map.put("label", command);
					map.put("text", "");
					list_edittext.add(map);
				} else if (o instanceof Item) {
					HashMap<String, String> map = new HashMap<String, String>();
					Item item = (Item) AdapterForListViewFor.dataList.get(i);
					String text = item.getText();
					map.put("label", item.getLabel());
					map.put("text", text);
					list_edittext.add(map);
				}

			}
			// Reset so a value from this iteration cannot leak into the next.
			o = null;
		}
	}

	@Override
	public int getCount() {
		// Must agree with the size computed in the constructor, since list_edittext is indexed by
		// these positions.
		return AdapterForListViewFor.dataList.size() + datas.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		// Returns null for mileage and button rows, because those positions lie past the end of
		// dataList.
		if (AdapterForListViewFor.dataList.size() - 1 >= position) {
			object = AdapterForListViewFor.dataList.get(position);
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Type codes: 0 mileage record, 1 transfer, 2 special passenger, 3 header, 4 Item, 5
		// button. An unrecognised entry, or an Integer other than 0 or 1, keeps the default 4.
		int type = 4;
		Object o = null;
		if (position < AdapterForListViewFor.dataList.size()) {
			o = AdapterForListViewFor.dataList.get(position);
		}
		if (position >= getCount() - datas.size() - 1) {
			if (position == getCount() - 1) {
				type = 5;
			} else {
				type = 0;
			}
		} else {
			if (o instanceof Integer) {
				int marker = Integer.valueOf(AdapterForListViewFor.dataList.get(
						position).toString());
				if (marker == 0) {
					type = 1;
				} else if (marker == 1) {
					type = 2;
				}
			} else if (o instanceof String) {
				type = 3;
			} else if (o instanceof Item) {
				type = 4;
			}
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {

		// Must cover all six codes 0 to 5 from getItemViewType, so ListView recycles only views of
		// the same type into each builder.
		return 6;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		int type = this.getItemViewType(position);
		// Each builder inflates when given null, and otherwise reuses the view and its tagged
		// holder.
		if (convertView == null) {

			switch (type) {
			case 0:
				view = this.getViewRecord(position, null);
				break;
			case 1:
				view = this.getViewTranfer(position, null);
				break;
			case 2:
				view = this.getViewSpecial(position, null);
				break;
			case 3:
				view = this.getHeaderView(position, null);
				break;
			case 4:
				view = this.getBasiView(position, null);
				break;
			case 5:
				view = this.getViewRecordButton(position, null);
			default:
				break;
			}

		} else {

			switch (type) {
			case 0:
				view = this.getViewRecord(position, convertView);
				break;
			case 1:
				view = this.getViewTranfer(position, convertView);
				break;
			case 2:
				view = this.getViewSpecial(position, convertView);
				break;
			case 3:
				view = this.getHeaderView(position, convertView);
				break;
			case 4:
				view = this.getBasiView(position, convertView);
				break;
			case 5:
				view = this.getViewRecordButton(position, convertView);
			default:
				break;
			}

		}
		return view;

	}

	public View resetViewRecord(View convertView) {
		return null;
	}

	/**
	 * Binds one mileage record. The record index is position minus dataList.size(); for example,
	 * with 5 entries, position 6 shows record 1.
	 */
	public View getViewRecord(int position, View convertView) {
		ViewRecord viewRecord;

		int size = AdapterForListViewFor.dataList.size();
		if (convertView == null) {
			viewRecord = new ViewRecord();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.test_5mile_record, null);

			viewRecord.test_5mile_record_layout1 = (LinearLayout) convertView
					.findViewById(R.id.test_5mile_record_layout1);

			viewRecord.test_5mile_record_layout2 = (LinearLayout) convertView
					.findViewById(R.id.test_5mile_record_layout2);

			viewRecord.recordFlightDateText = (TextView) convertView
					.findViewById(R.id.recordFlightDateText);
			viewRecord.recordFlightNoText = (TextView) convertView
					.findViewById(R.id.recordFlightNoText);
			viewRecord.accumulateExchangeMileageText = (TextView) convertView
					.findViewById(R.id.accumulateExchangeMileageText);
			viewRecord.incomeDateText = (TextView) convertView
					.findViewById(R.id.incomeDateText);
			viewRecord.arrDepAirportText = (TextView) convertView
					.findViewById(R.id.arrDepAirportText);
			viewRecord.accumulateUpgradeMileageText = (TextView) convertView
					.findViewById(R.id.accumulateUpgradeMileageText);
			viewRecord.accumulateUpgradeSegmentText = (TextView) convertView
					.findViewById(R.id.accumulateUpgradeSegmentText);
			viewRecord.carbinText = (TextView) convertView
					.findViewById(R.id.carbinText);
			convertView.setTag(viewRecord);
		} else {
			viewRecord = (ViewRecord) convertView.getTag();
		}

		// Only the first record row makes the top layout visible.
		if (position == size) {
			viewRecord.test_5mile_record_layout1.setVisibility(View.VISIBLE);
		}

		// Background by place in the record block. A single record gets listview_style; otherwise
		// the first gets up, the one at getCount()-2 gets down, and the rest get middle. Example:
		// 5 entries and 3 records give positions 5, 6 and 7 as up, middle and down.
		if ((size - 1) < position) {
			if (datas.size() == 1) {
				viewRecord.test_5mile_record_layout2
						.setBackgroundResource(R.drawable.listview_style);
			} else if (position == size) {
				viewRecord.test_5mile_record_layout2
						.setBackgroundResource(R.drawable.listview_up);

			} else if (position == getCount() - 2) {
				viewRecord.test_5mile_record_layout2
						.setBackgroundResource(R.drawable.listview_down);

			} else {
				viewRecord.test_5mile_record_layout2
						.setBackgroundResource(R.drawable.listview_middle);

			}
		}
		MileageRecord md = null;
		// The last position is the button row, which has no record behind it.
		if (position != getCount() - 1) {
			md = passenger.mileageRecord.get(position - dataList.size());
		}
		if (md != null) {
			viewRecord.recordFlightDateText
					.setText(md.getRecordFlightDate());
			viewRecord.recordFlightNoText.setText(md.getRecordFlightNo());
			viewRecord.accumulateExchangeMileageText.setText("兑换里程："
					+ md.getAccumulateExchangeMileage());
			viewRecord.incomeDateText.setText(md.getIncomeDate() + "到帐");
			viewRecord.arrDepAirportText.setText(md.getDepAirport() + "-"
					+ md.getArrAirport());
			viewRecord.carbinText.setText(md.getCarbin() + "舱");
			viewRecord.accumulateUpgradeMileageText.setText("升级里程："
					+ md.getAccumulateUpgradeMileage());
			viewRecord.accumulateUpgradeSegmentText.setText("升级航段："
					+ md.getAccumulateUpgradeSegment());

		}

		// Indexes layout_status from 0 for the first record row; the button row is skipped because
		// it has no slot.
		if (position != getCount() - 1) {
			layout_status[position - size] = false;
		}
		if (convertView != null && (position != getCount() - 1)) {
			status = layout_status[position - size];
		}

		return convertView;
	}

	/**
	 * 转机信息
	 */
	public View getViewTranfer(final int position, View tranferView) {
		// Shows the passenger's connecting flight: flight number and destination, share code,
		// departure time, a computed time, and gate and stand.
		ViewTranfer viewTranfer;
		if (tranferView == null) {
			tranferView = LayoutInflater.from(context).inflate(
					R.layout.tranfer_passenger, null);
			viewTranfer = new ViewTranfer();
			viewTranfer.flighNoText = (TextView) tranferView
					.findViewById(R.id.tranfer_flightNo);
			viewTranfer.tShareCode = (TextView) tranferView
					.findViewById(R.id.tranfer_detail_tShareCode);
			viewTranfer.tranferDataText = (TextView) tranferView
					.findViewById(R.id.tranfer_data);
			viewTranfer.dateLabel = (TextView) tranferView
					.findViewById(R.id.wait_time_title);
			viewTranfer.waitTimeText = (TextView) tranferView
					.findViewById(R.id.wait_time);
			viewTranfer.boardText = (TextView) tranferView
					.findViewById(R.id.board);
			viewTranfer.dateButton = (Button) tranferView
					.findViewById(R.id.btn_date);

			tranferView.setTag(viewTranfer);
		} else {
			viewTranfer = (ViewTranfer) tranferView.getTag();
		}

		String tShareCode = passenger.tShareCode;
		if (tShareCode != null || !"".equals(tShareCode)) {
			viewTranfer.tShareCode.setText(tShareCode);
		}
		// The date button is hidden when tFltDate is null or at most 10 characters long. Otherwise
		// a click asks the transfer listener to show its setting view.
		if ((passenger.tFltDate == null) || (passenger.tFltDate.length() <= 10)) {
			viewTranfer.dateButton.setVisibility(View.INVISIBLE);
		} else {
			viewTranfer.dateButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (transferListener != null) {
						transferListener.showSettingView();
					}
				}
			});
		}
		String flightNo = "无";
		// tFlownFltNo and tDestination must be non-null; an empty value is shown as "无".
		if (!passenger.tFlownFltNo.equals("")) {
			flightNo = passenger.tFlownFltNo;
		}
		String destination = "无";
		if (!passenger.tDestination.equals("")) {
			destination = passenger.tDestination;
		}
		viewTranfer.flighNoText.setText(flightNo + "(" + destination + ")");

		if (passenger.tFltDate != null && !passenger.tFltDate.equals("")) {
			// Reads a single stored FlightInfo and combines its actual local arrival time with
			// tFltDate through CalendarUtil.correctDate. A null result is shown as insufficient
			// waiting time, in red.
			FlightInfo flightInfo = (FlightInfo) FlightInfo.querySingle(
					context, FlightInfo.class, null);
			String arriveTime = flightInfo.flightActArrLocalTime;

			String calcResult = CalendarUtil.correctDate(passenger.tFltDate,
					arriveTime);

			String waitTime = "无";
			if (!passenger.tFltDate.equals("")) {
				waitTime = passenger.tFltDate;
			}

			viewTranfer.waitTimeText.setText(waitTime);
			// The computed value is shown only when tFltDate is longer than 14 characters; shorter
			// dates show "无法计算".
			if (passenger.tFltDate.length() > 14) {
				if (calcResult != null) {
					viewTranfer.tranferDataText.setText(calcResult);
					viewTranfer.dateLabel.setText("起飞时间(当地)");
				} else {
					viewTranfer.tranferDataText.setText("等待时间不足");
					viewTranfer.tranferDataText.setTextColor(Color.RED);
					viewTranfer.dateLabel.setText("起飞时间(当地)");
				}
			} else {
				viewTranfer.tranferDataText.setText("无法计算");
				viewTranfer.dateLabel.setText("起飞时间(当地)");
			}
		} else {

			// Without a transfer date, the raw tFltTime is shown, or "无" when it is empty.
			viewTranfer.waitTimeText.setText(("".equals(passenger.tFltTime) ? "无"
					: passenger.tFltTime));
			viewTranfer.tranferDataText.setText("无法计算");
			viewTranfer.dateLabel.setText("起飞时间(当地)");
		}

		// boardGate and gatePosition must be non-null. They are joined with "/", each replaced by
		// "无" when empty; for example, "" and "12" give "无/12".
		String boardInfo = passenger.boardGate;
		String boardInfo2 = "无";
		if (boardInfo.equals("")) {
			boardInfo = "无";
		}
		if (!passenger.gatePosition.equals("")) {
			boardInfo2 = passenger.gatePosition;
		}
		viewTranfer.boardText.setText(boardInfo + "/" + boardInfo2);

		return tranferView;
	}

	/**
	 * 特殊旅客
	 */
	public View getViewSpecial(int position, View special_psg_View) {
		// Shows infant, special-assistance and meal information, each field taken only from
		// non-null, non-empty passenger strings.
		ViewSpecial viewSpecial;
		if (special_psg_View == null) {
			viewSpecial = new ViewSpecial();
			special_psg_View = LayoutInflater.from(context).inflate(
					R.layout.special_passenger, null);
			viewSpecial.title_textView = (TextView) special_psg_View
					.findViewById(R.id.special_passenger_title_value);
			viewSpecial.meals_textView = (TextView) special_psg_View
					.findViewById(R.id.special_passenger_meals_value);
			viewSpecial.infant_textView = (TextView) special_psg_View
					.findViewById(R.id.special_passenger_infant_value);

			special_psg_View.setTag(viewSpecial);

		} else {
			viewSpecial = (ViewSpecial) special_psg_View.getTag();
		}

		// 婴儿同行
		if (passenger.bsctInd != null && !passenger.bsctInd.equals("")) {
			viewSpecial.infant_textView.setText("需要");
		} else {
			viewSpecial.infant_textView.setText("");
		}

		// Each set indicator appends its label in a fixed order, with a comma before every label
		// after the first. Example: blndInd and wheelChairInd set give "盲人,轮椅".
		String title = "";

		if (passenger.padInd != null && !passenger.padInd.equals("")) {
			if (title.equals("")) {
				title += "特殊照顾";
			} else {
				title += ",特殊照顾";
			}
		}

		if (passenger.blndInd != null && !passenger.blndInd.equals("")) {
			if (title.equals("")) {
				title += "盲人";
			} else {
				title += ",盲人";
			}
		}
		if (passenger.deaf != null && !passenger.deaf.equals("")) {
			if (title.equals("")) {
				title += "聋人";
			} else {
				title += ",聋人";
			}
		}
		if (passenger.stcr != null && !passenger.stcr.equals("")) {
			if (title.equals("")) {
				title += "担架";
			} else {
				title += ",担架";
			}
		}
		if (passenger.umInd != null && !passenger.umInd.equals("")) {
			if (title.equals("")) {
				title += "无人陪伴儿童";
			} else {
				title += ",无人陪伴儿童";
			}
		}
		if (passenger.wheelChairInd != null
				&& !passenger.wheelChairInd.equals("")) {
			if (title.equals("")) {
				title += "轮椅";
			} else {
				title += ",轮椅";
			}
		}

		if (passenger.vipInd != null && !passenger.vipInd.equals("")) {
			if (title.equals("")) {
				title += "重要旅客  ";
			} else {
				title += ",重要旅客  ";
			}
		}
		String meals = "";
		if (passenger.spmlInfo != null && !passenger.spmlInfo.equals("")) {
			meals = passenger.spmlInfo;
		}
		viewSpecial.title_textView.setText(title);
		viewSpecial.meals_textView.setText(meals);

		return special_psg_View;
	}

	class ViewRecordButton {
		Button button;
	}

	class ViewSpecial {
		TextView title_textView;
		TextView meals_textView;
		TextView infant_textView;
	}

	/**
	 * Cached in the row's tag so a recycled mileage row skips findViewById.
	 */
	class ViewRecord {
		LinearLayout test_5mile_record_layout2;
		LinearLayout test_5mile_record_layout1;
		TextView recordFlightDateText, recordFlightNoText,
				accumulateExchangeMileageText, incomeDateText,
				arrDepAirportText, accumulateUpgradeMileageText,
				accumulateUpgradeSegmentText, carbinText;
	}

	class ViewTranfer {
		TextView flighNoText;
		TextView tShareCode;
		TextView tranferDataText;
		TextView waitTimeText;
		TextView boardText;
		TextView dateLabel;
		Button dateButton;

	}

	class HeaderView {
		TextView textView;
	}

	/**
	 * The header text is the dataList entry's toString(). The smaller text size for the listed
	 * device models is applied only when the view is first inflated.
	 */
	public View getHeaderView(int position, View convertView) {
		HeaderView headerview;
		if (convertView == null) {
			headerview = new HeaderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.passenger_details_info_listview_group, null);

			headerview.textView = (TextView) convertView
					.findViewById(R.id.tview1_psg_details_info_listview_group);
			if (Build.MODEL.startsWith("SM-N90")
					|| Build.MODEL.startsWith("NX503A")) {
				headerview.textView.setTextSize(14);
			}
			convertView.setTag(headerview);
		} else {
			headerview = (HeaderView) convertView.getTag();
		}
		String title = dataList.get(position).toString();
		headerview.textView.setText(title);
		return convertView;
	}

	/**
	 * Writes an edit for an Item row into the Item, its list_edittext map and moreListData. post
	 * must be the position of an Item in dataList.
	 */
	public void afterTextChanged(String text, int post) {
		Item item = (Item) dataList.get(post);
		item.setText(text);

		list_edittext.get(post).put("text", text);

		boolean bsave = true;
		// The loop does not stop at the first match, so every entry whose trimmed title equals the
		// label gets the new value.
		for (int i = 0; i < PassengerDetailsInfoFragment.moreListData.size(); i++) {
			MoreListData moreListData = PassengerDetailsInfoFragment.moreListData
					.get(i);
			String label = list_edittext.get(post).get("label");
			if (moreListData.getTitle().trim().equals(label.trim())) {
				if (!moreListData.getValue().trim().equals(text.trim())) {
					moreListData.setValue(text.trim());
				}
				bsave = false;

			}
		}
		// A new entry is appended only when no existing entry has a matching title.
		if (bsave) {
			MoreListData moreLiData = new MoreListData();
			String label = list_edittext.get(post).get("label");
			moreLiData.setTitle(label.trim());
			moreLiData.setValue(text.trim());
			PassengerDetailsInfoFragment.moreListData.add(moreLiData);
		}

	}

	/**
	 * One holder per Item row view. Listeners kept here are rebound to the new position when the
	 * view is recycled.
	 */
	class ViewHolder {
		TextView textView1, textView2;
		View view2;

		EditText editText_1;
		RelativeLayout setContainer;
		ImageButton dataIcon;
		EditTextOnFocusChangeListener editTextOnFocusChangeListener;
		EditTextTextWatcher editTextTextWatcher;
		RelativeLayout dateLayout;
		TextView sexText, dateText;
		LinearLayout linearLayout;
		ImageView imageView;
		ImageView constellation;
		DateOnDateSetListener dateOnDateSetListener;
		SexClickListener SexClickListener;
		View.OnClickListener onDateClickListener;
		DatePickerDialog datePickerDialog;

	}

	public View getBasiView(final int position, View convertView) {

		// Before any Item row is bound, the pending edit is saved under the position it was typed
		// for, and the soft keyboard is hidden. This runs before a recycled EditText can be
		// rebound to another position.
		if (after != null) {

			after.vFocus.clearFocus();
			afterTextChanged(((EditText) after.vFocus).getText().toString(),
					after.post);

			try {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				IBinder bi = after.vFocus.getWindowToken();
				// A detached view has no window token, so the keyboard call is skipped; any
				// exception from it is ignored.
				if (bi != null) {
					imm.hideSoftInputFromWindow(bi, 0);
				}
			} catch (Exception e) {

			}

			after = null;
		}

		final Item item = (Item) dataList.get(position);
		item.getLabel();

		item.getText();
		// Display values come from list_edittext rather than the Item, so every edit path also
		// writes there.
		String thetext = list_edittext.get(position).get("text");
		String label = list_edittext.get(position).get("label");

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.passenger_item, null);
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.tview1_psg_item);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.tview2_psg_item);

			holder.view2 = (View) convertView.findViewById(R.id.view_psg_item);
			holder.setContainer = (RelativeLayout) convertView
					.findViewById(R.id.set_container);
			holder.sexText = (TextView) convertView
					.findViewById(R.id.sex_text);

			holder.dateLayout = (RelativeLayout) convertView
					.findViewById(R.id.data_id);

			holder.dataIcon = (ImageButton) convertView
					.findViewById(R.id.data_icon);

			holder.dateText = (TextView) convertView
					.findViewById(R.id.flight_data_id);

			holder.editText_1 = (EditText) convertView
					.findViewById(R.id.edittext1_psg_item);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageview1_psg_item);
			holder.constellation = (ImageView) convertView
					.findViewById(R.id.imageview1_constellation_item);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.layout2_psg_item);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every optional widget is hidden first, because a recycled holder keeps the visibility
		// set for its previous row.
		holder.constellation.setVisibility(View.GONE);
		holder.view2.setVisibility(View.VISIBLE);
		holder.imageView.setVisibility(View.GONE);
		holder.textView1.setText(label);
		holder.setContainer.setVisibility(View.GONE);
		holder.dateLayout.setVisibility(View.GONE);
		holder.editText_1.setVisibility(View.GONE);
		// The input type is reset to plain text, then switched to phone, number or email by label.
		holder.editText_1.setInputType(InputType.TYPE_CLASS_TEXT);
		if (PassengerDetailsInfoFragment.EDITABLE) {

			if (label.trim().equals("工作电话")) {
				holder.editText_1.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			if (label.trim().equals("手机号码")) {
				holder.editText_1.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			if (label.trim().equals("E_MAIL")) {
				holder.editText_1.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}

			holder.editText_1.setText(thetext);

			// In editable mode a row is one of three kinds: editable (canEditList), "more" with an
			// image (canMoreList), or read-only text.
			if (canEditList.contains(label)) {
				holder.view2.setVisibility(View.VISIBLE);
				holder.textView2.setVisibility(View.GONE);
				// Sex uses a tap-to-choose dialog. The listener is created once per holder and
				// rebound to the current position.
				if ("性别".equals(label)) {
					holder.setContainer.setVisibility(View.VISIBLE);
					holder.sexText.setText(thetext);
					if (holder.SexClickListener == null) {
						holder.SexClickListener = new SexClickListener(
								holder.sexText, position);
					} else {
						holder.SexClickListener.setData(holder.sexText,
								position);
					}
					holder.setContainer
							.setOnClickListener(holder.SexClickListener);
				} else if ("生日".equals(label)) {
					holder.dateLayout.setVisibility(View.VISIBLE);
					holder.dateText.setText(thetext);

					String birthday = thetext;
					// Expects year-month-day and defaults to 1990-1-1 when there are fewer than
					// three parts. Example: "1985-07-03" parses to 1985, 7 and 3, and the dialog
					// receives month 6 because DatePickerDialog months start at 0.
					String[] birthList = birthday.split("-");

					int i_year = 1990;
					int i_monthOfYear = 1;
					int i_dayOfMonth = 1;
					if (birthList.length > 2) {
						String s_year = birthList[0].toString();
						String s_monthOfYear = birthList[1].toString();
						String s_dayOfMonth = birthList[2].toString();
						i_monthOfYear = Integer.parseInt(s_monthOfYear);
						i_dayOfMonth = Integer.parseInt(s_dayOfMonth);
						i_year = Integer.parseInt(s_year);
					}
					final int mouth = i_monthOfYear;
					final int day = i_dayOfMonth;
					final int year = i_year;

					// The date-set listener is rebound to this row's TextView and position, so a
					// pick lands on the row now shown.
					if (holder.dateOnDateSetListener == null) {
						holder.dateOnDateSetListener = new DateOnDateSetListener(
								holder.dateText, position);
					} else {
						holder.dateOnDateSetListener.setDate(holder.dateText,
								position);
					}

					if (holder.onDateClickListener == null) {
						holder.onDateClickListener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								holder.datePickerDialog = new DatePickerDialog(
										context,
										holder.dateOnDateSetListener, year,
										mouth - 1, day);
								holder.datePickerDialog.show();
							}
						};
					}
					holder.dataIcon
							.setOnClickListener(holder.onDateClickListener);
					holder.dateLayout
							.setOnClickListener(holder.onDateClickListener);

				} else {
					holder.editText_1.setVisibility(View.VISIBLE);
				}
				// The focus listener is replaced on every bind. Gaining focus records a pending
				// After; losing focus validates the text and saves it.
				holder.editText_1
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {

								if (hasFocus) {
									after = new After();
									after.vFocus = v;
									after.post = position;
								} else {
									Item item = (Item) dataList.get(position);

									String field = item.getProperty();
									String text = holder.editText_1.getText()
											.toString().trim();
									String label = list_edittext.get(position)
											.get("label");
									// The original value is read by reflection from the
									// passenger's public field named by item.getProperty().
									String thetext = getRelClass(passenger,
											field);

									CharValidator
											.isHaveSpecialchar(text, context);
									// The filtered text is written back into the field so the
									// field shows what is saved.
									text = CharValidator.StringFilter(text);
									holder.editText_1.setText(text);

									// 原值非空时不允许清空
									if ((thetext != null && !thetext.equals("") && text
											.equals(""))) {

										holder.editText_1.setText(thetext);

										new AlertDialog.Builder(context)
												.setMessage(label + "不能修改为空值")
												.setNegativeButton("OK", null)
												.show();

									} else {
										afterTextChanged(text, position);
									}

								}
							}
						});
				// Cleared after binding so a recycled field does not carry focus into its new row.
				holder.editText_1.clearFocus();
			} else if (canMoreList.contains(label)) {
				holder.textView2.setText(thetext);
				holder.textView2.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.textView2.setText(thetext);
				holder.textView2.setVisibility(View.VISIBLE);

				// Replaces the last four characters with "****"; for example, "110101199001011234"
				// becomes "11010119900101****". Values of four characters or fewer are shown
				// unmasked.
				if (label.trim().equals("证件号码")) {
					StringBuffer sb = new StringBuffer(thetext);
					if (sb.length() > 4) {
						sb.replace(sb.length() - 4, sb.length(), "****");
						holder.textView2.setText(sb.toString());
					}
				} else if (label.trim().equals("常客级别")) {
					// The ordinary-passenger level is shown as blank.
					if ("普通旅客".equals(thetext.trim())) {
						holder.textView2.setText("");
					} else {
						holder.textView2.setText(thetext);
					}
				} else {
					holder.textView2.setText(thetext);
				}
			}
		} else {
			// Read-only mode: every Item row shows plain text, with special formatting for a few
			// labels.
			holder.textView2.setVisibility(View.VISIBLE);
			if (label.trim().equals("手机号码")) {
				holder.textView2.setText(thetext);
			} else if (label.trim().equals("证件号码")) {
				StringBuffer sb = new StringBuffer(thetext);
				if (sb.length() > 4) {
					sb.replace(sb.length() - 4, sb.length(), "****");
					holder.textView2.setText(sb.toString());
				}
			} else if (label.trim().equals("常客级别")) {
				if ("普通旅客".equals(thetext.trim())) {
					holder.textView2.setText("");
				} else {
					holder.textView2.setText(thetext);
				}
			} else if (label.trim().equals("生日")) {
				// Shown as year年month月day日; parseInt drops leading zeros, so "1985-07-03" becomes
				// "1985年7月3日".
				String birthday = thetext;
				String[] birthList = birthday.split("-");

				int monthOfYear = 0;
				int dayOfMonth = 0;
				if (birthList.length > 2) {
					String s_year = birthList[0].toString();
					String s_monthOfYear = birthList[1].toString();
					String s_dayOfMonth = birthList[2].toString();
					monthOfYear = Integer.parseInt(s_monthOfYear);
					dayOfMonth = Integer.parseInt(s_dayOfMonth);
					holder.textView2.setText(s_year + "年" + monthOfYear + "月"
							+ dayOfMonth + "日");
				}

				// The constellation icon is shown only for a non-empty birthday; a return of -1
				// from getConstallationIcon hides it. Month and day stay 0 when the text did not
				// split into three parts.
				if (thetext != null && (!"".equals(thetext))) {
					int con_icon = CalendarUtil.getConstallationIcon(
							monthOfYear, dayOfMonth);
					if (con_icon != -1) {
						holder.constellation.setImageResource(con_icon);
						holder.constellation.setVisibility(View.VISIBLE);

						String constellation = CalendarUtil.getConstallation(
								monthOfYear, dayOfMonth);

						InputStream is = context.getResources()
								.openRawResource(R.raw.constellation);

						// The description is read once from the raw resource at bind time and
						// shown in an alert when the icon is tapped.
						final String text = CalendarUtil.getConstellationText(is,
								constellation);

						holder.constellation
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										new AlertDialog.Builder(context)
												.setMessage(text)
												.setNegativeButton("OK", null)
												.show();

									}
								});
					} else {
						holder.constellation.setVisibility(View.GONE);
					}
				}
			} else {
				holder.textView2.setText(thetext);
			}
		}

		// Item row background: up when the previous entry is a header; down when it is the last
		// dataList entry or the next entry is a header; middle otherwise. Example: [header, item,
		// item, item] with no records gives up, middle, down at positions 1 to 3.
		if (AdapterForListViewFor.dataList.size() - 1 >= position) {
			if (position != 0 && position != getCount() - 1
					&& dataList.get(position - 1) instanceof String) {

				holder.linearLayout
						.setBackgroundResource(R.drawable.listview_up);
			} else if (position == getCount() - 2 - datas.size()) {

				holder.linearLayout
						.setBackgroundResource(R.drawable.listview_down);
			} else if (position != 0 && position < getCount() - 2
					&& dataList.get(position + 1) instanceof String) {

				holder.linearLayout
						.setBackgroundResource(R.drawable.listview_down);
			} else {

				holder.linearLayout
						.setBackgroundResource(R.drawable.listview_middle);
			}
		}
		return convertView;
	}

	/**
	 * 里程记录按钮（始终隐藏）
	 */
	public View getViewRecordButton(int position, View convertView) {
		ViewRecordButton viewRecordButton;
		if (convertView == null) {
			viewRecordButton = new ViewRecordButton();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.passenger_mile, null);
			viewRecordButton.button = (Button) convertView
					.findViewById(R.id.mileD_id);
			// The smaller button text for the listed device models is applied only at inflation.
			if (Build.MODEL.startsWith("SM-N90")
					|| Build.MODEL.startsWith("NX503A")) {
				viewRecordButton.button.setTextSize(12);
			}
			convertView.setTag(viewRecordButton);
		} else {
			viewRecordButton = (ViewRecordButton) convertView.getTag();
		}
		viewRecordButton.button.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * @Description: 反射方式获取对象值
	 */
	public static String getRelClass(Object object, String field) {

		// getField finds only public fields, inherited ones included, and the value is cast to
		// String. On any caught reflection error the stack trace is printed and null is returned.
		Class<? extends Object> infoClass = object.getClass();
		String text = null;
		try {
			text = (String) infoClass.getField(field)
					.get(object);
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return text;
	}

	/**
	 * @Description: 反射方式设置对象值
	 */
	public static void setRelClass(Object object, String field, String text) {

		// getDeclaredField looks only at the object's own class, not its superclasses;
		// setAccessible lets private fields be written. Errors are printed and the call returns
		// without setting.
		Class<? extends Object> infoClass = object.getClass();
		try {
			Field infoFiey = infoClass.getDeclaredField(field);
			infoFiey.setAccessible(true);
			infoFiey.set(object, text);

		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	// 组加载
	// CAN_EDIT
	// MORE_LIST
	public void assembleCanEditList() {
		// editList must be non-null. Labels are appended, so repeated calls add duplicate entries,
		// which does not change contains(); group titles other than the two listed are ignored.
		for (Group group : editList) {
			if (group.getTitle().equals("CAN_EDIT")) {
				for (Item item : group.getItems()) {
					canEditList.add(item.getLabel());
				}
			} else if (group.getTitle().equals("MORE_LIST")) {
				for (Item item : group.getItems()) {
					canMoreList.add(item.getLabel());
				}
			}
		}
	}

	/**
	 * Shows the dialog it was built with on each click.
	 */
	class DateClickListener implements View.OnClickListener {
		private DatePickerDialog datePickerDialog;

		public DateClickListener(DatePickerDialog datePickerDialog) {
			this.datePickerDialog = datePickerDialog;
		}

		@Override
		public void onClick(View v) {
			datePickerDialog.show();
		}

	}

	/**
	 * Writes a picked date into the bound row. setDate lets a recycled holder retarget it.
	 */
	class DateOnDateSetListener implements DatePickerDialog.OnDateSetListener {
		private TextView dateText;
		private int position;

		public DateOnDateSetListener(TextView dateText, int position) {
			this.dateText = dateText;
			this.position = position;

		}

		public void setDate(TextView dateText, int position) {
			this.dateText = dateText;
			this.position = position;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Adds 1 because picker months start at 0, with no zero padding: year 1985, month 6
			// and day 3 give "1985-7-3".
			String birthday = year + "-" + (monthOfYear + 1) + "-"
					+ dayOfMonth;
			dateText.setText(birthday);

			list_edittext.get(position).put("text", birthday);

			Item item = (Item) dataList.get(position);
			item.text = birthday;

			// Appends a new moreListData entry on every pick rather than updating a matching one.
			MoreListData moreLiData = new MoreListData();
			String label = list_edittext.get(position).get("label");
			moreLiData.setTitle(label.trim());
			moreLiData.setValue(birthday.trim());
			PassengerDetailsInfoFragment.moreListData.add(moreLiData);

		}

	}

	class EditTextTextWatcher implements TextWatcher {
		private String initString = "";
		private EditText editText;
		private int position;

		public EditTextTextWatcher(EditText editText, int position) {
			this.editText = editText;
			this.position = position;

		}

		public void setData(EditText editText, int position, String tex) {
			this.editText = editText;
			this.position = position;
			this.initString = tex;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable as) {

			// Acts only while the field has focus, so setText calls made during binding are not
			// recorded as edits.
			if (editText.isFocused()) {

				Item item = (Item) dataList.get(position);
				String text = as.toString();

				item.setText(editText.getText().toString());

				list_edittext.get(position).put("text",
						editText.getText().toString());

				// bsave is cleared only when a matching entry's value actually changes. A match
				// whose value is already equal leaves bsave true, so a new entry is appended.
				boolean bsave = true;
				for (int i = 0; i < PassengerDetailsInfoFragment.moreListData
						.size(); i++) {
					MoreListData moreListData = PassengerDetailsInfoFragment.moreListData
							.get(i);
					String label = list_edittext.get(position).get("label");
					if (moreListData.getTitle().trim().equals(label.trim())) {
						if (!moreListData.getValue().trim().equals(text.trim())) {
							moreListData.setValue(text.trim());
							bsave = false;
						}

					}
				}
				if (bsave) {
					MoreListData moreLiData = new MoreListData();
					String label = list_edittext.get(position).get("label");
					moreLiData.setTitle(label.trim());
					moreLiData.setValue(text.trim());
					PassengerDetailsInfoFragment.moreListData.add(moreLiData);
				}
				return;
			}

		}

	}

	/**
	 * Stores a field and a position; its focus callback does nothing.
	 */
	class EditTextOnFocusChangeListener implements View.OnFocusChangeListener {
		private EditText editText;
		private int position;

		public EditTextOnFocusChangeListener(EditText editText, int position) {
			this.editText = editText;
			this.position = position;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}

	}

	class SexClickListener implements View.OnClickListener {
		private TextView sexText;
		private int position;

		public SexClickListener(TextView sexText, int position) {
			this.sexText = sexText;
			this.position = position;
		}

		public void setData(TextView sexText, int position) {
			this.sexText = sexText;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// item.text must be non-null. It is used when it is one of the two choices; otherwise
			// the list_edittext text is used.
			Item item = (Item) dataList.get(position);
			String thetext = item.text;
			if (!thetext.equals("男") && !thetext.equals("女")) {
				thetext = list_edittext.get(position).get("text");
			}
			// Preselects index 0 only for an exact match with the first choice; anything else,
			// including empty, preselects index 1.
			int selected = 0;
			if ("男".equals(thetext)) {
				selected = 0;
			} else {
				selected = 1;
			}

			new AlertDialog.Builder(context)
					.setTitle("请选择性别")
					.setSingleChoiceItems(sexItems, selected,
							new SexDialogInterfaceClickListener(sexText,
									position)).show();

		}
	}

	class SexDialogInterfaceClickListener implements
			DialogInterface.OnClickListener {
		private TextView sexText;
		private int position;

		public SexDialogInterfaceClickListener(TextView addDialogTextView,
				int position) {
			this.sexText = addDialogTextView;
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface i, int which) {
			// 将所选内容显示到TextView上

			String selectedSex = sexItems[which];

			// The choice is written to the Item, the TextView and the map, and appended to
			// moreListData, before the dialog closes.
			Item item = (Item) dataList.get(position);

			item.text = selectedSex;

			sexText.setText(selectedSex);
			list_edittext.get(position).put("text", selectedSex);

			MoreListData moreLiData = new MoreListData();
			String label = list_edittext.get(position).get("label");
			moreLiData.setTitle(label.trim());
			moreLiData.setValue(selectedSex.trim());
			PassengerDetailsInfoFragment.moreListData.add(moreLiData);

			i.dismiss();
		}
	}

	/**
	 * 设置可编辑项配置
	 * 
	 * @param editList
	 */

	public void setConfigData(java.util.List<Group> editList) {

		// Must run before rows are bound for the edit and "more" label lists to apply; it does not
		// refresh the list itself.
		this.editList = editList;
		assembleCanEditList();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returns false because isEnabled differs by row.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only Item rows whose label is in canMoreList are clickable, and only in editable mode.
		// Headers, markers, mileage rows and the button row never are.
		boolean enabled = false;
		if (AdapterForListViewFor.dataList.size() - 1 >= position) {
			if (PassengerDetailsInfoFragment.EDITABLE) {
				if (!(AdapterForListViewFor.dataList.get(position) instanceof String)) {
					Object object = AdapterForListViewFor.dataList.get(position);
					if (object instanceof Item) {
						Item item = (Item) object;
						enabled = canMoreList.contains(item.getLabel()
								.toString());
					}
				}

			}
		}
		return enabled;
	}

	public void refreshEditPage() {
		// Rebinding reads PassengerDetailsInfoFragment.EDITABLE again, so the mode must be set
		// before this call.
		notifyDataSetChanged();
	}

	public void refreshReadOnlyPage() {
		// Same as refreshEditPage; the read-only look comes from EDITABLE being false when rows
		// are rebound.
		notifyDataSetChanged();
	}

}
