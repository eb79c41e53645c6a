/*
 * Runs an HTTP exchange off the UI thread through HttpUtil.doWrapedHttp and passes a usable reply
 * to the subclass's doPostExecute. onPostExecute casts the context to NavigationActivity and reads
 * the top of its fragment stack, so the task works only from that activity. A null or empty reply
 * shows an alert instead, and the alert's callback pops the top fragment when it is an
 * HttpTimeoutFragment that asks for it.
 */
package com.zaldara.cs.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.zaldara.cs.Executable;
import com.zaldara.cs.HttpTimeoutFragment;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.member.WebLoaderFragment;

/**
 * 将HTTP访问和界面交互封装，让界面实现doPostExecute来处理服务器返回数据
 * 使用方法：只需实现doPostExecute(String result)方法，并执行this.execute(url, input_xml)，其中，input_xml可为"",默认post请求如果为get,则第三个参数传"HTTP_GET",全部参数传法参考HttpUtil
 * 
 */
public abstract class HttpRequestAsynTask extends GeneralAsynTask {

	public HttpRequestAsynTask(Context context) {
		super(context);
		this.context = context;
	}

	public HttpRequestAsynTask(Context context, int flag) {
		super(context, flag);

	}

	public HttpRequestAsynTask(Context context, boolean isCanBeStopWhenBack) {
		super(context, isCanBeStopWhenBack);
	}

	public HttpRequestAsynTask(boolean isCanBeStopWhenBack, Context context) {
		super(isCanBeStopWhenBack, context);

	}

	public HttpRequestAsynTask(Context context, String no) {
		super(context, no);
		this.context = context;
	}

	public HttpRequestAsynTask(Context context, ProgressDialog pDialog) {
		super(context, pDialog);
		this.context = context;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		NavigationActivity navi = (NavigationActivity) context;

		Fragment fragment = navi.fragmentStack.peek();
		// The alert is shown only when the reply is null or empty and the top fragment is not a
		// WebLoaderFragment; an empty reply under a WebLoaderFragment still reaches doPostExecute.
		if(!(result != null && !"".equals(result)) && !(fragment instanceof WebLoaderFragment)) {

			DialogUtil.alertDialog(context, new Executable() {
				
				@Override
				public void execute() {
					NavigationActivity activity = (NavigationActivity) context;
					// The stack is read again here, so the callback acts on whatever fragment is
					// on top when it runs.
					Fragment fragment = activity.fragmentStack.peek();
					if(fragment instanceof HttpTimeoutFragment){
						HttpTimeoutFragment http_fragment = (HttpTimeoutFragment) fragment;
						if(http_fragment.needPopWhenTimeout()){
							try {
								activity.popFragment();
							} catch (Exception ex) {
								ex.printStackTrace();
								LogUtil.e("mytag", "弹出碎片失败");
							}
						}
					}
					
				}
			}, "new");
			
			return;
		}
		doPostExecute(result);
	}

	@Override
	protected String doInBackground(String... params) {
		// doWrapedHttp returns "" on failure and throws IllegalArgumentException for fewer than
		// two params.
		return HttpUtil.doWrapedHttp(context, params);
	}
}
