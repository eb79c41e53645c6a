/*
 * Shows the details of one leave application and offers four actions on it: open its approval
 * process, revoke it, re-apply from it or delete it. The record comes in through the fragment
 * arguments and fills the views at once, and the record's optType value decides which action
 * buttons appear. Revoke and delete each send one request through a UrlDownloadTask and parse the
 * JSON reply in onPostExecute. Each then posts a message to handler, which updates the screen,
 * shows the outcome and closes the progress spinner. A successful revoke calls initData, which
 * fetches the history list again for the stored date range and refreshes the views from the entry
 * whose leaveApplyID matches.
 */
package com.zaldara.cs.personalService;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.LeaveApplyLogVO;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Must be created through newInstance, because onCreateView reads its record and dates from the
 * arguments. It must also be hosted by a NavigationActivity, because initView casts the host to
 * that type.
 */
public class LeaveHistoryDetailFragment extends Fragment {

    /**
     * Cached inflated layout, kept across onCreateView calls so the views and their listeners are
     * built only once per fragment instance.
     */
    private View rootView;
    private SharedPreferences setting;
    /**
     * Staff number read from the login preferences and sent as staffNum in every request; it is an
     * empty string when the preference is absent.
     */
    private String pUser;
    private NavigationActivity activity;
    private Context mContext;
    private ProgressDialog mDialog;
    /**
     * History request in flight, if any; initData cancels a running one before it starts another.
     */
    private UrlDownloadTask task;
    /**
     * Latest history fetched by initData. Each successful reply replaces it with a new list, and
     * the REFRESH_COMPLETED branch scans it for the record with leaveApplyID.
     */
    private ArrayList<LeaveApplyLogVO> list = new ArrayList<>();
    /**
     * Revoke request in flight, if any; replaced on each confirmed revoke.
     */
    private UrlDownloadTask taskRevoke;
    /**
     * Delete request in flight, if any; replaced on each confirmed delete.
     */
    private UrlDownloadTask taskDelete;

    /**
     * Detail fields, filled from the argument record and again from each refreshed entry.
     */
    TextView tv_leave_type;
    TextView tv_start_time;
    TextView tv_end_time;
    TextView tv_current_step;
    TextView tv_status;
    TextView tv_result;
    /**
     * The process button is never hidden; only revoke, apply and delete are toggled by optType.
     */
    Button btn_check;
    Button btn_revoke;
    Button btn_apply;
    Button btn_delete;

    /**
     * Record currently shown. It starts as the argument record, is swapped for the matching
     * refreshed entry after a re-fetch, and is handed to LeaveApplicationFragment on re-apply.
     */
    LeaveApplyLogVO vo;

    /**
     * Argument keys: newInstance writes the record and date range under them and onCreateView
     * reads them back.
     */
    private static final String ARG = "arg";
    private static final String START_DATE = "startdate";
    private static final String END_DATE = "enddate";
    /**
     * Date range of the history query; it is only passed through to the history request in
     * initData.
     */
    private String startDate;
    private String endDate;

    /**
     * Id of the shown application, taken from the argument record. It identifies the application
     * in revoke and delete requests and selects it from a refreshed list.
     */
    long leaveApplyID;

    /**
     * Message codes for handler. DISMISS_DIALOG has no branch of its own; it only reaches the
     * closeProgressDialog call that ends every message.
     */
    private static final int REFRESH_COMPLETED = 0;
    private static final int SHOW_ERROR = 1;
    private static final int DISMISS_DIALOG = 2;
    private static final int REVOKE_COMPLETED = 3;
    private static final int DELETE_COMPLETED = 4;


