/*
 * Polls a server once per start command for pending alerts and turns them into status-bar
 * notifications. onStart reads the saved login name and the device ID, then runs PushTask, which
 * POSTs them to the pull URL on a background thread and passes the response body to an
 * onPostExecute override defined inline. That override flattens the JSON into a map with
 * getPushInfo and posts one notification for each new alert kind. It records each alert's UUID in
 * the "loginMessage" preferences so the same alert is not shown again, and for a changed
 * "ebookIds" value it starts EbookIntentService. onDestroy clears the notifications the app has
 * posted.
 */
package com.zaldara.cs.pushnotification.pushService;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.zaldara.cs.PDF.PDFListView.EbookIntentService;
import com.zaldara.cs.R;
import com.zaldara.cs.login.module.MessageActivity;
import com.zaldara.cs.util.LogUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PushService extends Service {
	NotificationManager manager;
	/**
	 * Notification ID and PendingIntent request code for the next alert. It is incremented after
	 * each notify, so alerts don't replace each other and each keeps its own "id" extra. It starts
	 * again at 110 in a new service instance, so later alerts then reuse and replace earlier IDs
	 * still on screen.
	 */
	private int Notification_ID_BASE = 110;
	Notification notification;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	/**
	 * Per-instance flags for the next-hour kind and the four kinds after version. While a flag is
	 * true, its branch fires even when the UUID equals the stored one, so the first response after
	 * the service is created shows those alerts again. The branch then clears the flag.
	 */
	private boolean action1 = true, action2 = true, action3 = true,
			action4 = true, action5 = true, action6 = true, action7 = true;
	/**
	 * Alert map from the latest response; the branches below remove entries as they handle them.
	 */
	HashMap<String, String> infos = new HashMap<String, String>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Read again on every start; the same file holds the login name read below and the UUIDs
		// of alerts already shown.
		setting = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
		editor = setting.edit();
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The network call runs in doInBackground, and this onPostExecute runs on the main thread,
		// where notifications are posted and preferences are written.
		PushTask pushTask = new PushTask() {
			protected void onPostExecute(String result) {

				try {
					// Null means the request failed or the status was not 200, and nothing is
					// shown.
					if (result != null) {

						// getPushInfo throws if a push key is present without its UUID key, or if
						// the body is not a JSON object. The catch below logs it and drops the
						// rest of this response.
						infos = getPushInfo(result);
						LogUtil.i("tag", "推送 result==" + result);
						// Each pass handles at most one pending push type and removes it from infos
						for (int i = 0; i < 7; i++) {
							// A fresh Notification for each pass, since the previous one has
							// already been handed to the manager.
							notification = new Notification();
							notification.icon = R.drawable.icon;
							notification.when = System.currentTimeMillis();

							Intent in = new Intent(getApplicationContext(),
									MessageActivity.class);
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							notification.flags |= Notification.FLAG_AUTO_CANCEL;
							// Example: if the response's nextHourUUID matches the stored one and
							// action1 is already false, this branch is skipped and its entry stays
							// in infos. Each later pass tests it again and falls through to the
							// next kind.
							if (infos.get("nextHourPush") != null
									&& (!setting.getString("nextHourUUID", "")
											.equals(infos.get("nextHourUUID")
													.toString()) || action1)) {
								LogUtil.i("System", "11");
								action1 = false;
								in.putExtra("id", infos.get("nextHourPush"));
								PendingIntent pt = PendingIntent.getActivity(
										PushService.this, Notification_ID_BASE, in,
										PendingIntent.FLAG_UPDATE_CURRENT);
								String message = infos.get("nextHourPush");
								notification.setLatestEventInfo(
										PushService.this, "提示", message, pt);
								manager.notify(Notification_ID_BASE,
										notification);
								Notification_ID_BASE++;
								// The UUID is committed right after notify, so an exception later
								// in the loop still leaves this alert marked as shown.
								editor.putString("nextHourUUID",
										infos.get("nextHourUUID"));
								editor.commit();
								infos.remove("nextHourPush");
								infos.remove("nextHourUUID");
							} else if (infos.get("eBookPush") != null
									&& !setting.getString("eBookUUID", "")
											.equals(infos.get("eBookUUID")
													.toString())) {
								// Unlike the next-hour branch, this one fires only when eBookUUID
								// differs from the stored value.
								action2 = false;
								in.putExtra("id", infos.get("eBookPush"));
								PendingIntent pt = PendingIntent.getActivity(
										PushService.this, Notification_ID_BASE, in,
										PendingIntent.FLAG_UPDATE_CURRENT);
								String message = infos.get("eBookPush");
								notification.setLatestEventInfo(
										PushService.this, "提示", message, pt);
								manager.notify(Notification_ID_BASE,
										notification);
								Notification_ID_BASE++;
								editor.putString("eBookUUID",
										infos.get("eBookUUID"));
								editor.commit();
								LogUtil.i("ebook",
										"eBookUUID" + infos.get("eBookUUID")
												+ " eBookPush "
												+ infos.get("eBookPush"));
								infos.remove("eBookUUID");
								infos.remove("eBookPush");
							} else if (infos.get("versionPush") != null
									&& !setting.getString("versionUUID", "")
											.equals(infos.get("versionUUID")
													.toString())) {
								// Fires only on a changed versionUUID, with no first-run override.
								action3 = false;
								in.putExtra("id", infos.get("versionPush"));
								PendingIntent pt = PendingIntent.getActivity(
										PushService.this, Notification_ID_BASE, in,
										PendingIntent.FLAG_UPDATE_CURRENT);
								String message = infos.get("versionPush");
								notification.setLatestEventInfo(
										PushService.this, "提示", message, pt);
								manager.notify(Notification_ID_BASE,
										notification);
								Notification_ID_BASE++;
								editor.putString("versionUUID",
										infos.get("versionUUID"));
								editor.commit();
								infos.remove("versionUUID");
								infos.remove("versionPush");
							} else if (infos.get("noCabinUploadPush") != null
									&& (!setting.getString("noCUploadUUID", "")
											.equals(infos.get("noCUploadUUID")
													.toString()) || action4)) {
								action4 = false;
								LogUtil.i("noCabinUploadPush", "44");
								in.putExtra("id",
										infos.get("noCabinUploadPush"));
								PendingIntent pt = PendingIntent.getActivity(
										PushService.this, Notification_ID_BASE, in,
										PendingIntent.FLAG_UPDATE_CURRENT);
								String message = infos.get("noCabinUploadPush");
								notification.setLatestEventInfo(
										PushService.this, "提示", message, pt);
								manager.notify(Notification_ID_BASE,
										notification);
								Notification_ID_BASE++;
								editor.putString("noCUploadUUID",
										infos.get("noCUploadUUID"));
								editor.commit();
								infos.remove("noCUploadUUID");
								infos.remove("noCabinUploadPush");
							} else if (infos.get("noServiceUploadPush") != null
									&& (!setting.getString("noSUploadUUID", "")
											.equals(infos.get("noSUploadUUID")
													.toString()) || action5)) {
								action5 = false;
								LogUtil.i("noServiceUploadPush", "55");
								in.putExtra("id",
										infos.get("noServiceUploadPush"));
								PendingIntent pt = PendingIntent.getActivity(
										PushService.this, Notification_ID_BASE, in,
										PendingIntent.FLAG_UPDATE_CURRENT);
								String message = infos.get("noServiceUploadPush");
								notification.setLatestEventInfo(
										PushService.this, "提示", message, pt);
								manager.notify(Notification_ID_BASE,
										notification);
								Notification_ID_BASE++;
								editor.putString("noSUploadUUID",
										infos.get("noSUploadUUID"));
								editor.commit();
								infos.remove("noSUploadUUID");
								infos.remove("noServiceUploadPush");
							} else if (infos.get("nextDayPush") != null
									&& (!setting.getString("nextDayUUID", "")
											.equals(infos.get("nextDayUUID")
													.toString()) || action6)) {
								action6 = false;
								in.putExtra("id", infos.get("nextDayPush"));
								PendingIntent pt = PendingIntent.getActivity(
										PushService.this, Notification_ID_BASE, in,
										PendingIntent.FLAG_UPDATE_CURRENT);
								String message = infos.get("nextDayPush");
								notification.setLatestEventInfo(
										PushService.this, "提示", message, pt);
								manager.notify(Notification_ID_BASE,
										notification);
								Notification_ID_BASE++;
								editor.putString("nextDayUUID",
										infos.get("nextDayUUID"));
								editor.commit();
								infos.remove("nextDayUUID");
								infos.remove("nextDayPush");
							} else if (infos.get("fltDelay") != null
									&& (!setting
											.getString("fltDelayUUID", "")
											.equals(infos.get("fltDelayUUID")
													.toString()) || action7)) {
								action7 = false;
								in.putExtra("id", infos.get("fltDelay"));
								PendingIntent pt = PendingIntent.getActivity(
										PushService.this, Notification_ID_BASE, in,
										PendingIntent.FLAG_UPDATE_CURRENT);
								String message = infos.get("fltDelay");
								notification.setLatestEventInfo(
										PushService.this, "提示", message, pt);
								manager.notify(Notification_ID_BASE,
										notification);
								Notification_ID_BASE++;
								editor.putString("fltDelayUUID",
										infos.get("fltDelayUUID"));
								editor.commit();
								infos.remove("fltDelayUUID");
								infos.remove("fltDelay");
							} else if (infos.get("ebookIds") != null
									&& !setting.getString("ebookIds", "")
											.equals(infos.get("ebookIds")
													.toString())) {
								// Here the whole ebookIds string is compared and stored rather
								// than a UUID, so any change in the list starts a new download
								// run.
								editor.putString("ebookIds",
										infos.get("ebookIds"));
								editor.commit();
								// 新推送的电子书：启动自动下载
								Intent bookIntent = new Intent(PushService.this, EbookIntentService.class);
								bookIntent.putExtra("isRun", true);
								// Started once for each changed list; "isRun" is read by
								// EbookIntentService.
								startService(bookIntent);
								LogUtil.i("ebook",
										"ebookIds " + infos.get("ebookIds"));
								infos.remove("ebookIds");
							}

						}
					}
				} catch (Exception e) {
					// Any exception stops the loop. Alerts handled before the failure are already
					// posted and stored.
					LogUtil.e("error", "myError " + e);
				}
			}
		};

		// Empty default when no login name was saved; it is then sent as an empty workNo.
		String userName = setting.getString("remmberName", "").toString();
		TelephonyManager tm = (TelephonyManager) getSystemService(PushService.this.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null device ID into the string "null" instead of failing.
		String uniqueId = tm.getDeviceId() + "";
		// userName becomes params[0] and uniqueId becomes params[1] in doInBackground.
		pushTask.execute(new String[] { userName, uniqueId });

	}

	/**
	 * Copies each alert text with getAsString but each UUID with toString, so a string UUID keeps
	 * its JSON quotes. Stored and compared values take the same form, so the comparisons in
	 * onPostExecute stay consistent. Kinds absent from the response are absent from the map.
	 */
	private HashMap<String, String> getPushInfo(String result) {
		HashMap<String, String> map = new HashMap<String, String>();
		JsonParser jsonParser = new JsonParser();
		JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();

		if (jsonObject.get("nextHourPush") != null) {
			String nextHourJsonStr = jsonObject.get("nextHourPush").getAsString();

			// If nextHourUUID is missing, get returns null and toString throws
			// NullPointerException; the same holds for each UUID below.
			String nextHourUUIDStr = jsonObject.get("nextHourUUID").toString();
			map.put("nextHourPush", nextHourJsonStr);
			map.put("nextHourUUID", nextHourUUIDStr);

		}
		if (jsonObject.get("eBookPush") != null) {
			String eBookPushJsonStr = jsonObject.get("eBookPush").getAsString();
			String eBookUUIDStr = jsonObject.get("eBookUUID").toString();
			map.put("eBookPush", eBookPushJsonStr);
			map.put("eBookUUID", eBookUUIDStr);

		}
		if (jsonObject.get("versionPush") != null) {
			String versionPushJsonStr = jsonObject.get("versionPush")
					.getAsString();
			String versionUUIDStr = jsonObject.get("versionUUID").toString();
			map.put("versionPush", versionPushJsonStr);
			map.put("versionUUID", versionUUIDStr);
		}
		if (jsonObject.get("noCabinUploadPush") != null) {
			String noCabinUploadPushJsonStr = jsonObject.get(
					"noCabinUploadPush").getAsString();
			String noCabinUploadUUIDStr = jsonObject.get("noCUploadUUID")
					.toString();
			map.put("noCabinUploadPush", noCabinUploadPushJsonStr);
			map.put("noCUploadUUID", noCabinUploadUUIDStr);
		}
		if (jsonObject.get("noServiceUploadPush") != null) {
			String noServiceUploadPushJsonStr = jsonObject.get(
					"noServiceUploadPush").getAsString();
			String noServiceUploadUUIDStr = jsonObject.get("noSUploadUUID")
					.toString();
			map.put("noServiceUploadPush", noServiceUploadPushJsonStr);
			map.put("noSUploadUUID", noServiceUploadUUIDStr);
		}
		if (jsonObject.get("nextDayPush") != null) {
			String nextDayPushJsonStr = jsonObject.get("nextDayPush")
					.getAsString();
			String nextDayUUIDStr = jsonObject.get("nextDayUUID").toString();
			map.put("nextDayPush", nextDayPushJsonStr);
			map.put("nextDayUUID", nextDayUUIDStr);
		}
		if (jsonObject.get("fltDelay") != null) {
			String fltDelayJsonStr = jsonObject.get("fltDelay").getAsString();
			String fltDelayUUIDStr = jsonObject.get("fltDelayUUID").toString();
			map.put("fltDelay", fltDelayJsonStr);
			map.put("fltDelayUUID", fltDelayUUIDStr);
		}
		if (jsonObject.get("ebookIds") != null) {
			// Example: the JSON string "12,13" gives a toString with its quotes, which the trim
			// below reduces to 12,13. A value shorter than two characters makes substring throw.
			String ebookIdsJsonStr = jsonObject.get("ebookIds").toString();
			// Drop the surrounding JSON quotes
			ebookIdsJsonStr = ebookIdsJsonStr.substring(1,
					ebookIdsJsonStr.length() - 1);
			LogUtil.d("mylog", "PushService.java ebookIdsJsonStr "
					+ ebookIdsJsonStr);

			map.put("ebookIds", ebookIdsJsonStr);
		}

		return map;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the notifications this app has posted, including ones the user has not opened.
		manager.cancelAll();
	}

	class PushTask extends AsyncTask<String, String, String> {
		/**
		 * 3 * 60 * 1000 = 180000 ms, so three minutes to connect, and three minutes for socket
		 * reads below.
		 */
		private static final int timeoutConnection = 3 * 60 * 1000;
		private static final int timeoutSocket = 3 * 60 * 1000;

		/**
		 * The work number and the device ID are appended as-is in doInBackground.
		 */
		private String urlString = "http://notify.example/notification/pullNotification.action?workNo=";

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			HttpClient httpclient = null;
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				HttpConnectionParams
						.setSoTimeout(httpParameters, timeoutSocket);

				httpclient = new DefaultHttpClient(httpParameters);

				// Example: params {"u1", "35"} give the base URL followed by u1&deviceID=35.
				String url = urlString + params[0] + "&deviceID=" + params[1];

				LogUtil.i("Download", "PushService failz " + url);

				HttpPost httpRequest = new HttpPost(urlString + params[0]
						+ "&deviceID=" + params[1]);
				HttpResponse httpResponse = httpclient.execute(httpRequest);

				// Any other status becomes an IOException, so it passes through the same catch as
				// network errors and the method returns null.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					/* 取出回应字串 */
					byte[] resResult = EntityUtils.toByteArray(httpResponse
							.getEntity());
					// Decoded with the platform default charset.
					return s = new String(resResult);

				} else {
					throw new IOException("ERROR");
				}
			} catch (final Exception e) {
				LogUtil.i("Download", "failz", e);
			} finally {
				if (httpclient != null) {
					// Runs on every path, including after the return inside the try.
					httpclient.getConnectionManager().shutdown();
				}
			}
			// Reached only on failure, when s is still null.
			return s;
		}

	}

}
