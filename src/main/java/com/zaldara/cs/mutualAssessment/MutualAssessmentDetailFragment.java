/*
 * Loads one mutual-assessment event by id, lets the user score its clauses and write a remark, and
 * posts the result back to the server. The load task parses the detail JSON into the shared
 * detailVo and the clause list, then posts COMPLETED to the handler. The handler fills the header
 * views, shows the avatar and binds MutualAssessmentDetailAdapter. The adapter's listener
 * callbacks write the counters and flags that the host activity's right button checks before it
 * serializes detailVo with Gson and uploads it. The fragment must be created through newInstance
 * and hosted by a NavigationActivity, whose buttons and popFragment it uses.
 */
package com.zaldara.cs.mutualAssessment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.cabinlog.DoubleStarMissionMsgTask;
import com.zaldara.cs.domain.AssessmentEventDetailVO;
import com.zaldara.cs.domain.NewEventClause;
import com.zaldara.cs.domain.NewEventExtraClause;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.network.UrlDownloadTaskWithParam;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.util.Base64Coder;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 录入时的详情（其中有添加、修正等功能）、已录入时的详情以及相关功能
 */
public class MutualAssessmentDetailFragment extends Fragment {
	/**
	 * Message codes sent to the handler built at the end of onCreateView: COMPLETED fills the
	 * views from detailVo, DISMISSDIALOG only closes the progress dialog, SHOWERR hides the detail
	 * layout, POP_FRAGMENT closes the dialog and leaves the screen, and DEALFLAG locks editing.
	 */
	private static final int COMPLETED = 0;// 数据加载完毕，显示详情
	private static final int DISMISSDIALOG = 1;// 对话框消失
	private static final int SHOWERR = 2;// 隐藏详情布局
	private static final int POP_FRAGMENT = 3;
	protected static final int DEALFLAG = 4;
	private ListView lv_event_clause;// 类别集合
	private Handler handler;
	/**
	 * Written only by the adapter's getHighCount and getLowCount callbacks and read by the submit
	 * checks; both stay 0 until the adapter reports.
	 */
	private int usedHighCount = 0;// 用户录入的最高分的数量
	private int usedLowCount = 0;// 用户录入的最低分的数量
	/**
	 * Both flags start false, so submitting is refused until the adapter has reported true through
	 * isAllAssessment and isCheckedOnHighOrLow.
	 */
	private boolean isAllAssessment = false;// 用来判断是否全选了
	private boolean isCheckOnHighOrLow = false;// 用来判断规范和程序不满足时是否全小勾了
	/**
	 * The adapter's high/low report with its last character removed; it is shown in the submit
	 * warning while isCheckOnHighOrLow is false.
	 */
	private String highOrLowResult = "";
	private TextView tv_assessment_period;// 考核周期
	private TextView tv_flight_no;// 相关航班号
	private TextView tv_highest_score_avilable_times;// 本次考核可用最高分次数
	private TextView tv_lowest_score_avilable_times;// 本次考核可用最低分次数
	private TextView tv_highest_score_used_times;// 最高分已使用次数
	private TextView tv_lowest_score_used_times;// 最低分已使用次数
	private TextView tv_total_score;// 总评分
	private ImageView iv_user_avatar;// 左侧头像
	private EditText et_assessment_facts;// 考核事实
	private MutualAssessmentDetailAdapter adapter;// 实现listview与之绑定，呈现类别评分界面
	private LinearLayout ll_assessment_detail;
	private ProgressDialog mDialog;
	private UrlDownloadTask task;
	private UrlDownloadTaskWithParam uploadTask;
	private long eventId;// 传过来的事件之eventID，向服务器请求的查询条件
	ArrayList<NewEventClause> newEventClauses;
	private Context mContext;
	private NavigationActivity activity;
	/**
	 * Time in milliseconds of the last accepted click. It starts at 0, so the first click always
	 * passes isFastDoubleClick.
	 */
	private long lastClickTime;// 用来校验快速点击
	/**
	 * Chooses the button label ("修正" or "提交"), which optional JSON fields are read, and whether
	 * the saved remark is prefilled.
	 */
	private boolean isCompleted;// 布尔值，用来判断跳转过来事件是完成了的还是正在录入的

	/**
	 * One object shared by every step: the load task fills it, the handler reads it to fill the
	 * views, and the submit button sets the remark on it and sends it as JSON.
	 */
	private AssessmentEventDetailVO detailVo;

