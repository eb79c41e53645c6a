/*
 * Base class for background tasks that show a spinner ProgressDialog while they run. onPreExecute
 * builds the dialog unless one was passed in, runs the subclass hook, and then shows the dialog if
 * isShowDialog is true. onPostExecute dismisses the dialog if it is still showing. When
 * stopableFlag is non-zero, the Cancel button and the back key cancel both the dialog and the
 * task.
 */
package com.zaldara.cs.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;

/**
 * Title: GeneralAsynTask
 * Description: 通用异步任务
 */
public abstract class GeneralAsynTask extends AsyncTask<String, Integer, String> {

    protected boolean alertResultNull = false;

    protected boolean isShowDialog = true;

    protected Context context;

    protected String prompt;

    /**
     * A value of zero disables both the Cancel button and back-key cancelling. Any other value
     * allows them.
     */
    protected int stopableFlag = 1;// 默认可被取消

    public GeneralAsynTask(Context context) {
        this.context = context;

    }

    public GeneralAsynTask(Context context, ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        this.context = context;

    }

    public GeneralAsynTask(Context context, String prompt) {
        this.context = context;
        this.prompt = prompt;
        this.context = context;
    }

    public GeneralAsynTask(Context context, int stopableFlag) {
        this(context);
        this.stopableFlag = stopableFlag;
    }

    public GeneralAsynTask(boolean isShowDialog, Context context) {
        this(context);
        this.isShowDialog = isShowDialog;
        this.context = context;
    }

    public GeneralAsynTask(Context context, boolean alertResultNull) {
        this(context);
        this.alertResultNull = alertResultNull;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // A dialog supplied through the constructor is used as given, without this title, button,
        // message or key handling.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);

            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("提示");
            progressDialog.setCanceledOnTouchOutside(false);
            if (stopableFlag != 0) {
                progressDialog.setButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        progressDialog.cancel();
                        GeneralAsynTask.this.cancel(true);
                    }
                });
            }
            if (prompt == null) {
                progressDialog.setMessage("正在提交数据，请稍候...");
            } else {
                progressDialog.setMessage(prompt);
            }
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (stopableFlag != 0 && keyCode == KeyEvent.KEYCODE_BACK) {
                        progressDialog.cancel();
                        GeneralAsynTask.this.cancel(true);
                    }
                    // The listener returns true for every key, so the dialog consumes the back key
                    // even when cancelling is disabled, and no key reaches default handling.
                    return true;
                }
            });
            progressDialog.setIndeterminate(false);
        }

        // This hook runs after the dialog is built but before it is shown, so a subclass can still
        // adjust progressDialog here.
        doPreExecuteBeforeDialogShow();
        if (isShowDialog) {
            progressDialog.show();
        }

    }

    public void doPreExecuteBeforeDialogShow() {

    }

    @Override
    protected void onPostExecute(String result) {
        // The isShowing check skips dismiss when isShowDialog was false and the dialog never
        // appeared.
        if ((progressDialog != null)
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected abstract void doPostExecute(String result);

    public ProgressDialog progressDialog;
}
