package com.zaldara.cs.terminalGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.ToolboxPaths;
import com.zaldara.cs.booking.vo.Airport;
import com.zaldara.cs.member.WebLoaderFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trip guide from the toolbox: the city's tiles, its bundled and server pages, another city. */
@RunWith(RobolectricTestRunner.class)
public class TripGuideTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	/** Taps the tile at this place of a grid (the grid is bound but not laid out: the adapter gives the view). */
	private static void tapTile(TerminalGuideActivity activity, int grid, int position) {
		GridView tiles = (GridView) activity.findViewById(grid);
		tiles.getAdapter().getView(position, null, tiles).performClick();
		AppFlow.idle();
	}

	private static String pageAskedFor(TerminalGuideActivity activity) {
		return shadowOf(AppFlow.webView(activity.findViewById(R.id.navigation_container))).getLastLoadedUrl();
	}

	/** 选择城市 and the city of that name. */
	private static void chooseCity(TerminalGuideActivity activity, String name) {
		activity.findViewById(R.id.chooseCityTableLayout).performClick();
		AppFlow.idle();
		ListView cities = (ListView) activity.findViewById(R.id.booking_citylist);
		for (int i = 0; i < cities.getCount(); i++) {
			if (name.equals(((Airport) cities.getItemAtPosition(i)).airportCityName)) {
				cities.performItemClick(null, i, i);
			}
		}
		AppFlow.idle();
	}

	@Test
	public void theGuideOpensOnGuangzhouAndAnotherCitysTilesOpenItsPages() {
		TerminalGuideActivity activity = ToolboxPaths.toolboxRow("航站指引", TerminalGuideActivity.class);
		assertEquals("广州", ((TextView) activity.findViewById(R.id.tripGuidecityname)).getText().toString());
		tapTile(activity, R.id.gridView1, 0);
		assertTrue(activity.fragmentStack.peek() instanceof GuideWebFragment);
		assertEquals("file:///android_asset/newMyTrip/airport/CAN/Intro.html", pageAskedFor(activity));
		activity.leftButton.performClick();
		AppFlow.idle();

		chooseCity(activity, "北京");
		assertEquals("北京", ((TextView) activity.findViewById(R.id.tripGuidecityname)).getText().toString());
		tapTile(activity, R.id.gridView1, 1);
		assertTrue(activity.fragmentStack.peek() instanceof WebLoaderFragment);
		assertEquals("http://portal.example/mytrip/getWeather.action?city=PEK", pageAskedFor(activity));
	}

	@Test
	public void aTileTheCityLacksStaysShutAndItsIconSaysSo() {
		TerminalGuideActivity activity = ToolboxPaths.toolboxRow("航站指引", TerminalGuideActivity.class);
		chooseCity(activity, "深圳");
		GridView terminal = (GridView) activity.findViewById(R.id.gridView2);
		assertEquals(R.drawable.tripguide_map1, ((com.zaldara.cs.terminalGuide.service.Item) terminal.getItemAtPosition(5)).getItemImageViewRes());
		int screens = activity.fragmentStack.size();
		tapTile(activity, R.id.gridView2, 5);
		assertEquals(screens, activity.fragmentStack.size());
	}

	@Test
	public void aServerPageStillLoadingAfterTenSecondsGivesWayToTheTimeoutPage() {
		TerminalGuideActivity activity = ToolboxPaths.toolboxRow("航站指引", TerminalGuideActivity.class);
		chooseCity(activity, "北京");
		tapTile(activity, R.id.gridView1, 1);
		WebView page = AppFlow.webView(activity.findViewById(R.id.navigation_container));
		// the page starts and never finishes
		shadowOf(page).getWebViewClient().onPageStarted(page, pageAskedFor(activity), null);
		AppFlow.waitFor("the timeout page", () -> WebLoaderFragment.timeoutURL.equals(pageAskedFor(activity)));
	}
}
