/*
 * Shows a catalogue of e-books fetched from a server, merged with the books recorded locally, and
 * lets the user search, sort, download, cancel, delete and open them. onCreateView starts
 * downLoadPDFList, whose result callback parses the JSON into datas and calls initData. initData
 * gives each book a state, appends local-only books, sorts, takes the originalDatas snapshot and
 * refreshes the adapter. Searching rebuilds datas from that snapshot. Downloads are registered in
 * the shared downLoadTaskMap by book ID, and their listeners report progress to the caller's
 * Handler as Messages.
 */
package com.zaldara.cs.more.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.PDF.PDFListView.ComparatorEBook;
import com.zaldara.cs.PDF.core.Activities;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.EBook;
import com.zaldara.cs.handover.PopupWindowAdapter;
import com.zaldara.cs.network.DownloadProgressListener;
import com.zaldara.cs.util.AvatarManager;
import com.zaldara.cs.util.FileUtils;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.PDFOponUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class EBookStoreFragment extends Fragment implements NewPDFDownloadListener {

	/**
	 * Unfiltered, sorted snapshot of the list; search results are always rebuilt from here, so it
	 * must never be the same list object as datas.
	 */
	private ArrayList<Object> originalDatas = new ArrayList<Object>();
	/**
	 * The list the adapter currently shows, either the full snapshot or a search result; click and
	 * delete positions index into this list.
	 */
	private ArrayList<Object> datas = new ArrayList<Object>();
	private BookStoreAdapter storeAdapter;
	/**
	 * Shared with PDFStoreDownloadService, mapping a book ID to its running download task so a
	 * later cancel can find it.
	 */
	public HashMap<String, PDFStoreDownloadTask> downLoadTaskMap;
	/**
	 * Books recorded locally, read once per view creation and compared by title against the server
	 * list in initData.
	 */
	private ArrayList<EBook> localData = new ArrayList<EBook>();
	private ListView myListView = null;
	private EditText searchText;
	/**
	 * Key passed to ComparatorEBook; the sort popup sets it to "UPTIME" or "STATUS".
	 */
	public String sortType = "UPTIME";
	private PopupWindow handoverWindow;
	private ProgressDialog pDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LayoutInflater layoutInflater =
				(LayoutInflater) getActivity().getSystemService
				("layout_inflater");

		View eBookLayout = layoutInflater.inflate
		(R.layout.ebook, null);

		this.myListView = (ListView) eBookLayout
				.findViewById(R.id.ebook_list);
		searchText = (EditText) eBookLayout
				.findViewById(R.id.ebook_search);
		// The map comes from the service singleton, so tasks started from an earlier view are
		// still reachable here.
		downLoadTaskMap = PDFStoreDownloadService.getInSingleton()
				.getDownLoadTaskMap();
		localData = AvatarManager.getInstance(getActivity())
				.queryEBookList();
		// Blocking spinner shown until the catalogue request returns; the list callback and
		// doWithException dismiss it.
		pDialog = new ProgressDialog(getActivity());
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setMessage("请等待...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		pDialog.setCancelable(false);
		// The request is asynchronous, and its callback uses storeAdapter, which is created just
		// below before any result is handled.
		downLoadPDFList();
		storeAdapter = new BookStoreAdapter(datas, getActivity(),
				EBookStoreFragment.this);
		myListView.setAdapter(storeAdapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position indexes datas, so it matches the filtered list on screen; entries that
				// are not EBook objects do nothing when clicked.
				Object ebookObj = datas.get(position);
				if (ebookObj instanceof EBook) {
					EBook ebook = (EBook) ebookObj;
					openPDF(ebook.getTitle(), ebook.getBookID());
				}

			}
		});

		searchText.setOnKeyListener(new android.view.View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {// 修改回车键功能

					// 先隐藏键盘
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService("input_method");
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(),
								InputMethodManager.RESULT_UNCHANGED_SHOWN);
					}
				}
				// Returning false lets Enter still reach the EditText after the keyboard is
				// hidden.
				return false;
			}
		});
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().equals("")) {
					// Clearing the box restores a fresh copy of the snapshot, keeping datas a
					// separate list so the next search's clear does not empty originalDatas.
					datas = new ArrayList<Object>(originalDatas);
				} else {
					initSearchResult(s);
				}
				// datas may have been replaced by a new list, so the adapter is pointed at it
				// again before refreshing.
				storeAdapter.setData(datas);
				storeAdapter.notifyDataSetChanged();
			}
		});

		Button sort = (Button) eBookLayout.findViewById(R.id.ebook_sort);
		sort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService("input_method");
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				createPopupWindow(v);
			}
		});

		((NavigationActivity) getActivity()).rightButton
				.setVisibility(View.GONE);
		return eBookLayout;
	}

	/**
	 * Assigns each server book a state by matching titles with localData. A matching title whose
	 * non-empty local upTime differs gets 1, any other match gets 3, and no match gets 2. Local
	 * books missing from the server list are appended with state 4. Example: server {A upTime T2},
	 * local {A upTime T1, B} gives A state 1 and appends B with state 4; had A's local upTime been
	 * "", A would get 3. Then it sorts and snapshots.
	 */
	private void initData() {
		if (datas != null && datas.size() > 0) {
			for (Object obj : datas) {
				if (obj instanceof EBook) {
					EBook ebook = (EBook) obj;
					if (localData != null && localData.size() > 0) {
						boolean isExits = false;
						for (EBook localEbook : localData) {
							if (localEbook.getTitle().equals(ebook.getTitle())) {
								if (!localEbook.getUpTime().equals(
										ebook.getUpTime())
										&& !"".equals(localEbook.getUpTime())) {
									ebook.setState(1);
								} else {
									ebook.setState(3);
								}
								isExits = true;
								break;
							}
						}
						if (!isExits) {
							ebook.setState(2);
						}
					} else {
						ebook.setState(2);
					}
				}
			}
			if (localData != null && localData.size() > 0) {
				for (EBook localEbook : localData) {
					boolean isDeleted = true;
					for (Object obj : datas) {
						if (!(obj instanceof EBook)) {
							continue;
						}
						EBook ebook = (EBook) obj;

						if (ebook.getTitle().equals(localEbook.getTitle())) {
							isDeleted = false;
							break;
						}
					}
					if (isDeleted) {
						localEbook.setState(4);
						datas.add(localEbook);
					}
				}
			}
		}
		sortWithType(sortType);

		// The snapshot is taken after sorting and after local-only books are appended, so clearing
		// a search shows the same full ordered list.
		originalDatas = new ArrayList<Object>(datas);
		storeAdapter.setData(datas);
		storeAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps books whose title contains the typed text, a case-sensitive substring match; items
	 * that are not EBook objects are always kept. Relies on datas and originalDatas being distinct
	 * lists, because datas is cleared first.
	 */
	private void initSearchResult(Editable s) {
		datas.clear();
		if (originalDatas != null && originalDatas.size() > 0) {
			for (Object obj : originalDatas) {
				if (obj instanceof EBook) {
					EBook ebook = (EBook) obj;
					if (ebook.getTitle().contains(s)) {
						datas.add(ebook);
					}
				} else {
					datas.add(obj);
				}
			}

		}
	}

	/**
	 * Builds the sort popup when none exists. onDismiss resets handoverWindow to null, so each
	 * opening after a dismissal inflates a fresh window and listener. The else branch only runs
	 * while a window is still held, and then reuses its measured width.
	 */
	private void createPopupWindow(View v) {
		int popupWidth;
		if (handoverWindow == null) {
			LayoutInflater layoutInflater =
					(LayoutInflater) getActivity().getSystemService
					(Activity.LAYOUT_INFLATER_SERVICE);
			View popView = (View) layoutInflater.inflate(
					R.layout.passenger_filter_pop_listview, null);
			ListView listview_popup = (ListView) popView
					.findViewById(R.id.listView_filter_pop);
			ArrayList<String> nameList = new ArrayList<String>();
			nameList.add("按上传时间排序");
			nameList.add("按状态排序");
			PopupWindowAdapter popupAdapter = new PopupWindowAdapter(
					getActivity(), nameList, sortType);

			listview_popup.setDividerHeight(1);
			listview_popup.setAdapter(popupAdapter);
			listview_popup.setItemsCanFocus(false);

			// Popup width in pixels is chosen per device model, with 300 as the default; the same
			// width positions the marker image in updateCursor.
			if ("GT-P6200".equals(Build.MODEL)) {
				popupWidth = 220;
			} else if ("GT-P1000".equals(Build.MODEL)) {
				popupWidth = 220;
			} else if ("GT-I9220".equals(Build.MODEL)) {
				popupWidth = 360;
			} else if ("GT-N7100".equals(Build.MODEL)) {
				popupWidth = 300;
			} else if (Build.MODEL.startsWith("SM-N90")
					|| Build.MODEL.startsWith("NX503A")) {
				popupWidth = 420;
			} else {
				popupWidth = 300;
			}
			handoverWindow = new PopupWindow(popView, popupWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			listview_popup
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							if (position == 0) {
								sortType = "UPTIME";
							} else if (position == 1) {
								sortType = "STATUS";
							}
							sortWithType(sortType);
							// Both lists are sorted so the chosen order survives clearing the
							// search box.
							Collections.sort(originalDatas, new ComparatorEBook(sortType));
							storeAdapter.setData(datas);
							storeAdapter.notifyDataSetChanged();
							handoverWindow.dismiss();
						}
					});
		} else {
			popupWidth = handoverWindow.getContentView().getWidth();
		}
		handoverWindow.setFocusable(true);
		handoverWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// popup dismisses it.
		handoverWindow.setBackgroundDrawable(new BitmapDrawable());
		handoverWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						handoverWindow = null;
					}
				});
		handoverWindow.update();
		handoverWindow.showAsDropDown(v);
		updateCursor(handoverWindow.getContentView(), popupWidth);
	}

	/**
	 * Pins imageView1 60 pixels in from the popup's right edge: with width 300 the left margin
	 * becomes 240, and with 420 it becomes 360.
	 */
	private void updateCursor(View view, int parentWidth) {
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);

		RelativeLayout.LayoutParams params1 =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(parentWidth - 60, 0, 0, 0);
		imageView1.setLayoutParams(params1);

	}

	/**
	 * Requests the catalogue and, on the main thread, turns the JSON reply into EBook entries
	 * under "bookListInfoList". Any parse or shape error goes to the catch blocks, which dismiss
	 * the dialog through doWithException and show a failure toast. A null result only shows the
	 * toast.
	 */
	public void downLoadPDFList() {
		String url = "http://icrew.example/booklist/booklist.action";
		String task_id = "BOOK_LIST";
		PDFStoreDownloadTask downLoadPDFList = new PDFStoreDownloadTask(url,
				task_id, getActivity()) {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Dismissed before parsing, so the spinner is gone on both the success and
				// null-result paths.
				if (pDialog != null)
					pDialog.dismiss();
				if (result != null) {
					try {
						// 去掉 ] 或 } 前多余的逗号
						result = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})",
								"");
						// 截掉最后一个 } 之后的内容
						String goodJSon = result.substring(0,
								result.lastIndexOf("}") + 1);
						LogUtil.i("ebook", goodJSon);
						JsonParser jsonParser = new JsonParser();
						JsonObject jsonObject = jsonParser.parse(goodJSon)
								.getAsJsonObject();

						JsonArray ebookArray = jsonObject.get("bookListInfoList")
								.getAsJsonArray();
						int length = ebookArray.size();
						// datas is refilled in place, so entries from a previous load are
						// discarded before initData runs.
						datas.clear();
						for (int i = 0; i < length; i++) {

							JsonObject ebookObj = (JsonObject) ebookArray.get(i);
							String bookName = ebookObj.get("bookName").getAsString();
							String bookID = ebookObj.get("id").getAsString();
							// upTime may be absent or JSON null; both become Java null here and
							// are then replaced by the fixed default below.
							String upTime = ebookObj.has("upTime") && !ebookObj.get("upTime").isJsonNull()
									? ebookObj.get("upTime").getAsString() : null;
							EBook ebook = new EBook();

							ebook.setBookID(bookID);
							ebook.setTitle(bookName);
							// Empty, null or literal "null" times get a fixed timestamp, so
							// initData and the comparator always receive a non-null upTime.
							if (upTime == null || "".equals(upTime)
									|| "null".equalsIgnoreCase(upTime)) {
								upTime = "2012-04-26 00:00:00";
							}
							ebook.setUpTime(upTime);
							datas.add(ebook);
						}
						initData();
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						getListener().onDownloadFail(e);
						doWithException();
						LogUtil.i("ebook", "后台返回数据不包含“notificationName”字段");
					} catch (IllegalStateException e) {
						e.printStackTrace();
						getListener().onDownloadFail(e);
						doWithException();
						LogUtil.i("ebook", "返回result不合法,result=\"\"");
					} catch (NullPointerException e) {
						e.printStackTrace();
						doWithException();
						getListener().onDownloadFail(e);
						LogUtil.i("ebook", "result为空，result==null");

					} catch (Exception e) {
						e.printStackTrace();
						doWithException();
						getListener().onDownloadFail(e);
					}
				} else {
					Toast.makeText(getActivity(), "获取下载目录失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		// All callbacks are empty: the catalogue request reports nothing but its final result.
		downLoadPDFList.setListener(new DownloadProgressListener() {

			public void onDownloadStart(int fileSize, String startTime) {

			}

			public void onDownloadProgressUpdate(int downloadProgress,
												 int sunLength, String nowTime) {

			}

			public void onDownloadProgressCancle(int status) {

			}

			public void onDownloadProgressCancle(int position, int status,
												 int downloadedSize) {

			}

			public void onDownloadFinish() {

			}

			public void onDownloadFail(Exception ex) {

			}
		});
		downLoadPDFList.execute();

	}

	/**
	 * Shared failure path for the catalogue request: closes the spinner and tells the user the
	 * list could not be fetched.
	 */
	protected void doWithException() {
		pDialog.dismiss();
		Toast.makeText(getActivity(), "获取下载目录失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts a download for one row. It resets the row's progress views, creates a task whose
	 * listener turns each event into a Message for handler, and registers the task in
	 * downLoadTaskMap under the book ID. Every Message carries the row position so the handler can
	 * find the row to update.
	 */
	@Override
	public void pdfDownload(final EBook ebook, final int position,
			final ProgressBar progressBar, final TextView sizeView,
			final ImageView downloadImage, final Handler handler) {

		InputMethodManager imm = (InputMethodManager) searchText.getContext()
				.getSystemService("input_method");
		imm.hideSoftInputFromWindow(searchText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		progressBar.setVisibility(View.VISIBLE);
		sizeView.setVisibility(View.VISIBLE);
		sizeView.setText("");
		progressBar.setProgress(0);

		String url = "http://icrew.example/file/fileDownload!down.action?fileId=";
		String task_id = "DOWLOADBOOK";
		final String ebookID = ebook.getBookID();
		// The state at the moment the download starts is captured and sent back in cancel and
		// failure messages.
		final int status = ebook.getState();
		PDFStoreDownloadTask pdfDownloadTask = new PDFStoreDownloadTask(url,
				ebook.getTitle(), task_id, getActivity()) {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					if (result.equals("DownLoadBook_OK")) {
						LogUtil.i("mylog", "下载完成");
					} else {
						LogUtil.i("mylog", "下载失败");
					}
					// The map entry is removed whether or not the result equals "DownLoadBook_OK";
					// the two cases differ only in the log line.
					downLoadTaskMap.remove(ebookID);
					getListener().onDownloadFinish();
				}
			}
		};
		pdfDownloadTask.setBookStatus(ebook.getState());
		pdfDownloadTask.setListener(new DownloadProgressListener() {

			public void onDownloadStart(int fileSize, String startTime) {
				LogUtil.i("ebook", "=============  begin   false 开始下载 ");
				Message msg = new Message();
				msg.getData().putInt("length", fileSize);
				msg.getData().putString("bookId", ebookID);
				msg.getData().putString("beginTime", startTime);
				msg.getData().putInt("position", position);
				msg.what = EBookStaticVariables.DOWN_BEGIN;
				handler.sendMessage(msg);
			}

			public void onDownloadProgressUpdate(int downloadProgress,
												 int sunLength, String nowTime) {
				Message msg = new Message();
				msg.what = EBookStaticVariables.DOWN_UPDATE;
				msg.getData().putInt("progress", downloadProgress);
				msg.getData().putString("bookId", ebookID);
				msg.getData().putInt("sum", sunLength);
				msg.getData().putString("endTime", nowTime);
				msg.getData().putInt("position", position);
				handler.sendMessage(msg);
			}

			public void onDownloadProgressCancle(int status) {

			}

			public void onDownloadProgressCancle(int position, int status,
												 int downloadedSize) {
				LogUtil.i("ebook",
						"=============  begin   false 取消下载或下载失败 2 ");
				Message msg = new Message();
				msg.what = EBookStaticVariables.DOWN_CANCEL;
				msg.getData().putInt("status", status);
				msg.getData().putInt("position", position);
				handler.sendMessage(msg);
			}

			public void onDownloadFinish() {
				LogUtil.i("ebook",
						"=============  begin   false 下载完成 ");
				Message msg = new Message();
				msg.what = EBookStaticVariables.DOWN_FINISH;
				msg.getData().putInt("position", position);
				handler.sendMessage(msg);
				downLoadTaskMap.remove(ebookID);
			}

			public void onDownloadFail(Exception ex) {
				String exString = ex.getMessage();
				LogUtil.i("ebook",
						"=============  begin   false 取消下载或下载失败 "
								+ exString);
				// A cancellation is recognised by a fixed phrase in the exception message. A
				// cancel keeps the map entry, which pdfCancelDownload removes itself; any other
				// failure sends DOWN_FIALED and drops the entry here.
				if (exString.trim().contains("下载取消")) {
					Message msg = new Message();
					msg.what = EBookStaticVariables.DOWN_CANCEL;
					msg.getData().putInt("position", position);
					msg.getData().putInt("status", status);
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = EBookStaticVariables.DOWN_FIALED;
					msg.getData().putInt("position", position);
					msg.getData().putInt("status", status);
					msg.getData().putString("bookId", ebookID);
					handler.sendMessage(msg);
					downLoadTaskMap.remove(ebookID);
				}
			}
		});
		pdfDownloadTask.execute(ebook.getBookID());
		pdfDownloadTask.setTaskCancelled(false);
		// Registering the task lets pdfCancelDownload look it up later by the same book ID.
		downLoadTaskMap.put(ebook.getBookID(), pdfDownloadTask);
		LogUtil.i("ebook", "=============  begin   false");

	}

	/**
	 * Hides the row's progress views and, if a live task is registered for the book, flags and
	 * cancels it with interruption. It then deletes the partial file named after the title in the
	 * tmp folder and drops the map entry. With no registered or already cancelled task, only the
	 * views are hidden.
	 */
	@Override
	public void pdfCancelDownload(EBook ebook, int position,
			ProgressBar progressBar, TextView sizeView,
			ImageView downloadImage, Handler handler) {
		progressBar.setVisibility(View.GONE);
		sizeView.setVisibility(View.GONE);

		PDFStoreDownloadTask task = downLoadTaskMap.get(ebook.getBookID());
		if (task != null && !task.isCancelled()) {
			task.setBookStatus(ebook.getState());
			LogUtil.i("ebook",
					"=============  cancel   true" + ebook.getTitle());
			task.setTaskCancelled(true);
			task.cancel(true);

			File tmpFile = fileInFolder(
					"/sdcard/CabinService/eBookPDF//tmp/",
					ebook.getTitle());
			if (tmpFile != null && tmpFile.exists() && tmpFile.isFile()) {
				tmpFile.delete();
			}
			downLoadTaskMap.remove(ebook.getBookID());
		}

	}

	/**
	 * Sorts datas in place; callers refresh the adapter and, where needed, the snapshot.
	 */
	protected void sortWithType(String sortType) {
		ComparatorEBook cbook = new ComparatorEBook(sortType);
		Collections.sort(datas, cbook);

	}

	/**
	 * On confirmation, deletes the PDF file, removes the row at position from datas, and removes
	 * that same object from originalDatas. position must index the list as currently shown,
	 * filtered or not.
	 */
	@Override
	public void askDelete(final String bookName, final int position) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("提示");
		dialog.setMessage("此文件已过期，删除后不可再下载，确定要删除么？");
		dialog.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deletePdf(bookName);
						originalDatas.remove(datas.remove(position));
						storeAdapter.notifyDataSetChanged();

					}
				});
		dialog.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.create().show();

	}

	@Override
	public void deletePdf(String bookName) {
		final File pdf = fileInFolder("/sdcard/CabinService/eBookPDF/", bookName);
		if (pdf != null) {
			FileUtils.deleteFile(pdf);
		}

	}

	/**
	 * Resolves name inside folder and returns null when the canonical path does not stay under the
	 * folder or cannot be computed. Example: name "../x.pdf" in "/sdcard/CabinService/eBookPDF/"
	 * resolves to the parent folder, so null is returned.
	 */
	private static File fileInFolder(String folder, String name) {
		File base = new File(folder);
		File file = new File(base, name);
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(basePath)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file;
	}

	private void removeEBookWithBookId(String bookID) {
		AvatarManager.getInstance(getActivity())
				.deleteEBook(bookID);

	}

	/**
	 * Same as the two-argument askDelete, but the confirm action also deletes the book's local
	 * record by ID, so it no longer appears as a local book on the next load.
	 */
	@Override
	public void askDelete(final String bookName, final String bookID,
			final int position) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("提示");
		dialog.setMessage("此文件已过期，删除后不可再下载，确定要删除么？");
		dialog.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deletePdf(bookName);
						removeEBookWithBookId(bookID);
						AvatarManager.getInstance(getActivity())
								.deleteEBook(bookID);
						originalDatas.remove(datas.remove(position));
						storeAdapter.notifyDataSetChanged();

					}
				});
		dialog.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.create().show();

	}

	/**
	 * Opens a downloaded book. Missing or tiny files produce a toast; on model GT-P1000, files of
	 * at least 25 MiB go to an external PDF app; otherwise the file is opened with an ACTION_VIEW
	 * intent.
	 */
	public void openPDF(String pdfName, String bookID) {

		final File pdfFile = fileInFolder("/sdcard/CabinService/eBookPDF/", pdfName);
		// File.length is 0 for a file that does not exist, so a missing file and an empty file
		// take the same branch.
		long pdfLen = pdfFile == null ? 0 : pdfFile.length();
		// A 1024-byte file is still treated as a failed download; 1025 bytes or more passes.
		if (pdfLen <= 1024) {
			Toast.makeText(getActivity(), "文件下载失败，请重新下载！", Toast.LENGTH_SHORT).show();
		} else if ("GT-P1000".equals(Build.MODEL)
				&& pdfLen >= 25 * 1024 * 1024) {
			String mimeType = "application/pdf";
			int size = PDFOponUtil.getAppSize(mimeType, getActivity());
			boolean isfound = false;
			// A size of zero means no app handles "application/pdf", so a toast asks the user to
			// install one instead of launching.
			if (size == 0) {
				isfound = true;
			}
			if (isfound) {
				Toast.makeText(getActivity(),
						"PDF文件过大，请您使用第三方打开pdf应用并安装!", Toast.LENGTH_LONG)
						.show();
			} else {
				Intent intent = PDFOponUtil.getFileIntent(pdfFile);
				startActivity(intent);

			}
			return;
		} else {
			if (pdfFile != null) {
				Uri uri = Uri.fromFile(pdfFile);

				Intent PDFintent = new Intent(Intent.ACTION_VIEW, uri);

				Class<? extends Activity> cls = Activities.getByUri(uri);

				// When an in-app viewer matches the URI, it gets the title, type and ID extras and
				// the book is marked read. Otherwise the intent stays implicit and any app that
				// can view the file may handle it.
				if (cls != null) {
					Bundle bundle = new Bundle();
					bundle.putString("TITLE", pdfName);
					bundle.putString("TYPE", "EBOOk");
					bundle.putString("BOOKID", bookID);
					PDFintent.putExtras(bundle);
					markasRead(bookID);
					PDFintent.setClass(getActivity(), cls);
				}

				// Request code 110 identifies this launch when a result comes back to the
				// fragment.
				startActivityForResult(PDFintent, 110);
			}
		}

	}

	/**
	 * Records the book as read in the local store; called only when the in-app viewer is used.
	 */
	private void markasRead(String bookID) {
		AvatarManager.getInstance(getActivity())
				.markAsRead(bookID);

	}

}
