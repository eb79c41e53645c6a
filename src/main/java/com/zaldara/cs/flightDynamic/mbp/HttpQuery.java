/*
 * Adds delegate-based result handling to HTTP tasks: a subclass builds the request body and parses
 * the reply, and query runs the task and reports success or failure to the delegate.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;

import com.zaldara.cs.R;

public abstract class HttpQuery extends HttpRequestAsynTask {
	
	/**
	 * Must be set, here or through query, before the task finishes, because every path in
	 * doPostExecute calls it.
	 */
	private Delegate delegate;
	
	public void setDelegate(Delegate delegate){
		this.delegate=delegate;
	}

	public HttpQuery(boolean isShowDialog, Context context) {
		super(isShowDialog, context);
	}

	public HttpQuery(Context context, int stopableFlag) {
		super(context, stopableFlag);
	}

	public HttpQuery(Context context) {
		super(context);
	}

	public HttpQuery(Context context, String prompt) {
		super(context, prompt);
	}

	@Override
	protected void doPostExecute(String result){
		// Checks run in order: empty reply, then any MESSAGE other than "success", then
		// xsql-error. Only a reply that passes all three is parsed.
		if(result !=null&&!"".equals(result)){
			if(result.contains("MESSAGE")){
				String errorMsg=BookingService.parseSingleElement(result, "MESSAGE");
				if(!"success".equals(errorMsg)){
					delegate.queryFailed(errorMsg);
					return;
				}
			}
			
			if(result.contains("xsql-error")){
				String errorMsg=BookingService.parseSingleElement(result, "xsql-error");
				if(errorMsg!=null&&!"".equals(errorMsg)){
					delegate.queryFailed(errorMsg);
				}else{
					delegate.queryFailed(context.getString(R.string.do_request_err));
				}
			}else{
				Object object=parseXmlData(result);
				delegate.querySuccess(object);
			}	
		}else{
			String errorMsg=context.getString(R.string.httpUtil_interfaceReturnsNoData);
			delegate.queryFailed(errorMsg);
		}
	} 
	
	/**
	 * As with any AsyncTask, an instance can be executed only once, so each query needs a new
	 * object.
	 */
	public void query(String url,Delegate delegator){
		delegate=delegator;
		String xmlData=generateXmlData();
		this.execute(new String[]{url,xmlData});
	}
		
	/**
	 * 构建xml数据
	 */
	protected abstract String generateXmlData();
	
	/**
	 * 解析xml数据
	 */
	protected abstract Object parseXmlData(String result);
	
}
