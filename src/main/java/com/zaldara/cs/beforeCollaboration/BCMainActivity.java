/*
 * Runs the pre-flight collaboration screen for one user and flight date. initData reads the legs,
 * checklist, navigation modules, overview, crew, seat layout and status rows from SQLite into the
 * shared BeforeCollaborationInfo cache, keyed per leg by flightLegContent. The left list then
 * swaps the right fragment and writes status strings back to the BCPreFlightInfo and
 * BCPreFlightRecordInfo rows. Uploads go through the Volley queue under the tag "BC" for per-leg
 * collaboration JSON and "BCPre" for the statistics JSON, and mHandler orders them: message 1
 * counts successes, 2 and 3 refresh rows and send statistics, and 4 only refreshes rows. The back
 * button, the back key and cancelUpload all refresh the rows, send statistics through
 * bcPreFlightRecordUpload2, clear the cache and finish.
 */
package com.zaldara.cs.beforeCollaboration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.activeandroid.Application;
import com.activeandroid.ScreenTool;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zaldara.cs.PDF.core.Activities;
import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.object.BC_FlightLeg;
import com.zaldara.cs.beforeCollaboration.object.BC_ItemContent;
import com.zaldara.cs.beforeCollaboration.object.BC_ItemSub;
import com.zaldara.cs.beforeCollaboration.object.CallBackOpenEBookInterface;
import com.zaldara.cs.domain.BCAnnex;
import com.zaldara.cs.domain.BCCabinCrew;
import com.zaldara.cs.domain.BCCoopItem;
import com.zaldara.cs.domain.BCOverviewsAndInfo;
import com.zaldara.cs.domain.BCPlanePic;
import com.zaldara.cs.domain.BCPreFlightInfo;
import com.zaldara.cs.domain.BCPreFlightRecordInfo;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.PDFOponUtil;
import com.zaldara.customvolley.CustomBCUploadReqeust;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 航前协作主页面,左侧导航栏和右侧fragment显示
 *
 */
