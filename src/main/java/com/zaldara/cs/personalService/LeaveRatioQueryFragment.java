/*
 * Queries leave ratio records for one staff member, year and month, and shows them grouped by
 * post. onCreateView builds the view once, and initView wires the spinners, the query button and
 * the list, then starts a first query. queryData runs a UrlDownloadTask whose onPostExecute parses
 * the JSON into list and postnameList and posts a COMPLETED or SHOW_ERROR message. The handler
 * then builds one button per post or shows the error text, and it closes the progress dialog after
 * every message. The post buttons, the item click listener and the adapter share list, newList and
 * postnameList.
 */
package com.zaldara.cs.personalService;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.CalendarVo;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 休假比例查询
 *
 */
public class LeaveRatioQueryFragment extends Fragment {

    private View rootView;
    /**
     * Codes for messages sent to handler; DISMISS_DIALOG has no branch of its own and only reaches
     * the closeProgressDialog call at the end of handleMessage.
     */
    private final static int COMPLETED = 0;
    private final static int SHOW_ERROR = 1;
    private final static int DISMISS_DIALOG = 2;

    private Spinner spn_year;

    private String selectedYear;

    private ArrayAdapter<String> yearAdapter;

    private Spinner spn_month;

    private String selectedMonth;
    /**
     * Month labels in spinner order, so index i holds month i+1, which matches the zero-based
     * Calendar.MONTH used to preselect the spinner.
     */
    private final static String[] MONTHARR =
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};

    private ArrayAdapter<String> monthAdapter;

    private Button btn_query;

    private TextView tv_error_msg;

    private Context mContext;
    private NavigationActivity activity;
    /**
     * Staff number read from the loginMessage preferences; it becomes the staffNum query
     * parameter, and an empty string is sent if nothing was stored.
     */
    private String pUser;
    private SharedPreferences setting;
    /**
     * All records from the latest response; onPostExecute clears and refills it, and the post
     * buttons filter it into newList.
     */
    private ArrayList<CalendarVo> list = new ArrayList<CalendarVo>();
    private ListView listView;
    private LeaveRatioAdapter adapter;
    private UrlDownloadTask task;
    private LinearLayout ll_postname_container;
    /**
     * Distinct post names in first-seen order, one button each; queryData replaces it with an
     * empty list before every request.
     */
    private ArrayList<String> postnameList;

    /**
     * Records of the post whose button was last clicked; it stays null until the first click, and
     * until then item clicks index into list instead.
     */
    private ArrayList<CalendarVo> newList;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                listView.setVisibility(View.VISIBLE);
                // One button per post, each with weight 1, so the buttons split the row's spare
                // width evenly.
                for (int i = 0; i < postnameList.size(); i++) {
                    final String postName = postnameList.get(i);
                    Button btn = new Button(mContext);
                    btn.setText(postName);
                    btn.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    btn.setLayoutParams(layoutParams);
                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Matching records are copied into a fresh newList so that the adapter
                            // and the item click listener use the same post's items; a blank post
                            // name leaves the current data in place but still highlights the
                            // button.
                            if (postName != null && !"".equals(postName)) {
                                newList = new ArrayList<CalendarVo>();
                                for (CalendarVo vo : list) {
                                    if (postName.equals(vo.getPostName())) {
                                        newList.add(vo);
                                    }
                                }
                                adapter.setDataList(newList);
                                listView.setSelection(0);
                            }
                            // Every button in the row is reset to grey before the clicked one is
                            // marked, so at most one stays highlighted.
                            for (int i = 0; i < ll_postname_container.getChildCount(); i++) {
                                ll_postname_container.getChildAt(i).setBackgroundColor(
                                        mContext.getResources().getColor(R.color.grey));
                            }
                            v.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
                        }
                    });
                    ll_postname_container.addView(btn);
                    // Clicking the first button right after adding it shows the first post's
                    // records by default; the grey reset at that moment only touches buttons
                    // already added.
                    if (i == 0) {
                        btn.performClick();
                    }
                }
                ll_postname_container.setVisibility(View.VISIBLE);
                tv_error_msg.setVisibility(View.GONE);
            } else if (msg.what == SHOW_ERROR) {
                // Shows the message text and hides both the list and the post row, so results from
                // an earlier query are not left on screen.
                String errorMsg = msg.getData().getString("errorMsg");
                tv_error_msg.setText(errorMsg);
                tv_error_msg.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                ll_postname_container.setVisibility(View.GONE);
            }
            closeProgressDialog();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised only once per fragment instance, so the automatic
        // first query runs only on first creation; later calls reuse the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.leave_ratio_query_fragment, container, false);
            initView(rootView);
        }
        // A reused view may still be attached to its old container; detaching it avoids the
        // IllegalStateException that addView throws for a child that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        mContext = getActivity();
        setting = mContext.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        pUser = setting.getString("remmberName", "");

        // The host must be a NavigationActivity; any other host fails with a ClassCastException
        // here.
        activity = (NavigationActivity) getActivity();
        activity.leftButton.setText("返回");
        activity.rightButton.setVisibility(View.GONE);

        spn_year = (Spinner) view.findViewById(R.id.spn_year);
        spn_month = (Spinner) view.findViewById(R.id.spn_month);
        btn_query = (Button) view.findViewById(R.id.btn_query);

        tv_error_msg = (TextView) view.findViewById(R.id.tv_error_msg);
        listView = (ListView) view.findViewById(R.id.listView1);
        ll_postname_container = (LinearLayout) view.findViewById(R.id.ll_postname_container);

        adapter = new LeaveRatioAdapter(mContext, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to whatever the adapter shows: the filtered newList after a
                // post button click, otherwise the full list.
                LeaveRatioDetailFragment fragment = LeaveRatioDetailFragment.newInstance(
                        (newList != null ? newList : list).get(position));
                activity.pushFragment("休假比例查询", fragment);
            }
        });

        //init spinner
        Calendar currCal = Calendar.getInstance();
        //获取当前年
        int currentYear = currCal.get(Calendar.YEAR);
        //获取当前月
        int currentMonth = currCal.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so 1 is added to get the label used in MONTHARR and in the
        // request; for example, March gives 2, and selectedMonth becomes "3".
        selectedYear = String.valueOf(currentYear);
        selectedMonth = String.valueOf(currentMonth + 1);

        // Offers the previous, current and next year; index 1 is the current year, hence
        // setSelection(1).
        final String[] yearArr = {
                String.valueOf(currentYear - 1),
                String.valueOf(currentYear),
                String.valueOf(currentYear + 1)};

        yearAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, yearArr);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_year.setAdapter(yearAdapter);
        spn_year.setSelection(1);
        spn_year.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only records the choice; a new query runs when the query button is pressed.
                selectedYear = yearArr[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        monthAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, MONTHARR);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_month.setAdapter(monthAdapter);
        // currentMonth is zero-based, which is exactly the index of its label in MONTHARR.
        spn_month.setSelection(currentMonth);
        spn_month.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedMonth = MONTHARR[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_query = (Button) view.findViewById(R.id.btn_query);
        btn_query.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                queryData();
            }
        });

        // Loads the current year and month as soon as the view is built.
        queryData();
    }

    /**
     * Starts a request for the selected year and month; with no network it posts SHOW_ERROR at
     * once and sends nothing. postnameList and the post buttons are cleared first, so a new result
     * never adds to the old row.
     */
    private void queryData() {
        postnameList = new ArrayList<String>();
        ll_postname_container.removeAllViews();
        if (NetworkMonitor.isNetUnavailable(mContext)) {
            Message msg = new Message();
            msg.what = SHOW_ERROR;
            Bundle bundle = new Bundle();
            bundle.putString("errorMsg", "请检查您的网络配置。");
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {
            // A still-running request is cancelled, so its onPostExecute never runs and only the
            // newest result is applied; the cancelled task reports through onCancelled instead.
            if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
                task = null;
            }
            task = null;
            task = new UrlDownloadTask() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // onPreExecute runs on the UI thread, so the dialog is shown before the
                    // download starts.
                    showProgressDialog();
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        // Removes a comma that directly precedes a closing bracket or brace, so
                        // the parser gets standard JSON; for example, {"a":[1,2, ],} becomes
                        // {"a":[1,2]}.
                        String json = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
                        LogUtil.i("LeaveRatioQuery", json);
                        try {
                            // Cleared before parsing, so the previous query's records are dropped
                            // even when this response turns out to be an error.
                            list.clear();
                            JsonParser jsonParser = new JsonParser();
                            JsonElement jsonElement = jsonParser.parse(json);
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            JsonElement je = jsonObject.get("statusCode");
                            // A missing or non-primitive statusCode counts as a malformed
                            // response; a non-numeric value makes getAsInt throw, and the catch
                            // handles it.
                            if (je != null && je.isJsonPrimitive()) {
                                int statusCode = je.getAsInt();
                                LogUtil.i("LeaveApplication", "statusCode=" + statusCode);
                                // Any status other than 200 is an error: the server's errorMsg is
                                // shown when present and non-empty, otherwise a generic interface
                                // error text.
                                if (statusCode != 200) {
                                    je = jsonObject.get("errorMsg");
                                    if (je != null && je.isJsonPrimitive()) {
                                        String errorMsg = je.getAsString();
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
                                            bundle.putString("errorMsg", "休假比例查询接口异常");
                                            msg.setData(bundle);
                                            handler.sendMessage(msg);
                                        }
                                    } else {
                                        Message msg = new Message();
                                        msg.what = SHOW_ERROR;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("errorMsg", "休假比例查询接口异常");
                                        msg.setData(bundle);
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    // A missing applyRatioVoList makes je null, so the next call
                                    // throws and the catch reports a parse failure; an empty array
                                    // shows the no-data message instead.
                                    je = jsonObject.get("applyRatioVoList");
                                    JsonArray jsonArray = je.getAsJsonArray();
                                    if (jsonArray != null && jsonArray.size() > 0) {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            JsonObject obj = jsonArray.get(i).getAsJsonObject();
                                            CalendarVo vo = new CalendarVo();

                                            // Records without a primitive postName get no post
                                            // name and match no post button; duplicate names enter
                                            // postnameList once, so posts A, B, A give buttons A
                                            // and B.
                                            je = obj.get("postName");
                                            if (je != null && je.isJsonPrimitive()) {
                                                String postName = je.getAsString();
                                                vo.setPostName(postName);
                                                if (!postnameList.contains(postName)) {
                                                    postnameList.add(postName);
                                                }
                                            }

                                            // Each remaining field is optional; when it is absent
                                            // or not a primitive, its setter is simply not called.
                                            je = obj.get("date");
                                            if (je != null && je.isJsonPrimitive()) {
                                                vo.setDate(je.getAsString());
                                            }
                                            je = obj.get("actualCount");
                                            if (je != null && je.isJsonPrimitive()) {
                                                vo.setActualCount(je.getAsInt());
                                            }
                                            je = obj.get("surplusCount");
                                            if (je != null && je.isJsonPrimitive()) {
                                                vo.setSurplusCount(je.getAsInt());
                                            }
                                            je = obj.get("planCount");
                                            if (je != null && je.isJsonPrimitive()) {
                                                vo.setPlanCount(je.getAsInt());
                                            }
                                            je = obj.get("applyCount");
                                            if (je != null && je.isJsonPrimitive()) {
                                                vo.setApplyCount(je.getAsInt());
                                            }

                                            list.add(vo);
                                        }

                                        // Sent only after list and postnameList are complete,
                                        // because the handler builds the buttons from them.
                                        Message msg = new Message();
                                        msg.what = COMPLETED;
                                        handler.sendMessage(msg);

                                    } else {
                                        LogUtil.i("LeaveRatioQuery", "休假比例查询数据为空");
                                        Message msg = new Message();
                                        msg.what = SHOW_ERROR;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("errorMsg", "您好，暂时没有找到相关数据！");
                                        msg.setData(bundle);
                                        handler.sendMessage(msg);
                                    }
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = SHOW_ERROR;
                                Bundle bundle = new Bundle();
                                bundle.putString("errorMsg", "接口异常－解析休假比例查询数据失败。");
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            LogUtil.i("LeaveRatioQuery", "解析json出错");
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = SHOW_ERROR;
                            Bundle bundle = new Bundle();
                            bundle.putString("errorMsg", "接口异常－解析休假比例查询数据失败。");
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }

                    } else {
                        // A null result is treated as a network failure.
                        LogUtil.i("LeaveRatioQuery", "result = null");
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
                    // The message carries no text; it only triggers the closeProgressDialog call
                    // at the end of handleMessage.
                    super.onCancelled();
                    Message msg = new Message();
                    msg.what = DISMISS_DIALOG;
                    handler.sendMessage(msg);
                }
            };
            // The request is built from pUser and the spinner values held at the time of the call,
            // not from later selections.
            task.execute("http://crewportal.example/vacation/applyRatio.action?staffNum=" + pUser + "&year=" +
                    selectedYear + "&month=" + selectedMonth);
        }
    }

    /**
     * Shared by every query; it is set to null both by the dismiss listener and by
     * closeProgressDialog, so the next show builds a new dialog.
     */
    private ProgressDialog mDialog;

    private void showProgressDialog() {
        // Built lazily; if no host activity is set, nothing is shown.
        if (mDialog == null) {
            if (activity == null) {
                return;
            }

            mDialog = new ProgressDialog(activity);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage("正在加载 ，请等待...");
            mDialog.setIndeterminate(false);
            // Back can cancel the dialog, which runs the dismiss listener, but the request keeps
            // running and its result is still applied.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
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
     * Does nothing when no dialog exists, so the handler can call it after every message.
     */
    private void closeProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
