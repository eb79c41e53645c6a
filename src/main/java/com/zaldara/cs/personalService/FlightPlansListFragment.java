/*
 * Shows the flights open for one date and route, fetched again on every resume, and hands the
 * chosen flight number back through FlightPlansListener before removing itself from the host's
 * stack. onResume builds the request, and onPostExecute parses the JSON into ApplyFlight rows in
 * mData. The Handler then takes over: message 0 refreshes the adapter that shares mData, and
 * message 1 closes the screen once an alert is confirmed. The adapter draws row 0 as a blank
 * spacer and each flight row with a grouped background, greying out flights that are not allowed
 * and showing their reason. The spinner helpers share mDialog so that at most one progress dialog
 * exists at a time.
 */
package com.zaldara.cs.personalService;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.cabinlog.CabinLogListItemModel;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint check that flags fragments built through a constructor that takes arguments,
 * as this one is.
 */
@SuppressLint("ValidFragment")
public class FlightPlansListFragment extends ListFragment {

	/**
	 * The adapter holds this same list, so changes made here show after notifyDataSetChanged.
	 * Index 0 is an empty-string spacer and every later entry is a CabinLogListItemModel wrapping
	 * an ApplyFlight.
	 */
	private List<Object> mData;
	private NavigationActivity activity;
	private ApplyForFlightListViewAdapter adapter;
	private View view;
	private Context context;
	private String date;
	private String cityFromAirportCode;
	private String cityToAirportCode;
	private FlightPlansListener listener;
	/**
	 * Builder for the notice dialogs. Nothing here sets it back to null once assigned, so on one
	 * fragment instance only the first notice is shown and later ones are skipped.
	 */
	AlertDialog.Builder dialog;

