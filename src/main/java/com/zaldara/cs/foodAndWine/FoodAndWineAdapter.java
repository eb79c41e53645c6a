/*
 * Builds the rows of a list that mixes section headers, meal-menu rows and drink-menu rows, and
 * lets the user download, cancel or batch-delete each menu. getView picks a row builder from the
 * item's runtime type: String items become headers, FltLine items become meal rows and
 * DrinkInfosVer items become drink rows. Every row reads the download-task map shared by
 * EMealDownloadService to tell whether its menu is downloading now. Clicking a row's button goes
 * through DownLoadListener to the fragment, which reports progress back to that listener's
 * Handler. The header delete icons switch emealStateAdapter, and later binds read that state to
 * show or hide the per-row checkboxes.
 */
package com.zaldara.cs.foodAndWine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.DrinkInfosVer;
import com.zaldara.cs.domain.FltLine;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/***
 * 
 * 界面Ui的数据更新
 */
public class FoodAndWineAdapter extends BaseAdapter {

	private static final String DownLoadListenerTag = "餐单酒水单下载=DownLoadListener=";
	/**
	 * Item list shared with the caller, not copied. Each entry is a String header, a FltLine or a
	 * DrinkInfosVer, and its order is the on-screen order.
	 */
	private ArrayList<Object> data = new ArrayList<Object>();// 存放数据
	/**
	 * Checkbox views shown while a delete mode is active, each tagged with its row position, so
	 * reloadViewsByPostion can hide all of them at once.
	 */
	private ArrayList<ImageView> deleteCheckboxes = new ArrayList<ImageView>();// 收集需要进行批量删除的position

	private EMealDownloadListener listener;
	private Context context;
	private LayoutInflater mInflater;// 将XML布局实例化
	private ImageView imgFoodDelete;// 删除（图片）
	private ImageView imgWineDelete;// 删除（图片）
	/**
	 * Both flags start true and are set false when the matching delete mode is entered. A header
	 * bound later then keeps its delete icon hidden until the setters turn the flag back on.
	 */
	public boolean isShowFoodDelete = true;// 是否显示餐单删除按钮
	public boolean isShowWineDelete = true;// 是否显示酒水单删除按钮

	/**
	 * Values stored in emealStateAdapter. In the two delete states only the rows of the matching
	 * menu kind show checkboxes.
	 */
	public static final int STATE_VIEW = 1;
	public static final int STATE_FOOD_DELETE = 2;
	public static final int STATE_WINE_DELETE = 3;

	public int emealStateAdapter = STATE_VIEW;// 界面状态，默认查看
	private LinearLayout emeal_buttom_view;// 底部布局

	private EMealComplete eMealComplete;
	private FoodAndWineDownloadFragment fragment;
	/**
	 * The service singleton's own task map, keyed by menu name. A non-empty map blocks entry into
	 * delete mode, and the Handler looks up tasks here by the "emealName" sent with each message.
	 */
	public LinkedHashMap<String, EMealDownloadTask> downLoadTaskMap;

	public FoodAndWineAdapter(Context context, ArrayList<Object> listData,
			LinearLayout emeal_bottom_view, EMealComplete eMealComplete,
			FoodAndWineDownloadFragment fragment, EMealDownloadListener listener) {
		this.context = context;
		this.data = listData;
		this.emeal_buttom_view = emeal_bottom_view;
		this.fragment = fragment;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.eMealComplete = eMealComplete;
		this.listener = listener;
		// The map is fetched once here. The row builders fetch it again on every bind, so both
		// always read the same service map.
		this.downLoadTaskMap = EMealDownloadService.getInSingleton()
				.getDownLoadTaskMap();
	}

	/* 重写BaseAdapter的几个方法 */
	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Any object that is not a FltLine or a DrinkInfosVer falls through to type 0, and getView
		// then renders it as a header using toString().
		Object object = data.get(position);
		int type = 0;

