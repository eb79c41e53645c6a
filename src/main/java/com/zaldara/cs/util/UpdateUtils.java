/*
 * Polls every three minutes, while the network is up and the static nowait gate is set, for
 * whether the stored flight data needs pushing. It reads the local FlightInfo and user tables and
 * the server time, then asks the server through DownloadTask. A positive answer goes to MyHandler
 * on the main looper, which shows a prompt and, unless cancelled within five seconds, goes through
 * MyHandler2 to update to reload the data. The static fields nowait, avaiable, fltNo, flightDate
 * and navTabActivity carry state between the timer, the handlers and update, so startMonitor must
 * run first. On a separate path, updateVersion asks the server for the app version status and may
 * call downFile, which saves the package to external storage and opens the installer.
 */
package com.zaldara.cs.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.activeandroid.Application;
import com.zaldara.cs.NavTabActivity;
import com.zaldara.cs.login.CalculateTimeDifference;
import com.zaldara.cs.login.module.DemoUserListUtil;
import com.zaldara.cs.network.DownloadTask;
import com.zaldara.cs.network.GetServerTimeTask;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateUtils {
	/**
	 * Set by startMonitor and read by MyHandler and update to check whether it is finishing and to
	 * switch tabs.
	 */
	private static NavTabActivity navTabActivity;

	/**
	 * The context must be a NavTabActivity, because the cast throws ClassCastException otherwise;
	 * the task runs at once on the Timer thread, then repeats.
	 */
	public static void startMonitor(final Context context) {
		navTabActivity=NavTabActivity.class.cast(context);
		final MyHandler handler = new MyHandler(context, Looper.getMainLooper());
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The server is asked only while nowait is true, so after a hit the timer keeps
				// firing but does nothing until nowait is set again.
				if(!NetworkMonitor.isNetUnavailable(context) && nowait){
					avaiable = checkUpdateAvaiable(context);
					LogUtil.i("update","是否自动更新-----"+avaiable);
				}
				// avaiable keeps its value from the last check, so when the network is down a
				// previous true can still post once if nowait is set.
				if(nowait && avaiable) {				
					Message msg=new Message();
					Bundle datas=new Bundle();
					datas.putBoolean("available", true);
					msg.setData(datas);
					handler.sendMessage(msg);
					// Cleared so that later ticks neither check again nor post again while the
					// prompt is pending.
					nowait=false;
				}				
			}
		};
		// 3*60*1000 = 180000 ms between runs.
		timer.schedule(task, 0, 3*60*1000);
	}

	private static final String URL = "http://update.example/jboss-root/resource/client/CabinService.apk";

	/**
	 * Replaced on every startMonitor call; stopMonitor cancels only the latest one.
	 */
	private static Timer timer = null;

	/**
	 * Built on the thread that created this instance; down posts to it so the installer is started
	 * from that thread's looper.
	 */
	private Handler versionHandler = new Handler();
	/**
	 * The download thread sends what 10 here on a protocol or IO error, and the message is shown
	 * on the contex last stored by updateVersion or downFile.
	 */
	Handler alertHadndler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			new AlertDialog.Builder(contex).setMessage("检测更新失败")
			.setPositiveButton("确定", null).show();
		}
	};
	private Context contex;
	String updata;
	private static final String FILE_NAME = "CabinService.apk";

	/**
	 * Static because downFile creates it while the download thread and down cancel it.
	 */
	static ProgressDialog pBar;

	static boolean flag = false;
	/**
	 * Written by checkUpdateAvaiable and read later by update when it reloads the data.
	 */
	static String fltNo;
	static String flightDate;
	static boolean nowait = true;
	static boolean avaiable = false;

	/**
	 * Returns true only when the database opens, both queries succeed, checkTime accepts the
	 * flight time, compare_date gives -1 and the server reply has checkPush equal to needUpdate
	 * within 30 seconds. It blocks the Timer thread while waiting.
	 */
	private static boolean checkUpdateAvaiable(Context context) {
		
		GetServerTimeTask gstt = new GetServerTimeTask();
		// Fetched before any database work; a null result is replaced with the local time further
		// down.
		String serverTime = gstt.getServerTime();
		
		Application mApplication = (Application)context.getApplicationContext();
		if(mApplication == null) {
			flag = false;
			return flag;
		}
		String origin = null;
		String fltDate = null;
		String userName = null;
		String opDate = null;

		Cursor c = null;
		Cursor c1 = null;
		SQLiteDatabase mDb = null;
		try {
			mDb = mApplication.getDatabaseManager().openDB();
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
			return flag;
		}
		if (mDb != null && !mDb.isOpen()){
			flag = false;
			return flag;
		} else if(mDb == null) {
			flag = false;
			return flag;
		}

		String[] columns = new String[] { "origin", "fltNo", "fltDate" };
		try {
			c1 = mDb.query("FlightInfo", columns, null, null, null, null,
					null);
			// Each row overwrites the values, so the last row wins, and an empty table leaves
			// origin, fltNo and fltDate null.
			while (c1.moveToNext()) {
				origin = c1.getString(c1.getColumnIndex("origin"));
				fltNo = c1.getString(c1.getColumnIndex("fltNo"));
				fltDate = c1.getString(c1.getColumnIndex("fltDate"));
			}
			c1.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (c1 != null && !c1.isClosed())
				c1.close();
			if (mDb != null && mDb.isOpen())
				mDb.close();
			flag = false;
			return flag;
		}

		try {
			c = mDb.query("user", null, null, null, null, null, null);
			// Only the first user row is read.
			if (c.moveToNext()) {
				userName = c.getString(c.getColumnIndex("pUser"));
				opDate = c.getString(c.getColumnIndex("opDate"));
				flightDate = c.getString(c.getColumnIndex("flightDate"));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null && !c.isClosed())
				c.close();
			if (mDb != null && mDb.isOpen())
				mDb.close();
			flag = false;
			return flag;
		}

		// Fall back to the local time when the server time is unavailable
		if (serverTime == null) {
			Date now = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			serverTime = dateFormat.format(now);
		}

		// checkTime accepts the flight time only when checkTimeDiff returns exactly 1.
		if (!checkTime(serverTime, fltDate)) {// 可参考的判断条件，有效的航班时间
			if (mDb != null && mDb.isOpen()){
				mDb.close();
			}
			flag = false;
			return flag;
		} 
		
		if (mDb != null && mDb.isOpen()){
			mDb.close();
		}
		DownloadTask downloadData = new DownloadTask() {

		};
		// Any result other than -1 ends the check with false.
		int dateCompared = CalendarUtil.compare_date(fltDate);
		String	fltNoTemp = fltNo;
		if (dateCompared == -1) {
			// The prefix is added only when it is missing, so "3101" is sent as "CZ3101" while
			// "CZ3101" is sent unchanged.
			if (!fltNo.startsWith("CZ")) {
				fltNoTemp = "CZ" + fltNo;
			}
			try {
				// get waits at most 30 seconds; a timeout or a task failure lands in the catch
				// below and returns false.
				String str = downloadData.execute("CHECKDATAUPDATE",
						userName, fltNoTemp, fltDate, origin ,opDate).get(
						30, TimeUnit.SECONDS);
				
				LogUtil.i("update", "fligth update -----" + str+"-----");

				String checkpush = null;
				if (str != null) {
					try {
						JsonParser parser = new JsonParser();
						JsonObject jobject = parser.parse(str)
								.getAsJsonObject();
						// If the reply has no checkPush member, Gson's get returns null and
						// getAsString throws, which the outer catch turns into false.
						checkpush = jobject.get("checkPush").getAsString();
					} catch (JsonParseException e) {
						e.printStackTrace();
						// An empty string makes the equals check below fail, so bad JSON counts as
						// no update.
						checkpush = "";
					}
					if (checkpush.equals("needUpdate")) {
						flag = true;
						nowait = true;
					} else {
						flag = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
				return flag;
			}
		} else {
			flag = false;
		}

		return flag;
	}

	// 判断航班时间是否有效
	public static Boolean checkTime(String opDate, String flightDate) {
		// flightDate is passed first and opDate second, the reverse of this method's own parameter
		// order.
		long difference = CalculateTimeDifference.checkTimeDiff(flightDate,
				opDate);
		if (difference == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs on the main looper through MyHandler2; the callback sets nowait so polling resumes,
	 * clears the passenger singleton and re-enters tab 1.
	 */
	private static void update(Context context) {
		LogUtil.d("update", "------updateutil    "+flightDate);
		new DownLoadData(context, fltNo, flightDate,new DownLoadData.CallBackNOWait() {
			
			@Override
			public void doSomething() {
				nowait = true;
				TabHost tabHost= navTabActivity.getTabHost();
				SinglePassengerInfo.newInstance().clear();
				// Switching to tab 2 and then back forces tab 1 to be shown again even when it was
				// already current.
				tabHost.setCurrentTab(2);
				tabHost.setCurrentTab(1);
			}
		}).LoadData("", null);

	}

	/**
	 * A cancelled Timer cannot be reused, which is why startMonitor builds a new one.
	 */
	public static void stopMonitor() {
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Joins "VERSION", uniqueId and version_code with a fixed separator as the request. The first
	 * character of the reply's update field picks the case, and the text between the first and
	 * last characters is shown, so "1fixes." shows "fixes".
	 */
	public void updateVersion(final Context context, String uniqueId,
			String version_code) {
		contex = context;
		final ProgressDialog dialog = ProgressDialog.show(context, null,
				"版本验证,请稍等...", true);

		// Returning true consumes every key, back included, so only the reply can close the
		// spinner.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}
		});
		final String demoUserString = new DemoUserListUtil().getDemoUserListFroLogin(context);		
		LogUtil.i("login", "UpdateUtils demoUserString "+demoUserString);
		DownloadTask downloadVersion = new DownloadTask() {
			@Override
			protected void onPostExecute(String result) {
				try {

					if (result != null) {
						dialog.dismiss();
						LogUtil.i("login", "UpdateUtils version "+result);
						JsonParser parser = new JsonParser();
						JsonObject jobject = parser.parse(result)
								.getAsJsonObject();
						String version = jobject.get("update").getAsString();
						switch (version.charAt(0)) {
						case '0':
							break;
						case '1':
							LogUtil.i("tag", "旧版本能用并提示更新");

							new AlertDialog.Builder(context)
									.setTitle("系统更新")
									.setMessage(
											"您的版本需要更新，是否更新新版本? "
													+ "下载新版本和更新过程需要5分钟以上时间，请耐心等候！\n"
													+ version.substring(1,
															version.length()-1))
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													downFile(URL, context);

												}
											}).setNegativeButton("取消", null)
									.setOnKeyListener(new DialogInterface.OnKeyListener() {

										@Override
										public boolean onKey(
												DialogInterface dialog,
												int keyCode, KeyEvent event) {
											return true;
										}
									}).show();
							break;
						// There is no cancel button and keys are consumed, so downloading is the
						// only way out of this dialog.
						case '2':
							LogUtil.i("tag", "旧版本不能用强制更新");
							new AlertDialog.Builder(context)
									.setTitle("提示信息")
									.setMessage(
											"您的版本过低,必须更新版本!" + "下载新版本和更新过程需要5分钟以上时间,请耐心等候!\n"
													+ version.substring(1,
															version.length()-1))
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													downFile(URL, context);

												}
											}).setOnKeyListener(new DialogInterface.OnKeyListener() {

										@Override
										public boolean onKey(
												DialogInterface dialog,
												int keyCode, KeyEvent event) {
											return true;
										}
									}).show();
							break;
						default:
							LogUtil.e("tag", "出错");
							new AlertDialog.Builder(context)
									.setMessage("网络出错").setPositiveButton("确定", null)
									.show();
							break;
						}
					} else {
						dialog.dismiss();
					}
				} catch (Exception e) {
					LogUtil.i("update", "error", e);
					new AlertDialog.Builder(context).setMessage("版本更新出错")
							.setPositiveButton("确定", null).show();
				}
			}
		};
		downloadVersion.execute("VERSION" + "wagstdk"
				+ uniqueId + "wagstdk" + version_code);
	}

	public void downFile(final String url, final Context context) {
		contex = context;
		pBar = new ProgressDialog(context);
		pBar.setMessage("正在下载,请稍候...");
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pBar.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}
		});

		// Created on the calling thread, so downFile must be called from a thread with a Looper,
		// such as the dialog click on the main thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 1 shows the missing-package text; any other value, including the 2 sent
				// below, shows the cannot-download text.
				if (msg.what == 1)
					new AlertDialog.Builder(context).setMessage("下载安装包缺失")
							.setPositiveButton("确定", null).show();
				else
					new AlertDialog.Builder(context)
							.setMessage("无法下载安装文件或文件不存在")
							.setPositiveButton("确定", null).show();

			}
		};
		pBar.show();
		// The POST runs off the calling thread; a 200 reply is streamed in 1024-byte chunks to
		// FILE_NAME at the root of external storage.
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				HttpResponse response;
				try {
					response = client.execute(post);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity httpEntity = response.getEntity();
						httpEntity.getContentLength();
						InputStream is = httpEntity.getContent();
						FileOutputStream fileOutputStream = null;
						httpEntity.getContentLength();
						// A null content stream means no file is written.
						if (is != null) {
							File file = new File(
									Environment.getExternalStorageDirectory(),
									UpdateUtils.FILE_NAME);

							fileOutputStream = new FileOutputStream(file);
							try {
								byte[] buf = new byte[1024];
								int ch = -1;
								while ((ch = is.read(buf)) != -1) {
									fileOutputStream.write(buf, 0, ch);
								}
							} finally {
								fileOutputStream.close();
								is.close();
							}
						}
						fileOutputStream.flush();

						down(context);
					} else {
						pBar.cancel();
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (ClientProtocolException e) {
					pBar.cancel();
					alertHadndler.sendEmptyMessage(10);
				} catch (IOException e) {
					pBar.cancel();
					alertHadndler.sendEmptyMessage(10);
				} finally {
					// Shuts the connection manager on every path, success or failure.
					client.getConnectionManager().shutdown();
				}

			}
		}.start();

	}

	/**
	 * Hands control back to versionHandler's thread to close the spinner and open the installer,
	 * because the download thread is not that thread.
	 */
	private void down(final Context context) {
		versionHandler.post(new Runnable() {
			@Override
			public void run() {
				pBar.cancel();
				updateVersion(context);
			}
		});
	}

	private void updateVersion(Context c) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the context may not be an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The path and MIME type must match where downFile wrote the file so the package installer
		// can open it.
		i.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						+ "/" + UpdateUtils.FILE_NAME)),
				"application/vnd.android.package-archive");
		c.startActivity(i);
	}

	private void deleteOldApp(final Context context) {
		// Opens the system uninstall screen for this package; the user must confirm it.
		Uri packageURI = Uri.parse("package:com.zaldara.cs");
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(uninstallIntent);
	}
	
	
	/**
	 * Runs on the main looper; it shows the prompt and starts a five-second Timer that begins the
	 * download unless the user cancels first.
	 */
	static class MyHandler extends Handler {		
		private Context context;
		public MyHandler(Context context,Looper looper) {
			super(looper);
			this.context=context;
		}
		@Override
		public void handleMessage(Message message) {
			
			final Timer timer1=new Timer();
			final Dialog dialog=new AlertDialog.Builder(context).setTitle("提示")
			.setMessage("有新的数据，系统将自动下载，点击取消，禁止本次自动下载！")
			.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					// Cancelling sets nowait so the next tick of the monitor checks again.
					nowait=true;
					timer1.cancel();
					dialog.dismiss();
				}		
			})
			.create();
			
			final MyHandler2 handler2=new MyHandler2(context,Looper.getMainLooper());
			
			// Start the download automatically unless the user cancels within 5 seconds
			timer1.schedule(new TimerTask(){
				@Override
				public void run() {
					LogUtil.i("update", "start update ");
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// Holding nowait false stops polling until update's callback sets it back.
					nowait=false;
					Message msg=new Message();
					handler2.sendMessage(msg);
					timer1.cancel();
				}
				
			}, 5000);
			// The prompt is skipped when the activity is finishing, but timer1 is already
			// scheduled, so the download still starts.
			if(!navTabActivity.isFinishing())
			dialog.show();			
		}
		
	}
	
	
	/**
	 * Moves the call to update from timer1's thread onto the main looper.
	 */
	static class MyHandler2 extends Handler {
	    private Context context;
	    public MyHandler2(Context context,Looper looper) {
	    	super(looper);
	    	this.context=context;
	    }
	    @Override
	    public void handleMessage(Message message) {
			update(context);
		}
		
	}
}
