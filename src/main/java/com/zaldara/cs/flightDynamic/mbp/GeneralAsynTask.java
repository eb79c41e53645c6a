/*
 * Base for background tasks that show a modal spinner while running and dismiss it when done. The
 * constructors set a supplied dialog, a custom message, whether the dialog is shown, and whether
 * the user can cancel. onPreExecute builds and configures a dialog only if none was supplied.
 * onPostExecute only dismisses it and leaves result handling to subclasses through doPostExecute.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.zaldara.cs.R;

public abstract class GeneralAsynTask extends AsyncTask<String, Integer, String> {
	public ProgressDialog progressDialog;
	protected String prompt;
	protected Context context;
	protected boolean alertResultNull=false;
	protected boolean isShowDialog= true;
	
	public GeneralAsynTask(Context context){
		this.context=context;
	}
	
	public GeneralAsynTask(Context context,ProgressDialog dialog) {	
		this.progressDialog=dialog;
		this.context=context;
	}
	
	public GeneralAsynTask(Context context,String prompt){
		this.context=context;
		this.prompt=prompt;
		this.context=context;
	}
	
	
	/**
	 * Field initializers run before this constructor's body continues past this(context), so the
	 * value passed here overwrites the default of 1 on stopableFlag's declaration; 0 makes the
	 * task impossible for the user to cancel.
	 */
	public GeneralAsynTask(Context context,int  stopableFlag){
		this(context);
		this.stopableFlag=stopableFlag;
	}
	
	public GeneralAsynTask(boolean isShowDialog,Context context){
		this(context);
		this.isShowDialog=isShowDialog;
		this.context=context;

	}
	
	public GeneralAsynTask(Context context,boolean alertResultNull){
		this(context);
		this.alertResultNull=alertResultNull;
		this.context=context;
	}

	
	protected int stopableFlag = 1;
	
	@Override
	protected void onPreExecute() {
		// A dialog passed to the constructor is shown as it is, without the cancel button, message
		// or key handling set below.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(context.getString(R.string.filghtdynamic_public_tips));
			progressDialog.setCanceledOnTouchOutside(false);
		
			if(stopableFlag != 0){
				progressDialog.setButton(context.getString(R.string.filghtdynamic_btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						progressDialog.cancel();
						GeneralAsynTask.this.cancel(true);
					}
				});
			}	
			
			if(prompt == null){
				progressDialog.setMessage(context.getString(R.string.util_GeneralAsynTask_Uploading));	
			}else{
				progressDialog.setMessage(prompt);
			}
			
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true consumes every key, so Back never dismisses the dialog by
					// itself; Back cancels the task only when stopableFlag is not 0.
					if(stopableFlag != 0 && keyCode == KeyEvent.KEYCODE_BACK){
						progressDialog.cancel();
						GeneralAsynTask.this.cancel(true);
					}
					return true;
				}
				
			});
			progressDialog.setIndeterminate(false);
		}
		// Subclass hook that runs after the dialog is set up and before it is shown, so it can
		// still change isShowDialog.
		doPreExecuteBeforeDialogShow();
		if(isShowDialog) {

			progressDialog.show();

		}
		
	}
	
	public void doPreExecuteBeforeDialogShow() {}
	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	protected abstract void doPostExecute(String result);

}
