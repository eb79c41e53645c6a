/*
 * Shows a form for entering or editing one passenger event: a spinner of event types, a
 * description box capped at 250 characters with a live counter, and clear and save buttons. The
 * constructors hand in the hosting activity, the passenger, the type labels and, for an edit, the
 * existing event; onCreateView then wires the views and listeners. Choosing a spinner position
 * sets both the chosen label and a numeric type id from 101 to 105, which save writes as a string.
 * On save, an edit replaces the stored event by deleting it and saving a changed copy. A new event
 * is built from the passenger, the stored flight record and the login preferences, and either path
 * then pops the fragment.
 */
package com.zaldara.cs.passenger.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.PassengerEvent;
import com.zaldara.cs.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassengerEventAddFragment extends Fragment {

	private NavigationActivity navigationActivity;
	private Passenger passenger;
	/**
	 * When non-null the fragment is in edit mode: the form is prefilled from this event and save
	 * replaces it.
	 */
	private PassengerEvent passengerEvent = null;
	private FlightInfo flightInfo;

	private Spinner event_type;
	private TextView event_description_input_count;
	private EditText event_description;
	private Button event_clear;
	private Button event_save;

	private ArrayAdapter<String> type_adapter;
	private String[] event_types;
	private String type_selected;
	/**
	 * Numeric type id written on save; it is set by the spinner listener and stays 0 until a
	 * selection fires.
	 */
	private int type_selected_id = 0;

	/**
	 * Latest description text, captured in onTextChanged and measured in afterTextChanged.
	 */
	private CharSequence temp = "";
	/**
	 * Upper bound on description length, used by both the counter text and the trimming in
	 * afterTextChanged.
	 */
	private int maxCount = 250;

	/**
	 * Hints are indexed by spinner position, so entry i is shown when type i is selected.
	 */
	private String[] hintTexts = { "温馨提示：您提供的信息对旅客后续航班的服务很重要，请您在航后尽快上 传，谢谢！", "例如旅客在客舱中烫伤，砸伤，摔倒，衣物被刮破等等",
			"例如娱乐设备，服务设备，座椅等故障", "例如预订的特殊餐食 未提供或品种不对等", "例如 旅客在航班中提出的关于餐饮、喜好及乘机习惯的特殊要求，如一定要吃大碗面；服务中要尤其注意的方面，如语气或额外关注。", "具体描述" };

	public PassengerEventAddFragment() {
	}

	/**
	 * Used for editing; type_selected is left for the spinner listener to set.
	 */
	public PassengerEventAddFragment(NavigationActivity navigationActivity,
			Passenger passenger, PassengerEvent passengerEvent, String[] event_types) {
		super();
		this.navigationActivity = navigationActivity;
		this.passenger = passenger;
		this.passengerEvent = passengerEvent;
		this.event_types = event_types;
	}

	/**
	 * Used for new events; it preselects the first label, which save rejects until another type is
	 * chosen.
	 */
	public PassengerEventAddFragment(NavigationActivity navigationActivity,
			Passenger passenger, String[] event_types) {
		super();
		this.navigationActivity = navigationActivity;
		this.passenger = passenger;
		this.event_types = event_types;
		this.type_selected = this.event_types[0];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 隐藏右键
		this.navigationActivity.rightButton.setVisibility(View.GONE);

		// 加载事件录入布局文件
		View view = inflater.inflate(R.layout.passenger_event_add, null);
		this.event_type = (Spinner) view
				.findViewById(R.id.passenger_event_type_spinner);
		this.event_description_input_count = (TextView) view
				.findViewById(R.id.passenger_event_input_count);
		this.event_description = (EditText) view
				.findViewById(R.id.passenger_event_description);
		this.event_clear = (Button) view
				.findViewById(R.id.passenger_event_clear);
		this.event_save = (Button) view.findViewById(R.id.passenger_event_save);

		// 为事件类别指定数据源
		this.type_adapter = new ArrayAdapter<String>(this.navigationActivity,
				android.R.layout.simple_spinner_item, this.event_types);
		this.type_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.event_type.setAdapter(this.type_adapter);

		// 填充控件
		this.event_description_input_count.setText("(0/" + this.maxCount + ")");
		// 修改事件数据回显
		if (this.passengerEvent != null) {
			// Maps a stored id back to a spinner position: "103" gives 103 - 100 = 3, while any id
			// of 100 or below falls to position 5.
			int index = Integer.valueOf(passengerEvent.eventTypeId);
			if(index > 100){
				index = index - 100;
			}else{
				index = 5;
			}
			this.event_type.setSelection(index);
			this.event_description.setText(passengerEvent.eventDesc);
			// The counter is refreshed from the prefilled text so it matches the loaded
			// description.
			this.event_description_input_count.setText("("
					+ this.event_description.length() + "/" + this.maxCount
					+ ")");
		} // 录入事件直接由控件驱动无需处理

		// 指定事件类别选择监听器
		AdapterView.OnItemSelectedListener typeSelectListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long id) {
				PassengerEventAddFragment.this.type_selected = PassengerEventAddFragment.this.event_types[pos];
				// Positions 1 to 4 map to ids 101 to 104, and both 0 and 5 map to 105, so the
				// reverse mapping in edit mode lands on position 5 for "105".
				switch (pos) {
				case 0:
					PassengerEventAddFragment.this.type_selected_id = 105;
					break;
				case 1:
					PassengerEventAddFragment.this.type_selected_id = 101;
					break;
				case 2:
					PassengerEventAddFragment.this.type_selected_id = 102;
					break;
				case 3:
					PassengerEventAddFragment.this.type_selected_id = 103;
					break;
				case 4:
					PassengerEventAddFragment.this.type_selected_id = 104;
					break;
				case 5:
					PassengerEventAddFragment.this.type_selected_id = 105;
					break;
				default:
					break;
				}

				// 第一项不可以输入文字
				PassengerEventAddFragment.this.event_description
						.setEnabled((pos == 0) ? false : true);
				// The hint follows the selected position, so each type shows its own guidance
				// text.
				PassengerEventAddFragment.this.event_description.setHint(PassengerEventAddFragment.this.hintTexts[pos]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};
		this.event_type.setOnItemSelectedListener(typeSelectListener);

		// 指定EditText录入过滤及长度限制
		this.event_description.setFilters(new InputFilter[] { emojiFilter });
		this.event_description.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the new full text so afterTextChanged can measure it.
				PassengerEventAddFragment.this.temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				/** 得到输入框中的内容 */
				String tempString = PassengerEventAddFragment.this.temp
						.toString();
				int selectionStart = PassengerEventAddFragment.this.event_description
						.getSelectionStart();
				int selectionEnd = PassengerEventAddFragment.this.event_description
						.getSelectionEnd();
				/** 判断这些内容的长度 */
				PassengerEventAddFragment.this.event_description_input_count
						.setText("(" + tempString.length() + "/"
								+ maxCount + ")");
				// Trims the overflow just before the cursor: with 255 characters and the cursor at
				// 255, it deletes from 255 - 255 + 250 = 250 to 255, leaving 250.
				if (tempString.length() > maxCount) {
					s.delete(
							selectionStart - tempString.length()
									+ PassengerEventAddFragment.this.maxCount,
							selectionEnd);
					// Setting the text re-runs this watcher, which then sees 250 characters and
					// only updates the counter; the cursor is then placed at the end of the kept
					// text.
					PassengerEventAddFragment.this.event_description
							.setText(s);
					PassengerEventAddFragment.this.event_description
							.setSelection(maxCount);
				}
			}
		});

		// 指定事件清空按钮监听器
		this.event_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returning to position 0 fires the listener, which disables the description box
				// again.
				PassengerEventAddFragment.this.event_type.setSelection(0);
				PassengerEventAddFragment.this.event_description.setText("");
			}
		});

		// 指定事件保存按钮监听器
		this.event_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hides the soft keyboard from whatever view holds focus before validating.
				InputMethodManager imm = (InputMethodManager) PassengerEventAddFragment.this.navigationActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = PassengerEventAddFragment.this.navigationActivity
						.getCurrentFocus();
				if (view != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				// Blocks saving while the first type is still selected or the trimmed description
				// is empty.
				if(PassengerEventAddFragment.this.type_selected.equals(PassengerEventAddFragment.this.event_types[0]) || PassengerEventAddFragment.this.event_description.getText() == null || "".equals(PassengerEventAddFragment.this.event_description.getText().toString().trim())){
					new AlertDialog.Builder(PassengerEventAddFragment.this.getActivity()).setMessage("为保证旅客事件反馈的有效性，事件类别和描述不能为空，请输入，谢谢！").setNegativeButton("OK", null).show();
					return;
				};

				// 处理事件，保存不为空即执行保存操作
				PassengerEvent event = new PassengerEvent(PassengerEventAddFragment.this.getActivity());
				// 判断是否为修改操作
				if (PassengerEventAddFragment.this.passengerEvent != null) {

					// Saves only when the type id or the trimmed description differs from the
					// stored event; otherwise a dialog says nothing is saved and closes the form
					// on confirm.
					if (!Integer
							.toString(PassengerEventAddFragment.this.type_selected_id)
							.equals(PassengerEventAddFragment.this.passengerEvent.eventTypeId)
							|| !PassengerEventAddFragment.this.event_description
									.getText().toString().trim()
									.equals(PassengerEventAddFragment.this.passengerEvent.eventDesc)) {

						// Identity, passenger and flight fields carry over so the replacement
						// stands for the same event.
						event.uuid = PassengerEventAddFragment.this.passengerEvent.uuid;
						event.uid = PassengerEventAddFragment.this.passengerEvent.uid;
						event.cnName = PassengerEventAddFragment.this.passengerEvent.cnName;
						event.enName = PassengerEventAddFragment.this.passengerEvent.enName;
						event.certificateId = PassengerEventAddFragment.this.passengerEvent.certificateId;
						event.eventDate = PassengerEventAddFragment.this.passengerEvent.eventDate;
						event.flightDate = PassengerEventAddFragment.this.passengerEvent.flightDate;
						event.flightNo = PassengerEventAddFragment.this.passengerEvent.flightNo;
						event.departure = PassengerEventAddFragment.this.passengerEvent.departure;
						event.arrive = PassengerEventAddFragment.this.passengerEvent.arrive;
						event.opId = PassengerEventAddFragment.this.passengerEvent.opId;
						// 当修改的事件未上传时，则该事件的上传标志不变。
						if ("N"
								.equals(PassengerEventAddFragment.this.passengerEvent.modifyFlag)) {
							// An event flagged "N" becomes "Y" so the edit is marked; any other
							// flag is kept as it was.
							event.modifyFlag = "Y";
						} else {
							event.modifyFlag = PassengerEventAddFragment.this.passengerEvent.modifyFlag;
						}

						// 原录入的事件直接删除（逻辑上代表修改）
						PassengerEvent.delete(
								PassengerEventAddFragment.this.getActivity(),
								PassengerEvent.class,
								PassengerEventAddFragment.this.passengerEvent
										.getId());

						// 维护现事件
						event.eventTypeId = Integer
								.toString(PassengerEventAddFragment.this.type_selected_id);
						event.eventDesc = PassengerEventAddFragment.this.event_description
								.getText().toString().trim();
						// The old record was deleted by id just before, so this record with the
						// same uuid takes its place.
						event.save();

					} else {

						new AlertDialog.Builder(
								PassengerEventAddFragment.this.getActivity()).setMessage("您未修改该条旅客事件，将不会保存！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(final DialogInterface dialog , final int which){
	                        	PassengerEventAddFragment.this.navigationActivity.popFragment();
	                        }
	                    }).show();

						return;

					}
				} else {

					// New events get a fresh random uuid and start flagged "Y".
					event.uuid = UUID.randomUUID().toString();
					event.uid = PassengerEventAddFragment.this.passenger.customerId;
					event.cnName = PassengerEventAddFragment.this.passenger.chineseName;
					event.enName = PassengerEventAddFragment.this.passenger.englishName;
					event.certificateId = PassengerEventAddFragment.this.passenger.certificateId;
					event.modifyFlag = "Y";
					// Flight details come from a single stored flight record queried with no
					// condition.
					PassengerEventAddFragment.this.flightInfo = (FlightInfo) FlightInfo
							.querySingle(
									PassengerEventAddFragment.this
											.getActivity(), FlightInfo.class,
									null);

					// The flight date is parsed and reformatted with the same pattern, so both
					// event dates hold it in yyyy-MM-dd form; a parse failure shows a dialog and
					// returns without saving or closing.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = null;
					try {
						date = sdf
								.parse(PassengerEventAddFragment.this.flightInfo.fltDate);
					} catch (ParseException e) {
						e.printStackTrace();
						LogUtil.i("my", "日期转换错误");
						new AlertDialog.Builder(PassengerEventAddFragment.this.getActivity()).setMessage("航班日期格式错误，事件未能保存！").setNegativeButton("OK", null).show();
						return;
					}
					// 事件日期统一采用航班日期
					event.eventDate = sdf.format(date);
					event.flightDate = sdf.format(date);
					event.flightNo = PassengerEventAddFragment.this.flightInfo.fltNo;

					event.departure = PassengerEventAddFragment.this.flightInfo.origin;
					event.arrive = PassengerEventAddFragment.this.flightInfo.destination;

					SharedPreferences sp = PassengerEventAddFragment.this.navigationActivity
							.getSharedPreferences("loginMessage",
									Context.MODE_PRIVATE);
					// The operator id is read from the "loginMessage" preferences and defaults to
					// an empty string.
					String opId = sp.getString("remmberName", "");
					// 当前事件记录的opId即为当前登录的操作人员
					event.opId = opId;

					event.eventTypeId = Integer
							.toString(PassengerEventAddFragment.this.type_selected_id);
					event.eventDesc = PassengerEventAddFragment.this.event_description
							.getText().toString().trim();
					event.save();

				}

				// 结束录入事件页
				PassengerEventAddFragment.this.navigationActivity.popFragment();
			}
		});

		return view;
	}

	/**
	 * 限制录入内容不能有emoji [\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]
	 * |[\u2600-\u27ff]
	 */
	InputFilter emojiFilter = new InputFilter() {
		// Matches any single character in the listed ranges, including the surrogate-pair ranges.
		Pattern emoji = Pattern.compile(
				"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
				Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			Matcher emojiMatcher = emoji.matcher(source);

			// Returning "" drops the whole inserted chunk if any character matches; returning null
			// accepts the input unchanged.
			if (emojiMatcher.find()) {
				return "";
			}

			return null;
		}
	};

}
