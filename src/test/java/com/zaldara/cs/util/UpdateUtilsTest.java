package com.zaldara.cs.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.NavTabActivity;
import com.zaldara.cs.seat.SeatActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tab screen's watch for new flight data: when the server says so, the flight is downloaded again. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server();

	@After
	public void stop() {
		UpdateUtils.stopMonitor();
	}

	private static String passengerIn01A() {
		return AppFlow.query("select chineseName from passenger where seatNo = ?", "01A");
	}

	@Test
	public void newDataOnTheServerIsDownloadedAgain() throws Exception {
		File data = AppFlow.dataWith("service.example/PASSPDAServer/CHECKDATAUPDATE.json", "{\"checkPush\":\"needUpdate\"}");
		server.serve(data);
		Path flight = new File(data, "service.example/PASSPDAServer/CTRINFO.json").toPath();
		String reply = new String(Files.readAllBytes(flight), StandardCharsets.UTF_8);
		Files.write(flight, reply.replace("\"王芳\"", "\"王小芳\"").getBytes(StandardCharsets.UTF_8));
		NavTabActivity tabs = AppFlow.downloadFlight();
		Files.write(flight, reply.getBytes(StandardCharsets.UTF_8));
		// The refresh ends by showing the seat tab; Robolectric's TabHost starts no tab screens, so the test starts it.
		Shadow.<ShadowActivityGroup>extract(tabs).setCurrentActivity(AppFlow.start(SeatActivity.class, new Intent(tabs, SeatActivity.class)));
		assertEquals("王小芳", passengerIn01A());

		AppFlow.waitFor("the new-data notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("有新的数据"));
		AppFlow.waitFor("the new data", () -> "王芳".equals(passengerIn01A()));
		assertEquals(2, server.received().stream().filter(r -> r.params.contains("CTRINFO")).count());
	}

	@Test
	public void aRefreshOfAConnectingFlightDownloadsTheChosenLegWithItsOwnToken() throws Exception {
		File data = AppFlow.dataWith("service.example/PASSPDAServer/CHECKDATAUPDATE.json", "{\"checkPush\":\"needUpdate\"}");
		server.serve(data);
		NavTabActivity tabs = AppFlow.downloadFlight();
		Files.write(new File(data, "service.example/PASSPDAServer/LOGINBINDSOC.json").toPath(), AppFlow.TWO_LEGS.getBytes(StandardCharsets.UTF_8));
		Shadow.<ShadowActivityGroup>extract(tabs).setCurrentActivity(AppFlow.start(SeatActivity.class, new Intent(tabs, SeatActivity.class)));

		AppFlow.chooseLeg(0);
		AppFlow.waitFor("the refresh", () -> server.received().stream().filter(r -> r.params.contains("CTRINFO")).count() == 2);
		List<String> refresh = server.received().stream().filter(r -> r.params.contains("CTRINFO")).skip(1).findFirst().get().params;
		assertEquals(List.of("CAN", "WUH", "T1"), refresh.subList(refresh.size() - 3, refresh.size()));
	}
}
