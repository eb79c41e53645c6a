package com.zaldara.cs.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.zaldara.cs.Constants;
import com.zaldara.cs.R;
import com.zaldara.cs.login.module.MessageActivity;
import com.zaldara.cs.util.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 公告提醒：AlarmReceiverNotice 每天唤起一次，向 Constants.MAINTENACENOTICE 取最新公告（回复正文即公告内容，
 * 无公告时为空）。与上次提醒过的公告（loginMessage 的 maintenceNotice）不同时发出通知，点开后在 MessageActivity 中显示。
 */
public class MaintenceNoticeService extends Service {
	private static final int NOTIFICATION_ID = 100;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final SharedPreferences setting = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
		new NoticeTask() {
			@Override
			protected void onPostExecute(String result) {
				LogUtil.i("notice", "最新公告 " + result);
				if (result != null && result.trim().length() > 0
						&& !result.equals(setting.getString("maintenceNotice", ""))) {
					notifyNotice(result);
					setting.edit().putString("maintenceNotice", result).commit();
				}
				stopSelf();
			}
		}.execute(Constants.MAINTENACENOTICE);
		return START_NOT_STICKY;
	}

	private void notifyNotice(String notice) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent in = new Intent(getApplicationContext(), MessageActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		in.putExtra("id", notice);
		PendingIntent pt = PendingIntent.getActivity(this, NOTIFICATION_ID, in,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("notice", "公告", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("notice");
		}
		builder.setSmallIcon(R.drawable.icon).setContentTitle("公告").setContentText(notice)
				.setContentIntent(pt).setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	static class NoticeTask extends AsyncTask<String, Void, String> {
		private static final int timeout = 3 * 60 * 1000;

		@Override
		protected String doInBackground(String... params) {
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
				HttpConnectionParams.setSoTimeout(httpParameters, timeout);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpResponse httpResponse = httpclient.execute(new HttpPost(params[0]));
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					return new String(EntityUtils.toByteArray(httpResponse.getEntity()), "UTF-8");
				}
			} catch (Exception e) {
				LogUtil.e("notice", "获取公告失败", e);
			}
			return null;
		}
	}
}
