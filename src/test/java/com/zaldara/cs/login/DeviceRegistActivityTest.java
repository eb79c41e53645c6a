package com.zaldara.cs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.login.module.LoginModuleActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Device registration: SMS code request, the form's checks, registering. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistActivityTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server();

	private static void fill(DeviceRegistActivity form, String name, String email, String phone, String code) {
		((TextView) form.findViewById(R.id.member_id)).setText(AppFlow.USER);
		((TextView) form.findViewById(R.id.name)).setText(name);
		((TextView) form.findViewById(R.id.department)).setText("广州客舱部");
		((TextView) form.findViewById(R.id.email)).setText(email);
		((TextView) form.findViewById(R.id.telno)).setText(phone);
		((TextView) form.findViewById(R.id.verifno)).setText(code);
	}

	/** Presses the button and returns the message of the alert that follows. */
	private static String press(DeviceRegistActivity form, int button) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		form.findViewById(button).performClick();
		AppFlow.waitFor("a message", () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void unregisteredDeviceGetsACodeAndRegisters() throws Exception {
		File data = AppFlow.dataWith("service.example/PASSPDAServer/DEVICE.json", "{\"result\":\"3\"}");
		server.serve(data);
		LoginModuleActivity menu = AppFlow.logIn();
		DeviceRegistActivity form = AppFlow.next(menu, DeviceRegistActivity.class);

		fill(form, "张三", "zhangsan@example.com", "13800000001", "");
		assertEquals("验证码正在发送到您的手机上！请耐心等待...", press(form, R.id.verif_button));
		assertTrue(server.received().stream().anyMatch(r -> r.params.size() == 3 && r.params.get(0).equals("DEVICEVERIFY")
				&& r.params.get(2).equals("13800000001")));

		Files.write(new File(data, "service.example/PASSPDAServer/DEVICE.json").toPath(), "{\"result\":\"1\"}".getBytes(StandardCharsets.UTF_8));
		((TextView) form.findViewById(R.id.verifno)).setText("1234");
		assertEquals("注册成功！", press(form, R.id.register_button));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppFlow.waitFor("the form to close", form::isFinishing);
		SharedPreferences registration = form.getSharedPreferences("deviceRegister", 0);
		assertTrue(registration.getBoolean("isRegistered", false));
		assertEquals(AppFlow.USER, registration.getString("deviceuser", ""));
		AppFlow.waitFor("the menu's badge to go", () -> menu.findViewById(R.id.longin_textView).getVisibility() == View.GONE);
	}

	@Test
	public void formIsCheckedAndAWrongCodeIsReported() throws Exception {
		server.serve(AppFlow.dataWith("service.example/PASSPDAServer/DEVICE.json", "{\"result\":\"2\"}"));
		LoginModuleActivity menu = AppFlow.logIn();
		DeviceRegistActivity form = AppFlow.start(DeviceRegistActivity.class, new android.content.Intent(menu, DeviceRegistActivity.class));

		fill(form, "", "zhangsan@example.com", "13800000001", "1234");
		assertEquals("请输入姓名", press(form, R.id.register_button));
		fill(form, "张三", "zhangsan", "13800000001", "1234");
		assertEquals("请输入正确的邮箱", press(form, R.id.register_button));
		fill(form, "张三", "zhangsan@example.com", "1380000", "");
		assertEquals("请输入正确的手机号！", press(form, R.id.verif_button));
		fill(form, "张三", "zhangsan@example.com", "13800000001", "");
		press(form, R.id.verif_button);
		fill(form, "张三", "zhangsan@example.com", "13800000002", "1234");
		assertEquals("修改手机号请重新获取验证码！", press(form, R.id.register_button));
		fill(form, "张三", "zhangsan@example.com", "13800000001", "0000");
		assertEquals("验证码错误，请重新输入验证码！", press(form, R.id.register_button));
	}
}
