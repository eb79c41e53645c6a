package com.zaldara.cs.femanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.NewFaultInfo;
import com.zaldara.cs.ToolboxPaths;
import com.zaldara.cs.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FailureEqManagerTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	@After
	public void clean() {
		FileUtils.deleteFile(new File("/sdcard/csaircabin/femanager"));
	}

	private FailureEqManagerActivity openFlight() {
		return openFlight(ToolboxPaths.toolboxRow("故障设备管理", FailureEqManagerActivity.class));
	}

	private FailureEqManagerActivity openFlight(FailureEqManagerActivity fe) {
		ListView flights = (ListView) fe.findViewById(R.id.fe_fltchose);
		AppFlow.waitFor("the downloaded task", () -> flights.getAdapter().getCount() == 2);
		flights.performItemClick(null, 1, 1);
		AppFlow.idle();
		return fe;
	}

	private ListView faults(FailureEqManagerActivity fe) {
		return (ListView) fe.findViewById(R.id.fe_failure_list);
	}

	@Test
	public void aFaultWithVoiceAndPhotoIsAddedAndUploaded() throws Exception {
		FailureEqManagerActivity fe = openFlight();
		AppFlow.waitFor("the retained fault", () -> faults(fe) != null && faults(fe).getAdapter().getCount() == 2);
		assertEquals("31A阅读灯不亮", ((com.zaldara.cs.domain.RetainFaultInfo) faults(fe).getAdapter().getItem(1)).description);

		fe.rightButton.performClick();
		AppFlow.idle();
		EditText description = (EditText) fe.findViewById(R.id.fe_addfailure_edittext);
		description.setText("前舱");
		description.setSelection(2);
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.serviceInfo = new ServiceInfo();
		recognizer.serviceInfo.packageName = "speech";
		recognizer.serviceInfo.name = "speech.Recognizer";
		shadowOf(fe.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
		fe.findViewById(R.id.fe_addfailure_voicebutton).performClick();
		AppFlow.idle();
		Bundle heard = new Bundle();
		heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("厨房灯不亮")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
		AppFlow.idle();
		assertEquals("前舱厨房灯不亮", description.getText().toString());

		fe.findViewById(R.id.fe_addfailure_addimage).performClick();
		AppFlow.idle();
		AppFlow.takePhoto(fe, FailureEqManagerActivity.TEMP_PICTURE);
		AppFlow.idle();
		assertEquals(1, ((GridView) fe.findViewById(R.id.fe_addfailure_gallery)).getAdapter().getCount());

		fe.rightButton.performClick();
		AppFlow.idle();
		// header, retained fault, new-fault header, the new fault, the upload row
		assertEquals(5, faults(fe).getAdapter().getCount());
		NewFaultInfo fault = (NewFaultInfo) faults(fe).getAdapter().getItem(3);
		assertEquals("前舱厨房灯不亮", fault.description);

		faults(fe).getAdapter().getView(4, null, faults(fe)).findViewById(R.id.fe_uploadbutton).performClick();
		AppFlow.waitFor("the upload's answer", () -> "上传成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		NewFaultInfo uploaded = (NewFaultInfo) NewFaultInfo.querySingle(fe, NewFaultInfo.class, null);
		assertEquals("Y", uploaded.uploadFlag);
		assertEquals("WO0001", uploaded.workOrder);
		StubServer.Request text = server.received().get(server.received().size() - 2);
		assertTrue(text.line, text.line.startsWith("POST http://fault.example/faultdevicemanage/FaultBasicInfo.action"));
		assertTrue(text.fields.get("params"), text.fields.get("params").contains(uploaded.serialNo));
		StubServer.Request picture = server.received().get(server.received().size() - 1);
		assertTrue(picture.line, picture.line.startsWith("POST http://fault.example/faultdevicemanage/FaultPic.action"));
		assertEquals("WO0001", picture.fields.get("workOrder"));

		// uploaded: the fault opens for viewing only
		faults(fe).performItemClick(null, 3, 3);
		AppFlow.idle();
		assertEquals(View.GONE, fe.rightButton.getVisibility());
	}

	@Test
	public void theFlightChoiceStillWorksAfterARotation() {
		FailureEqManagerActivity before = ToolboxPaths.toolboxRow("故障设备管理", FailureEqManagerActivity.class);
		AppFlow.waitFor("the downloaded task", () -> ((ListView) before.findViewById(R.id.fe_fltchose)).getAdapter().getCount() == 2);
		// no configChanges in the manifest: a rotation recreates the activity and restores its fragments
		ActivityController<FailureEqManagerActivity> screen = ReflectionHelpers.getField(shadowOf(before), "controller");
		FailureEqManagerActivity fe = screen.recreate().get();
		openFlight(fe);
		AppFlow.waitFor("the retained fault", () -> faults(fe) != null && faults(fe).getAdapter().getCount() == 2);
		assertEquals("31A阅读灯不亮", ((com.zaldara.cs.domain.RetainFaultInfo) faults(fe).getAdapter().getItem(1)).description);
	}

	private NewFaultInfo addFault(FailureEqManagerActivity fe, String description) {
		fe.rightButton.performClick();
		AppFlow.idle();
		((EditText) fe.findViewById(R.id.fe_addfailure_edittext)).setText(description);
		fe.rightButton.performClick();
		AppFlow.idle();
		return (NewFaultInfo) NewFaultInfo.querySingle(fe, NewFaultInfo.class, null);
	}

	@Test
	public void theRetainedFaultShowsItsDetailsAndHeadersIgnoreALongPress() {
		FailureEqManagerActivity fe = openFlight();
		AppFlow.waitFor("the retained fault", () -> faults(fe) != null && faults(fe).getAdapter().getCount() == 2);
		assertNull(addFault(fe, ""));
		assertEquals("故障描述不能为空，请填写。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		fe.leftButton.performClick();
		AppFlow.idle();
		addFault(fe, "厨房灯不亮");

		for (int header : new int[] { 0, 2, 4 }) {
			faults(fe).getOnItemLongClickListener().onItemLongClick(faults(fe), null, header, header);
		}
		faults(fe).getOnItemLongClickListener().onItemLongClick(faults(fe), null, 3, 3);
		assertEquals("是否删除该条记录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		faults(fe).performItemClick(null, 1, 1);
		AppFlow.idle();
		assertEquals("赵工", ((TextView) fe.findViewById(R.id.fe_failure_detail_name)).getText().toString());
		assertEquals("缺件待换", ((TextView) fe.findViewById(R.id.fe_failure_detail_reason)).getText().toString());
	}
}
