package com.activeandroid;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zaldara.cs.CSDatabaseHelper;
import com.zaldara.cs.domain.DemoUser;

/**
 * The app's Application (the manifest names it). It holds the login state shared by the screens,
 * the Volley queue and the current database, which switchDatabase changes for the whole app.
 */
public class Application extends android.app.Application {

	/** The demo account in use, or null. */
	public static DemoUser demoUser;
	/** True until the first login screen has run its first-start checks. */
	public static boolean GPSfirsttimes = true;
	public static boolean demoUserRun;

	private static Application instance;

	private RequestQueue requestQueue;
	private String databaseName;
	private DatabaseManager databaseManager;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Application getInstance() {
		return instance;
	}

	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		request.setTag(tag);
		getRequestQueue().add(request);
	}

	/**
	 * The current database, or null before the first switch and after a release.
	 */
	public synchronized DatabaseManager getDatabaseManager() {
		return databaseManager;
	}

	/**
	 * Makes the database file name (under getDatabasePath) the current one, creating it with every
	 * model table when it is new. An empty name releases the current database.
	 */
	public synchronized void switchDatabase(String name) {
		if (databaseManager != null && name.equals(databaseName)) {
			return;
		}
		if (databaseManager != null) {
			databaseManager.close();
			databaseManager = null;
		}
		databaseName = name;
		if (name.length() > 0) {
			databaseManager = new DatabaseManager(new CSDatabaseHelper(this, name));
		}
	}

	/**
	 * Closes the named database if it is the current one. It stays current: the next openDB opens it
	 * again.
	 */
	public synchronized void closeDatabase(String name) {
		if (databaseManager != null && name.equals(databaseName)) {
			databaseManager.close();
		}
	}
}
