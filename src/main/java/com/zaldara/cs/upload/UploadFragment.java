package com.zaldara.cs.upload;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.activeandroid.Application;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.FltSupplyGoodsDTO;
import com.zaldara.cs.domain.LoseGoodsManager;
import com.zaldara.cs.domain.MuMianTongFei;
import com.zaldara.cs.domain.PassengerUpgradeMasterOrder;
import com.zaldara.cs.domain.PassengerUpgradeRecord;
import com.zaldara.cs.losegoodsmanage.LGMUtil;
import com.zaldara.cs.network.DownloadTask;
import com.zaldara.cs.network.PostDataFileDownloadTask;
import com.zaldara.cs.network.PostDataFileDownloadTaskForLGM;
import com.zaldara.cs.network.UploadDownloadTask;
import com.zaldara.cs.network.UploadE_SignatureImage;
import com.zaldara.cs.network.UploadTask;
import com.zaldara.cs.network.UploadTaskFile;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.AvatarManager;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.FileUtils;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFragment extends Fragment {

	/**
	 * Directory of crew-log images for the current user and flight, set from the first user row in
	 * getUser. uploadPic passes it to UploadUtil.assemblyStr to build the LOGPIC file list; it
	 * stays null if the user table has no rows.
	 */
	public static String cabinLogImageUpload = null;

	/**
	 * Per-user temp directory, also set in getUser; its file list goes with the LOGPIC upload, and
	 * handler codes 0, 2, 4 and 5 pass it to UploadUtil.deleteFile once the log images were
	 * accepted.
	 */
	public static String cabinLogImageDelete = null;

	private View mainView;
	private ExpandableListView expandableListView;

	/**
	 * Name of the upgrade group in this flight's data: "机上升舱" when cache.flightOverview.flag is
	 * "1", otherwise "升舱记录". Group-name comparisons use it so the same code handles both variants.
	 */
	private String upgradeLog;

	/**
	 * Time of the last accepted tap on the upload button; isFastDoubleClick compares against it
	 * and only moves it forward when a tap is accepted.
	 */
	private long lastClickTime;
	/**
	 * Read once from the DEMONSTRATE_NAME preferences in onCreateView; when true the upload button
	 * only shows a dialog and no data is sent.
	 */
	private boolean isDemon;

	private ProgressDialog m_pDialog;

	/**
	 * Groups loaded by UploadDBUtilFroGet and handed to the adapter; after onCreateView the code
	 * reads and changes the groups through adapter.dataArray instead.
	 */
	private ArrayList<UploadGroup> data_Array;
	/**
	 * Failure entries for the result screen. uploading sets it to null; stages that report
	 * failures create or replace it, and message 3 treats null the same as an empty list, which
	 * shows the success image.
	 */
	private ArrayList<UploadFailMessage> fail_list;
	private UploadExpListAdapter adapter;
	private Context context;
	private NavigationActivity activity = null;
	private ListView uploadResultLiew;

	private TextView upload_result_textview;
	private Button upload_look, upload_chose;

	public Button right_upload;
	private ViewSwitcher upload_viewSwitcher;

	private UploadResultAdapter resultAdapter;
	private int failistsize;
	private String username;
	private FlightInfo flightInfo;
	private String token;
	private String role = "";
	/**
	 * Totals for the result line, rebuilt by countSuccessNuember from each group's successnumber
	 * and failnumber before message 3 writes them into the text.
	 */
	private int result_countnumber = 0, result_successnumber = 0,
			result_failnumber = 0;
	/**
	 * Number of upload attempts in this fragment; message 3 only reveals the result-list button
	 * once it is above zero.
	 */
	private int uploadnumber = 0;
	/**
	 * Count of lost-item records the server accepted, parsed from the lost-item task result. When
	 * above zero it overrides that group's success and fail counts in countTimeSpecial; reset to 0
	 * at the start of each upload.
	 */
	private int lgmSuccess = 0;

	private TextView upload_no_upload;
	private ImageView upload_success_image;
	/**
	 * Passenger-info holder whose flightOverview.flag selects the upgrade variant; created lazily
	 * in onCreateView and reused across view re-creations.
	 */
	private SinglePassengerInfo cache;

	/**
	 * Spinner shown for the whole upload chain; created anew in uploading and dismissed by message
	 * 3 or by the error paths of the first task and upDataError.
	 */
	private ProgressDialog upload_dialog;
	/**
	 * Bound to the main looper so every result code can touch views and the adapter. Codes 0, 1,
	 * 2, 4 and 5 each say at which stage the chain ended; their work finishes by posting code 3,
	 * which redraws the result screen.
	 */
	private Handler upload_handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			int msg_what = msg.what;
			// Code 2: text, crew-log images and e-signatures were accepted but the 木棉童飞 stage
			// failed, so lost items were never sent. The upgrade group is marked succeeded here,
			// while 木棉童飞 and lost items keep the failure marks their stage set through settingFail
			// or upDataErrorFroMMTF.
			if (msg_what == 2) {
				UploadUtil.deleteFile(cabinLogImageDelete);
				LogUtil.i("newupload",
						"乘务日志图片、电子签名图片上传成功;"
								+ "木棉童飞、遗失物品上传失败,在木棉童飞这步失败");
				// The Runnable is invoked with run(), not start(), so it executes synchronously on
				// the main thread inside handleMessage; message 3 is therefore queued only after
				// the marking and database deletion below have finished.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						settingSuccess();
						settingSuccessSpecial("乘务日志");
						settingSuccessSpecial("机供品交接-数据清点");
						settingSuccessSpecial(upgradeLog);
						UploadDBUtilFroDelete.deleteDataFromDB(context,
								adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBFroCabinScoreInfo(
								context, adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBFroUpgrade(
								context, adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBForHANDOVER(
								context, adapter.dataArray);
						// Must come before countTimeSpecial(upgradeLog): deleteSignatureImage
						// picks succeeded upgrade children by flag 1, and that call turns the flag
						// of every succeeded child to 0.
						deleteSignatureImage();
						countTime();
						countTimeSpecial("乘务日志");
						countTimeSpecial(upgradeLog);
						countTimeSpecial("木棉童飞");
						countTimeSpecial("遗失物品");
						Message message = upload_handler.obtainMessage();
						message.what = 3;
						upload_handler.sendMessage(message);
					}
				});
				thread.run();

			} else if (msg_what == 1) {
				// Code 1: only the main text was accepted and the crew-log image upload returned
				// "0", so crew log, upgrade, 木棉童飞 and lost items are all treated as not uploaded
				// and their rows stay in the database.
				LogUtil.i("newupload", "上传json字符串成功;" + "上传乘务日志图片、电子签名图片、木棉童飞、遗失物品失败");
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						settingSuccess();
						// the handover counts went with the accepted text, like the other records
						settingSuccessSpecial("机供品交接-数据清点");
						UploadDBUtilFroDelete.deleteDataFromDB(context,
								adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBForHANDOVER(
								context, adapter.dataArray);
						// settingFail appends to fail_list, which uploading left null, so a new
						// list is needed before the failures below are recorded.
						fail_list = new ArrayList<UploadFailMessage>();
						countTime();

						// settingFail runs after countTime because countTime skips these four
						// groups; settingFail sets their counts instead, success 0 and fail equal
						// to the number of selected children.
						settingFail("乘务日志");
						settingFail(upgradeLog);
						settingFail("木棉童飞");
						settingFail("遗失物品");
						Message message = upload_handler.obtainMessage();
						message.what = 3;
						upload_handler.sendMessage(message);
					}
				});
				thread.run();

			} else if (msg_what == 0) {
				// Code 0: every record stage succeeded, so all special groups are marked and all
				// their row types, including 木棉童飞 and lost items, are deleted from the database.
				UploadUtil.deleteFile(cabinLogImageDelete);
				LogUtil.i("newupload", "全部数据上传成功");
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						settingSuccess();
						settingSuccessSpecial("乘务日志");
						settingSuccessSpecial("机供品交接-数据清点");
						settingSuccessSpecial(upgradeLog);
						settingSuccessSpecial("木棉童飞");
						settingSuccessSpecial("遗失物品");

						UploadDBUtilFroDelete.deleteDataFromDB(context,
								adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBFroCabinScoreInfo(
								context, adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBFroUpgrade(
								context, adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBFroMMTF(context,
								adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBFroLGM(context,
								adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBForHANDOVER(
								context, adapter.dataArray);
						deleteSignatureImage();
						countTime();
						countTimeSpecial("乘务日志");
						countTimeSpecial(upgradeLog);
						countTimeSpecial("木棉童飞");
						countTimeSpecial("遗失物品");
						Message message = upload_handler.obtainMessage();
						message.what = 3;
						upload_handler.sendMessage(message);
					}
				});
				thread.run();

			} else if (msg_what == 3) {
				// Code 3 redraws the result screen from the counts and fail_list prepared by the
				// sender; it is posted by the other codes and by upDataError.
				adapter.notifyDataSetChanged();

				if (uploadnumber > 0) {
					upload_look.setVisibility(View.VISIBLE);
				}

				int size = 0;
				// A null fail_list counts as no failures, as after a full success where no stage
				// created one.
				if (fail_list != null) {
					size = fail_list.size();
				}
				if (size == 0) {
					uploadResultLiew.setVisibility(View.GONE);
					upload_success_image.setVisibility(View.VISIBLE);
					countSuccessNuember();
					// Example: groups with (success, fail) of (3, 1) and (2, 0) give
					// 上传6条，成功5条，失败1条.
					StringBuilder temp = new StringBuilder();
					temp.append("上传").append(result_countnumber).append("条，成功")
							.append(result_successnumber).append("条，失败")
							.append(result_failnumber).append("条");
					upload_result_textview.setText(temp.toString());
				} else {
					resultAdapter = new UploadResultAdapter(context, fail_list);
					uploadResultLiew.setAdapter(resultAdapter);
					countSuccessNuember();
					StringBuilder temp = new StringBuilder();
					temp.append("上传").append(result_countnumber).append("条，成功")
							.append(result_successnumber).append("条，失败")
							.append(result_failnumber).append("条");
					upload_result_textview.setText(temp.toString());
					uploadResultLiew.setVisibility(View.VISIBLE);
					upload_success_image.setVisibility(View.GONE);
				}
				// The chain is over at this point, so the spinner shown by uploading is closed
				// here.
				upload_dialog.dismiss();

				// Flips to the result page only when the selection page is showing; if the result
				// page was already showing, the buttons and title are set back to the
				// selection-page state without switching.
				int showid = upload_viewSwitcher.getDisplayedChild();
				if (showid == 0) {
					upload_viewSwitcher.showNext();
					upload_chose.setVisibility(View.GONE);
					upload_look.setText("返回");
					right_upload.setVisibility(View.GONE);
					titleTextView.setText("上传清单");
				} else {
					upload_look.setText("上传清单");
					titleTextView.setText("数据上传");
					upload_chose.setVisibility(View.VISIBLE);
					right_upload.setVisibility(View.VISIBLE);
				}
			} else if (msg_what == 4) {
				// Code 4: the e-signature stage failed, so upgrade, 木棉童飞 and lost items were not
				// uploaded; only general, cabin score and handover rows are deleted and no
				// signature files are removed. The failure marks of those three groups were set by
				// the sender before posting.
				UploadUtil.deleteFile(cabinLogImageDelete);
				LogUtil.i("newupload",
						"乘务日志图片上传成功;机上升舱、木棉童飞上、遗失物品传失败,在上传机上升舱电子签名失败");
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						settingSuccess();
						settingSuccessSpecial("乘务日志");
						settingSuccessSpecial("机供品交接-数据清点");
						UploadDBUtilFroDelete.deleteDataFromDB(context,
								adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBFroCabinScoreInfo(
								context, adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBForHANDOVER(
								context, adapter.dataArray);
						countTime();
						countTimeSpecial("乘务日志");
						countTimeSpecial(upgradeLog);
						countTimeSpecial("木棉童飞");
						countTimeSpecial("遗失物品");
						Message message = upload_handler.obtainMessage();
						message.what = 3;
						upload_handler.sendMessage(message);
					}
				});
				thread.run();

			} else if (msg.what == 5) {

				// Code 5: everything up to 木棉童飞 was accepted and the lost-item stage reported
				// failures or gave no result. Lost-item rows are not deleted here, and
				// countTimeSpecial turns lgmSuccess into that group's counts.
				UploadUtil.deleteFile(cabinLogImageDelete);
				LogUtil.i("newupload",
						"乘务日志图片上传成功;机上升舱、木棉童飞上、遗失物品传失败,在遗失物品上传失败");
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						settingSuccess();
						settingSuccessSpecial("乘务日志");
						settingSuccessSpecial("机供品交接-数据清点");
						settingSuccessSpecial(upgradeLog);
						settingSuccessSpecial("木棉童飞");

						UploadDBUtilFroDelete.deleteDataFromDB(context,
								adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBFroCabinScoreInfo(
								context, adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBFroUpgrade(
								context, adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBFroMMTF(context,
								adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBForHANDOVER(
								context, adapter.dataArray);
						deleteSignatureImage();
						countTime();
						countTimeSpecial("乘务日志");
						countTimeSpecial(upgradeLog);
						countTimeSpecial("木棉童飞");
						countTimeSpecial("遗失物品");
						Message message = upload_handler.obtainMessage();
						message.what = 3;
						upload_handler.sendMessage(message);
					}
				});
				thread.run();
			}
		};

	};

	private DialogInterface.OnClickListener uploadCancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			upload_dialog.cancel();
		}
	};

	/**
	 * Select-all button: every child whose flag is 1 or 2 is set to 1, children with flag 0 keep
	 * it, then the list is redrawn. Group selectnumber is not changed here.
	 */
	private View.OnClickListener choseOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int size = adapter.dataArray.size();
			if (size != 0) {
				int groupsize = adapter.dataArray.size();
				for (int i = 0; i < groupsize; i++) {
					int childsize = adapter.dataArray.get(i).childData.size();
					for (int j = 0; j < childsize; j++) {
						int childflag = adapter.dataArray.get(i).childData
								.get(j).flag;
						if (childflag == 1 || childflag == 2) {
							adapter.dataArray.get(i).childData.get(j).flag = 1;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Loads the groups synchronously on the main thread, builds the list, and takes over the
		// activity's title and right button as the upload trigger.
		context = getActivity();
		mainView = inflater.inflate(R.layout.upload, null);
		avatarManager = AvatarManager.getInstance(context);

		// The flag of its flightOverview decides upgradeLog before any group-name comparison
		// happens.
		if (cache == null) {
			cache = SinglePassengerInfo.newInstance();
		}
		if ("1".equals(cache.flightOverview.flag)) {
			upgradeLog = "机上升舱";
		} else {
			upgradeLog = "升舱记录";
		}

		expandableListView = (ExpandableListView) mainView
				.findViewById(R.id.uploadExpandableListView);
		uploadResultLiew = (ListView) mainView
				.findViewById(R.id.upload_result_listview);
		upload_result_textview = (TextView) mainView
				.findViewById(R.id.upload_result_textview);
		upload_no_upload = (TextView) mainView
				.findViewById(R.id.upload_no_upload);

		upload_look = (Button) mainView.findViewById(R.id.upload_look);
		upload_chose = (Button) mainView.findViewById(R.id.upload_allchose);
		upload_viewSwitcher = (ViewSwitcher) mainView
				.findViewById(R.id.upload_switcher);
		upload_success_image = (ImageView) mainView
				.findViewById(R.id.upload_success_image);
		isDemon = context.getSharedPreferences("DEMONSTRATE_NAME",
				Context.MODE_PRIVATE).getBoolean("isDemon", false);

		upload_look.setVisibility(View.GONE);

		// The loading spinner is shown and cancelled within this same method, around the
		// synchronous database read.
		m_pDialog = new ProgressDialog(context);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage("正在加载中……");
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
		m_pDialog.show();

		getDataFromDB();

		adapter = new UploadExpListAdapter(context, data_Array,
				expandableListView);

		expandableListView.setAdapter(adapter);
		expandableListView.setOnChildClickListener(adapter);

		// With no groups the empty-state text replaces the list; otherwise each group is expanded
		// and its selectnumber set to its child count, so isUpload sees every child as selected at
		// start.
		int size = data_Array.size();
		if (size == 0) {
			expandableListView.setVisibility(View.GONE);
			upload_chose.setVisibility(View.GONE);
			upload_no_upload.setVisibility(View.VISIBLE);
		} else {
			int groupCount = adapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				expandableListView.expandGroup(i);
				int count = data_Array.get(i).childData.size();
				data_Array.get(i).selectnumber = count;

			}
		}
		activity = (NavigationActivity) getActivity();
		titleTextView = activity.titleTextView;
		right_upload = activity.rightButton;
		right_upload.setText("上传");
		if ("GT-I9220".equals(Build.MODEL)) {
			right_upload.setTextSize(12);
		}
		right_upload.setVisibility(View.VISIBLE);
		right_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps within three seconds of the last accepted tap only show a toast, so a
				// second tap in that window does not start another chain.
				boolean fastDoubleClick = isFastDoubleClick();
				if (fastDoubleClick) {
					Toast.makeText(context,
							"您已经点击上传按钮，请等候上传！", Toast.LENGTH_SHORT)
							.show();

				} else {
					if (isDemon) {
						new AlertDialog.Builder(context)
								.setTitle("提示")
								.setMessage("演示版本无法上传数据")
								.setPositiveButton("确定", null)
								.create()
								.show();

					} else {
						uploading();
					}
				}
			}
		});
		m_pDialog.cancel();

		// This call replaces the adapter set as child-click listener above; returning false leaves
		// the click unconsumed.
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						return false;
					}
				});


		upload_look.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The switcher is flipped first and the branch reads the page now showing: 0 means
				// the user returned to the selection page.
				upload_viewSwitcher.showNext();
				int showid = upload_viewSwitcher.getDisplayedChild();
				if (showid == 0) {
					int groupsize = adapter.dataArray.size();
					int count = 0;
					int no_select = 0;
					for (int i = 0; i < groupsize; i++) {
						int childsize = adapter.dataArray.get(i).childData
								.size();
						for (int j = 0; j < childsize; j++) {
							int childflag = adapter.dataArray.get(i).childData
									.get(j).flag;
							count++;
							if (childflag == 0) {
								no_select++;
							}
						}
					}
					// On return the select-all button is hidden when no child has a non-zero flag,
					// for example after every selected record succeeded and countTime cleared
					// their flags, or when there are no children at all.
					if (count == no_select) {
						upload_chose.setVisibility(View.GONE);
					} else {
						upload_chose.setVisibility(View.VISIBLE);
					}
					upload_look.setText("上传清单");
					titleTextView.setText("数据上传");
					right_upload.setVisibility(View.VISIBLE);
				} else {
					upload_chose.setVisibility(View.GONE);
					upload_look.setText("返回");
					titleTextView.setText("上传清单");
					right_upload.setVisibility(View.GONE);
				}

			}
		});

		upload_chose.setOnClickListener(choseOnClickListener);

		return mainView;
	}

	/**
	 * Reads the user row first because getUser also fixes the image directory paths, then loads
	 * the upload groups; the database is closed before UploadDBUtilFroGet runs.
	 */
	private void getDataFromDB() {
		Application mApplication = (Application) context
				.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
		getUser(database);
		database.close();
		data_Array = UploadDBUtilFroGet.getDataFromDB(context);
	}

	/**
	 * Only the first row of the user table is used, since the loop breaks after one pass. Needs
	 * flightInfo from setFlightInfo; an empty table leaves username, token and both paths
	 * unchanged.
	 */
	private void getUser(SQLiteDatabase database) {
		Cursor cursor2 = database.query("user", null, null, null, null, null,
				null);
		while (cursor2.moveToNext()) {
			username = cursor2.getString(cursor2.getColumnIndex("pUser"));
			token = cursor2.getString(cursor2.getColumnIndex("token"));
			String flightNum = flightInfo.fltNo;
			// Examples: "cz3101" becomes "CZ3101" and "3101" becomes "CZ3101", so the image path
			// carries the prefix in upper case either way.
			if (flightNum.toUpperCase().startsWith("CZ")) {
				flightNum = flightNum.toUpperCase();
			} else {
				flightNum = "CZ" + flightNum;
			}
			cabinLogImageUpload = "/sdcard/csaircabin/log/upload/" + username
					+ "/" + flightNum + "/image/";
			cabinLogImageDelete = "/sdcard/csaircabin/log/upload/" + username
					+ "/temp/";
			break;
		}
		cursor2.close();
	}

	/**
	 * Starts one upload run: checks there is a selection, shows the handover warning and spinner,
	 * fires the separate avatar-hit upload, then sends the text payload whose result starts the
	 * rest of the chain.
	 */
	private void uploading() {
		// isUpload returns true when there is nothing to send, so true here means show the hint
		// and stop.
		boolean noData = isUpload();
		if (noData) {
			new AlertDialog.Builder(context)
					.setMessage("无数据或请勾选上传数据")
					.setTitle("提示")
					.setPositiveButton("我知道了", null)
					.show();

		} else {
			// Only a warning: unconfirmed handover tasks are listed in a dialog, but the upload
			// goes on regardless.
			createDialogForHandover();


			upload_dialog = new ProgressDialog(context);
			upload_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			upload_dialog.setTitle("提示");
			upload_dialog.setMessage("正在上传数据,请稍等...");
			upload_dialog.setIndeterminate(false);
			upload_dialog.setCancelable(true);
			upload_dialog.setCanceledOnTouchOutside(false);
			upload_dialog.show();


			// Runs alongside the main chain; its outcome never reaches upload_handler.
			UploadHitRecord();

			uploadnumber++;

			String upload = null;
			try {
				upload = UploadTransformer
						.StringTransformer(context, adapter.dataArray);

				String origin = flightInfo.origin;
				String destination = flightInfo.destination;
				// The payload is the transformer output followed by origin, destination and token,
				// each joined with the same separator literal that uploadNetError also uses.
				upload = upload + "wagstdk" + origin + "wagstdk" + destination;

				// logged before the token is appended
				LogUtil.i("newupload", "upload: " + upload);

				upload = upload + "wagstdk" + token;
			} catch (Exception e) {
				// If the transformer throws, the exception is only logged and the task below still
				// runs with whatever upload holds at that moment.
				LogUtil.i("newupload", "json fail ", e);
			}



			UploadDownloadTask task = new UploadDownloadTask() {
				@Override
				protected void onPostExecute(String result) {

					// No response ends the chain with a toast and no handler message, so neither
					// flags nor the database change.
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.get("status").toString();
							LogUtil.i("newupload", "第一次上传返回的结果 result "
									+ status.equals("ok"));

							// Status "ok" means every text record was accepted; any other status,
							// or a body that is not JSON, goes to upDataError to map the failures
							// onto records.
							if (status.equals("ok")) {

								uploadPic();
							} else {
								NetworkMonitor.stopMonitor(context);
								upDataError(result);
							}

						} catch (Exception e) {
							NetworkMonitor.stopMonitor(context);
							LogUtil.i("newupload", "第一次上传返回的结果 Exception " + e);
							upDataError(result);
						}
					} else {
						upload_dialog.dismiss();
						NetworkMonitor.stopMonitor(context);
						Toast.makeText(context,
								"可能网络出现问题，请重新检测网络连接或者分批上传！",
								Toast.LENGTH_LONG)
								.show();
					}
				}
			};

			// Per-run state reset before the task starts: no failures yet and no lost-item
			// successes.
			fail_list = null;
			lgmSuccess = 0;
			// The network monitor runs for the whole chain; the branches that end it call
			// stopMonitor.
			NetworkMonitor.startMonitor(context);


			// Only 机上升舱 children with flag 1 or 2 are attached to the text task; an empty string
			// attaches nothing.
			String e_SignatureImageString = getSelectE_SignatureImageFroIM();
			LogUtil.i("newupload", "uploading e_SignatureImageString = "
					+ e_SignatureImageString);
			if (e_SignatureImageString != null
					&& !"".equals(e_SignatureImageString)) {
				task.setE_SignatureImageString(e_SignatureImageString);
			}
			task.execute("UPLOAD", upload);
		}
	}

	/**
	 * Second stage: crew-log images. The file lists from the upload and temp directories are sent
	 * together; if both are empty the stage is skipped and the e-signature stage starts directly.
	 */
	private void uploadPic() {
		UploadTaskFile taskFile = new UploadTaskFile() {
			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					// "1" continues to the e-signature stage; "0" stops the monitor and posts code
					// 1.
					if (result == "1") {
						uploadE_SignatureImage();
					} else if (result == "0") {

						NetworkMonitor.stopMonitor(context);
						LogUtil.i("newupload", "dailymodify image upload failed");
						upload_handler.sendEmptyMessage(1);
					}
				}
			}
		};
		String imageUploadNameString = UploadUtil.assemblyStr(
				cabinLogImageUpload, true);
		String imageDeleteNameString = UploadUtil.assemblyStr(
				cabinLogImageDelete, false);
		LogUtil.i("newupload", "imageUploadNameString = "
				+ imageUploadNameString);
		LogUtil.i("newupload", "imageDeleteNameString = "
				+ imageDeleteNameString);
		if ((imageUploadNameString != null && !"".equals(imageUploadNameString))
				|| (imageDeleteNameString != null && !""
						.equals(imageDeleteNameString))) {
			taskFile.execute("LOGPIC", imageUploadNameString,
					imageDeleteNameString);
		} else {
			LogUtil.i("newupload", "只上传了文本，没有上传乘务日志图片");
			uploadE_SignatureImage();
		}

	}

	/**
	 * Third stage: uploads signature images of selected children of both upgrade groups from the
	 * esignture upload folder. OK continues to 木棉童飞; the other outcomes mark the later groups as
	 * failed and post code 4.
	 */
	private void uploadE_SignatureImage() {

		UploadE_SignatureImage taskFile = new UploadE_SignatureImage() {
			@Override
			protected void onPostExecute(String result) {
				LogUtil.i("newupload", "uploadE_SignatureImage result " + result);
				if (result != null) {
					try {

						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.get("result").toString();
						if (status.equals("OK")) {
							LogUtil.i("newupload",
									" 电子签名 dailymodify image upload success");
							uploadMMTF();

						} else if (status.equals("ERROR")) {
							NetworkMonitor.stopMonitor(context);

							// ERROR carries per-file reasons, so only the named upgrade children
							// are failed; upDataErrorFroUpgrade rebuilds fail_list before the two
							// later groups are appended.
							upDataErrorFroUpgrade(result);
							settingFail("木棉童飞");
							settingFail("遗失物品");
							LogUtil.i("newupload",
									"电子签名 dailymodify image upload failed");
							upload_handler.sendEmptyMessage(4);

						} else {

							NetworkMonitor.stopMonitor(context);

							// Unknown status: with no per-file detail, the whole upgrade group,
							// picked by the same flag as upgradeLog, is failed together with the
							// two later groups.
							fail_list = new ArrayList<UploadFailMessage>();
							if ("1".equals(cache.flightOverview.flag)) {
								settingFail("机上升舱");
							} else {
								settingFail("升舱记录");
							}
							settingFail("木棉童飞");
							settingFail("遗失物品");
							upload_handler.sendEmptyMessage(4);

						}
					} catch (Exception e) {
						NetworkMonitor.stopMonitor(context);

						fail_list = new ArrayList<UploadFailMessage>();
						if ("1".equals(cache.flightOverview.flag)) {
							settingFail("机上升舱");
						} else {
							settingFail("升舱记录");
						}
						settingFail("木棉童飞");
						settingFail("遗失物品");
						LogUtil.i("newupload", "电子签名 上传中出错");
						upload_handler.sendEmptyMessage(4);
					}
				} else {
					NetworkMonitor.stopMonitor(context);

					fail_list = new ArrayList<UploadFailMessage>();
					if ("1".equals(cache.flightOverview.flag)) {
						settingFail("机上升舱");
					} else {
						settingFail("升舱记录");
					}
					settingFail("木棉童飞");
					settingFail("遗失物品");
					upload_handler.sendEmptyMessage(4);
				}

			}
		};
		// Unlike the text task's list, this one takes both upgrade groups but only children with
		// flag 1. Example: selected A followed by unselected B gives "A;", because the separator
		// depends on position, not on selection.
		String e_SignatureImageString = getSelectE_SignatureImage();
		LogUtil.i("newupload", "e_SignatureImageString = "
				+ e_SignatureImageString);
		if (e_SignatureImageString != null
				&& !"".equals(e_SignatureImageString)) {

			String useURL = "http://upload.example/upload/uploadSignPic.action";
			taskFile.execute(e_SignatureImageString,
					"/sdcard/csaircabin/esignture/upload/", useURL);
		} else {
			LogUtil.i("newupload", "没有上传机上升舱的电子签名");
			uploadMMTF();
		}
	}

	/**
	 * Fourth stage: posts the 木棉童飞 form fields with their picture files. SUCCESS moves on to lost
	 * items; every failure branch posts code 2.
	 */
	private void uploadMMTF() {
		PostDataFileDownloadTask mmftDownloadTask = new PostDataFileDownloadTask() {
			protected void onPostExecute(String result) {

				LogUtil.i("newupload", "mmtf result " + result);

				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// The status is the first element of the "result" array, not a plain
						// field.
						String status = jsonObject.getJSONArray("result")
								.getString(0);
						if (status.equals("SUCCESS")) {
							LogUtil.i("newupload",
									" mmtf dailymodify image upload success");
							uploadLGM();

						} else if (status.equals("ERROR")) {
							NetworkMonitor.stopMonitor(context);
							// ERROR names failing boarding pass numbers; upDataErrorFroMMTF
							// rebuilds fail_list from them and marks those children, then lost
							// items, never sent, are failed too.
							upDataErrorFroMMTF(result);
							settingFail("遗失物品");
							upload_handler.sendEmptyMessage(2);
						} else {
							NetworkMonitor.stopMonitor(context);

							fail_list = new ArrayList<UploadFailMessage>();
							settingFail("木棉童飞");
							settingFail("遗失物品");
							upload_handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
						NetworkMonitor.stopMonitor(context);
						fail_list = new ArrayList<UploadFailMessage>();
						settingFail("木棉童飞");
						settingFail("遗失物品");
						upload_handler.sendEmptyMessage(2);
					}
				} else {
					NetworkMonitor.stopMonitor(context);
					fail_list = new ArrayList<UploadFailMessage>();
					settingFail("木棉童飞");
					settingFail("遗失物品");
					upload_handler.sendEmptyMessage(2);
				}
			};
		};

		// The map is empty when there is no 木棉童飞 group; a group whose children are all unselected
		// or already uploaded still yields fields, with an empty filename.
		HashMap<String, String> dataParams = getMMTFInfo();

		int map_size = dataParams.size();
		if (map_size > 0) {
			String filenames = dataParams.get("filename");
			HashMap<String, String> fileParams = new HashMap<String, String>();
			// Filenames become numbered file parameters, e.g. "a.jpg;b.jpg" gives
			// {"0":"a.jpg","1":"b.jpg"}; the joined filename entry is then removed so only the
			// other fields remain in dataParams.
			String[] fileArray = filenames.split(";");
			for (int i = 0; i < fileArray.length; i++) {
				fileParams.put(String.valueOf(i), fileArray[i]);
			}
			dataParams.remove("filename");

			mmftDownloadTask.dataParams = dataParams;
			mmftDownloadTask.fileParams = fileParams;

			String useURL = "http://upload.example/umInd/uploadUMIndPic.action";
			mmftDownloadTask.execute("", useURL);
		} else {
			LogUtil.i("newupload", "没有上传木棉童飞");
			uploadLGM();
		}

	}

	/**
	 * Fifth stage: lost items. An empty result means all records were accepted and the chain
	 * continues to the log uploads; otherwise the result lists failures and the success count, and
	 * code 5 ends the chain.
	 */
	private void uploadLGM() {
		ArrayList<HashMap<String, String>> list = getLGM();
		int size = list.size();
		if (size > 0) {
			// Created here because upDataErrorFroLGM and settingFail append to it.
			fail_list = new ArrayList<UploadFailMessage>();
			PostDataFileDownloadTaskForLGM lgmDownloadTask = new PostDataFileDownloadTaskForLGM() {
				@Override
				protected void onPostExecute(String result) {
					LogUtil.i("newupload", "lgm result " + result);
					if (result != null) {
						if (!"".equals(result)) {
							// Result format: failures joined by "&&", each "id@message", then "##"
							// and the success count. Example: "12@x&&15@y##3" sets lgmSuccess to 3
							// and fails records 12 and 15.
							String[] resultArray = result.split("##");

							String temp = resultArray[1];
							lgmSuccess = Integer.valueOf(temp);
							String[] failArray = resultArray[0].split("&&");
							int length = failArray.length;
							for (int i = 0; i < length; i++) {
								temp = failArray[i];
								String[] desc = temp.split("@");
								upDataErrorFroLGM(desc[0], desc[1]);
							}
							NetworkMonitor.stopMonitor(context);
							upload_handler.sendEmptyMessage(5);
						} else {
							uploadLog();
						}
					} else {
						// No result: every selected lost item is failed with the generic message.
						settingFail("遗失物品");
						NetworkMonitor.stopMonitor(context);
						upload_handler.sendEmptyMessage(5);
					}
				}
			};

			lgmDownloadTask.list = list;
			lgmDownloadTask.context = context;
			String useURL = "http://upload.example/lostProperty/uploadLostPropertyPic.action";
			lgmDownloadTask.execute("/sdcard/csaircabin/lgm/", useURL);
		} else {
			LogUtil.i("newupload", "没有上传遗失物品");
			uploadLog();
		}
	}

	/**
	 * Sixth stage: sends the monitor log folder. Its outcome never stops the chain, and the folder
	 * is deleted only when the response contains "success".
	 */
	private void uploadLog() {
		UploadE_SignatureImage taskFile = new UploadE_SignatureImage() {
			@Override
			protected void onPostExecute(String result) {
				LogUtil.i("newupload", "uploadLog result " + result);
				if (result != null && result.contains("success")) {
					UploadUtil.deleteFile("/sdcard/csaircabin/monitor/log/");
				}
				uploadNetError();
			}
		};

		String logpath = UploadUtil
				.assemblyStr("/sdcard/csaircabin/monitor/log/");
		LogUtil.i("newupload", "logpath = " + logpath);
		if (logpath != null && !"".equals(logpath)) {

			String useURL = "http://upload.example/UploadFileServlet";
			taskFile.execute(logpath, "/sdcard/csaircabin/monitor/log/", useURL);
		} else {
			LogUtil.i("newupload", "no log upload....");
			uploadNetError();
		}

	}

	/**
	 * Last stage: sends the stored network-error log as JSON, joined with origin, destination and
	 * token like the text payload, and deletes the stored file when the server answers "ok".
	 */
	private void uploadNetError() {
		DownloadTask uploadNetError = new DownloadTask() {
			protected void onPostExecute(String result) {
				NetworkMonitor.stopMonitor(context);

				LogUtil.i("newupload", "uploadNetError result " + result);

				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.get("status").toString();
						// Code 0 is posted when the status is "ok", when the body cannot be
						// parsed, and when there is no result.
						if (status.equals("ok")) {
							FileUtils.delNetErrorFile();
							upload_handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						upload_handler.sendEmptyMessage(0);
					}
				} else {
					upload_handler.sendEmptyMessage(0);
				}

			}
		};

		String networkError = getNetErrorJSON();
		// "no error" and "failed" are sentinels from getNetErrorJSON meaning there is nothing to
		// send; the chain then ends with code 0.
		if (!"no error".equals(networkError) && !"failed".equals(networkError)) {

			String origin = flightInfo.origin;
			String destination = flightInfo.destination;
			String upload = networkError + "wagstdk" + origin + "wagstdk"
					+ destination + "wagstdk" + token;
			uploadNetError.execute("UPLOAD", upload);
		} else {
			NetworkMonitor.stopMonitor(context);
			LogUtil.i("newupload", "no networkError upload....");
			upload_handler.sendEmptyMessage(0);
		}

	}

	/**
	 * Builds the NetworkErrorLog JSON: eight fixed columns, each with header "A", a data array of
	 * rows and a rowcount. Returns "no error" when the file is missing or empty, and "failed" on
	 * other read errors or when building fails.
	 */
	private String getNetErrorJSON() {
		String allErrors;
		String s = "no error";
		try {
			allErrors = FileUtils.getNetError(context);
		} catch (FileNotFoundException e) {
			return s;
		} catch (Exception ea) {
			return "failed";
		}
		if ("".equals(allErrors)) {
			return s;
		} else {
			s = "failed";
			try {
				JSONObject jsonObject = new JSONObject();
				JSONArray column_name_arrArray = new JSONArray();
				JSONObject column_name_fltNo = new JSONObject();
				column_name_fltNo.put("field", "fltNo");
				column_name_fltNo.put("header", "A");
				column_name_arrArray.put(column_name_fltNo);
				JSONObject column_name_networkType = new JSONObject();
				column_name_networkType.put("field", "networkType");
				column_name_networkType.put("header", "A");
				column_name_arrArray.put(column_name_networkType);
				JSONObject column_name_opDate = new JSONObject();
				column_name_opDate.put("field", "opDate");
				column_name_opDate.put("header", "A");
				column_name_arrArray.put(column_name_opDate);
				JSONObject column_name_errorLocation = new JSONObject();
				column_name_errorLocation.put("field", "errorLocation");
				column_name_errorLocation.put("header", "A");
				column_name_arrArray.put(column_name_errorLocation);
				JSONObject column_name_errorDiscription = new JSONObject();
				column_name_errorDiscription.put("field", "errorDiscription");
				column_name_errorDiscription.put("header", "A");
				column_name_arrArray.put(column_name_errorDiscription);
				JSONObject column_name_opId = new JSONObject();
				column_name_opId.put("field", "opId");
				column_name_opId.put("header", "A");
				column_name_arrArray.put(column_name_opId);
				JSONObject column_name_deviceId = new JSONObject();
				column_name_deviceId.put("field", "deviceId");
				column_name_deviceId.put("header", "A");
				column_name_arrArray.put(column_name_deviceId);
				JSONObject column_name_fltDate = new JSONObject();
				column_name_fltDate.put("field", "fltDate");
				column_name_fltDate.put("header", "A");
				column_name_arrArray.put(column_name_fltDate);

				JSONObject header = new JSONObject();
				header.put("columns", column_name_arrArray);

				JSONArray data_Array = new JSONArray();
				// Records are separated by ";" and fields by "|", and only the first eight fields
				// are used. Example: "a|b|c|d|e|f|g|h;i|j|k|l|m|n|o|p" gives two rows and rowcount
				// 2, while a record with fewer than eight fields throws and the method returns
				// "failed".
				String[] item = allErrors.split(";");
				for (int i = 0; i < item.length; i++) {
					String[] columns = item[i].split("\\|");
					JSONArray data_item = new JSONArray();
					for (int j = 0; j < 8; j++) {
						data_item.put(columns[j]);
					}
					data_Array.put(data_item);
				}
				header.put("data", data_Array);
				header.put("rowcount", item.length);

				jsonObject.put("NetworkErrorLog", header);

				return jsonObject.toString();
			} catch (Exception e) {
				return s;
			}
		}
	}

	/**
	 * Returns true when there is nothing to upload: no groups, or selectnumber summing to 0 or
	 * less. Example: groups with selectnumber 0 and 2 sum to 2, so the result is false.
	 */
	private boolean isUpload() {
		int groupsize = adapter.dataArray.size();
		if (groupsize != 0) {
			int count = 0;
			for (int i = 0; i < groupsize; i++) {
				int selectnumber = adapter.dataArray.get(i).selectnumber;
				count = count + selectnumber;
			}

			if (count > 0) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Reads the first user's role and, when LGMUtil.getRole gives a role containing "DA", warns
	 * about handover tasks still unconfirmed. The database is closed on both branches.
	 */
	private void createDialogForHandover() {
		Application mApplication = (Application) context
				.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();

		Cursor userCursor = database.query("user", null, null, null, null, null, null);
		while (userCursor.moveToNext()) {
			role = userCursor.getString(userCursor.getColumnIndex("role"));
			break;
		}
		role = LGMUtil.getRole(role, username);
		if (role.contains("DA")) {
			userCursor.close();

			// Candidate tasks are property rows with opType 'C' or 'R'; their display name is
			// taskType followed by taskSeq.
			String sql = "select taskId, confirm, taskType, taskSeq from AircraftOfferProperty where opType='C' or opType='R'";
			Cursor propertyCursor = database.rawQuery(sql, null);
			ArrayList<HashMap<String, String>> temp_list = new ArrayList<HashMap<String, String>>();
			while (propertyCursor.moveToNext()) {
				String aop_taskId = propertyCursor.getString(propertyCursor.getColumnIndex("taskId"));
				String aop_confirm = propertyCursor.getString(propertyCursor.getColumnIndex("confirm"));
				String aop_taskType = propertyCursor
						.getString(propertyCursor.getColumnIndex("taskType"));
				String aop_taskSeq = propertyCursor.getString(propertyCursor.getColumnIndex("taskSeq"));

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("taskId", aop_taskId);
				map.put("confirm", aop_confirm);
				map.put("taskType", aop_taskType + aop_taskSeq);

				temp_list.add(map);
			}
			propertyCursor.close();

			ArrayList<HashMap<String, String>> noConfirm_List = new ArrayList<HashMap<String, String>>();
			int size = temp_list.size();
			for (int i = 0; i < size; i++) {
				String aop_confirm = temp_list.get(i).get("confirm");
				String aop_taskId = temp_list.get(i).get("taskId");
				// A task counts as unconfirmed only when confirm is null and it has at least one
				// detail row with modifyFlag 'Y' or opType 'C' or 'R'.
				if (aop_confirm == null) {
					sql = "select count(*) as count from AircraftOfferDetail where (modifyFlag='Y' or opType='C' or opType='R') and taskId = ?";
					Cursor detailCursor = database.rawQuery(sql,
							new String[] { String.valueOf(aop_taskId) });
					int aods_size = 0;
					while (detailCursor.moveToNext()) {
						aods_size = Integer.valueOf(detailCursor.getString(detailCursor
								.getColumnIndex("count")));
					}
					if (aods_size > 0) {
						noConfirm_List.add(temp_list.get(i));
					}
					detailCursor.close();
				}
			}
			database.close();

			size = noConfirm_List.size();
			if (size > 0) {
				String taskTypes = "";
				// Names are joined with "、" and no trailing mark, e.g. A1 and B2 give "A1、B2".
				for (int i = 0; i < size; i++) {
					String taskType = noConfirm_List.get(i).get("taskType");
					if (i == size - 1) {
						taskTypes = taskTypes + taskType;
					} else {
						taskTypes = taskTypes + taskType + "、";
					}
				}

				LogUtil.i("newupload", "用品交接判断是否上传" + taskTypes);

				StringBuffer sb = new StringBuffer();
				sb.append("机供品交接的").append(taskTypes)
						.append("单未被确认，因此这些单不会被上传。");

				new AlertDialog.Builder(context)
						.setMessage(sb.toString())
						.setPositiveButton("确定", null)
						.show();
			} else {
				return;
			}
		} else {
			userCursor.close();
			database.close();
		}
	}

	/**
	 * Maps a rejected text upload onto records: parses the PDALogger error table, marks selected
	 * general children succeeded and then re-marks the listed ones failed, fails 木棉童飞 and lost
	 * items since those stages never ran, deletes what went through, recounts and posts code 3. If
	 * the table cannot be read it shows the server's error text instead.
	 */
	private void upDataError(String result) {
		try {
			// Removes commas that stand before a closing bracket or brace so the JSON parser
			// accepts the body, e.g. "[1,2, ]" becomes "[1,2]".
			result = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");

			JSONObject jsonObject = new JSONObject(result);
			LogUtil.i("newupload", "第一次上传失败  result = " + result);

			String count = jsonObject.getJSONObject("PDALogger").get("rowcount")
					.toString();
			JSONArray dataArray = jsonObject.getJSONObject("PDALogger")
					.getJSONArray("data");

			LogUtil.i("newupload", "第一次上传失败  count = " + count
					+ " dataArray = " + dataArray.toString());

			fail_list = getErrorInfo(dataArray);

			failistsize = fail_list.size();
			int groupsize = adapter.dataArray.size();

			// Marks all selected general children succeeded first; the group loop below turns the
			// reported ones back to failed.
			settingSuccess();

			int UPGRADE_LOG_INT_size = 0;
			int UPGRADE_LOG_INT_number = 0;

			for (int i = 0; i < failistsize; i++) {
				String groupcategory_ = fail_list.get(i).groupcategory;
				if (groupcategory_.equals("机上升舱")) {
					UPGRADE_LOG_INT_size++;
				}
			}

			for (int i = 0; i < groupsize; i++) {
				String groupname = adapter.dataArray.get(i).groupname;
				if (groupname.equals("机上升舱")) {
					int childsize = adapter.dataArray.get(i).childData.size();
					for (int j = 0; j < childsize; j++) {
						int childflag = adapter.dataArray.get(i).childData
								.get(j).flag;
						if (childflag == 1) {
							UPGRADE_LOG_INT_number++;
						}
					}
					break;
				}
			}

			// Only for 机上升舱: if fewer failures are listed than children selected, the group is
			// marked succeeded and the failed ones are re-marked in the loop below. Example: 3
			// selected and 1 listed, 1 < 3, so 2 end as succeeded; with 3 listed none is marked.
			if (UPGRADE_LOG_INT_size < UPGRADE_LOG_INT_number) {
				settingSuccessSpecial("机上升舱");
			}

			// These two stages only run after a fully accepted text upload, so their selected
			// children are failed with the generic message.
			settingFail("木棉童飞");
			settingFail("遗失物品");
			for (int i = 0; i < groupsize; i++) {
				String groupname = adapter.dataArray.get(i).groupname;
				// Re-read on each pass because settingFail appended entries above and
				// setDataForUploadHandover1 can replace the list's contents.
				failistsize = fail_list.size();

				if (groupname.equals("旅客信息")) {
					int childsize = adapter.dataArray.get(i).childData.size();
					for (int j = 0; j < childsize; j++) {
						for (int k = 0; k < failistsize; k++) {
							String groupcategory = fail_list.get(k).groupcategory;
							if (groupcategory.equals("旅客信息")) {
								String childid = adapter.dataArray.get(i).childData
										.get(j).childid;
								String failid = fail_list.get(k).id;

								// Passenger childid holds two ids separated by a comma and a
								// failure matches either. Example: childid "123,456" matches
								// failid "456" through id[1].
								String[] id = childid.split(",");
								if (failid.equals(id[0])) {
									adapter.dataArray.get(i).childData.get(j).uploadflag = 0;
									adapter.dataArray.get(i).childData.get(j).uploadnumber = 1;
									adapter.dataArray.get(i).childData.get(j).flag = 1;
									fail_list.get(k).groupname = adapter.dataArray
											.get(i).childData.get(j).childname;
								} else if (failid.equals(id[1])) {
									adapter.dataArray.get(i).childData.get(j).uploadflag = 0;
									adapter.dataArray.get(i).childData.get(j).uploadnumber = 1;
									adapter.dataArray.get(i).childData.get(j).flag = 1;
									fail_list.get(k).groupname = adapter.dataArray
											.get(i).childData.get(j).childname;
								}
							}
						}
					}
				} else if (groupname.equals("乘务号位")) {
					setDataForUploadCABINNO(i, failistsize, "乘务号位");
				} else if (groupname.equals("乘务日志")) {
					setDataForUpload(i, failistsize, "乘务日志");
				} else if (groupname.equals(upgradeLog)) {
					setDataForUpload(i, failistsize, upgradeLog);
				} else if (groupname.equals("乘务日志评分")) {
					setDataForUpload(i, failistsize, "乘务日志评分");
				} else if (groupname.equals("旅客事件")) {
					setDataForUpload(i, failistsize, "旅客事件");
				} else if (groupname.equals("服务单")) {
					setDataForUpload(i, failistsize, "服务单");
				} else if (groupname.equals("旅客信用评价")) {
					setDataForUpload(i, failistsize, "旅客信用评价");
				} else if (groupname.equals("快速入会")) {
					setDataForUpload(i, failistsize, "快速入会");
				} else if (groupname.equals("机供品交接-航机员确认")) {

					setDataForUploadHandover2(i, failistsize, "机供品交接-航机员确认");
				} else if (groupname.equals("机供品交接-数据清点")) {

					setDataForUploadHandover1(i, failistsize, "机供品交接-数据清点");
				}
			}
			// Rows are deleted before countTime and countTimeSpecial change the flags of succeeded
			// children to 0.
			UploadDBUtilFroDelete.deleteDataFromDB(context, adapter.dataArray);
			UploadDBUtilFroDelete.deleteDataFromDBFroCabinScoreInfo(context,
					adapter.dataArray);
			UploadDBUtilFroDelete.deleteDataFromDBFroUpgrade2(context,
					adapter.dataArray);
			UploadDBUtilFroDelete.deleteDataFromDBFroMMTF(context,
					adapter.dataArray);
			UploadDBUtilFroDelete.deleteDataFromDBFroLGM(context,
					adapter.dataArray);

			// countTimeForHandover reads fail_list, so it runs after the group loop has finished
			// rewriting it.
			countTimeForHandover();


			countTime();
			countTimeSpecial("乘务日志");
			if ("1".equals(cache.flightOverview.flag)) {
				countTimeSpecial("机上升舱");
			} else {
				countTimeSpecial("升舱记录");
			}
			countTimeSpecial("木棉童飞");
			countTimeSpecial("遗失物品");
			upload_handler.sendEmptyMessage(3);

		} catch (Exception e) {
			// Reached when the body is not the expected PDALogger table; status and error are read
			// again separately so a missing field still leaves a message to show.
			LogUtil.i("newupload", "第一次上传失败 ", e);
			upload_dialog.dismiss();
			String status = "";
			try {
				JSONObject jsonObject = new JSONObject(result);
				status = jsonObject.get("status").toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// A non-ok or unreadable status shows the server's error field, or the busy message if
			// that field is absent; an ok status here means processing failed on the device.
			if (!status.equals("ok")) {
				String tip = "服务器繁忙，请稍后再试！";
				try {
					JSONObject jsonObject = new JSONObject(result);
					tip = jsonObject.get("error").toString();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				new AlertDialog.Builder(context)
				.setMessage(tip)
				.setTitle(
						"提示")
						.setPositiveButton("确定", null)
						.show();

			} else {
				String tip = "上传过程出错，请重新再试！";
				new AlertDialog.Builder(context)
						.setMessage(tip)
						.setTitle("提示")
						.setPositiveButton("确定", null)
						.show();

			}

		}

		// Dismissed on both paths; on the normal path message 3 also dismisses it.
		upload_dialog.dismiss();

	}

	/**
	 * Parses ERROR detail of the signature stage: a comma list of "a_b_reason" entries whose first
	 * two parts form the file name matched against childid2 of selected upgrade children. Example:
	 * "X_1_late" fails the child whose childid2 is "X_1" with reason "late". An entry with fewer
	 * than three parts throws, and the caller's catch then fails the whole group.
	 */
	private void upDataErrorFroUpgrade(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		String s = jsonObject.get("detail").toString();
		String[] detail = s.split(",");
		int length = detail.length;
		fail_list = new ArrayList<UploadFailMessage>();
		String[] array;
		StringBuilder sb;
		String filename;
		String reason;
		int groupsize;
		for (int k = 0; k < length; k++) {
			array = detail[k].split("_");
			sb = new StringBuilder();
			sb.append(array[0]).append("_").append(array[1]);
			filename = sb.toString();
			reason = array[2];

			groupsize = adapter.dataArray.size();
			for (int i = 0; i < groupsize; i++) {
				String groupname = adapter.dataArray.get(i).groupname;
				if (groupname.equals(upgradeLog)) {
					int childsize = adapter.dataArray.get(i).childData.size();
					for (int j = 0; j < childsize; j++) {
						int childflag = adapter.dataArray.get(i).childData
								.get(j).flag;
						if (childflag == 1) {
							String childid2 = adapter.dataArray.get(i).childData
									.get(j).childid2;
							if (filename.equals(childid2)) {
								UploadFailMessage ufm = new UploadFailMessage();
								ufm.id = filename;
								ufm.groupcategory = upgradeLog;
								ufm.groupname = adapter.dataArray.get(i).childData
										.get(j).childname;
								ufm.message = reason;
								fail_list.add(ufm);

								adapter.dataArray.get(i).childData.get(j).uploadflag = 0;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Parses ERROR from the 木棉童飞 stage: parallel arrays indexed alike, of which boardPassNo and
	 * errorMsg feed the entries. Each listed number fails the selected child whose childid equals
	 * it; an array shorter than boardPassNo throws JSONException.
	 */
	private void upDataErrorFroMMTF(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		JSONArray jsonArray = jsonObject.getJSONArray("boardPassNo");
		int size = jsonArray.length();
		String[] boardPassNoArray = new String[size];
		for (int i = 0; i < size; i++) {
			boardPassNoArray[i] = jsonArray.getString(i);
		}
		jsonArray = jsonObject.getJSONArray("errorCode");
		String[] errorCodeArray = new String[size];
		for (int i = 0; i < size; i++) {
			errorCodeArray[i] = jsonArray.getString(i);
		}
		jsonArray = jsonObject.getJSONArray("errorMsg");
		String[] errorMsgArray = new String[size];
		for (int i = 0; i < size; i++) {
			errorMsgArray[i] = jsonArray.getString(i);
		}
		int length = boardPassNoArray.length;
		fail_list = new ArrayList<UploadFailMessage>();

		int groupsize = 0;
		for (int i = 0; i < length; i++) {
			groupsize = adapter.dataArray.size();
			for (int j = 0; j < groupsize; j++) {
				String groupname = adapter.dataArray.get(j).groupname;
				if (groupname.equals("木棉童飞")) {
					int childsize = adapter.dataArray.get(j).childData.size();
					for (int k = 0; k < childsize; k++) {
						int childflag = adapter.dataArray.get(j).childData
								.get(k).flag;
						if (childflag == 1) {
							String childid = adapter.dataArray.get(j).childData
									.get(k).childid;
							LogUtil.i(
									"upload",
									"boardPassNoArray[i] "
											+ boardPassNoArray[i] + " childid "
											+ childid + " "
											+ boardPassNoArray[i]
													.equals(childid));
							if (boardPassNoArray[i].equals(childid)) {
								UploadFailMessage ufm = new UploadFailMessage();
								ufm.id = boardPassNoArray[i];
								ufm.groupcategory = "木棉童飞";
								ufm.groupname = adapter.dataArray.get(j).childData
										.get(k).childname;
								ufm.message = errorMsgArray[i];
								fail_list.add(ufm);

								adapter.dataArray.get(j).childData.get(k).uploadflag = 0;
							}
						}
					}
				}
			}
		}

		// Second pass on the same group: selected children still at uploadflag 2 become 1, and
		// children with flag 2 get uploadflag 2; children failed above keep 0.
		groupsize = adapter.dataArray.size();
		for (int j = 0; j < groupsize; j++) {
			String groupname = adapter.dataArray.get(j).groupname;
			if (groupname.equals("木棉童飞")) {
				int childsize = adapter.dataArray.get(j).childData.size();
				for (int k = 0; k < childsize; k++) {
					int childflag = adapter.dataArray.get(j).childData.get(k).flag;
					if (childflag == 1) {
						int uploadflag = adapter.dataArray.get(j).childData
								.get(k).uploadflag;
						if (uploadflag == 2) {
							adapter.dataArray.get(j).childData.get(k).uploadflag = 1;
						}
					} else if (childflag == 2) {
						adapter.dataArray.get(j).childData.get(k).uploadflag = 2;
					}
				}
			}
		}
	}

	/**
	 * Appends one failure per selected lost-item child whose childid equals id; fail_list must
	 * already exist, which uploadLGM ensures.
	 */
	private void upDataErrorFroLGM(String id, String errorMsg) {
		int groupsize = adapter.dataArray.size();
		for (int j = 0; j < groupsize; j++) {
			String groupname = adapter.dataArray.get(j).groupname;
			if (groupname.equals("遗失物品")) {
				int childsize = adapter.dataArray.get(j).childData.size();
				for (int k = 0; k < childsize; k++) {
					int childflag = adapter.dataArray.get(j).childData.get(k).flag;
					if (childflag == 1) {
						String childid = adapter.dataArray.get(j).childData
								.get(k).childid;
						if (id.equals(childid)) {
							UploadFailMessage ufm = new UploadFailMessage();
							ufm.id = id;
							ufm.groupcategory = "遗失物品";
							ufm.groupname = adapter.dataArray.get(j).childData
									.get(k).childname;
							ufm.message = errorMsg;
							fail_list.add(ufm);

							adapter.dataArray.get(j).childData.get(k).uploadflag = 0;
						}
					}
				}
			}
		}
	}

	/**
	 * Marks children of group i that match a failure entry of category s by exact id, only when
	 * selected (flag 1), and labels the entry with the child's name for the result list. Work
	 * grows as children times failures.
	 */
	private void setDataForUpload(int i, int failistsize, String s) {
		int childsize = adapter.dataArray.get(i).childData.size();
		for (int j = 0; j < childsize; j++) {
			for (int k = 0; k < failistsize; k++) {
				String groupcategory = fail_list.get(k).groupcategory;
				if (groupcategory.equals(s)) {
					String childid = adapter.dataArray.get(i).childData.get(j).childid;
					String failid = fail_list.get(k).id;
					int childflag = adapter.dataArray.get(i).childData.get(j).flag;
					if (failid.equals(childid) && childflag == 1) {
						adapter.dataArray.get(i).childData.get(j).uploadflag = 0;
						adapter.dataArray.get(i).childData.get(j).uploadnumber = 1;
						adapter.dataArray.get(i).childData.get(j).flag = 1;
						fail_list.get(k).groupname = adapter.dataArray.get(i).childData
								.get(j).childname;
					}
				}
			}
		}
	}

	/**
	 * Handover confirmation group: a failure with an empty id applies to every child of the group,
	 * otherwise matching is by id. With an empty id the entry ends up labelled with the last
	 * child's name.
	 */
	private void setDataForUploadHandover2(int i, int failistsize, String s) {
		int childsize = adapter.dataArray.get(i).childData.size();
		for (int j = 0; j < childsize; j++) {
			for (int k = 0; k < failistsize; k++) {
				String groupcategory = fail_list.get(k).groupcategory;
				if (groupcategory.equals(s)) {
					String childid = adapter.dataArray.get(i).childData.get(j).childid;
					String failid = fail_list.get(k).id;
					if (failid.length() == 0) {
						adapter.dataArray.get(i).childData.get(j).uploadflag = 0;
						adapter.dataArray.get(i).childData.get(j).uploadnumber = 1;
						adapter.dataArray.get(i).childData.get(j).flag = 1;
						fail_list.get(k).groupname = adapter.dataArray.get(i).childData
								.get(j).childname;
					} else if (failid.equals(childid)) {
						adapter.dataArray.get(i).childData.get(j).uploadflag = 0;
						adapter.dataArray.get(i).childData.get(j).uploadnumber = 1;
						adapter.dataArray.get(i).childData.get(j).flag = 1;
						fail_list.get(k).groupname = adapter.dataArray.get(i).childData
								.get(j).childname;
					}
				}
			}
		}
	}

	/**
	 * The handover count group keeps all items under its first child as lists of
	 * FltSupplyGoodsDTO. Failures of category s with id "null" or empty fail that child; a failure
	 * with a task id fails it when an item's task matches, and other task ids of the group are
	 * updated in the database. fail_list is then reduced to the other categories plus one entry of
	 * this group.
	 */
	private void setDataForUploadHandover1(int i, int failistsize, String s) {

		String childid = null;
		ArrayList<FltSupplyGoodsDTO> updateDatas = new ArrayList<FltSupplyGoodsDTO>();

		// childsize counts the inner lists of child 0, not the flattened items collected in
		// updateDatas.
		int childsize = adapter.dataArray.get(i).childData.get(0).list.size();
		for (int j = 0; j < childsize; j++) {
			ArrayList<Object> objects = (ArrayList<Object>) adapter.dataArray
					.get(i).childData.get(0).list.get(j);
			for (int k = 0; k < objects.size(); k++) {
				FltSupplyGoodsDTO fltSupplyGoodsDTO = (FltSupplyGoodsDTO) objects
						.get(k);

				updateDatas.add(fltSupplyGoodsDTO);
			}
		}

		ArrayList<UploadFailMessage> groupFails = new ArrayList<UploadFailMessage>();
		Map<String, UploadFailMessage> otherFails = new HashMap<String, UploadFailMessage>();
		ArrayList<String> keyList = new ArrayList<String>();
		ArrayList<String> failId = new ArrayList<String>();

		String groupcategory;
		String failid1;
		for (int l = 0; l < failistsize; l++) {
			groupcategory = fail_list.get(l).groupcategory;
			failid1 = fail_list.get(l).id;
			if (groupcategory.equals(s)) {

				// childid is still null here, so child 0's childid is set to null; the entry gets
				// the default label only if it has none.
				if ("null".equals(failid1) || "".equals(failid1)) {
					adapter.dataArray.get(i).childData.get(0).uploadflag = 0;
					adapter.dataArray.get(i).childData.get(0).uploadnumber = 1;
					adapter.dataArray.get(i).childData.get(0).flag = 1;
					adapter.dataArray.get(i).childData.get(0).childid = childid;

					if (fail_list.get(l).groupname == null
							|| "".equals(fail_list.get(l).groupname))
						fail_list.get(l).groupname = "清点数据上传";
				}

				// Every id of this category is collected, including empty and "null" ones, so
				// failId is non-empty whenever the group has any failure.
				failId.add(failid1);
			}
		}

		if (failId.size() != 0) {
			for (int j = 0; j < childsize; j++) {

				for (int k = 0; k < failistsize; k++) {
					groupcategory = fail_list.get(k).groupcategory;
					if (groupcategory.equals(s)) {
						String taskId = updateDatas.get(j).getTaskID();
						updateDatas.get(j).getPlaceCd();

						childid = taskId;
						String failid = fail_list.get(k).id;

						if (!"null".equals(failid) && !"".equals(failid)) {
							if (failid.equals(childid)) {
								adapter.dataArray.get(i).childData.get(0).uploadflag = 0;
								adapter.dataArray.get(i).childData.get(0).uploadnumber = 1;
								adapter.dataArray.get(i).childData.get(0).flag = 1;
								adapter.dataArray.get(i).childData.get(0).childid = childid;
								fail_list.get(k).groupname = "清点数据上传";
							} else {
								// Task ids that are not themselves reported failures are collected
								// once each into keyList.
								if (!keyList.contains(childid)
										&& !failId.contains(childid)) {
									keyList.add(childid);
								}
							}
						}
						// Added once per item and matching failure, so the same entry can repeat;
						// only the first one is kept when fail_list is rebuilt.
						groupFails.add(fail_list.get(k));
					} else {
						// Keyed by index so repeats from the outer loop collapse to one entry per
						// failure.
						otherFails.put(String.valueOf(k), fail_list.get(k));
					}
				}
			}

			// Each task id gets its own open, transaction and close; both updates commit together
			// or not at all.
			for (int j = 0; j < keyList.size(); j++) {
				String keyString = keyList.get(j);
				Application mApplication = (Application) context
						.getApplicationContext();
				SQLiteDatabase database = mApplication.getDatabaseManager()
						.openDB();
				database.beginTransaction();
				try {
					String sql = "update FltSupplyGoodsDTO set isUpload = 'N' where taskID = ?";
					LogUtil.i("newupload", "机供品数据 " + sql);
					database.execSQL(sql, new Object[] { keyString });

					sql = "update FltSupplyRelationinfo set isRecycled = 'Y' where taskID = ? ";
					LogUtil.i("newupload", "机供品数据关系表 " + sql);
					database.execSQL(sql, new Object[] { keyString });
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
				database.close();
			}
			// HashMap iteration order is unspecified, so the rebuilt list may order other
			// categories differently from the server. The caller re-reads the size afterwards.
			fail_list.clear();
			Set<String> keySet = otherFails.keySet();
			Iterator<String> iter = keySet.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				fail_list.add(otherFails.get(key));
			}
			if (groupFails.size() > 0)
				fail_list.add(groupFails.get(0));
			fail_list.size();
			return;
		}

	}

	/**
	 * Seat-position variant with no selection check and no labelling, because getErrorInfo already
	 * created one named entry per child with id "CABINNO"; children are marked only when their
	 * childid equals that id.
	 */
	private void setDataForUploadCABINNO(int i, int failistsize, String s) {
		int childsize = adapter.dataArray.get(i).childData.size();
		for (int j = 0; j < childsize; j++) {
			for (int k = 0; k < failistsize; k++) {
				String groupcategory = fail_list.get(k).groupcategory;
				if (groupcategory.equals(s)) {
					String childid = adapter.dataArray.get(i).childData.get(j).childid;
					String failid = fail_list.get(k).id;
					if (failid.equals(childid)) {
						adapter.dataArray.get(i).childData.get(j).uploadflag = 0;
						adapter.dataArray.get(i).childData.get(j).uploadnumber = 1;
						adapter.dataArray.get(i).childData.get(j).flag = 1;
					}
				}
			}
		}
	}

	/**
	 * Marks every group as uploaded and gives uploadflag 1 to selected children of all groups
	 * except crew log, upgrade, 木棉童飞, lost items and handover count, whose success depends on
	 * later stages and is set by settingSuccessSpecial.
	 */
	private void settingSuccess() {
		int size = adapter.dataArray.size();

		for (int i = 0; i < size; i++) {
			String groupname = adapter.dataArray.get(i).groupname;
			adapter.dataArray.get(i).isupload = true;
			int childsize = adapter.dataArray.get(i).childData.size();

			boolean notLog = !groupname.equals("乘务日志");
			boolean notUpgrade = !groupname.equals(upgradeLog);
			boolean notCotton = !groupname.equals("木棉童飞");
			boolean notLost = !groupname.equals("遗失物品");
			boolean notHandover = !groupname.equals("机供品交接-数据清点");

			if (notLog && notUpgrade && notCotton && notLost && notHandover) {
				for (int j = 0; j < childsize; j++) {
					if (adapter.dataArray.get(i).childData.get(j).flag == 1) {
						adapter.dataArray.get(i).childData.get(j).uploadflag = 1;
					}
				}
			}
		}
	}

	/**
	 * Sets isupload on every group, not just s, and uploadflag 1 on selected children of the group
	 * named s.
	 */
	private void settingSuccessSpecial(String s) {
		int size = adapter.dataArray.size();
		for (int i = 0; i < size; i++) {
			String groupname = adapter.dataArray.get(i).groupname;
			adapter.dataArray.get(i).isupload = true;
			int childsize = adapter.dataArray.get(i).childData.size();
			if (groupname.equals(s)) {
				for (int j = 0; j < childsize; j++) {
					if (adapter.dataArray.get(i).childData.get(j).flag == 1) {
						adapter.dataArray.get(i).childData.get(j).uploadflag = 1;
					}
				}
			}
		}
	}

	/**
	 * Turns outcome flags into counts for every group except crew log, upgrade, 木棉童飞 and lost
	 * items. Selected failures keep flag 1 so they stay selected for a retry, successes get flag
	 * 0, and unselected children have uploadnumber increased. Example: 4 selected, 1 with
	 * uploadflag 0, gives success 3 and fail 1.
	 */
	private void countTime() {
		int groupsize = adapter.dataArray.size();
		for (int i = 0; i < groupsize; i++) {
			String groupname = adapter.dataArray.get(i).groupname;
			adapter.dataArray.get(i).isupload = true;
			int childsize = adapter.dataArray.get(i).childData.size();

			boolean notPicture = !groupname.equals("乘务日志")
					&& !groupname.equals(upgradeLog)
					&& !groupname.equals("木棉童飞") && !groupname.equals("遗失物品");

			if (notPicture) {
				int successnumber = 0;
				int failnumber = 0;
				for (int j = 0; j < childsize; j++) {
					int childflag = adapter.dataArray.get(i).childData.get(j).flag;
					int uploadflag = adapter.dataArray.get(i).childData.get(j).uploadflag;
					int childuploadnumber = adapter.dataArray.get(i).childData
							.get(j).uploadnumber;
					if (childflag == 0) {
						adapter.dataArray.get(i).childData.get(j).uploadnumber = childuploadnumber + 1;
					}
					// A selected child with uploadflag other than 0 or 1 counts in neither total
					// but still has uploadnumber set to 1.
					if (childflag == 1) {
						if (uploadflag == 0) {
							adapter.dataArray.get(i).childData.get(j).flag = 1;
							failnumber++;
						} else if (uploadflag == 1) {
							adapter.dataArray.get(i).childData.get(j).flag = 0;
							successnumber++;
						}
						adapter.dataArray.get(i).childData.get(j).uploadnumber = 1;
					}
				}
				adapter.dataArray.get(i).successnumber = successnumber;
				adapter.dataArray.get(i).failnumber = failnumber;
			}
		}
	}

	/**
	 * Same counting as countTime, for the single named group that countTime skips.
	 */
	private void countTimeSpecial(String s) {
		int groupsize = adapter.dataArray.size();
		int selectnumber = 0;
		for (int i = 0; i < groupsize; i++) {
			String groupname = adapter.dataArray.get(i).groupname;
			adapter.dataArray.get(i).isupload = true;
			int childsize = adapter.dataArray.get(i).childData.size();
			if (groupname.equals(s)) {
				int successnumber = 0;
				int failnumber = 0;
				for (int j = 0; j < childsize; j++) {
					int childflag = adapter.dataArray.get(i).childData.get(j).flag;
					int uploadflag = adapter.dataArray.get(i).childData.get(j).uploadflag;
					int childuploadnumber = adapter.dataArray.get(i).childData
							.get(j).uploadnumber;
					if (childflag == 0) {
						adapter.dataArray.get(i).childData.get(j).uploadnumber = childuploadnumber + 1;
					}
					if (childflag == 1) {
						if (uploadflag == 0) {
							adapter.dataArray.get(i).childData.get(j).flag = 1;
							failnumber++;
						} else if (uploadflag == 1) {
							adapter.dataArray.get(i).childData.get(j).flag = 0;
							successnumber++;
						}
						adapter.dataArray.get(i).childData.get(j).uploadnumber = 1;
						selectnumber++;
					}
				}
				adapter.dataArray.get(i).successnumber = successnumber;
				adapter.dataArray.get(i).failnumber = failnumber;

				// Lost items use the server's count: with lgmSuccess 3 and 5 selected, success
				// becomes 3 and fail 2. selectnumber sums over every group named s.
				if (s.equals("遗失物品")) {
					if (lgmSuccess > 0) {
						adapter.dataArray.get(i).successnumber = lgmSuccess;
						adapter.dataArray.get(i).failnumber = selectnumber
								- lgmSuccess;
					}
				}
			}
		}
	}

	/**
	 * Marks the handover count group succeeded and deletes its rows only when fail_list has no
	 * entry of that category and the group's own flag is 1.
	 */
	private void countTimeForHandover() {
		int groupsize = adapter.dataArray.size();
		int failSize = fail_list.size();
		int failnumber = 0;
		for (int i = 0; i < failSize; i++) {
			if (fail_list.get(i).groupcategory.equals("机供品交接-数据清点")) {
				failnumber = 1;
			}
		}
		for (int i = 0; i < groupsize; i++) {
			String groupname = adapter.dataArray.get(i).groupname;
			adapter.dataArray.get(i).isupload = true;
			int flag = adapter.dataArray.get(i).flag;

			if (groupname.equals("机供品交接-数据清点") && flag == 1 && failnumber == 0) {
				settingSuccessSpecial("机供品交接-数据清点");

				UploadDBUtilFroDelete.deleteDataFromDBForHANDOVER(context,
						adapter.dataArray);

			}
		}
	}

	/**
	 * Fails every selected child of group s, adding one generic entry with an empty id per child;
	 * the group's counts become success 0 and fail equal to the selected count. fail_list must be
	 * non-null.
	 */
	private void settingFail(String s) {
		int groupsize = adapter.dataArray.size();
		int successnumber = 0;
		int failnumber = 0;
		for (int i = 0; i < groupsize; i++) {
			String groupname = adapter.dataArray.get(i).groupname;
			adapter.dataArray.get(i).isupload = true;
			int childsize = adapter.dataArray.get(i).childData.size();
			if (groupname.equals(s)) {
				for (int j = 0; j < childsize; j++) {
					int childflag = adapter.dataArray.get(i).childData.get(j).flag;
					int uploadflag = adapter.dataArray.get(i).childData.get(j).uploadflag;
					int childuploadnumber = adapter.dataArray.get(i).childData
							.get(j).uploadnumber;
					if (childflag == 0) {
						adapter.dataArray.get(i).childData.get(j).uploadnumber = childuploadnumber + 1;
					}
					if (childflag == 1) {
						adapter.dataArray.get(i).childData.get(j).flag = 1;
						adapter.dataArray.get(i).childData.get(j).uploadflag = 0;
						adapter.dataArray.get(i).childData.get(j).uploadnumber = 1;
						failnumber++;

						UploadFailMessage ufm = new UploadFailMessage();
						ufm.id = "";
						ufm.groupcategory = s;
						ufm.groupname = adapter.dataArray.get(i).childData
								.get(j).childname;
						ufm.message = "发生未知错误";
						fail_list.add(ufm);
					}
				}
				adapter.dataArray.get(i).successnumber = successnumber;
				adapter.dataArray.get(i).failnumber = failnumber;
			}
		}
	}

	/**
	 * Turns PDALogger rows of [id, message, type] into failure entries whose category is a group
	 * name; types not listed are ignored.
	 */
	public ArrayList<UploadFailMessage> getErrorInfo(JSONArray dataArray)
			throws JSONException {
		ArrayList<UploadFailMessage> ufms = new ArrayList<UploadFailMessage>();
		int size = dataArray.length();
		boolean isCABINNO = true;
		for (int i = 0; i < size; i++) {
			JSONArray jsonArray = dataArray.getJSONArray(i);
			String failid = (String) jsonArray.get(0);
			String message = (String) jsonArray.get(1);
			String failtype = (String) jsonArray.get(2);

			LogUtil.i("newupload", "上传失败 type = " + failid + " message = "
					+ message + " typeId = " + failtype);

			if (failtype != null) {
				if (failtype.equals("UID")) {
					UploadFailMessage ufm = new UploadFailMessage();
					ufm.groupcategory = "旅客信息";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				}
				else if (failtype.equals("CABINNO")) {
					// CABINNO is handled once: the first such row produces one entry per child of
					// 乘务号位 with that row's message, and later CABINNO rows are skipped.
					if (isCABINNO) {
						int groupsize = adapter.dataArray.size();
						for (int j = 0; j < groupsize; j++) {
							String groupname = adapter.dataArray.get(j).groupname;
							if (groupname.equals("乘务号位")) {
								int size_CABINNO = adapter.dataArray.get(j).childData
										.size();
								for (int k = 0; k < size_CABINNO; k++) {
									UploadFailMessage ufm = new UploadFailMessage();
									ufm.groupcategory = "乘务号位";
									ufm.id = "CABINNO";
									ufm.message = message;
									ufm.groupname = adapter.dataArray.get(j).childData
											.get(k).childname;
									ufms.add(ufm);
								}
							}
						}
						isCABINNO = false;
					}
				} else if (failtype.equals("CABINLOG")) {
					UploadFailMessage ufm = new UploadFailMessage();
					ufm.groupcategory = "乘务日志";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				} else if (failtype.equals("CABINSCORE")) {
					UploadFailMessage ufm = new UploadFailMessage();
					ufm.groupcategory = "乘务日志评分";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				} else if (failtype.equals("CBUPID")) {
					UploadFailMessage ufm = new UploadFailMessage();
					ufm.groupcategory = "升舱记录";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				} else if (failtype.equals("SCCSOIID")) {
					UploadFailMessage ufm = new UploadFailMessage();
					ufm.groupcategory = "服务单";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				} else if (failtype.equals("PSGFBID")) {
					UploadFailMessage ufm = new UploadFailMessage();
					ufm.groupcategory = "旅客事件";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				} else if (failtype.equals("SCCFLSUG")) {
					UploadFailMessage ufm = new UploadFailMessage();
					ufm.groupcategory = "旅客信用评价";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				} else if (failtype.equals("QENO")) {
					UploadFailMessage ufm = new UploadFailMessage();
					ufm.groupcategory = "快速入会";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				} else if (failtype.equals("CBDIUNO")) {
					UploadFailMessage ufm = new UploadFailMessage();
					ufm.groupcategory = "机上升舱";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				} else if (failtype.equals("AIRSUPPLY")) {
					UploadFailMessage ufm = new UploadFailMessage();
					ufm.groupcategory = "机供品交接-数据清点";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				} else if (failtype.equals("NOUSPL")) {
					UploadFailMessage ufm = new UploadFailMessage();
					ufm.groupcategory = "机供品交接-航机员确认";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				}
			}
		}
		return ufms;
	}

	/**
	 * Sums per-group counts into the result totals, where each group's count is its success plus
	 * fail.
	 */
	private void countSuccessNuember() {
		int groupsize = adapter.dataArray.size();
		result_successnumber = 0;
		result_countnumber = 0;
		result_failnumber = 0;
		for (int i = 0; i < groupsize; i++) {
			int successnumber = adapter.dataArray.get(i).successnumber;
			int failnumber = adapter.dataArray.get(i).failnumber;
			int countnumber = successnumber + failnumber;
			result_successnumber = result_successnumber + successnumber;
			result_failnumber = result_failnumber + failnumber;
			result_countnumber = result_countnumber + countnumber;
		}
	}

	private String getSelectE_SignatureImage() {
		StringBuilder sb = new StringBuilder();
		int size = adapter.dataArray.size();
		for (int i = 0; i < size; i++) {
			String groupname = adapter.dataArray.get(i).groupname;
			int childsize = adapter.dataArray.get(i).childData.size();

			if (groupname.equals("升舱记录")) {
				for (int j = 0; j < childsize; j++) {
					if (adapter.dataArray.get(i).childData.get(j).flag == 1) {
						sb.append(adapter.dataArray.get(i).childData.get(j).childid2);
						if (j < childsize - 1) {
							sb.append(";");
						}
					}

				}
			}

			if (groupname.equals("机上升舱")) {
				for (int j = 0; j < childsize; j++) {
					if (adapter.dataArray.get(i).childData.get(j).flag == 1) {
						sb.append(adapter.dataArray.get(i).childData.get(j).childid2);
						if (j < childsize - 1) {
							sb.append(";");
						}
					}

				}
			}
		}
		return sb.toString();
	}

	/**
	 * Joins childid2 with ";" for 机上升舱 only, taking children with flag 1 or 2; the result goes
	 * with the text task in uploading.
	 */
	private String getSelectE_SignatureImageFroIM() {
		StringBuilder sb = new StringBuilder();
		int size = adapter.dataArray.size();
		for (int i = 0; i < size; i++) {
			String groupname = adapter.dataArray.get(i).groupname;
			int childsize = adapter.dataArray.get(i).childData.size();

			if (groupname.equals("机上升舱")) {
				for (int j = 0; j < childsize; j++) {
					int childflag = adapter.dataArray.get(i).childData.get(j).flag;
					if (childflag == 1 || childflag == 2) {
						sb.append(adapter.dataArray.get(i).childData.get(j).childid2);
						if (j < childsize - 1) {
							sb.append(";");
						}
					}

				}
			}
		}
		return sb.toString();
	}

	/**
	 * Builds form fields for the 木棉童飞 stage. Children already at uploadflag 1 are left out, and
	 * flight fields come from the first child's first list item, which must be a MuMianTongFei.
	 */
	private HashMap<String, String> getMMTFInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder();
		int size = adapter.dataArray.size();
		for (int i = 0; i < size; i++) {
			String groupname = adapter.dataArray.get(i).groupname;
			int childsize = adapter.dataArray.get(i).childData.size();

			if (groupname.equals("木棉童飞")) {
				for (int j = 0; j < childsize; j++) {
					int childflag = adapter.dataArray.get(i).childData.get(j).flag;
					int uploadflag = adapter.dataArray.get(i).childData.get(j).uploadflag;
					if (childflag == 1 && uploadflag != 1) {
						sb.append(adapter.dataArray.get(i).childData.get(j).childid2);
						if (j < childsize - 1) {
							sb.append(";");
						}
					}
				}

				MuMianTongFei mumiantongfei = (MuMianTongFei) adapter.dataArray
						.get(i).childData.get(0).list.get(0);
				// Adds the "CZ" prefix when missing, e.g. "3101" becomes "CZ3101"; this check is
				// case-sensitive, unlike the one in getUser.
				if (mumiantongfei.fltNo.startsWith("CZ")) {
					map.put("flightNo", mumiantongfei.fltNo);
				} else {
					map.put("flightNo", "CZ" + mumiantongfei.fltNo);
				}

				String date = CalendarUtil
						.correctyyyy_MM_ddDate(mumiantongfei.fltDate);

				map.put("flightDate", date);
				map.put("depAirport", mumiantongfei.origin);
				map.put("workNo", mumiantongfei.opId);
				map.put("token", token);
				map.put("filename", sb.toString());
			}
		}
		return map;
	}

	/**
	 * One form map per selected lost-item child, built from its first list item plus flight data;
	 * the department fields are fixed strings and workNo is the logged-in user.
	 */
	private ArrayList<HashMap<String, String>> getLGM() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		int size = adapter.dataArray.size();
		for (int i = 0; i < size; i++) {
			String groupname = adapter.dataArray.get(i).groupname;
			int childsize = adapter.dataArray.get(i).childData.size();

			if (groupname.equals("遗失物品")) {
				for (int j = 0; j < childsize; j++) {
					if (adapter.dataArray.get(i).childData.get(j).flag == 1) {
						LoseGoodsManager lgm = (LoseGoodsManager) adapter.dataArray
								.get(i).childData.get(j).list.get(0);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("createDep", "示例航空客舱部");
						map.put("pickUpDep", "客舱部");
						map.put("workNo", username);
						// The flight number is sent without the prefix and one leading zero:
						// "CZ0301" becomes "301" and "CZ0031" becomes "031". replace removes every
						// "CZ", not only a leading one.
						String fltInfo = flightInfo.fltNo;
						if (fltInfo.startsWith("CZ")) {
							fltInfo = fltInfo.replace("CZ", "");
						}
						if (fltInfo.startsWith("0")) {
							fltInfo = fltInfo.substring(1);
						}
						map.put("fltNo", fltInfo);
						map.put("fltDate", flightInfo.fltDate);
						map.put("airPort", flightInfo.destination);
						map.put("segment", lgm.airPorts);

						String time = lgm.time;
						// Values of 16 characters or fewer, such as minute-precision timestamps,
						// get ":00" appended for seconds; longer values and null pass unchanged.
						if (time != null && time.length() <= 16) {
							time = time + ":00";
						}
						map.put("time", time);

						map.put("position", lgm.position);
						map.put("areaInfo", lgm.areaInfo);
						map.put("description", lgm.description);
						map.put("brand", lgm.brand);
						map.put("digit", lgm.digit);
						map.put("securities", lgm.securities);
						map.put("clothes", lgm.clothes);
						map.put("books", lgm.books);
						map.put("cosmetic", lgm.cosmetic);
						map.put("foods", lgm.foods);
						map.put("medical", lgm.medical);
						map.put("others", lgm.others);
						map.put("id", String.valueOf(lgm.getId()));
						map.put("localPhotoName", lgm.localPhotoName);
						list.add(map);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Deletes local signature files of selected upgrade children whose upload succeeded. Callers
	 * run it before countTimeSpecial on the upgrade group, which sets those children's flag to 0.
	 */
	private void deleteSignatureImage() {
		int groupsize = adapter.dataArray.size();
		for (int i = 0; i < groupsize; i++) {
			String groupname = adapter.dataArray.get(i).groupname;
			int childsize = adapter.dataArray.get(i).childData.size();
			if (groupname.equals(upgradeLog)) {
				for (int j = 0; j < childsize; j++) {
					int childflag = adapter.dataArray.get(i).childData.get(j).flag;
					int uploadflag = adapter.dataArray.get(i).childData.get(j).uploadflag;
					if (childflag == 1 && uploadflag == 1) {
						// The list layout differs by variant: for 机上升舱 each item is a list whose
						// first element is a PassengerUpgradeMasterOrder, otherwise the first item
						// is a PassengerUpgradeRecord.
						if ("1".equals(cache.flightOverview.flag)) {
							int size2 = adapter.dataArray.get(i).childData
									.get(j).list.size();
							for (int m = 0; m < size2; m++) {
								PassengerUpgradeMasterOrder masterOrder = (PassengerUpgradeMasterOrder) ((ArrayList) adapter.dataArray
										.get(i).childData.get(j).list.get(m))
										.get(0);
								String imagefile = masterOrder.paymentSignatureUrl;
								File file = new File("/sdcard/csaircabin/esignture/upload/",
										imagefile);
								if (file.exists()) {
									file.delete();
								}
							}
						} else {
							PassengerUpgradeRecord pur = (PassengerUpgradeRecord) adapter.dataArray
									.get(i).childData.get(j).list.get(0);
							String imagefile = pur.uploadFileName;
							File file = new File("/sdcard/csaircabin/esignture/upload/",
									imagefile);
							if (file.exists()) {
								file.delete();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true for a tap within 3000 ms after the last accepted one. Example: taps at 0, 2 and
	 * 3.5 seconds give accepted, rejected, accepted, since the rejected tap does not move
	 * lastClickTime. A gap of zero or less counts as accepted.
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		boolean isFast = false;
		if (0 < timeD && timeD < 3000) {
			isFast = true;
		} else {
			lastClickTime = time;
		}
		return isFast;
	}

	/**
	 * Must be called before onCreateView: getUser reads flightInfo.fltNo, and later stages read
	 * origin, destination and fltDate from it.
	 */
	public void setFlightInfo(FlightInfo flightInfo) {
		this.flightInfo = flightInfo;
	}

	AvatarManager avatarManager;
	/**
	 * Taken from NavigationActivity in onCreateView; message 3 and the list button switch its text
	 * between the two page titles.
	 */
	public TextView titleTextView;

	/**
	 * Sends unsent avatar hit records alongside the main chain; OK marks them uploaded and any
	 * other answer is only logged. A null payload means there is nothing to send.
	 */
	private void UploadHitRecord() {
		String uploadData = avatarManager.getUnuploadRecordsAsJsonString();

		LogUtil.i("newupload", "旅客头像命中上传的数据为：" + uploadData);

		if (uploadData != null) {
			UploadTask task = new UploadTask() {
				@Override
				protected void onPostExecute(String result) {
					LogUtil.i("AvatarHit", "---" + result);
					if (result != null) {
						try {
							JsonParser jsonParser = new JsonParser();
							String status = jsonParser.parse(result)
									.getAsJsonObject().get("result")
									.getAsString();
							if (status != null && status.equals("OK")) {
								avatarManager.markHitRecordUploaded();
								LogUtil.i("AvatarHit", "旅客头像命中记录上传成功，已更新数据库！");
							} else if (status != null && status.equals("ERROR")) {
								LogUtil.i("AvatarHit", "旅客头像命中记录上传失败！");
							} else {
								LogUtil.i("AvatarHit",
										"旅客头像命中记录上传失败！返回状态为：" + status);
							}
						} catch (Exception e) {
							LogUtil.i("AvatarHit", "旅客头像命中记录上传失败！返回状态为：" + result);
						}
					}
				}
			};
			task.setFlag("PICCACHE");
			task.execute(uploadData);
		} else {
			LogUtil.i("newupload", "没有需要上传的旅客头像命中统计信息");
		}
	}

}
