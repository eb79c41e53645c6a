/*
 * Downloads passenger avatar images over HTTP into a temp directory on external storage, either in
 * bulk or for one customer. The bulk list holds every passenger in four tier values read from the
 * local passenger table, minus those AvatarManager already has an avatar for. initData must run
 * first: it sets the context and the avatar manager and builds the tier-to-customer map.
 * downLoadImage shows a DownLoadDialog and submits one task per customer to a thread pool. Each
 * task reports through sendMessage to downLoadHandler, which counts results on the handler's
 * thread and finishes the batch when the count reaches the total. downloadSinglePic uses its own
 * thread and reports through the second handler, while the shared cancleThread flag stops pending
 * and running work.
 */
package com.zaldara.cs.svc.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.Application;
import com.zaldara.cs.R;
import com.zaldara.cs.passenger.sliding.PassengerUtil;
import com.zaldara.cs.util.AvatarManager;
import com.zaldara.cs.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片下载服务
 */
public class ImageDownLoadService implements DialogInterface.OnClickListener{

	private static ImageDownLoadService service;

	private Context context;

	private final static String URL = "http://pictures.example/picService/findPic.action?uid=";

	/**
	 * Counts every finished task, failed ones included, so the number of successes is downLoadNum
	 * minus downLoadFailureNum.
	 */
	private int downLoadNum;// 下载完成的图片数量

	private int downLoadFailureNum;// 下载失败的图片数量

	private String customerId;

	/**
	 * Zero-length arrays used only as monitor objects for the two counter updates.
	 */
	private byte[] locks = new byte[0];

	private byte[] lockf = new byte[0];

	/**
	 * Codes in msg.what for downLoadHandler, sent by sendMessage from worker threads.
	 */
	private final int DOWN_FINISH = 1;

	private final int DOWN_FAILED = 0;
	
	private final int NETWORK_FAILED = 2;

	/**
	 * Number of customers left after removing those that already have an avatar. It is the
	 * progress bar maximum and the target for the completion check.
	 */
	private int downLoadSum = 0;// 图片的总数量

	/**
	 * Tier values matched against passenger.customerTier and used as the keys of passengerLevel.
	 * Their order fixes the order of the download list.
	 */
	private static String[] fltclass = { "公司领导", "金卡会员", "VVIP","VIP"};

	private DownLoadDialog mypDialog;// 下载进度Dialog

	private TextView updateSum;

	private TextView now_download;

	private ProgressBar headBar;

	private String level;
	private String level1;
	
	private BaseAdapter adapter;

	private ImageView mHeaderView;	//用来设置单个头像的

	/**
	 * Customers skipped because an avatar already exists. They are added back into the total
	 * passed to addHitRecord.
	 */
	private int hitNum = 0;//命中图片数量

	private SharedPreferences imgSetting;
	
	private SharedPreferences.Editor imgEditor;
	
	// 头像处理器.
	private AvatarManager avatarManager;
	
	/**
	 * Tier to distinct customer ids, built by sortByPassengerLevel; each of the four tiers is a
	 * key, possibly with an empty list.
	 */
	private Map<String, List<String>> passengerLevel;
	
	/**
	 * Each entry is {customerId, tier}; worker tasks read it by index.
	 */
	private List<String[]> customerIdAndLevelList;
	
	private ProgressDialog progressDialog;
	
	/**
	 * 180000 ms, three minutes, for both connect and read timeouts.
	 */
	private static final int timeoutConnection = 180000;
	
	private static final int timeoutSocket = 180000;
	
	/**
	 * Set by the cancel button, by a network failure or on completion. Tasks check it before
	 * starting and between buffer writes.
	 */
	private boolean cancleThread = false;

