/*
 * Shows a flight-status query screen: the user types a flight number, optionally picks a date, and
 * taps query, which starts a FlightDynamicQueryTask in the background. The task's onPostExecute
 * parses the JSON reply with Gson into a list of FlightDynamicInfo and stores it in the shared
 * flightDynamicInfos field. It then sends a Message to the fragment's Handler: what=1 when the
 * list has entries, 2 when the reply was null, empty or unparsable. The Handler closes the
 * progress dialog, shows or hides the error text and calls inflate(), which builds a new adapter
 * from the list the field holds at that moment.
 */
package com.zaldara.cs.flightDynamic;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.network.BoNetworksTools;
import com.zaldara.cs.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FlightDynamicFragment extends Fragment {
	private Context context;
	private EditText editText_fltNo;
	private EditText text_fltDate;
	private ImageButton btn_datePick;
	private Button btn_query;
	private TextView error_msg;
	private String fltNo;
	private String fltDate;
	/**
	 * The date actually sent to the server; the date EditText shows it with a suffix added, so the
	 * query never reads that text field.
	 */
	private String backDate;
	private ListView fltListView;
	private ProgressDialog pDialog;
	private FlightDynamicAdapter flightDynamicAdapter;
	FlightDynamicQueryTask flightDynamicQueryTask;
	/**
	 * The list is replaced, never changed in place, so each new list shows up only after inflate()
	 * builds a fresh adapter from it.
	 */
	List<FlightDynamicInfo> flightDynamicInfos = new ArrayList<FlightDynamicInfo>();
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.flight_dynamic, null);
		editText_fltNo = (EditText) view.findViewById(R.id.editText_flightNo);

		text_fltDate = (EditText) view.findViewById(R.id.editText_flightDate);
		btn_datePick = (ImageButton) view.findViewById(R.id.image_date);

		btn_query = (Button) view.findViewById(R.id.button_query);
		error_msg = (TextView) view.findViewById(R.id.error_mgs);
		fltListView = (ListView) view.findViewById(R.id.listView_fltdynamic);
		fltListView.setDividerHeight(0);

		// Pads to two digits, so month 3 day 5 gives -03-05 here, while the picker below gives
		// -3-5.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		String dateStr = df.format(new Date());// new Date()为获取当前系统时间
		text_fltDate.setText(dateStr + "(北京时间)");
		backDate = dateStr;
		// Binds an adapter over the initially empty list, so the ListView has an adapter before
		// the first query.
		inflate();
		
		// Created without a Looper during onCreateView, so it uses the main thread's looper and
		// handleMessage may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (pDialog != null)
					pDialog.dismiss();
				// For 1 the task has already stored the parsed list; for 2 the list is reset to a
				// new empty one, so a null or earlier result is not shown again.
				switch (msg.what) {
				case 1:
					error_msg.setVisibility(View.GONE);
					break;
				case 2:
					flightDynamicInfos = new ArrayList<FlightDynamicInfo>();
					error_msg.setVisibility(View.VISIBLE);
					error_msg.setText("没有查到相关数据");
					break;
				}
				inflate();
			}
		};
		btn_datePick.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// monthOfYear counts from zero, hence +1; a picked month index 2 and day 5
						// gives ...-3-5, with no padding.
						backDate = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						text_fltDate.setText(backDate + "(北京时间)");
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
						.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		btn_query.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
				// When offline only a notice is shown; no task starts and no progress dialog
				// opens.
				if (!BoNetworksTools.isConnectInternet(context, false, null)) {
					AlertDialog alertDialog = new AlertDialog.Builder(context)
							.setTitle("温馨提示：").setMessage("当前无网络，请稍后重试")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).create();
					alertDialog.show();
				} else {
					fltNo = editText_fltNo.getText().toString().trim();
					fltDate = backDate;
					if (fltNo == null || "".equals(fltNo)) {
						showAlertDialog();
					} else {
						// Case is folded before the prefix test, so "CZ123 " becomes "cz123" and
						// then "123", while "ab123" is sent whole as "ab123".
						fltNo = fltNo.trim().toLowerCase();
						if (fltNo.startsWith("cz")) {
							fltNo = fltNo.substring(2);
							// Input that was only the prefix ("cz") leaves nothing to send, so it
							// gets the same alert as empty input.
							if (!"".equals(fltNo)) {
								// The dialog is shown after execute(), yet always before the
								// result arrives: onPostExecute is posted to this same UI thread
								// and cannot run until this click handler returns.
								queryFlightDynamic(fltNo, fltDate);
								showProgressDialog();
							} else {
								showAlertDialog();
							}
						} else {
							queryFlightDynamic(fltNo, fltDate);
							showProgressDialog();
						}

					}
				}

			}

			// 非空判断提示
			private void showAlertDialog() {
				AlertDialog alertDialog = new AlertDialog.Builder(context)
						.setTitle("温馨提示：").setMessage("请输入正确的航班号")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).create();
				alertDialog.show();
			}

			// 返回数据加载等待页面
			private void showProgressDialog() {
				// A new dialog for each query is stored in pDialog so the Handler can close it.
				// Back cannot close it, only its button.
				pDialog = new ProgressDialog(context);
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setMessage("正在查询中……");
				pDialog.setIndeterminate(true);
				pDialog.setCancelable(false);
				pDialog.setButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A cancelled AsyncTask skips onPostExecute, so no Message is sent and the
						// list keeps its previous contents; the button closes the dialog itself.
						flightDynamicQueryTask.cancel(true);
					}
				});
				pDialog.show();
			}
		});

		return view;
	}



	/**
	 * Builds a new adapter each call, so whatever list flightDynamicInfos holds right now is what
	 * the ListView shows.
	 */
	private void inflate() {
		flightDynamicAdapter = new FlightDynamicAdapter(context,
				flightDynamicInfos);
		fltListView.setCacheColorHint(Color.TRANSPARENT);
		fltListView.setAdapter(flightDynamicAdapter);
	}

	// 根据航班号和当天起飞的日期查询航班动态信息
	public void queryFlightDynamic(String fltNo, String fltDate) {

		// An anonymous subclass that only adds result handling; the HTTP work stays in
		// FlightDynamicQueryTask.doInBackground.
		flightDynamicQueryTask = new FlightDynamicQueryTask(getActivity()) {
			@Override
			protected void onPostExecute(String result) { // 在doinbackground
															// 方法执行结束之后在运行，并且运行在UI
															// thread当中
															// 可以对UI空间进行设置
				super.onPostExecute(result);

				Message msg = new Message();
				// The task returns null for any network failure or non-200 status.
				if(result==null ){
					msg.what = 2;
					handler.sendMessage(msg);
				}else{
				try {
					LogUtil.i("dynamic", result);
					Type type = new TypeToken<List<FlightDynamicInfo>>() {
					}.getType();
					Gson gson = new Gson();
					// Malformed JSON throws and ends in the catch below. A reply that parses to
					// null or an empty list is sent as what=2.
					flightDynamicInfos = gson.fromJson(result, type);
					if (flightDynamicInfos == null
							|| flightDynamicInfos.size() == 0) {
						msg.what = 2;
						handler.sendMessage(msg);
					} else {
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 2;
					handler.sendMessage(msg);
				}
				}
			}
		};
		// The order matters: doInBackground reads the flight number from params[0] and the date
		// from params[1].
		flightDynamicQueryTask.execute(new String[] { fltNo, fltDate });
	}
}