    /**
     * Receives the outcome of every request and every no-network error. The Handler is bound to
     * the looper of the thread that constructs the fragment, so views are changed on that thread.
     * Whatever the message, the progress dialog is closed after the branch runs.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == REFRESH_COMPLETED) {
                // Linear scan for the entry matching leaveApplyID. If nothing matches, for example
                // when the list is empty, the views and vo stay as they were.
                for (int i = 0; i < list.size(); i ++) {
                    LeaveApplyLogVO logVO = list.get(i);
                    if (logVO.getLeaveApplyID() == leaveApplyID) {
                        tv_leave_type.setText(logVO.getLeaveType());
                        tv_start_time.setText(logVO.getLeaveStart());
                        tv_end_time.setText(logVO.getLeaveEnd());
                        tv_current_step.setText(logVO.getCurrentLink());
                        tv_status.setText(logVO.getState());
                        tv_result.setText(logVO.getResult());

                        String optType = logVO.getOptType();

                        // Same mapping as in onCreateView: "0" hides all three actions, "1" offers
                        // only revoke, and "2" offers re-apply and delete. Any other value leaves
                        // the buttons as they already were.
                        if ("0".equals(optType)) {
                            btn_apply.setVisibility(View.GONE);
                            btn_revoke.setVisibility(View.GONE);
                            btn_delete.setVisibility(View.GONE);
                        } else if ("1".equals(optType)) {
                            btn_apply.setVisibility(View.GONE);
                            btn_revoke.setVisibility(View.VISIBLE);
                            btn_delete.setVisibility(View.GONE);
                        } else if ("2".equals(optType)) {
                            btn_apply.setVisibility(View.VISIBLE);
                            btn_revoke.setVisibility(View.GONE);
                            btn_delete.setVisibility(View.VISIBLE);
                        }

                        vo = logVO; //重新申请时准备数据
                        // Stops at the first match, so if ids repeat only the first matching entry
                        // is shown.
                        break;
                    }
                }
            } else if (msg.what == SHOW_ERROR) {
                // Every SHOW_ERROR sender puts its text in the message Bundle under the key
                // errorMsg.
                String errorMsg = msg.getData().getString("errorMsg");
                new AlertDialog.Builder(mContext)
                        .setTitle("温馨提示")
                        .setMessage(errorMsg)
                        .setPositiveButton("确定", null)
                        .show();
            } else if (msg.what == REVOKE_COMPLETED) {
                // Shown without waiting for the user; the toast and the re-fetch start right after
                // it.
                new AlertDialog.Builder(mContext)
                        .setTitle("温馨提示")
                        .setMessage("撤销成功")
                        .setPositiveButton("确定", null)
                        .show();

                Toast.makeText(mContext, "重新查询", Toast.LENGTH_SHORT).show();
                // Queries the history again so that status, current step and buttons show the
                // revoked state.
                initData();
            } else if (msg.what == DELETE_COMPLETED) {

                // Not cancellable, so the back key cannot close it. The only way out is the
                // positive button, which leaves this screen because the deleted record no longer
                // exists.
                new AlertDialog.Builder(mContext)
                        .setCancelable(false)
                        .setTitle("温馨提示")
                        .setMessage("删除成功")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes this fragment through the host's navigation stack.
                                activity.popFragment();
                            }
                        })
                        .show();
            }

            // Runs for every message type, including errors and DISMISS_DIALOG, so every request
            // path ends with the spinner closed.
            closeProgressDialog();
        }
    };

    /**
     * Packs the record, which must be Serializable for putSerializable, and the two date strings
     * into the argument Bundle. The framework keeps and restores that Bundle with the fragment.
     */
    public static LeaveHistoryDetailFragment newInstance(LeaveApplyLogVO arg, String startDate, String endDate) {
        LeaveHistoryDetailFragment fragment = new LeaveHistoryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG, arg);
        bundle.putString(START_DATE, startDate);
        bundle.putString(END_DATE, endDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and binds. Later calls, for example when returning from a
        // pushed fragment, reuse rootView so the shown state and listeners survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.leave_history_detail, null);
            // initView runs before the arguments are read; it needs only the host activity, not
            // the record.
            initView(rootView);

            // getArguments() is null unless the fragment came from newInstance, and the record
            // must be non-null for the lines below.
            vo = (LeaveApplyLogVO) getArguments().getSerializable(ARG);
            startDate = getArguments().getString(START_DATE);
            endDate = getArguments().getString(END_DATE);

            leaveApplyID = vo.getLeaveApplyID();

            // Fills the views from the passed record before any network call; the screen shows
            // this data until a refresh replaces it.
            tv_leave_type.setText(vo.getLeaveType());
            tv_start_time.setText(vo.getLeaveStart());
            tv_end_time.setText(vo.getLeaveEnd());
            tv_current_step.setText(vo.getCurrentLink());
            tv_status.setText(vo.getState());
            tv_result.setText(vo.getResult());

            String optType = vo.getOptType();

            // Example: a record with optType "2" shows re-apply and delete and hides revoke, while
            // optType "1" shows only revoke.
            if ("0".equals(optType)) {
                btn_apply.setVisibility(View.GONE);
                btn_revoke.setVisibility(View.GONE);
                btn_delete.setVisibility(View.GONE);
            } else if ("1".equals(optType)) {
                btn_apply.setVisibility(View.GONE);
                btn_revoke.setVisibility(View.VISIBLE);
                btn_delete.setVisibility(View.GONE);
            } else if ("2".equals(optType)) {
                btn_apply.setVisibility(View.VISIBLE);
                btn_revoke.setVisibility(View.GONE);
                btn_delete.setVisibility(View.VISIBLE);
            }
        }