	/**
	 * 传递两个参数：1.事件ID 2.是否完成
	 */
	public static MutualAssessmentDetailFragment newInstance(
			long assessmentEventID, boolean isCompleted) {
		// Stores the arguments under the keys "ID" and "ISCOMPLETED", which onCreateView reads
		// back. A fragment built without this method has null arguments, and onCreateView would
		// fail on getArguments().
		MutualAssessmentDetailFragment mutualAssessmentDetailFragment = new MutualAssessmentDetailFragment();
		Bundle args = new Bundle();
		args.putLong("ID", assessmentEventID);
		args.putBoolean("ISCOMPLETED", isCompleted);
		mutualAssessmentDetailFragment.setArguments(args);
		return mutualAssessmentDetailFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mutual_assessment_detail_fragment,
				container, false);
		// This cast fails unless the host is a NavigationActivity; its leftButton, rightButton and
		// popFragment are used throughout.
		activity = (NavigationActivity) getActivity();

		eventId = getArguments().getLong("ID");
		isCompleted = getArguments().getBoolean("ISCOMPLETED");
		mContext = getActivity();
		detailVo = new AssessmentEventDetailVO();

		// This must run before the watcher and handler are set up, because they use the view
		// fields it assigns.
		initView(view);

		et_assessment_facts.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			private final int charMaxNum = 255;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The length check in afterTextChanged measures the sequence captured here.
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Calling setText re-enters this watcher. On the second pass the text is already
				// filtered, so the equals check stops the recursion. The cursor is always moved to
				// the end, and the length cap below relies on that.
				String str = et_assessment_facts.getText().toString();
				String newStr = stringFilter(str);
				if (!str.equals(newStr)) {
					et_assessment_facts.setText(newStr);
				}
				et_assessment_facts.setSelection(et_assessment_facts.length());
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_assessment_facts.getSelectionStart();
				editEnd = et_assessment_facts.getSelectionEnd();

