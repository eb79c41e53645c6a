package com.zaldara.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.handover.HandoverFragment;
import com.zaldara.cs.losegoodsmanage.LoseGoodsManagerFragment;
import com.zaldara.cs.weather.WeatherFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J18: the More tab (started as NavTabActivity's last tab starts it) opens weather, lost goods and handover. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	/** Downloads the flight and opens the More tab. */
	private static MoreActivity openMore() {
		AppFlow.downloadFlight();
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	private static Fragment open(MoreActivity activity, int item, String title) {
		activity.findViewById(item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(title, ((TextView) activity.findViewById(R.id.navigation_title_text)).getText().toString());
		Fragment fragment = activity.fragmentStack.peek();
		activity.popFragment();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	@Test
	public void moreItemsOpenTheirScreensForTheDownloadedFlight() {
		MoreActivity activity = openMore();

		assertTrue(open(activity, R.id.tv_weather, "天气预报") instanceof WeatherFragment);
		assertTrue(open(activity, R.id.tv_lostgood, "遗失物品管理") instanceof LoseGoodsManagerFragment);
		assertTrue(open(activity, R.id.tv_handover, "机供品交接") instanceof HandoverFragment);
		assertTrue(activity.fragmentStack.peek() instanceof MoreFragment);
	}

	@Test
	public void lostGoodsNeedsTheFlightsInfo() {
		MoreActivity activity = openMore();
		FlightInfo.delete(activity, FlightInfo.class);

		assertTrue(open(activity, R.id.tv_lostgood, "更多") instanceof MoreFragment);
	}
}
