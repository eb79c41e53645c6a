/*
 * Fragment that lists locally stored records in an expandable list grouped by category, lets the
 * user select them, and uploads them in two stages. onCreateView reads the user row and the
 * records from SQLite, builds the adapter and wires the upload button to uploading(), which posts
 * one JSON string through UploadDownloadTask. When the server answers "ok", uploadPic sends the
 * image folders through UploadTaskFile. The outcome reaches upload_handler as a message code, or
 * reaches upDataError when the answer is not parseable with a status. Every path works on the
 * shared child fields flag (selection), uploadflag (result) and uploadnumber, plus fail_list and
 * the result counters, and setFlightInfo must run before the view is created.
 */
package com.zaldara.cs.cabinlog.upload;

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
import com.zaldara.cs.network.UploadDownloadTask;
import com.zaldara.cs.network.UploadTaskFile;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.upload.UploadUtil;
import com.zaldara.cs.util.AvatarManager;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFragment extends Fragment {

	/**
	 * Supplies the flight number for the image paths and the origin and destination for the
	 * payload; getUser dereferences it, so setFlightInfo must be called before onCreateView.
	 */
	private FlightInfo flightInfo;

	/**
	 * Static folder of images to send, built in getUser as
	 * /sdcard/appcabin/log/upload/<user>/<flight>/image/; the last fragment to run getUser sets it
	 * for every instance.
	 */
	public static String cabinLogImageUpload;
	/**
	 * Static temp folder that uploadPic lists for deletion and that handler codes 0, 2, 4 and 5
	 * delete locally.
	 */
	public static String cabinLogImageDelete;

	// 定义所需要的组件
	private ExpandableListView expandableListView;
	private Context context;
	private UploadExpListAdapter adapter;
	private SinglePassengerInfo cache;
	private ViewSwitcher upload_viewSwitcher;
	/**
	 * Groups read by getDataFromDB and handed to the adapter; each group's childData holds the
	 * selectable records.
	 */
	private ArrayList<UploadGroup> data_Array;
	/**
	 * Spinner shown for the whole upload; it is dismissed by code 3, by a null server answer, or
	 * by upDataError.
	 */
	private ProgressDialog upload_dialog;
	private ImageView upload_success_image;

	/**
	 * Spinner shown only while onCreateView loads the database synchronously.
	 */
	private ProgressDialog m_pDialog;

	private NavigationActivity activity = null;

	AvatarManager avatarManager;

	private View mainView;

	private TextView upload_result_textview;
	private TextView upload_no_upload;

	private Button upload_chose;
	private Button upload_look;

	/**
	 * Totals across all groups, recomputed by countSuccessNuember just before code 3 writes the
	 * result text.
	 */
	private int result_countnumber = 0;
	private int result_successnumber = 0;
	private int result_failnumber = 0;

	private int failistsize;
	/**
	 * Count of uploads started; once positive, code 3 reveals the upload_look button.
	 */
	private int uploadnumber = 0;
	private int lgmSuccess = 0;

	/**
	 * Read from the first row of the user table; token is appended to the payload after everything
	 * that gets logged.
	 */
	private String username, token;
	/**
	 * Null at the start of each upload; filled by upDataError or by code 1 via settingFail, and
	 * code 3 treats null as empty.
	 */
	private ArrayList<UploadFailMessage> fail_list;

	private ListView uploadResultLiew;
	private UploadResultAdapter resultAdapter;
	/**
	 * Read from the DEMONSTRATE_NAME preferences; when true the upload button only shows a dialog.
	 */
	private boolean isDemon;

	/**
	 * Both views belong to NavigationActivity and are taken in onCreateView, so this fragment
	 * changes the activity's title bar.
	 */
	public Button right_upload;
	public TextView titleTextView;
	/**
	 * Time of the last accepted upload click; starts at 0, so the first click is always accepted.
	 */
	private long lastClickTime;

	/**
	 * Codes 0, 2, 4 and 5 run the same steps on the main looper and differ only in the log
	 * text. Code 1 is the path where the cabin-log group failed. Every path ends by posting 3, and
	 * only code 3 touches views.
	 */
	private Handler upload_handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			int msg_what = msg.what;
			if (msg_what == 2) {
				UploadUtil.deleteFile(cabinLogImageDelete);
				LogUtil.i("newupload", "乘务日志图片、电子签名图片上传成功;木棉童飞、遗失物品上传失败,在木棉童飞这步失败");
				// Calling run() executes this body directly on the main looper thread, so marks,
				// deletions and counts are final before message 3 is dequeued.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						// Marks must come first: the database deletions read the marked children,
						// and countTime turns uploadflag into success and failure counts.
						settingSuccess();
						settingSuccessSpecial("乘务日志");
						UploadDBUtilFroDelete.deleteDataFromDB(context,adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBFroCabinScoreInfo(context, adapter.dataArray);
						countTime();
						countTimeSpecial("乘务日志");
						 Message message = upload_handler.obtainMessage();
						 message.what = 3;
						 upload_handler.sendMessage(message);
					}
				});
				thread.run();
			} else if (msg_what == 1) {
				LogUtil.i("newupload", "上传json字符串成功;上传乘务日志图片、电子签名图片、木棉童飞、遗失物品失败");
				// In code 1 the cabin-log group gets no success mark, and settingFail runs after
				// countTime so that its selected children become failure entries in the fresh
				// fail_list.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						settingSuccess();
						UploadDBUtilFroDelete.deleteDataFromDB(context,adapter.dataArray);
						fail_list = new ArrayList<UploadFailMessage>();
						countTime();
						settingFail("乘务日志");
						Message message = upload_handler.obtainMessage();
						message.what = 3;
						upload_handler.sendMessage(message);
					}
				});
				thread.run();
			} else if (msg_what == 0) {
				UploadUtil.deleteFile(cabinLogImageDelete);
				LogUtil.i("newupload", "全部数据上传成功");
				Thread thread = new Thread(new Runnable() {
					public void run() {
						settingSuccess();
						settingSuccessSpecial("乘务日志");
						UploadDBUtilFroDelete.deleteDataFromDB(context,adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBFroCabinScoreInfo(context, adapter.dataArray);
						countTime();
						countTimeSpecial("乘务日志");
						Message message = upload_handler.obtainMessage();
						message.what = 3;
						upload_handler.sendMessage(message);
					}
				});
				thread.run();
			} else if (msg_what == 3) {

				// Code 3 is the only branch that touches views; it redraws the list and fills in
				// the result page.
				adapter.notifyDataSetChanged();
				if (uploadnumber > 0) {
					upload_look.setVisibility(View.VISIBLE);
				}
				int size = 0;
				if (fail_list != null) {
					 size = fail_list.size();
				}
				if (size == 0) {
					uploadResultLiew.setVisibility(View.GONE);
					upload_success_image.setVisibility(View.VISIBLE);
					// Example: group totals of 3 successes with 0 failures and 2 with 1 give the
					// text 上传6条，成功5条，失败1条.
					countSuccessNuember();
					StringBuilder temp = new StringBuilder();
					temp.append("上传").append(result_countnumber).append("条，成功")
							.append(result_successnumber).append("条，失败")
							.append(result_failnumber).append("条");
					upload_result_textview.setText(temp.toString());
				} else {
					   // A non-empty fail_list replaces the success image with a list of the
					   // failed records.
					   resultAdapter = new UploadResultAdapter(context,fail_list);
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
				upload_dialog.dismiss();
				// Child 0 is the selection list, so the result page is shown; otherwise the view
				// is already on the result page and the labels are reset for the selection list.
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
			}
			// 机上升舱电子签名上传失败
			else if(msg_what == 4) {
				UploadUtil.deleteFile(cabinLogImageDelete);
				LogUtil.i("newupload", "乘务日志图片上传成功;机上升舱、木棉童飞上、遗失物品传失败,在上传机上升舱电子签名失败");
				Thread thread = new Thread(new Runnable() {
					public void run() {
						settingSuccess();
						settingSuccessSpecial("乘务日志");
						UploadDBUtilFroDelete.deleteDataFromDB(context,adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBFroCabinScoreInfo(context, adapter.dataArray);
						countTime();
						countTimeSpecial("乘务日志");
						Message message = upload_handler.obtainMessage();
						message.what = 3;
						upload_handler.sendMessage(message);
					}
				});
				thread.run();
			}
			// 遗失物品上传失败
			else if (msg.what == 5) {
				UploadUtil.deleteFile(cabinLogImageDelete);
				LogUtil.i("newupload", "乘务日志图片上传成功;机上升舱、木棉童飞上、遗失物品传失败,在遗失物品上传失败");
				Thread thread = new Thread(new Runnable() {
					public void run() {
						settingSuccess();
						settingSuccessSpecial("乘务日志");
						UploadDBUtilFroDelete.deleteDataFromDB(context,adapter.dataArray);
						UploadDBUtilFroDelete.deleteDataFromDBFroCabinScoreInfo(context, adapter.dataArray);
						countTime();
						countTimeSpecial("乘务日志");
						Message message = upload_handler.obtainMessage();
						message.what = 3;
						upload_handler.sendMessage(message);
					}
				});
				thread.run();
			}
		}
	};

	private DialogInterface.OnClickListener uploadCancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			upload_dialog.cancel();
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting activity serves as the context for the dialogs, the database and the
		// adapters below.
		context = getActivity();
		mainView = inflater.inflate(R.layout.upload, null);
		// 初始化全局头像管理工具类
		avatarManager = AvatarManager.getInstance(context);

		// 控件的实例化
		expandableListView = (ExpandableListView) mainView.findViewById(R.id.uploadExpandableListView);
		uploadResultLiew = (ListView) mainView.findViewById(R.id.upload_result_listview);
		upload_result_textview = (TextView) mainView.findViewById(R.id.upload_result_textview);
		upload_no_upload = (TextView) mainView.findViewById(R.id.upload_no_upload);
		upload_look = (Button) mainView.findViewById(R.id.upload_look);
		upload_chose = (Button) mainView.findViewById(R.id.upload_allchose);
		upload_viewSwitcher = (ViewSwitcher) mainView.findViewById(R.id.upload_switcher);
		upload_success_image = (ImageView) mainView.findViewById(R.id.upload_success_image);
		
		// 初始化isDemon判断是否处于demon模式
		isDemon = context.getSharedPreferences("DEMONSTRATE_NAME",
				Context.MODE_PRIVATE).getBoolean("isDemon", false);
		// 隐藏上传清单按钮
		upload_look.setVisibility(View.GONE);

		// 从数据库里面取出所有数据
		m_pDialog = new ProgressDialog(context);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage("正在加载中……");
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
		m_pDialog.show();
		
		// Must run before the adapter is built, because it assigns data_Array and reads
		// flightInfo.
		getDataFromDB();

		// list setdata
		adapter = new UploadExpListAdapter(context, data_Array, expandableListView);
		// 绑定adapter
		expandableListView.setAdapter(adapter);
		// The adapter is replaced as child listener by the listener set further down.
		expandableListView.setOnChildClickListener(adapter);

		int size = data_Array.size();
		if (size == 0) {
			expandableListView.setVisibility(View.GONE);
			upload_chose.setVisibility(View.GONE);
			upload_no_upload.setVisibility(View.VISIBLE);
		} else {

			// Every group starts expanded and fully counted as selected, so isUpload allows an
			// upload without any tapping.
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
	    // 对GT-I9220机型缩小按钮字号
		if ("GT-I9220" .equals( Build.MODEL)) {
			right_upload.setTextSize(12);
		}
		right_upload.setVisibility(View.VISIBLE);
		right_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastDoubleClick方法防快速双击
				boolean isDoubleClick = isFastDoubleClick();
				if(isDoubleClick){
					Toast.makeText( context,"您已经点击上传按钮，请等候上传！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(isDemon) {
					new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("演示版本无法上传数据")
					.setPositiveButton("确定", null)
					.create().show();
				} else {
					uploading();
				}
			}
		});
		m_pDialog.cancel();

		// 二级相应事件
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				return false;
			}
		});

		// 预览跟上传清单的切换
		upload_look.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The switcher is flipped first, so the index read next is the page now showing.
				upload_viewSwitcher.showNext();
				int showid = upload_viewSwitcher.getDisplayedChild();
				if (showid == 0) {
					// Counts every child and the unselected ones; example: three children all with
					// flag 0 give count 3 = no_select 3, so select-all is hidden.
					int groupsize = adapter.dataArray.size();
					int flag = 0;
					int count = 0;
					int no_select = 0;
					for (int i = 0; i < groupsize; i++) {
						int childsize = adapter.dataArray.get(i).childData.size();
						for (int j = 0; j < childsize; j++) {
							flag = adapter.dataArray.get(i).childData.get(j).flag;
							count++;
							if (flag == 0) {
								no_select++;
							}
						}
					}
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
	 * 从数据库中获得数据
	 */
	private void getDataFromDB() {
		// The database is opened through the application's DatabaseManager only for the user row
		// and closed before UploadDBUtilFroGet reads the records.
		Application mApplication = (Application) context.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
		getUser(database);
		database.close();
		data_Array = UploadDBUtilFroGet.getDataFromDB(context);
	}

	// 获取存储在本地的username和token
	private void getUser(SQLiteDatabase database) {
		// Only the first row is read; on an empty table username, token and both static paths keep
		// their previous values.
		Cursor cursor2 = database.query("user", null, null, null, null, null,
				null);
		if (cursor2.moveToNext()) {
			username = cursor2.getString(cursor2.getColumnIndex("pUser"));
			token = cursor2.getString(cursor2.getColumnIndex("token"));
			String flightNum = flightInfo.fltNo;
			// Normalizes the flight number: "cz3101" becomes "CZ3101", while "3101" becomes
			// "CZ3101" by prefixing.
			if (flightNum.toUpperCase().startsWith("CZ")) {
				flightNum = flightNum.toUpperCase();
			} else {
				flightNum = "CZ" + flightNum;
			}
			cabinLogImageUpload = "/sdcard/appcabin/log/upload/" + username + "/" + flightNum + "/image/";
			cabinLogImageDelete = "/sdcard/appcabin/log/upload/" + username + "/temp/";
		}
		cursor2.close();
	}

	private void uploading() {

		// isUpload returns true when nothing can be sent, so the dialog branch is the empty case.
		boolean isupload = isUpload();

		if (isupload) {

			new AlertDialog.Builder(context).setMessage("无数据或请勾选上传数据").setTitle("提示").setPositiveButton("我知道了", null).show();

		} else {

			upload_dialog = new ProgressDialog(context);
			upload_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			upload_dialog.setTitle("提示");
			upload_dialog.setMessage("正在上传数据,请稍等...");
			upload_dialog.setIndeterminate(false);
			upload_dialog.setCancelable(true);
			upload_dialog.setCanceledOnTouchOutside(false);
			upload_dialog.show();

			uploadnumber++;
			String upload = null;
			try {
				upload = UploadTransformer.StringTransformer(context, adapter.dataArray);

				String origin = flightInfo.origin;
				String destination = flightInfo.destination;
				String separator = "wagstdk";
				// The payload is JSON, origin, destination and token joined by a fixed separator;
				// example with origin A and destination B: JSON + sep + "A" + sep + "B" + sep +
				// token.
				String uploadWithoutToken = upload + separator + origin + separator + destination + separator;
				upload = uploadWithoutToken + token;

				// 日志中不输出token
				LogUtil.i("newupload", "upload: " + uploadWithoutToken);
			} catch (Exception e) {
				LogUtil.i("newupload", "json fail ", e);
			}
			new UploadDownloadTask() {

				@Override
				protected void onPostExecute(String result) {
					// The result is parsed for status: "ok" moves on to the images; another status
					// only stops the monitor; missing status or invalid JSON goes to upDataError;
					// null dismisses the spinner and shows a toast.
					String status;
					if (result != null) {
						try {
							JSONObject json = new JSONObject(result);
							status = json.get("status").toString();
							LogUtil.i("newupload", "第一次上传返回的结果 result " + status.equals("ok"));
							if (status.equals("ok")) {
								uploadPic();
							} else {
								// 停止网络监控
								NetworkMonitor.stopMonitor(context);
							}
						} catch (Exception e) {
							NetworkMonitor.stopMonitor(context);
							LogUtil.i("newupload", "第一次上传返回的结果 Exception " + e);
							// 上传过去，成功的和不成功的都在result里面，需要解析处理
							upDataError(result);
						}
					} else {
						upload_dialog.dismiss();
						NetworkMonitor.stopMonitor(context);
						Toast.makeText(context,"可能网络出现问题，请重新检测网络连接或者分批上传！" ,Toast.LENGTH_LONG).show();
					}
				}
			}.execute("UPLOAD", upload);
			// fail_list is cleared and the network monitor is started right after execute is
			// called; each result path above stops the monitor again.
			fail_list = null;
			NetworkMonitor.startMonitor(context);
		}

	}
	
	/**
	 * 上传图片，JSON字符串上传成功后才调用
	 */
	private void uploadPic() {
		UploadTaskFile taskFile = new UploadTaskFile() {
			protected void onPostExecute(String result) {
				// The condition holds only when result is "0", which posts code 1; "1" posts code
				// 0, and any other result posts no message.
				if (result != null && !"1".equals(result) && "0".equals(result)) {
					NetworkMonitor.stopMonitor(context);
					LogUtil.i("newupload", "dailymodify image upload failed");
					upload_handler.sendEmptyMessage(1);
				} else if ("1".equals(result)) {
					NetworkMonitor.stopMonitor(context);
					upload_handler.sendEmptyMessage(0);
				}
			}
		};

		// If both folder listings are null or empty there is nothing to send, and the flow goes
		// straight to success code 0.
		String imageUploadNameString = UploadUtil.assemblyStr(cabinLogImageUpload, true);
		String imageDeleteNameString = UploadUtil.assemblyStr(cabinLogImageDelete, false);
		LogUtil.i("newupload", "imageUploadNameString = " + imageUploadNameString);
		LogUtil.i("newupload", "imageDeleteNameString = " + imageDeleteNameString);

		if ((imageUploadNameString != null &&  !"".equals(imageUploadNameString))
				|| (imageDeleteNameString != null && !"".equals(imageDeleteNameString))) {
			taskFile.execute("LOGPIC", imageUploadNameString, imageDeleteNameString);
		} else {
			NetworkMonitor.stopMonitor(context);
			upload_handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Turns every child whose flag is 1 or 2 into 1 and leaves flag 0 untouched, then redraws the
	 * list; an empty group list does nothing.
	 */
	private View.OnClickListener choseOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int size = adapter.dataArray.size();
			if (size == 0) {
				return;
			} else {
				int groupsize = adapter.dataArray.size();
				for (int i = 0; i < groupsize; i++) {
					int childsize = adapter.dataArray.get(i).childData.size();
					for (int j = 0; j < childsize; j++) {
						int childflag = adapter.dataArray.get(i).childData.get(j).flag;
						if (childflag == 1 || childflag == 2) {
							adapter.dataArray.get(i).childData.get(j).flag = 1;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Returns true when there are no groups or when the selectnumber values sum to 0; example:
	 * values 0 and 2 give 2, so it returns false and the upload proceeds.
	 */
	private boolean isUpload() {

		int seletcnumber = 0;
		int groupsize = adapter.dataArray.size();
		if (groupsize == 0) {
			return true;
		} else {
			for (int i = 0; i < groupsize; i++) {
				seletcnumber = seletcnumber + adapter.dataArray.get(i).selectnumber;
			}
		}

		if (seletcnumber > 0) {
			return false;
		}

		return true;
	}

	/**
	 * Handles a first answer that was not parseable with a status: it parses per-record failures,
	 * marks results, deletes the records that were sent and posts code 3.
	 */
	private void upDataError(String result) {
		try {
			// 用正则表达式去掉json中 ] 或 } 前多余的逗号
			Pattern pattern = Pattern.compile(",\\s*(?=])|,\\s*(?=\\})");
			Matcher m = pattern.matcher(result);
			result = m.replaceAll("");

			
			JSONObject json = new JSONObject(result);
			LogUtil.i("newupload", "第一次上传失败" + "  result = " + result);
			String count = json.getJSONObject("PDALogger").get("rowcount").toString();

			JSONArray dataArray = json.getJSONObject("PDALogger").getJSONArray("data");
			LogUtil.i("newupload", "第一次上传失败" + "  count = " + count + " dataArray = " + dataArray.toString());

			// 返回的是个集合
			fail_list = getErrorInfo(dataArray);

			// 提取上传失败的数据
			failistsize = fail_list.size();

			int groupsize = adapter.dataArray.size();
			// 上传成功的数据要计算时间
			settingSuccess();
			for (int i = 0; i < groupsize; i++) {
				String groupname = adapter.dataArray.get(i).groupname;
				failistsize = fail_list.size();
				if (groupname.equals("乘务号位")) {
					setDataForUploadCABINNO(i, failistsize, groupname);
				} else if (groupname.equals("乘务日志")) {
					setDataForUpload(i, failistsize, groupname);
				} else if(groupname.equals("乘务日志评分")) {
					setDataForUpload(i, failistsize, groupname);
				}
			}
            //当有的数据上传成功的时候就从sqlite里面删除对应的数据
			//同时将乘务评分的数据也删除掉
			UploadDBUtilFroDelete.deleteDataFromDB(context, adapter.dataArray);
			UploadDBUtilFroDelete.deleteDataFromDBFroCabinScoreInfo(context, adapter.dataArray);
			countTime();
			countTimeSpecial("乘务日志");
			upload_handler.sendEmptyMessage(3);

		} catch (Exception e) {
			LogUtil.i("newupload", "第一次上传失败 ", e);
			// Any parse or lookup failure ends here: the server's "error" text is shown when
			// status is not "ok", with a fixed message when that field is also missing.
			upload_dialog.dismiss();
			String status = "";
			try {
				JSONObject json = new JSONObject(result);

				status = json.get("status").toString();
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			if (!status.equals("ok")) {
				String tip = "服务器繁忙，请稍后再试！";

				try {
					JSONObject json = new JSONObject(result);
					tip = json.get("error").toString();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				new AlertDialog.Builder(context).setMessage(tip).setTitle("提示").setPositiveButton("确定", null).show();

			} else {

				String tip = "上传过程出错，请重新再试！";
				new AlertDialog.Builder(context).setMessage(tip).setTitle("提示").setPositiveButton("确定", null).show();
			}
		}
		upload_dialog.dismiss();

	}

	/**
	 * Checks each child against each failure entry of this group by record id, so the cost is
	 * children × failures; a matched child is reselected with uploadflag 0 and lends its childname
	 * to the entry for the result list.
	 */
	private void setDataForUpload(int i, int failistsize, String groupname) {
		int childsize = adapter.dataArray.get(i).childData.size();
		for (int j = 0; j < childsize; j++) {
			for (int k = 0; k < failistsize; k++) {
				if (fail_list.get(k).groupcategory.equals(groupname)) {
					String childid = adapter.dataArray.get(i).childData.get(j).childid;
					if (fail_list.get(k).id.equals(childid)) {
						adapter.dataArray.get(i).childData.get(j).uploadflag = 0;
						adapter.dataArray.get(i).childData.get(j).uploadnumber = 1;
						// 上传失败的数据重新设定为选择状态
						adapter.dataArray.get(i).childData.get(j).flag = 1;
						fail_list.get(k).groupname = adapter.dataArray.get(i).childData.get(j).childname;
					}
				}
			}
		}
	}

	/**
	 * Same matching without copying the name, because getErrorInfo already named each 乘务号位 entry;
	 * entries match only children whose childid equals the entry id, which getErrorInfo set to the
	 * type id.
	 */
	private void setDataForUploadCABINNO(int i, int failistsize, String groupname) {
		int childsize = adapter.dataArray.get(i).childData.size();
		for (int j = 0; j < childsize; j++) {
			for (int k = 0; k < failistsize; k++) {
				if (fail_list.get(k).groupcategory.equals(groupname)) {
					String childid = adapter.dataArray.get(i).childData.get(j).childid;
					if (fail_list.get(k).id.equals(childid)) {
						adapter.dataArray.get(i).childData.get(j).uploadflag = 0;
						adapter.dataArray.get(i).childData.get(j).uploadnumber = 1;
						adapter.dataArray.get(i).childData.get(j).flag = 1;
					}
				}
			}
		}
	}

	/**
	 * Sets isupload on every group, and uploadflag 1 on selected children of every group except
	 * 乘务日志, which settingSuccessSpecial handles on its own.
	 */
	private void settingSuccess() {
		int size = adapter.dataArray.size();
		for (int i = 0; i < size; i++) {
			String groupname = adapter.dataArray.get(i).groupname;
			adapter.dataArray.get(i).isupload = true;
			int childsize = adapter.dataArray.get(i).childData.size();
			boolean notcabinlog = true;
			if (groupname.equals("乘务日志")) {
				notcabinlog = false;
			}
			if (notcabinlog) {
				for (int j = 0; j < childsize; j++) {
					int flag = adapter.dataArray.get(i).childData.get(j).flag;
					if (flag == 1) {

						adapter.dataArray.get(i).childData.get(j).uploadflag = 1;
					}
				}
			}

		}
	}

	/**
	 * Same marking limited to the named group, while isupload is still set on all groups.
	 */
	private void settingSuccessSpecial(String group) {

		int size = adapter.dataArray.size();
		for (int i = 0; i < size; i++) {
			String groupname = adapter.dataArray.get(i).groupname;
			adapter.dataArray.get(i).isupload = true;
			int childsize = adapter.dataArray.get(i).childData.size();
			if (groupname.equals(group)) {
				for (int j = 0; j < childsize; j++) {
					int flag = adapter.dataArray.get(i).childData.get(j).flag;
					if (flag == 1) {
						adapter.dataArray.get(i).childData.get(j).uploadflag = 1;
					}
				}
			}
		}
	}

	/**
	 * For each group except 乘务日志: unselected children get uploadnumber + 1; selected children with
	 * uploadflag 0 stay selected as failures, with 1 they are deselected as successes, and both
	 * reset uploadnumber to 1. Example: uploadflags 1, 1, 0 give successnumber 2 and failnumber 1.
	 */
	private void countTime() {
		int groupsize = adapter.dataArray.size();
		for (int i = 0; i < groupsize; i++) {
			int successnumber = 0;
			int failnumber = 0;
			String groupname = adapter.dataArray.get(i).groupname;
			adapter.dataArray.get(i).isupload = true;
			int childsize = adapter.dataArray.get(i).childData.size();
			// 乘务日志分组由countTimeSpecial单独统计
			boolean notcabinlog = true;
			if (groupname.equals("乘务日志")) {
				notcabinlog = false;
			}
			if (notcabinlog) {
				for (int j = 0; j < childsize; j++) {

					int flag = adapter.dataArray.get(i).childData.get(j).flag;
					int uploadflag = adapter.dataArray.get(i).childData.get(j).uploadflag;
					int uploadnumber = adapter.dataArray.get(i).childData.get(j).uploadnumber;
					if (flag == 0) {
						adapter.dataArray.get(i).childData.get(j).uploadnumber = uploadnumber + 1;
					}
					if (flag == 1) {
						if (uploadflag == 0) {
							adapter.dataArray.get(i).childData.get(j).flag = 1;
							failnumber++;
						} else if (uploadflag == 1) {
							// 上传状态标志取成功跟失败
							adapter.dataArray.get(i).childData.get(j).flag = 0;
							successnumber++;
						}

						// 还原上传次数
						adapter.dataArray.get(i).childData.get(j).uploadnumber = 1;
					}
				}
				adapter.dataArray.get(i).successnumber = successnumber;

				adapter.dataArray.get(i).failnumber = failnumber;
			}
		}

	}

	/**
	 * Applies the countTime rules to the named group only, so the cabin-log group, which has a
	 * different success path, is counted separately.
	 */
	private void countTimeSpecial(String group) {

		int groupsize = adapter.dataArray.size();
		for (int i = 0; i < groupsize; i++) {
			int successnumber = 0;
			int failnumber = 0;
			int countnumber = 0;

			String groupname = adapter.dataArray.get(i).groupname;
			adapter.dataArray.get(i).isupload = true;
			int childsize = adapter.dataArray.get(i).childData.size();
			if (groupname.equals(group)) {
				for (int j = 0; j < childsize; j++) {

					int flag = adapter.dataArray.get(i).childData.get(j).flag;
					int uploadflag = adapter.dataArray.get(i).childData.get(j).uploadflag;
					int uploadnumber = adapter.dataArray.get(i).childData.get(j).uploadnumber;
					if (flag == 0) {

						adapter.dataArray.get(i).childData.get(j).uploadnumber = uploadnumber + 1;
					}
					if (flag == 1) {
						if (uploadflag == 0) {

							adapter.dataArray.get(i).childData.get(j).flag = 1;
							failnumber++;
						} else if (uploadflag == 1) {
							// 上传状态标志取成功跟失败
							adapter.dataArray.get(i).childData.get(j).flag = 0;
							successnumber++;
						}

						// 还原上传次数
						adapter.dataArray.get(i).childData.get(j).uploadnumber = 1;

						countnumber++;
					}

				}
				adapter.dataArray.get(i).successnumber = successnumber;

				adapter.dataArray.get(i).failnumber = failnumber;
			}
		}
	}

	/**
	 * Requires a non-null fail_list; every selected child of the group is forced to a failure,
	 * gets an entry with an empty id and a fixed message, and the group ends with successnumber 0.
	 */
	private void settingFail(String group) {
		int successnumber = 0;
		int failnumber = 0;
		int groupsize = adapter.dataArray.size();
		for (int i = 0; i < groupsize; i++) {
			String groupname = adapter.dataArray.get(i).groupname;
			adapter.dataArray.get(i).isupload = true;
			int childsize = adapter.dataArray.get(i).childData.size();
			if (groupname.equals(group)) {
				for (int j = 0; j < childsize; j++) {
					int flag = adapter.dataArray.get(i).childData.get(j).flag;
					int uploadflag = adapter.dataArray.get(i).childData.get(j).uploadflag;
					int uploadnumber = adapter.dataArray.get(i).childData.get(j).uploadnumber;
					if (flag == 0) {
						adapter.dataArray.get(i).childData.get(j).uploadnumber = uploadnumber + 1;
					}
					if (flag == 1) {
						adapter.dataArray.get(i).childData.get(j).flag = 1;
						adapter.dataArray.get(i).childData.get(j).uploadflag = 0;
						// 还原上传次数
						adapter.dataArray.get(i).childData.get(j).uploadnumber = 1;
						failnumber++;
						UploadFailMessage ufm = new UploadFailMessage();
						ufm.id = "";
						ufm.groupcategory = group;
						ufm.groupname = adapter.dataArray.get(i).childData.get(j).childname;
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
	 * Each row is an array of record id, message and type id; a value that is not a String fails
	 * the cast, and the resulting exception reaches the catch in upDataError.
	 */
	public ArrayList<UploadFailMessage> getErrorInfo(JSONArray dataArray)
			throws JSONException {
		ArrayList<UploadFailMessage> fail_list = new ArrayList<UploadFailMessage>();
		String id = "";
		String typeId = "";
		String message = "";
		int size = dataArray.length();

		boolean isCABINNO = true;
		for (int i = 0; i < size; i++) {
			JSONArray typeArray = dataArray.getJSONArray(i);
			id = (String) typeArray.get(0);
			message = (String) typeArray.get(1);
			typeId = (String) typeArray.get(2);
			LogUtil.i("newupload", "上传失败 type = " + id + " message = "
					+ message + " typeId = " + typeId);
			if (typeId != null) {
				if (typeId.equals("CABINNO")) {
					// Only the first CABINNO row counts: it adds one entry per child of the 乘务号位
					// group, all with that row's message, and later CABINNO rows are ignored.
					if (isCABINNO) {
						isCABINNO = false;
						int groupsize = adapter.dataArray.size();
						for (int j = 0; j < groupsize; j++) {
							String group = adapter.dataArray.get(j).groupname;
							if (group.equals("乘务号位")) {
								int size_CABINNO = adapter.dataArray.get(j).childData
										.size();
								for (int k = 0; k < size_CABINNO; k++) {
									UploadFailMessage ufm = new UploadFailMessage();
									ufm.groupcategory = "乘务号位";
									ufm.id = typeId;
									ufm.message = message;
									ufm.groupname = adapter.dataArray.get(j).childData.get(k).childname;
									fail_list.add(ufm);
								}
							}
						}
					}
				} else if (typeId.equals("CABINLOG")) {
					UploadFailMessage ufm = new UploadFailMessage();
					ufm.groupcategory = "乘务日志";
					ufm.id = id;
					ufm.message = message;
					fail_list.add(ufm);
				} else if (typeId.equals("CABINSCORE")) {
					UploadFailMessage ufm = new UploadFailMessage();
					ufm.groupcategory = "乘务日志评分";
					ufm.id = id;
					ufm.message = message;
					fail_list.add(ufm);
				}
			}
		}
		return fail_list;
	}

	/**
	 * Resets and sums the per-group counts; the overall count is success plus failure, so children
	 * counted in neither are left out.
	 */
	private void countSuccessNuember() {

		int size = adapter.dataArray.size();
		result_successnumber = 0;
		result_countnumber = 0;
		result_failnumber = 0;
		for (int i = 0; i < size; i++) {
			int successnumber = adapter.dataArray.get(i).successnumber;
			int failnumber = adapter.dataArray.get(i).failnumber;
			int countnumber = successnumber + failnumber;
			result_successnumber = result_successnumber + successnumber;
			result_failnumber = result_failnumber + failnumber;
			result_countnumber = result_countnumber + countnumber;
		}

	}
	
	
	/**防快速双击
	 * 
	 * @return 3秒内再次点击时为true
	 */
	public boolean isFastDoubleClick() {
		// Example: a click at 10000 ms is accepted; one at 11500 ms gives 1500 and is rejected
		// without moving lastClickTime; one at 13000 ms gives 3000, which is not below 3000, so it
		// is accepted. A zero or negative difference is also accepted.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		boolean isDoubleClick;
		if (0 < timeD && timeD < 3000) {
			isDoubleClick = true;
		} else {
			lastClickTime = time;
			isDoubleClick = false;
		}
		return isDoubleClick;
	}
	
	/**
	 * Must be called before onCreateView, since getUser reads fltNo and uploading reads origin and
	 * destination.
	 */
	public void setFlightInfo(FlightInfo flightInfo) {
		this.flightInfo  = flightInfo;
		
	}

}
