package com.zaldara.cs.passenger;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.passenger.flightservice.FlightServiceMainActivity;
import com.zaldara.cs.passenger.flightservice.LeftNavGroupObject;
import com.zaldara.cs.passenger.sliding.PassengerDetailsActivity;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.seat.parser.Seat;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import org.junit.rules.ExternalResource;

/**
 * Test support for the passenger tab: the tab screen on the downloaded flight, picks in its left
 * pane and list, and a look at the screen or the flight database.
 */
public class PassengerTab {
	/** The flight's A330 map with an upper deck of business class (rows 11 to 14) after the main deck. */
	public static final String TWO_DECKS = "   F0 Y3    UJ1      \n    12 12     1234   \nLA A..A.. A A .... A \nLB B  B.. B B .... B \nLC C..C.. C C .... C \n=  ======   = ====   \nRJ J..J.. J J .... J \nRK K  K.. K K .... K \nRL L..L.. L L .... L \nTOTAL 20    \nEND         ";

	/** A copy of the stand-in's data whose flight has this seat map and overview flag ("1": international), where given. */
	public static File flight(String seatMap, String overviewFlag) throws IOException {
		String path = "service.example/PASSPDAServer/CTRINFO.json";
		JsonObject reply = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/server/data/" + path).toPath()), "UTF-8")).getAsJsonObject();
		if (seatMap != null) {
			reply.getAsJsonObject("FlightInfo").getAsJsonArray("data").get(0).getAsJsonArray().set(1, new JsonPrimitive(seatMap));
		}
		if (overviewFlag != null) {
			reply.getAsJsonObject("FlightOverview").getAsJsonArray("data").get(0).getAsJsonArray().set(12, new JsonPrimitive(overviewFlag));
		}
		return AppFlow.dataWith(path, new GsonBuilder().disableHtmlEscaping().create().toJson(reply));
	}

	/** Logs in, downloads the flight and opens the passenger tab as NavTabActivity's tab would, once its data has loaded. */
	public static FlightServiceMainActivity open() {
		AppFlow.downloadFlight();
		return start();
	}

	/** The passenger tab on the flight already downloaded. */
	public static FlightServiceMainActivity start() {
		FlightServiceMainActivity tab = AppFlow.start(FlightServiceMainActivity.class, null);
		AppFlow.waitFor("the passenger load", () -> tab.findViewById(R.id.flight_overview_container) != null
				&& tab.findViewById(R.id.flight_overview_container).getVisibility() == View.VISIBLE);
		return tab;
	}

	/** Clicks the left pane's group or child of that title. */
	public static void pickLeft(FlightServiceMainActivity tab, String title) {
		ExpandableListView left = (ExpandableListView) tab.findViewById(R.id.flightservice_left_list);
		ArrayList<LeftNavGroupObject> groups = SinglePassengerInfo.newInstance().leftData;
		for (int g = 0; g < groups.size(); g++) {
			if (title.equals(groups.get(g).group.title)) {
				left.performItemClick(null, left.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
				AppFlow.waitFor(title, () -> true);
				return;
			}
			for (int c = 0; c < groups.get(g).childList.size(); c++) {
				if (title.equals(groups.get(g).childList.get(c).title)) {
					left.expandGroup(g);
					left.performItemClick(null, left.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
					AppFlow.waitFor(title, () -> true);
					return;
				}
			}
		}
		throw new AssertionError("no left entry " + title);
	}

	/** The passenger list's rows as the user reads them: row headers and passenger names. */
	public static List<String> rows(FlightServiceMainActivity tab) {
		ListView list = (ListView) tab.findViewById(R.id.passengerlist_passenger_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.psg_list_name);
			rows.add(String.valueOf(((TextView) (name != null ? name : row.findViewById(R.id.tview1_psg_group))).getText()));
		}
		return rows;
	}

	/** The list row view of the passenger with that name. */
	public static View row(FlightServiceMainActivity tab, String name) {
		ListView list = (ListView) tab.findViewById(R.id.passengerlist_passenger_list);
		int position = rows(tab).indexOf(name);
		return child(list, position);
	}

	/** The list's row view at that position, scrolled into sight as a finger would. */
	public static View child(AbsListView list, int position) {
		AppFlow.waitFor("the list", () -> !list.isLayoutRequested());
		while (position > list.getLastVisiblePosition() && list.canScrollList(1)) {
			list.scrollListBy(list.getHeight() / 2);
		}
		while (position < list.getFirstVisiblePosition() && list.canScrollList(-1)) {
			list.scrollListBy(-list.getHeight() / 2);
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("row " + position, row);
		return row;
	}

	/** Opens the details screen of the passenger with that name from 全部旅客. */
	public static PassengerDetailsActivity details(FlightServiceMainActivity tab, String name) {
		pickLeft(tab, "全部旅客");
		ListView list = (ListView) tab.findViewById(R.id.passengerlist_passenger_list);
		int position = rows(tab).indexOf(name);
		list.performItemClick(null, position, position);
		PassengerDetailsActivity details = AppFlow.next(tab, PassengerDetailsActivity.class);
		AppFlow.waitFor("details", () -> true);
		return details;
	}

	/** Clicks and lets the click's work run. */
	public static void press(View button) {
		button.performClick();
		AppFlow.waitFor("click", () -> true);
	}

	/** Taps the middle of the seat as the seat map's image now shows it. */
	public static void tapSeat(ImageView image, List<Seat> seats, String seatNo) {
		float[] m = new float[9];
		image.getImageMatrix().getValues(m);
		for (Seat seat : seats) {
			if (seatNo.equals(seat.seatNo) && seat.point != null) {
				float x = m[Matrix.MTRANS_X] + (seat.point.x + 30) * m[Matrix.MSCALE_X];
				float y = m[Matrix.MTRANS_Y] + (seat.point.y + 30) * m[Matrix.MSCALE_Y];
				long now = SystemClock.uptimeMillis();
				image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				AppFlow.waitFor("tap", () -> true);
				return;
			}
		}
		throw new AssertionError("no seat " + seatNo);
	}

	/** The first visible view under root that shows exactly this text. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText())) && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static String text(Activity activity, int id) {
		return String.valueOf(((TextView) activity.findViewById(id)).getText());
	}

	/** A @Rule: after each test, deletes what it added under these folders of the host's /sdcard (the app writes there), deepest first. */
	public static class Added extends ExternalResource {
		private final String[] dirs;
		private Set<File> before;

		public Added(String... dirs) {
			this.dirs = dirs;
		}

		@Override
		protected void before() {
			before = files();
		}

		@Override
		protected void after() {
			List<File> added = new ArrayList<File>(files());
			added.removeAll(before);
			added.sort(Comparator.comparing(File::getPath).reversed());
			for (File file : added) {
				file.delete();
			}
		}

		private Set<File> files() {
			Set<File> files = new HashSet<File>();
			for (String dir : dirs) {
				collect(new File(dir), files);
			}
			return files;
		}

		private static void collect(File file, Set<File> files) {
			if (file.exists()) {
				files.add(file);
				for (File child : file.isDirectory() ? file.listFiles() : new File[0]) {
					collect(child, files);
				}
			}
		}
	}
}
