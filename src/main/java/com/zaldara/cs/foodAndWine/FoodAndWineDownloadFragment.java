/*
 * Lists downloadable flight-segment meal menus and one combined drink list read from the local
 * database, and lets the user download, cancel, and delete them. initData builds a mixed list of
 * section titles, FltLine rows, a single summary DrinkInfosVer and a filler string, which
 * FoodAndWineAdapter renders. The adapter calls back into the listener methods here to start,
 * cancel or delete downloads. Downloads share one task map with the EMealDownloadService
 * singleton: the first request executes at once, later ones wait in the map, and
 * removeAndStartNextTask starts the next one. Batch deletion is driven by the adapter state,
 * per-row batchDelete marks and the bottom delete bar.
 */
package com.zaldara.cs.foodAndWine;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.DrinkInfosVer;
import com.zaldara.cs.domain.FltLine;
import com.zaldara.cs.network.DownloadProgressListener;
import com.zaldara.cs.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FoodAndWineDownloadFragment extends BackHandledFragment implements
		EMealDownloadListener {

	private final static boolean SHOW_LOG = true;
	/**
	 * Tag for log lines written by the download progress listener in emealDownload.
	 */
	private final static String listenerTag = "emeal-downloadlister";
	/**
	 * Mixed list in display order: a title string, FltLine rows, a second title string, at most
	 * one synthesized DrinkInfosVer, then a filler string. Adapter positions index straight into
	 * it, and refreshListView swaps in a new list and hands it to the adapter.
	 */
	private ArrayList<Object> datas;
	private FoodAndWineAdapter adapter;
	private Context context;
	private ListView listView;
	private LinearLayout emeal_buttom_view;// 底部菜单
	private TextView emeal_button_cancel;// 编辑--》取消删除
	private TextView emeal_button_delete;// 删除选中项
	/**
	 * Set by initData to true when at least one entry of that kind has flag N or Y; copied into
	 * the adapter before every redraw.
	 */
	private boolean isShowFoodDelete = false;
	private boolean isShowWineDelete = false;
	private NavigationActivity activity;
	/**
	 * Owned by the EMealDownloadService singleton and keyed by download name: "DEP-ARV" for a
	 * meal, a comma list of cabin codes for drinks. While it is non-empty, leaving the screen and
	 * context-menu deletion are refused.
	 */
	public HashMap<String, EMealDownloadTask> downLoadTaskMap;
	public int eMealStateAdapter = FoodAndWineAdapter.STATE_VIEW;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// The cast requires the host activity to be a NavigationActivity, whose title-bar buttons
		// are used below.
		activity = (NavigationActivity) getActivity();
		View foodAndWine_root_view = inflater.inflate(
				R.layout.food_and_wine_download_fragment, null);// 前景页面
		listView = (ListView) foodAndWine_root_view
				.findViewById(R.id.emeal_list);
		// Fetched before any listener is wired, because the left button and context menu read it.
		downLoadTaskMap = EMealDownloadService.getInSingleton()
				.getDownLoadTaskMap();
		emeal_buttom_view = (LinearLayout) foodAndWine_root_view
				.findViewById(R.id.emeal_linearlayout_view);
		// The bar is shown only in a delete state; cancel and delete both use its visibility as
		// the test for edit mode.
		emeal_buttom_view.setVisibility(View.GONE);
		emeal_button_cancel = (TextView) foodAndWine_root_view
				.findViewById(R.id.emeal_button_cancel);
		emeal_button_delete = (TextView) foodAndWine_root_view
				.findViewById(R.id.emeal_button_delete);

		activity.rightButton.setVisibility(View.GONE);
		activity.updateNumber.setVisibility(View.GONE);

		datas = initData();
		// The callback keeps the adapter state in step with what the adapter reports. This
		// fragment fills two more constructor parameters, so the adapter can reach both the
		// download listener and the back handling.
		adapter = new FoodAndWineAdapter(context, datas, emeal_buttom_view,
				new EMealComplete() {
					@Override
					public void doSomething(int eMealState) {
						adapter.emealStateAdapter = eMealState;
						adapter.notifyDataSetChanged();

					}
				}, this, this);
		// These values were just computed by initData in the call above.
		adapter.isShowFoodDelete = isShowFoodDelete;
		adapter.isShowWineDelete = isShowWineDelete;
		adapter.setEmealStateAdapter(FoodAndWineAdapter.STATE_VIEW);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		setListViewOnItemClickListener();

		setCreateContextMenuListener();

		setOnItemLongClickListener();

		setDeleteBottonOnClickListener();

		setCancelButtonOnClickListener();

		// Applies the same guard as onBackPressed: while any download is queued or running, a
		// dialog is shown instead of popping the fragment.
		activity.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (downLoadTaskMap.size() > 0) {
					new AlertDialog.Builder(context).setTitle("温馨提示")
							.setMessage("有未下载完项目，请稍等。")
							.setPositiveButton("确定", null).show();
				} else {
					activity.popFragment();
				}
			}
		});

		return foodAndWine_root_view;
	}

	/**
	 * 取消编辑
	 */
	private void setCancelButtonOnClickListener() {
		// Acts only in edit mode. initData, called from refreshListView, recomputes the two flags
		// set here.
		emeal_button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int show = emeal_buttom_view.getVisibility();
				if (show == View.VISIBLE) {
					isShowFoodDelete = true;
					isShowWineDelete = true;
					onClickCancle();
					refreshListView();
				}
			}
		});

	}

	/**
	 * Returns true only when the adapter was in a food or wine delete state. In that case it puts
	 * the adapter back to STATE_VIEW, hides the bar and dims the delete button. In view state it
	 * changes nothing and returns false.
	 */
	public boolean onClickCancle() {
		boolean result = false;// 是否执行删除（是否在下载大项的编辑状态中）
		if (adapter.emealStateAdapter == FoodAndWineAdapter.STATE_FOOD_DELETE
				|| adapter.emealStateAdapter == FoodAndWineAdapter.STATE_WINE_DELETE) {
			adapter.isShowFoodDelete = true;
			adapter.isShowWineDelete = true;
			adapter.setEmealStateAdapter(FoodAndWineAdapter.STATE_VIEW);
			emeal_buttom_view.setVisibility(View.GONE);
			setDeleteButtonColor(false);
			result = true;
		}
		return result;
	}

	private void setDeleteBottonOnClickListener() {
		emeal_button_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows are only read in this loop; the list is rebuilt afterwards, so the captured
				// size stays valid.
				int size = datas.size();
				boolean isDelete = false;
				for (int i = 0; i < size; i++) {
					Object tempObject = datas.get(i);
					// Only rows matching the current delete state count. For example, in
					// STATE_FOOD_DELETE a drink entry marked 1 is ignored.
					if (tempObject instanceof FltLine
							&& adapter.emealStateAdapter == FoodAndWineAdapter.STATE_FOOD_DELETE) {
						FltLine fltline = (FltLine) tempObject;
						int batchDelete = fltline.getBatchDelete();
						// 1 means the row was selected by an item click in delete mode.
						if (batchDelete == 1) {
							isDelete = true;
							// 删除资源文件
							String depArpCd = fltline.getDepArpCd();
							String arvArpCd = "";
							arvArpCd = fltline.getArvArpCd();
							// The folder name joins both airport codes; departure AAA and arrival
							// BBB give "AAA-BBB".
							String emealName = depArpCd + "-" + arvArpCd;
							deleteEmeal(emealName);

							// 将该航段下载数据isNeedUpdate标志设置为D
							ContentValues values = new ContentValues();
							values.put("isNeedUpdate", "D");
							EMealDbManager.getInSingleton().updateEmealRow(
									context,
									"FltLine",
									values,
									"depArpCd = ? and arvArpCd = ?",
									new String[] { fltline.getDepArpCd(),
											fltline.getArvArpCd() });

							// 删除数据库中该航段的餐单数据
							EMealDbManager.getInSingleton()
									.deleteElecMealRowByDepArpCdAndArvArpCd(
											context, fltline.getDepArpCd(),
											fltline.getArvArpCd());
						}
					} else if (tempObject instanceof DrinkInfosVer
							&& adapter.emealStateAdapter == FoodAndWineAdapter.STATE_WINE_DELETE) {
						DrinkInfosVer drinkInfosVer = (DrinkInfosVer) tempObject;
						int batchDelete = drinkInfosVer.getBatchDelete();
						if (batchDelete == 1) {
							isDelete = true;
							// All drink files live in one fixed folder, and the update uses no
							// where clause, so every DrinkInfosVer row is flagged D and all drink
							// info rows are deleted.
							deleteEmeal("酒水单");

							// 将酒水单下载数据isNeedUpdate标志设置为D
							ContentValues values = new ContentValues();
							values.put("isNeedUpdate", "D");
							EMealDbManager.getInSingleton().updateEmealRow(
									context, "DrinkInfosVer", values, null,
									null);

							EMealDbManager.getInSingleton()
									.deleteAllDrinkInfoRow(context);
						}
					}
				}
				if (isDelete) {

					// Reloads from the database first, so the scan below sees the D flags just
					// written.
					refreshListView();
					boolean isFoo = true;
					boolean isWine = true;

					if (emeal_buttom_view.getVisibility() == View.VISIBLE) {

						// 遇到第一个未下载或未更新的项即停止检查
						int listSize = datas.size();
						// A single break ends the whole scan at the first row of either kind whose
						// flag is null or N. For example, such a food row stops the loop before
						// the drink entry is checked, leaving isWine true.
						for (int i = 0; i < listSize; i++) {
							Object tempObject = datas.get(i);
							if (tempObject instanceof FltLine) {

								String isNeedUpdate = ((FltLine) tempObject)
										.getIsNeedUpdate();
								if (isNeedUpdate == null
										|| "N".equals(isNeedUpdate)) {
									isFoo = false;
									break;
								}
							} else if (tempObject instanceof DrinkInfosVer) {
								String isNeedUpdate = ((DrinkInfosVer) tempObject)
										.getIsNeedUpdate();
								if (isNeedUpdate == null
										|| "N".equals(isNeedUpdate)) {
									isWine = false;
									break;
								}
							}
						}
						// A food row with null or N flag was found above, giving isFoo false, so
						// the adapter shows food delete.
						if (isFoo) {
							adapter.isShowFoodDelete = false;

						} else {
							adapter.isShowFoodDelete = true;
						}
						if (isWine) {
							adapter.isShowWineDelete = false;
						} else {
							adapter.isShowWineDelete = true;
						}

					}
					// Always leaves delete mode after a successful delete: bar hidden, button
					// dimmed, state STATE_VIEW.
					emeal_buttom_view.setVisibility(View.GONE);
					setDeleteButtonColor(false);
					adapter.emealStateAdapter = FoodAndWineAdapter.STATE_VIEW;
					adapter.setEmealStateAdapter(FoodAndWineAdapter.STATE_VIEW);
					adapter.notifyDataSetChanged();

				}

			}

		});
	}

	private void setOnItemLongClickListener() {
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long press unhandled, so the list falls through to
				// the context menu registered below.
				return false;
			}
		});
	}

	private void setCreateContextMenuListener() {
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The list view builds this info, so position matches an index in datas.
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

				Object object = datas.get(info.position);
				// A menu is offered only in view state with no download pending. In the delete
				// states nothing is added, so no menu appears.
				if (adapter.emealStateAdapter == FoodAndWineAdapter.STATE_VIEW) {
					if (downLoadTaskMap.size() > 0) {
						Toast.makeText(context, "有其他任务下载中，请等待下载完成后再进行删除操作",
								Toast.LENGTH_SHORT).show();
					} else {
						if (object instanceof FltLine) {
							FltLine fltLine = (FltLine) object;
							String isNeedUpdate = fltLine.getIsNeedUpdate();
							// A U flag means the data was never downloaded, so there is nothing to
							// delete and no menu is built.
							if ("U".equals(isNeedUpdate)) {
								Toast.makeText(context, "数据尚未下载，不能删除",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else if (object instanceof DrinkInfosVer) {
							DrinkInfosVer drinkInfosVer = (DrinkInfosVer) object;
							String isNeedUpdate = drinkInfosVer
									.getIsNeedUpdate();
							if ("U".equals(isNeedUpdate)) {
								Toast.makeText(context, "数据尚未下载，不能删除",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else if (object instanceof String) {
							return;
						}
						menu.setHeaderView(null);
						// The single item's id is not checked by onContextItemSelected; any
						// selection deletes the row.
						menu.add(0, 0, 0, "删除");
					}
				} else if (adapter.emealStateAdapter == FoodAndWineAdapter.STATE_FOOD_DELETE) {

				} else if (adapter.emealStateAdapter == FoodAndWineAdapter.STATE_WINE_DELETE) {

				}

			}
		});
	}

	private void setListViewOnItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Plain taps do nothing here in view state; downloads are started through the
				// adapter's callbacks.
				if (adapter.emealStateAdapter == FoodAndWineAdapter.STATE_VIEW) {

				} else if (adapter.emealStateAdapter == FoodAndWineAdapter.STATE_FOOD_DELETE) {
					Object object = datas.get(position);
					if (object instanceof FltLine) {
						FltLine fltLine = (FltLine) object;
						int batchDelete = fltLine.getBatchDelete();
						String isNeedUpdate = fltLine.getIsNeedUpdate();
						// Rows flagged U cannot be selected, but the highlight is still
						// recomputed.
						if (!"U".equals(isNeedUpdate)) {

							// Toggle: 0 or 2 becomes 1 and 1 becomes 0. A row at 2 is selected by
							// the first tap and cleared to 0 by the second.
							if (batchDelete == 0 || batchDelete == 2) {
								fltLine.setBatchDelete(1);

							} else if (batchDelete == 1) {

								fltLine.setBatchDelete(0);
							}
						}

						// 为着一下的删除按钮不要闪动，要重新获取一下状态然后再设置颜色高亮
						int size = datas.size();
						boolean hightLight = false;
						for (int i = 0; i < size; i++) {
							Object tempObject = datas.get(i);
							if (tempObject instanceof FltLine) {
								FltLine temp = (FltLine) tempObject;
								if (temp.getBatchDelete() == 1) {
									hightLight = true;
									break;
								}
							}
						}
						setDeleteButtonColor(hightLight);
						adapter.notifyDataSetChanged();

					}
				} else if (adapter.emealStateAdapter == FoodAndWineAdapter.STATE_WINE_DELETE) {
					// Same toggle and highlight scan as the food branch, restricted to drink
					// entries.
					Object object = datas.get(position);
					if (object instanceof DrinkInfosVer) {
						DrinkInfosVer drinkInfosVer = (DrinkInfosVer) object;
						int batchDelete = drinkInfosVer.getBatchDelete();
						String isNeedUpdate = drinkInfosVer.getIsNeedUpdate();
						if (!"U".equals(isNeedUpdate)) {
							if (batchDelete == 0 || batchDelete == 2) {
								drinkInfosVer.setBatchDelete(1);

							} else if (batchDelete == 1) {
								drinkInfosVer.setBatchDelete(0);
							}
						}

						// 为着以下的删除按钮不要闪动，要重新获取一下状态然后再设置颜色高亮
						int size = datas.size();
						boolean hightLight = false;
						for (int i = 0; i < size; i++) {
							Object tempObject = datas.get(i);
							if (tempObject instanceof DrinkInfosVer) {
								DrinkInfosVer temp = (DrinkInfosVer) tempObject;
								if (temp.getBatchDelete() == 1) {
									hightLight = true;
									break;
								}
							}
						}
						setDeleteButtonColor(hightLight);
						adapter.notifyDataSetChanged();
					}
				}

			}
		});
	}

	/**
	 * 
	 * 高亮为true,暗色为false
	 */
	private void setDeleteButtonColor(boolean result) {
		// true gives the blue used when something is selected, false the grey idle color.
		if (result) {
			emeal_button_delete.setTextColor(Color.parseColor("#00A8E8"));

		} else {
			emeal_button_delete.setTextColor(Color.parseColor("#AAAAAA"));
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu info carries the position the menu was opened for. datas must not be rebuilt
		// between opening the menu and picking the item.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		Object object = datas.get(info.position);

		// Same three steps as the batch delete, applied to the single chosen row.
		if (object instanceof FltLine) {
			FltLine fltline = (FltLine) object;
			// 删除资源文件
			String depArpCd = fltline.getDepArpCd();
			String arvArpCd = "";
			arvArpCd = fltline.getArvArpCd();
			String emealName = depArpCd + "-" + arvArpCd;
			deleteEmeal(emealName);

			// 将该航段下载数据isNeedUpdate标志设置为D
			ContentValues values = new ContentValues();
			values.put("isNeedUpdate", "D");
			EMealDbManager.getInSingleton().updateEmealRow(
					context,
					"FltLine",
					values,
					"depArpCd = ? and arvArpCd = ?",
					new String[] { fltline.getDepArpCd(),
							fltline.getArvArpCd() });

			// 删除数据库中该航段的餐单数据
			EMealDbManager.getInSingleton()
					.deleteElecMealRowByDepArpCdAndArvArpCd(context,
							fltline.getDepArpCd(), fltline.getArvArpCd());

		} else if (object instanceof DrinkInfosVer) {

			deleteEmeal("酒水单");

			// 将酒水单下载数据isNeedUpdate标志设置为D
			ContentValues values = new ContentValues();
			values.put("isNeedUpdate", "D");
			EMealDbManager.getInSingleton().updateEmealRow(context,
					"DrinkInfosVer", values, null, null);

			EMealDbManager.getInSingleton().deleteAllDrinkInfoRow(context);

		}
		// Rebuilds the list so the row shows its new D state, keeping the current adapter state.
		refreshListView();

		return super.onContextItemSelected(item);
	}

	private void refreshListView() {
		// initData resets the show flags but not the adapter state, so the state is saved here and
		// restored after setData.
		int eMealState = adapter.getEmealStateAdapter();
		datas.clear();
		datas = initData();
		adapter.isShowFoodDelete = isShowFoodDelete;
		adapter.isShowWineDelete = isShowWineDelete;
		adapter.setData(datas);
		adapter.setEmealStateAdapter(eMealState);// 刷新后要保持原有的状态
		adapter.notifyDataSetChanged();
	}

	/**
	 * Order matters because adapter positions are list indexes. The food title comes first, then
	 * food rows sorted by departure code, the drink title, the summary entry, and the filler last.
	 */
	private ArrayList<Object> initData() {
		isShowFoodDelete = false;
		isShowWineDelete = false;
		ArrayList<Object> data = new ArrayList<Object>();
		data.add("餐单");
		String sql = "select * from FltLine order by depArpCd asc";
		ArrayList<FltLine> foodData = EMealDbManager.getInSingleton()
				.queryFltLine(context, sql);
		if (foodData != null && foodData.size() > 0) {

			for (FltLine fltLine : foodData) {
				data.add(fltLine);
			}
			// Any food row with flag N or Y enables food delete.
			for (FltLine fltLine : foodData) {
				String isNeedUpdate = fltLine.getIsNeedUpdate();
				if ("N".equals(isNeedUpdate) || "Y".equals(isNeedUpdate)) {
					isShowFoodDelete = true;
					break;
				}
			}
		}

		data.add("酒水单 ");
		String sql2 = "select * from DrinkInfosVer order by cabinTpCd asc";
		ArrayList<DrinkInfosVer> wineData = EMealDbManager.getInSingleton()
				.queryDrinkInfosVer(context, sql2);

		// All drink rows collapse into one synthesized entry whose cabin code is the list of
		// cabins still to fetch.
		if (wineData != null && wineData.size() > 0) {
			DrinkInfosVer drinkInfosVer = new DrinkInfosVer(context);
			String updateCabinCd = "";
			drinkInfosVer.setIsNeedUpdate("N");
			boolean hasOld = false;
			// Trace for rows N(A), U(B), Y(C): A sets hasOld; B, with hasOld set, gives flag Y and
			// "B,"; C gives Y and "B,C,". The result is "B,C" with flag Y. With only U or D rows,
			// the flag is U. getIsNeedUpdate must be non-null here.
			for (DrinkInfosVer drinkInfosVer2 : wineData) {
				if (!drinkInfosVer2.getIsNeedUpdate().equals("U")
						&& !"D".equals(drinkInfosVer2.getIsNeedUpdate())) {
					if (drinkInfosVer2.getIsNeedUpdate().equals("Y")) {
						drinkInfosVer.setIsNeedUpdate("Y");
						hasOld = true;
						updateCabinCd += drinkInfosVer2.getCabinTpCd() + ",";
					} else if ("N".equals(drinkInfosVer2.getIsNeedUpdate())) {
						hasOld = true;
					}
				} else {
					if (hasOld) {
						drinkInfosVer.setIsNeedUpdate("Y");
					} else {
						drinkInfosVer.setIsNeedUpdate("U");
					}
					updateCabinCd += drinkInfosVer2.getCabinTpCd() + ",";
				}
			}

			// Any drink row with flag N or Y enables drink delete.
			for (DrinkInfosVer drinkInfosVer2 : wineData) {

				String isNeedUpdate = drinkInfosVer2.getIsNeedUpdate();
				if ("N".equals(isNeedUpdate) || "Y".equals(isNeedUpdate)) {
					isShowWineDelete = true;
					break;
				}

			}
			// Drops the trailing comma, so "B,C," becomes "B,C". The empty string is left as is.
			if (!"".equals(updateCabinCd)) {
				updateCabinCd = updateCabinCd.substring(0,
						updateCabinCd.length() - 1);
			}
			// This cabin list becomes the task name and map key when the entry is downloaded or
			// cancelled.
			drinkInfosVer.setCabinTpCd(updateCabinCd);
			data.add(drinkInfosVer);
		}

		data.add("占位");
		return data;
	}

	@Override
	public void emealDownload(final Object obj, final int position,
			final ProgressBar progressBar, final Button downloadButton,
			final Handler handler) {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		// An object of neither type keeps the empty URL and flag and status N.
		String url = "";
		String flag = "";
		String paramEmealName = "";
		String paramStatus = "N";

		if (obj instanceof FltLine) {
			FltLine fltLine = (FltLine) obj;
			url = "http://crewportal.example/foodAndWineList/findFoodInfo.action";
			flag = "DOWNLOAD_FOODINFO";
			paramEmealName = fltLine.getDepArpCd() + "-" + fltLine.getArvArpCd();
			paramStatus = fltLine.getIsNeedUpdate();
		} else if (obj instanceof DrinkInfosVer) {
			DrinkInfosVer drinkInfosVer = (DrinkInfosVer) obj;
			url = "http://crewportal.example/foodAndWineList/findWineInfo.action";
			flag = "DOWNLOAD_WINEINFO";
			paramEmealName = "";
			// With no cabins to fetch, the name stays empty, which is also the map key.
			if (!"".equals(drinkInfosVer.getCabinTpCd())) {
				paramEmealName = drinkInfosVer.getCabinTpCd();
			}

			paramStatus = drinkInfosVer.getIsNeedUpdate();
		}

		// 开始下载任务
		final String emealName = paramEmealName;
		final String status = paramStatus;
		EMealDownloadTask emealDownloadTask = new EMealDownloadTask(url,
				emealName, flag, activity) {
			@Override
			protected void onPostExecute(String returnValue) {
				super.onPostExecute(returnValue);
				// Runs on the UI thread. A null result skips both the save and the finish
				// notification.
				if (returnValue != null) {
					// This marker result needs no parsing; it only leads to the finish
					// notification.
					if (returnValue.equals("DownLoadPic_OK")) {
						LogUtil.i("mylog", "下载完成");
					} else {

						// Strips commas directly before ] or }, so {"a":[1,2,]} becomes
						// {"a":[1,2]}. It then cuts everything after the last }. With no } at all,
						// the text becomes empty.
						returnValue = returnValue.replaceAll(
								",\\s*(?=])|,\\s*(?=\\})", "");
						returnValue = returnValue.substring(0,
								returnValue.lastIndexOf("}") + 1);

						LogUtil.i("eMeal", returnValue);

						// flag is the task field filled from the constructor argument, picking
						// which table gets the parsed text.
						if (this.flag.equalsIgnoreCase("DOWNLOAD_FOODINFO")) {
							EMealDbManager.getInSingleton()
									.insertElecMealToDatabase(
											FoodAndWineDownloadFragment.this.context,
											returnValue);
						} else if (this.flag.equalsIgnoreCase("DOWNLOAD_WINEINFO")) {
							EMealDbManager.getInSingleton()
									.insertDrinkToDatabase(
											FoodAndWineDownloadFragment.this.context,
											returnValue);
						}
					}
					// Calls the listener set below, which posts DOWN_FINISH and hands the queue to
					// removeAndStartNextTask.
					this.getListener().onDownloadFinish();

				}
			}
		};
		emealDownloadTask.setEmealStatus(status);
		// Every callback turns into a Message for the adapter's handler, tagged with position so
		// the handler can find the row.
		emealDownloadTask.setListener(new DownloadProgressListener() {
			// 通知界面初始化进度条
			@Override
			public void onDownloadStart(final int length, String beginTime) {

				LogUtil.i(listenerTag, "=====onDownloadStart========  begin"
						+ " " + "开始下载,length=" + length);
				Message msg = new Message();
				msg.getData().putInt("length", length);
				msg.getData().putString("emealName", emealName);
				msg.getData().putString("beginTime", beginTime);
				msg.getData().putInt("position", position);
				msg.what = EMealStaticVariables.DOWN_BEGIN;
				handler.sendMessage(msg);
			}

			// 通知界面更新进度条和百分比
			@Override
			public void onDownloadProgressUpdate(final int progress,
					int sunLength, String endTime) {
				LogUtil.i(listenerTag, "=====onDownloadProgressUpdate========"
						+ "  progress=" + progress + ",sunLength=" + sunLength
						+ ",emealName=" + emealName);
				Message msg = new Message();

				msg.what = EMealStaticVariables.DOWN_UPDATE;
				msg.getData().putInt("progress", progress);
				msg.getData().putString("emealName", emealName);
				msg.getData().putInt("sum", sunLength);
				msg.getData().putString("endTime", endTime);
				msg.getData().putInt("position", position);

				handler.sendMessage(msg);
			}

			@Override
			public void onDownloadProgressCancle(int position, int flag,
					int status) {
				LogUtil.i(listenerTag,
						"=====onDownloadProgressCancle========" + "  position="
								+ position + ",flag=" + flag + ",status="
								+ status);
				Message msg = new Message();

				msg.what = EMealStaticVariables.DOWN_CANCEL;
				msg.getData().putInt("status", status);
				msg.getData().putInt("position", position);

				handler.sendMessage(msg);
			}

			@Override
			public void onDownloadProgressCancle(int flag) {
				LogUtil.i(listenerTag,
						"=======onDownloadProgressCancle====== flag=" + flag);
			}

			@Override
			public void onDownloadFinish() {
				LogUtil.i(listenerTag, "=======onDownloadFinish======"
						+ "  position=" + position);
				Message msg = new Message();

				msg.what = EMealStaticVariables.DOWN_FINISH;
				msg.getData().putInt("position", position);
				handler.sendMessage(msg);
				// Removes this task, may start the next queued one, and refreshes the list.
				removeAndStartNextTask(emealName);
			}

			@Override
			public void onDownloadFail(Exception e) {
				String exString = e.getMessage();
				LogUtil.i(listenerTag, "=============  begin" + " " + "取消下载或下载失败 "
						+ exString);

				// The exception text alone separates a user cancel from a real failure. Both
				// messages carry position, status and name.
				if (exString.trim().contains("下载取消")) {
					Message msg = new Message();
					msg.what = EMealStaticVariables.DOWN_CANCEL;
					msg.getData().putInt("position", position);
					msg.getData().putString("status", status);
					msg.getData().putString("emealName", emealName);
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = EMealStaticVariables.DOWN_FIALED;
					msg.getData().putString("exString", exString);
					msg.getData().putInt("position", position);
					msg.getData().putString("status", status);
					msg.getData().putString("emealName", emealName);
					handler.sendMessage(msg);
				}
			}
		});
		// The check runs before the put, so only a request arriving with an empty map executes at
		// once. Others wait for removeAndStartNextTask.
		if (downLoadTaskMap.size() == 0) {
			emealDownloadTask.execute(emealName);
		}

		emealDownloadTask.setTaskCancelled(false);
		// A second request with the same name replaces the earlier entry under that key.
		downLoadTaskMap.put(emealName, emealDownloadTask);
		LogUtil.i(listenerTag, "=============  begin" + " " + " " + " " + false);

	}

	@Override
	public void emealCancelDownload(Object obj, int position,
			final ProgressBar progressBar,
			android.widget.Button downloadButton, Handler handler) {
		// The bar is hidden even when no matching task is found.
		progressBar.setVisibility(View.GONE);

		if (obj instanceof FltLine) {
			FltLine fltLine = (FltLine) obj;
			String status = fltLine.getIsNeedUpdate();
			String emealName = fltLine.getDepArpCd() + "-"
					+ fltLine.getArvArpCd();
			EMealDownloadTask emealDownloadTask = downLoadTaskMap
					.get(emealName);

			// Only a queued or running task that is not already cancelled is stopped and dequeued.
			if (emealDownloadTask != null
					&& !emealDownloadTask.isCancelled()) {
				emealDownloadTask.setEmealStatus(status);
				LogUtil.i("餐单", "============= cancel " + " " + true
						+ " " + "航线名称＝" + fltLine.getTitle());
				emealDownloadTask.setTaskCancelled(true);
				emealDownloadTask.cancel(true);

				// Partial files for a meal sit in a temporary folder named after the segment.
				String filePath = "/sdcard/CabinService/eMeal//tmp/" + emealName;
				delFolder(filePath);
				removeAndStartNextTask(emealName);
			}

		} else if (obj instanceof DrinkInfosVer) {
			DrinkInfosVer drinkInfosVer = (DrinkInfosVer) obj;
			String status = drinkInfosVer.getIsNeedUpdate();
			// The key is the summary entry's cabin list, matching the name used in emealDownload.
			String emealName = drinkInfosVer.getCabinTpCd();
			String title = "酒水单";
			EMealDownloadTask emealDownloadTask = downLoadTaskMap
					.get(emealName);
			if (emealDownloadTask != null
					&& !emealDownloadTask.isCancelled()) {
				emealDownloadTask.setEmealStatus(status);
				LogUtil.i(title, "============ cancel" + " " + " " + true
						+ title + "酒水单任务名称＝" + emealName);
				emealDownloadTask.setTaskCancelled(true);
				emealDownloadTask.cancel(true);

				// The drink temporary folder uses the fixed title, not the cabin key.
				String filePath = "/sdcard/CabinService/eMeal//tmp/" + title;
				delFolder(filePath);

				removeAndStartNextTask(emealName);
			}
		}
	}

	/**
	 * Removes the finished or cancelled task, then looks only at the first key in HashMap
	 * iteration order. It executes that task unless it is already RUNNING and stops after that one
	 * key. The list is refreshed either way.
	 */
	public void removeAndStartNextTask(String emealName) {
		downLoadTaskMap.remove(emealName);
		if (downLoadTaskMap.size() > 0) {
			for (String key : downLoadTaskMap.keySet()) {
				EMealDownloadTask emealDownloadTask = downLoadTaskMap.get(key);

				if (emealDownloadTask.getStatus() != AsyncTask.Status.RUNNING) {// 开始下一任务
					LogUtil.i("removeAndStartNextTask", "移除任务：" + emealName
							+ "，开始下一任务：" + key);
					emealDownloadTask.execute(key);
				}
				break;
			}
		} else {
			LogUtil.i("removeAndStartNextTask", "无任务了，刷新页面");
		}
		refreshListView();
	}

	@Override
	public void deleteEmeal(String emealName) {
		// Meal folders are named "DEP-ARV"; drinks use the fixed drink title.
		String filePath = "/sdcard/CabinService/eMeal/" + emealName;
		delFolder(filePath);
	}

	@Override
	public void askDelete(final String emealName, final int position) {
		// On confirm, deletes the files and removes only the in-memory row at position; the
		// database is left untouched. Cancel does nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示").setMessage("此文件已过期，删除后不可再下载，确定要删除么？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				deleteEmeal(emealName);

				datas.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void askDelete(String emealName, String emealID, int position) {

	}

	/**
	 * 删除文件夹
	 * 
	 * @param folderPath
	 *            文件夹完整绝对路径
	 */
	public static void delFolder(String folderPath) {
		// Empties the path, then deletes it. For a plain file, delAllFile returns at once and
		// delete removes the file. Exceptions are printed and swallowed.
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			File myFilePath = new File(folderPath);
			myFilePath.delete(); // 删除空文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除指定文件夹下所有文件
	 * 
	 * @param path
	 *            文件夹完整绝对路径
	 * @return 是否删除过子文件夹
	 */
	public static boolean delAllFile(String path) {
		// Becomes true once any subfolder has been found and removed.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Adds a separator only when the path lacks a trailing one, so "a/" and "a" both
			// produce "a/x".
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				// Recursion: each subfolder is emptied, then delFolder removes it. Inside
				// delFolder, delAllFile runs again on the already empty folder.
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
				flag = true;
			}
		}
		return flag;
	}

	@Override
	protected boolean onBackPressed() {
		// Returns false and shows the dialog while downloads are queued, and true otherwise,
		// matching the left title button.
		if (downLoadTaskMap.size() > 0) {
			new AlertDialog.Builder(context).setTitle("温馨提示")
					.setMessage("有未下载完项目，请稍等。").setPositiveButton("确定", null)
					.show();
			return false;
		} else {
			return true;
		}
	}
}
