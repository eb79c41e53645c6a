package com.zaldara.cs.imagescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J23: picking a photo from the album (ImageScanActivity) and viewing one (ImageScaner). */
@RunWith(RobolectricTestRunner.class)
public class ImageScanTest {
	private static final File ALBUM = new File("/sdcard/DCIM/ImageScanTest");
	private static final String[] PHOTOS = { ALBUM + "/Camera/b.jpg", ALBUM + "/Camera/a.jpg", ALBUM + "/Screenshots/c.jpg" };

	/** The device's media store: the photos on the card, newest first. */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String photo : PHOTOS) {
				cursor.addRow(new Object[] { photo });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void takePhotos() throws Exception {
		for (String photo : PHOTOS) {
			new File(photo).getParentFile().mkdirs();
			Files.write(new File(photo).toPath(), new byte[2048]);
		}
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	@After
	public void clean() {
		for (String photo : PHOTOS) {
			new File(photo).delete();
			new File(photo).getParentFile().delete();
		}
		ALBUM.delete();
	}

	@Test
	public void albumPickerReturnsTheChosenPhoto() {
		ImageScanActivity activity = Robolectric.buildActivity(ImageScanActivity.class).setup().get();
		AppFlow.idle();
		GridView folders = (GridView) activity.findViewById(R.id.main_grid);
		assertEquals(2, folders.getAdapter().getCount());
		TextView count = (TextView) folders.getAdapter().getView(0, null, folders).findViewById(R.id.group_count);
		assertEquals("2张", count.getText().toString());

		folders.performItemClick(null, 0, 0);
		AppFlow.idle();
		assertTrue(activity.fragmentStack.peek() instanceof ShowImageFragment);
		activity.rightButton.performClick();
		assertEquals("尚未选择相片，请选择!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		GridView photos = (GridView) activity.findViewById(R.id.child_grid);
		photos.performItemClick(null, 1, 1);
		activity.rightButton.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(PHOTOS[1], result.getStringExtra("filename"));
		assertEquals(Uri.fromFile(new File(PHOTOS[1])), result.getData());
	}

	@Test
	public void viewerShowsAPhotoAndGivesUpOnAMissingOne() {
		Intent intent = new Intent().putExtra("fileName", PHOTOS[2]);
		ImageScaner viewer = Robolectric.buildActivity(ImageScaner.class, intent).setup().get();
		assertNotNull(((ImageView) viewer.findViewById(R.id.imagezoomdialog_image)).getDrawable());
		viewer.findViewById(R.id.imagedialog_close_button).performClick();
		assertTrue(viewer.isFinishing());

		intent = new Intent().putExtra("fileName", ALBUM + "/gone.jpg");
		viewer = Robolectric.buildActivity(ImageScaner.class, intent).setup().get();
		assertEquals("打开图片失败", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(viewer.isFinishing());
	}
}
