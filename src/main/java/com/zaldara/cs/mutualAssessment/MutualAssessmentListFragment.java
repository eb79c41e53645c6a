/*
 * Shows a list of mutual assessment events for the logged-in staff member, either pending or
 * completed depending on a flag passed at creation. onCreateView reads the flag and the stored
 * staff number. Each onResume either shows a network error or starts a download task. That task's
 * onPostExecute parses the JSON reply into the shared list and posts message codes to a
 * main-thread Handler. The Handler swaps between the list and the error text, builds the adapter
 * and dismisses the progress dialog.
 */
package com.zaldara.cs.mutualAssessment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.AssessmentEventSimpleVO;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * The pUser, isCompleted and list fields are filled in onCreateView, so onResume relies on
 * onCreateView having run first.
 */
public class MutualAssessmentListFragment extends Fragment {
	private Context mContext;
	private ListView lv_mutual_assessment;
	private MutualAssessmentListAdapter adapter;
	private ArrayList<AssessmentEventSimpleVO> list;
	/**
	 * Created in onPreExecute and dismissed only through a DISMISSDIALOG message, so every path of
	 * the task must post one.
	 */
	private ProgressDialog mDialog;//加载动画
	private UrlDownloadTask task;
	private String dayCount;//天数
	
	private SharedPreferences setting;
	private String pUser;

	/**
	 * True when showing finished assessments, which adds the remark and earlyScore fields, and
	 * false when showing ones still to do.
	 */
	private boolean isCompleted;// 判断是历史还是查看新的

	/**
	 * Message codes for the handler below; their order of arrival decides the final screen state.
	 */
	private static final int COMPLETED = 0;
	private static final int DISMISSDIALOG = 1;
	private static final int SHOW_ERROR=2;
	private static final int SHOWLIST=3;
	private TextView tv_err_msg; 

	private NavigationActivity activity;
	
	// 用newInstance返回示例
	public static MutualAssessmentListFragment newInstance(boolean isCompleted) {

		MutualAssessmentListFragment fragment = new MutualAssessmentListFragment();
		Bundle args = new Bundle();
		// The key must match the one read in onCreateView; a fragment built without newInstance
		// has no arguments to read.
		args.putBoolean("ISCOMPLETED", isCompleted); // 判断需要完成还是查看已完成，不用分开写
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mutual_assessment_fragment,
				container, false);
		isCompleted = getArguments().getBoolean("ISCOMPLETED");
		activity = (NavigationActivity) getActivity();
		lv_mutual_assessment = (ListView) view
				.findViewById(R.id.lv_mutual_assessment);
		tv_err_msg = (TextView) view
				.findViewById(R.id.tv_err_msg);
		mContext = getActivity();
		setting = mContext.getSharedPreferences("loginMessage",
				Context.MODE_PRIVATE);
		// Falls back to an empty staff number when no login name was stored, and the request is
		// still sent with it.
		pUser = setting.getString("remmberName", "");