				// Example: pasting up to 260 characters leaves the cursor at 260, so delete(255,
				// 260) trims the text back to 255 characters and the cursor is placed at 255.
				if (temp.length() > charMaxNum) {
					Toast.makeText(mContext, "你输入的字数已经超过了限制！",
							Toast.LENGTH_SHORT).show();
					s.delete(charMaxNum, editEnd);
					et_assessment_facts.setText(s);
					et_assessment_facts.setSelection(charMaxNum);
				}
			}
		});
		// These buttons belong to the host activity, so their label and click listener are
		// replaced each time this view is created.
		final Button leftbutton = activity.leftButton;
		final Button rightButton = activity.rightButton;
		leftbutton.setText("返回");
		rightButton.setVisibility(View.VISIBLE);
		if (isCompleted) {
			rightButton.setText("修正");
		} else {
			rightButton.setText("提交");
		}

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks within a second of the last accepted one are ignored. Clicks before the
				// adapter exists are also ignored, which means before the load has completed.
				boolean isFast = isFastDoubleClick();
				if (!isFast && adapter != null) {
					adapter.notifyDataSetChanged();
					final String remark = et_assessment_facts.getText()
							.toString();
					// The checks run in order and the first failure shows a single dialog. The
					// high scores available are hightScoreTotal minus (hightScoreCount −
					// curHightScoreCount). For example, total 3, count 2 and cur 1 give 2
					// available, so usedHighCount 3 is refused and 2 passes. The low check uses
					// the same hightScoreTotal with the low-score counts.
					if (usedHighCount > detailVo.getHightScoreTotal()
							- (detailVo.getHightScoreCount() - detailVo
									.getCurHightScoreCount())) {
						new AlertDialog.Builder(getActivity())
								.setTitle("温馨提示：")
								.setMessage("您所评的最高分次数已超过本次可用最高分次数，请修改评分")
								.setPositiveButton("确定", null).show();
					}else if(usedLowCount > detailVo.getHightScoreTotal()
							- (detailVo.getLowScoreCount() - detailVo.getCurLowScoreCount())){
						new AlertDialog.Builder(getActivity())
						.setTitle("温馨提示：")
						.setMessage("您所评的最低分次数已超过本次可用最低分次数，请修改评分")
						.setPositiveButton("确定", null).show();
					}
					else if (!isAllAssessment) {
						new AlertDialog.Builder(getActivity())
								.setTitle("温馨提示：").setMessage("您有未评分的项目")
								.setPositiveButton("确定", null).show();
					} else if(!isCheckOnHighOrLow){
						new AlertDialog.Builder(getActivity())
						.setTitle("温馨提示：").setMessage("以下模块："+highOrLowResult+"必须勾选至少一条子条款项，才能提交")
						.setPositiveButton("确定", null).show();
					}else {
						// The remark is copied into detailVo only on this path, so the posted JSON
						// carries the text as it stands at submit time.
						detailVo.setRemark(remark);
						// 同时提交数据到服务端
						Gson gson = new Gson();
						// 将对象转成json字符串
						String submitJsonStr = gson.toJson(detailVo);
						LogUtil.i("toJson", submitJsonStr);
						// With no network, only a dialog is shown and nothing is sent.
						if (!NetworkMonitor.isNetUnavailable(getActivity())) {
							// onPreExecute shows a spinner. onPostExecute reads the reply, and
							// every outcome except success closes the spinner at once; on success
							// the spinner stays open until the user confirms.
							uploadTask = new UrlDownloadTaskWithParam() {

								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									// A spinner is built only when none is open and the activity
									// is set. Its OnDismissListener clears mDialog, so a later
									// call can create a new one.
									if (mDialog == null) {
										if (activity == null) {
											if (mDialog != null) {
												mDialog.dismiss();
												mDialog = null;
											}
										} else {
											mDialog = new ProgressDialog(
													activity);
											mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
											mDialog.setMessage("正在加载 ，请等待...");
											mDialog.setIndeterminate(false);
											mDialog.setCancelable(true);
											mDialog.setCanceledOnTouchOutside(false);
											mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
												@Override
												public void onDismiss(
														DialogInterface dialog) {
													mDialog = null;
												}
											});
											mDialog.show();
										}
									}
								}

								@Override
								protected void onPostExecute(String result) {
									super.onPostExecute(result);
									if (result != null) {
										// 过滤多余的逗号
										final String s = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
										JsonParser jp = null;
										try {
											jp = new JsonParser();
											JsonElement je = jp.parse(s);
											JsonObject jso = je.getAsJsonObject();
											// A present, non-null errorMessage takes priority over
											// state. A primitive is read as a string and anything
											// else as its JSON text. Confirming the dialog posts
											// DISMISSDIALOG.
											if (jso.get("errorMessage") != null && !jso.get("errorMessage").isJsonNull()) {
												String errorMessage = jso.get("errorMessage").isJsonPrimitive() ? jso.get("errorMessage").getAsString() : jso.get("errorMessage").toString();
												LogUtil.i("AreaDivision", "接口返回json错误信息=" + errorMessage);
												new AlertDialog.Builder(
														getActivity())
														.setTitle("温馨提示：")
														.setMessage(errorMessage)
														.setPositiveButton(
																"确定",
																new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog,int which) {
																	Message msg = new Message();
																	msg.what = DISMISSDIALOG;
																	handler.sendMessage(msg);
																}
															}).show();
											} else {
												// state defaults to "0" when it is missing or not a
												// primitive, which leads to the general failure
												// branch. "1" posts POP_FRAGMENT only when the user
												// confirms. "2" and every other value show a failure
												// message and close the spinner at once.
												String state = "0";
												JsonElement stateElement = jso.get("state");
												if (stateElement != null
														&& stateElement.isJsonPrimitive()) {
													state = stateElement.getAsString();
												}
												if (state.equals("1")) {
													// 上传成功
													new AlertDialog.Builder(getActivity())	
															.setMessage("上传成功")
															.setPositiveButton("确定",new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog,int which) {
																		Message msg = new Message();
																		msg.what = POP_FRAGMENT;
																		handler.sendMessage(msg);		
																}
															}).show();
												} else if (state.equals("2")) {
													new AlertDialog.Builder(getActivity())
															.setMessage("上传失败").setPositiveButton("确定",null).show();
														Message msg = new Message();
														msg.what = DISMISSDIALOG;
														handler.sendMessage(msg);
												} else {
													new AlertDialog.Builder(getActivity()).setMessage("上传失败")
															.setPositiveButton("确定",null).show();
													Message msg = new Message();
													msg.what = DISMISSDIALOG;
													handler.sendMessage(msg);
												}
											}
										} catch (Exception e) {
											// Any parse failure, such as a reply that is not a
											// JSON object, only closes the spinner and shows no
											// message.
											e.printStackTrace();
											Message msg = new Message();
											msg.what = DISMISSDIALOG;
											handler.sendMessage(msg);
										}
									} else {
										new AlertDialog.Builder(getActivity()).setMessage("上传失败")
												.setPositiveButton("确定",null).show();
										Message msg = new Message();
										msg.what = DISMISSDIALOG;
										handler.sendMessage(msg);
									}
								}
							};
							// The URL and the JSON body are passed as two string parameters.
							uploadTask.execute(new String[] {
									"http://crew.example/airplaneMutualEvaluate/saveAssessmentEventDetail.action",
									submitJsonStr });
						} else {
							new AlertDialog.Builder(activity)
									.setTitle("温馨提示：")
									.setMessage("连接服务器失败，请检查网络")
									.setNegativeButton("确定", null).show();
						}
					}

				}
			}
		});

		// 连接网络请求数据
		if (!NetworkMonitor.isNetUnavailable(getActivity())) {
			activity.rightButton.setVisibility(View.VISIBLE);
			// Requests the event detail with the event id as a query parameter. The reply is
			// parsed with org.json, and its optX calls turn a missing scalar into 0 or "".
			task = new UrlDownloadTask() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showProgressDialog("正在加载，请稍候...");
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					LogUtil.i("机上互评", result + "");
					// 将json格式的字符串转换成json对象
					JSONObject jsonObj = null;
					if (result != null) {
						try {
							jsonObj = new JSONObject(result);
							Long assessmentEventID = jsonObj.optLong(
									"assessmentEventID", 0);
							String templateName = jsonObj.optString(
									"templateName", "");
							String projectName = jsonObj.optString(
									"projectName", "");
							String byPersonStaffNum = jsonObj.optString(
									"byPersonStaffNum", "");
							String byPersonStaffName = jsonObj.optString(
									"byPersonStaffName", "");
							String byPersonDeptName = jsonObj.optString(
									"byPersonDeptName", "");
							String personStaffNum = jsonObj.optString(
									"personStaffNum", "");
							String personStaffName = jsonObj.optString(
									"personStaffName", "");
							String personDeptName = jsonObj.optString(
									"personDeptName", "");
							Long assessmentTime = jsonObj.optLong(
									"assessmentTime", 0);
							int hightScoreTotal = jsonObj.optInt(
									"hightScoreTotal", 0);
							int hightScoreCount = jsonObj.optInt(
									"hightScoreCount", 0);
							int lowScoreCount = jsonObj
									.optInt("lowScoreCount", 0);
							int curHightScoreCount = jsonObj.optInt(
									"curHightScoreCount", 0);
							int curLowScoreCount = jsonObj.optInt(
									"curLowScoreCount", 0);
							String describe = jsonObj.optString("describe", "");

							String remark = "";
							double earlyScore = 0;
							String dealFlag = "";
							// Only completed events read remark, earlyScore and dealFlag. Open
							// events keep "", 0 and "", so their total shows 0 and DEALFLAG is
							// never sent.
							if (isCompleted) {
								remark = jsonObj.optString("remark", "");
								earlyScore = jsonObj.optDouble("earlyScore", 0);
								dealFlag = jsonObj.optString("dealFlag", "");
							}
							// 类别
							JSONArray eventClausesArr = jsonObj
									.optJSONArray("eventClauses");
							// This local list shadows the field of the same name and is published
							// to it once parsing succeeds.
							ArrayList<NewEventClause> newEventClauses = new ArrayList<NewEventClause>();
							for (int i = 0; i < eventClausesArr.length(); i++) {
								JSONObject eventClauseObj = eventClausesArr
										.optJSONObject(i);
								long id = 0;
								double preScore = 0;
								long assessmenteventId = 0;
								if (isCompleted) {
									id = eventClauseObj.optLong("id", 0);
									preScore = eventClauseObj.optDouble(
											"preScore", 0);
									assessmenteventId = eventClauseObj.optLong(
											"assessmenteventId", 0);
								}
								String clauseName = eventClauseObj.optString(
										"clauseName", "");

								double score = eventClauseObj.optDouble(
										"score", 0);
								double limitScore = eventClauseObj.optDouble(
										"limitScore", 0);
								JSONArray scoreArr = eventClauseObj
										.optJSONArray("scoreArray");
								double[] scoreArray = new double[scoreArr
										.length()];
								for (int j = 0; j < scoreArr.length(); j++) {
									// optInt truncates a fractional value, so 4.5 is stored as
									// 4.0.
									scoreArray[j] = scoreArr.optInt(j);
								}
								// optLong without a default also yields 0 when the key is missing.
								long fltStrDt = eventClauseObj
										.optLong("fltStrDt");

								JSONArray eventExtraClausesArr = eventClauseObj
										.optJSONArray("eventExtraClauses");
								ArrayList<NewEventExtraClause> newEventExtraClauses = new ArrayList<NewEventExtraClause>();
								for (int j = 0; j < eventExtraClausesArr
										.length(); j++) {
									JSONObject eventExtraClauseObj = eventExtraClausesArr
											.optJSONObject(j);
									long extraId = 0;
									double minusScore = 0;
									double addScore = 0;
									double extraScore = 0;
									String upState = "";
									String assessDescribe = "";
									double excludeScores = 0;
									long eventClauseId = 0;
									// For open events, the ids, scores, states and descriptions of
									// the extra clauses stay at 0 or "".
									if (isCompleted) {
										extraId = eventExtraClauseObj.optLong("id",
												0);
										minusScore = eventExtraClauseObj
												.optDouble("minusScore", 0);
										addScore = eventExtraClauseObj
												.optDouble("addScore", 0);
										extraScore = eventExtraClauseObj
												.optDouble("score", 0);
										upState = eventExtraClauseObj
												.optString("upState", "");
										assessDescribe = eventExtraClauseObj
												.optString("assessDescribe", "");
										excludeScores = eventExtraClauseObj
												.optDouble("excludeScores", 0);
										eventClauseId = eventExtraClauseObj
												.optLong("eventClauseId", 0);
									}
									String assessment = eventExtraClauseObj
											.optString("assessment", "");
									String content = eventExtraClauseObj
											.optString("content", "");
									long extraFltStrDt = eventExtraClauseObj
											.optLong("fltStrDt", 0);
									NewEventExtraClause newEventExtraClause = new NewEventExtraClause();
									newEventExtraClause.setId(extraId);
									newEventExtraClause.setContent(content);
									newEventExtraClause
											.setAssessment(assessment);
									newEventExtraClause
											.setMinusScore(minusScore);
									newEventExtraClause.setAddScore(addScore);
									newEventExtraClause.setScore(extraScore);
									newEventExtraClause.setUpState(upState);
									newEventExtraClause
											.setAssessDescribe(assessDescribe);
									newEventExtraClause
											.setExcludeScores(excludeScores);
									newEventExtraClause.setFltStrDt(extraFltStrDt);
									newEventExtraClause
											.setEventClauseId(eventClauseId);
									newEventExtraClauses
											.add(newEventExtraClause);
								}
								NewEventClause newEventClause = new NewEventClause();
								newEventClause.setId(id);
								newEventClause.setClauseName(clauseName);
								newEventClause.setPreScore(preScore);
								newEventClause.setScore(score);
								// Only for completed events: score 2 maps to "L", 3 or 4 to "M"
								// and 5 to "H". Any other value, including the default 0, leaves
								// the state unset.
								if (isCompleted) {
									if (score == 2) {
										newEventClause.setScoreState("L");
									} else if (score == 3) {
										newEventClause.setScoreState("M");
									} else if (score == 4) {
										newEventClause.setScoreState("M");
									} else if (score == 5) {
										newEventClause.setScoreState("H");
									}
								}
								newEventClause.setLimitScore(limitScore);
								newEventClause.setScoreArray(scoreArray);
								newEventClause.setFltStrDt(fltStrDt);
								newEventClause
										.setAssessmenteventId(assessmenteventId);
								newEventClause
										.setEventExtraClauses(newEventExtraClauses);
								newEventClauses.add(newEventClause);
							}
							detailVo.setAssessmentEventID(assessmentEventID);
							detailVo.setProjectName(projectName);
							detailVo.setTemplateName(templateName);
							detailVo.setByPersonStaffNum(byPersonStaffNum);
							detailVo.setByPersonStaffName(byPersonStaffName);
							detailVo.setByPersonDeptName(byPersonDeptName);
							detailVo.setPersonStaffNum(personStaffNum);
							detailVo.setPersonStaffName(personStaffName);
							detailVo.setPersonDeptName(personDeptName);
							detailVo.setAssessmentTime(assessmentTime);
							detailVo.setHightScoreTotal(hightScoreTotal);
							detailVo.setHightScoreCount(hightScoreCount);
							detailVo.setLowScoreCount(lowScoreCount);
							detailVo.setCurHightScoreCount(curHightScoreCount);
							detailVo.setCurLowScoreCount(curLowScoreCount);
							detailVo.setRemark(remark);
							detailVo.setEarlyScore(earlyScore);
							detailVo.setDealFlag(dealFlag);
							detailVo.setDescribe(describe);
							detailVo.setEventClauses(newEventClauses);

							// Publishes the list to the field that the handler's COMPLETED branch
							// passes to the adapter.
							MutualAssessmentDetailFragment.this.newEventClauses = newEventClauses;
							// COMPLETED is queued before DEALFLAG, so the lock dialog is handled
							// only after the views have been filled.
							Message msg = new Message();
							msg.what = COMPLETED;
							handler.sendMessage(msg);

							// 管理员已做最后修正时，给出不能修正的提示
							if ("A".equals(dealFlag)) {
								msg = new Message();
								msg.what = DEALFLAG;
								handler.sendMessage(msg);
							}

						} catch (Exception e) {
							LogUtil.i("机上互评", e.toString() + "");
							// If the body parsed as JSON but a later step failed, its errorMessage
							// is shown. getString throws when that key is absent, which falls
							// through to a generic dialog whose button pops the fragment. A body
							// that is not JSON at all gets the generic dialog without popping.
							if (jsonObj != null) {
								try {
									String errorMessage = jsonObj
											.getString("errorMessage");

									new AlertDialog.Builder(activity)
											.setTitle("温馨提示：")
											.setMessage(errorMessage)
											.setNegativeButton("确定", null)
											.show();
								} catch (Exception e1) {
									new AlertDialog.Builder(activity)
											.setTitle("温馨提示：")
											.setMessage("接口异常－解析机上互评详情失败。")
											.setNegativeButton(
													"确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															activity.popFragment();
														}
													}).show();
								}
							} else {
								new AlertDialog.Builder(activity)
										.setTitle("温馨提示：")
										.setMessage("接口异常－解析机上互评详情失败。")
										.setNegativeButton("确定", null).show();
							}
						}
					} else {
						new AlertDialog.Builder(activity).setTitle("温馨提示：")
								.setMessage("连接服务器失败，请检查网络")
								.setNegativeButton("确定", null).show();
					}
					// Reached after every branch above, so the loading spinner is closed whatever
					// the outcome.
					closeProgressDialog();
				}
			};
			task.execute(new String[] { "http://crew.example/airplaneMutualEvaluate/showAssessmentEventDetail.action"
					+ "?id=" + eventId });
		} else {
			new AlertDialog.Builder(activity).setTitle("温馨提示：")
					.setMessage("连接服务器失败，请检查网络")
					.setNegativeButton("确定", null).show();
			// With no network, nothing is loaded, the submit button is hidden and the layout stays
			// as inflated.
			activity.rightButton.setVisibility(View.GONE);
		}
		// The handler is assigned after both tasks are set up. The task callbacks that post to it
		// expect it to be set by the time they run. It handles messages on the thread that runs
		// onCreateView.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == COMPLETED) {
					ll_assessment_detail.setVisibility(View.VISIBLE);
					// The listener callbacks write the fields that the right button's checks read.
					adapter = new MutualAssessmentDetailAdapter(mContext,
							newEventClauses, detailVo.getDealFlag(),
							isCompleted,
							new MutualAssessmentDetailAdapter.ChangeTotalTextListener() {

								@Override
								public void changeTotalText(float score) {
									// The float is cast to int, so 87.9 is shown as "总分：87分". The
									// initial total below uses the same cast on earlyScore.
									tv_total_score.setText("总分："
											+ (int) score + "分");
								}

								@Override
								public void getHighCount(int count) {
									usedHighCount = count;
								}

								@Override
								public void getLowCount(int count) {
									usedLowCount = count;
								}

								@Override
								public void isAllAssessment(boolean flag) {
									isAllAssessment = flag;
								}
								
								@Override
								public void isCheckedOnHighOrLow(String string) {
									// Only "OK" sets the flag true. Any other string sets it false
									// and is kept minus its last character, so "A、B、" becomes
									// "A、B". An empty string makes substring(0, -1) throw
									// StringIndexOutOfBoundsException.
									isCheckOnHighOrLow = "OK".equals(string);
									highOrLowResult = string.substring(0,string.length()-1);
								}
							});
					lv_event_clause.setAdapter(adapter);
					tv_assessment_period.setText("考核周期："
							+ detailVo.getProjectName());
					tv_flight_no.setText("航班号：" + detailVo.getDescribe());

					// 本次考核可用最高分次数
					tv_highest_score_avilable_times.setText("本次考核可用最高分次数："
							+ detailVo.getHightScoreTotal());
					// 本次考核可用最低分次数
					tv_lowest_score_avilable_times.setText("本次考核可用最低分次数："
							+ detailVo.getHightScoreTotal());
					// 最高分已使用次数
					tv_highest_score_used_times.setText("最高分已使用次数："
							+ detailVo.getHightScoreCount());
					// 最低分已使用次数
					tv_lowest_score_used_times.setText("最低分已使用次数："
							+ detailVo.getLowScoreCount());
					// 总分
					tv_total_score.setText("总分："
							+ (int) detailVo.getEarlyScore() + "分");
					// The remark is prefilled only for completed events, and this setText also
					// passes through the text filter.
					if (isCompleted) {
						et_assessment_facts.setText(detailVo.getRemark());
					}

					{
						// Looks up a local avatar by the assessed person's staff number. An empty
						// path, or a file of 1024 bytes or less, shows the placeholder. A larger
						// file is decoded, and if decoding returns null the view keeps its
						// previous image.
						String avatarPath = GetPicFileName("/sdcard/csaircabin/bc/staffpic",
								detailVo.getByPersonStaffNum());

						if (CharValidator.isValidate(avatarPath)) {
							File avatarFile = new File(avatarPath);
							if (avatarFile.length() <= 1024) {
								iv_user_avatar.setImageBitmap(BitmapFactory
										.decodeResource(mContext.getResources(),
												R.drawable.bc_coop_crew_unknow));
							} else {
								Bitmap bitmap = BitmapUtiles
										.getBitmapFromFile(avatarFile, -1,
												1024 * 4);
								if (bitmap != null) {
									iv_user_avatar.setImageBitmap(bitmap);
								}
							}

						} else {
							iv_user_avatar.setImageBitmap(BitmapFactory
									.decodeResource(mContext.getResources(),
											R.drawable.bc_coop_crew_unknow));
						}
					}

					// A long press downloads the avatar, saves it and shows it again. Returning
					// false leaves the long click unconsumed.
					iv_user_avatar
							.setOnLongClickListener(new View.OnLongClickListener() {
								
								@Override
								public boolean onLongClick(View v) {
									Toast.makeText(mContext,"下载头像"+detailVo.getByPersonStaffNum(), Toast.LENGTH_SHORT).show();
									DoubleStarMissionMsgTask doubleStarMissionMsgTask = new DoubleStarMissionMsgTask(){

										@Override
										protected void onPreExecute() {
											super.onPreExecute();
											showProgressDialog("正在下载 ，请等待...");
										}

										@Override
										protected void onPostExecute(String result) {
											super.onPostExecute(result);
											LogUtil.i("头像下载结果",""+result);
											try {
												// The reply carries staffPic as Base64 text and a
												// workNo that names the file. An empty staffPic
												// shows a "no avatar" dialog, and any exception
												// shows a failure dialog. Both paths then close the
												// spinner.
												JSONObject jsonObj = new JSONObject(result);
												String staffPic = jsonObj.optString("staffPic", "");
												String workNo = jsonObj.optString("workNo", "");
												if(CharValidator.isValidate(staffPic)){
													File picFile = new File("/sdcard/csaircabin/bc/staffpic");
													if (!picFile.exists() || !picFile.isDirectory()){
														picFile.mkdirs();							
													}
													File file = new File("/sdcard/csaircabin/bc/staffpic/"+workNo+".jpg");
													// The canonical path must lie inside the picture
													// directory. A workNo such as "../x" resolves
													// outside it, so this throws, the catch shows the
													// failure dialog, and nothing is written.
													if (!file.getCanonicalPath().startsWith(
															picFile.getCanonicalPath() + File.separator)) {
														throw new IllegalArgumentException("workNo: " + workNo);
													}
													if (file.exists()) {
														file.delete();
													}
													boolean saved = false;
													// If decoding or writing fails, saved stays false
													// and the finally block still closes the stream. The
													// empty avatarPath then sends the display to the
													// placeholder.
													FileOutputStream outStream = new FileOutputStream(file);
													try {
														try {
															byte[] b = Base64Coder.decode(staffPic);																
															outStream.write(b);
															saved = true;
														
														} catch (Exception e) {
															saved = false;
															e.printStackTrace();
														}
														
													} finally {
														outStream.close();
													}
													{
														// Uses the same 1024-byte rule as the first display.
														// Only this small-file branch also clears the view's
														// background.
														String avatarPath = saved?"/sdcard/csaircabin/bc/staffpic/"+workNo+".jpg":"";

														if (CharValidator.isValidate(avatarPath)) {
															File avatarFile = new File(avatarPath);
															if (avatarFile.length() <= 1024) {
																iv_user_avatar.setBackground(null);
																iv_user_avatar.setImageBitmap(BitmapFactory
																		.decodeResource(mContext.getResources(),
																				R.drawable.bc_coop_crew_unknow));
															} else {
																Bitmap bitmap = BitmapUtiles
																		.getBitmapFromFile(avatarFile, -1,
																				1024 * 4);
																if (bitmap != null) {
																	iv_user_avatar.setImageBitmap(bitmap);
																}
															}

														} else {
															iv_user_avatar.setImageBitmap(BitmapFactory
																	.decodeResource(mContext.getResources(),
																			R.drawable.bc_coop_crew_unknow));
														}
													}
												}else {
													LogUtil.i("头像下载解析失败","staffPic为空");	
													new AlertDialog.Builder(activity).setTitle("温馨提示：").setMessage("该乘务员暂无头像").setNegativeButton("确定", null).show();
												}
											} catch (Exception e) {
												LogUtil.i("头像下载解析失败",""+e.toString());	
												new AlertDialog.Builder(activity).setTitle("温馨提示：").setMessage("头像下载失败，请重新下载").setNegativeButton("确定", null).show();
											}
											closeProgressDialog();
										}
										
									};
									// The request sends the assessed person's staff number as
									// workNo. The saved file is named by the workNo in the reply
									// instead.
									String workNo = detailVo.getByPersonStaffNum();
						        	String newURL = "http://crew.example/staffPicDownload/downloadStaffPic.action?workNo="+workNo;							
									doubleStarMissionMsgTask.execute(new String[] { newURL });
									return false;
								}
							});
				} else if (msg.what == DISMISSDIALOG) {
					closeProgressDialog();
				} else if (msg.what == SHOWERR) {
					ll_assessment_detail.setVisibility(View.INVISIBLE);
				} else if (msg.what == POP_FRAGMENT) {
					// 返回上一页面
					closeProgressDialog();
					
					// The spinner is closed first so that it is not left open after the fragment
					// is popped.
					activity.popFragment();					
				} else if (msg.what == DEALFLAG) {
					// Disabling the remark and hiding the submit button stops any further
					// submission from this screen.
					et_assessment_facts.setEnabled(false);
					activity.rightButton.setVisibility(View.GONE);
					new AlertDialog.Builder(activity).setTitle("温馨提示：")
							.setMessage("管理员已经做最后修正，您不能再对此记录进行打分")
							.setNegativeButton("确定", null).show();
				}
			}

		};
		return view;
	}
	 @Override  
	 public void onResume() {  
	    super.onResume();  

	 }  

	/**
	 * Looks up every view this fragment changes. The later setup code assumes these fields are
	 * non-null.
	 */
	private void initView(View view) {
		ll_assessment_detail = (LinearLayout) view
				.findViewById(R.id.ll_assessment_detail);
		tv_assessment_period = (TextView) view
				.findViewById(R.id.tv_assessment_period);
		tv_flight_no = (TextView) view.findViewById(R.id.tv_flight_no);
		tv_highest_score_avilable_times = (TextView) view
				.findViewById(R.id.tv_highest_score_available_times);
		tv_lowest_score_avilable_times = (TextView) view
				.findViewById(R.id.tv_lowest_score_available_times);
		tv_highest_score_used_times = (TextView) view
				.findViewById(R.id.tv_highest_score_used_times);
		tv_lowest_score_used_times = (TextView) view
				.findViewById(R.id.tv_lowest_score_used_times);
		tv_total_score = (TextView) view.findViewById(R.id.tv_total_score);
		iv_user_avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
		et_assessment_facts = (EditText) view
				.findViewById(R.id.et_assessment_facts);
		lv_event_clause = (ListView) view.findViewById(R.id.lv_eventclause);
	}

	/**
	 * 显示加载层
	 */
	private void showProgressDialog(String msg) {
		// Does nothing while a dialog is open, so a second caller's message is ignored; for
		// example, a download started during loading keeps the loading text. The dialog is
		// cancelable, and its OnDismissListener clears mDialog so a new one can be shown. With no
		// activity, nothing is shown.
		if (mDialog == null) {
			if (activity == null) {
				closeProgressDialog();
			} else {
				mDialog = new ProgressDialog(activity);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.setMessage(msg);
				mDialog.setIndeterminate(false);
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(false);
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

	/**
	 * 加载完成，关闭加载层
	 */
	private void closeProgressDialog() {
		// Clearing the field here and in onDismiss leaves it null after any dismissal, so repeated
		// calls do nothing.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Scans the directory's plain files. If any name, trimmed and lower-cased, contains workNo, it
	 * returns the directory + "/" + workNo + ".jpg" whatever the matched extension was. Otherwise,
	 * or when the directory is missing or empty, it returns "". Example: workNo "12345" with
	 * "12345.png" present gives ".../12345.jpg". A workNo containing uppercase letters never
	 * matches.
	 */
	private String GetPicFileName(String fileAbsolutePath, String workNo) {
		String result = "";
		File file = new File(fileAbsolutePath);
		if (file.isDirectory()) {
			File[] subFile = file.listFiles();
			if (subFile != null && subFile.length > 0) {
				for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
					if (subFile[iFileLength].isDirectory())
						continue;
					String filename = subFile[iFileLength].getName();
					if (filename.trim().toLowerCase().contains(workNo)) {
						result = fileAbsolutePath + "/" + workNo + ".jpg";
					}
				}
				return result;
			} else {
				return result;
			}
		} else {
			return result;
		}
	}

	// 防止规定时间内多次操作
	public boolean isFastDoubleClick() {
		// Example: a click at 5000 ms is accepted. A click at 5600 ms (600 ms later) is rejected
		// and lastClickTime stays 5000. A click at 6100 ms (1100 ms later) is accepted.
		boolean flag = false;
		long curClickTime = System.currentTimeMillis();
		long timeD = curClickTime - lastClickTime;
		// A difference of 0 or less, as after the clock is set back, is treated as a normal click
		// and resets lastClickTime.
		if (0 < timeD && timeD < 1000) {
			flag = true;
		} else {
			lastClickTime = curClickTime;
		}
		return flag;
	}

	/**
	 * 为了输入框过滤特殊字符
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[^0-9a-zA-Z\u4e00-\u9fa5\\r\\s：；，。、！？《》“”（）‘’——:;,.!?<>\"\"()''_]+";
		// Removes each run of characters outside the allowed set: digits, ASCII letters, CJK
		// U+4E00–U+9FA5, carriage return, whitespace and the listed Chinese and ASCII punctuation.
		// For example, "好@#a" becomes "好a". The pattern is compiled again on every call.
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}
}
