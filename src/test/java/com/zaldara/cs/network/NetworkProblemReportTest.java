package com.zaldara.cs.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.zaldara.cs.R;
import com.zaldara.cs.AppFlow;
import com.zaldara.cs.help.FlightFeedbackActivity;
import com.zaldara.cs.util.Base64Coder;
import com.zaldara.cs.util.FileUtils;
import com.zaldara.cs.util.NetworkMonitor;

import java.io.FileNotFoundException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J25: losing the network while the feedback upload watches it offers the problem form, saved for the next upload. */
@RunWith(RobolectricTestRunner.class)
public class NetworkProblemReportTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	/** The stand-in, and spinner selections as a device makes them (the chosen row laid out before the listener hears of it). */
	@Before
	public void setUp() throws Exception {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void clean() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
		FileUtils.delNetErrorFile();
	}

	/** With the flight downloaded, the feedback upload starts watching, the network drops, the user asks to report it. */
	private Dialog openForm() {
		AppFlow.downloadFlight();
		FlightFeedbackActivity upload = Robolectric.buildActivity(FlightFeedbackActivity.class).setup().get();
		NetworkMonitor.startMonitor(upload);
		ConnectivityManager cm = (ConnectivityManager) upload.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		upload.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppFlow.idle();
		NetworkMonitor.stopMonitor(upload);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("网络连接存在问题"));
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void reportIsSavedForUpload() throws Exception {
		Dialog form = openForm();
		((Spinner) form.findViewById(R.id.spinner_nettype)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((EditText) form.findViewById(R.id.edittext_addressDesc)).setText("白云机场B区");
		((EditText) form.findViewById(R.id.textview_exceptionDesc)).setText("无信号");
		form.findViewById(R.id.button_dialog_save).performClick();

		assertFalse(form.isShowing());
		String[] record = FileUtils.getNetError(null).split("\\|");
		assertEquals("CZ3101", record[0]);
		assertEquals("移动", record[1]);
		assertEquals("白云机场B区", Base64Coder.decodeString(record[3]));
		assertEquals("无信号", Base64Coder.decodeString(record[4]));
		assertEquals(AppFlow.USER, record[5]);
		assertTrue(record[7].endsWith(";"));
	}

	@Test(expected = FileNotFoundException.class)
	public void reportWithoutPlaceIsRefused() throws Exception {
		Dialog form = openForm();
		((Spinner) form.findViewById(R.id.spinner_nettype)).setSelection(4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((EditText) form.findViewById(R.id.textview_exceptionDesc)).setText("无信号");
		form.findViewById(R.id.button_dialog_save).performClick();

		assertTrue(form.isShowing());
		assertEquals("请输入异常地点", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		FileUtils.getNetError(null);
	}
}