public class BCMainActivity extends FragmentActivity implements
		LeftFragment.OnHeadlineSelectedListener,OtherFragment.CallBackUploadCancelInterface,CabinNOAllotFragment.CallBackUploadInterface,CallBackOpenEBookInterface {
	/**
	 * The cache object comes from BeforeCollaborationInfo.newInstance() and holds all loaded lists
	 * and per-leg maps, keyed by flightLegContent; it is cleared in initData, on every exit path
	 * and in onDestroy.
	 */
	private BeforeCollaborationInfo cache;
	/**
	 * Created on the first selection of position 1 and reused on later selections, so the same
	 * CabinNOAllotFragment instance is put back into the right pane.
	 */
	private CabinNOAllotFragment cnaf;
	private Context context;
	/**
	 * Preferences file read once in onCreate for the "isDemon" flag.
	 */
	private SharedPreferences demonSetting;
	private LeftFragment lf;
	private Button bc_main_back;
	/**
	 * Flight date from the launching Intent's "date" extra; it is bound as fltDate (or fltDt) in
	 * the load queries and copied into cache.fltDate.
	 */
	private String date;
	/**
	 * Work number bound as workNo in the queries: the demo user's replacedUserId in demo mode,
	 * otherwise the stored "remmberName", or an empty string when none is stored.
	 */
	private String pUser;
	/**
	 * When true, startUpload, bcPreFlightRecordUpload and bcPreFlightRecordUpload2 return without
	 * sending anything.
	 */
	private boolean isDemo;	
	
	/**
	 * Number of collaboration JSON strings queued by volleyUpload; message 1 compares it with
	 * requestSuccessCount.
	 */
	private int fltCount = 0;
	/**
	 * Raised once for each response whose "result" is "Y". With three legs queued, the third "Y"
	 * makes 3 == 3 and message 1 posts message 2. A response other than "Y" posts message 4
	 * instead and is not counted.
	 */
	private int requestSuccessCount = 0;
	// Set once a refused statistics upload has been sent again; startUpload clears it.
	private boolean statisticsResent = false;

	/**
	 * Built with the no-argument constructor, so it handles messages on the thread that created
	 * the activity. Volley also delivers responses on the main thread, so the counters and the
	 * cache are read and written from that one thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent after each successful collaboration upload; only the response that brings the
			// count up to fltCount moves on to message 2.
			case 1: {
				if (fltCount == requestSuccessCount) {
					mHandler.sendEmptyMessage(2);
				}
				break;
			}
			// Runs once every collaboration upload has succeeded. The rows are refreshed first so
			// that the JSON assembled from the database afterwards carries the new compInd,
			// provideInd and sumTime; bcPreFlightRecordUpload then sends it.
			case 2:{
				upLoadPreFlightInfo();//协作结束时,更新航班信息数据库
				SQLiteDatabase databse = CreateDbUtil.getSQLiteDatabase(context);
				String uploadString = BCDBUtil.uploadBCPreFlightRecordJosnList(
						databse, context, pUser, cache.fltDate,
						cache.flightList); //获取需要上传的预览航班记录json串
				bcPreFlightRecordUpload(uploadString); // 航前协作效能统计数据
				// 上传
				LogUtil.i("航前协作效能统计json=", uploadString.toString());
				CreateDbUtil.closeSQLiteDatabase(databse);
				break;
			}
			// Same sequence as message 2, but sent through bcPreFlightRecordUpload2. startUpload
			// posts it directly when the role check fails, and bcPreFlightRecordUpload2 posts it
			// for its single resend.
			case 3: {
				upLoadPreFlightInfo();//协作结束时,更新航班信息数据库
				SQLiteDatabase databse = CreateDbUtil
						.getSQLiteDatabase(context);
				String uploadString = BCDBUtil.uploadBCPreFlightRecordJosnList(
						databse, context, pUser, cache.fltDate,
						cache.flightList); // 获取需要上传的预览航班记录json串
				bcPreFlightRecordUpload2(uploadString); // 航前协作效能统计数据 上传
				LogUtil.i("航前协作效能统计json=", uploadString.toString());
				CreateDbUtil.closeSQLiteDatabase(databse);
				break;
			}
			// Posted when a collaboration upload is refused: only the local rows are refreshed,
			// and no statistics are sent.
			case 4: {
				upLoadPreFlightInfo();//协作结束时,更新航班信息数据库
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order in onCreate matters. pUser and date must be set before initData because every
		// load query binds them, and initView must run before initListener, which attaches to
		// bc_main_back.
		date=getIntent().getStringExtra("date");
		ScreenTool.setNotitle(this);
		setContentView(R.layout.bc_main);
		
		// The application context is kept for the database helpers, toasts and model constructors
		// that the callbacks use.
		context = getApplicationContext();
		demonSetting = getSharedPreferences("DEMONSTRATE_NAME",Context.MODE_PRIVATE);
		isDemo = demonSetting.getBoolean("isDemon", false);
		if (isDemo) {
			pUser = Application.demoUser.replacedUserId;
		} else {
			SharedPreferences setting = getSharedPreferences(
					"loginMessage", Context.MODE_PRIVATE);
			pUser = setting.getString("remmberName", "");
		}
		// The field starts null for a new activity, so the cache comes from newInstance() here;
		// initData later clears it and sets fltDate and pUser again.
		if (cache == null) {
			cache = BeforeCollaborationInfo.newInstance();
		}
		cache.fltDate = date;
		cache.pUser = pUser;
		initView();
		initData();
		initListener();
	}

	/**
	 * Called by LeftFragment with the newly selected and the previously selected index; -1 as the
	 * previous index means nothing was selected before. Each branch sets integer codes in
	 * cache.statusList, swaps the right fragment and saves the status into the leg's
	 * BCPreFlightInfo and BCPreFlightRecordInfo rows.
	 */
	@Override
	public void onLeftItemSelected(int mCurCheckPosition,
			int mPreviousCheckPosition) {
		// 选中处理
		cache.chekcPosition = true;
		// Reselecting the current item changes nothing beyond the chekcPosition flag set just
		// above.
		if (mPreviousCheckPosition != mCurCheckPosition) {
			if (mCurCheckPosition == 0) {
				// Once cache.isFinish is set, the statuses first pass through
				// BCUtil.leftNavStatusSet; then the selected item gets 1 and the previous item
				// gets 2.
				if (cache.isFinish) {
					BCUtil.leftNavStatusSet(cache);
					cache.statusList.set(mCurCheckPosition, 1);
					if (mPreviousCheckPosition != -1) {
						cache.statusList.set(mPreviousCheckPosition, 2);
					}
				} else {
					// 改变右侧显示的布局,左侧状态取决于左侧之前的状态
					cache.statusList.set(mCurCheckPosition, 1);
					// In the unfinished case, the previous item's code depends on where it was.
					// From 0 it becomes 2; from any index above 1, index 1 gets 4 instead of the
					// previous index; from 1 it gets 5. Example: moving from 3 to 0 leaves
					// statusList[0] = 1 and statusList[1] = 4.
					if (mPreviousCheckPosition == 0) {
						cache.statusList.set(mPreviousCheckPosition, 2);
					} else if (mPreviousCheckPosition > 1) {
						cache.statusList.set(1, 4);
					} else if (mPreviousCheckPosition != -1) {
						cache.statusList.set(mPreviousCheckPosition, 5);
					}
				}
				// A new CheckListFragment is created on every visit, unlike the cached
				// CabinNOAllotFragment.
				CheckListFragment clf = CheckListFragment.newInstance(mCurCheckPosition);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.bc_rightfrgament, clf);
				// 设置过度动画效果
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();

				// 更新status到数据表中
				BCPreFlightInfo bcPreFlightInfo = cache.itemStatus.get(cache.flightLeg);
				// moduleName collects the visited module names joined by "、". The contains test is
				// a substring check, so a name already present is not added twice. Example: "检查单"
				// then "航班总览" gives "检查单、航班总览".
				if (bcPreFlightInfo != null && !bcPreFlightInfo.moduleName.contains(cache.leftNavList.get(mCurCheckPosition))) {
					bcPreFlightInfo.moduleName = bcPreFlightInfo.moduleName + "、" + cache.leftNavList.get(mCurCheckPosition);
				}
				// One timestamp is used for both rows, so operDt and startDt match between
				// BCPreFlightInfo and its record row.
				String date = CalendarUtil.correctyyyyMMddHHssDate();
				bcPreFlightInfo.operDt = date;
				// moduleStatus stores the list's toString form, for example "[1, 4, 2]";
				// upLoadPreFlightInfo later searches this text for the digits 3, 4 and 5.
				bcPreFlightInfo.moduleStatus = cache.statusList.toString();
				bcPreFlightInfo.save();
				
				// 更新status到数据表中
				BCPreFlightRecordInfo bCPreFlightRecordInfo = cache.bCPreFlightRecordInfos.get(cache.flightLeg);
				bCPreFlightRecordInfo.operDt = date;
				bCPreFlightRecordInfo.startDt = date;
				bCPreFlightRecordInfo.alnCd = "CZ";
				if (!bCPreFlightRecordInfo.moduleName.contains(cache.leftNavList.get(0))) {
					bCPreFlightRecordInfo.moduleName = cache.leftNavList.get(0);
				}
				bCPreFlightRecordInfo.save();
				
			} else if (mCurCheckPosition == 1) {
				// Position 1 shows CabinNOAllotFragment. In the unfinished case the selected item
				// gets 3 instead of 1, and leaving from an index above 1 sets index 0 to 2.
				if (cache.isFinish) {
					BCUtil.leftNavStatusSet(cache);
					cache.statusList.set(mCurCheckPosition, 1);
					if (mPreviousCheckPosition != -1) {
						cache.statusList.set(mPreviousCheckPosition, 2);
					}
				} else {
					// 改变右侧显示的布局,左侧状态取决于左侧之前的状态
					cache.statusList.set(mCurCheckPosition, 3);
					if (mPreviousCheckPosition == 0) {
						cache.statusList.set(mPreviousCheckPosition, 2);
					} else if (mPreviousCheckPosition > 1) {
						cache.statusList.set(0, 2);
					} else if (mPreviousCheckPosition != -1) {
						cache.statusList.set(mPreviousCheckPosition, 5);
					}
				}
				if (cnaf == null) {
					cnaf = CabinNOAllotFragment.newInstance(mCurCheckPosition);
				}
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				// 设置过度动画效果
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.replace(R.id.bc_rightfrgament, cnaf);
				// 更新左侧状态
				updateLeftNavStatus(mCurCheckPosition);
				ft.commit();

				// 更新status到数据表中
				BCPreFlightInfo bcPreFlightInfo = cache.itemStatus.get(cache.flightLeg);
				// This branch saves moduleStatus and the timestamps but leaves moduleName
				// unchanged on both rows.
				String date = CalendarUtil.correctyyyyMMddHHssDate();
				bcPreFlightInfo.operDt = date;
				bcPreFlightInfo.moduleStatus = cache.statusList.toString();
				bcPreFlightInfo.save();
				
				// 更新status到数据表中
				BCPreFlightRecordInfo bCPreFlightRecordInfo = cache.bCPreFlightRecordInfos.get(cache.flightLeg);
				bCPreFlightRecordInfo.operDt = date;
				bCPreFlightRecordInfo.startDt = date;
				bCPreFlightRecordInfo.alnCd = "CZ";
				bCPreFlightRecordInfo.save();
			} else {
				// Positions 2 and above are handled only when cache.isFinish is true. Otherwise
				// the selection only sets chekcPosition, and nothing is swapped or saved.
				if (cache.isFinish) {
					// 检查右侧的布局,如果是检查单,不做处理,如果不是检查单做相应处理
					Fragment f = getSupportFragmentManager().findFragmentById(R.id.bc_rightfrgament);
					// The fragment already in the right pane decides the change. A checklist or
					// cabin fragment is replaced by a new OtherFragment. An OtherFragment that is
					// already showing is kept and moved to the new index, with no transaction.
					if (f instanceof CheckListFragment) {
						if (cache.isFinish) {
							BCUtil.leftNavStatusSet(cache);
							cache.statusList.set(mCurCheckPosition, 1);
							if (mPreviousCheckPosition != -1) {
								cache.statusList.set(mPreviousCheckPosition, 2);
							}
						}
						OtherFragment of_new = OtherFragment.newInstance(mCurCheckPosition);
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						// 设置过度动画效果
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.replace(R.id.bc_rightfrgament, of_new);
						ft.commit();
					} else if (f instanceof CabinNOAllotFragment) {
						if (cache.isFinish) {
							BCUtil.leftNavStatusSet(cache);
							cache.statusList.set(mCurCheckPosition, 1);
							if (mPreviousCheckPosition != -1) {
								cache.statusList.set(mPreviousCheckPosition, 2);
							}
						}
						OtherFragment of_new = OtherFragment.newInstance(mCurCheckPosition);
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						// 设置过度动画效果
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.replace(R.id.bc_rightfrgament, of_new);
						ft.commit();
					} else if (f instanceof OtherFragment) {
						if (cache.isFinish) {
							BCUtil.leftNavStatusSet(cache);
							cache.statusList.set(mCurCheckPosition, 1);
							if (mPreviousCheckPosition != -1) {
								cache.statusList.set(mPreviousCheckPosition, 2);
							}
						}
						OtherFragment of = (OtherFragment) f;
						of.updateArticleView(mCurCheckPosition);
					}

					// 更新status到数据表中
					BCPreFlightInfo bcPreFlightInfo = cache.itemStatus.get(cache.flightLeg);
					// Same moduleName and timestamp updates as for position 0, followed by a
					// LeftFragment refresh for the new index.
					if (!bcPreFlightInfo.moduleName.contains(cache.leftNavList.get(mCurCheckPosition))) {
						bcPreFlightInfo.moduleName = bcPreFlightInfo.moduleName+ "、"+ cache.leftNavList.get(mCurCheckPosition);
					}
					String date = CalendarUtil.correctyyyyMMddHHssDate();
					bcPreFlightInfo.operDt = date;
					bcPreFlightInfo.moduleStatus = cache.statusList.toString();
					bcPreFlightInfo.save();
					
					// 更新status到数据表中
					BCPreFlightRecordInfo bCPreFlightRecordInfo = cache.bCPreFlightRecordInfos.get(cache.flightLeg);
					bCPreFlightRecordInfo.operDt = date;
					bCPreFlightRecordInfo.startDt = date;
					bCPreFlightRecordInfo.alnCd = "CZ";
					if (!bCPreFlightRecordInfo.moduleName.contains(cache.leftNavList.get(0))) {
						bCPreFlightRecordInfo.moduleName = cache.leftNavList.get(0);
					}
					bCPreFlightRecordInfo.save();
					
					// 更新左侧状态
					updateLeftNavStatus(mCurCheckPosition);
				}
			}

		}

	}

	/**
	 * Public hook that refreshes LeftFragment for index 0.
	 */
	public void updateLeftNav() {
		// 更新左侧状态
		updateLeftNavStatus(0);
	}

	/**
	 * Forwards the index and slideFlag to LeftFragment for a partial refresh tied to scrolling.
	 */
	public void updateLeftNavForOther(int index, boolean slideFlag) {
		// 更新左侧状态,增加局部的刷新
		lf.updateArticleViewFroScroll(index, slideFlag);
	}
	
	/**
	 * Called through CallBackUploadInterface and does nothing in demo mode. Each call resets
	 * statisticsResent so that one statistics resend is allowed again. It then either sends the
	 * per-leg collaboration JSON when BCUtil.getRoleForBC approves, or goes straight to message 3,
	 * which sends only statistics.
	 */
	@Override
	public void startUpload(ArrayList<String> uploadList) {//航前协作统计和航前协作上传
		if (!isDemo) {
			statisticsResent = false;
			// Fetched through newInstance() into a local variable for the role check.
			BeforeCollaborationInfo cache = BeforeCollaborationInfo.newInstance();
			if (BCUtil.getRoleForBC(cache)){//帮助角色上传
				volleyUpload(uploadList);
			}else{
				mHandler.sendEmptyMessage(3); 
			}
		}
	}
	
	/**
	 * Cancels any earlier "BC" requests and resets both counters, then queues one request per JSON
	 * string. With a non-null JSONObject body, Volley's JsonObjectRequest sends a POST. An empty
	 * list queues nothing and posts no handler message.
	 */
	private void volleyUpload(final ArrayList<String> uploadList) {//航前协作上传
		Application.getInstance().getRequestQueue().cancelAll("BC");
		final int size = uploadList.size();
		fltCount = size;
		requestSuccessCount = 0;
		for (int i = 0; i < size; i++) {
			// json is final so the listener can hand the same string to BCDBUtil.updateSuccess
			// when that leg is accepted.
			final String json = uploadList.get(i);
			LogUtil.i("bc","json "+json);
			try {
				JsonObjectRequest req = new JsonObjectRequest("http://crew-portal.example/PASSPDAUploadLocation",
						new JSONObject(json),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									LogUtil.i("bc", "data "+response);
									// A response without "result" defaults to "N" and is treated
									// as refused.
									String uploadSucceed = response.optString(
											"result", "N");
									if ("Y".equals(uploadSucceed)) {
										// BCDBUtil.updateSuccess runs before the counter is
										// raised, so the rows are already updated when message 1
										// can lead to message 2.
										BCDBUtil.updateSuccess(context, json);//如果上传成功,更新.
										requestSuccessCount += 1;
										mHandler.sendEmptyMessage(1);
									} else {
										mHandler.sendEmptyMessage(4);//航前协作效能统计
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							// Network errors post no message and leave the counters unchanged.
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						}
								);
				// The "BC" tag is what cancelAll("BC") in volleyUpload, cancelUpload and onDestroy
				// uses to drop these requests.
				Application.getInstance().addToRequestQueue(req, "BC");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the same strings through CustomBCUploadReqeust, which takes the body as a string and
	 * returns the response as a string that is parsed here. A "Y" result only calls
	 * BCDBUtil.updateSuccess; there are no counters or handler messages.
	 */
	private void volleyUploadCustom(final ArrayList<String> uploadList) {
		Application.getInstance().getRequestQueue().cancelAll("BC");
		final int size = uploadList.size();
		for (int i = 0; i < size; i++) {
			final String json = uploadList.get(i);
			LogUtil.i("bc","json "+json);
			CustomBCUploadReqeust req = new CustomBCUploadReqeust("http://crew-portal.example/PASSPDAUploadLocation",
					json,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject result_JsonObject = new JSONObject(response);
								LogUtil.i("bc", "data "+result_JsonObject);
								String uploadSucceed = result_JsonObject.optString(
										"result", "N");
								if ("Y".equals(uploadSucceed)) {
									BCDBUtil.updateSuccess(context, json);//如果上传成功,更新.
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}
							);
			Application.getInstance().addToRequestQueue(req, "BC");
		}
	}


	/**
	 * Called through CallBackUploadCancelInterface. The finish time is written to the overview
	 * data, pending "BC" requests are dropped and the rows are refreshed. Statistics then go out
	 * through bcPreFlightRecordUpload2, the cache is cleared and the activity finishes. That
	 * request carries the "BCPre" tag, which is not cancelled here, and its response handler reads
	 * only the JSON and the database, not the cache.
	 */
	@Override
	public void cancelUpload() {
		BCDBUtil.finishTimeToOverviewsAndInfo(context ,cache);
		Application.getInstance().getRequestQueue().cancelAll("BC");
		upLoadPreFlightInfo();
		SQLiteDatabase databse = CreateDbUtil.getSQLiteDatabase(context);
		String uploadString = BCDBUtil.uploadBCPreFlightRecordJosnList(databse,context, pUser,cache.fltDate,cache.flightList);
		bcPreFlightRecordUpload2(uploadString);
		LogUtil.i("航前协作效能统计json=",uploadString.toString());
		CreateDbUtil.closeSQLiteDatabase(databse);
		cache.clear();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending "BC" requests; "BCPre" statistics requests stay queued.
		Application.getInstance().getRequestQueue().cancelAll("BC");
		// Resets LeftFragment's static selection so the next opening starts at the first item.
		LeftFragment.mCurCheckPosition = 0;
		cache.clear();
		finish();
	}
	
	/**
	 * Fills the cache for pUser and date. The load steps use each other's results: the nav list
	 * and the overview feed loadOtherListData, the crew feeds the seat layout, the seat layout
	 * feeds the name pass, the other lists feed leftSortFroItem, and the status rows feed
	 * BCUtil.setLeftNavStatus.
	 */
	private void initData() {
		
		cache.clear();
		cache.fltDate = date;
		cache.pUser = pUser;
		// This load opens the database named "DB_Gallery_User"; the upload and refresh code opens
		// CreateDbUtil.getSQLiteDatabase(context) without a name.
		String dataBaseName = "DB_Gallery_User";
		SQLiteDatabase database = CreateDbUtil.getSQLiteDatabase(context,dataBaseName);
		// 获取航班基本信息
		cache.flightList.clear();
		cache.flightList = BCDBUtil.getBC_FlightLeg(database, context, pUser,date);
		// With no legs, a dialog asks the user to download again and the database is closed. No
		// other load step runs, so the remaining cache data stays as clear() left it, and the
		// activity stays open.
		if (cache.flightList.size() == 0) {
			new AlertDialog.Builder(this).setMessage("下载的航前协作数据不完整，请重新下载！")
					.setPositiveButton("确定", null).show();
			CreateDbUtil.closeSQLiteDatabase(database);
		} else {
			// 加载检查单数据
			loadCheckListData(database);
			// 获取左侧导航栏信息
			loadNavData(database);
			// 加载航班总览部分信息,把所有结果放入静态变量中
			loadFlightOverviewInfoData(database);
			// 加载所有非检查单信息
			loadOtherListData(database);
			// 加载舱位分配金刚指定数据
			loadCabinCrewData(database);
			loadPlanePicData(database);
			initPlanePicNameStaffNum();
			// 对加载的item顺序进行排序,标定开始的位置
			leftSortFroItem();
			// Also saves a new record object per leg, so record objects exist before the first
			// selection writes to them.
			loadNavStatusData(database);
			BCUtil.setLeftNavStatus(cache);//设置左侧导航栏的状态
			CreateDbUtil.closeSQLiteDatabase(database);			
		}
	}

	/**
	 * The back key takes the same exit path as the on-screen back button, and the method returns
	 * false in every case.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			upLoadPreFlightInfo();
			SQLiteDatabase databse = CreateDbUtil.getSQLiteDatabase(context);
			//获取需要上传的预览航班记录json串
			String uploadString = BCDBUtil.uploadBCPreFlightRecordJosnList(databse,context, pUser,cache.fltDate,cache.flightList);
			//航前协作效能统计数据 上传
			bcPreFlightRecordUpload2(uploadString);
			LogUtil.i("航前协作效能统计json=",uploadString.toString());
			CreateDbUtil.closeSQLiteDatabase(databse);
			cache.clear();
			finish();
		}
		return false;
	}
	
	private void initListener() {
		// The on-screen back button refreshes the rows, sends statistics through
		// bcPreFlightRecordUpload2, clears the cache and finishes.
		bc_main_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upLoadPreFlightInfo();
				SQLiteDatabase databse = CreateDbUtil.getSQLiteDatabase(context);
				//获取需要上传的预览航班记录json串
				String uploadString = BCDBUtil.uploadBCPreFlightRecordJosnList(databse,context, pUser,cache.fltDate,cache.flightList);
				//航前协作效能统计数据 上传
				bcPreFlightRecordUpload2(uploadString);
				LogUtil.i("航前协作效能统计json=",uploadString.toString());
				CreateDbUtil.closeSQLiteDatabase(databse);
				cache.clear();
				finish();
			}
		});
		
	}
	
	/**
	 * Sends the statistics JSON only when uploadJosnList returns no entries for both today's and
	 * tomorrow's legs and the first leg has not yet departed. On a "Y" result it sets the user's
	 * uploaded record rows to "N" and starts a fresh record object for every leg.
	 */
	private void bcPreFlightRecordUpload(String uploadString) {//航前协作效能统计上传
		if (!isDemo) {
			Calendar.getInstance();
			SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			String todayDate = ymd.format(calendar.getTime());
			// Calendar.add rolls over month and year ends, so tomorrowDate is correct on the last
			// day of a month.
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			String tomorrowDate = ymd.format(calendar.getTime());
			SQLiteDatabase database = CreateDbUtil.getSQLiteDatabase(context);
			//获取in航班数据列表
			boolean todayIsUpload = false;
			// Today and tomorrow come from the device clock, not from the date field of this
			// screen.
			ArrayList<BC_FlightLeg> todayFlightLegList = BCDBUtil.getBC_FlightLeg(database, context,pUser, todayDate);
			ArrayList<String> todayList = BCDBUtil.uploadJosnList(database,context, pUser, todayDate, todayFlightLegList);
			if (CharValidator.isValidate(todayList) && todayList.size() > 0) {
				todayIsUpload = true;
			}
			
			boolean tomorrowIsUpload = false;
			// 获取in航班数据列表
			ArrayList<BC_FlightLeg> tomorrowFlightLegList = BCDBUtil.getBC_FlightLeg(database, context,pUser, tomorrowDate);
			ArrayList<String> tomorrowList = BCDBUtil.uploadJosnList(database,context, pUser, tomorrowDate, tomorrowFlightLegList);
			if (CharValidator.isValidate(tomorrowList) && tomorrowList.size() > 0) {
				tomorrowIsUpload = true;
			}
			CreateDbUtil.closeSQLiteDatabase(database);
			
			// sumTime is the number of seconds from now until the first leg's fltTime, both read
			// as "yyyy-MM-dd HH:mm". Example: departure at 14:30 and now 13:00 on the same day
			// gives 5400, so the JSON is sent; now 15:00 gives -1800 and nothing is sent. If
			// either parse fails, sumTime stays 0 and the upload still goes out.
			if (!todayIsUpload && !tomorrowIsUpload) {
				BCPreFlightInfo bcr = cache.itemStatus.get(cache.flightList.get(0).flightLegContent);
				String fltTime=bcr.fltTime;
				String date=CalendarUtil.correctyyyyMMddHHssDate();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date dt1;
				Date dt2;
				long sumTime=0;
				try
				{
					dt1=df.parse(date);
					dt2=df.parse(fltTime);
					sumTime=(dt2.getTime()-dt1.getTime());
					sumTime=sumTime/1000;
				}
				catch(ParseException e1)
				{
					e1.printStackTrace();
				}
				if (sumTime>=0){
					// Drops any earlier statistics request so that only the newest JSON is
					// pending.
					Application.getInstance().getRequestQueue().cancelAll("BCPre");
					String json = uploadString;
					LogUtil.i("BCPre","json "+json);
					try {
						JsonObjectRequest req = new JsonObjectRequest("http://crew-portal.example/PASSPDAUploadCopdisplayInfo",
								new JSONObject(json),
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										try {
											LogUtil.i("BCPre", "data "+response);
											String uploadSucceed = response.optString(
													"result", "N");
											// 如果上传成功
											if ("Y".equals(uploadSucceed)) {
												// Inside the listener this local pUser shadows the
												// field. The loop keeps the staffNum of the last
												// element of preFlightVoList.
												String pUser="";//上传的人员ID
												JSONObject jsonObject = new JSONObject(
														json);
												JSONArray array = jsonObject
														.getJSONArray("preFlightVoList");
												for (int i = 0; i < array
														.length(); i++) {
													JSONObject object = array
															.getJSONObject(i);
													pUser = object.optString("staffNum");
												}
												//将数据库上传字段设置为N
												SQLiteDatabase databse = CreateDbUtil.getSQLiteDatabase(context);
												ContentValues values = new ContentValues();
												StringBuilder where = new StringBuilder();
												// Every record row for that workNo still flagged "Y"
												// becomes "N", across all flights; updateNumber is
												// the number of rows affected.
												values.put("isUpload","N");
												where.append("workNo = ? and isUpload = 'Y'");
												int updateNumber = databse.update("BCPreFlightRecordInfo", values, where.toString(), bindArgs(pUser));
												LogUtil.i("bc","updateNumber "+updateNumber);
												CreateDbUtil.closeSQLiteDatabase(databse);
												// Each leg gets a refreshed startDt on its
												// BCPreFlightInfo and a new record object with empty
												// timings and isUpload "Y". The new map replaces
												// cache.bCPreFlightRecordInfos, so later status
												// writes go to these new objects.
												HashMap<String, BCPreFlightRecordInfo> bCPreFlightRecordInfos = new HashMap<String, BCPreFlightRecordInfo>();
												for (int i = 0; i < cache.flightList.size(); i++) {
													BCPreFlightInfo bcr = cache.itemStatus.get(cache.flightList.get(i).flightLegContent);
													String date=CalendarUtil.correctyyyyMMddHHssDate();
													bcr.startDt = date;
													bcr.save();
													BCPreFlightRecordInfo bcInfo = new BCPreFlightRecordInfo(context);
													bcInfo.fltNum = bcr.fltNum;
													bcInfo.alnCd = bcr.alnCd;
													bcInfo.fltDate = bcr.fltDate;
													bcInfo.fltTime = bcr.fltTime;
													bcInfo.tailNum = bcr.tailNum;
													bcInfo.fleetCd = bcr.fleetCd;
													bcInfo.depCd = bcr.depCd;
													bcInfo.ARVCD = bcr.ARVCD;
													bcInfo.workNo = bcr.workNo;
													bcInfo.startDt = "";
													bcInfo.endDt = "";
													bcInfo.sumTime = "";
													bcInfo.compInd = "";
													bcInfo.provideInd = "";
													bcInfo.moduleName = bcr.moduleName;
													bcInfo.moduleStatus = bcr.moduleStatus;
													bcInfo.operDt = "";
													bcInfo.isUpload = "Y";
													bcInfo.save();
													bCPreFlightRecordInfos.put(cache.flightList.get(i).flightLegContent,bcInfo);
												}
												cache.bCPreFlightRecordInfos=bCPreFlightRecordInfos;
											} else if (!statisticsResent) {
												// A result other than "Y" posts message 2 once, which
												// rebuilds the JSON and calls this method again.
												statisticsResent = true;
												mHandler.sendEmptyMessage(2);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {
									// Network errors post nothing, so no resend happens for them.
									@Override
									public void onErrorResponse(
											VolleyError error) {
									}
								});
						Application.getInstance().addToRequestQueue(req,
								"BCPre");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	

	/**
	 * Uses the same gates as bcPreFlightRecordUpload and also skips the upload when flightList or
	 * itemStatus is empty. On a "Y" result, each preFlightVoList entry clears isUpload only for
	 * its own workNo and fltNum, and no new record rows are created.
	 */
	private void bcPreFlightRecordUpload2(String uploadString) {
		if (!isDemo) {
			Calendar.getInstance();
			SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			String todayDate = ymd.format(calendar.getTime());
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			String tomorrowDate = ymd.format(calendar.getTime());
			SQLiteDatabase database = CreateDbUtil.getSQLiteDatabase(context);
			// 获取in航班数据列表
			boolean todayIsUpload = false;
			ArrayList<BC_FlightLeg> todayFlightLegList = BCDBUtil.getBC_FlightLeg(database, context,pUser, todayDate);
			ArrayList<String> todayList = BCDBUtil.uploadJosnList(database,context, pUser, todayDate, todayFlightLegList);
			if (CharValidator.isValidate(todayList) && todayList.size() > 0) {
				todayIsUpload = true;
			}
			
			boolean tomorrowIsUpload = false;
			// 获取in航班数据列表
			ArrayList<BC_FlightLeg> tomorrowFlightLegList = BCDBUtil
					.getBC_FlightLeg(database, context, pUser, tomorrowDate);
			ArrayList<String> tomorrowList = BCDBUtil.uploadJosnList(
					database, context, pUser, tomorrowDate,
					tomorrowFlightLegList);
			if (CharValidator.isValidate(tomorrowList)
					&& tomorrowList.size() > 0) {
				tomorrowIsUpload = true;
			}
			CreateDbUtil.closeSQLiteDatabase(database);
			
			if (!todayIsUpload && !tomorrowIsUpload) {
				if (cache.flightList.size() != 0 && cache.itemStatus.size() != 0) {
					BCPreFlightInfo bcr = cache.itemStatus.get(cache.flightList.get(0).flightLegContent);
					String fltTime = bcr.fltTime;
					String date = CalendarUtil.correctyyyyMMddHHssDate();
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date dt1;
					Date dt2;
					long sumTime = 0;
					try {
						dt1 = df.parse(date);
						dt2 = df.parse(fltTime);
						sumTime = (dt2.getTime() - dt1.getTime());
						sumTime = sumTime / 1000;
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					// Same check as in bcPreFlightRecordUpload: departure at 14:30 and now 13:00
					// gives 5400 and the request is queued. A failed parse leaves 0, which also
					// passes.
					if (sumTime >= 0) {
						Application.getInstance().getRequestQueue()
								.cancelAll("BCPre");
						String json = uploadString;
						LogUtil.i("BCPre", "json " + json);
						try {
							JsonObjectRequest req = new JsonObjectRequest(
									"http://crew-portal.example/PASSPDAUploadCopdisplayInfo",
									new JSONObject(json),
									new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(
												JSONObject response) {
											try {
												LogUtil.i("BCPre",
														"data " + response);
												String uploadSucceed = response
														.optString(
																"result",
																"N");
												// 如果上传成功
												if ("Y".equals(uploadSucceed)) {
													// The request JSON, not the response, names the rows
													// to update.
													JSONObject jsonObject = new JSONObject(
															json);
													JSONArray array = jsonObject
															.getJSONArray("preFlightVoList");
													for (int i = 0; i < array
															.length(); i++) {
														JSONObject object = array
																.getJSONObject(i);
														String pUser = object
																.optString("staffNum");
														String fltNum = object
																.optString("fltNum");
														String compInd = object
																.optString("compInd");
														// 将数据库上传字段设置为N
														SQLiteDatabase databse = CreateDbUtil
																.getSQLiteDatabase(context);
														// A database handle is opened and closed for each
														// entry in the array.
														ContentValues values = new ContentValues();
														StringBuilder where = new StringBuilder();
														values.put("isUpload",
																"N");
														where.append(
																"workNo = ? and fltNum = ? and isUpload = 'Y'");
														int updateNumber = databse
																.update("BCPreFlightRecordInfo",
																		values,
																		where.toString(),
																		bindArgs(pUser, fltNum));
														LogUtil.i(
																"BCPre",
																"updateNumber "
																		+ updateNumber);
														
														// "2" is the compInd that upLoadPreFlightInfo writes
														// when moduleStatus holds none of 3, 4 or 5. For
														// such an entry, the matching BCPreFlightInfo rows
														// still at isFinish "N" become "Y", which
														// upLoadPreFlightInfo checks before setting a
														// record's isUpload to "N".
														if ("2".equals(compInd)) {
															// Clearing removes the isUpload pair so that only
															// isFinish is written to BCPreFlightInfo.
															values.clear();
															values.put(
																	"isFinish",
																	"Y");
															StringBuilder where2 = new StringBuilder();
															where2.append(
																	"workNo = ? and fltNum = ? and isFinish = 'N'");
															int updateNumber2 = databse
																	.update("BCPreFlightInfo",
																			values,
																			where2
																					.toString(),
																			bindArgs(pUser, fltNum));
															LogUtil.i(
																	"BCPreFlightInfo",
																	"updateNumber "
																			+ updateNumber2);
														}
														CreateDbUtil
																.closeSQLiteDatabase(databse);
													}
												} else if (!statisticsResent) {
													// A result other than "Y" posts message 3 once, which
													// rebuilds the JSON and calls this method again.
													statisticsResent = true;
													mHandler.sendEmptyMessage(3);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {

										}
									});
							Application.getInstance().addToRequestQueue(req,
									"BCPre");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Writes each leg's compInd, provideInd, sumTime and end times into its BCPreFlightInfo and
	 * its record object. It runs before every statistics JSON build so the database holds the
	 * latest values. Every leg in flightList needs entries in both itemStatus and
	 * bCPreFlightRecordInfos.
	 */
	private void upLoadPreFlightInfo() {
		String fltTime = "";
		for (int i = 0; i < cache.flightList.size(); i++) {
			BCPreFlightInfo bcr = cache.itemStatus.get(cache.flightList.get(i).flightLegContent);
			String compInd = "2";
			String provideInd = "2";
			// The test reads the list's text form: "[1, 2, 2]" gives compInd "2", and "[1, 4, 2]"
			// gives "1".
			if (bcr.moduleStatus.contains("3") || bcr.moduleStatus.contains("4")|| bcr.moduleStatus.contains("5")) {
				compInd = "1";
			}
			// Only the first leg's fltTime is kept, so provideInd for every leg is judged against
			// the first departure.
			if (i == 0) {
				fltTime = bcr.fltTime;
			}

			String date = CalendarUtil.correctyyyyMMddHHssDate();
			bcr.operDt = date;
			bcr.endDt = date;
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar c = Calendar.getInstance();
			String currentTime = sdf.format(c.getTime());
			// startDt is stored to the minute, so ":00" is appended to parse it with the seconds
			// pattern. sumTime is the number of seconds since startDt: a start at 10:00 and now
			// 10:25:30 on the same day gives 1530. An empty startDt fails to parse and leaves 0.
			String startDate = bcr.startDt + ":00";
			Date dt1;
			Date dt2;
			long sumTime = 0;
			try {
				dt1 = sdf.parse(currentTime);
				dt2 = sdf.parse(startDate);
				sumTime = (dt1.getTime() - dt2.getTime());
				sumTime = sumTime / 1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Long secondsToDeparture;
			try {
				dt1 = df.parse(fltTime);
				dt2 = df.parse(date);
				secondsToDeparture = (dt1.getTime() - dt2.getTime()) / 1000;
				// This is the number of seconds from now until the first leg's fltTime. provideInd
				// becomes "1" only when that is between 3600 and 9000 seconds (1 h to 2.5 h). For
				// example, departure 12:00 and now 10:00 gives 7200, so "1".
				if (secondsToDeparture >= 3600 && secondsToDeparture <= 9000) {
					provideInd = "1";
				}
			} catch (Exception e) {

			}

			bcr.compInd = compInd;
			bcr.provideInd = provideInd;
			bcr.sumTime = sumTime + "";
			bcr.save();
			BCPreFlightRecordInfo bInfo = cache.bCPreFlightRecordInfos.get(cache.flightList.get(i).flightLegContent);
			// A finished leg keeps its record out of the upload by setting isUpload to "N"; an
			// unfinished leg keeps whatever value the object already has.
			if (bcr.isFinish.equals("Y")) {//如果完成.则不需要上传
				bInfo.isUpload = "N";
			}
			bInfo.moduleStatus = bcr.moduleStatus;
			bInfo.moduleName = bcr.moduleName;
			if (i == 0) {
				fltTime = bInfo.fltTime;
			}
			bInfo.operDt = date;
			bInfo.endDt = date;
			// Recomputes against the same fltTime and date; this can only change provideInd from
			// "2" to "1".
			try {
				dt1 = df.parse(fltTime);
				dt2 = df.parse(date);
				secondsToDeparture = (dt1.getTime() - dt2.getTime()) / 1000;
				if (secondsToDeparture >= 3600 && secondsToDeparture <= 9000) {
					provideInd = "1";
				}
			} catch (Exception e) {

			}
			bInfo.startDt = bcr.startDt;
			bInfo.compInd = compInd;
			bInfo.provideInd = provideInd;
			bInfo.sumTime = sumTime + "";
			bInfo.save();
		}
	}
	
	/**
	 * LeftFragment is looked up in the layout by id, so it is found only after setContentView has
	 * run.
	 */
	private void initView() {
		bc_main_back = (Button) this.findViewById(R.id.bc_main_back);

		lf = ((LeftFragment) getSupportFragmentManager().findFragmentById(
				R.id.bc_leftfragment));
	}

	/**
	 * 更新左侧导航栏目状态
	 * 
	 * @param mCurCheckPosition
	 */
	private void updateLeftNavStatus(int mCurCheckPosition) {
		
		lf.updateArticleView(mCurCheckPosition);
	}

	/**
	 * 读取检查单数据
	 * 
	 * @param database
	 */

	private void loadCheckListData(SQLiteDatabase database) {
		// 每次查询之前,清理一次数据.
		cache.CheckListItemData.clear();
		// 查找CHECKLIST的类别
		String sql = "";
		// Finds the distinct checklist data types for this user and date, in dataTypeIndex order;
		// each becomes one BC_ItemContent in cache.CheckListItemData.
		sql = "select distinct dataType from BCCoopItem where module = '检查单' and workNo = ?"
				+ " and fltDate = ?"
				+ " order by dataTypeIndex asc";
		ArrayList<String> dataTypeList = new ArrayList<String>();
		Cursor cursor0 = database.rawQuery(sql, bindArgs(pUser, date));

		while (cursor0.moveToNext()) {
			dataTypeList.add(cursor0.getString(cursor0
					.getColumnIndex("dataType")));
		}

		cursor0.close();

		ArrayList<BC_FlightLeg> flightList = cache.flightList;
		// Items are read for the first leg's flight number only; initData calls this method only
		// when flightList is not empty.
		String fltNo = flightList.get(0).fltNo;
		// 设置标题和内容的数量
		int title_number = 0;
		// title_number and description_number are declared outside the type loop, so they are
		// running totals: if the first type has 2 titles and the second has 3, the second item
		// records 5.
		int description_number = 0;
	
		int size = dataTypeList.size();
		// 遍历Checklist项中的类型
		for (int i = 0; i < size; i++) {
			sql = "select * from BCCoopItem where module = '检查单' and workNo = ?"
					+ " and fltDate = ?"
					+ " and dataType = ?"
					+ " and fltNo = ?"
					+ " order by no asc";
			// 设置二级的内容
			ArrayList<BC_ItemSub> itemSubList = new ArrayList<BC_ItemSub>();
			// 设置二级内容的集合
			BC_ItemContent bcItemContent = new BC_ItemContent();
			// hadattachment is reset for each type.
			boolean hadattachment = false;
			String module = "";
			String dataType = "";
			Cursor cursor1 = database.rawQuery(sql, bindArgs(pUser, date, dataTypeList.get(i), fltNo));
			boolean firstRow = true;
			while (cursor1.moveToNext()) {
				BC_ItemSub bc_ItemSub = new BC_ItemSub();
				BCCoopItem bccoopItem = BCDBUtil.assemblyCoopItem(cursor1,context);

				module = cursor1.getString(cursor1
						.getColumnIndex("module"));
				dataType = cursor1.getString(cursor1
						.getColumnIndex("dataType"));
				ArrayList<BCAnnex> annexList = new ArrayList<BCAnnex>();
				// Annexes are keyed by type, not by row, so they are read once on the first row
				// and only that BC_ItemSub can carry them; later rows get a new empty list.
				if (firstRow) {
					String sql_annex = "select * from BCAnnex where workNo = ?"
							+ " and fltNo = ?"
							+ " and fltDate = ?"
							+ " and dep = ?"
							+ " and arr = ?"
							+ " and module = ?"
							+ " and dataType = ?";
					Cursor cursor2 = database.rawQuery(sql_annex, bindArgs(
							bccoopItem.workNo, bccoopItem.fltNo,
							bccoopItem.fltDate, bccoopItem.dep, bccoopItem.arr,
							bccoopItem.module, bccoopItem.dataType));
					while (cursor2.moveToNext()) {
						BCAnnex bcAnnex =BCDBUtil.assemblyAnnex(cursor2,context);
						annexList.add(bcAnnex);
					}

					cursor2.close();
					firstRow = false;
				}
				if(CharValidator.isValidate(bccoopItem.title)){//如果有值
					bc_ItemSub.title = bccoopItem.title;
					title_number++;
				}
				if(CharValidator.isValidate(bccoopItem.description)){
					bc_ItemSub.description = bccoopItem.description;
					description_number++;
				}
				if(CharValidator.isValidate(annexList)){
					bc_ItemSub.annexList = annexList;
					hadattachment = true;
				}
				
				itemSubList.add(bc_ItemSub);
			}
			cursor1.close();
			// module and dataType come from the last row read; a type with no rows keeps the empty
			// strings.
			bcItemContent.module = module;
			bcItemContent.dataType = dataType;
			bcItemContent.title_number = title_number;
			bcItemContent.description_number = description_number;
			bcItemContent.itemSub = itemSubList;
			bcItemContent.hadattachment = hadattachment;
			// showView "5" marks rows built from BCCoopItem records; leftSortFroItem looks only
			// for "0".
			bcItemContent.showView = "5";
			cache.CheckListItemData.add(bcItemContent);
		}
	}

	/**
	 * 加载左侧导航栏所需数据
	 * 
	 * @param database
	 */

	private void loadNavData(SQLiteDatabase database) {
		// Navigation order is the stored modules by moduleIndex, then fixed entries inserted at 1,
		// 2 and 3 and one appended. Example: stored [检查单, A, B] becomes [检查单, 号位分工, 航班总览, 航班信息, A,
		// B, 工作安排]. In onLeftItemSelected, index 0 shows CheckListFragment and index 1 shows
		// CabinNOAllotFragment.
		ArrayList<String> leftNavList = new ArrayList<String>();
		String sql = "select distinct module from BCCoopItem where workNo = ?"
				+ " and fltDate = ?"
				+ " order by moduleIndex asc";
		Cursor cursor = database.rawQuery(sql, bindArgs(pUser, date));
		while (cursor.moveToNext()) {
			String module = cursor.getString(cursor
					.getColumnIndex("module"));
			leftNavList.add(module);
		}
		cursor.close();
		// With no stored modules nothing is inserted and the list stays empty; this guard is
		// needed because adding at index 1 requires at least one element.
		if (leftNavList.size() > 0) {
			leftNavList.add(1, "号位分工");
			leftNavList.add(2, "航班总览");
			leftNavList.add(3, "航班信息");
			leftNavList.add("工作安排");
		}
		cache.leftNavList = leftNavList;
	}

	/**
	 * 加载信息总览所需数据
	 * 
	 * @param database
	 */
	private void loadFlightOverviewInfoData(SQLiteDatabase database) {
		// Reads one overview row per leg, keyed by flightLegContent. Only the first matching row
		// is read, and a leg without a row has no key, so later get calls return null for it. This
		// table is matched on fltDt, not fltDate.
		ArrayList<BC_FlightLeg> flightList = cache.flightList;
		int flighSize = flightList.size();
		HashMap<String, BCOverviewsAndInfo> map = new HashMap<String, BCOverviewsAndInfo>();
		for (int i = 0; i < flighSize; i++) {
			String fltNo = flightList.get(i).fltNo;
			String dep = flightList.get(i).dep;
			String arr = flightList.get(i).arr;
			String sql = "select * from BCOverviewsAndInfo where workNo = ?"
					+ " and fltDt = ?"
					+ " and fltNo = ?"
					+ " and dep = ?"
					+ " and arr = ?";
			Cursor cursor = database.rawQuery(sql, bindArgs(pUser, date, fltNo, dep, arr));
			if (cursor.moveToNext()) {
				BCOverviewsAndInfo bcOverviewsAndInfo = BCDBUtil.assemblyOverviewsAndInfoCursor(cursor,context);
				map.put(flightList.get(i).flightLegContent, bcOverviewsAndInfo);
			}
			cursor.close();
		}
		cache.bcOverviewsAndInfo = map;
	}

	/**
	 * 加载除检查单以外的其他列表所有数据,这些数据最终返回给cache.itemData
	 * 
	 * @param database
	 */

	private void loadOtherListData(SQLiteDatabase database) {
		// Builds, for each leg, the ordered rows the right pane shows for every navigation entry
		// from index 2 on. Each module starts with a showView "0" header row, followed by fixed
		// rows and rows read from BCCoopItem.
		String sql = "";
		ArrayList<BC_FlightLeg> flightLegList = cache.flightList;
		int flighLegSize = flightLegList.size();
		
		ArrayList<String> leftNavList = cache.leftNavList;

		
		// 内容的信息有多份,取决于航班的数量
		HashMap<String, ArrayList<BC_ItemContent>> map = new HashMap<String, ArrayList<BC_ItemContent>>();
		// 获取各种所需数据,
		for (int i = 0; i < flighLegSize; i++) {
			int leftNavSize = leftNavList.size();
			ArrayList<BC_ItemContent> bcItemContentList = new ArrayList<BC_ItemContent>();
			String fltNo = flightLegList.get(i).fltNo;
			String dep = flightLegList.get(i).dep;
			String arr = flightLegList.get(i).arr;
			String flightLegContent = flightLegList.get(i).flightLegContent;
			// Starting at 2 skips the checklist entry and the position entry inserted at index 1.
			for (int j = 2; j < leftNavSize; j++) {
				String leftString = leftNavList.get(j);
				// Adds a header, then the overview row with showView "1", then the stored data
				// types of this module, loaded inline the same way addDynamicItemData does it.
				if ("航班总览".equals(leftString)) {
					BC_ItemContent bcItemContent = new BC_ItemContent();
					bcItemContent.module = "航班总览";
					bcItemContent.dataType = "航班总览";
					bcItemContent.showView = "0";
					bcItemContentList.add(bcItemContent);
					// 取出航班总览中的值,作为航班总览
					BC_ItemContent bcItemContent1 = new BC_ItemContent();
					bcItemContent1.module = "航班总览";
					bcItemContent1.dataType = "航班总览";
					bcItemContent1.showView = "1";
					// Null when loadFlightOverviewInfoData found no row for this leg.
					bcItemContent1.bcOverviewsAndInfo = cache.bcOverviewsAndInfo
							.get(flightLegContent);
					bcItemContentList.add(bcItemContent1);
					// 添加航班总览中的动态数据
					ArrayList<String> dataTypeList = new ArrayList<String>();
					sql = "select distinct dataType from BCCoopItem where workNo = ?"
							+ " and fltDate = ?"
							+ " and fltNo = ?"
							+ " and dep = ?"
							+ " and arr = ?"
							+ " and module = ?"
							+ "  order by dataTypeIndex asc";
					Cursor cursor = database.rawQuery(sql, bindArgs(pUser, date, fltNo, dep, arr, leftString));
					while (cursor.moveToNext()) {
						String dataType = cursor
								.getString(cursor
										.getColumnIndex("dataType"));
						dataTypeList.add(dataType);
					}
					cursor.close();
					BCCoopItem bccoopItem = null;
					BC_ItemSub bc_ItemSub = null;
					// 设置标题和内容的数量
					int title_number = 0;
					int description_number = 0;
					boolean hadattachment =  false;
					String module = "";
					String dataType = "";
					ArrayList<BCAnnex> urlList = new ArrayList<BCAnnex>();
					int dataTypeListSize = dataTypeList.size();
					boolean firstRow = false;
					// 遍历类别项中的项目
					for (int k = 0; k < dataTypeListSize; k++) {
						// hadattachment is reset for each type, while title_number and
						// description_number keep running across types as in loadCheckListData.
						hadattachment = false;
						sql = "select * from BCCoopItem where workNo = ?"
								+ " and fltDate = ?"
								+ " and fltNo = ?"
								+ " and dep = ?"
								+ " and arr = ?"
								+ " and module = ?"
								+ "  and dataType = ?"
								+ " order by no asc";
						Cursor cursor1 = database.rawQuery(sql, bindArgs(pUser, date,
								fltNo, dep, arr, leftString, dataTypeList.get(k)));
						module = "";
						dataType = "";
						bccoopItem = null;
						bc_ItemSub = null;
						// 设置二级的内容
						ArrayList<BC_ItemSub> itemSubList = new ArrayList<BC_ItemSub>();
						urlList = null;
						// 每个类别只在第一条记录时读取附件
						firstRow = true;
						while (cursor1.moveToNext()) {
							bccoopItem = BCDBUtil.assemblyCoopItem(cursor1,context);
							bc_ItemSub = new BC_ItemSub();
							module = cursor1
									.getString(cursor1
											.getColumnIndex("module"));
							dataType = cursor1
									.getString(cursor1
											.getColumnIndex("dataType"));
							urlList = new ArrayList<BCAnnex>();
							if (firstRow) {
								String sql_annex = "select * from BCAnnex where workNo = ?"
										+ " and fltNo = ?"
										+ " and fltDate = ?"
										+ " and dep = ?"
										+ " and arr = ?"
										+ " and module = ?"
										+ " and dataType = ?";
								Cursor cursor2 = database.rawQuery(sql_annex,bindArgs(
										bccoopItem.workNo, bccoopItem.fltNo,
										bccoopItem.fltDate, bccoopItem.dep,
										bccoopItem.arr, bccoopItem.module,
										bccoopItem.dataType));
								new BCAnnex(context);
								BCAnnex bcAnnex;
								while (cursor2.moveToNext()) {
									bcAnnex = BCDBUtil.assemblyAnnex(cursor2,context);
									urlList.add(bcAnnex);
								}

								cursor2.close();
								firstRow = false;
							}
							if(CharValidator.isValidate(bccoopItem.title)){//如果有值
								bc_ItemSub.title = bccoopItem.title;
								title_number++;
							}
							if(CharValidator.isValidate(bccoopItem.description)){
								bc_ItemSub.description = bccoopItem.description;
								description_number++;
							}
							if(CharValidator.isValidate(urlList)){
								bc_ItemSub.annexList = urlList;
								hadattachment = true;
							}
							itemSubList.add(bc_ItemSub);
						}
						cursor1.close();
						// 创建类别项中内容的实体类
						BC_ItemContent bcItemContent2 = new BC_ItemContent();
						bcItemContent2.module = module;
						bcItemContent2.dataType = dataType;
						bcItemContent2.title_number = title_number;
						bcItemContent2.description_number = description_number;
						bcItemContent2.itemSub = itemSubList;
						bcItemContent2.hadattachment = hadattachment;
						bcItemContent2.showView = "5";
						bcItemContentList.add(bcItemContent2);
					}
				} else if ("航班信息".equals(leftString)) {
					// Six fixed rows follow the header, all sharing the leg's overview object:
					// 旅客概况 with "3", 舱位统计 with "4", 中转统计 with "6", and 服务单, 特殊旅客 and 特殊餐食 all with
					// "7". The module's stored data types come after them.
					BC_ItemContent bcItemContent = new BC_ItemContent();
					bcItemContent.module = "航班信息";
					bcItemContent.dataType = "航班信息";
					bcItemContent.showView = "0";
					bcItemContentList.add(bcItemContent);
					BC_ItemContent bcItemContent1 = new BC_ItemContent();
					bcItemContent1.module = "航班信息";
					bcItemContent1.dataType = "旅客概况";
					bcItemContent1.showView = "3";
					bcItemContent1.bcOverviewsAndInfo = cache.bcOverviewsAndInfo
							.get(flightLegContent);
					bcItemContentList.add(bcItemContent1);

					BC_ItemContent bcItemContent2 = new BC_ItemContent();
					bcItemContent2.module = "航班信息";
					bcItemContent2.dataType = "舱位统计";
					bcItemContent2.showView = "4";
					bcItemContent2.bcOverviewsAndInfo = cache.bcOverviewsAndInfo
							.get(flightLegContent);
					bcItemContentList.add(bcItemContent2);

					BC_ItemContent bcItemContent3 = new BC_ItemContent();
					bcItemContent3.module = "航班信息";
					bcItemContent3.dataType = "中转统计";
					bcItemContent3.showView = "6";
					bcItemContent3.bcOverviewsAndInfo = cache.bcOverviewsAndInfo
							.get(flightLegContent);
					bcItemContentList.add(bcItemContent3);

					BC_ItemContent bcItemContent4 = new BC_ItemContent();
					bcItemContent4.module = "航班信息";
					bcItemContent4.dataType = "服务单";
					bcItemContent4.showView = "7";
					bcItemContent4.bcOverviewsAndInfo = cache.bcOverviewsAndInfo
							.get(flightLegContent);
					bcItemContentList.add(bcItemContent4);

					BC_ItemContent bcItemContent5 = new BC_ItemContent();
					bcItemContent5.module = "航班信息";
					bcItemContent5.dataType = "特殊旅客";
					bcItemContent5.showView = "7";
					bcItemContent5.bcOverviewsAndInfo = cache.bcOverviewsAndInfo
							.get(flightLegContent);
					bcItemContentList.add(bcItemContent5);

					BC_ItemContent bcItemContent6 = new BC_ItemContent();
					bcItemContent6.module = "航班信息";
					bcItemContent6.dataType = "特殊餐食";
					bcItemContent6.showView = "7";
					bcItemContent6.bcOverviewsAndInfo = cache.bcOverviewsAndInfo
							.get(flightLegContent);
					bcItemContentList.add(bcItemContent6);
					addDynamicItemData(bcItemContentList,database, fltNo, dep, arr, leftString);
				}else if("工作安排".equals(leftString)){
					BC_ItemContent bcItemContent = new BC_ItemContent();
					bcItemContent.module = "工作安排";
					bcItemContent.dataType = "工作安排";
					bcItemContent.showView = "0";
					bcItemContentList.add(bcItemContent);
					BC_ItemContent bcItemContent1 = new BC_ItemContent();
					bcItemContent1.module = "工作安排";
					bcItemContent1.dataType = "工作安排";
					bcItemContent1.showView = "2";
					bcItemContentList.add(bcItemContent1);
				} else {//其他项目
					// Any other module gets a header plus its stored data types.
					BC_ItemContent bcItemContent = new BC_ItemContent();
					bcItemContent.module = leftString;
					bcItemContent.dataType = leftString;
					bcItemContent.showView = "0";
					bcItemContentList.add(bcItemContent);

					addDynamicItemData(bcItemContentList,database, fltNo, dep, arr, leftString);
				}
			}
			// Keyed by flightLegContent, the same key that leftSortFroItem copies into
			// cache.itemPositon.
			map.put(flightLegList.get(i).flightLegContent, bcItemContentList);
		}
		cache.itemData = map;
	}

	/**
	 * Appends one showView "5" row per stored data type of the module for this leg and returns the
	 * same list it was given. Callers ignore the return value because the list is changed in
	 * place.
	 */
	private ArrayList<BC_ItemContent> addDynamicItemData(
			ArrayList<BC_ItemContent> bcItemContentList,
			SQLiteDatabase database, String fltNo, String dep, String arr,
			String leftString) {
		// 添加模块中的动态数据
		ArrayList<String> dataTypeList = new ArrayList<String>();
		String sql = "select distinct dataType from BCCoopItem where workNo = ?"
				+ " and fltDate = ?"
				+ " and fltNo = ?"
				+ " and dep = ?"
				+ " and arr = ?"
				+ " and module = ? "
				+ " order by dataTypeIndex asc";
		Cursor cursor = database.rawQuery(sql, bindArgs(pUser, date, fltNo, dep, arr, leftString));
		while (cursor.moveToNext()) {
			String dataType = cursor.getString(cursor
					.getColumnIndex("dataType"));
			dataTypeList.add(dataType);
		}
		cursor.close();
		BCCoopItem bccoopItem = null;
		BC_ItemSub bc_ItemSub = null;
		// 设置标题和内容的数量
		int title_number = 0;
		// Running totals across types, as in loadCheckListData.
		int description_number = 0;
		boolean hadattachment = false;
		String module = "";
		String dataType = "";
		ArrayList<BCAnnex> urlList = null;
		int dataTypeListSize = dataTypeList.size();
		boolean firstRow = false;
		// 遍历类别项中的项目
		for (int k = 0; k < dataTypeListSize; k++) {
			hadattachment = false;
			sql = "select * from BCCoopItem where workNo = ?"
					+ " and fltDate = ?"
					+ " and fltNo = ?"
					+ " and dep = ?"
					+ " and arr = ?"
					+ " and module = ? "
					+ " and dataType = ?"
					+ " order by no asc";
			Cursor cursor1 = database.rawQuery(sql, bindArgs(pUser, date, fltNo,
					dep, arr, leftString, dataTypeList.get(k)));
			module = "";
			dataType = "";
			bccoopItem = null;
			bc_ItemSub = null;
			ArrayList<BC_ItemSub> itemSubList = new ArrayList<BC_ItemSub>();
			urlList = null;
			firstRow = true;
			while (cursor1.moveToNext()) {
				bccoopItem = BCDBUtil.assemblyCoopItem(cursor1,context);
				bc_ItemSub = new BC_ItemSub();
				module = cursor1.getString(cursor1
						.getColumnIndex("module"));
				dataType = cursor1.getString(cursor1
						.getColumnIndex("dataType"));
				urlList = new ArrayList<BCAnnex>();
				// Annexes are read only on each type's first row, so only that row's BC_ItemSub
				// can carry them.
				if (firstRow) {
					String sql_annex = "select * from BCAnnex where workNo = ?"
							+ " and fltNo = ?"
							+ " and fltDate = ?"
							+ " and dep = ?"
							+ " and arr = ?"
							+ " and module = ?"
							+ " and dataType = ?";
					Cursor cursor2 = database.rawQuery(sql_annex, bindArgs(
							bccoopItem.workNo, bccoopItem.fltNo,
							bccoopItem.fltDate, bccoopItem.dep, bccoopItem.arr,
							bccoopItem.module, bccoopItem.dataType));
					BCAnnex bcAnnex ;
					while (cursor2.moveToNext()) {
						bcAnnex = BCDBUtil.assemblyAnnex(cursor2,context);
						urlList.add(bcAnnex);
					}
					cursor2.close();
					firstRow = false;
				}
				
				if(CharValidator.isValidate(bccoopItem.title)){//如果有值
					bc_ItemSub.title = bccoopItem.title;
					title_number++;
				}
				if(CharValidator.isValidate(bccoopItem.description)){
					bc_ItemSub.description = bccoopItem.description;
					description_number++;
				}
				if(CharValidator.isValidate(urlList)){
					bc_ItemSub.annexList = urlList;
					hadattachment = true;
				}
				itemSubList.add(bc_ItemSub);
			}
			cursor1.close();
			// 创建类别项中内容的实体类
			BC_ItemContent bcItemContent = new BC_ItemContent();
			bcItemContent.module = module;
			bcItemContent.dataType = dataType;
			bcItemContent.title_number = title_number;
			bcItemContent.description_number = description_number;
			bcItemContent.itemSub = itemSubList;
			bcItemContent.hadattachment = hadattachment;
			bcItemContent.showView = "5";
			bcItemContentList.add(bcItemContent);
		}
		return bcItemContentList;
	}

	/**
	 * 获取金刚指定数据
	 */

	private void loadCabinCrewData(SQLiteDatabase database) {
		// Every leg gets an entry, an empty list when no crew rows match, so a get by a leg's
		// flightLegContent from flightList returns a list.
		cache.bcCabinCrewData.clear();
		String sql = "";
		ArrayList<BC_FlightLeg> flightLegList = cache.flightList;
		int flighLegSize = flightLegList.size();
		HashMap<String, ArrayList<BCCabinCrew>> map = new HashMap<String, ArrayList<BCCabinCrew>>();
		// 获取全部的客舱乘务数据
		for (int i = 0; i < flighLegSize; i++) {
			ArrayList<BCCabinCrew> bcCabinCrewList = new ArrayList<BCCabinCrew>();
			String fltNo = flightLegList.get(i).fltNo;
			String dep = flightLegList.get(i).dep;
			String arr = flightLegList.get(i).arr;
			String flightLegContent = flightLegList.get(i).flightLegContent;
			sql = "select * from BCCabinCrew where workNo = ?"
					+ " and fltDate = ? and fltNo = ?"
					+ " and dep = ? and arr = ?";
			Cursor cursor = database.rawQuery(sql, bindArgs(pUser, date, fltNo, dep, arr));
			while (cursor.moveToNext()) {
				BCCabinCrew bcCabinCrew = BCDBUtil.assemblyCabinCrew(cursor,context);
				bcCabinCrewList.add(bcCabinCrew);
			}

			cursor.close();
			map.put(flightLegContent, bcCabinCrewList);
		}
		cache.bcCabinCrewData = map;
	}

	/**
	 * 加载舱位分配所需数据
	 * 
	 * @param database
	 */
	private void loadPlanePicData(SQLiteDatabase database) {
		// Builds, per leg, a map with key "Y" for seats with upCabinFlag 'Y' and key "N" for 'N'.
		// A key is added only when CharValidator.isValidate accepts the list, and each leg gets a
		// map, possibly with no keys.
		cache.bcPlanePicData.clear();
		String sql = "";
		ArrayList<BC_FlightLeg> flightLegList = cache.flightList;
		int flighLegSize = flightLegList.size();
		HashMap<String, HashMap<String, ArrayList<BCPlanePic>>> map = new HashMap<String, HashMap<String, ArrayList<BCPlanePic>>>();
		// 获取全部的飞机数据以及舱位的值
		for (int i = 0; i < flighLegSize; i++) {
			HashMap<String, ArrayList<BCPlanePic>> cabinmap = new HashMap<String, ArrayList<BCPlanePic>>();
			String fltNo = flightLegList.get(i).fltNo;
			String dep = flightLegList.get(i).dep;
			String arr = flightLegList.get(i).arr;
			String flightLegContent = flightLegList.get(i).flightLegContent;
			// 获取客舱乘务中的人员信息
			ArrayList<BCCabinCrew> bcCabinCrewList = cache.bcCabinCrewData
					.get(flightLegContent);
			
			// 获取上舱的飞机布局数据
			sql = "select * from BCPlanePic where workNo = ?"
					+ " and fltDate = ? and fltNo = ?"
					+ " and dep = ? and arr = ?"
					+ " and upCabinFlag = 'Y'" + " order by CAST(anchorY AS INTEGER)";
			// CAST makes anchorY sort as a number, so "10" comes after "9" instead of before "2".
			Cursor cursor = database.rawQuery(sql, bindArgs(pUser, date, fltNo, dep, arr));
			ArrayList<BCPlanePic> bcBCPlanePicList = new ArrayList<BCPlanePic>();
			while (cursor.moveToNext()) {
				BCPlanePic bcPlanePicU = BCDBUtil.assemblyPlanePic(cursor,context);
				// A seat with a position takes the name and staffNum of the first crew member
				// whose position matches, ignoring case.
				if (bcCabinCrewList != null && bcCabinCrewList.size() > 0) {
					if (bcPlanePicU.position != null
							&& bcPlanePicU.position.length() > 0) {
						for (BCCabinCrew bcCabinCrew : bcCabinCrewList) {
							if (bcPlanePicU.position
									.equalsIgnoreCase(bcCabinCrew.position)) {
								bcPlanePicU.name = bcCabinCrew.name;
								bcPlanePicU.staffNum = bcCabinCrew.staffNum;
								break;
							}
						}
					}
				}
				bcBCPlanePicList.add(bcPlanePicU);
			}
			cursor.close();
			if (CharValidator.isValidate(bcBCPlanePicList)) {
				cabinmap.put("Y", bcBCPlanePicList);
			}

			// 获取下舱的飞机布局数据
			sql = "select * from BCPlanePic where workNo = ?"
					+ " and fltDate = ? and fltNo = ?"
					+ " and dep = ? and arr = ?"
					+ " and upCabinFlag = 'N'" + " order by CAST(anchorY AS INTEGER)";
			Cursor cursor1 = database.rawQuery(sql, bindArgs(pUser, date, fltNo, dep, arr));
			bcBCPlanePicList = new ArrayList<BCPlanePic>();
			while (cursor1.moveToNext()) {
				BCPlanePic bcPlanePicM = BCDBUtil.assemblyPlanePic(cursor1,context);
				if (bcCabinCrewList != null && bcCabinCrewList.size() > 0) {
					if (bcPlanePicM.position != null
							&& bcPlanePicM.position.length() > 0) {
						for (BCCabinCrew bcCabinCrew : bcCabinCrewList) {
							if (bcPlanePicM.position
									.equalsIgnoreCase(bcCabinCrew.position)) {
								bcPlanePicM.name = bcCabinCrew.name;
								bcPlanePicM.staffNum = bcCabinCrew.staffNum;
								break;
							}
						}
					}
				}
				bcBCPlanePicList.add(bcPlanePicM);
			}
			cursor1.close();
			if (CharValidator.isValidate(bcBCPlanePicList)) {
				cabinmap.put("N", bcBCPlanePicList);
			}
			map.put(flightLegContent, cabinmap);
		}
		cache.bcPlanePicData = map;
	}

	/**
	 * Makes a second pass over every seat that has a position but neither a valid name nor a valid
	 * staffNum. Such a seat takes the first crew member with exactly the same position, provided
	 * the seat's fltNo equals the leg's. It depends on loadPlanePicData and loadCabinCrewData
	 * having put an entry for every leg.
	 */
	private void initPlanePicNameStaffNum() {
		ArrayList<BC_FlightLeg> flightLegList = cache.flightList;
		int flighLegSize = flightLegList.size();
		// 获取全部的飞机数据以及舱位的值
		for (int i = 0; i < flighLegSize; i++) {
			// 获取航班号fltNo
			String fltNo = flightLegList.get(i).fltNo;
			HashMap<String, HashMap<String, ArrayList<BCPlanePic>>> planePicMap = cache.bcPlanePicData;
			HashMap<String, ArrayList<BCPlanePic>> cabinmap = planePicMap
					.get(flightLegList.get(i).flightLegContent);
			Iterator<Map.Entry<String, ArrayList<BCPlanePic>>> entrySetIterator = cabinmap
					.entrySet().iterator();
			while (entrySetIterator.hasNext()) {
				Map.Entry<String, ArrayList<BCPlanePic>> entry = entrySetIterator
						.next();
				ArrayList<BCPlanePic> bcBCPlanePicList = entry.getValue();
				for (BCPlanePic bcPlanePic : bcBCPlanePicList) {
					if (CharValidator.isValidate(bcPlanePic.position)) {
						// 检测name和staffno是否存在,如果存在不再进行赋值,如果不存在重新赋值
						if (CharValidator.isValidate(bcPlanePic.name)
								|| CharValidator.isValidate(bcPlanePic.staffNum)) {

						} else {
							HashMap<String, ArrayList<BCCabinCrew>> cabinCrewMap = cache.bcCabinCrewData;
							ArrayList<BCCabinCrew> cabinCrewList = cabinCrewMap
									.get(flightLegList.get(i).flightLegContent);
							for (BCCabinCrew cabinCrew : cabinCrewList) {
								if (cabinCrew.position
										.equals(bcPlanePic.position)) {
									if (bcPlanePic.fltNo.equals(fltNo)) {
										bcPlanePic.name = cabinCrew.name;
										bcPlanePic.staffNum = cabinCrew.staffNum;
										break;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 对加载的数据元素进行排序,以便展示,最终返回给cache.itemPositon
	 * 
	 */
	private void leftSortFroItem() {
		// For each leg, maps each module name to the index of its header row (showView "0") in
		// that leg's item list. Example: [航班总览 header, overview, type, type, 航班信息 header, …] gives
		// {航班总览=0, 航班信息=4}.
		HashMap<String, ArrayList<BC_ItemContent>> itemData = cache.itemData;

		HashMap<String, HashMap<String, Integer>> leftNavList = new HashMap<String, HashMap<String, Integer>>();

		Iterator<Map.Entry<String, ArrayList<BC_ItemContent>>> entrySetIterator = itemData
				.entrySet().iterator();
		while (entrySetIterator.hasNext()) {
			Map.Entry<String, ArrayList<BC_ItemContent>> entry = entrySetIterator
					.next();
			ArrayList<BC_ItemContent> list = entry.getValue();
			String key = entry.getKey();
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				BC_ItemContent bc_itemContent = list.get(i);
				if ("0".equals(bc_itemContent.showView)) {
					hashMap.put(bc_itemContent.module, i);
				}
			}
			leftNavList.put(key, hashMap);
		}
		cache.itemPositon = leftNavList;
	}

	/**
	 * Called through CallBackOpenEBookInterface to open an attachment from local storage.
	 */
	@Override
	public void openeBook(BCAnnex annex) {
		// The path is the annex folder, then module and dataType joined with no separator, then
		// "/" and accName.
		String path = "/sdcard/csaircabin/bc/annex/"
				+ annex.module
				+ annex.dataType
				+ "/"
				+ annex.accName;
		File file = new File(path);
		// File.length returns 0 for a file that does not exist, so such a file also takes the
		// toast path below.
		final long length = file.length();
		// A file of 1024 bytes or less only shows the toast and is not opened.
		if(file.length()<=1024L){
			Toast.makeText(context, "文件下载失败，请重新下载！", Toast.LENGTH_SHORT).show();
			return;
		}
		// On the one device model named by Build.MODEL, files of 25 × 1024 × 1024 = 26,214,400
		// bytes or more go to an external viewer.
		if("GT-P1000".equals(android.os.Build.MODEL)&&length>=25L*1024L*1024L){//该型号设备上文件不小于25兆时,交给第三方应用打开
			final String mimeType = "application/pdf";
			boolean pdf_open;
			int i_pdf = PDFOponUtil.getAppSize(mimeType, context);
			// When getAppSize returns 0, pdf_open becomes true and the toast asks for an external
			// PDF app to be installed. Any other count opens the file with getFileIntent.
			if (i_pdf == 0) {
				pdf_open = true;
			} else {
				pdf_open = false;
			}
			if (pdf_open) {
				Toast.makeText(
						context,
						"PDF文件过大，请您使用第三方打开pdf应用并安装!",
						Toast.LENGTH_LONG).show();
			} else {
				Intent intent = PDFOponUtil.getFileIntent(file);
				startActivity(intent);
			}
		}else{
			if (file != null) {
				Uri uri = Uri.fromFile(file);
				Intent PDFintent = new Intent(Intent.ACTION_VIEW, uri);
				// Activities.getByUri picks an in-app viewer for the URI. When one is found, the
				// intent gets the TITLE extra, the annex's opentime is saved as today's yyyy-MM-dd
				// date and the intent targets that class; otherwise the ACTION_VIEW intent stays
				// implicit.
				Class<? extends Activity> activity = Activities.getByUri(uri);
				if(activity!=null){
					Bundle bundle = new Bundle();
					bundle.putString("TITLE", annex.accName);
					PDFintent.putExtras(bundle);
					SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
					String opentiem = ymd.format(new Date());
					annex.opentime = opentiem;
					annex.save(); 
					PDFintent.setClass(this, activity);
				}
				// Started with request code 110 in both cases.
				startActivityForResult(PDFintent, 110);
			}
		}
	}
	
	/**
	 * Reads each leg's BCPreFlightInfo rows into itemStatus and, for each row read, saves a new
	 * BCPreFlightRecordInfo with empty timings and isUpload "Y" into bCPreFlightRecordInfos. If
	 * several rows match a leg, the last one read is kept in both maps; a leg with no row gets no
	 * key.
	 */
	private void loadNavStatusData(SQLiteDatabase database) {
		ArrayList<BC_FlightLeg> flightLegList = cache.flightList;
		int flighLegSize = flightLegList.size();
		HashMap<String, BCPreFlightInfo> itemStatus = new HashMap<String, BCPreFlightInfo>();
		HashMap<String, BCPreFlightRecordInfo> bCPreFlightRecordInfos = new HashMap<String, BCPreFlightRecordInfo>();
		BCPreFlightInfo bcPreFlight;
		for (int i = 0; i < flighLegSize; i++) {
			String fltNo = flightLegList.get(i).fltNo;
			String dep = flightLegList.get(i).dep;
			String arr = flightLegList.get(i).arr;
			String sql = "select *  from BCPreFlightInfo where workNo = ?"
					+ " and fltDate = ? and fltNum = ?"
					+ " and depCd = ? and ARVCD = ?";
			Cursor cursor = database.rawQuery(sql, bindArgs(pUser, date, fltNo, dep, arr));
			BCPreFlightRecordInfo bInfo;
			while (cursor.moveToNext()) {
				Long _id = cursor.getLong(cursor.getColumnIndex("Id"));
				String fltNum = cursor.getString(cursor
						.getColumnIndex("fltNum"));
				String alnCd = cursor.getString(cursor.getColumnIndex("alnCd"));
				String fltDate = cursor.getString(cursor
						.getColumnIndex("fltDate"));
				String fltTime = cursor.getString(cursor
						.getColumnIndex("fltTime"));
				String tailNum = cursor.getString(cursor
						.getColumnIndex("tailNum"));
				String fleetCd = cursor.getString(cursor
						.getColumnIndex("fleetCd"));
				String depCd = cursor.getString(cursor.getColumnIndex("depCd"));
				String ARVCD = cursor.getString(cursor.getColumnIndex("ARVCD"));
				String workNo = cursor.getString(cursor
						.getColumnIndex("workNo"));
				String startDt = cursor.getString(cursor
						.getColumnIndex("startDt"));
				String endDt = cursor
						.getString(cursor.getColumnIndex("endDt"));
				String sumTime = cursor.getString(cursor
						.getColumnIndex("sumTime"));
				String compInd = cursor.getString(cursor
						.getColumnIndex("compInd"));
				String provideInd = cursor.getString(cursor
						.getColumnIndex("provideInd"));
				String moduleName = cursor.getString(cursor
						.getColumnIndex("moduleName"));
				String moduleStatus = cursor.getString(cursor
						.getColumnIndex("moduleStatus"));
				String operDt = cursor.getString(cursor
						.getColumnIndex("operDt"));
				String isFinish = cursor.getString(cursor
						.getColumnIndex("isFinish"));
				bcPreFlight = new BCPreFlightInfo(context);
				// The row's Id is carried over so that later save calls on this object apply to
				// that row.
				bcPreFlight.setId(_id);
				bcPreFlight.fltNum = fltNum;
				bcPreFlight.alnCd = alnCd;
				bcPreFlight.fltDate = fltDate;
				bcPreFlight.fltTime = fltTime;
				bcPreFlight.tailNum = tailNum;
				bcPreFlight.fleetCd = fleetCd;
				bcPreFlight.depCd = depCd;
				bcPreFlight.ARVCD = ARVCD;
				bcPreFlight.workNo = workNo;
				bcPreFlight.startDt = startDt;
				bcPreFlight.endDt = endDt;
				bcPreFlight.sumTime = sumTime;
				bcPreFlight.compInd = compInd;
				bcPreFlight.provideInd = provideInd;
				bcPreFlight.moduleName = moduleName;
				bcPreFlight.moduleStatus = moduleStatus;
				bcPreFlight.operDt = operDt;
				bcPreFlight.isFinish = isFinish;
				itemStatus.put(flightLegList.get(i).flightLegContent,
						bcPreFlight);
				bInfo = new BCPreFlightRecordInfo(context);
				bInfo.fltNum = bcPreFlight.fltNum;
				bInfo.alnCd = bcPreFlight.alnCd;
				bInfo.fltDate = bcPreFlight.fltDate;
				bInfo.fltTime = bcPreFlight.fltTime;
				bInfo.tailNum = bcPreFlight.tailNum;
				bInfo.fleetCd = bcPreFlight.fleetCd;
				bInfo.depCd = bcPreFlight.depCd;
				bInfo.ARVCD = bcPreFlight.ARVCD;
				bInfo.workNo = bcPreFlight.workNo;
				bInfo.startDt = "";
				bInfo.endDt = "";
				bInfo.sumTime = "";
				bInfo.compInd = "";
				bInfo.provideInd = "";
				bInfo.moduleName = bcPreFlight.moduleName;
				bInfo.moduleStatus = bcPreFlight.moduleStatus;
				bInfo.operDt = "";
				bInfo.isUpload = "Y";// 是否上传
				// Saved at once, so each opening of the screen produces record objects for every
				// matched leg.
				bInfo.save();
				bCPreFlightRecordInfos.put(
						flightLegList.get(i).flightLegContent, bInfo);
			}
			cursor.close();
		}
		cache.itemStatus = itemStatus;
		cache.bCPreFlightRecordInfos = bCPreFlightRecordInfos;
	}

	/**
	 * Turns each value into its String.valueOf form for the rawQuery and update placeholders; a
	 * null value becomes the text "null", not an SQL NULL. Example: bindArgs(pUser, date) gives a
	 * two-element array in that order.
	 */
	private static String[] bindArgs(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}
	
	
}
