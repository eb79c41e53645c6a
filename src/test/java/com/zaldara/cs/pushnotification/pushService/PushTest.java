package com.zaldara.cs.pushnotification.pushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushConfig;
import com.zaldara.cs.R;
import com.zaldara.cs.Service.MaintenceNoticeService;
import com.zaldara.cs.AppFlow;
import com.zaldara.cs.login.module.MessageActivity;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServer;

/**
 * J22: an online login registers XG push and sets the daily notice alarm; the alarm brings the latest
 * notice (MaintenceNoticeService) and the pulled pushes (PushService) as notifications, each once.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static final String NOTICE = "客舱服务系统将于今晚22:00至23:00维护，届时暂停数据下载。";
	private static final String NEXT_HOUR = "您一小时后有航班CZ3101，请做好准备";
	private static final String EBOOK = "电子书《服务手册》已更新";

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<PushService> pushService;
	@Rule
	public final AppFlow.Server server = new AppFlow.Server();

	@Before
	public void setUp() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			AppFlow.idle();
		}
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (Notification notification : notifications()) {
			texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}
		Collections.sort(texts);
		return texts;
	}

	/** Plays the system's part: runs the services the alarm receiver started, then waits for their replies. */
	private void runStartedServices() throws InterruptedException {
		int requests = server.received().size();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			String name = intent.getComponent().getClassName();
			if (name.equals(MaintenceNoticeService.class.getName())) {
				Robolectric.buildService(MaintenceNoticeService.class, intent).create().startCommand(0, 1);
			} else if (name.equals(PushService.class.getName())) {
				// PushService keeps running: a later alarm's start goes to the same instance
				if (pushService == null) {
					pushService = Robolectric.buildService(PushService.class, intent).create();
				}
				pushService.startCommand(0, 1);
			}
		}
		idleUntil(() -> server.received().size() >= requests + 2);
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			AppFlow.idle();
		}
	}

	@Test
	public void loginRegistersPushAndItsAlarmNotifiesTheNoticeAndThePushes() throws Exception {
		server.serve(AppFlow.DATA);
		AppFlow.logIn();
		StubServer.Request[] register = new StubServer.Request[1];
		AppFlow.waitFor("push registration", () -> {
			for (StubServer.Request request : server.received()) {
				if (request.line.startsWith("POST http://server.example/pushservice/registerPushService.action")) {
					register[0] = request;
				}
			}
			return register[0] != null;
		});
		assertEquals(AppFlow.USER, register[0].fields.get("eid"));
		assertEquals(XGPushConfig.getToken(app), register[0].fields.get("deviceToken"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

		alarm.operation.send();
		AppFlow.idle();
		runStartedServices();
		idleUntil(() -> notifications().size() >= 3);
		List<String> expected = Arrays.asList(NEXT_HOUR, NOTICE, EBOOK);
		Collections.sort(expected);
		assertEquals(expected, texts());

		Intent tapped = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		MessageActivity message = Robolectric.buildActivity(MessageActivity.class, tapped).setup().get();
		assertEquals(String.valueOf(notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)),
				((TextView) message.findViewById(R.id.message_tv)).getText().toString());
	}

	/** Plays XG's server: pushes a notification event to the app; returns the text of the dialog it opened, or null. */
	private String push(String event, String content) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).setPackage(app.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_EVENT, event).putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content));
		AppFlow.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == before ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void aPushedNotificationShownOrClickedOpensItsTextAndAClearedOneNothing() throws Exception {
		server.serve(AppFlow.DATA);
		AppFlow.logIn();
		assertEquals(NOTICE, push("showed", NOTICE));
		assertEquals(EBOOK, push("clicked", EBOOK));
		assertNull(push("cleared", NEXT_HOUR));
	}

	@Test
	public void aNoticeOrPushAlreadyShownIsNotShownAgain() throws Exception {
		server.serve(AppFlow.DATA);
		new AlarmReceiverNotice().onReceive(app, new Intent());
		runStartedServices();
		new AlarmReceiverNotice().onReceive(app, new Intent());
		runStartedServices();

		assertEquals(1, Collections.frequency(texts(), NOTICE));
		assertEquals(1, Collections.frequency(texts(), EBOOK));
		assertEquals("服务规范.pdf@@102", app.getSharedPreferences("loginMessage", 0).getString("ebookIds", ""));
	}

	@Test
	public void anEarlierPushStillOpensItsOwnMessageAfterALaterPoll() throws Exception {
		server.serve(AppFlow.DATA);
		new AlarmReceiverNotice().onReceive(app, new Intent());
		runStartedServices();
		String later = "您一小时后有航班CZ3105，请做好准备";
		server.serve(AppFlow.dataWith("notify.example/notification/pullNotification.action",
				"{\"nextHourPush\":\"" + later + "\",\"nextHourUUID\":\"h-102\"}"));
		new AlarmReceiverNotice().onReceive(app, new Intent());
		runStartedServices();

		assertTrue(texts().contains(later));
		for (Notification notification : notifications()) {
			if (NEXT_HOUR.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
				MessageActivity message = Robolectric.buildActivity(MessageActivity.class, tapped).setup().get();
				assertEquals(NEXT_HOUR, ((TextView) message.findViewById(R.id.message_tv)).getText().toString());
				return;
			}
		}
		throw new AssertionError("no notification of the first poll's push: " + texts());
	}

	@Test
	public void noReplyNotifiesNothing() throws Exception {
		server.serve(Files.createTempDirectory("empty").toFile());
		new AlarmReceiverNotice().onReceive(app, new Intent());
		runStartedServices();

		assertEquals(2, server.received().size());
		assertTrue(notifications().isEmpty());
	}
}
