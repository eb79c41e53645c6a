/*
 * Decides whether the device can reach the service and, on request, tells the user when it cannot.
 * checkNetwork first asks ConnectivityManager for an active network and then pings the service
 * host once; a network counts as usable only when it is active and the ping exits with code zero.
 * When the check fails and showExceptionDialog is true, showDialog lets the user record the
 * problem. Each of its two callbacks builds one pipe-separated, semicolon-terminated record and
 * appends it to a local file through FileUtils.
 */
package com.zaldara.cs.network;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.zaldara.cs.util.Base64Coder;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.DialogUtil;
import com.zaldara.cs.util.Executable;
import com.zaldara.cs.util.FileUtils;
import com.zaldara.cs.util.LogUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 检查网络连接
 */
public class NetworkConnections {

	/**
	 * 检查网络连接，是否需要弹出帮助对话框
	 * 
	 * @param context
	 * @param showExceptionDialog
	 *            true 时， 则需要弹出帮助对话框
	 * @return 网络是否可用
	 */
	public static boolean checkNetwork(Context context,
			boolean showExceptionDialog) {
		boolean state = true;
		
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 当前活动的网络
		NetworkInfo mobNetInfo = connManager.getActiveNetworkInfo();

		// With no active network, or one neither connected nor connecting, the check fails at once
		// without starting the ping process.
		if (mobNetInfo == null || !mobNetInfo.isConnectedOrConnecting()) {
			state = false;
		} else {
			
			Boolean isReachable = false;
			Process p1 = null;
			try {
			    p1 = java.lang.Runtime.getRuntime().exec("ping -c 1 crew-portal.example");  
			    // waitFor blocks the calling thread until ping exits; exit code 0 means a reply
			    // came back, while any other code or an exception leaves isReachable false.
			    int returnVal = p1.waitFor();  
				isReachable = (returnVal==0); 
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (p1 != null) {
					// Destroying the process in finally frees it even when waitFor is interrupted.
					p1.destroy();
				}
			}

			if (isReachable) {
				state = true ;
			} else {
				state = false ;
			}

		}

		if (!state && showExceptionDialog) {
			showDialog(context);
		}

		return state;
	}

	/**
	 * 提示用户网络异常
	 *
	 */
	@SuppressLint("NewApi")
	public static void showDialog(final Context context) {
		AlertDialog.Builder builder = null;
		// The constructor that takes the dark device theme exists only from API 14, hence the
		// version branch and the NewApi suppression.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			builder = new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		}else {
			builder = new AlertDialog.Builder(context);
		}
		
		
		builder.setTitle("提示");
		builder.setMessage("网络连接存在问题，您可以进入帮助中心查看硬件和网络设置指南，或者填写网络异常登记表。");
		builder.setPositiveButton("我知道了", null);
		builder.setNegativeButton("登记网络异常", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogUtil.alertDialog(context, new Executable() {

					@Override
					public void execute(String spinner) {

						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	                    String opId = CreateDbUtil.getPid(context);
	                    String opDate = sdf.format(new Date());
	                    String deviceId = spinner;
	                    String fltDate = CreateDbUtil.getFlightDate(context);
	                    String fltNo = CreateDbUtil.getFltNo(context);
	                    // Fields are operator id, timestamp, the device chosen in the dialog,
	                    // flight date and flight number, joined by '|' and ended with ';' so
	                    // appended records can be split apart later.
	                    String datas = opId + "|" + opDate + "|" + deviceId+"|" + fltDate+"|" + fltNo +";";
	                    try {
	                    	FileUtils.saveAppend(datas, context);
						} catch (Exception e) {
							LogUtil.e("error", "error", e);
						}
						
					
					}

					@Override
					public void execute(String spinner , String addressDesc, String ExceptionDesc) {

                        String fltNo = CreateDbUtil.getFltNo(context);
                        String networkType  = spinner;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String opDate = sdf.format(new Date());
                        // The free-text location and description are Base64-encoded so a '|' or
                        // ';' typed by the user cannot break the record separators.
                        String errorLocation = Base64Coder.encodeString(addressDesc);
                        String errorDiscription = Base64Coder.encodeString(ExceptionDesc);
                        String opId = CreateDbUtil.getPid(context);
                        String deviceId = CreateDbUtil.getDeviceId(context);
                        String fltDate = CreateDbUtil.getFlightDate(context);
                        String datas =fltNo +"|"+networkType+"|"+opDate+"|"+errorLocation+"|"+errorDiscription+"|"+opId+"|"+deviceId+"|"+fltDate+";";
                        try {
                        	FileUtils.saveAppend(datas, context);
						} catch (Exception e) {
							LogUtil.e("error", "error", e);
						}

					}
				});
				
			}
		});
		
		AlertDialog alertDialog = builder.create();
		// Touches outside the dialog do not dismiss it, so the user answers through its buttons.
		alertDialog.setCanceledOnTouchOutside(false); 
		alertDialog.show();
	}
}