        // A view can have only one parent. When the cached rootView is still attached to the
        // previous container it is detached first, because adding it again would throw.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Sets up context, user and host references, then binds views and click listeners. These
     * listeners drive every request except the refresh.
     */
    private void initView(View view) {
        mContext = getActivity();
        setting = mContext.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        pUser = setting.getString("remmberName", "");
        // Throws a ClassCastException if the host activity is not a NavigationActivity.
        activity = (NavigationActivity)getActivity();
        // The right toolbar button is made invisible rather than gone, so it keeps its space in
        // the host layout.
        activity.rightButton.setVisibility(View.INVISIBLE);

        tv_leave_type = (TextView) view.findViewById(R.id.tv_leave_type);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        tv_current_step = (TextView) view.findViewById(R.id.tv_current_step);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_result = (TextView) view.findViewById(R.id.tv_result);
        btn_check = (Button) view.findViewById(R.id.btn_check);
        btn_revoke = (Button) view.findViewById(R.id.btn_revoke);
        btn_apply = (Button) view.findViewById(R.id.btn_apply);
        btn_delete = (Button) view.findViewById(R.id.btn_delete);

        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the approval-process screen for this application by id and pushes it onto
                // the host's fragment stack.
                LeaveProcessDetailFragment fragment = LeaveProcessDetailFragment.newInstance(leaveApplyID);
                activity.pushFragment("休假申请历史", fragment);
            }
        });

        btn_revoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Revoke is sent only after the user confirms; the negative button just closes the
                // dialog.
                new AlertDialog.Builder(mContext)
                        .setTitle("温馨提示")
                        .setMessage("您确定撤销该条休假记录吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initRevokeTask();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }

            // Helper declared inside the anonymous listener, so only this listener can call it.
            // When NetworkMonitor reports no network, it posts an error through handler and sends
            // nothing.
            private void initRevokeTask() {
                if (NetworkMonitor.isNetUnavailable(mContext)) {
                    Message msg = new Message();
                    msg.what = SHOW_ERROR;
                    Bundle bundle = new Bundle();
                    bundle.putString("errorMsg", "请检查您的网络配置。");
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } else {
                    // Keeps one revoke request at a time: a running one is cancelled, with
                    // interruption allowed, before the replacement starts.
                    if (taskRevoke != null && taskRevoke.getStatus() == AsyncTask.Status.RUNNING) {
                        taskRevoke.cancel(true);
                        taskRevoke = null;
                    }

                    taskRevoke = null;
                    taskRevoke = new UrlDownloadTask() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // Shows the shared spinner; the revoke, delete and history tasks all
                            // use the same mDialog.
                            showProgressDialog();
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);

                            if (result != null) {
                                // Removes any comma followed only by whitespace before ] or }, so
                                // the parser accepts such replies; for example {"a":[1,2,],}
                                // becomes {"a":[1,2]}.
                                result = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
                                LogUtil.i("leaveHistoryDetailFragment",result);
                                // Any parse or type error in this block, such as a reply that is
                                // not a JSON object, goes to the catch and shows the fixed
                                // revoke-failure text.
                                try {
                                    JsonParser jsonParser = new JsonParser();
                                    JsonElement jsonElement = jsonParser.parse(result);
                                    JsonObject jsonObject = jsonElement.getAsJsonObject();

                                    JsonElement stateElement = jsonObject.get("statusCode");
                                    if (stateElement != null && stateElement.isJsonPrimitive()) {
                                        // getAsInt throws on a non-numeric string, which also ends
                                        // in the catch.
                                        int statusCode = stateElement.getAsInt();
                                        LogUtil.i("LeaveApplication", "statusCode=" + statusCode);
                                        // Any code other than 200 is a failure. The server's
                                        // errorMsg is shown when it is a non-empty string;
                                        // otherwise a fixed revoke-failure text is shown.
                                        if (statusCode != 200) {
                                            JsonElement errorElement = jsonObject.get("errorMsg");
                                            if (errorElement != null && errorElement.isJsonPrimitive()) {
                                                final String errorMsg = errorElement.getAsString();
                                                if (errorMsg != null && errorMsg.length() > 0) {
                                                    LogUtil.i("LeaveApplication", "errorMsg=" + errorMsg);

                                                    Message msg = new Message();
                                                    msg.what = SHOW_ERROR;
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("errorMsg", errorMsg);
                                                    msg.setData(bundle);
                                                    handler.sendMessage(msg);
                                                } else {
                                                    Message msg = new Message();
                                                    msg.what = SHOW_ERROR;
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("errorMsg", "休假申请撤销接口异常");
                                                    msg.setData(bundle);
                                                    handler.sendMessage(msg);
                                                }
                                            } else {
                                                Message msg = new Message();
                                                msg.what = SHOW_ERROR;
                                                Bundle bundle = new Bundle();
                                                bundle.putString("errorMsg", "休假申请撤销接口异常");
                                                msg.setData(bundle);
                                                handler.sendMessage(msg);
                                            }
                                        } else {
                                            // Success carries no data; the handler shows the
                                            // confirmation and fetches the history again.
                                            Message msg = new Message();
                                            msg.what = REVOKE_COMPLETED;
                                            handler.sendMessage(msg);
                                        }
                                    } else {
                                        Message msg = new Message();
                                        msg.what = SHOW_ERROR;
                                        Bundle bundle = new Bundle();
                                        // No usable statusCode: shows errorMsg when the key
                                        // exists. If that value is not a primitive, getAsString
                                        // throws and the catch shows the fixed text instead.
                                        bundle.putString("errorMsg", jsonObject.has("errorMsg") ? jsonObject.get("errorMsg").getAsString() : "休假申请撤销接口异常");
                                        msg.setData(bundle);
                                        handler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    LogUtil.i("LeaveApplication", "解析json出错");
                                    e.printStackTrace();

                                    Message msg = new Message();
                                    msg.what = SHOW_ERROR;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("errorMsg", "休假申请撤销接口异常");
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                }
                            } else {
                                // A null result is treated as a network failure, with a
                                // retry-later message.
                                LogUtil.i("areaDivision", "result = null");
                                Message msg = new Message();
                                msg.what = SHOW_ERROR;
                                Bundle bundle = new Bundle();
                                bundle.putString("errorMsg", "网络错误，请稍候再试。");
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        protected void onCancelled() {
                            super.onCancelled();

                            Message msg = new Message();
                            msg.what = DISMISS_DIALOG;
                            handler.sendMessage(msg);
                        }
                    };

                    // Sends the staff number and leaveApplyID as query parameters; the reply must
                    // be a JSON object with statusCode and an optional errorMsg.
                    taskRevoke.execute("http://portal.example/vacation/cancelApply.action"
                            + "?staffNum=" + pUser + "&leaveApplyID=" + leaveApplyID);
                }
            }
        });

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-apply opens the application form with vo, which after a refresh is the latest
                // matching entry rather than the argument record.
                LeaveApplicationFragment fragment = LeaveApplicationFragment.newInstance(vo);
                activity.pushFragment("休假申请", fragment);
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete, like revoke, is sent only after the user confirms.
                new AlertDialog.Builder(mContext)
                        .setTitle("温馨提示")
                        .setMessage("您确定删除该条休假记录吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initDeleteTask();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }

            // Same structure as initRevokeTask, with the delete endpoint and delete-specific
            // fallback texts; success posts DELETE_COMPLETED instead.
            private void initDeleteTask() {
                if (NetworkMonitor.isNetUnavailable(mContext)) {
                    Message msg = new Message();
                    msg.what = SHOW_ERROR;
                    Bundle bundle = new Bundle();
                    bundle.putString("errorMsg", "请检查您的网络配置。");
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } else {
                    // Keeps one delete request at a time by cancelling a running one first.
                    if (taskDelete != null && taskDelete.getStatus() == AsyncTask.Status.RUNNING) {
                        taskDelete.cancel(true);
                        taskDelete = null;
                    }

                    taskDelete = null;
                    taskDelete = new UrlDownloadTask() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showProgressDialog();
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);

                            if (result != null) {
                                // Same trailing-comma cleanup as in the revoke reply.
                                result = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
                                LogUtil.i("leaveHistoryDetailFragment",result);
                                try {
                                    JsonParser jsonParser = new JsonParser();
                                    JsonElement jsonElement = jsonParser.parse(result);
                                    JsonObject jsonObject = jsonElement.getAsJsonObject();

                                    JsonElement stateElement = jsonObject.get("statusCode");
                                    if (stateElement != null && stateElement.isJsonPrimitive()) {
                                        int statusCode = stateElement.getAsInt();
                                        LogUtil.i("LeaveApplication", "statusCode=" + statusCode);
                                        // A non-200 code shows the server's non-empty errorMsg or
                                        // the fixed delete-failure text.
                                        if (statusCode != 200) {
                                            JsonElement errorElement = jsonObject.get("errorMsg");
                                            if (errorElement != null && errorElement.isJsonPrimitive()) {
                                                final String errorMsg = errorElement.getAsString();
                                                if (errorMsg != null && errorMsg.length() > 0) {
                                                    LogUtil.i("LeaveApplication", "errorMsg=" + errorMsg);

                                                    Message msg = new Message();
                                                    msg.what = SHOW_ERROR;
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("errorMsg", errorMsg);
                                                    msg.setData(bundle);
                                                    handler.sendMessage(msg);
                                                } else {
                                                    Message msg = new Message();
                                                    msg.what = SHOW_ERROR;
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("errorMsg", "休假申请删除接口异常");
                                                    msg.setData(bundle);
                                                    handler.sendMessage(msg);
                                                }
                                            } else {
                                                Message msg = new Message();
                                                msg.what = SHOW_ERROR;
                                                Bundle bundle = new Bundle();
                                                bundle.putString("errorMsg", "休假申请删除接口异常");
                                                msg.setData(bundle);
                                                handler.sendMessage(msg);
                                            }
                                        } else {
                                            // On success the handler shows a dialog whose only
                                            // button pops this fragment.
                                            Message msg = new Message();
                                            msg.what = DELETE_COMPLETED;
                                            handler.sendMessage(msg);
                                        }
                                    } else {
                                        Message msg = new Message();
                                        msg.what = SHOW_ERROR;
                                        Bundle bundle = new Bundle();
                                        // If errorMsg exists but is not a primitive, getAsString
                                        // throws and the catch shows the fixed text.
                                        bundle.putString("errorMsg", jsonObject.has("errorMsg") ? jsonObject.get("errorMsg").getAsString() : "休假申请删除接口异常");
                                        msg.setData(bundle);
                                        handler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    LogUtil.i("LeaveApplication", "解析json出错");
                                    e.printStackTrace();

                                    Message msg = new Message();
                                    msg.what = SHOW_ERROR;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("errorMsg", "休假申请删除接口异常");
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                }
                            } else {
                                LogUtil.i("areaDivision", "result = null");
                                Message msg = new Message();
                                msg.what = SHOW_ERROR;
                                Bundle bundle = new Bundle();
                                bundle.putString("errorMsg", "网络错误，请稍候再试。");
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        protected void onCancelled() {
                            super.onCancelled();

                            Message msg = new Message();
                            msg.what = DISMISS_DIALOG;
                            handler.sendMessage(msg);
                        }
                    };

                    // Sends the same two query parameters as the revoke request.
                    taskDelete.execute("http://portal.example/vacation/deleteApply.action"
                            + "?staffNum=" + pUser + "&leaveApplyID=" + leaveApplyID);
                }
            }
        });
    }

    /**
     * Lazily builds a spinner and shows it only if it is not already showing, so tasks that start
     * back to back share one dialog. It returns without showing anything while activity is still
     * unset, which is the case before initView runs.
     */
    private void showProgressDialog() {
        if (mDialog == null) {
            if (activity == null) {
                return;
            }
            mDialog = new ProgressDialog(activity);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage("正在加载 ，请等待...");
            mDialog.setIndeterminate(false);
            // The back key may dismiss the spinner, but that only hides it; the task keeps running
            // and its result is still handled.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);

            // Clears mDialog on any dismissal, including a back-key cancel, so the next call
            // builds a fresh dialog instead of reusing a dismissed one.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });
        }

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Dismisses and forgets the spinner; does nothing when no dialog exists.
     */
    private void closeProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Fetches the history for startDate to endDate, parses each entry into a LeaveApplyLogVO, then
     * lets the handler pick the entry with leaveApplyID. In this class it is called only after a
     * successful revoke.
     */
    private void initData() {
        if (NetworkMonitor.isNetUnavailable(mContext)) {
            Message msg = new Message();
            msg.what = SHOW_ERROR;
            Bundle bundle = new Bundle();
            bundle.putString("errorMsg", "请检查您的网络配置。");
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {
            // Keeps one history request at a time by cancelling a running one first.
            if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
                task = null;
            }

            task = null;
            task = new UrlDownloadTask() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showProgressDialog();
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                    if (result != null) {
                        // Same trailing-comma cleanup as in the other replies.
                        result = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
                        LogUtil.i("areaDivision",result);
                        try {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement jsonElement = jsonParser.parse(result);
                            JsonObject jsonObject = jsonElement.getAsJsonObject();

                            JsonElement stateElement = jsonObject.get("statusCode");
                            if (stateElement != null && stateElement.isJsonPrimitive()) {
                                int statusCode = stateElement.getAsInt();
                                LogUtil.i("LeaveApplication", "statusCode=" + statusCode);
                                if (statusCode != 200) {
                                    JsonElement errorElement = jsonObject.get("errorMsg");
                                    if (errorElement != null && errorElement.isJsonPrimitive()) {
                                        final String errorMsg = errorElement.getAsString();
                                        if (errorMsg != null && errorMsg.length() > 0) {
                                            LogUtil.i("LeaveApplication", "errorMsg=" + errorMsg);

                                            Message msg = new Message();
                                            msg.what = SHOW_ERROR;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("errorMsg", errorMsg);
                                            msg.setData(bundle);
                                            handler.sendMessage(msg);
                                        } else {
                                            Message msg = new Message();
                                            msg.what = SHOW_ERROR;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("errorMsg", "休假申请历史接口异常");
                                            msg.setData(bundle);
                                            handler.sendMessage(msg);
                                        }
                                    } else {
                                        Message msg = new Message();
                                        msg.what = SHOW_ERROR;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("errorMsg", "休假申请历史接口异常");
                                        msg.setData(bundle);
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    //statusCode=200;状态码正常返回
                                    list = new ArrayList<LeaveApplyLogVO>();
                                    // A missing leaveApplyLogVOList makes get return null and this
                                    // call throw, and a non-array value throws too; the catch
                                    // reports both as no data found.
                                    JsonArray array = jsonObject.get("leaveApplyLogVOList").getAsJsonArray();

                                    // An empty array gives an empty list. REFRESH_COMPLETED is
                                    // still posted, and the handler then leaves the views
                                    // unchanged.
                                    if (array != null && array.size() > 0) {
                                        for (int i = 0; i < array.size(); ++i) {
                                            JsonObject obj = array.get(i).getAsJsonObject();
                                            // This local vo shadows the field; only the list entry
                                            // is filled here, and the field changes only in the
                                            // handler.
                                            LeaveApplyLogVO vo = new LeaveApplyLogVO();

                                            // Each property is copied only when present as a JSON
                                            // primitive. A missing key or an explicit null leaves
                                            // that property at the value object's default.
                                            JsonElement jsonElement1 = obj.get("leaveApplyID");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setLeaveApplyID(jsonElement1.getAsLong());
                                            }

                                            jsonElement1 = obj.get("configID");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setConfigID(jsonElement1.getAsLong());
                                            }

                                            jsonElement1 = obj.get("leaveType");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setLeaveType(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("year");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setYear(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("currentLink");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setCurrentLink(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("state");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setState(jsonElement1.getAsString());
                                            }

                                            // result becomes "--" when the key is missing or its
                                            // string is empty. An explicit JSON null is neither a
                                            // primitive nor Java null, so result stays unset in
                                            // that case. Example: "result":"" gives "--", while
                                            // "result":null sets nothing.
                                            jsonElement1 = obj.get("result");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                if (jsonElement1.getAsString() != null && !jsonElement1.getAsString().equals("")) {
                                                    vo.setResult(jsonElement1.getAsString());
                                                } else {
                                                    vo.setResult("--");
                                                }
                                            } else if (jsonElement1 == null) {
                                                vo.setResult("--");
                                            }

                                            jsonElement1 = obj.get("optType");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setOptType(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("monthPermit");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setMonthPermit(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("leaveStart");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setLeaveStart(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("leaveEnd");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setLeaveEnd(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("applyStart");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setApplyStart(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("applyEnd");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setApplyEnd(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("verifyStart");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setVerifyStart(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("verifyEnd");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setVerifyEnd(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("leaveDays");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setLeaveDays(jsonElement1.getAsString());
                                            }

                                            // remarkLog follows the same rule as result, but falls
                                            // back to a fixed placeholder text instead of "--".
                                            jsonElement1 = obj.get("remarkLog");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                if (jsonElement1.getAsString() != null && !jsonElement1.getAsString().equals("")) {
                                                    vo.setRemarkLog(jsonElement1.getAsString());
                                                } else {
                                                    vo.setRemarkLog("无");
                                                }
                                            } else if (jsonElement1 == null) {
                                                vo.setRemarkLog("无");
                                            }

                                            jsonElement1 = obj.get("applyDate");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setApplyDate(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("lowestRankingDate");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setLowestRankingDate(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("lowestRanking");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setLowestRanking(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("lowestProportionDate");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setLowestProportionDate(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("lowestProportion");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setLowestProportion(jsonElement1.getAsString());
                                            }

                                            jsonElement1 = obj.get("nextLink");
                                            if (jsonElement1 != null && jsonElement1.isJsonPrimitive()) {
                                                vo.setNextLink(jsonElement1.getAsString());
                                            }

                                            // Entries keep the order of the server's array, which
                                            // decides which duplicate the handler picks first.
                                            list.add(vo);
                                        }
                                    }

                                    // Posted only after the whole array parsed; an exception on
                                    // any entry skips it and shows an error instead.
                                    Message msg = new Message();
                                    msg.what = REFRESH_COMPLETED;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = SHOW_ERROR;
                                Bundle bundle = new Bundle();
                                // No usable statusCode: shows errorMsg when present, else the
                                // fixed history-failure text. A non-primitive errorMsg throws into
                                // the catch.
                                bundle.putString("errorMsg", jsonObject.has("errorMsg") ? jsonObject.get("errorMsg").getAsString() : "休假申请历史接口异常");
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            LogUtil.i("LeaveApplication", "解析json出错");
                            e.printStackTrace();

                            Message msg = new Message();
                            msg.what = SHOW_ERROR;
                            Bundle bundle = new Bundle();
                            // Any parse failure here, including a missing list, shows a no-data
                            // message rather than an interface-failure text.
                            bundle.putString("errorMsg", "您好，暂时没有找到相关数据！");
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    } else {
                        // A null result is treated as a network failure.
                        LogUtil.i("LeaveApplication", "result = null");
                        Message msg = new Message();
                        msg.what = SHOW_ERROR;
                        Bundle bundle = new Bundle();
                        bundle.putString("errorMsg", "网络错误，请稍候再试。");
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();

                    // Cancellation closes the spinner through DISMISS_DIALOG, since onPostExecute
                    // will not run.
                    Message msg = new Message();
                    msg.what = DISMISS_DIALOG;
                    handler.sendMessage(msg);
                }
            };

            // The dates are those passed to newInstance and staffNum comes from the login
            // preferences; all three are appended to the query as they are.
            task.execute("http://portal.example/vacation/applyHistory.action" + "?staffNum="
                    + pUser + "&startDate=" + startDate + "&endDate=" + endDate);
        }
    }
}
