/*
 * Collects a flight application (department, whether the flight number and date may change, a
 * date, departure and arrival airports, a flight number and an optional remark) and posts it to a
 * server. State lives in two maps kept for the fragment's lifetime. status holds string values
 * keyed "department", "date", "From", "To", "flightNum" and the two allow-change flags. citys
 * holds the chosen CityInfoTemp objects. On creation the fragment downloads dates that may not be
 * chosen; the calendar dialog disables them within a window of 9 to 29 days ahead. City and flight
 * pickers are pushed as child fragments and report back through setCity and setFlightPlans. A
 * successful submit pops this fragment.
 */
package com.zaldara.cs.personalService;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.util.Base64Coder;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请航班
 *
 */
public class ApplyForFlightFragment extends Fragment implements
		CityListFragment.CityListener, FlightPlansListFragment.FlightPlansListener {

	/**
	 * Set in onCreate and used for pushFragment/popFragment, the toolbar buttons and dialogs, so
	 * every later callback relies on onCreate having run.
	 */
	private NavigationActivity activity;
	private Context context;

	private View view;

	// UI控件
	private RadioButton apply_for_flight_bm_rg1, apply_for_flight_bm_rg2,
			apply_for_flight_hb_rg1, apply_for_flight_hb_rg2,
			apply_for_flight_rq_rg1, apply_for_flight_rq_rg2;

	private RadioGroup apply_for_flight_bm_rg, apply_for_flight_hb_rg,
			apply_for_flight_rq_rg;

	/**
	 * apply_for_flight_main hides the keyboard when tapped; the four _ll rows open the date,
	 * departure, arrival and flight-number pickers.
	 */
	private LinearLayout apply_for_flight_main, apply_for_flight_riqi_ll,
			apply_for_flight_chufa_ll, apply_for_flight_daoda_ll,
			apply_for_flight_hangbanhao_ll;

	private TextView apply_for_flight_riqi_tv, apply_for_flight_chufa_tv,
			apply_for_flight_daoda_tv, apply_for_flight_hangbanhao_tv;

	private EditText apply_for_flight_remark_et;

	private Button apply_for_flight_commit_bt;

	/* 申请的信息 */
	private HashMap<String, String> status;
	/**
	 * Holds the picked CityInfoTemp for "From" and "To"; only their airportCode is sent, while
	 * status keeps the display names.
	 */
	private HashMap<String, CityInfoTemp> citys;

	/**
	 * Created in initData and shared by the defaults, the parsing of downloaded disabled dates and
	 * the check on the calendar's enter button, so all of them use the same yyyy-MM-dd text form.
	 */
	private SimpleDateFormat sFormat;

	// 日历
	AlertDialog.Builder dialog = null;
	/**
	 * Replaced with a fresh KCalendar each time showDialog_Layout inflates the popup.
	 */
	KCalendar calendar;
	/**
	 * Filled by the download started in onCreate, then passed to every calendar and scanned again
	 * when a date is confirmed.
	 */
	private List<Date> disableDay = new ArrayList<Date>();

	private RelativeLayout input_rl;
	/**
	 * Set true or false by getKeyboardHeight and not read anywhere in this class.
	 */
	boolean mIsKeyboardShow;
	/**
	 * Zero means no layout has been measured yet; the first global layout stores the baseline
	 * visible height here.
	 */
	int mVisibleHeight;
	/**
	 * Spacer whose height grows to two thirds of the keyboard height so the remark box can scroll
	 * above the keyboard.
	 */
	private TextView tv;

	/**
	 * Only what == 1 has an action: it pops this fragment after a successful submit. Other values,
	 * such as the 0 sent after the disabled dates load, do nothing.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				activity.popFragment();
				break;
			}
		}
	};

	/**
	 * The single progress dialog; null means none is showing, which is what lets
	 * showProgressDialog create one.
	 */
	private ProgressDialog mDialog;

	/**
	 * Last full text seen by onTextChanged, read by afterTextChanged to enforce maxCount.
	 */
	private CharSequence temp = "";
	/**
	 * Maximum remark length in characters.
	 */
	private int maxCount = 50;

	/**
	 * Time of the last click that isFastDoubleClick accepted; zero before any click, so the first
	 * click always passes.
	 */
	private long lastClickTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("ApplyForFlightFragment", "onCreate");
		// context and activity are needed by the download callbacks and dialogs, so they are set
		// before getNotAllowDates runs.
		context = getActivity();
		activity = (NavigationActivity) getActivity();
		// The maps are created here rather than in onCreateView so values chosen before a child
		// picker was pushed survive a rebuilt view.
		status = new HashMap<String, String>();
		citys = new HashMap<String, CityInfoTemp>();
		// Started once per fragment instance, not once per view, so returning from a picker does
		// not download again.
		getNotAllowDates();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i("ApplyForFlightFragment", "onCreateView");
		// Relies on activity from onCreate; runs every time the view is built, so the toolbar is
		// reset after returning from a child screen.
		getLeftButton();
		view = inflater.inflate(R.layout.apply_for_flight, null);
		// Order matters: initView finds the views and seeds status, initData writes into the date
		// text view, and initListener needs every view found.
		initView();
		initData();
		initListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.i("ApplyForFlightFragment", "onActivityCreated");
	}

	/**
	 * Sets the default date and the selectable window. For example, if today is day 1 of a 31-day
	 * month, the default date and minimum become day 10 and the maximum day 30.
	 */
	private void initData() {
		// 初始化城市信息
		CityUtils.setCityList(getActivity());

		sFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date(System.currentTimeMillis());

		// 默认申请航班日期为9天后
		if (status.containsKey("date")) {
			date = status.get("date");
		} else {
			date = sFormat.format(d);
			Date nextDate9 = getDateAfter(d, 9);
			// Overwrites the line above, so the default is always nine days ahead, the same as the
			// minimum.
			date = sFormat.format(nextDate9);

		}
		Date nextDate29 = getDateAfter(d, 29);
		// maxDateString and minDateString are parsed again by showDialog_Layout each time the
		// calendar opens.
		maxDateString = sFormat.format(nextDate29);

		Date minDate = getDateAfter(d, 9);
		minDateString = sFormat.format(minDate);

		apply_for_flight_riqi_tv.setText(date);
		// Writes the date back so status always has a "date" key for the submit check.
		status.put("date", date);
	}

	// 获取不可申请航班的日期
	private void getNotAllowDates() {

		// Without a network, only an alert with the escaped message is shown and disableDay stays
		// empty.
		if (!NetworkMonitor.isNetUnavailable(getActivity())) {
			UrlDownloadTask notAllowDatesTask = new UrlDownloadTask() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showProgressDialog("\u6b63\u5728\u52a0\u8f7d\u4e0d\u53ef\u7533\u8bf7\u65e5\u671f\uff0c\u8bf7\u7a0d\u7b49\u3002\u3002\u3002");
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					LogUtil.i("\u4e0d\u53ef\u7533\u8bf7\u822a\u73ed\u65e5\u671f", "" + result);
					JSONObject jsonObject = null;
					// A null result means the download gave nothing, handled by the final else
					// branch.
					if (result != null) {
						try {
							jsonObject = new JSONObject(result);
							// The response must be a JSON object with a "list" array of yyyy-MM-dd
							// strings; any other shape fails here and goes to the outer catch.
							JSONArray mArray = jsonObject.getJSONArray("list");
							for (int i = 0; i < mArray.length(); i++) {
								String str = mArray.getString(i);
								// Each entry is parsed on its own, so one bad entry is skipped
								// silently without losing the rest.
								try {
									Date d = sFormat.parse(str);
									disableDay.add(d);
								} catch (Exception e) {
								}
							}
							mHandler.sendEmptyMessage(0);
						} catch (Exception e) {
							LogUtil.i("\u4e0d\u53ef\u7533\u8bf7\u822a\u73ed\u65e5\u671f\u89e3\u6790", e.toString());
							// A non-null jsonObject means the text was JSON but had no usable
							// list, so the server's errorMsg is shown; optString gives an empty
							// message if the key is absent.
							if (jsonObject != null) {
								try {
									// 获取错误信息
									String errorMsg = jsonObject
											.optString("errorMsg");
									// The shared dialog field is only built when it is still null,
									// so this error alert appears only while no other alert has
									// been stored there.
									if (ApplyForFlightFragment.this.dialog == null) {
										ApplyForFlightFragment.this.dialog = new AlertDialog.Builder(
												ApplyForFlightFragment.this.activity)
												.setTitle("\u6e29\u99a8\u63d0\u793a\uff1a")
												.setMessage(errorMsg)
												.setNegativeButton(
														"\u786e\u5b9a",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss(); // 关闭alertDialog
															}
														});
										ApplyForFlightFragment.this.dialog.show();
									}
								} catch (Exception e1) {
									new AlertDialog.Builder(ApplyForFlightFragment.this.activity)
											.setTitle("\u6e29\u99a8\u63d0\u793a\uff1a")
											.setMessage("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc")
											.setNegativeButton(
													"\u786e\u5b9a",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss(); // 关闭alertDialog
														}
													}).show();
								}
							} else {
								// Reached when the result was not valid JSON at all.
								new AlertDialog.Builder(ApplyForFlightFragment.this.activity)
										.setTitle("\u6e29\u99a8\u63d0\u793a\uff1a")
										.setMessage("\u63a5\u53e3\u5f02\u5e38\uff0c\u83b7\u53d6\u4e0d\u53ef\u7533\u8bf7\u822a\u73ed\u65e5\u671f\u6570\u636e\u89e3\u6790\u5f02\u5e38")
										.setNegativeButton(
												"\u786e\u5b9a",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss(); // 关闭alertDialog
													}
												}).show();
							}
						}
					} else {
						new AlertDialog.Builder(ApplyForFlightFragment.this.activity)
								.setTitle("\u6e29\u99a8\u63d0\u793a\uff1a")
								.setMessage("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc")
								.setNegativeButton(
										"\u786e\u5b9a",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss(); // 关闭alertDialog
											}
										}).show();
					}
					// Runs on every branch, so the spinner closes whether parsing succeeded or
					// not.
					closeProgressDialog();
				}
			};
			String url = "http://crew-portal.example/flightApply/notAllowDates.action";
			notAllowDatesTask.execute(url.trim());
		} else {
			new AlertDialog.Builder(activity).setTitle("\u6e29\u99a8\u63d0\u793a\uff1a")
					.setMessage("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc")
					.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss(); // 关闭alertDialog
						}
					}).show();
		}
	}

	// 加载动画
	private void showProgressDialog(String content) {
		// Only one spinner exists at a time; a second call while one is showing keeps the first
		// message. With a null activity nothing is shown.
		if (mDialog == null) {
			if (activity == null) {
				closeProgressDialog();
			} else {
				mDialog = new ProgressDialog(activity);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.setMessage(content);
				mDialog.setIndeterminate(false);
				// The back key can cancel the spinner, but touching outside cannot.
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(false);

				// Clears the field when the user cancels, so the next showProgressDialog call can
				// build a new dialog.
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						mDialog = null;
					}
				});

				mDialog.show();
			}
		}
	}

	private void closeProgressDialog() {
		if (mDialog != null) {
			// Nulling right after dismiss keeps the field null even before the dismiss listener
			// runs.
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Rejects the whole inserted chunk if any character in it falls in the pattern's ranges.
	 * Returning "" drops the input and returning null keeps it unchanged, so pasting text that
	 * contains one matched symbol inserts nothing.
	 */
	InputFilter emojiFilter = new InputFilter() {
		Pattern emoji = Pattern
				.compile(
						"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			Matcher emojiMatcher = emoji.matcher(source);
			if (emojiMatcher.find()) {
				return "";
			}
			return null;
		}
	};

	/**
	 * Finds the views, puts defaults into status, attaches radio listeners and restores picked
	 * values into the text views.
	 */
	private void initView() {
		tv = (TextView) view.findViewById(R.id.tv);
		input_rl = (RelativeLayout) view.findViewById(R.id.input_rl);

		// 主View，点击时隐藏软键盘
		apply_for_flight_main = (LinearLayout) view
				.findViewById(R.id.apply_for_flight_main);

		// radioGroup及其RadioButton
		apply_for_flight_bm_rg = (RadioGroup) view
				.findViewById(R.id.apply_for_flight_bm_rg);
		apply_for_flight_hb_rg = (RadioGroup) view
				.findViewById(R.id.apply_for_flight_hb_rg);
		apply_for_flight_rq_rg = (RadioGroup) view
				.findViewById(R.id.apply_for_flight_rq_rg);
		apply_for_flight_bm_rg1 = (RadioButton) view
				.findViewById(R.id.apply_for_flight_bm_rg1);
		apply_for_flight_bm_rg2 = (RadioButton) view
				.findViewById(R.id.apply_for_flight_bm_rg2);
		apply_for_flight_hb_rg1 = (RadioButton) view
				.findViewById(R.id.apply_for_flight_hb_rg1);
		apply_for_flight_hb_rg2 = (RadioButton) view
				.findViewById(R.id.apply_for_flight_hb_rg2);
		apply_for_flight_rq_rg1 = (RadioButton) view
				.findViewById(R.id.apply_for_flight_rq_rg1);
		apply_for_flight_rq_rg2 = (RadioButton) view
				.findViewById(R.id.apply_for_flight_rq_rg2);

		// 默认选中客舱、可调整航班号及日期
		apply_for_flight_bm_rg.check(apply_for_flight_bm_rg1.getId());
		apply_for_flight_hb_rg.check(apply_for_flight_hb_rg1.getId());
		apply_for_flight_rq_rg.check(apply_for_flight_rq_rg1.getId());

		status.put("isAllowChangeFlightDate", "1");
		status.put("department", "CABIN");
		status.put("isAllowChangeFlightNum", "1");

		// 部门radiobutton改变事件
		apply_for_flight_bm_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup ratioGroup,
							int checkId) {
						// "CABIN" and "SECURITY" are the department values sent to the server.
						if (checkId == apply_for_flight_bm_rg1.getId()) {
							status.put("department", "CABIN");
						} else if (checkId == apply_for_flight_bm_rg2.getId()) {
							status.put("department", "SECURITY");
						}
					}
				});

		// 航班改变radiobutton改变监听事件
		apply_for_flight_hb_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup ratioGroup,
							int checkId) {
						// The allow-change flags are stored as the strings "1" and "0" and sent as
						// they are.
						if (checkId == apply_for_flight_hb_rg1.getId()) {
							status.put("isAllowChangeFlightNum", "1");
						} else if (checkId == apply_for_flight_hb_rg2.getId()) {
							status.put("isAllowChangeFlightNum", "0");
						}
					}
				});

		// 日期改变radiobutton改变监听事件
		apply_for_flight_rq_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup ratioGroup,
							int checkId) {
						if (checkId == apply_for_flight_rq_rg1.getId()) {
							status.put("isAllowChangeFlightDate", "1");
						} else if (checkId == apply_for_flight_rq_rg2.getId()) {
							status.put("isAllowChangeFlightDate", "0");
						}
					}
				});

		// Re-checks the department button from status; this check does fire the listener attached
		// above, which writes the same value back.
		if (status.containsKey("department")) {
			String department = status.get("department");
			if (department.equals("CABIN")) {
				apply_for_flight_bm_rg.check(apply_for_flight_bm_rg1.getId());
			} else if (department.equals("SECURITY")) {
				apply_for_flight_bm_rg.check(apply_for_flight_bm_rg2.getId());
			}
		}

		// 航班的信息
		apply_for_flight_riqi_ll = (LinearLayout) view
				.findViewById(R.id.apply_for_flight_riqi_ll);
		apply_for_flight_chufa_ll = (LinearLayout) view
				.findViewById(R.id.apply_for_flight_chufa_ll);
		apply_for_flight_daoda_ll = (LinearLayout) view
				.findViewById(R.id.apply_for_flight_daoda_ll);
		apply_for_flight_hangbanhao_ll = (LinearLayout) view
				.findViewById(R.id.apply_for_flight_hangbanhao_ll);

		apply_for_flight_riqi_tv = (TextView) view
				.findViewById(R.id.apply_for_flight_riqi_tv);
		apply_for_flight_chufa_tv = (TextView) view
				.findViewById(R.id.apply_for_flight_chufa_tv);
		apply_for_flight_daoda_tv = (TextView) view
				.findViewById(R.id.apply_for_flight_daoda_tv);
		apply_for_flight_hangbanhao_tv = (TextView) view
				.findViewById(R.id.apply_for_flight_hangbanhao_tv);

		// These keys exist only after a picker has reported back, so they restore the display
		// texts when the view is rebuilt.
		if (status.containsKey("From")) {
			apply_for_flight_chufa_tv.setText(status.get("From"));
		}
		if (status.containsKey("To")) {
			apply_for_flight_daoda_tv.setText(status.get("To"));
		}
		if (status.containsKey("flightNum")) {
			apply_for_flight_hangbanhao_tv.setText(status.get("flightNum"));
		}

		// The hint is wrapped in a small tag so it shows in a smaller font than the picked value.
		apply_for_flight_chufa_tv.setHint(Html.fromHtml("<small>"
				+ getString(R.string.booking_tx_pleasepickone) + "</small>"));
		apply_for_flight_daoda_tv.setHint(Html.fromHtml("<small>"
				+ getString(R.string.booking_tx_pleasepickone) + "</small>"));

		// 提交按钮
		apply_for_flight_commit_bt = (Button) view
				.findViewById(R.id.apply_for_flight_commit_bt);

		// 编辑框
		apply_for_flight_remark_et = (EditText) view
				.findViewById(R.id.apply_for_flight_remark_et);
		// setFilters replaces any filters set in the layout, so length is capped by the watcher
		// below rather than by a filter.
		apply_for_flight_remark_et.setFilters(new InputFilter[] { emojiFilter});
		apply_for_flight_remark_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the full text after the change so afterTextChanged can measure it.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String tempString = temp.toString();
				int selectionStart = apply_for_flight_remark_et
						.getSelectionStart();
				int selectionEnd = apply_for_flight_remark_et.getSelectionEnd();
				// Removes the excess just before the cursor. Example: 48 characters with the
				// cursor at 10, paste 5; the length is 53 and the cursor 15, so 15-53+50 = 12 to
				// 15 is deleted, dropping the last 3 pasted characters. setText then fires the
				// watcher again with exactly 50 characters, so it does not loop, and the cursor
				// moves to the end.
				if (tempString.length() > maxCount) {
					s.delete(selectionStart - tempString.length() + maxCount,
							selectionEnd);
					apply_for_flight_remark_et.setText(s);
					apply_for_flight_remark_et.setSelection(maxCount);
				}
			}
		});
	}

	// 注册监听事件
	private void initListener() {
		// Tapping an empty area of the form hides the keyboard.
		apply_for_flight_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});

		// 选择航班日期
		apply_for_flight_riqi_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Hides the keyboard first so the calendar dialog is sized against the full
				// layout.
				showDialog_Layout(activity);
			}
		});

		// 选择出发地
		apply_for_flight_chufa_ll.setOnClickListener(new View.OnClickListener() {
			// 出发地
			@Override
			public void onClick(View v) {
				hideSoftInput(v);
				// The "From" target is handed back to setCity to tell which end was picked;
				// setParams registers this fragment as the listener.
				CityListFragment fragment = new CityListFragment("From");
				fragment.setParams(ApplyForFlightFragment.this);
				activity.pushFragment("\u57ce\u5e02\u673a\u573a\u5217\u8868", fragment);
			}
		});

		// 选择到达地
		apply_for_flight_daoda_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInput(v);
				CityListFragment fragment = new CityListFragment("To");
				fragment.setParams(ApplyForFlightFragment.this);
				activity.pushFragment("\u57ce\u5e02\u673a\u573a\u5217\u8868", fragment);
			}
		});

		// 挑选航班号
		apply_for_flight_hangbanhao_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInput(v);
				// The check also records the click time, so a second tap within one second is
				// ignored.
				boolean isFastClick = isFastDoubleClick();
				if (!isFastClick) {
					// Airport codes come from citys and stay empty until a city is picked.
					CityInfoTemp city1 = citys.get("From");
					CityInfoTemp city2 = citys.get("To");
					String From = "";
					String To = "";
					if (city1 != null) {
						From = city1.airportCode;
					}
					if (city2 != null) {
						To = city2.airportCode;
					}

					// Date, departure and arrival are checked in that order and only the first
					// missing one gets a toast.
					if (date.length() == 0 || date == null) {
						Toast.makeText(context, "\u8bf7\u9009\u62e9\u822a\u73ed\u65e5\u671f", Toast.LENGTH_SHORT)
								.show();
					} else if (From.length() == 0 || From == null) {
						Toast.makeText(context, "\u8bf7\u9009\u62e9\u51fa\u53d1\u5730", Toast.LENGTH_SHORT)
								.show();
					} else if (To.length() == 0 || To == null) {
						Toast.makeText(context, "\u8bf7\u9009\u62e9\u5230\u8fbe\u5730", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The flight list gets the date and both codes and reports the chosen
						// number through setFlightPlans.
						FlightPlansListFragment fragment1 = new FlightPlansListFragment(
								date, From, To, ApplyForFlightFragment.this);
						activity.pushFragment("\u9009\u62e9\u822a\u73ed", fragment1);
					}
				}
			}
		});

		// 监听键盘，根据弹出与隐藏调整tv的高度
		input_rl.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						getKeyboardHeight();
					}
				});

		// 提交申请
		apply_for_flight_commit_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInput(v);
				boolean isFastClick = isFastDoubleClick();
				if (!isFastClick) {
					// department and both flags are always present because initView seeds them.
					String department = status.get("department");
					String applyFlightDate = status.get("date");

					CityInfoTemp city1 = citys.get("From");
					CityInfoTemp city2 = citys.get("To");
					String From = "";
					String To = "";
					if (city1 != null) {
						From = city1.airportCode;
					}
					if (city2 != null) {
						To = city2.airportCode;
					}
					String applyDepCode = From;
					String applyArvCode = To;

					// setCity resets flightNum to an empty string, so changing a city forces a new
					// flight choice before submit passes.
					String applyFlightNum = "";
					if (status.containsKey("flightNum")) {
						applyFlightNum = status.get("flightNum");
					}
					String isAllowChangeFlightNum = status
							.get("isAllowChangeFlightNum");
					String isAllowChangeFlightDate = status
							.get("isAllowChangeFlightDate");
					String applyReason = apply_for_flight_remark_et.getText()
							.toString().trim();

					// Validated in order date, departure, arrival, flight number; only a fully
					// filled form reaches applyFlight.
					if (applyFlightDate.length() == 0
							|| applyFlightDate == null) {
						Toast.makeText(context, "\u8bf7\u9009\u62e9\u822a\u73ed\u65e5\u671f", Toast.LENGTH_SHORT)
								.show();
					} else if (applyDepCode.length() == 0
							|| applyDepCode == null) {
						Toast.makeText(context, "\u8bf7\u9009\u62e9\u51fa\u53d1\u5730", Toast.LENGTH_SHORT)
								.show();
					} else if (applyArvCode.length() == 0
							|| applyArvCode == null) {
						Toast.makeText(context, "\u8bf7\u9009\u62e9\u5230\u8fbe\u5730", Toast.LENGTH_SHORT)
								.show();
					} else if (applyFlightNum.length() == 0
							|| applyFlightNum == null) {
						Toast.makeText(context, "\u8bf7\u9009\u62e9\u822a\u73ed\u53f7", Toast.LENGTH_SHORT)
								.show();
					} else {
						applyFlight(department, applyFlightDate, applyDepCode,
								applyArvCode, applyFlightNum,
								isAllowChangeFlightNum, isAllowChangeFlightDate,
								applyReason);
					}
				}
			}
		});
	}

	// 申请航班
	private void applyFlight(String department, String applyFlightDate,
			String applyDepCode, String applyArvCode, String applyFlightNum,
			String isAllowChangeFlightNum, String isAllowChangeFlightDate,
			String applyReason) {
		// When offline, closing the alert also pops this fragment.
		if (!NetworkMonitor.isNetUnavailable(getActivity())) {
			// The staff number comes from the "loginMessage" preferences and is empty if none was
			// saved.
			String pUser = activity.getSharedPreferences("loginMessage", Context.MODE_PRIVATE)
					.getString("remmberName", "");
			ArrayList<NameValuePair> uploadList = new ArrayList<NameValuePair>();
			uploadList.add(new BasicNameValuePair("staffNum", pUser));
			uploadList.add(new BasicNameValuePair("department", department));
			uploadList.add(new BasicNameValuePair("applyFlightDate",
					applyFlightDate));
			uploadList.add(new BasicNameValuePair("applyDepCode", applyDepCode));
			uploadList.add(new BasicNameValuePair("applyArvCode", applyArvCode));
			uploadList.add(new BasicNameValuePair("applyFlightNum",
					applyFlightNum));
			uploadList.add(new BasicNameValuePair("isAllowChangeFlightNum",
					isAllowChangeFlightNum));
			uploadList.add(new BasicNameValuePair("isAllowChangeFlightDate",
					isAllowChangeFlightDate));

			// The remark is sent only when it is not blank, and it is Base64-encoded by
			// Base64Coder.
			if (applyReason.trim().length() > 0) {
				uploadList.add(new BasicNameValuePair("applyReason", Base64Coder.encodeString(applyReason)));
			}

			ApplyForFlightTask applyForFlightTask = new ApplyForFlightTask() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showProgressDialog("\u6b63\u5728\u63d0\u4ea4\u7533\u8bf7\uff0c\u8bf7\u7a0d\u7b49\u3002\u3002\u3002");
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					LogUtil.i("\u7533\u8bf7\u822a\u73ed", "data " + result);
					try {
						// A result that is not JSON lands in the catch, where only the progress
						// dialog is closed and no message is shown.
						JSONObject response = new JSONObject(result);
						// statusCode 200 means success: toast, then message 1 pops this fragment
						// through mHandler.
						if (response.optInt("statusCode") == 200) {
							closeProgressDialog();
							Toast.makeText(context, "\u822a\u73ed\u7533\u8bf7\u6210\u529f",
									Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						} else {
							String errormsg = response.optString("errorMsg", "");
							// A failure response without errorMsg closes the spinner and shows
							// nothing else.
							if (errormsg != null && errormsg.length() > 0) {
								ApplyForFlightFragment.this.dialog = new AlertDialog.Builder(ApplyForFlightFragment.this.activity)
										.setTitle("\u6e29\u99a8\u63d0\u793a\uff1a")
										.setMessage(errormsg)
										.setNegativeButton(
												"\u786e\u5b9a",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss(); // 关闭alertDialog
													}
												});
								ApplyForFlightFragment.this.dialog.show();
								closeProgressDialog();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					closeProgressDialog();
				}
			};
			// context and uploadList must be set before execute, because the task reads them when
			// it runs.
			applyForFlightTask.context = context;
			applyForFlightTask.uploadList = uploadList;
			applyForFlightTask.execute("http://crew-portal.example/flightApply/applyFlight.action");
		} else {
			new AlertDialog.Builder(activity).setTitle("\u6e29\u99a8\u63d0\u793a\uff1a")
					.setMessage("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc")
					.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss(); // 关闭alertDialog
							activity.popFragment();
						}
					}).show();
		}
	}

	/**
	 * Hides the right toolbar button and sets the left one to the escaped back label.
	 */
	private void getLeftButton() {
		Button leftButton = activity.leftButton;
		activity.rightButton.setVisibility(View.GONE);
		leftButton.setText("\u8fd4\u56de");
	}

	/**
	 * The first call stores a baseline; later calls act only when the visible height changes.
	 * Example: display height 1920 and visible height 1200 gives a spacer height of
	 * (1920-1200)*2/3 = 480, while a visible height of 1920 sets it back to 0.
	 */
	private void getKeyboardHeight() {
		Rect r = new Rect();
		input_rl.getWindowVisibleDisplayFrame(r);
		int visibleHeight = r.height();
		if (mVisibleHeight == 0) {
			mVisibleHeight = visibleHeight;
		} else {
			if (mVisibleHeight == visibleHeight) {
			} else {
				int mScreenHeight = this.activity.getWindowManager()
						.getDefaultDisplay().getHeight();
				mVisibleHeight = visibleHeight;
				LogUtil.i("mVisibleHeight", mVisibleHeight + "-----"
						+ mScreenHeight);
				if (mVisibleHeight < mScreenHeight) {
					mIsKeyboardShow = true;
					LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) tv
							.getLayoutParams();
					lParams.height = (mScreenHeight - mVisibleHeight) * 2 / 3;
					tv.setLayoutParams(lParams);
				} else {
					LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) tv
							.getLayoutParams();
					lParams.height = 0;
					tv.setLayoutParams(lParams);
					mIsKeyboardShow = false;
				}
			}
		}
	}

	/**
	 * Working date; calendar clicks change it before confirmation, and the dialog's dismiss
	 * listener resets it from status, so only a confirmed date sticks.
	 */
	String date = null;
	String maxDateString = "", minDateString = "";

	/** 弹出日历 */
	private void showDialog_Layout(Context mContext) {
		// A new view and calendar are inflated on every open, so listeners and marks never pile
		// up.
		View view = View.inflate(mContext, R.layout.popupwindow_calendar, null);
		calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);

		SimpleDateFormat ft1 = new SimpleDateFormat("yyyy-MM-dd");
		Date maxDate = null;
		Date minDate = null;
		// If either bound fails to parse, the one that failed stays null and is passed to the
		// calendar as null.
		try {
			maxDate = ft1.parse(maxDateString);
			minDate = ft1.parse(minDateString);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		calendar.setMinDay(minDate);
		calendar.setMaxDay(maxDate);
		calendar.setDisableDays(disableDay);

		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.translucent_zoom_in));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in_1));

		// The dialog is sized to the root view's width and input_rl's height.
		final Dialog dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				input_rl.getRootView().getWidth(), input_rl.getHeight());
		dialog.setContentView(view, params);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Throws away any date clicked but not confirmed.
				ApplyForFlightFragment.this.date = status.get("date");
			}
		});
		dialog.show();

		final TextView popupwindow_calendar_month = (TextView) view
				.findViewById(R.id.popupwindow_calendar_month);
		Button popupwindow_calendar_bt_enter = (Button) view
				.findViewById(R.id.popupwindow_calendar_bt_enter);

		// 显示当前月份
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "\u5e74"
				+ calendar.getCalendarMonth() + "\u6708");

		// The year is the text before the first '-' and the month the text between the first and
		// last '-', so "MM" like "07" gives 7 after parseInt; this reopens the calendar on the
		// chosen month.
		if (date != null) {
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(
					date.indexOf("-") + 1, date.lastIndexOf("-")));

			// 显示已选日期所在的月份
			popupwindow_calendar_month.setText(years + "\u5e74" + month + "\u6708");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		}

		// 标记当天
		List<String> list = new ArrayList<String>();
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		list.add(ft.format(d));
		calendar.addMarks(list, 0);

		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			// A click only highlights the day and updates the working date; status changes only
			// when the enter button is pressed.
			public void onCalendarClick(int row, int col, String dateFormat) {
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
				calendar.removeAllBgColor();
				calendar.setCalendarDayBgColor(dateFormat,
						R.drawable.calendar_date_focused);
				ApplyForFlightFragment.this.date = dateFormat;
				Log.e("Date", date);
			}

			@Override
			public void onCalendarNorClick() {
			}
		});

		// Keeps the header in step when the calendar changes month by any means, including toNow.
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				popupwindow_calendar_month.setText(year + "\u5e74" + month + "\u6708");
			}
		});

		LinearLayout popupwindow_calendar_last_month = (LinearLayout) view
				.findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						calendar.lastMonth();
					}
				});

		LinearLayout popupwindow_calendar_next_month = (LinearLayout) view
				.findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						calendar.nextMonth();
					}
				});

		TextView popupwindow_calendar_now = (TextView) view
				.findViewById(R.id.popupwindow_calendar_now);
		popupwindow_calendar_now.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				calendar.toNow();
			}
		});

		popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A date equal to any disabled day in yyyy-MM-dd form gets a toast and the dialog
				// stays open.
				for (int i = 0; i < disableDay.size(); i++) {
					Date disDate = disableDay.get(i);
					if (sFormat.format(disDate).equals(date)) {
						Toast.makeText(activity, date + "\u4e3a\u4e0d\u53ef\u9009\u65e5\u671f",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Toast.makeText(activity, date + "", Toast.LENGTH_SHORT)
						.show();
				// Only a non-empty date is confirmed; the dismiss that follows copies status back
				// into date.
				if (date != null && date.length() > 0) {
					apply_for_flight_riqi_tv.setText(date);
					status.put("date", date);
				}

				dialog.dismiss();
			}
		});
	}

	@Override
	// 获取城市
	public void setCity(CityInfoTemp city, String target) {
		String cityName = CityUtils.getCityName(context, null, city);
		if (target.equals("From")) {
			status.put("From", cityName);
			citys.put("From", city);
		} else if (target.equals("To")) {
			status.put("To", cityName);
			citys.put("To", city);
		}
		status.put("flightNum", "");
	}

	/*** 获取date日期向后延伸day天后的日期 */
	public static Date getDateAfter(Date d, int day) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
		return now.getTime();
	}

	@Override
	public void setFlightPlans(String flightNum) {
		status.put("flightNum", flightNum);
	}

	// 防快速连击
	public boolean isFastDoubleClick() {
		boolean nowIsFast = false;
		long nowtime = System.currentTimeMillis();
		long resulttime = nowtime - lastClickTime;
		if (0 < resulttime && resulttime < 1000) {
			nowIsFast = true;
		} else {
			lastClickTime = nowtime;
			nowIsFast = false;
		}
		return nowIsFast;
	}

	// 隐藏键盘
	private void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