		// 若类型为String:必为表头文字，type为0.
		if (object instanceof String) {
			type = 0;

		} else if (object instanceof FltLine) {
			type = 1;
		} else if (object instanceof DrinkInfosVer) {
			type = 2;
		}
		return type;
	}

	// 根据索引和返回的view类型或获得相应的view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is passed on, but every builder inflates a new row, so rows are never
		// recycled and each bind gets fresh views and fresh listeners.
		View view = null;
		// 获得索引和类型
		Object object = data.get(position);
		int Type = getItemViewType(position);
		// 根据不同的类型return不同的view
		switch (Type) {
		case 0:
			String title = object.toString();
			view = this.getGroupView(title, convertView, parent);

			break;
		case 1:
			FltLine fltLine = FltLine.class.cast(object);
			view = this.getChildView(fltLine, convertView, parent, position);

			break;
		case 2:
			DrinkInfosVer info = DrinkInfosVer.class.cast(object);
			view = this.getChileView(info, convertView, parent, position);

			break;
		default:
			break;
		}

		return view;
	}

	/**
	 * All three row kinds inflate the same layout, which holds a header part (layout_title) and a
	 * menu part (layout_emeal). Each builder shows one part and hides the other.
	 */
	class ViewHolder {
		RelativeLayout layout_title;
		TextView title;
		ImageView image;

		RelativeLayout layout_emeal;
		TextView titleView;
		Button downloadBtn;
		ProgressBar progressBar;
		ImageView emeal_state;

	}

	/**
	 * 处理父布局
	 * 
	 * @param title
	 * @param view
	 * @param parent
	 * @return
	 */
	private View getGroupView(final String title, View view, ViewGroup parent) {
		// The holder is attached as the view tag but never read back, because the next line always
		// inflates a new view.
		ViewHolder holder = new ViewHolder();
		view = mInflater.inflate(R.layout.emeal_group, parent, false);
		holder.layout_title = (RelativeLayout) view
				.findViewById(R.id.layout_title);
		holder.title = (TextView) view.findViewById(R.id.tview1_psg_group);
		holder.image = (ImageView) view.findViewById(R.id.ebook_delete_group);
		
		holder.layout_emeal = (RelativeLayout) view
				.findViewById(R.id.layout_emeal);
		holder.titleView = (TextView) view.findViewById(R.id.emeal_name);
		holder.downloadBtn = (Button) view.findViewById(R.id.emeal_button);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.emeal_probar);
		holder.emeal_state = (ImageView) view
				.findViewById(R.id.emeal_state_image);

		view.setTag(holder);
		holder.layout_title.setVisibility(View.VISIBLE);
		holder.layout_emeal.setVisibility(View.GONE);

		LogUtil.i(
				"emeal - 餐单酒水单",
				"title = " + title + " 已下载".equals(title) + " "
						+ title.contains("下载"));

		holder.title.setText(title);
		// The "餐单" test runs before the "酒水单" test, so a title containing both strings is handled
		// as the meal header. The icon found here is stored in a field because getChildView hides
		// it later while in meal delete mode.
		if (title.contains("餐单")) {
			imgFoodDelete = holder.image;
			
			holder.title.setVisibility(View.VISIBLE);


			if (isShowFoodDelete) {
				imgFoodDelete.setVisibility(View.VISIBLE);
			} else {
				imgFoodDelete.setVisibility(View.INVISIBLE);
			}
			holder.title.setVisibility(View.VISIBLE);

			imgFoodDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Entering delete mode is refused while any download task is in the shared
					// map, and a toast explains why.
					if (downLoadTaskMap.size() > 0) {
						Toast.makeText(context,
								"有其他任务下载中，请等待下载完成后再进行删除操作",
								Toast.LENGTH_SHORT).show();
					} else {
						// Order matters: set the state and hide the icon first, then show the
						// bottom action bar and pass the new state to eMealComplete. Rows bound
						// afterwards read emealStateAdapter to show their checkboxes.
						emealStateAdapter = STATE_FOOD_DELETE;
						isShowFoodDelete = false;
						imgFoodDelete.setVisibility(View.INVISIBLE);
						emeal_buttom_view.setVisibility(View.VISIBLE);
						eMealComplete.doSomething(emealStateAdapter);
					}
				}
			});

		} else if (title.contains("酒水单")) {
			imgWineDelete = holder.image;
			
			holder.title.setVisibility(View.VISIBLE);

			if (isShowWineDelete) {
				imgWineDelete.setVisibility(View.VISIBLE);
			} else {
				imgWineDelete.setVisibility(View.INVISIBLE);
			}
			holder.title.setVisibility(View.VISIBLE);
			imgWineDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (downLoadTaskMap.size() > 0) {
						Toast.makeText(context,
								"有其他任务下载中，请等待下载完成后再进行删除操作",
								Toast.LENGTH_SHORT).show();
					} else {

						emealStateAdapter = STATE_WINE_DELETE;
						isShowWineDelete = false;
						imgWineDelete.setVisibility(View.INVISIBLE);
						emeal_buttom_view.setVisibility(View.VISIBLE);
						eMealComplete.doSomething(emealStateAdapter);
					}
				}
			});

		}else if (title.equals("占位")) {
			// The "占位" header keeps its row height but hides the title block, so it acts as an
			// empty spacer.
			holder.title.setVisibility(View.INVISIBLE);
			holder.layout_title.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	/**
	 * 酒水单子View
	 * 
	 * @param info
	 * @param view
	 * @param parent
	 * @param position
	 * @return
	 */

	private View getChileView(DrinkInfosVer info, View view,
			ViewGroup parent, final int position) {
		// Drink row. It has the same structure as getChildView, but the task key is the cabin code
		// and the label is fixed.
		ViewHolder holder = new ViewHolder();
		view = mInflater.inflate(R.layout.emeal_group, parent, false);
		holder.layout_title = (RelativeLayout) view
				.findViewById(R.id.layout_title);
		holder.title = (TextView) view.findViewById(R.id.tview1_psg_group);
		holder.image = (ImageView) view.findViewById(R.id.ebook_delete_group);

		holder.layout_emeal = (RelativeLayout) view
				.findViewById(R.id.layout_emeal);
		holder.titleView = (TextView) view.findViewById(R.id.emeal_name);
		holder.downloadBtn = (Button) view.findViewById(R.id.emeal_button);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.emeal_probar);
		holder.emeal_state = (ImageView) view
				.findViewById(R.id.emeal_state_image);

		view.setTag(holder);
		holder.layout_title.setVisibility(View.GONE);
		holder.layout_emeal.setVisibility(View.VISIBLE);

		holder.progressBar.setVisibility(View.GONE);

		// Every drink row carries the same label. The cabin code appears only in the log and in
		// the task key.
		holder.titleView.setText("所有航线");
		LogUtil.i("emeal－酒水单", "酒水单名称： " + info.getCabinTpCd() + ",emealStateAdapter="
				+ emealStateAdapter);

		// Only rows of the menu kind being deleted show checkboxes. This step uses imgWineDelete,
		// so a wine header must have been bound earlier in this delete session for that field to
		// be set.
		if ((STATE_WINE_DELETE == emealStateAdapter)) {
			imgWineDelete.setVisibility(View.INVISIBLE);
			int batchDelete = info.getBatchDelete();
			if (batchDelete == 0) {
				holder.emeal_state.setVisibility(View.VISIBLE);
				holder.emeal_state.setBackgroundResource(R.drawable.ebook_uncheck);
			} else if (batchDelete == 1) {
				holder.emeal_state.setVisibility(View.VISIBLE);
				holder.emeal_state.setBackgroundResource(R.drawable.ebook_checked);
			}

			// Status "U" or "D" marks a menu that is not on the device, so it has nothing to
			// delete and its checkbox is hidden even after it was made visible above.
			if ("U".equals(info.getIsNeedUpdate())
					|| "D".equals(info.getIsNeedUpdate())) {
				holder.emeal_state.setVisibility(View.INVISIBLE);
			}

			// Every checkbox shown in delete mode is collected so reloadViewsByPostion can hide
			// them all. Rows are never recycled, so a rebind replaces the entry kept for the same
			// position.
			collectCheckbox(holder.emeal_state, position);
		} else {
			holder.emeal_state.setVisibility(View.INVISIBLE);
		}

		String isNeedUpdate = info.getIsNeedUpdate();
		LinkedHashMap<String, EMealDownloadTask> downLoadTaskMap = EMealDownloadService
				.getInSingleton().getDownLoadTaskMap();
		// The drink task key is the cabin code. This must match the "emealName" that the download
		// code puts into Handler messages, or progress lookups will miss the task.
		EMealDownloadTask curTask = downLoadTaskMap.get(info.getCabinTpCd());
		// A running task gets the newly inflated progress bar through setProgressBar, so progress
		// keeps showing after the row is rebuilt. The flag "C" makes the next click cancel.
		if (curTask != null) {
			LogUtil.i("emeal－酒水单", "＝＝1＝＝＝＝酒水单名称＝" + info.getCabinTpCd());
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.downloadBtn.setBackgroundResource(R.drawable.ebook_btn_cancel);
			curTask.setProgressBar(holder.progressBar);
			info.setDownload_flag("C");
		} else {
			// With no running task the flag "D" makes the next click start a download. The button
			// image follows the status: "U"/"D" show download, "Y" shows update, "N" shows up to
			// date. Any other status leaves the layout's default image.
			info.setDownload_flag("D");
			if ("U".equals(isNeedUpdate) || "D".equals(isNeedUpdate)) {
				holder.downloadBtn.setBackgroundResource(R.drawable.ebook_btn_download);
			} else if ("Y".equals(isNeedUpdate)) {
				holder.downloadBtn.setBackgroundResource(R.drawable.ebook_btn_update);
			} else if ("N".equals(isNeedUpdate)) {
				holder.downloadBtn.setBackgroundResource(R.drawable.emeal_btn_same);
			}
			LogUtil.i("emeal－酒水单", "=＝2＝=＝＝酒水单名称＝" + info.getCabinTpCd());
		}

		// This tag is always "D". The click path reads the item's download flag, not this tag.
		holder.downloadBtn.setTag("D");
		holder.downloadBtn
				.setOnClickListener(new DownLoadListener(holder.progressBar,
						holder.downloadBtn, info, position));

		return view;
	}

	/**
	 * 子View
	 * 
	 * @param fltLine
	 * @param view
	 * @param parent
	 * @param position
	 * @return
	 */

	private View getChildView(FltLine fltLine, View view, ViewGroup parent,
			final int position) {
		// Meal row. It resets the progress bar to 0, because only an active task that attaches
		// itself below should show progress.
		ViewHolder holder = new ViewHolder();
		view = mInflater.inflate(R.layout.emeal_group, parent, false);
		holder.layout_title = (RelativeLayout) view
				.findViewById(R.id.layout_title);
		holder.title = (TextView) view.findViewById(R.id.tview1_psg_group);
		holder.image = (ImageView) view.findViewById(R.id.ebook_delete_group);

		holder.layout_emeal = (RelativeLayout) view
				.findViewById(R.id.layout_emeal);
		holder.titleView = (TextView) view.findViewById(R.id.emeal_name);
		holder.downloadBtn = (Button) view.findViewById(R.id.emeal_button);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.emeal_probar);
		holder.emeal_state = (ImageView) view
				.findViewById(R.id.emeal_state_image);

		view.setTag(holder);
		holder.layout_title.setVisibility(View.GONE);
		holder.layout_emeal.setVisibility(View.VISIBLE);

		holder.progressBar.setVisibility(View.GONE);
		holder.progressBar.setProgress(0);

		holder.titleView.setText(fltLine.getTitle());

		// Meal delete mode depends on imgFoodDelete, which is set when the "餐单" header row is
		// bound.
		if ((STATE_FOOD_DELETE == emealStateAdapter)) {
			imgFoodDelete.setVisibility(View.INVISIBLE);
			int batchDelete = fltLine.getBatchDelete();
			if (batchDelete == 0) {
				holder.emeal_state.setVisibility(View.VISIBLE);
				holder.emeal_state.setBackgroundResource(R.drawable.ebook_uncheck);
			} else if (batchDelete == 1) {
				holder.emeal_state.setVisibility(View.VISIBLE);
				holder.emeal_state.setBackgroundResource(R.drawable.ebook_checked);
			}
			if ("U".equals(fltLine.getIsNeedUpdate())
					|| "D".equals(fltLine.getIsNeedUpdate())) {
				holder.emeal_state.setVisibility(View.INVISIBLE);
			}
			collectCheckbox(holder.emeal_state, position);

		} else {
			holder.emeal_state.setVisibility(View.INVISIBLE);
		}

		String isNeedUpdate = fltLine.getIsNeedUpdate();
		LinkedHashMap<String, EMealDownloadTask> downLoadTaskMap = EMealDownloadService
				.getInSingleton().getDownLoadTaskMap();
		// The meal task key is built as departure code, a dash, then arrival code. For example,
		// departure "PEK" and arrival "SHA" give "PEK-SHA".
		String taskName = fltLine.getDepArpCd() + "-"
				+ fltLine.getArvArpCd();
		EMealDownloadTask curTask = downLoadTaskMap.get(taskName);
		if (curTask != null) {
			LogUtil.i("emeal－餐单",
					"＝＝1＝＝＝＝餐单名称＝" + fltLine.getTitle() + ",taskName="
							+ taskName);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.downloadBtn
					.setBackgroundResource(R.drawable.ebook_btn_cancel);
			curTask.setProgressBar(holder.progressBar);
			fltLine.setDownload_flag("C");

		} else {
			fltLine.setDownload_flag("D");
			LogUtil.i("emeal－餐单",
					"＝＝2＝＝＝＝餐单名称＝" + fltLine.getTitle() + ",taskName="
							+ taskName);
			if ("U".equals(isNeedUpdate) || "D".equals(isNeedUpdate)) {
				holder.downloadBtn
						.setBackgroundResource(R.drawable.ebook_btn_download);
			} else if ("Y".equals(isNeedUpdate)) {
				holder.downloadBtn
						.setBackgroundResource(R.drawable.ebook_btn_update);
			} else if ("N".equals(isNeedUpdate)) {
				holder.downloadBtn
						.setBackgroundResource(R.drawable.emeal_btn_same);
			}
		}

		holder.downloadBtn.setTag("D");
		holder.downloadBtn
				.setOnClickListener(new DownLoadListener(holder.progressBar,
						holder.downloadBtn, fltLine, position));

		return view;
	}

	/**
	 * Registers a checkbox under its position. Any older checkbox with the same position tag is
	 * removed first, so a rebound row keeps only one entry. The loop runs backwards so removals
	 * don't shift the indexes still to be checked.
	 */
	private void collectCheckbox(ImageView box, int position) {
		Integer key = Integer.valueOf(position);
		for (int i = deleteCheckboxes.size() - 1; i >= 0; i--) {
			if (key.equals(deleteCheckboxes.get(i).getTag())) {
				deleteCheckboxes.remove(i);
			}
		}
		box.setTag(key);
		deleteCheckboxes.add(box);
	}

	/**
	 * 恢复删除列表选中的grouid标签
	 */
	public void reloadViewsByPostion() {

		// Hides the checkboxes and empties the list, but leaves emealStateAdapter unchanged. Rows
		// bound again while a delete state is still set will show their checkboxes again.
		for (ImageView view : deleteCheckboxes) {
			view.setVisibility(View.INVISIBLE);
		}
		deleteCheckboxes.clear();
	}

	/**
	 * One listener per bound row. It holds that row's bar, button and item, and its own Handler,
	 * which the fragment uses to report progress for the download started here.
	 */
	class DownLoadListener implements View.OnClickListener {
		private ProgressBar progressBar;
		private Button downloadBtn;
		private Object obj;
		private int position;

		public DownLoadListener(ProgressBar progressBar, Button downloadBtn,
				Object obj, int position) {
			this.progressBar = progressBar;
			this.downloadBtn = downloadBtn;
			this.obj = obj;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 启动下载服务
			if (obj instanceof FltLine) {
				FltLine line = (FltLine) obj;
				String status = line.getIsNeedUpdate();
				LogUtil.i(DownLoadListenerTag, "onClick status=" + status
						+ ",line.getDownload_flag()="
						+ line.getDownload_flag());
				if ("U".equals(status) || "Y".equals(status)
						|| "D".equals(status)) {// 需要更新
					// The item's download flag works as a two-state toggle. "D" starts a download
					// and switches to "C"; "C" cancels and switches back to "D". Status "N"
					// ignores clicks because the menu already matches.
					if ("D".equals(line.getDownload_flag())) {// 允许下载
						line.setDownload_flag("C");
						downloadBtn
								.setBackgroundResource(R.drawable.ebook_btn_cancel);
						fragment.emealDownload(line, position, progressBar,
								downloadBtn, handler);

					} else if ("C".equals(line.getDownload_flag())) {// 取消下载
						line.setDownload_flag("D");
						downloadBtn
								.setBackgroundResource(R.drawable.ebook_btn_download);
						fragment.emealCancelDownload(line, position,
								progressBar, downloadBtn, handler);
					}

				} else if ("N".equals(status)) {// 与PAD中的内容一致
					// do nothing
				}
			} else if (obj instanceof DrinkInfosVer) {
				DrinkInfosVer info = (DrinkInfosVer) obj;
				String status = info.getIsNeedUpdate();
				LogUtil.i(DownLoadListenerTag, "onClick status=" + status
						+ ",line.getDownload_flag()="
						+ info.getDownload_flag());
				if ("U".equals(status) || "Y".equals(status)
						|| "D".equals(status)) {// 需要更新
					if ("D".equals(info.getDownload_flag())) {// 允许下载
						info.setDownload_flag("C");
						downloadBtn
								.setBackgroundResource(R.drawable.ebook_btn_cancel);
						fragment.emealDownload(info, position, progressBar,
								downloadBtn, handler);

					} else if ("C".equals(info.getDownload_flag())) {// 取消下载
						info.setDownload_flag("D");
						downloadBtn
								.setBackgroundResource(R.drawable.ebook_btn_download);
						fragment.emealCancelDownload(info, position,
								progressBar, downloadBtn, handler);
					}

				} else if ("N".equals(status)) {// 与PAD中的内容一致
					// do nothing
				}
			}

		}

		/**
		 * The no-argument Handler binds to the looper of the thread that creates it. The listener
		 * is built in getView, which runs on the UI thread, so these view updates run on the UI
		 * thread.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == EMealStaticVariables.DOWN_BEGIN) {// 初始化下载

					// When a download starts while the fragment reports its delete-cancel check as
					// true, any checkboxes still shown are hidden first.
					if (fragment.onClickCancle()) {
						reloadViewsByPostion();
					}

					// 下载
					String title = msg.getData().getString("emealName");

					LogUtil.i(DownLoadListenerTag, "开始下载，任务名称＝" + title);
					EMealDownloadTask task = downLoadTaskMap
							.get(title);
					// The task is found by the name in the message. Progress is reset only when
					// neither the task's own cancel flag nor the AsyncTask-style cancel state is
					// set.
					if (task != null) {
						if (!task.isTaskCancelled() && !task.isCancelled()) {
							progressBar.setMax(100);
							progressBar.setProgress(0);
						}
					}

				} else if (msg.what == EMealStaticVariables.DOWN_UPDATE) {// 正在下载
					String title = msg.getData().getString("emealName");
					LogUtil.i(DownLoadListenerTag, "更新下载进度，任务名称＝" + title);
					EMealDownloadTask task = downLoadTaskMap
							.get(title);
					if (task != null) {
						if (!task.isTaskCancelled() && !task.isCancelled()) {
							int currentLength = msg.getData().getInt("progress");
							int sumLength = msg.getData().getInt("sum");
							// The first 5% is reserved for the start step and the byte ratio is
							// scaled into the remaining 95%. For example, 50 of 200 gives 23.75,
							// which truncates to 23, plus 5 gives 28.
							float pro = Math.abs(currentLength * 95.0f
									/ sumLength);
							int process = (int) pro + 5;
							LogUtil.i(DownLoadListenerTag, "currentLength"
									+ currentLength + ",sumLength=" + sumLength
									+ ",set process=" + process);
							// This listener's bar is updated only when no bar has been attached to
							// the task. Once a rebound row has attached its bar with
							// setProgressBar, this handler leaves progress alone.
							if (task.getProgressBar() == null) {
								progressBar.setProgress(process);
							}

						}
					}
				} else if (msg.what == EMealStaticVariables.DOWN_FINISH) {// 结束下载
					LogUtil.i(DownLoadListenerTag, "结束下载");

					// On success the button shows the "up to date" image whatever the status was
					// before.
					downloadBtn
							.setBackgroundResource(R.drawable.emeal_btn_same);
					progressBar.setVisibility(View.GONE);
				} else if (msg.what == EMealStaticVariables.DOWN_FIALED) {// 异常
					LogUtil.i(DownLoadListenerTag, "下载失败");
					progressBar.setVisibility(View.GONE);

					String status = msg.getData().getString("status");

					String emealName = msg.getData().getString("emealName");
					String exString = msg.getData().getString("exString");

					// On failure the button image goes back to match the status sent in the
					// message. Any other status leaves imageID at 0, which clears the background.
					int imageID = 0;
					if ("Y".equals(status)) {
						imageID = R.drawable.ebook_btn_update;
					} else if ("U".equals(status) || "D".equals(status)) {
						imageID = R.drawable.ebook_btn_download;
					} else if ("N".equals(status)) {
						imageID = R.drawable.emeal_btn_same;
					}
					downloadBtn.setBackgroundResource(imageID);
					// Only the exact message "过多图片下载失败" gets its own toast. Every other failure
					// text gets the generic interface-error toast.
					if (exString.equals("过多图片下载失败")) {
						Toast.makeText(context, "过多图片下载失败", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(context, "航食接口异常", Toast.LENGTH_SHORT)
								.show();
					}
					// Both the failure and the cancel path hand the task name back to the
					// fragment, which removes that task and starts the next queued one.
					fragment.removeAndStartNextTask(emealName);

				} else if (msg.what == EMealStaticVariables.DOWN_CANCEL) {// 取消

					LogUtil.i(DownLoadListenerTag, "取消下载");
					progressBar.setVisibility(View.GONE);
					progressBar.setProgress(0);

					String emealName = msg.getData().getString("emealName");
					String status = msg.getData().getString("status");
					// Cancel uses the same status-to-image mapping as failure but shows no toast.
					int imageID = 0;
					if ("Y".equals(status)) {
						imageID = R.drawable.ebook_btn_update;
					} else if ("U".equals(status) || "D".equals(status)) {
						imageID = R.drawable.ebook_btn_download;
					} else if ("N".equals(status)) {
						imageID = R.drawable.emeal_btn_same;
					}
					downloadBtn.setBackgroundResource(imageID);
					fragment.removeAndStartNextTask(emealName);
				}
			}
		};
	}

	public ArrayList<Object> getData() {
		return data;
	}

	/**
	 * Replaces the list reference only. As with any BaseAdapter, the list on screen changes only
	 * after notifyDataSetChanged is called.
	 */
	public void setData(ArrayList<Object> data) {
		this.data = data;
	}

	public boolean isShowFoodDelete() {
		return isShowFoodDelete;
	}

	public void setShowFoodDelete(boolean isShowFoodDelete) {
		this.isShowFoodDelete = isShowFoodDelete;
	}

	public boolean isShowWineDelete() {
		return isShowWineDelete;
	}

	public void setShowWineDelete(boolean isShowWineDelete) {
		this.isShowWineDelete = isShowWineDelete;
	}

	public int getEmealStateAdapter() {
		return emealStateAdapter;
	}

	/**
	 * Setting the state directly does not update header icons or the bottom bar. Rows pick up the
	 * new state only when they are bound again.
	 */
	public void setEmealStateAdapter(int emealStateAdapter) {
		this.emealStateAdapter = emealStateAdapter;
	}

}