	/**
	 * Created without a Looper, so it runs on the thread that constructs the service, and counting
	 * and view updates happen there.
	 */
	Handler downLoadHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_FINISH:
				// Example: with 10 to download, the sixth result shows "(6/10)" and the tier of
				// the customer just done.
				updateDownLoadNum();
				updateSum.setText("(" + downLoadNum + "/" + downLoadSum + ")");// 更新下载信息
				now_download.setText("正在下载" + (String) msg.obj);
				if (downLoadNum == downLoadSum) {
					// Runs once, on the last result: temp files are handed over and stats
					// recorded. With 5 hits, 10 downloads and 2 failures this calls
					// addHitRecord(15, 5, 2).
					avatarManager.processTempFiles(customerIdAndLevelList);
					avatarManager.addHitRecord(downLoadSum + hitNum,hitNum,downLoadFailureNum);
				}
				break;
			case DOWN_FAILED:
				updateDownLoadNum();
				updateDownLoadFailurNum();
				updateSum.setText("(" + downLoadNum + "/" + downLoadSum + ")");// 更新下载信息
				now_download.setText("正在下载" + (String) msg.obj);
				if (downLoadNum == downLoadSum) {
					avatarManager.processTempFiles(customerIdAndLevelList);
					avatarManager.addHitRecord(downLoadSum + hitNum,hitNum,downLoadFailureNum);
				}
				break;
			// Does not increase downLoadNum, so the completion branch below does not fire; the
			// dialog keeps showing the message until the user cancels.
			case NETWORK_FAILED:
				updateSum.setText("");
				now_download.setText((String) msg.obj);
				cancleThread = true;
				break;
			}
			headBar.setProgress(downLoadNum);
			// After 10 results with 2 failures and 5 hits, the toast reports 5 existing, 8
			// downloaded and 2 without a picture.
			if (downLoadNum == downLoadSum) {
				cancleThread = true;
				mypDialog.dismiss();
				showToast("已存在" + hitNum + "张照片，成功下载" + (downLoadNum-downLoadFailureNum) + "个,没图片"+ downLoadFailureNum + "个");
			}
		}
	};

	public static ImageDownLoadService getInstance(){
		if(service == null){
			service = new ImageDownLoadService();
		}
		return service;

	}

	public ImageDownLoadService(){	

	}
	
	/**
	 * Must run before either download method, since both use context and avatarManager. The tier
	 * map is read from the database here, once, not on each download.
	 */
	public void initData(Context mContext){
		context = mContext;
		avatarManager = AvatarManager.getInstance(context.getApplicationContext());
		passengerLevel = sortByPassengerLevel(context);
	}

	/***
	 * 加载图片
	 */
	public void downLoadImage() {	
		// Per-run counters and the cancel flag are reset so a second batch starts from zero.
		hitNum = 0;
		downLoadNum = 0;
		cancleThread = false;
		downLoadFailureNum = 0;
		customerIdAndLevelList = new ArrayList<String[]>();
		// passengerLevel is null only when initData has not run. Otherwise it has four keys, and
		// an empty result shows up as downLoadSum of zero.
		if(passengerLevel != null && passengerLevel.size() > 0){
			getCustomerIdAndLevelList();
			downLoadSum = customerIdAndLevelList.size();
			if(downLoadSum > 0){
				initDialog();
				//设置为多线程下载图片
				ThreadPoolExecutor producerPool = new ThreadPoolExecutor(3,100, 0, TimeUnit.SECONDS,new ArrayBlockingQueue<Runnable>(1600),new ThreadPoolExecutor.DiscardOldestPolicy());
				for (int i = 0; i < customerIdAndLevelList.size(); i++) {
					// Final copy of the index so the task can capture it.
					final int j = i; 
					Runnable producer = new Thread() {
						public void run() {
							// Tasks still queued when cancelled return without posting any
							// message.
							if (cancleThread) 
							{
								return;
							}
							if(isNetworkAvailable(context)){
								executedDownLoadImage(customerIdAndLevelList.get(j)[0], customerIdAndLevelList.get(j)[1], true);
							}else{
								sendMessage(NETWORK_FAILED, "网络异常，请稍候再试");		
							}
						}
					};
					producerPool.execute(producer);
					// Stops submitting further tasks once a cancel has been seen.
					if (cancleThread) {
						break;
					}
				}
			}else{
				showToast("没有可下载的图片");
			}
		}else{
			showToast("没有可下载的图片");
		}
	}
	
	/**
	 * Needs downLoadSum already set, because it becomes the progress bar maximum.
	 */
	private void initDialog(){
		mypDialog = new DownLoadDialog(context);
		headBar = mypDialog.getProgressBar();
		headBar.setMax(downLoadSum);
		updateSum = mypDialog.getUpdateSum();
		now_download = mypDialog.getNow_download();
		Button cancleBtn = (Button) mypDialog.findViewById(R.id.cancal_id);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				cancleThread = true;
				mypDialog.dismiss();
			}
		});
		mypDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning false leaves key handling, including back, to the dialog's default
				// behaviour.
				return false;
			}
		});
		mypDialog.show();
	}
	
	/**
	 * Fills customerIdAndLevelList in tier order, then drops customers that already have an
	 * avatar. get(level) is non-null because sortByPassengerLevel puts every tier.
	 */
	private void getCustomerIdAndLevelList(){
		for (int k = 0; k < fltclass.length; k++) {
			level = fltclass[k];
			List<String> costomerIds = passengerLevel.get(level);
			for (int i = 0; i < costomerIds.size(); i++) {
				LogUtil.i("download", level + "====>" + i + " "+ "max= " + costomerIds.size());															
				customerIdAndLevelList.add(new String[]{costomerIds.get(i).toString(),level});
			}
		}
		List<String> customersWithAvatar = avatarManager.getCustomersWithAvatar(customerIdAndLevelList);
		hitNum = customersWithAvatar.size();
		LogUtil.i("Young", "命中图片数量为"+hitNum);
		//从需要下载的客户列表中去除已经下载过的客户，避免重复下载
		for (int i = customerIdAndLevelList.size()-1 ; i >= 0; i--) {
			for (String uid : customersWithAvatar) {
				if (customerIdAndLevelList.get(i)[0].equals(uid)) {
					customerIdAndLevelList.remove(i);
					break;
				}
			}
		}
	}
	
	public void showToast(String msg){
		Toast toast = Toast.makeText(context, msg,Toast.LENGTH_SHORT);
		toast.show();
	}

	/***
	 * 只到SDcard
	 * 
	 * @param uId
	 *            客户编号
	 * @param level
	 *            客户等级
	 */
	public void executedDownLoadImage(String uId, String level, boolean flag) {
		try {
			URL url = new URL(URL + uId);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 获取链接对象						
			conn.setUseCaches(false);			
			conn.setConnectTimeout(timeoutConnection);
			conn.setReadTimeout(timeoutSocket);
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				imgSetting = context.getSharedPreferences("imgType",Context.MODE_PRIVATE);
				imgEditor = imgSetting.edit();

				InputStream inStream = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(inStream);
				byte[] buffer = new byte[1024];
				int len = 0;
				// Only the directory of the final path is created below. This method writes just
				// the temp file.
				File tempFile = new File("/sdcard/CabinService/SvcPic//temp/"+ uId);
				File file = new File("/sdcard/CabinService/SvcPic/" + uId);

				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				File tmpParent = tempFile.getParentFile();
				if (tmpParent != null && !tmpParent.exists()) {
					tmpParent.mkdirs();
				}

				FileOutputStream fos = new FileOutputStream(tempFile);
				while ((len = bis.read(buffer)) != -1) {
					// On cancel the method returns mid-read without reporting a result.
					if (cancleThread) {
						return;
					}
					fos.write(buffer, 0, len);
				}
				bis.close();
				fos.close();
				// Cast happens before dividing, so sizes round down in whole KB: 5119 bytes gives
				// 4 and fails, 5120 gives 5 and is kept.
				int size = (int) tempFile.length() / 1024;
				if (size < 5) {// 说明大小小于5KB的不是图片。
					LogUtil.e("downloadimage", "fail  (" + uId + ")  (" + level+ ") failure 无法获取到对应的图片文件的地址");
					tempFile.delete();//删除
					if (flag) {
						sendMessage(DOWN_FAILED, level);
						return;
					} else {
						handler.sendEmptyMessage(3);

						return;
					}
				}
				// The server's picType header, when present, is saved under the customer id in the
				// "imgType" preferences.
				String type = conn.getHeaderField("picType");
				if (type != null && !type.equals("")) {
					LogUtil.d("downloadimage", " success      uid----" + uId + "    type  "+ type + "   level   " + level);
					imgEditor.putString(uId, type);
					
				}
				
				imgEditor.commit();// 提交数据
				if (flag) {
					sendMessage(DOWN_FINISH, level);
				} else {
					handler.sendEmptyMessage(2);
				}

			} else {
				LogUtil.e("downloadimage", "download  (" + uId + ")  (" + level+ ") failure 请求返回非 200状态码  ");
				if (flag) {
					sendMessage(DOWN_FAILED, level);
				} else {
					handler.sendEmptyMessage(1);
				}

			}
		} catch (Throwable e) {
			if (flag) {
				sendMessage(DOWN_FAILED, level);
			} else { 
				handler.sendEmptyMessage(1);
			}

		}
	}

	public void updateDownLoadNum() {
		// Each counter has its own lock object, so success and failure counts never wait on each
		// other.
		synchronized (locks) {
			downLoadNum++;
		}
	}

	public void updateDownLoadFailurNum() {
		synchronized (lockf) {
			downLoadFailureNum++;
		}
	}
	
	/**
	 * Empty; it exists only to satisfy the interface.
	 */
	public void onClick(DialogInterface dialog, int which) {		
	}

	/**
	 * Runs one query per tier and collects its distinct customer ids. A tier with no rows still
	 * gets an empty list. The database is closed before returning.
	 */
	public Map<String, List<String>> sortByPassengerLevel(Context context) {
		Map<String, List<String>> fltclassToUid = new HashMap<String, List<String>>();
		Application mApplication = (Application) context.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
		Cursor cursor = null;
		for (int i = 0; i < fltclass.length; i++) {
			List<String> passengerLevelSort = new ArrayList<String>();
			String sql = "select distinct(customerId) from passenger as p where p.customerTier='"
					+ fltclass[i] + "'";
			cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				passengerLevelSort.add(cursor.getString(cursor.getColumnIndex("customerId")));
			}
			cursor.close();
			fltclassToUid.put(fltclass[i], passengerLevelSort);
		}
		
		database.close();
		return fltclassToUid;
	}

	// 手动改变头像
	public void downloadSinglePic(String customerId, String level,
			BaseAdapter adapter , ImageView imageView) {
		// Parameters go into fields so the handler can use them after the thread finishes. The
		// thread posts an outcome code (1, 2 or 3) and then code 0. When a cancel stops the read,
		// it posts only code 0.
		cancleThread = false;
		mHeaderView = imageView;
		this.customerId = customerId;
		this.level1 = level;
		this.adapter = adapter;
		
		progressDialog = new ProgressDialog(context);  
		progressDialog.setMessage("下载中...");  
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancleThread = true;
				progressDialog.dismiss();
			}
		});
		progressDialog.setCancelable(true);
		progressDialog.show();
		// Clears any dismiss listener on the new dialog.
		progressDialog.setOnDismissListener(null);

		new Thread(){
			public void run() {
				executedDownLoadImage(ImageDownLoadService.this.customerId, level1, false);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A dialog already closed by cancel skips the adapter refresh.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				Toast toast1 = Toast.makeText(context, "网络连接出错",Toast.LENGTH_SHORT);
				toast1.setGravity(Gravity.CENTER, 0, 0);
				toast1.show();
				break;
			case 2:
				Toast toast2 = Toast.makeText(context, "下载完成",Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				// The file is processed before the bitmap is read from the final path, not the
				// temp path.
				avatarManager.processSingleFile(customerId);
				if (mHeaderView != null) {
					Bitmap bitmap = PassengerUtil.getBitmapByFile(new File("/sdcard/CabinService/SvcPic/" + customerId));
					mHeaderView.setImageBitmap(bitmap);
				}
				break;
			case 3:
				Toast toast3 = Toast.makeText(context, "无该旅客头像",Toast.LENGTH_SHORT);
				toast3.setGravity(Gravity.CENTER, 0, 0);
				toast3.show();
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * 判断网络是否可用
	 */
	public  boolean isNetworkAvailable(Context context) {
	    ConnectivityManager connManager =
	          (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    boolean netWorkStatus = false;
	     if(connManager.getActiveNetworkInfo() != null) 
	    {
	    	netWorkStatus = connManager.getActiveNetworkInfo().isAvailable();
	    }
	    return netWorkStatus;

	}
	
	/**
	 * obj carries the customer's tier for result codes, or the text shown for NETWORK_FAILED.
	 */
	public void sendMessage(int flag,String level){
		Message message = downLoadHandler.obtainMessage();
		message.what = flag;
		message.obj = level;
		downLoadHandler.sendMessage(message);
	}

}
