/*
 * Shows how the AT people of one flight are paired with DA people, and posts those pairings as
 * JSON. newInstance puts a DistributionConditionShowVO in the fragment arguments. onCreateView
 * reads it back, copies the flight fields into a DistributionConditionSubmitVO and decides whether
 * to show the list or an error text. The submit click is debounced and locks the button, then
 * checks each AT person's checkIndex and serializes the pairs with Gson. startTaskToPostData runs
 * the upload; every outcome comes back as a Message to the handler, which closes the progress
 * dialog and then shows success or an error.
 */
package com.zaldara.cs.areaDivision;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.AssessPersonVO;
import com.zaldara.cs.domain.DistributionConditionShowVO;
import com.zaldara.cs.domain.DistributionConditionSubmitVO;
import com.zaldara.cs.domain.PersonVO;
import com.zaldara.cs.network.UrlDownloadTaskWithParam;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * 展示划分详情
 */
public class AreaDivisionDetailFragment extends Fragment {



    /**
     * Bundle key under which newInstance stores the show VO and onCreateView reads it back.
     */
    private static final String ARG = "arg";

    /**
     * Kept so that a still-running upload can be cancelled before a new one is started.
     */
    private UrlDownloadTaskWithParam task;
    private ProgressDialog mDialog;
    private ListView lv_area_division_detail;
    private Button btn_submit;
    private AreaDivisionDetailAdapter adapter;
    private DistributionConditionShowVO showVo;
    private DistributionConditionSubmitVO submitVo;
    private TextView tv_err_msg;
    /**
     * Time of the last accepted click, used by isFastDoubleClick. It starts at 0, so the first
     * click is always far more than 1000 ms later and is accepted.
     */
    private long lastClickTime;
    NavigationActivity activity;
    /**
     * What codes the handler dispatches on; upload callbacks and the network check send these
     * instead of touching the UI directly.
     */
    private static final int POP_FRAGMENT = 1;
    private static final int SHOW_ERROR = 2;
    private static final int DISMISS_DIALOG = 3;

    /**
     * Receives every upload outcome. Each message first closes the progress dialog, so no result
     * can leave the spinner showing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeProgressDialog();//收到任何结果都先关闭进度条
            if (msg.what == POP_FRAGMENT){
                // On success the fragment is popped only after the user confirms the alert. The
                // button is not unlocked here because the screen is leaving.
                new AlertDialog.Builder(activity).setMessage("上传成功").setPositiveButton("确定",
                		new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								 activity.popFragment();
								
							}
						}).show();
                
            }else if (msg.what == SHOW_ERROR){
                // The text travels in the message Bundle under "errorMsg"; showSimpleAlertView
                // also unlocks the submit button so the user can retry.
                String errorMsg = msg.getData().getString("errorMsg");
                showSimpleAlertView(errorMsg);
            }else if(msg.what == DISMISS_DIALOG){
                // Sent only from onCancelled. The dialog is already closed above, so this branch
                // just unlocks the button.
                btn_submit.setClickable(true);
            }
        }
    };

    /**
     * The alert is skipped when the fragment is detached, but the button is unlocked either way.
     * Every validation or upload failure ends here, which undoes the lock set in the click
     * handler.
     */
    public void showSimpleAlertView(String message){
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton("确定", null).show();
        }
        