	public FlightPlansListFragment(String date, String cityFromAirportCode,
			String cityToAirportCode, FlightPlansListener listener) {
		super();
		this.mData = new ArrayList<Object>();
		adapter = null;
		dialog = null;
		this.date = date;
		this.cityFromAirportCode = cityFromAirportCode;
		this.cityToAirportCode = cityToAirportCode;
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		// Both casts throw ClassCastException if the host is not a NavigationActivity.
		context = (NavigationActivity) getActivity();
		activity = (NavigationActivity) getActivity();
		// Must run after activity is assigned, because it reads the host's buttons.
		getLeftButton();
		adapter = new ApplyForFlightListViewAdapter(activity, mData);
		setListAdapter(adapter);
		getListView().setVerticalScrollBarEnabled(false);
		getListView().setFastScrollEnabled(true);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setBackgroundColor(
				getResources().getColor(R.color.passenger_service_order_item));
		getListView().setPadding(10, 10, 10, 10);
		getListView().setDivider(new ColorDrawable(Color.WHITE));
		// Tapping a flight passes its number to the listener and then closes the screen. The
		// spacer and disallowed flights ignore the tap.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// the leading spacer row is not a flight
				if (!(item instanceof CabinLogListItemModel)) {
					return;
				}
				CabinLogListItemModel listItemModel = (CabinLogListItemModel) item;
				ApplyFlight applyFlight = (ApplyFlight) listItemModel
						.getObject();
				// Calling equals on the literal means a null isAllow also returns here without
				// throwing. Only an exact "Y" can be chosen.
				if (!"Y".equals(applyFlight.isAllow)) {
					return;
				}
				// The listener is called before the pop, so the caller has the flight number by
				// the time this fragment is removed.
				listener.setFlightPlans(applyFlight.flightNum);
				activity.popFragment();
			}
		});
	}

	private void getLeftButton() {
		activity.leftButton.setText("返回");
		activity.rightButton.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// When offline, no request is sent; the alert's button sends message 1, which closes the
		// screen.
		boolean netUnavailable = NetworkMonitor.isNetUnavailable(getActivity());
		if (!netUnavailable) {
			UrlDownloadTask flightPlansTask = new UrlDownloadTask() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showProgressDialog();

				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					LogUtil.i("航班列表数据", result + "");
					// A null result counts as a connection failure and is handled by the else
					// branch below.
					if (result != null) {
						try {

							JSONObject jsonObject = new JSONObject(result);
							// optInt returns 0 when statusCode is missing, so such a reply also
							// goes to the error branch.
							int statusCode = jsonObject.optInt("statusCode");
							if (statusCode == 200) {
								JSONArray flightArray = jsonObject
										.getJSONArray("list");
								ArrayList<ApplyFlight> flightApplys = new ArrayList<ApplyFlight>();
								for (int i = 0; i < flightArray.length(); i++) {
									JSONObject obj = flightArray.getJSONObject(i);
									// optString gives an empty string for missing keys. The
									// adapter later splits depTime and arvTime on a space and
									// takes the second part, so these need a space in them.
									String arvTime = obj.optString("arvTime");
									String base = obj.optString("base");
									String depTime = obj.optString("depTime");
									String flightNum = obj
											.optString("flightNum");
									String isAllow = obj.optString("isAllow");
									String planeType = obj
											.optString("planeType");
									String reason = obj.optString("reason");
									ApplyFlight flightApply = new ApplyFlight();
									flightApply.arvTime = arvTime;
									flightApply.base = base;
									flightApply.depTime = depTime;
									flightApply.flightNum = flightNum;
									flightApply.isAllow = isAllow;
									flightApply.planeType = planeType;
									flightApply.reason = reason;
									flightApplys.add(flightApply);
								}
								// This return skips closeProgressDialog at the end, so the spinner
								// stays up until the alert's button sends message 1.
								if (flightApplys.size() == 0) {
									if (dialog == null) {
										dialog = new AlertDialog.Builder(
												activity)
												.setTitle("温馨提示：")
												.setMessage("没有可选择的航班")
												.setNegativeButton(
														"确定",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
																mHandler.sendEmptyMessage(1);
															}
														});
										dialog.show();
									}
									return;
								}

								// Clearing and re-adding the spacer keeps index 0 as the
								// non-flight row that the click listener and getView expect.
								mData.clear();
								mData.add("");
								for (int index = 0; index < flightApplys
										.size(); index++) {
									// Picks each row's background. Three flights give UP, MIDDLE,
									// DOWN; two give UP, DOWN; one gives only UP, because the
									// index 0 check wins.
									String style = "MIDDLE";
									if (index == 0) {
										style = "UP";
									} else if (index == flightApplys.size() - 1) {
										style = "DOWN";
									}

									ApplyFlight flightApply = flightApplys
											.get(index);
									mData.add(new CabinLogListItemModel(false,
											201, null, flightApply, style));
								}
								// The list is swapped through the handler, which also closes the
								// spinner.
								mHandler.sendEmptyMessage(0);
							} else {
								try {

									String errorMsg = jsonObject
											.optString("errorMsg");
									if (dialog == null) {
										dialog = new AlertDialog.Builder(activity)
												.setTitle("温馨提示：")
												.setMessage(errorMsg)
												.setNegativeButton(
														"确定",

														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
																mHandler.sendEmptyMessage(1);
															}
														});
										dialog.show();
									}
								} catch (Exception e) {
									if (dialog == null) {
										dialog = new AlertDialog.Builder(activity)
												.setTitle("温馨提示：")
												.setMessage("连接服务器失败，请检查网络")
												.setNegativeButton(
														"确定",

														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
																mHandler.sendEmptyMessage(1);
															}
														});
										dialog.show();
									}
								}

							}
						} catch (Exception e) {
							// Reached on malformed JSON, or when getJSONArray finds no "list"
							// array.
							LogUtil.i("航班列表解析", e.toString());
							if (dialog == null) {
								dialog = new AlertDialog.Builder(activity)
										.setTitle("温馨提示：")
										.setMessage("接口异常，航班列表数据解析异常")
										.setNegativeButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
																		int which) {
														dialog.dismiss();
														mHandler.sendEmptyMessage(1);
													}
												});
								dialog.show();
							}
						}
					} else {
						if (dialog == null) {
							dialog = new AlertDialog.Builder(activity)
									.setTitle("温馨提示：")
									.setMessage("连接服务器失败，请检查网络")
									.setNegativeButton(
											"确定",

											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													mHandler.sendEmptyMessage(1);
												}
											});
							dialog.show();
						}
					}
					// Runs on every path except the empty-list return above. Closing twice does
					// nothing, because the helper checks mDialog first.
					closeProgressDialog();
				}

			};

			SharedPreferences sharedPreferences = activity
					.getSharedPreferences("loginMessage", Activity.MODE_PRIVATE);

			// The staff number comes from the "loginMessage" preferences under the key
			// "remmberName", with an empty-string default.
			String pUser = sharedPreferences.getString("remmberName", "");
			// Removes the hyphens, so "a-b-c" becomes "abc". The field itself is overwritten, so
			// on later resumes the split finds no hyphen and the value stays the same.
			String dates[] = date.split("-");
			date = "";
			for (int i = 0; i < dates.length; i++) {
				date += dates[i];
			}
			// The query carries the staff number, the compacted date, and the departure and
			// arrival airport codes. trim only affects the two ends of the whole string.
			String newURL = ("http://icrew.example/flightApply/flightPlans.action?staffNum=" + pUser
					+ "&flightDate=" + date + "&depCode="
					+ cityFromAirportCode + "&arvCode=" + cityToAirportCode)
					.trim();
			LogUtil.i("Constants.FLIGHTPLANS", newURL);
			flightPlansTask.execute(newURL);
		} else {
			if (dialog == null) {
				dialog = new AlertDialog.Builder(activity).setTitle("温馨提示：")
						.setMessage("连接服务器失败，请检查网络")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								mHandler.sendEmptyMessage(1);
							}
						});
				dialog.show();
			}
		}
	}

	/**
	 * Runs on the main thread. Message 0 shows the new rows; message 1 closes the screen after a
	 * notice is confirmed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				closeProgressDialog();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				closeProgressDialog();
				activity.popFragment();
				break;
			default:
				break;
			}
		}
	};

	public class ApplyForFlightListViewAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private List<Object> mObjects;

		public ApplyForFlightListViewAdapter(Context mContext, List<Object> mObjects) {
			super();
			this.mContext = mContext;
			this.mObjects = mObjects;
			this.mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list is treated as having no rows.
			return mObjects == null ? 0 : mObjects.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view keeps its ViewHolder in its tag, so the views are looked up only
			// once when it is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.flight_plans_listview_item, parent, false);

				holder = new ViewHolder();
				holder.flight_plan_listview_item_ll = (LinearLayout) convertView
						.findViewById(R.id.flight_plan_listview_item_ll);
				holder.flight_plan_listview_item_tv1 = (TextView) convertView
						.findViewById(R.id.flight_plan_listview_item_tv1);
				holder.flight_plan_listview_item_tv2 = (TextView) convertView
						.findViewById(R.id.flight_plan_listview_item_tv2);
				holder.flight_plan_listview_item_tv3 = (TextView) convertView
						.findViewById(R.id.flight_plan_listview_item_tv3);
				holder.flight_plan_listview_item_tv4 = (TextView) convertView
						.findViewById(R.id.flight_plan_listview_item_tv4);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Object data = mObjects.get(position);
			if (data instanceof String) {
				holder.flight_plan_listview_item_tv1.setText(data.toString());
				holder.flight_plan_listview_item_tv1.setTextSize(16);
				holder.flight_plan_listview_item_tv1.setPadding(10, 10, 10, 10);
				holder.flight_plan_listview_item_tv1.setTextColor(Color.GRAY);
				holder.flight_plan_listview_item_tv1.setEnabled(false);
				holder.flight_plan_listview_item_tv1.setClickable(false);
				// The empty string at index 0 becomes a 25-pixel blank gap. tv1 stays INVISIBLE so
				// it still takes up space, while the other three views are GONE.
				if (data.toString().equals("")) {
					holder.flight_plan_listview_item_tv1
							.setVisibility(View.INVISIBLE);
					holder.flight_plan_listview_item_tv2
							.setVisibility(View.GONE);
					holder.flight_plan_listview_item_tv3
							.setVisibility(View.GONE);
					holder.flight_plan_listview_item_tv4
							.setVisibility(View.GONE);
					holder.flight_plan_listview_item_tv1.setHeight(25);
				}
				// Resource 0 clears the background, so the spacer takes none of the flight styles.
				holder.flight_plan_listview_item_ll
						.setBackgroundResource(0);
			} else if (data instanceof CabinLogListItemModel) {
				CabinLogListItemModel listItemModel = (CabinLogListItemModel) data;
				ApplyFlight applyFlight = (ApplyFlight) listItemModel
						.getObject();

				holder.flight_plan_listview_item_tv1
						.setText(applyFlight.flightNum);
				holder.flight_plan_listview_item_tv1.setTextColor(Color.BLACK);
				holder.flight_plan_listview_item_tv1.setTextSize(18);
				holder.flight_plan_listview_item_tv1
						.setPadding(20, 20, 0, 20);
				// A recycled spacer view may have left tv1 hidden, disabled or height-limited, and
				// tv2 and tv3 gone. These lines undo that before the flight is drawn.
				holder.flight_plan_listview_item_tv1.setVisibility(View.VISIBLE);
				holder.flight_plan_listview_item_tv1.setEnabled(true);
				holder.flight_plan_listview_item_tv1.setMinHeight(0);
				holder.flight_plan_listview_item_tv1.setMaxHeight(Integer.MAX_VALUE);
				holder.flight_plan_listview_item_tv2.setVisibility(View.VISIBLE);
				holder.flight_plan_listview_item_tv3.setVisibility(View.VISIBLE);

				// Keeps the part after the first space, so a value ending in " 08:30" shows as
				// 08:30. An exception is thrown if there is no space.
				String depTime = applyFlight.depTime.split(" ")[1];
				String arvTime = applyFlight.arvTime.split(" ")[1];
				holder.flight_plan_listview_item_tv2.setText("（" + depTime
						+ "-" + arvTime + "）");
				holder.flight_plan_listview_item_tv2.setTextColor(Color.BLACK);
				holder.flight_plan_listview_item_tv2.setTextSize(18);
				holder.flight_plan_listview_item_tv2.setPadding(0, 20, 0, 20);

				holder.flight_plan_listview_item_tv3
						.setText(applyFlight.planeType);
				holder.flight_plan_listview_item_tv3.setTextColor(Color.BLACK);
				holder.flight_plan_listview_item_tv3.setTextSize(18);
				holder.flight_plan_listview_item_tv3.setPadding(0, 20, 0, 20);

				// Text colours were already set to black above, so an allowed row reused from a
				// disallowed one loses the grey. Only disallowed rows show tv4 with the reason.
				if (applyFlight.isAllow.equals("Y")) {
					holder.flight_plan_listview_item_tv4.setVisibility(View.GONE);
				} else {
					holder.flight_plan_listview_item_tv4
							.setText(applyFlight.reason);
					holder.flight_plan_listview_item_tv1.setTextColor(Color.GRAY);
					holder.flight_plan_listview_item_tv2.setTextColor(Color.GRAY);
					holder.flight_plan_listview_item_tv3.setTextColor(Color.GRAY);
					holder.flight_plan_listview_item_tv4.setTextColor(Color.GRAY);
					holder.flight_plan_listview_item_tv4.setTextSize(18);
					holder.flight_plan_listview_item_tv4.setPadding(0, 20, 0,
							20);
					holder.flight_plan_listview_item_tv4
							.setVisibility(View.VISIBLE);
				}
                // A style matching none of these four names leaves whatever background the
                // recycled view already had.
                if ("ALL".equals(listItemModel
                        .getStylename())) {
                    holder.flight_plan_listview_item_ll
                            .setBackgroundResource(R.drawable.listview_style);
                } else if ("UP".equals(listItemModel
                        .getStylename())) {
                    holder.flight_plan_listview_item_ll
                            .setBackgroundResource(R.drawable.flight_up);
                } else if ("MIDDLE"
                        .equals(listItemModel.getStylename())) {
                    holder.flight_plan_listview_item_ll
                            .setBackgroundResource(R.drawable.flight_middle);
                } else if ("DOWN".equals(listItemModel
                        .getStylename())) {
                    holder.flight_plan_listview_item_ll
                            .setBackgroundResource(R.drawable.flight_down);
                }
            } else {
                // Only String and CabinLogListItemModel entries can be drawn; any other type fails
                // at once.
                throw new UnsupportedOperationException();
            }

            return convertView;
		}

		class ViewHolder {
			public LinearLayout flight_plan_listview_item_ll;
			public TextView flight_plan_listview_item_tv1;
			public TextView flight_plan_listview_item_tv2;
			public TextView flight_plan_listview_item_tv3;
			public TextView flight_plan_listview_item_tv4;
		}
	}

	/**
	 * Creates a spinner only if none exists. With no activity it simply returns, because mDialog
	 * is already null.
	 */
	private void showProgressDialog() {
		if (mDialog == null) {
			if (activity == null) {
				closeProgressDialog();
				return;
			}
			mDialog = new ProgressDialog(activity);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("正在加载 ，请等待...");
			mDialog.setIndeterminate(false);
			// Cancelable: the back key can dismiss the spinner, and the dismiss listener below
			// then clears mDialog.
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface mDialogInterface) {
					// Clearing the field on any dismissal lets a later showProgressDialog create a
					// new spinner after the user cancels this one.
					mDialog = null;
				}
			});
			mDialog.show();
		}
	}

	private void closeProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			// The dismiss listener also nulls the field; setting it here as well keeps the state
			// right even if that callback runs later.
			mDialog = null;
		}
	}

	private ProgressDialog mDialog;

	/**
	 * Implemented by the caller to receive the chosen flight number just before this fragment is
	 * popped.
	 */
	public static interface FlightPlansListener {
		void setFlightPlans(String flightNum);
	}
}
