/*
 * Loads the signed-in staff member's flight applications from a web service and shows them as a
 * grouped, read-only list, with per-row buttons to cancel or appeal an application and to view
 * rejection remarks. Each resume starts getAppliedFlights, whose background task parses the JSON
 * into FlightApply objects and wraps them in CabinLogListItemModel rows. Those rows go into mData,
 * the same list the adapter renders. Outcomes travel through mHandler as message codes: 0
 * refreshes the list, 1 leaves the screen, 3 reloads. The shared dialog1 field limits each server
 * response to one alert, and the shared mDialog field limits the screen to one progress spinner.
 */
package com.zaldara.cs.personalService;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.cabinlog.CabinLogListItemModel;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.util.Base64Coder;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyForFlightListFragment extends ListFragment {
	/**
	 * Holds the same host activity as the activity field, typed as a Context for toasts and
	 * dialogs; both are set in onActivityCreated, so neither is usable before that callback runs.
	 */
	private Context context;
	private NavigationActivity activity;
	private ProgressDialog mDialog;
	/**
	 * Backing list shared with the adapter by reference: index 0 is a String section title and
	 * every later entry is a CabinLogListItemModel wrapping one FlightApply, so a load of n
	 * applications yields n + 1 rows.
	 */
	private List<Object> mData = new ArrayList<Object>();

	/**
	 * Created once in onActivityCreated over mData; it must exist before any load finishes,
	 * because both the handler and the empty-result path call notifyDataSetChanged on it.
	 */
	private ApplyForFlightListViewAdapter adapter = null;
	/**
	 * Guard for result alerts: each onPostExecute resets it to null and every alert branch only
	 * builds and shows a dialog while it is still null, so a single response never stacks two
	 * alerts.
	 */
	AlertDialog.Builder dialog1 = null;

	/**
	 * Sets up the host's title-bar buttons and the list appearance; loading is left to onResume,
	 * which runs after this callback.
	 */
	@Override
	public void onActivityCreated(Bundle paramBundle) {

		super.onActivityCreated(paramBundle);

		// 设置菜单
		setHasOptionsMenu(true);

		// Both fields receive the same object; the cast means the fragment only works inside a
		// NavigationActivity, whose leftButton, rightButton and fragment stack are used
		// throughout.
		this.context = (NavigationActivity) getActivity();
		this.activity = (NavigationActivity) getActivity();

		// Must run after activity is assigned on the line above, since it reads the activity's
		// button fields.
		getLeftButton();

		// The adapter gets the mData reference itself, so later clear and add calls on mData show
		// up as soon as notifyDataSetChanged is called.
		adapter = new ApplyForFlightListViewAdapter(getActivity(), mData);
		setListAdapter(adapter);
		getListView().setVerticalScrollBarEnabled(false);
		getListView().setFastScrollEnabled(true);
		// 设置列表颜色透明
		getListView().setCacheColorHint(Color.TRANSPARENT);
		// A transparent cache colour hint keeps the row background from flashing during scrolls,
		// and the whole list is painted with the order-item colour resource.
		getListView().setBackgroundColor(
				getResources().getColor(R.color.passenger_service_order_item));
		// Devices whose model string contains either substring get tighter padding (10 on the
		// sides instead of 30); the values are raw pixels.
		if (android.os.Build.MODEL.contains("P6200")
				|| android.os.Build.MODEL.contains("P1000")) {
			getListView().setPadding(10, 10, 10, 20);
		} else {
			getListView().setPadding(30, 10, 30, 30);
		}

		// 设置分隔线颜色
		getListView().setDivider(new ColorDrawable(0xffffffff));
		// Keeps the focusable buttons inside each row from taking focus from the list; the buttons
		// still receive their own clicks.
		getListView().setItemsCanFocus(false);

    }

    /**
     * Reuses the host activity's title-bar buttons: it relabels the left one and makes the right
     * one visible as an entry point to a new application.
     */
    private void getLeftButton() {
        activity.leftButton.setText("返回");
        Button rightButton = activity.rightButton;
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("申请");
        // Pushes a fresh ApplyForFlightFragment onto the host's stack on each tap, so any earlier
        // form state is not carried over.
        rightButton.setOnClickListener(new View.OnClickListener() {// 创建一个按钮的点击事件
                    @Override
                    public void onClick(View v) {
						ApplyForFlightFragment applyForFlightFragment = new ApplyForFlightFragment();
                        activity.pushFragment("申请航班", applyForFlightFragment);
					}
				});
	}

	/**
	 * Shows the given remark text in a title-less dialog built from a custom layout; it is used
	 * for rejection comments and the application reason, and it closes on a tap outside or on
	 * back.
	 */
	private void showDialog(String msg) {

		WindowManager wm = activity.getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		LayoutInflater mInflater = LayoutInflater.from(activity);

		View mView = mInflater.inflate(R.layout.mydialoglayout, null);
		// 得到加载view的布局参数
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(200, 300);
		// The scroll area is sized from the current display rather than the fixed 200 by 300
		// placeholder, e.g. on a 1280 by 800 display it becomes 640 wide and 200 high, and longer
		// text scrolls inside it.
		ll.width = width / 2;
		ll.height = height / 4;
		TextView mydialog_tv2 = (TextView) mView
				.findViewById(R.id.mydialog_tv2);
		ScrollView mydialog_scroll = (ScrollView) mView
				.findViewById(R.id.mydialog_scroll);

		mydialog_scroll.setLayoutParams(ll);
		mydialog_tv2.setText("" + msg);
		// A plain Dialog is used instead of AlertDialog so that the custom view fills the window
		// with no title or buttons.
		Dialog alertDialog = new Dialog(context);
		// 去掉标题栏
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(mView);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	/**
	 * Reloads the list every time the fragment resumes, so results change whenever the user comes
	 * back to this screen.
	 */
	@Override
	public void onResume() {
        super.onResume();
		getAppliedFlights();
	}

	/**
	 * Runs on the main thread and maps outcome codes to UI actions: 0 closes the spinner and
	 * redraws rows from mData, 1 closes the spinner and pops this fragment, 3 fetches the list
	 * again after a successful cancel or appeal; other codes do nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent after mData has been rebuilt with at least one application.
			case 0:
				closeProgressDialog();
				adapter.notifyDataSetChanged();
				break;
			// Sent from the OK button of error alerts that end the screen, e.g. when the
			// connection or parsing fails.
			case 1:
				closeProgressDialog();
                activity.popFragment();
				break;
			// Sent after cancelOrcomplain gets status 200, so the changed application is fetched
			// again with its new status.
			case 3:
				getAppliedFlights();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取已申请的航班
	 */
	private void getAppliedFlights() {
		// When the network monitor reports no connection, no request is made; the alert in the
		// else branch pops the fragment on OK.
		if (!NetworkMonitor.isNetUnavailable(activity)) {

			// The task shows the spinner before the request and handles the raw response string on
			// the main thread afterwards; a null result is handled as a connection failure.
			UrlDownloadTask appliedFlightsTask = new UrlDownloadTask() {
				protected void onPreExecute() {
                    super.onPreExecute();
					showProgressDialog("正在加载 ，请等待...");
				}

				// Decides between filling the list, showing an empty-list notice, or showing an
				// error that leads back out, and always closes the spinner at the end.
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					LogUtil.i("已申请航班数据", result + "");
					// Resetting here lets exactly one alert appear for this response, whatever
					// branch is taken below.
					dialog1 = null;
					JSONObject json = null;
					if (result != null) {

						try {
							/**
							 * 获得所有数据
							 */

							json = new JSONObject(result);

							// Uses getJSONArray, so a response without a list array throws and
							// falls into the outer catch, where the server's errorMsg is shown if
							// there is one.
							JSONArray applyArray = json.getJSONArray("list");
							List<FlightApply> list = new ArrayList<FlightApply>();

							for (int i = 0; i < applyArray.length(); i++) {
								JSONObject applyItem = applyArray
										.getJSONObject(i);
                                // The sequence number is read as a long and turned into text; when
                                // the key is absent optLong yields 0, so the text is "0".
                                String applySeqNr = applyItem
										.optLong("applySeqNr") + "";
								String applyFltDt = applyItem
										.optString("applyFltDt");
								String applyFltNr = applyItem
										.optString("applyFltNr");
								String applyDepCd = applyItem
										.optString("applyDepCd");
								String applyArvCd = applyItem
										.optString("applyArvCd");
								String status = applyItem
										.optString("status");
								String statusCn = applyItem
										.optString("statusCn");
								String applyDt = applyItem
										.optString("applyDt");
								String applyReason = applyItem
										.optString("applyReason");
								String leaderConfirmStr = applyItem
										.optString("leaderConfirmStr");
								String leaderConfirmDt = applyItem
										.optString("leaderConfirmDt");
								String leaderConfirmComment = applyItem
										.optString("leaderConfirmComment");
								String socConfirmStr = applyItem
										.optString("socConfirmStr");
								String socConfirmDt = applyItem
										.optString("socConfirmDt");
								String socConfirmComment = applyItem
										.optString("socConfirmComment");
								String codConfirmStr = applyItem
										.optString("codConfirmStr");
								String codConfirmDt = applyItem
										.optString("codConfirmDt");
								String codConfirmComment = applyItem
										.optString("codConfirmComment");
								String complainDt = applyItem
										.optString("complainDt");
								String socComplainStr = applyItem
										.optString("socComplainStr");
								String socComplainDt = applyItem
										.optString("socComplainDt");
								String socComplainComment = applyItem
										.optString("socComplainComment");
								String operationFlag=applyItem.optString("operationFlag");

								// Copies every parsed field into one FlightApply; the adapter
								// reads these public fields directly when drawing and when
								// handling button taps.
								FlightApply objFlightApply = new FlightApply();
								objFlightApply.applyDepCd = applyDepCd;
								objFlightApply.applyArvCd = applyArvCd;
								objFlightApply.applyDt = applyDt;
								objFlightApply.applyFltDt = applyFltDt;
								objFlightApply.applyFltNr = applyFltNr;
								objFlightApply.applyReason = applyReason;
								objFlightApply.applySeqNr = applySeqNr;
								objFlightApply.codConfirmComment = codConfirmComment;
								objFlightApply.codConfirmDt = codConfirmDt;
								objFlightApply.codConfirmStr = codConfirmStr;
								objFlightApply.complainDt = complainDt;
								objFlightApply.leaderConfirmComment = leaderConfirmComment;
								objFlightApply.leaderConfirmDt = leaderConfirmDt;
								objFlightApply.leaderConfirmStr = leaderConfirmStr;
								objFlightApply.socConfirmComment = socConfirmComment;
								objFlightApply.socConfirmDt = socConfirmDt;
								objFlightApply.socConfirmStr = socConfirmStr;
								objFlightApply.socComplainComment = socComplainComment;
								objFlightApply.socComplainDt = socComplainDt;
								objFlightApply.socComplainStr = socComplainStr;
								objFlightApply.status = status;
								objFlightApply.statusCn = statusCn;
								objFlightApply.operationFlag=operationFlag;
								list.add(objFlightApply);
							}

							// The spinner is closed as soon as parsing succeeds; the repeated
							// close calls further down do nothing because closeProgressDialog
							// checks for null.
							closeProgressDialog();

							/**
							 * 声明判断哪条数据是最后一条数据
							 */

							String stylename = null;
							// mData is only replaced when the new list has entries; the else
							// branch clears it separately so that stale rows don't stay on screen.
							if (list.size() != 0) {
								mData.clear();
								// A String entry at index 0 marks the section title; the adapter
								// tells title rows from data rows by this type.
								mData.add("已申请航班");
								// Picks the background piece for each row: the first is UP, the
								// last is DOWN, the rest MIDDLE. For 3 items this gives UP,
								// MIDDLE, DOWN; for a single item the i == 0 test wins, so it is
								// UP.
								for (int i = 0; i < list.size(); i++) {
									stylename = "MIDDLE";

									if (i == 0)// 第0条数据=上
                                        stylename = "UP";
									else if (i == list.size() - 1)// 最后一条数据=下
                                        stylename = "DOWN";
                                    FlightApply objFlight = list.get(i);
									// The numeric value and null passed here are only consumed by
									// CabinLogListItemModel; this adapter reads just getObject and
									// getStylename from it.
									mData.add(new CabinLogListItemModel(false,
											201, null,
                                            objFlight, stylename));
								}
								closeProgressDialog();
                                // The redraw goes through the handler so that it uses the same
                                // path as the other outcomes, which also closes the spinner.
                                mHandler.sendEmptyMessage(0);
							} else {

								// An empty list wipes the rows at once, then explains why with an
								// alert.
								mData.clear();
								adapter.notifyDataSetChanged();
								try {
									// A non-empty errorMsg in a response with an empty list is
									// shown as-is, and OK leaves the screen through message 1.
									String errorMsg = json.optString("errorMsg");
									if (errorMsg != null && errorMsg.length() > 0) {

										if (dialog1 == null) {
											dialog1 = new AlertDialog.Builder(
	                                                activity)
													.setTitle("温馨提示：")
													.setMessage(errorMsg)
													.setNegativeButton(
															"确定",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int whichButton) {
																	dialog.dismiss();
																	mHandler.sendEmptyMessage(1);

																}
															});
											dialog1.show();
										}

									} else {
										// With no error text the list is simply empty; this
										// alert's OK only dismisses it, so the user stays on the
										// screen and can still use the apply button.
										if (dialog1 == null) {
											dialog1 = new AlertDialog.Builder(
	                                                activity)
													.setTitle("温馨提示：")
													.setMessage("您没有已申请的航班！")
													.setNegativeButton(
															"确定",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int whichButton) {
																	dialog.dismiss();

																}
															});
											dialog1.show();
										}
									}
								} catch (Exception e1) {
									// Reached if building or showing the empty-list alerts throws;
									// OK leaves the screen.
									if (dialog1 == null) {
										dialog1 = new AlertDialog.Builder(
                                                activity)
												.setTitle("温馨提示：")
												.setMessage("接口异常，数据解析异常")
												.setNegativeButton(
														"确定",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
																dialog.dismiss();
																mHandler.sendEmptyMessage(1);
															}
														});
										dialog1.show();
									}
								}

							}

						} catch (Exception e) {

							// Reached when the response is not valid JSON, lacks the list array,
							// or an item fails to parse; json is still null only when the JSON
							// text itself could not be parsed.
							LogUtil.i("已申请航班解析", e.toString());

							// With a parsed object, the server's own errorMsg is preferred; if it
							// is empty a generic parse-failure message is shown, and both alerts
							// leave the screen on OK.
							if (json != null) {
								String errorMsg = json.optString("errorMsg");
								if (errorMsg != null && errorMsg.length() > 0) {
									if (dialog1 == null) {
										dialog1 = new AlertDialog.Builder(
                                                activity)
												.setTitle("温馨提示：")
												.setMessage(errorMsg)
												.setNegativeButton(
														"确定",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
																dialog.dismiss();
																mHandler.sendEmptyMessage(1);

															}
														});

										dialog1.show();
									}
								} else {
									if (dialog1 == null) {
										dialog1 = new AlertDialog.Builder(
                                                activity)
												.setTitle("温馨提示：")
												.setMessage("接口异常，解析数据失败")
												.setNegativeButton(
														"确定",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
																dialog.dismiss();
																mHandler.sendEmptyMessage(1);
															}
														});

										dialog1.show();
									}
								}
								closeProgressDialog();

							} else {
								// The response was not JSON at all, so there is no server message
								// to show.
								if (dialog1 == null) {
									dialog1 = new AlertDialog.Builder(activity)
											.setTitle("温馨提示：")
											.setMessage("接口异常，解析数据失败")
											.setNegativeButton(
													"确定",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.dismiss();
															mHandler.sendEmptyMessage(1);
														}
													});

									dialog1.show();
								}
							}

						}
					} else {

						// A null result from the download task is reported as a connection
						// failure, and OK leaves the screen.
						if (dialog1 == null) {
							dialog1 = new AlertDialog.Builder(activity)
									.setTitle("温馨提示：")
									.setMessage("连接服务器失败，请检查网络")
									.setNegativeButton(
											"确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
													mHandler.sendEmptyMessage(1);
												}
											});

							dialog1.show();
						}

					}
					// Runs on every path so the spinner never stays up, even when an alert was not
					// shown because dialog1 was already set.
					closeProgressDialog();

				}
			};
			// The staff number sent to the server is the name saved under the login preferences;
			// if nothing was saved, an empty value is sent.
			SharedPreferences settings = activity.getSharedPreferences(
					"loginMessage", Context.MODE_PRIVATE);
			String pUser = settings.getString("remmberName", "");

			String httpUrl = "http://portal.example/flightApply/appliedFlights.action?"
					+ "staffNum=" + pUser;
			String newURL = httpUrl.trim();

			LogUtil.i("newURL", newURL);

			// The request runs in the background; everything after this point happens in
			// onPreExecute and onPostExecute on the main thread.
			appliedFlightsTask.execute(new String[] { newURL });
		} else {

			// This alert is not guarded by dialog1, because no response exists yet; OK pops the
			// fragment directly rather than through the handler.
			new AlertDialog.Builder(activity)
					.setTitle("温馨提示：")
					.setMessage("连接服务器失败，请检查网络")
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
                                    activity.popFragment();
								}
							}).show();
		}

	}

	/**
	 * 撤销或者申诉接口
	 * 
	 * @param type
	 * @param content
	 * @param applySeqNr
	 */
	private void cancelOrcomplain(final String type, final String content,
			String applySeqNr) {

		// Sends a cancel or an appeal for one application, chosen by type, and reloads the list on
		// success; content is the text shown on the spinner while the request runs.
		if (!NetworkMonitor
				.isNetUnavailable(getActivity())) {

			UrlDownloadTask cancelOrComplainTask = new UrlDownloadTask() {
				protected void onPreExecute() {
					super.onPreExecute();
					// The spinner text comes from the caller, so cancel and appeal show different
					// progress messages.
					showProgressDialog(content);
				}

				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					LogUtil.i(type + "数据", result + "");
					// Resets the alert guard for this response, as in getAppliedFlights.
					dialog1 = null;
					if (result != null) {

						try {
							/**
							 * 获得所有数据
							 */

							JSONObject returnJson = new JSONObject(result);
							if (returnJson == null)
								return;
							try {
								// optInt gives 0 when statusCode is missing or not numeric, so
								// such a response takes the error branch.
								int statusCode = returnJson
										.optInt("statusCode");

								if (statusCode == 200) {
									closeProgressDialog();
									Toast.makeText(context, type + "成功",
											Toast.LENGTH_SHORT).show();

									// Posts message 3 instead of editing mData in place, so the
									// row shows the status the server now reports.
									mHandler.sendEmptyMessage(3);

								} else {
									// The error alert shows the server's errorMsg; when that key
									// is missing optString gives an empty string, so the alert has
									// only its title.
									String errorMsg = returnJson
											.optString("errorMsg");
									if (dialog1 == null) {
										dialog1 = new AlertDialog.Builder(
                                                activity)
												.setTitle("温馨提示：")
												.setMessage(errorMsg)
												.setNegativeButton(
														"确定",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
																dialog.dismiss();
																// Clearing the guard on OK lets a later failed
																// request show its alert again, even before the next
																// response resets it.
																dialog1 = null;
															}
														});

										dialog1.show();
										closeProgressDialog();
									}
								}

							} catch (Exception e) {

								// Reached if handling the parsed object throws; the message shown
								// here is the network-failure text, and OK just dismisses it.
								new AlertDialog.Builder(activity)
										.setTitle("温馨提示：")
										.setMessage("连接服务器失败，请检查网络")
										.setNegativeButton("确定",
												new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();

								closeProgressDialog();
							}

						} catch (Exception e) {

							// Invalid JSON is reported with a short toast instead of an alert, and
							// the user stays on the list.
							LogUtil.i(type + "解析", e.toString());
							closeProgressDialog();
							Toast.makeText(context, "接口异常，解析数据失败",
									Toast.LENGTH_SHORT).show();

						}
					} else {

						new AlertDialog.Builder(activity)
								.setTitle("温馨提示：")
								.setMessage("连接服务器失败，请检查网络")
								.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                dialog.dismiss();
                                            }
                                        }).show();

						closeProgressDialog();

					}

				}
			};
			SharedPreferences settings = activity.getSharedPreferences(
					"loginMessage", Context.MODE_PRIVATE);
			String pUser = settings.getString("remmberName", "");

			String httpUrl;
			String newURL;
			// Only the exact appeal label picks the appeal endpoint; any other type, including the
			// cancel label, goes to the cancel endpoint. Both send the staff number and the
			// sequence number as query parameters.
			if (type.equals("申诉")) {
				httpUrl = "http://portal.example/flightApply/complainAppliedFlight.action?"
						+ "staffNum=" + pUser + "&" + "applySeqNr="
						+ applySeqNr;
				newURL = httpUrl.trim();

			} else {
				httpUrl = "http://portal.example/flightApply/cancelAppliedFlight.action?"
						+ "staffNum=" + pUser + "&" + "applySeqNr="
						+ applySeqNr;
				newURL = httpUrl.trim();

			}

			LogUtil.i("newURL", newURL);

			cancelOrComplainTask.execute(new String[] { newURL });
		} else {

			// Without a network no request is sent; unlike the list load, this alert keeps the
			// user on the screen.
			new AlertDialog.Builder(activity)
					.setTitle("温馨提示：")
					.setMessage("连接服务器失败，请检查网络")
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
		}
	}

	/**
	 * 列表显示
	 */
	public class ApplyForFlightListViewAdapter extends BaseAdapter {
		/**
		 * Holds the fragment's mData list by reference (no copy), so getCount and getView always
		 * see the latest contents.
		 */
		private Context mContext;
		private List<Object> mObjects;
		private LayoutInflater mInflater;

		public ApplyForFlightListViewAdapter(Context context,
				List<Object> objects) {
			mContext = context;
			mObjects = objects;
			// The inflater is fetched once here and reused for every new row view.
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list counts as empty instead of failing, so the list shows no rows.
			return mObjects == null ? 0 : mObjects.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Together with isEnabled returning false for every position, rows cannot be selected
			// or clicked as a whole; only the buttons and image inside a row react to taps.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public Object getItem(int position) {
			return mObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds one row from either the title string or a wrapped FlightApply. Row views are
		 * recycled, so each branch must set the visibility of every section and button itself, or
		 * values from the row that last used this view would remain.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// On first use of a row view all child views are looked up once and stored in the tag;
			// recycled views reuse that holder and skip the lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.apply_for_flight_listview_item, parent, false);
				holder = new ViewHolder();
				holder.apply_for_flight_listview_item_root = (RelativeLayout) convertView
						.findViewById(R.id.apply_for_flight_listview_item_root);
				holder.apply_for_flight_listview_item_ll0 = (LinearLayout) convertView
						.findViewById(R.id.apply_for_flight_listview_item_ll0);
				holder.apply_for_flight_listview_item_ll1 = (LinearLayout) convertView
						.findViewById(R.id.apply_for_flight_listview_item_ll1);// 日期和航班号
				holder.apply_for_flight_listview_item_ll2 = (LinearLayout) convertView
						.findViewById(R.id.apply_for_flight_listview_item_ll2);
				holder.apply_for_flight_listview_item_ll3 = (LinearLayout) convertView
						.findViewById(R.id.apply_for_flight_listview_item_ll3);
				holder.apply_for_flight_listview_item_ll4 = (LinearLayout) convertView
						.findViewById(R.id.apply_for_flight_listview_item_ll4);
				holder.apply_for_flight_listview_item_ll5 = (LinearLayout) convertView
						.findViewById(R.id.apply_for_flight_listview_item_ll5);
				holder.apply_for_flight_listview_item_ll6 = (LinearLayout) convertView
						.findViewById(R.id.apply_for_flight_listview_item_ll6);
				holder.apply_for_flight_listview_item_ll7 = (LinearLayout) convertView
						.findViewById(R.id.apply_for_flight_listview_item_ll7);
				holder.apply_for_flight_listview_item_tv0 = (TextView) convertView
						.findViewById(R.id.apply_for_flight_listview_item_tv0);// 标题
				holder.apply_for_flight_listview_item_applyFltDt = (TextView) convertView
						.findViewById(R.id.apply_for_flight_listview_item_applyFltDt);
				holder.apply_for_flight_listview_item_applyFltNr = (TextView) convertView
						.findViewById(R.id.apply_for_flight_listview_item_applyFltNr);
				holder.apply_for_flight_listview_item_hangduan = (TextView) convertView
						.findViewById(R.id.apply_for_flight_listview_item_hangduan);
				holder.apply_for_flight_listview_item_applyDt = (TextView) convertView
						.findViewById(R.id.apply_for_flight_listview_item_applyDt);
				holder.apply_for_flight_listview_item_leaderConfirmDt = (TextView) convertView
						.findViewById(R.id.apply_for_flight_listview_item_leaderConfirmDt);
				holder.apply_for_flight_listview_item_socConfirmDt = (TextView) convertView
						.findViewById(R.id.apply_for_flight_listview_item_socConfirmDt);
				holder.apply_for_flight_listview_item_codConfirmDt = (TextView) convertView
						.findViewById(R.id.apply_for_flight_listview_item_codConfirmDt);
				holder.apply_for_flight_listview_item_complainDt = (TextView) convertView
						.findViewById(R.id.apply_for_flight_listview_item_complainDt);
				holder.apply_for_flight_listview_item_socComplainDt = (TextView) convertView
						.findViewById(R.id.apply_for_flight_listview_item_socComplainDt);
				holder.apply_for_flight_listview_item_statusCn = (TextView) convertView
						.findViewById(R.id.apply_for_flight_listview_item_statusCn);
				holder.apply_for_flight_listview_item_applyReason = (ImageView) convertView
						.findViewById(R.id.apply_for_flight_listview_item_applyReason);
				holder.apply_for_flight_listview_item_leaderConfirmComment = (Button) convertView
						.findViewById(R.id.apply_for_flight_listview_item_leaderConfirmComment);
				holder.apply_for_flight_listview_item_socConfirmComment = (Button) convertView
						.findViewById(R.id.apply_for_flight_listview_item_socConfirmComment);
				holder.apply_for_flight_listview_item_codConfirmComment = (Button) convertView
						.findViewById(R.id.apply_for_flight_listview_item_codConfirmComment);
				holder.apply_for_flight_listview_item_socComplainComment = (Button) convertView
						.findViewById(R.id.apply_for_flight_listview_item_socComplainComment);
				holder.apply_for_flight_listview_item_operationFlag = (Button) convertView
						.findViewById(R.id.apply_for_flight_listview_item_operationFlag);

                convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
            // Title rows and data rows share one layout; the entry's type decides which parts of
            // it are shown.
            Object object = mObjects.get(position);
			// Title row: shows only the grey heading text, hides the data card, and removes the
			// card background so no frame is drawn around the heading.
			if (object instanceof String) {
				holder.apply_for_flight_listview_item_tv0.setText(object
						.toString());// 标题
				// Model strings containing either substring get a larger font (22 versus 20) with
				// smaller padding than other devices.
				if (android.os.Build.MODEL.contains("P6200")
						|| android.os.Build.MODEL.contains("P1000")) {
					holder.apply_for_flight_listview_item_tv0.setTextSize(22);
					holder.apply_for_flight_listview_item_tv0.setPadding(10, 10,
							10, 10);// 标题的显示的内间距离
				} else {
					holder.apply_for_flight_listview_item_tv0.setTextSize(20);
					holder.apply_for_flight_listview_item_tv0.setPadding(20, 20,
							10, 20);// 标题的显示的内间距离
				}

				holder.apply_for_flight_listview_item_tv0
						.setTextColor(Color.GRAY);
				holder.apply_for_flight_listview_item_tv0.setEnabled(false);
				holder.apply_for_flight_listview_item_tv0.setClickable(false);

				// Status text and reason icon are made invisible rather than gone, so they keep
				// their space in the layout while hidden.
				holder.apply_for_flight_listview_item_root
						.setVisibility(View.GONE);
				holder.apply_for_flight_listview_item_tv0
						.setVisibility(View.VISIBLE);
				holder.apply_for_flight_listview_item_ll0
						.setBackgroundResource(0);
				holder.apply_for_flight_listview_item_ll1.setVisibility(View.GONE);
				holder.apply_for_flight_listview_item_ll2.setVisibility(View.GONE);
				holder.apply_for_flight_listview_item_ll3.setVisibility(View.GONE);
				holder.apply_for_flight_listview_item_ll4.setVisibility(View.GONE);
				holder.apply_for_flight_listview_item_ll5.setVisibility(View.GONE);
				holder.apply_for_flight_listview_item_ll6.setVisibility(View.GONE);
				holder.apply_for_flight_listview_item_ll7.setVisibility(View.GONE);
				holder.apply_for_flight_listview_item_statusCn.setVisibility(View.INVISIBLE);
				holder.apply_for_flight_listview_item_applyReason.setVisibility(View.INVISIBLE);

                return convertView;
			} else if (object instanceof CabinLogListItemModel) {
                // The wrapped object is cast to FlightApply without a type check, so only entries
                // built by getAppliedFlights may be stored in mData.
                CabinLogListItemModel cabinLogListItemModel = (CabinLogListItemModel) object;
                FlightApply flightApply = ((FlightApply) cabinLogListItemModel
						.getObject());
				String status = flightApply.status;
				final String applyFtDt = flightApply.applyFltDt;
				final String applyFltNr = flightApply.applyFltNr;

				holder.apply_for_flight_listview_item_applyFltDt
						.setText(applyFtDt);
				holder.apply_for_flight_listview_item_applyFltNr
						.setText(applyFltNr);
				holder.apply_for_flight_listview_item_hangduan
						.setText(flightApply.applyDepCd + "-"
								+ flightApply.applyArvCd);
				holder.apply_for_flight_listview_item_applyDt
						.setText(flightApply.applyDt);
				holder.apply_for_flight_listview_item_leaderConfirmDt
						.setText(flightApply.leaderConfirmDt);
				holder.apply_for_flight_listview_item_socConfirmDt
						.setText(flightApply.socConfirmDt);
				holder.apply_for_flight_listview_item_codConfirmDt
						.setText(flightApply.codConfirmDt);
				holder.apply_for_flight_listview_item_statusCn
						.setText(flightApply.statusCn);
				String leaderConfirmStr = flightApply.leaderConfirmStr;
				String socConfirmStr = flightApply.socConfirmStr;
				String codConfirmStr = flightApply.codConfirmStr;
				String socComplainStr = flightApply.socComplainStr;
				String operationFlag=flightApply.operationFlag;
				String applySeqNr=flightApply.applySeqNr;

				// The application's sequence number is stored as the operation button's view id,
				// and the click listeners read it back from the clicked view. A non-numeric
				// sequence number makes parseInt throw while the row is being drawn.
				holder.apply_for_flight_listview_item_operationFlag.setId(Integer.parseInt(applySeqNr));
				//"1"撤销 "2"申诉 其他 不显示
				if("1".equals(operationFlag)){
					holder.apply_for_flight_listview_item_operationFlag.setText("取消");
					holder.apply_for_flight_listview_item_operationFlag.setVisibility(View.VISIBLE);

					// The operation flag picks the button's role: "1" shows a cancel button and
					// "2" an appeal button, each asking for confirmation before calling
					// cancelOrcomplain; any other value hides the button.
					holder.apply_for_flight_listview_item_operationFlag.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {

							// Reads the sequence number from the tapped view's id, not from the
							// row data, so it matches whatever row this view last showed.
							final String applySeqNr=arg0.getId()+"";
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    activity);
							builder.setTitle("确定取消" + applyFtDt + " " + applyFltNr + "航班的申请？");

							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();

											// The confirm button starts the cancel request; the
											// negative button only closes the confirmation dialog.
											cancelOrcomplain(
													"撤销",
													"正在提交本次取消操作，请稍等。。。",
													applySeqNr);
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
											return;
										}
									});
							builder.create().show();

						}
					});
				}else if("2".equals(operationFlag)){
					holder.apply_for_flight_listview_item_operationFlag.setText("申诉");
					holder.apply_for_flight_listview_item_operationFlag.setVisibility(View.VISIBLE);

					// Same flow as the cancel button, but sends the appeal label, which makes
					// cancelOrcomplain use the appeal endpoint.
					holder.apply_for_flight_listview_item_operationFlag.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							final String applySeqNr=arg0.getId()+"";
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    activity);
							builder.setTitle("确定申诉" + applyFtDt + " " + applyFltNr + "航班的申请？");

							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
											cancelOrcomplain(
													"申诉",
													"正在提交本次申诉操作，请稍等。。。",
													applySeqNr);
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
											return;
										}
									});
							builder.create().show();

						}
					});
				}else{
					// Hiding the button also hides any listener left on it from the row this view
					// last showed.
					holder.apply_for_flight_listview_item_operationFlag.setVisibility(View.GONE);
				}

				// "Y"表示通过，"N"表示不通过，其它值表示无此状态
				if ("Y".equals(leaderConfirmStr)) {
					// The remark button for a review step appears only when that step's result is
					// "N"; "Y" and any other value hide it.
					holder.apply_for_flight_listview_item_leaderConfirmComment
							.setVisibility(View.GONE);
				} else if ("N".equals(leaderConfirmStr)) {
					holder.apply_for_flight_listview_item_leaderConfirmComment
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_leaderConfirmComment
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {

                                    // The listener fetches the entry again at tap time by this
                                    // row's position, and shows either the remark or a toast when
                                    // the remark is empty.
                                    Object object = mObjects.get(position);
                                    CabinLogListItemModel cabinLogListItemModel = (CabinLogListItemModel) object;
                                    FlightApply flightApply = ((FlightApply) cabinLogListItemModel
											.getObject());
									String leaderConfirmComment = flightApply.leaderConfirmComment;
									if (leaderConfirmComment == null
											|| leaderConfirmComment.length() == 0) {
										Toast.makeText(context, "部门否决没有备注",
												Toast.LENGTH_SHORT).show();
									} else {
										showDialog(leaderConfirmComment);
									}

								}
							});
				} else {
					holder.apply_for_flight_listview_item_leaderConfirmComment
							.setVisibility(View.GONE);
                              }
				// Same rule as the department review button, applied to the SOC review result and
				// its remark.
				if ("Y".equals(socConfirmStr)) {
					holder.apply_for_flight_listview_item_socConfirmComment
							.setVisibility(View.GONE);
				} else if ("N".equals(socConfirmStr)) {
					holder.apply_for_flight_listview_item_socConfirmComment
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_socConfirmComment
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {

                                    Object object = mObjects.get(position);
                                    CabinLogListItemModel cabinLogListItemModel = (CabinLogListItemModel) object;
                                    FlightApply flightApply = ((FlightApply) cabinLogListItemModel
											.getObject());
									String socConfirmComment = flightApply.socConfirmComment;
									if (socConfirmComment == null
											|| socConfirmComment.length() == 0) {
										Toast.makeText(context, "soc否决没有备注",
												Toast.LENGTH_SHORT).show();
									} else {
										showDialog(socConfirmComment);
									}

								}
							});
				} else {
					holder.apply_for_flight_listview_item_socConfirmComment
							.setVisibility(View.GONE);
                      }
				// Same rule applied to the scheduling review result; the toast names that step
				// when there is no remark.
				if ("Y".equals(codConfirmStr)) {
					holder.apply_for_flight_listview_item_codConfirmComment
							.setVisibility(View.GONE);
				} else if ("N".equals(codConfirmStr)) {
					holder.apply_for_flight_listview_item_codConfirmComment
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_codConfirmComment
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {

                                    Object object = mObjects.get(position);
                                    CabinLogListItemModel cabinLogListItemModel = (CabinLogListItemModel) object;
                                    FlightApply flightApply = ((FlightApply) cabinLogListItemModel
											.getObject());
									String codConfirmComment = flightApply.codConfirmComment;
									if (codConfirmComment == null
											|| codConfirmComment.length() == 0) {
										Toast.makeText(context, "排班否决没有备注",
												Toast.LENGTH_SHORT).show();
									} else {
										showDialog(codConfirmComment);
									}

								}
							});
				} else {
					holder.apply_for_flight_listview_item_codConfirmComment
							.setVisibility(View.GONE);
                      }

				// Same rule applied to the SOC result for an appeal.
				if ("Y".equals(socComplainStr)) {
					holder.apply_for_flight_listview_item_socComplainComment
							.setVisibility(View.GONE);
				} else if ("N".equals(socComplainStr)) {
					holder.apply_for_flight_listview_item_socComplainComment
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_socComplainComment
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {

                                    Object object = mObjects.get(position);
                                    CabinLogListItemModel cabinLogListItemModel = (CabinLogListItemModel) object;
                                    FlightApply flightApply = ((FlightApply) cabinLogListItemModel
											.getObject());
									String socComplainComment = flightApply.socComplainComment;
									if (socComplainComment == null
											|| socComplainComment.length() == 0) {
										Toast.makeText(context, "soc申诉否决没有备注",
												Toast.LENGTH_SHORT).show();
									} else {
										showDialog(socComplainComment);
									}

								}
							});
				} else {
					holder.apply_for_flight_listview_item_socComplainComment
							.setVisibility(View.GONE);
                      }
				// Status codes D, F and E draw the status text in the red colour resource; every
				// other code, including unknown ones, uses the blue one.
				if ("D".equals(status) || "F".equals(status)
						|| "E".equals(status)) {
					holder.apply_for_flight_listview_item_statusCn
							.setTextColor(getResources().getColor(R.color.red));

				} else {
					holder.apply_for_flight_listview_item_statusCn
							.setTextColor(getResources().getColor(R.color.Blue));
				}
				// A data row shows the card and its first section (date, flight number, route) and
				// starts with sections 2 to 7 and the title hidden; the status chain below then
				// turns on the sections for this status.
				holder.apply_for_flight_listview_item_statusCn.setVisibility(View.VISIBLE);
				holder.apply_for_flight_listview_item_applyReason
						.setVisibility(View.VISIBLE);
				holder.apply_for_flight_listview_item_root
						.setVisibility(View.VISIBLE);
				holder.apply_for_flight_listview_item_ll1.setVisibility(View.VISIBLE);
				holder.apply_for_flight_listview_item_ll2.setVisibility(View.GONE);
				holder.apply_for_flight_listview_item_ll3.setVisibility(View.GONE);
				holder.apply_for_flight_listview_item_ll4.setVisibility(View.GONE);
				holder.apply_for_flight_listview_item_ll5.setVisibility(View.GONE);
				holder.apply_for_flight_listview_item_ll6.setVisibility(View.GONE);
				holder.apply_for_flight_listview_item_ll7.setVisibility(View.GONE);
				holder.apply_for_flight_listview_item_tv0.setVisibility(View.GONE);
				// Sections grow with the status: X shows section 2, D sections 2 to 3, F sections
				// 2 to 4, U, A, S, L, O, E, P, Z and B sections 2 to 5, and T, C and N sections 2
				// to 7. Any other code leaves only the first section.
				if ("X".equals(status))// 已申请
					holder.apply_for_flight_listview_item_ll2
							.setVisibility(View.VISIBLE);
				else if ("D".equals(status))// 部门审核
				{
					holder.apply_for_flight_listview_item_ll2
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll3
							.setVisibility(View.VISIBLE);
				} else if ("F".equals(status))// soc审核
				{
					holder.apply_for_flight_listview_item_ll2
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll3
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll4
							.setVisibility(View.VISIBLE);
				} else if ("U".equals(status))// 再次申请，申请成功
				{
					holder.apply_for_flight_listview_item_ll2
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll3
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll4
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll5
							.setVisibility(View.VISIBLE);
				} else if ("A".equals(status))// 生效
				{
					holder.apply_for_flight_listview_item_ll2
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll3
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll4
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll5
							.setVisibility(View.VISIBLE);
				} else if ("S".equals(status))// 取消,申请失效
				{
					holder.apply_for_flight_listview_item_ll2
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll3
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll4
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll5
							.setVisibility(View.VISIBLE);
				} else if ("L".equals(status))// 失效
				{
					holder.apply_for_flight_listview_item_ll2
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll3
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll4
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll5
							.setVisibility(View.VISIBLE);
				} else if ("O".equals(status))// 新增
				{
					holder.apply_for_flight_listview_item_ll2
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll3
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll4
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll5
							.setVisibility(View.VISIBLE);
				} else if ("E".equals(status))// 拒绝。申请失败
				{
					holder.apply_for_flight_listview_item_ll2
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll3
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll4
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll5
							.setVisibility(View.VISIBLE);
				} else if ("P".equals(status))// PAP解析航班
				{
					holder.apply_for_flight_listview_item_ll2
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll3
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll4
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll5
							.setVisibility(View.VISIBLE);
				} else if ("Z".equals(status))// 取消，已撤销
				{
					holder.apply_for_flight_listview_item_ll2
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll3
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll4
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll5
							.setVisibility(View.VISIBLE);
				} else if ("B".equals(status))// 导入，已申请
				{
					holder.apply_for_flight_listview_item_ll2
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll3
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll4
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll5
							.setVisibility(View.VISIBLE);
				} else if ("T".equals(status) || "C".equals(status)
						|| "N".equals(status))// 申诉相关状态，显示申诉时间
				{
					// The two appeal dates are written only for the appeal statuses. Other rows
					// leave those views with old text, but keep them in sections 6 and 7, which
					// stay hidden for those statuses.
					String complainDt = flightApply.complainDt;
					String socComplainDt = flightApply.socComplainDt;

					holder.apply_for_flight_listview_item_complainDt
							.setText(complainDt);
					holder.apply_for_flight_listview_item_socComplainDt
							.setText(socComplainDt);
					holder.apply_for_flight_listview_item_ll2
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll3
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll4
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll5
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll6
							.setVisibility(View.VISIBLE);
					holder.apply_for_flight_listview_item_ll7
							.setVisibility(View.VISIBLE);
				}

				// The style set in getAppliedFlights picks the card piece. ALL is also handled,
				// though the loader only ever assigns UP, MIDDLE or DOWN; an unknown style leaves
				// whatever background the recycled view already had.
				if ("ALL".equals(((CabinLogListItemModel) object)
						.getStylename())) {
					holder.apply_for_flight_listview_item_ll0
							.setBackgroundResource(R.drawable.listview_style);
				} else if ("UP"
						.equals(((CabinLogListItemModel) object).getStylename())) {
					holder.apply_for_flight_listview_item_ll0
							.setBackgroundResource(R.drawable.flight_up);
				} else if ("MIDDLE"
						.equals(((CabinLogListItemModel) object).getStylename())) {
					holder.apply_for_flight_listview_item_ll0
							.setBackgroundResource(R.drawable.flight_middle);
				} else if ("DOWN"
						.equals(((CabinLogListItemModel) object).getStylename())) {
					holder.apply_for_flight_listview_item_ll0
							.setBackgroundResource(R.drawable.flight_down);
				}

				// The reason icon opens the application's reason text in the remark dialog.
				holder.apply_for_flight_listview_item_applyReason
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {

                                Object object = mObjects.get(position);
                                CabinLogListItemModel cabinLogListItemModel = (CabinLogListItemModel) object;
                                FlightApply flightApply = ((FlightApply) cabinLogListItemModel
										.getObject());
								String applyReason = flightApply.applyReason;
								// The reason is first decoded with Base64Coder; if decoding
								// throws, the raw text is kept, so plain text reasons still
								// display.
								try{
									applyReason=Base64Coder.decodeString(applyReason.trim());
								}catch (Exception e){

								}
								// An empty reason gives a short toast instead of an empty dialog.
								if (applyReason == null
										|| applyReason.length() == 0) {
									Toast.makeText(context, "并没有备注",
											Toast.LENGTH_SHORT).show();
								} else {
									showDialog(applyReason);
								}

							}
						});
			} else {
				// Any entry type other than String or CabinLogListItemModel fails loudly here, so
				// new row kinds need their own branch.
				throw new UnsupportedOperationException();
			}

			return convertView;
		}

		/**
		 * Caches the child views of one row layout so getView does not search the view tree each
		 * time a recycled row is redrawn.
		 */
		class ViewHolder {
			RelativeLayout apply_for_flight_listview_item_root;
			LinearLayout apply_for_flight_listview_item_ll0;
			LinearLayout apply_for_flight_listview_item_ll1;
			LinearLayout apply_for_flight_listview_item_ll2;
			LinearLayout apply_for_flight_listview_item_ll3;
			LinearLayout apply_for_flight_listview_item_ll4;
			LinearLayout apply_for_flight_listview_item_ll5;
			LinearLayout apply_for_flight_listview_item_ll6;
			LinearLayout apply_for_flight_listview_item_ll7;
			TextView apply_for_flight_listview_item_tv0;

			TextView apply_for_flight_listview_item_applyFltDt;
			/**
			 * 航班号
			 */
			TextView apply_for_flight_listview_item_applyFltNr;
			/**
			 * 航段
			 */
			TextView apply_for_flight_listview_item_hangduan;
			/**
			 * 申请时间
			 */
			TextView apply_for_flight_listview_item_applyDt;
			/**
			 * 部门审核
			 */
			TextView apply_for_flight_listview_item_leaderConfirmDt;
			/**
			 * soc审核
			 */
			TextView apply_for_flight_listview_item_socConfirmDt;
			/**
			 * 排班审核
			 */
			TextView apply_for_flight_listview_item_codConfirmDt;
			/**
			 * 申诉时间
			 */
			TextView apply_for_flight_listview_item_complainDt;
			/**
			 * soc申诉审核
			 */
			TextView apply_for_flight_listview_item_socComplainDt;
			/**
			 * 状态
			 */
			TextView apply_for_flight_listview_item_statusCn;
			/**
			 * 原因
			 */
			ImageView apply_for_flight_listview_item_applyReason;
			/**
			 * 部门是否通过:否决
			 */
			Button apply_for_flight_listview_item_leaderConfirmComment;
			/**
			 * soc是否通过:否决
			 */
			Button apply_for_flight_listview_item_socConfirmComment;
			/**
			 * Remark button shown when the scheduling review result is "N".
			 */
			Button apply_for_flight_listview_item_codConfirmComment;
			/**
			 * soc申诉是否通过:否决
			 */
			Button apply_for_flight_listview_item_socComplainComment;
			/**
			 *取消或申诉
			 */
			Button apply_for_flight_listview_item_operationFlag;
		}
	}

	/**
	 * Creates and shows a cancelable spinner only when none is showing, so a second call while one
	 * is up leaves the first one and its message in place.
	 */
	private void showProgressDialog(String message) {
		if (mDialog == null) {

			if (activity == null) {
				closeProgressDialog();
				return;
			}

			mDialog = new ProgressDialog(activity);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage(message);
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			// Clears the field when the user cancels the spinner with back, so the next
			// showProgressDialog can create a new one.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mDialog = null;
				}
			});
			mDialog.show();
		}
	}

	/**
	 * Safe to call repeatedly: after the first call the field is null and later calls do nothing,
	 * which the result handlers rely on as they call it several times.
	 */
	private void closeProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 动态设置ListView的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		if (listView == null)
			return;
		// Sets the list's height to the sum of all its rows so it can sit inside a scroll
		// container without scrolling itself; it does nothing for a null list or a null adapter.
		BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh through the adapter and measured unconstrained, so the total
			// includes every row, not only the visible ones.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count minus one, e.g. three rows of 100 px with a
		// 2 px divider give 300 + 2 × 2 = 304 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

}
