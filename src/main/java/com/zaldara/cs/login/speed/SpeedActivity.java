/*
 * Runs a download speed test: a button press checks storage and connectivity, then a background
 * thread downloads an image to external storage while a progress listener records size, progress
 * and speed. Each listener callback stores its values in shared fields and posts a message to a
 * handler bound to the main thread, which redraws times, speed, size and percentage from those
 * fields. A failed download shows an alert and zeroes size and progress, which, like a finished
 * download, lets the next click start a new test.
 */
package com.zaldara.cs.login.speed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.R;
import com.zaldara.cs.network.BoNetworksTools;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.CustomButtonStyle;
import com.zaldara.cs.util.FileUtils;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.SystemUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SpeedActivity extends Activity {
	private static final String TAG = "SpeedActivity";

	TextView startDate, endDate, totalTime;
	String startTime, endTime;
	/**
	 * clickTime marks the button press, while downloadtimeout is moved to the current time by each
	 * click, speed report and finish, so their difference gives the elapsed time shown.
	 */
	private long clickTime, downloadtimeout;
	TextView fileLength = null;
	TextView tv_speed = null;
	// 显示文字进度
	TextView percent = null;

	String url = ""; // 下载的地址
	ImageView imageView = null;// 用于显示下载的图片
	byte[] imageData = null;// 图片数据
	DecimalFormat fnum;
	// 准备两端数据用于显示
	private float m_speed = 0;
	private long m_totalsize = 0;
	private long m_progress = 0;
	// 更新界面的消息编码
	private final int UPDATE_SPEED = 0x01;
	private final int DOWNLOAD_ERROR = 0x02;

	private float speed_agv = 0;// 记录平均速度

	private ProgressBar pb;

	private LinearLayout speed_main_layout;

	private LinearLayout speed_layout;
	/**
	 * Created on the main thread during construction, so handleMessage runs there; listener
	 * callbacks arrive on the download thread and reach the views only through this handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what; // 取出消息编码
			switch (what) {
			// 显示当前的信息
			case UPDATE_SPEED:
				updateView();
				break;
			// 下载出错：提示用户，并清零进度以便重新测速
			case DOWNLOAD_ERROR:
				// Setting both to 0 makes their difference 0, so the next click passes the start
				// check and launches a fresh download.
				m_totalsize = m_progress = 0;
				if (!isFinishing())
					new AlertDialog.Builder(SpeedActivity.this).setTitle("温馨提示：").setMessage("测速失败，请检查你的网络状况").setNegativeButton("确定", null).show();
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Title removal must be requested before setContentView, because Android rejects window
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.speed_test);

		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);
		// 实例化控件相关信息
		tv_speed = (TextView) findViewById(R.id.speed);
		percent = (TextView) findViewById(R.id.percent);
		imageView = (ImageView) findViewById(R.id.ImageView01);

		// 点击开始下载按钮动作
		Button btnStartTest = (Button) findViewById(R.id.btn_starttest);
		CustomButtonStyle.setButtonFocusChanged(btnStartTest);
		startDate = (TextView) findViewById(R.id.startDate);
		endDate = (TextView) findViewById(R.id.endDate);
		totalTime = (TextView) findViewById(R.id.totalTime);
		fileLength = (TextView) findViewById(R.id.fileLength);

		speed_main_layout = (LinearLayout) findViewById(R.id.speed_main_layout);
		speed_layout = (LinearLayout) findViewById(R.id.speed_layout);
		speed_main_layout.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "login_bg.png"));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		speed_main_layout.setLayoutParams(layoutParams);
		speed_layout.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "tm_bg.png"));

		btnStartTest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FileUtils.ExistSDCard()) {
					Toast.makeText(SpeedActivity.this, "获取存储卡失败,请检查存储卡连接状况", Toast.LENGTH_LONG).show();
				} else {
					// 判断是否有网络存在
					boolean isConnected = BoNetworksTools.isConnectInternet(SpeedActivity.this, false, null);
					if (isConnected) {

						// 当前时间
						SimpleDateFormat sDateFormat = new SimpleDateFormat("hh:mm:ss");
						startTime = sDateFormat.format(new Date());
						clickTime = System.currentTimeMillis();
						// End time and downloadtimeout start equal to the click time, so the first
						// redraw shows zero elapsed time.
						endTime = sDateFormat.format(new Date()); // 当前时间
						downloadtimeout = System.currentTimeMillis();

						pb.setVisibility(View.VISIBLE);

						// Both values start at 0 and are equal again after a full download or a
						// failed one, so a new download starts only then; a click mid-download
						// only resets the times.
						if ((m_totalsize - m_progress) == 0L) { // 如果当前进度减尽
							// 需要重新更新多有界面数据，否则就会出现问题
							updateView();

							new Thread(new Runnable() {
								@Override
								public void run() {

									// Any earlier my_download.png in external storage is deleted
									// first, so each test writes a fresh file.
									File sdcardDir = Environment.getExternalStorageDirectory();
									File save = new File(sdcardDir, "my_download.png");
									if (save.exists()) {
										save.delete();
									}

									// The task downloads the URL from the image_url string
									// resource into that file and reports through
									// mProgressListener, whose callbacks drive every later screen
									// update.
									HttpTask task = new HttpTask(getString(R.string.image_url), save, mProgressListener);
									task.startDownLoad();
								}
							}).start();
						}
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(SpeedActivity.this);
						builder.setTitle("温馨提示：").setMessage("测速失败，请检查你的网络状况").setNegativeButton("确定", null).show();
					}
				}
			}
		});
		Button btn_speedback = (Button) findViewById(R.id.btn_speedback);

		btn_speedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SpeedActivity.this.finish();
			}
		});
		CustomButtonStyle.setButtonFocusChanged(btn_speedback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		speed_main_layout.setBackgroundDrawable(null);
		speed_main_layout = null;
		speed_layout.setBackgroundDrawable(null);
		speed_layout = null;
		System.gc();
	}

	/**
	 * 下载进度监听
	 */
	ProgressListener mProgressListener = new ProgressListener() {

		// These callbacks run on the download thread: each writes shared fields and posts
		// UPDATE_SPEED rather than touching views; onStart records the total size used for the
		// size and percentage.
		@Override
		public void onStart(long totalSize) {
			LogUtil.d(TAG, "开始,文件大小:" + totalSize);
			m_totalsize = totalSize;
			// 请求显示更新界面的信息
			handler.sendEmptyMessage(UPDATE_SPEED);
		}

		@Override
		public void onFinish(float agv_speed) {
			LogUtil.d(TAG, "下载完毕");
			SimpleDateFormat sDateFormat = new SimpleDateFormat("hh:mm:ss");
			// The finish average is kept separately and shown by updateView only once progress
			// reaches 100%.
			speed_agv = agv_speed; // 设置平均速度
			endTime = sDateFormat.format(new Date()); // 当前时间
			downloadtimeout = System.currentTimeMillis();
			// 请求显示更新界面的信息
			handler.sendEmptyMessage(UPDATE_SPEED);
		}

		// Always answers false, so this listener never asks the transfer to stop.
		public boolean isInterrupte() {
			// false表示不打断传输；true表示打断传输
			return false;
		}

		@Override
		public void onSpeed(float speed) {
			LogUtil.d(TAG, "速度:" + speed);
			m_speed = speed;
			// Each speed report moves the end time forward, so the elapsed time grows while the
			// download runs.
			downloadtimeout = System.currentTimeMillis();
			SimpleDateFormat sDateFormat = new SimpleDateFormat("hh:mm:ss");
			endTime = sDateFormat.format(new Date()); // 当前时间
			// 请求显示更新界面的信息
			handler.sendEmptyMessage(UPDATE_SPEED);
		}

		@Override
		public void onProgress(long size) {
			LogUtil.i(TAG, "进度:" + size);// 当前的总的进度
			m_progress = size;
			handler.sendEmptyMessage(UPDATE_SPEED);
		}

		@Override
		public void onError(long position) {
			LogUtil.e(TAG, "错误:" + position);
			handler.sendEmptyMessage(DOWNLOAD_ERROR);
		}
	};

	/**
	 * 修改界面信息
	 */
	private void updateView() {
		startDate.setText("开始时间:" + startTime);
		endDate.setText("结束时间:" + endTime);
		totalTime.setText("总计耗时:" + CalendarUtil.getDiffLongDate(downloadtimeout, clickTime));
		if (fnum == null) {
			fnum = new DecimalFormat("##0.0000"); // 保留4位小数
		}
		// Speed is shown in units of 1024; e.g. an m_speed of 2048000 gives 2000.0000, which is
		// cut to 7 characters as 2000.00.
		String speed_str = fnum.format(m_speed / 1024);

		if (speed_str != null && speed_str.length() > 7) {
			speed_str = speed_str.substring(0, 7);
		}
		tv_speed.setText("平均网速:" + speed_str + "kb/s");// 网速记录
		fileLength.setText("图片大小:" + (m_totalsize / 1024) + "kb");// 文件大小

		// When size and progress are both 0, the double division gives NaN, which the int cast
		// turns into 0, so an idle screen shows 0%; e.g. 512 of 2048 bytes gives 25.
		long m_percent = (int) (((double) m_progress / m_totalsize) * 100);
		percent.setText(m_percent + "%");// 下载百分比

		int max_percent = (int) (((double) m_progress / m_totalsize) * 100);
		// 当进度是100的时候需要单独设置界面的速度信息（因为自定义了速度）
		if (max_percent == 100) {
			// At 100% the speed line is replaced by speed_agv from onFinish, formatted without the
			// division by 1024 or the 7-character cut.
			String speed_agvstr = fnum.format(speed_agv);
			tv_speed.setText("平均网速:" + speed_agvstr + "kb/s");// 专用与计算平均速度
		}
		pb.setProgress(max_percent);// 设置进度

	}

}