        btn_submit.setClickable(true);
    }


    /**
     * The VO goes into the arguments Bundle rather than a field, so it must be Serializable and is
     * available again when onCreateView reads it.
     */
    public static AreaDivisionDetailFragment newInstance(DistributionConditionShowVO arg){
        AreaDivisionDetailFragment fragment = new AreaDivisionDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG, arg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.area_division_detail_fragment, container, false);

        // Assumes the host is a NavigationActivity; its popFragment is called after a successful
        // upload.
        activity = (NavigationActivity) getActivity();

        //取出DistributionConditionShowVO
        showVo = (DistributionConditionShowVO) getArguments().getSerializable(ARG);

        //用于准备提交的对象
        submitVo = new DistributionConditionSubmitVO();

        //复制show里面的内容到submit里面
        submitVo.setBase(showVo.getBase());                     //DistributionBase
        submitVo.setDutyInfoID(showVo.getDutyInfoID());         //航班DutyInfoId
        submitVo.setFltDate(showVo.getFltDate());               //航班日期
        submitVo.setFltNum(showVo.getFltNum());                 //航班号

        // The submit handler later reads each AT person's checkIndex from showVo and calls
        // notifyDataSetChanged after setting their isDivided flags.
        adapter = new AreaDivisionDetailAdapter(getActivity(),showVo);

        int atCount = showVo.getPersonList4AT().size();
        int daCount = showVo.getPersonList4DA().size();

        tv_err_msg = (TextView) view.findViewById(R.id.tv_err_msg);
        lv_area_division_detail = (ListView) view.findViewById(R.id.lv_area_division_detail);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);

        // If either list is empty no pairing is possible, so the list and button are hidden and
        // only the error text shows. The adapter is still attached below.
        if (atCount == 0 || daCount == 0){
            //如果两个其中一个的list Size为零，即出现问题
            btn_submit.setVisibility(View.GONE);
            tv_err_msg.setVisibility(View.VISIBLE);
            tv_err_msg.setText("接口异常，无法获取组员列表。");
            lv_area_division_detail.setVisibility(View.GONE);
        }else{
            //两个list size都不为零
            btn_submit.setVisibility(View.VISIBLE);
            tv_err_msg.setVisibility(View.GONE);
            lv_area_division_detail.setVisibility(View.VISIBLE);
        }

        lv_area_division_detail.setAdapter(adapter);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click within 1000 ms of the last accepted one is ignored entirely.
                boolean isFastClick = isFastDoubleClick();//防止手抖的重复点击
                if (!isFastClick){
                    // Locked before validation. Every failure path goes through
                    // showSimpleAlertView, which unlocks it; on the upload path it stays locked
                    // until the handler reports.
                    btn_submit.setClickable(false);//锁定按钮，防止重复提交

                    // Rechecks the VO here as well, so a null VO or an empty list never reaches
                    // the pairing loop.
                    if (showVo == null || showVo.getPersonList4AT().size() == 0 || showVo.getPersonList4DA().size() == 0){
                        showSimpleAlertView("区域划分组员信息不完整，无法提交。");
                    }else{
                        ArrayList<AssessPersonVO> assessPersonList = new ArrayList<>();
                        int atSize = showVo.getPersonList4AT().size();
                        boolean submitFlag = true;//默认可以提交

                        // Each AT person must hold a checkIndex inside the DA list, with -1
                        // meaning nothing chosen. With 3 DA people, index 3 is out of range and
                        // marks the person "N"; index 1 pairs them with DA entry 1 and marks "Y".
                        // The loop does not stop at a failure, so every row gets its flag updated.
                        for (int i = 0;i<atSize;i++){
                            PersonVO at = showVo.getPersonList4AT().get(i);

                            if (at.getCheckIndex() == -1 || at.getCheckIndex() >= showVo.getPersonList4DA().size()){
                                //未选择或选择越界
                                at.setIsDivided("N");//没有勾选
                                submitFlag = false;
                            }else{
                                PersonVO da = showVo.getPersonList4DA().get(at.getCheckIndex());

                                AssessPersonVO ap = new AssessPersonVO(da,at);

                                assessPersonList.add(ap);

                                at.setIsDivided("Y");
                            }
                        }
                        // The pair count equals atSize exactly when no entry failed, so this
                        // agrees with the flag set in the loop.
                        if (assessPersonList.size() != atSize)
                            submitFlag = false;

                        if (!submitFlag){
                            // Redraws the rows so the "N" marks set above become visible before
                            // the alert.
                            adapter.notifyDataSetChanged();
                            showSimpleAlertView("您有未完成的划分项目");
                        }else{
                            //开始做提交
                            submitVo.setAssessPersonList(assessPersonList);

                            Gson gson = new Gson();
                            // The JSON carries the base, duty id, date and flight number copied in
                            // onCreateView, plus the new pair list.
                            String submitJsonStr = gson.toJson(submitVo);

                            LogUtil.i("toJson", submitJsonStr);

                            startTaskToPostData(submitJsonStr);//开始请求网络
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Checks the network first and reports an error through the handler without starting any task.
     * Otherwise it cancels a task still in RUNNING state, then posts jsonString to the save
     * endpoint; the response is parsed in onPostExecute.
     */
    private void startTaskToPostData(String jsonString){
        if (NetworkMonitor.isNetUnavailable(getActivity())){
            Message msg = new Message();
            msg.what = SHOW_ERROR;
            Bundle b = new Bundle();
            b.putString("errorMsg","请检查您的网络配置。");
            msg.setData(b);
            handler.sendMessage(msg);
        }else{
            // Only a RUNNING task is cancelled; its onCancelled then sends DISMISS_DIALOG.
            if (task != null && task.getStatus() == AsyncTask.Status.RUNNING){
                task.cancel(true);
                task = null;
            }
            task = new UrlDownloadTaskWithParam(){

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Runs on the UI thread before the background request, so the spinner appears
                    // before any network work.
                    showProgressDialog();
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null){
                        //正常收到json
                        //去掉 ] 和 } 前多余的逗号
                        String json = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");

                        try {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement jsonElement =  jsonParser.parse(json);
                            JsonObject jsonObject = jsonElement.getAsJsonObject();


                            // A response that contains errorMessage is shown as is, and state is
                            // not read at all.
                            if (jsonObject.get("errorMessage") != null){
                                //接口错误信息
                                String errorMessage = jsonObject.get("errorMessage").getAsString();
                                LogUtil.i("AreaDivision", "接口返回json错误信息 = " + errorMessage);

                                Message msg = new Message();
                                msg.what = SHOW_ERROR;
                                Bundle b = new Bundle();
                                b.putString("errorMsg",errorMessage);
                                msg.setData(b);
                                handler.sendMessage(msg);

                            }else{
                                JsonElement stateElement = jsonObject.get("state");

                                // State 1 means success and 2 and 3 get their own messages; any
                                // other number, or a missing or non-primitive state, shows the
                                // unknown-error text. A non-numeric primitive makes getAsInt throw
                                // and lands in the catch below.
                                if (stateElement != null && stateElement.isJsonPrimitive()){
                                    int state = stateElement.getAsInt();

                                    if (state == 1){
                                        Message msg = new Message();
                                        msg.what = POP_FRAGMENT;
                                        handler.sendMessage(msg);
                                    }else if(state == 2){
                                        Message msg = new Message();
                                        msg.what = SHOW_ERROR;
                                        Bundle b = new Bundle();
                                        b.putString("errorMsg","不允许重复提交");
                                        msg.setData(b);
                                        handler.sendMessage(msg);
                                    }else if (state == 3){
                                        //数据保存失败
                                        Message msg = new Message();
                                        msg.what = SHOW_ERROR;
                                        Bundle b = new Bundle();
                                        b.putString("errorMsg","数据保存失败");
                                        msg.setData(b);
                                        handler.sendMessage(msg);
                                    } else {
                                        //其他情况
                                        Message msg = new Message();
                                        msg.what = SHOW_ERROR;
                                        Bundle b = new Bundle();
                                        b.putString("errorMsg","上传失败－未知错误");
                                        msg.setData(b);
                                        handler.sendMessage(msg);
                                    }
                                }else{
                                    //未返回有效的state
                                    Message msg = new Message();
                                    msg.what = SHOW_ERROR;
                                    Bundle b = new Bundle();
                                    b.putString("errorMsg","上传失败－未知错误");
                                    msg.setData(b);
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON, or a top level that is not an object, is reported as
                            // a generic upload failure.
                            Log.i("PostDivsionDetail", "解析区域事件划分上传结果出错");
                            e.printStackTrace();

                            Message msg = new Message();
                            msg.what = SHOW_ERROR;
                            Bundle b = new Bundle();
                            b.putString("errorMsg","上传失败");
                            msg.setData(b);
                            handler.sendMessage(msg);
                        }
                    }else{
                        //网络错误等情况
                        Message msg = new Message();
                        msg.what = SHOW_ERROR;
                        Bundle b = new Bundle();
                        b.putString("errorMsg","网络错误，请稍后再试。");
                        msg.setData(b);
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
            task.execute("http://crew-portal.example/zoneEventDivide/saveZoneEventDivide.action", jsonString);
        }
    }

    //进度条
    private void showProgressDialog(){
        // The dialog is built once and reused while it is showing. Without an activity nothing is
        // shown.
        if(mDialog == null){
            if(activity == null)
                return;
            mDialog = new ProgressDialog(activity);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的样式
            mDialog.setMessage("正在上传 ，请等待...");// 设置ProgressDialog提示信息
            mDialog.setIndeterminate(false);// 设置ProgressDialog的进度条是否不明确
            mDialog.setCancelable(true);// 设置ProgressDialog是否可以按退回按键取消
            mDialog.setCanceledOnTouchOutside(false);
            // Clearing the field on any dismissal, including the back key, makes the next call
            // build a fresh dialog instead of reusing a dismissed one.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });
        }
        if(!mDialog.isShowing()){
            mDialog.show();
        }
    }

    /**
     * Dismissal also fires the listener above, which sets the field to null again; that is
     * harmless.
     */
    private void closeProgressDialog(){
        if(mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * Rejected clicks do not move lastClickTime, so the window counts from the last accepted
     * click. Accepted at 5000, a click at 5600 gives 600 and is rejected; one at 6200 gives 1200,
     * is accepted and sets lastClickTime to 6200. A zero or negative gap, as after a clock change,
     * counts as accepted.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
