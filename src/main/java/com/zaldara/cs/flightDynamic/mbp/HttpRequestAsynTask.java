/*
 * Runs an HTTP call off the main thread through HttpUtil.doWrapedHttp, then hands the response to
 * doPostExecute on the main thread after the progress dialog is closed.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.app.ProgressDialog;
import android.content.Context;

public abstract class HttpRequestAsynTask extends GeneralAsynTask {
	
	public HttpRequestAsynTask(Context context) {
		super(context);
		this.context=context;
	}
	
	public HttpRequestAsynTask(Context context, int stopableFlag) {
		super(context, stopableFlag);
	}

	public HttpRequestAsynTask(Context context, boolean alertResultNull) {
		super(context, alertResultNull);
	}

	public HttpRequestAsynTask(boolean isShowDialog, Context context) {
		super(isShowDialog, context);
	}

	public HttpRequestAsynTask(Context context, String prompt) {
		super(context, prompt);
		this.context=context;
	}

	public HttpRequestAsynTask(Context context, ProgressDialog progressDialog) {
		super(context, progressDialog);
		this.context=context;
	}
	
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so a task
		// cancelled from the dialog never reaches doPostExecute.
		doPostExecute(result);
	}
	
	@Override
	protected String doInBackground(String... params) {
		return HttpUtil.doWrapedHttp(context,params);
	}
	
}