		list = new ArrayList<AssessmentEventSimpleVO>();
		Button left = activity.leftButton;
		Button right = activity.rightButton;
		// Reconfigures the host activity's shared title-bar buttons, so this depends on the host
		// being a NavigationActivity.
		right.setVisibility(View.GONE);
		left.setText("返回");
		

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		//判断网络
						if(NetworkMonitor.isNetUnavailable(mContext)){
							lv_mutual_assessment.setVisibility(View.GONE);
							tv_err_msg.setVisibility(View.VISIBLE);
							tv_err_msg.setText("请检查你的网络配置");
						}else {
		// The staff number and flag are concatenated unencoded, and the day window is fixed at 14
		// here.
		String url = "http://app.example/airplaneMutualEvaluate/showNewAssessmentEventOnBoard.action?"
				+ "staffNum="
				+ pUser
				+ "&isCompleted="
				+ isCompleted + "&dayCount=14";
		
		task = new UrlDownloadTask() {
			protected void onPreExecute() {
				super.onPreExecute();

				mDialog = ProgressDialog.show(mContext, "", "正在加载中");
				mDialog.setCancelable(true);
				// Detaches the adapter and empties the list before refilling, so repeated resumes
				// do not append duplicate rows.
				lv_mutual_assessment.setAdapter(null);
				list.clear();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {

					// 去掉 ] 和 } 前面多余的逗号
					String result_temp = result.replaceAll(
							",\\s*(?=])|,\\s*(?=\\})", "");
					LogUtil.i("mutualAssessment", result_temp);
					try {
						JsonParser jParser = new JsonParser();
						JsonElement rootEl = null;
						JsonObject root = null;
						
						rootEl = jParser.parse(result_temp);
						root = rootEl.getAsJsonObject();
						
						// Prefers the errorMessage key and falls back to errorMsg; only a
						// non-empty string counts as a server error.
						JsonElement msg_temp = root.has("errorMessage") ? root.get("errorMessage") : root.get("errorMsg");
						if (msg_temp != null && msg_temp.isJsonPrimitive()) {

							String msg = msg_temp.getAsString();

							if (msg != null && msg.length() > 0) {

								LogUtil.i("areaDivision", "errorMessage=" + msg);
								Message message = new Message();
								message.what = SHOW_ERROR;
								Bundle data = new Bundle();
								data.putString("errorMsg", msg);
								message.setData(data);
								handler.sendMessage(message);
								// Returning here still runs the finally block, so the dialog is
								// dismissed after the error is shown.
								return;
							}

						}
						
						// Yields null when the key is absent, which leads to the "nothing to
						// complete" message. A value that is not an array throws and is caught
						// below.
						JsonArray eventList = root
								.getAsJsonArray("assessmentEventSimpleVOList");
						if (eventList != null && eventList.size() > 0) {
							for (int i = 0; i < eventList.size(); i++) {
								// Posted once per element; each one re-shows the list view and
								// hides any earlier error text.
								Message message = new Message();
								message.what = SHOWLIST;
								handler.sendMessage(message);
								// A non-object element throws ClassCastException, which is caught
								// and reported as a parse failure.
								JsonObject event = (JsonObject) eventList.get(i);
								AssessmentEventSimpleVO vo = new AssessmentEventSimpleVO();
								// Each field is copied only when present and primitive, so missing
								// keys leave the VO default. A non-numeric ID or date throws
								// NumberFormatException and is reported as a parse failure.
								JsonElement je1 = event.get("assessmentEventID");
								if (je1 != null && je1.isJsonPrimitive()) {
									vo.setAssessmentEventID(je1.getAsLong());
								}
								je1 = event.get("templateName");
								if (je1 != null && je1.isJsonPrimitive()) {
									vo.setTemplateName(je1.getAsString());
								}
								je1 = event.get("projectName");
								if (je1 != null && je1.isJsonPrimitive()) {
									vo.setProjectName(je1.getAsString());
								}
								je1 = event.get("byPersonStaffNum");
								if (je1 != null && je1.isJsonPrimitive()) {
									vo.setByPersonStaffNum(je1.getAsString());
								}
								je1 = event.get("byPersonStaffName");
								if (je1 != null && je1.isJsonPrimitive()) {
									vo.setByPersonStaffName(je1.getAsString());
								}
								je1 = event.get("byPersonDeptName");
								if (je1 != null && je1.isJsonPrimitive()) {
									vo.setByPersonDeptName(je1.getAsString());
								}
								je1 = event.get("personStaffNum");
								if (je1 != null && je1.isJsonPrimitive()) {
									vo.setPersonStaffNum(je1.getAsString());
								}
								je1 = event.get("personStaffName");
								if (je1 != null && je1.isJsonPrimitive()) {
									vo.setPersonStaffName(je1.getAsString());
								}
								je1 = event.get("personDeptName");
								if (je1 != null && je1.isJsonPrimitive()) {
									vo.setPersonDeptName(je1.getAsString());
								}
								je1 = event.get("fltDate");
								if (je1 != null && je1.isJsonPrimitive()) {
									vo.setFltDate(je1.getAsLong());
								}
								je1 = event.get("describe");
								if (je1 != null && je1.isJsonPrimitive()) {
									vo.setDescribe(je1.getAsString());
								}

								// These two fields are only read for the completed view.
								if (isCompleted) {
									je1 = event.get("remark");
									if (je1 != null && je1.isJsonPrimitive()) {
										vo.setRemark(je1.getAsString());
									}
									je1 = event.get("earlyScore");
									if (je1 != null && je1.isJsonPrimitive()) {
										vo.setEarlyScore(je1.getAsDouble());
									}
								}
								list.add(vo);
							}
							// Sent after the loop, so the handler builds the adapter over the
							// fully filled list.
							Message message = new Message();
							message.what = COMPLETED;
							handler.sendMessage(message);
							//点击列表事件
							lv_mutual_assessment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The position indexes the same list the adapter was built on,
									// which stays unchanged until the next reload clears it.
									AssessmentEventSimpleVO vo = list.get(position);
									MutualAssessmentDetailFragment fragment = MutualAssessmentDetailFragment.newInstance(vo.getAssessmentEventID(), isCompleted);
									NavigationActivity activity = (NavigationActivity) getActivity();
									String title = vo.getByPersonStaffName();
									activity.pushFragment(title, fragment);
								}
							});
						} else {
							// An empty or missing array is shown as a notice, not as a failure.
							Message message = new Message();
							message.what = SHOW_ERROR;
							Bundle data = new Bundle();
							data.putString("errorMsg", "您没有需要完成的\"机上互评 \"。");
							message.setData(data);
							handler.sendMessage(message);
						}
						
					
					} catch (Exception e) {
						e.printStackTrace();
						Message message = new Message();
						message.what = SHOW_ERROR;
						Bundle data = new Bundle();
						data.putString("errorMsg", "接口异常－解析机上互评列表失败。");
						message.setData(data);
						handler.sendMessage(message);
					} finally {
						Message message = new Message();
						message.what = DISMISSDIALOG;
						handler.sendMessage(message);
					}
				}else{
					// A null result is treated as a network failure and shown directly, because
					// onPostExecute already runs on the main thread.
					Message message = new Message();
					message.what = DISMISSDIALOG;
					handler.sendMessage(message);
					
					lv_mutual_assessment.setVisibility(View.GONE);
					tv_err_msg.setVisibility(View.VISIBLE);
					tv_err_msg.setText("请检查你的网络配置");
					}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				// Dismisses the dialog when the user cancels the task or it is otherwise
				// cancelled.
				Message message = new Message();
				message.what = DISMISSDIALOG;
				handler.sendMessage(message);

			}

		};
		task.execute(new String[] { url });}
	}

	// 更新互评列表界面
	private Handler handler = new Handler() {
		// Messages are handled in posting order on the main thread; a success posts SHOWLIST per
		// item, then COMPLETED, then DISMISSDIALOG.
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETED) {
				adapter = new MutualAssessmentListAdapter(mContext, list, isCompleted);
				lv_mutual_assessment.setAdapter(adapter);
			}else if (msg.what == DISMISSDIALOG) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} else if (msg.what==SHOW_ERROR){
				
				lv_mutual_assessment.setVisibility(View.GONE);
				tv_err_msg.setVisibility(View.VISIBLE);
				// Makes the error text fill its parent and centers it, so short messages appear
				// mid-screen.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
				params.gravity=Gravity.CENTER;
				String errorMsg = msg.getData().getString("errorMsg");
				tv_err_msg.setText(errorMsg);
				tv_err_msg.setLayoutParams(params);
			}else if (msg.what==SHOWLIST){
				lv_mutual_assessment.setVisibility(View.VISIBLE);
				tv_err_msg.setVisibility(View.GONE);
			}
		}
	};


	
}
