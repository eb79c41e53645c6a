package com.zaldara.cs.network;

import static org.junit.Assert.assertEquals;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.login.CookieManage;
import com.zaldara.cs.util.Base64Coder;
import com.zaldara.cs.util.DES;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The app's own senders against the backend stand-in, which serves stubs/server/data. */
@RunWith(RobolectricTestRunner.class)
public class ServerProtocolTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	@Test
	public void downloadTaskSendsACommandAndDecodesTheReply() throws Exception {
		String reply = new DownloadTask().execute("VERSION", "imei-1", "2.0").get(30, TimeUnit.SECONDS);

		File file = new File("stubs/server/data/service.example/PASSPDAServer/VERSION.json");
		assertEquals(new String(Files.readAllBytes(file.toPath()), "UTF-8"), reply);
		assertEquals(Arrays.asList("VERSION", "imei-1", "2.0"), server.received().get(0).params);
	}

	@Test
	public void galleryLoginSendsTheWorkNumberUnderTheAppsKey() throws Exception {
		String reply = new GalleryOnlineTask().execute("123456", "secret").get(30, TimeUnit.SECONDS);

		assertEquals("YES", reply);
		StubServer.Request request = server.received().get(0);
		assertEquals("POST http://crew-portal.example/login/loginWithoutFlight.action", request.line.replaceFirst("\\?.*", ""));
		byte[] workNo = DES.decrypt(Base64Coder.decode(request.fields.get("workNo")), CookieManage.KEY);
		assertEquals("123456", new String(workNo, "UTF-8"));
	}
}
