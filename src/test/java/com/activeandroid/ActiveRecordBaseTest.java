package com.activeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldara.cs.domain.GalleryUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The data layer as the app drives it: the manifest's Application switches the database, models
 * are saved and read through ActiveRecordBase, and callers read and close raw handles.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveRecordBaseTest {

	private static final String GALLERY_DB = "DB_Gallery_User";
	private static final String FLIGHT_DB = "100001-DB-CZ3101-2026-01-05(北京时间)-(CAN-PEK).db";

	private Application app;

	@Before
	public void switchToGalleryDatabase() {
		app = (Application) RuntimeEnvironment.getApplication();
		app.switchDatabase(GALLERY_DB);
	}

	private GalleryUser saveUser(String pUser, String opId) {
		GalleryUser user = new GalleryUser(app);
		user.pUser = pUser;
		user.password = "pw" + pUser;
		user.opId = opId;
		user.save();
		return user;
	}

	@Test
	public void modelIsSavedQueriedUpdatedAndDeletedInEveryCallerForm() {
		assertNull(GalleryUser.querySingle(app, GalleryUser.class, null));
		assertNull(GalleryUser.first(app, GalleryUser.class));

		GalleryUser a = saveUser("100001", "A");
		saveUser("100002", "A");
		GalleryUser c = saveUser("100003", "B");
		assertNotNull(a.getId());

		// LoginMainActivity.deathwithData reads the row by its Id column and closes the handle.
		SQLiteDatabase db = app.getDatabaseManager().openDB();
		Cursor cursor = db.query("gallery_user", new String[] { "Id", "pUser", "password" }, "pUser = ?",
				new String[] { "100003" }, null, null, null);
		assertTrue(cursor.moveToNext());
		assertEquals(c.getId().longValue(), cursor.getLong(cursor.getColumnIndex("Id")));
		assertEquals("pw100003", cursor.getString(cursor.getColumnIndex("password")));
		cursor.close();
		db.close();

		ArrayList<GalleryUser> all = GalleryUser.query(app, GalleryUser.class);
		assertEquals(3, all.size());
		List<Object> asObjects = GalleryUser.query(app, GalleryUser.class, null);
		assertEquals(3, asObjects.size());
		assertEquals(3, GalleryUser.query(app, GalleryUser.class, null, "").size());
		ArrayList<GalleryUser> ofA = GalleryUser.query(app, GalleryUser.class, null, "opId = 'A'", "pUser desc");
		assertEquals("100002", ofA.get(0).pUser);
		assertEquals(2, ofA.size());
		ArrayList<GalleryUser> groups = GalleryUser.query(app, GalleryUser.class, null, null, "opId", "", "opId", "");
		assertEquals(2, groups.size());
		assertEquals("B", groups.get(1).opId);

		// Named columns only (DataTransformer's upload form): the rest stay unset.
		GalleryUser partial = GalleryUser.querySingle(app, GalleryUser.class, new String[] { "pUser" }, "opId = 'B'");
		assertEquals("100003", partial.pUser);
		assertNull(partial.password);
		assertNull(partial.getId());
		assertNull(GalleryUser.querySingle(app, GalleryUser.class, null, "pUser = 'nobody'"));

		c.password = "changed";
		c.save();
		GalleryUser reread = (GalleryUser) GalleryUser.querySingle(app, GalleryUser.class, null, "pUser = '100003'");
		assertEquals("changed", reread.password);
		assertEquals(c.getId(), reread.getId());
		assertEquals(3, GalleryUser.query(app, GalleryUser.class).size());

		GalleryUser.delete(app, GalleryUser.class, a.getId().longValue());
		GalleryUser.delete(app, GalleryUser.class, "opId = 'B'");
		assertEquals("100002", ((GalleryUser) GalleryUser.first(app, GalleryUser.class)).pUser);
		reread.delete();
		saveUser("100004", "C").delete();
		saveUser("100005", "C");
		GalleryUser.delete(app, GalleryUser.class);
		assertTrue(GalleryUser.query(app, GalleryUser.class).isEmpty());
	}

	@Test
	public void eachDatabaseFileHasEveryTableAndAnEmptyNameReleasesIt() {
		saveUser("100001", "A");
		SQLiteDatabase first = app.getDatabaseManager().openDB();
		SQLiteDatabase second = app.getDatabaseManager().openDB();
		first.close();
		Cursor rows = second.rawQuery("select * from gallery_user", null);
		assertEquals(1, rows.getCount());
		rows.close();
		second.close();

		// A flight database is a file of its own, with none of the other file's rows.
		app.switchDatabase(FLIGHT_DB);
		assertTrue(GalleryUser.query(app, GalleryUser.class).isEmpty());
		saveUser("200001", "F");

		// FlightSwitchFragment reads the current flight's file through a helper of its own: the
		// same file, with every model table.
		SQLiteDatabase direct = new DatabaseHelper(app, FLIGHT_DB).getReadableDatabase();
		Cursor users = direct.rawQuery("select * from gallery_user", null);
		assertEquals(1, users.getCount());
		users.close();
		Cursor overview = direct.rawQuery("select * from FlightOverview", null);
		assertFalse(overview.moveToNext());
		overview.close();
		direct.close();

		app.switchDatabase(GALLERY_DB);
		assertEquals(1, GalleryUser.query(app, GalleryUser.class).size());

		app.closeDatabase(GALLERY_DB);
		assertEquals(1, GalleryUser.query(app, GalleryUser.class).size());

		app.switchDatabase("");
		assertNull(app.getDatabaseManager());
		assertTrue(app.getDatabasePath(FLIGHT_DB).delete());
	}
}
