package com.zaldara.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.activeandroid.Application;
import com.zaldara.cs.login.module.FlightSwitchActivity;
import com.zaldara.cs.login.module.LoginMainActivity;
import com.zaldara.cs.login.module.LoginModuleActivity;
import com.zaldara.cs.util.NetworkMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;

/**
 * Shared test support: the backend stand-in, and the way a user gets from the login screen to the
 * module menu and into the flight that stubs/server/data offers, through the app's own screens.
 */
public class AppFlow {
	/** A user the stand-in lets in (its login reply is YES for anyone). */
	public static final String USER = "123456";
	public static final String PASSWORD = "secret";
	/** The flight stubs/server/data offers (CZ3101 of today, CAN-PEK), as typed on the flight switch screen. */
	public static final String FLIGHT = "3101";
	/** The data the stand-in serves for the start. */
	public static final File DATA = new File("stubs/server/data");
	/** A login reply (LOGINBINDSOC) for the flight as two legs, CAN-WUH with token T1 and WUH-PEK with T2. */
	public static final String TWO_LEGS = "{\"role\":\"DA\",\"username\":\"张三\","
			+ "\"SegmentInfo\":{\"data\":[[\"1\",\"3101\",\"${date} 20:00:00\",\"CAN\",\"WUH\",\"T1\",\"${date} 19:40:00\"],"
			+ "[\"2\",\"3101\",\"${date} 23:59:00\",\"WUH\",\"PEK\",\"T2\",\"${date} 23:40:00\"]]}}";

	/**
	 * The stand-in around each test, as a @Rule: made with data, it serves them from the test's start;
	 * made without, from the test's first serve. It stops after the test.
	 */
	public static class Server extends ExternalResource {
		private final File first;
		private StubServer running;
		private boolean up;

		public Server() {
			this(null);
		}

		public Server(File data) {
			first = data;
		}

		@Override
		protected void before() throws IOException {
			if (first != null) {
				serve(first);
			}
		}

		@Override
		protected void after() {
			stop();
		}

		/** Serves these data from now on (after stopping the stand-in that runs). */
		public void serve(File data) throws IOException {
			stop();
			running = new StubServer(data).start();
			up = true;
		}

		public void stop() {
			if (up) {
				running.stop();
				up = false;
			}
		}

		/** What the latest stand-in received. */
		public List<StubServer.Request> received() {
			return running.received();
		}
	}

	/** A copy of stubs/server/data in which each given path (under the data folder) holds the given text. */
	public static File dataWith(String... pathsAndTexts) throws IOException {
		Path from = DATA.toPath();
		Path to = Files.createTempDirectory("stub-data");
		for (Path path : (Iterable<Path>) Files.walk(from)::iterator) {
			if (Files.isRegularFile(path)) {
				Path copy = to.resolve(from.relativize(path).toString());
				Files.createDirectories(copy.getParent());
				Files.copy(path, copy);
			}
		}
		for (int i = 0; i < pathsAndTexts.length; i += 2) {
			Path file = to.resolve(pathsAndTexts[i]);
			Files.createDirectories(file.getParent());
			Files.write(file, pathsAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		return to.toFile();
	}

	/**
	 * Lets time pass, for the main looper (its clock moves on, so posted work and animations run) and for
	 * worker threads and the stand-in (short real pauses), until the condition holds. The app's
	 * System.currentTimeMillis stays real time: its double-click guards need a real second between presses.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("waited in vain for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the work posted to the main looper so far. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static final Map<Activity, ActivityController<?>> shown = new WeakHashMap<Activity, ActivityController<?>>();

	/** Creates and resumes the activity as the system does. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		shown.put(controller.get(), controller);
		return controller.get();
	}

	/** Turns the tablet to the other orientation while the activity is on show, as the system does. */
	public static void rotate(Activity activity) {
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
				? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		shown.get(activity).configurationChange(turned);
	}

	/** Re-creates the activity from what it saved, as the system does after a change it doesn't take itself. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate(T activity) {
		ActivityController<?> controller = shown.remove(activity).recreate();
		shown.put(controller.get(), controller);
		return (T) controller.get();
	}

	/** Waits for the activity that from starts next and plays the system's part in starting it (see follow). */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Activity next = follow(from);
		assertEquals(expected, next.getClass());
		return expected.cast(next);
	}

	/**
	 * Plays the system's part for the activity that from has just started: from is paused, the new one
	 * created and resumed, and from stopped (and destroyed if it finished itself).
	 */
	public static Activity follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<?> previous = shown.remove(from);
		if (previous != null) {
			previous.pause();
		}
		Activity activity;
		try {
			activity = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		if (previous != null) {
			previous.stop();
			if (from.isFinishing()) {
				previous.destroy();
			}
		}
		return activity;
	}

	/** The first WebView under the view (where a screen shows its page). */
	public static WebView webView(View view) {
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return view instanceof WebView ? (WebView) view : null;
	}

	/** Writes a small JPEG there, as the camera does. */
	public static void jpeg(String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Picks 拍照, the first entry of the photo dialog shown, and plays the camera: a photo at path, then RESULT_OK. */
	public static void takePhoto(Activity activity, String path) throws IOException {
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		jpeg(path);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** A Wi-Fi-only tablet: Wi-Fi is up and active, and there is no mobile network info at all. */
	public static void wifiOnlyTablet() {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// The app sees itself online.
		assertFalse(NetworkMonitor.isNetUnavailable(RuntimeEnvironment.getApplication()));
	}

	/** A handle on the database of the flight the app works on (the caller closes it). */
	public static SQLiteDatabase db() {
		return ((Application) RuntimeEnvironment.getApplication()).getDatabaseManager().openDB();
	}

	/** The first value of the query (parameters bound) on the flight's database, or null. */
	public static String query(String sql, String... args) {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
			db.close();
		}
	}

	/** Types the work number and password into the login screen and presses 登录. */
	public static void typeLogin(LoginMainActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.editText_name)).setText(user);
		((EditText) login.findViewById(R.id.editText_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
	}

	/** Logs USER in online through the stand-in and returns the module menu. */
	public static LoginModuleActivity logIn() {
		LoginMainActivity login = start(LoginMainActivity.class, null);
		typeLogin(login, USER, PASSWORD);
		return next(login, LoginModuleActivity.class);
	}

	/** Presses the menu's flight tile (its screen starts when the tiles' slide-out animation ends). */
	public static FlightSwitchActivity openFlightSwitch(LoginModuleActivity menu) {
		menu.findViewById(R.id.hangb_id).performClick();
		return next(menu, FlightSwitchActivity.class);
	}

	/** Logs in, downloads FLIGHT of today through the flight switch screen and returns the tab screen it opens. */
	/** Waits for the segment choice (选择航段) of a flight in several legs and picks the leg at index leg. */
	public static void chooseLeg(int leg) {
		waitFor("the segment choice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "选择航段".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(leg);
	}

	public static NavTabActivity downloadFlight() {
		FlightSwitchActivity flights = openFlightSwitch(logIn());
		((EditText) flights.findViewById(R.id.flight_number_id)).setText(FLIGHT);
		flights.findViewById(R.id.query_flight_btn_id).performClick();
		return next(flights, NavTabActivity.class);
	}
}
