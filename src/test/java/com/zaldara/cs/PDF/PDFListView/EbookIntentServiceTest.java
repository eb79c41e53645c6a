package com.zaldara.cs.PDF.PDFListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.ToolboxPaths;
import com.zaldara.cs.domain.EBook;
import com.zaldara.cs.pushnotification.pushService.PushService;
import com.zaldara.cs.util.AvatarManager;
import com.zaldara.cs.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Books the push names are fetched by the auto-download service, and how books without an upload time sort. */
@RunWith(RobolectricTestRunner.class)
public class EbookIntentServiceTest {
	private static final File PDFS = new File("/sdcard/CabinService/eBookPDF");
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public final AppFlow.Server server = new AppFlow.Server();

	@After
	public void clean() {
		FileUtils.deleteFile(PDFS);
	}

	@Before
	public void newProcess() throws Exception {
		ToolboxPaths.forgetAvatarManager();
	}

	private void put(String path, byte[] content) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	@Test
	public void booksNamedByAPushAreDownloadedAndShelved() throws Exception {
		put("notify.example/notification/pullNotification.action", "{\"ebookIds\":\"客舱安全手册.pdf##服务规范.pdf@@101##102\"}".getBytes("UTF-8"));
		put("files.example/file/fileDownload!down.action",
				Files.readAllBytes(new File("stubs/server/data/files.example/file/fileDownload!down.action").toPath()));
		server.serve(folder.getRoot());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Application app = RuntimeEnvironment.getApplication();

		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		AppFlow.waitFor("the result", () -> shadowOf(app).peekNextStartedService() != null);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(EbookIntentService.class.getName(), start.getComponent().getClassName());
		assertTrue(start.getBooleanExtra("isRun", false));
		Robolectric.buildService(EbookIntentService.class, start).create().startCommand(0, 1);
		AppFlow.waitFor("the result", () -> AvatarManager.getInstance(app).queryEBookList().size() == 2);
		assertTrue(new File(PDFS, "服务规范.pdf").length() > 1024);
		assertTrue(new File(PDFS, "客舱安全手册.pdf").length() > 1024);
	}

	private static EBook book(String title, String upTime) {
		EBook book = new EBook();
		book.setTitle(title);
		book.setUpTime(upTime);
		return book;
	}

	@Test
	public void byUploadTimeNewestComeFirstAndBooksWithoutOneLast() {
		EBook auto = book("auto.pdf", "");
		EBook older = book("older.pdf", "2026-11-02 09:00:00");
		EBook newer = book("newer.pdf", "2026-12-01 10:30:00");
		List<EBook> books = new ArrayList<EBook>(Arrays.asList(auto, older, newer));
		Collections.sort(books, new ComparatorEBook("UPTIME"));
		assertEquals(Arrays.asList(newer, older, auto), books);
	}
}
