/*
 * Shows a query form of four spinners (route, flight number, cabin, month) filled from the local
 * meal and drink tables, and on query lists the matching meal menu and drink list as rows that
 * push detail fragments. Choosing a route loads its flights, and choosing a flight loads its
 * cabins. The cabin list also takes every cabin from the drink-version rows marked N or Y. When
 * checkVersion is set, onCreateView fetches the route list and then, from inside that result
 * handler, the drink-version list; each is compared with the local rows to set the U/Y/N flag,
 * saved, and local rows the server no longer lists are deleted. setUpdateNumber recounts pending
 * updates into the activity's badge and rebuilds the spinners; it runs at start and after the
 * second download.
 */
package com.zaldara.cs.foodAndWine;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.Application;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.BCDBUtil;
import com.zaldara.cs.domain.DrinkInfo;
import com.zaldara.cs.domain.DrinkInfosVer;
import com.zaldara.cs.domain.ElecMeal;
import com.zaldara.cs.domain.FltInfo;
import com.zaldara.cs.domain.FltLine;
import com.zaldara.cs.domain.MealDt;
import com.zaldara.cs.domain.MealHd;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.LogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The hosting activity must be a NavigationActivity, because initView casts getActivity() to reach
 * its shared badge and right button.
 */
public class FoodAndWineFragment extends BackHandledFragment{
	
	/**
	 * Root view inflated in onCreateView; initView looks up every control through it, so it must
	 * be set first.
	 */
	private View mainView = null;
	/** menu部分各控件对象 */
	private LinearLayout ll_foodandwine;
	
	/**
	 * All four spinners start disabled and are enabled by the loader that gives them data: route
	 * in getRouteData, flight number and month in getFltNrData, cabin in getCabinData.
	 */
	private Spinner spn_route;
	private Spinner spn_fltNr;
	private Spinner spn_cabin;
	private Spinner spn_month;
	private Button btn_query;

	/** 详细数据渲染容器 */
	private LinearLayout ll_result_container;

	private Context context = null;
	/**
	 * 保存数据所有航线名称、航线号的数组列表
	 */
	private ArrayList<String> routeCdList;
	/**
	 * Parallel to routeCdList: index i of both lists, and of the line-id list built in
	 * getRouteData, describes the same FltLine row.
	 */
	private ArrayList<String> routeNames; 
	private ArrayList<String> fltNrList; 
	/**
	 * Keyed by flight number and holding that FltInfo's comma-separated cabin names and codes; if
	 * two FltInfo rows share a number, the later one's values serve both spinner positions.
	 */
	private HashMap<String, String> fltNameMap; 
	private HashMap<String, String> fltCdMap; 
	
	private ArrayList<FltLine> fltLines;
	private ArrayList<FltInfo> fltInfos;
	
	private ArrayAdapter<String> routeAdapter;
	private ArrayAdapter<String> flightAdapter;
	private ArrayAdapter<String> cabinAdapter;
	private ArrayAdapter<String> monthAdapter;
	
	private NavigationActivity navigationActivity;
	
	/**
	 * 月份
	 */
	private String[] months = {"1","2","3","4","5","6","7","8","9","10","11","12"};
	/**
	 * Current choices read by the query button; an empty string means no choice, and an empty
	 * selectedCabinCd makes the button refuse the query.
	 */
	private String selectedRouteName = "";
	private String selectedRouteCd = "";
	private String selectedFltNr = "";
	private String selectedCabinName = "";
	private String selectedCabinCd = "";
	private String selectedMonth = "";
	/**
	 * Every local FltLine and DrinkInfosVer row, reloaded by setUpdateNumber and downloadUpdate;
	 * the download handlers compare the server rows against these lists.
	 */
	private ArrayList<FltLine> localLineDatas = new ArrayList<FltLine>();
	private ArrayList<DrinkInfosVer> localDrinkDatas = new ArrayList<DrinkInfosVer>();
	/**
	 * Drink-version rows marked N or Y, loaded by getRouteData; getCabinData appends their cabins
	 * to the cabin spinner.
	 */
	private ArrayList<DrinkInfosVer> infoList = new ArrayList<DrinkInfosVer>();

	/**
	 * Created in downloadUpdate before either request starts; doWithException calls isShowing on
	 * it without a null check, so it relies on that order.
	 */
	private ProgressDialog pDialog = null;
	/**
	 * Count of pending updates; the badge is written only by setUpdateNumber, which resets this to
	 * 0 and recounts from the saved rows first.
	 */
	private int needUpdate = 0;
	/**
	 * Both belong to the hosting NavigationActivity and are taken over in initView: right becomes
	 * the download button, and number is the update badge.
	 */
	private Button right;
	private TextView number;
	/** 是否需要检测数据更新 */
	public boolean checkVersion = false;
	
	/**
	 * Result-row clicks push their detail fragments through this reference, so it must be set
	 * before a row is tapped.
	 */
	public void SettingActivity(NavigationActivity navigationActivity){
		this.navigationActivity = navigationActivity;
	}
	
	/**
	 * Inflates the layout and wires the controls, then either refreshes from the server or only
	 * recounts from the local tables, depending on checkVersion.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = this.getActivity();
		mainView = inflater.inflate(R.layout.food_and_wine_fragment, null);
		
		ll_foodandwine = (LinearLayout) mainView.findViewById(R.id.ll_foodandwine);
		ViewGroup.LayoutParams p1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		ll_foodandwine.setLayoutParams(p1);
		
		initView();
		//切换数据库
		try {
			// With checkVersion set, the application is switched to the named database before any
			// query, the badge and spinners are built from local rows, and then the two-step
			// download starts; clearing the flag keeps later view recreations from downloading
			// again.
			if(checkVersion){
				String dataBaseName = "DB_Gallery_User";
				Application mApplication = (Application) context.getApplicationContext();
				mApplication.switchDatabase(dataBaseName);
				//查询数据！
				setUpdateNumber();
				needUpdate = 0;
				//获取数据更新链接，并解析
				downloadUpdate();
				checkVersion = false;
			}else {
				setUpdateNumber();
			}
		} catch (Exception e) {
			// Any exception in this block, including one from starting the download, ends up as
			// the local-database failure toast.
			e.printStackTrace();
			Toast.makeText(context, "查询本地数据库失败", Toast.LENGTH_SHORT).show();
		}
		LogUtil.i("FoodAndWineFragment",	"onCreateView");
		return mainView;
		
		 
	}
	
	/**
	 * Reloads the local rows the server lists are compared against and shows a spinner dialog that
	 * outside taps can't close but Back can. It then starts the route request; the drink request
	 * follows from that handler.
	 */
	private void downloadUpdate() {
		String sql = "select * from FltLine order by depArpCd asc";
		localLineDatas = EMealDbManager.getInSingleton().queryFltLine(context, sql);
		String sql2 = "select * from DrinkInfosVer order by cabinTpCd asc";
		localDrinkDatas = EMealDbManager.getInSingleton().queryDrinkInfosVer(
				context, sql2);
		pDialog = new ProgressDialog(this.getActivity());
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setMessage("请等待...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		pDialog.setCancelable(true);
		//获取总航线信息数据
		downloadFltLineUpdate();
	}

	/**
	 * Requests the route list and merges it into FltLine in onPostExecute. It chains to
	 * downloadWineInfoVerUpdate only after a parsed fltLines array is saved, so an error reply or
	 * an exception stops the chain.
	 */
	private void downloadFltLineUpdate() {
		String url = "http://icrew.example/foodAndWineList/findFltLine.action";
		String flag = "FLT_LINE";
		EMealDownloadTask downloadList = new EMealDownloadTask(url, flag,
				getActivity()) {
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					try {
						// A comma plus any whitespace before ] or } is removed, so {"a":[1,2, ]}
						// becomes {"a":[1,2]}; then anything after the last } is cut off, and with
						// no } at all num is -1 and json becomes empty.
						String val = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
						int num = val.lastIndexOf("}");
						String json = val.substring(0,num+1);
						LogUtil.i("eMeal－food", json);
						JsonParser parser = new JsonParser();
						// A reply that isn't a JSON object throws here and lands in one of the
						// catch blocks below.
						JsonObject out = parser.parse(json).getAsJsonObject();
						// 当服务器返回数据中含有error字段时，表示出现了异常
						if (out.get("error") != null) {
							// toString() gives the element's JSON text, so a string error keeps
							// its quotes in the toast; doWithException also closes the dialog.
							String error = out.get("error").toString();
							LogUtil.i("eMeal－food", "error=" + error);
							if (getListener() != null) {
								getListener().onDownloadFail(new Exception(error));
							}
							doWithException(error);
						} else if (out.get("fltLines") != null) {
							JsonArray fltLinesArray = out.get("fltLines").getAsJsonArray();
							int fltLineS = fltLinesArray.size();
							ArrayList<FltLine> fltLineList = new ArrayList<FltLine>();
							// Working copy of the local rows: each one matched by a server row is
							// removed below, so whatever remains afterwards is a route the server
							// no longer lists.
							ArrayList<FltLine> localLineData = new ArrayList<FltLine>();
							if(localLineDatas.size()>0){
								localLineData.addAll(localLineDatas);
							}
							
							JsonObject Line;
							for (int i = 0; i < fltLineS; i++) {
								Line = (JsonObject) fltLinesArray.get(i);
								String depArpCd = Line.get("depArpCd").getAsString();
								String arvArpCd = Line.get("arvArpCd").getAsString();
								String arvCityName = Line.get("arvCityName").getAsString();
								String depCityName = Line.get("depCityName").getAsString();
								String ver = Line.get("ver").getAsString();
								String fltInfos = Line.get("fltInfos").getAsJsonArray().toString();
								// Every server row starts as U and keeps it when no local row has
								// the same title or the matching local row is itself U.
								String isNeedUpdate = "U";
								FltLine fltLine = new FltLine(context);
								fltLine.setArvArpCd(arvArpCd);
								fltLine.setDepArpCd(depArpCd);
								fltLine.setArvCityName(arvCityName);
								fltLine.setDepCityName(depCityName);
								fltLine.setVer(ver);
								fltLine.setFltInfos(fltInfos);
								fltLine.setIsNeedUpdate(isNeedUpdate);
								
								//比对是否需要更新
								if (localLineDatas.size() > 0) {
									// Rows are matched by getTitle(), and the first match ends the
									// search. A local Y stays Y, a version change on a local row
									// that isn't U gives Y, and an unchanged local N stays N; for
									// example, local N at ver 3 and server ver 4 gives Y and adds
									// one to needUpdate.
									for (FltLine localLine : localLineDatas) {
										if(localLine.getTitle().equals(fltLine.getTitle())){
											if(localLine.getIsNeedUpdate().equals("Y")
													||(!localLine.getVer().equals(fltLine.getVer())
													&&!localLine.getIsNeedUpdate().equals("U"))){
												//需要更新
												needUpdate++;
												fltLine.setIsNeedUpdate("Y");
											}else if(localLine.getIsNeedUpdate().equals("N")){
												//不需要更新
												fltLine.setIsNeedUpdate("N");
											}
											//已被作用，所以需要从待删除列表中移除去
											if(localLineData.contains(localLine)){
												localLineData.remove(localLine);
											}
											break;
										}
									}
								}
								fltLineList.add(fltLine);
							}
							// The whole server list is saved with its computed flags before
							// anything is deleted.
							EMealDbManager.getInSingleton().saveOrUpdateFltLine(context, fltLineList);
							//剩下的数据需要进行数据库删除  以及文件夹删除，而且文件夹中的删除条件为不是U
							if(localLineData.size()>0){
								// Each leftover local route loses its FltLine row and its ElecMeal
								// rows. Its picture folder, named dep-arv under the eMeal
								// directory, is removed only when the row was not U and the path
								// resolves inside that directory.
								for (FltLine fltLine : localLineData) {
									EMealDbManager.getInSingleton().deleteFltLineRowByDepArpCdAndArvArpCd(context, fltLine.getDepArpCd(), fltLine.getArvArpCd());
									//删除相对应航段的所有数据
									EMealDbManager.getInSingleton().deleteElecMealRowByDepArpCdAndArvArpCd(context, fltLine.getDepArpCd(), fltLine.getArvArpCd());
									if(!fltLine.getIsNeedUpdate().equals("U")){
										String path = "/sdcard/CabinService/eMeal/"
												+ fltLine.getDepArpCd() 
												+ "-"
												+ fltLine.getArvArpCd();
										if (isInsideFolder("/sdcard/CabinService/eMeal/", path)) {
											delFolder(path);
										}
									}
								}
							}
							// Second step of the chain, started only after the route list is
							// saved.
							downloadWineInfoVerUpdate();
						}
					} catch (JsonSyntaxException e) {
						// Each catch reports to the listener, if there is one, and calls
						// doWithException(null), which closes the dialog and shows the generic
						// interface toast; the drink request is not started.
						e.printStackTrace();
						if (getListener() != null) {
							getListener().onDownloadFail(e);
						}
						doWithException(null);
						LogUtil.i("eMeal－food", "后台返回数据不包含“notificationName”字段");
					} catch (IllegalStateException e) {
						e.printStackTrace();
						if (getListener() != null) {
							getListener().onDownloadFail(e);
						}
						doWithException(null);
						LogUtil.i("eMeal－food", "返回result不合法,result=\"\"");
					} catch (NullPointerException e) {
						e.printStackTrace();
						if (getListener() != null) {
							getListener().onDownloadFail(e);
						}
						doWithException(null);
						LogUtil.i("eMeal－food", "result为空，NullPointerException");
					} catch (Exception e) {
						e.printStackTrace();
						if (getListener() != null) {
							getListener().onDownloadFail(e);
						}
						doWithException(null);
						LogUtil.i("eMeal－food", "Exception = "+e.getMessage());
					}
				} else {
					// A null result gets the same dialog close and toast, without a listener call.
					doWithException(null);
					LogUtil.i("eMeal－food", "result为空，result==null");
				}
			}
		};
		downloadList.execute();
	}
	
	/**
	 * Applies the same parsing and flag rules as the route step to the drink-version list and
	 * DrinkInfosVer. It ends the chain itself by closing the dialog and calling setUpdateNumber,
	 * and that also runs after an error reply.
	 */
	private void downloadWineInfoVerUpdate() {
		String url = "http://icrew.example/foodAndWineList/findWineInfoVers.action";
		String flag = "WINE";
		EMealDownloadTask downloadList = new EMealDownloadTask(url, flag,
				getActivity()) {
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					try {
						String val = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
						int num = val.lastIndexOf("}");
						String json = val.substring(0,num+1);
						LogUtil.i("eMeal－wine", json);
						JsonParser parser = new JsonParser();
						JsonObject out = parser.parse(json).getAsJsonObject();
						// 当服务器返回数据中含有error字段时，表示出现了异常
						if (out.get("error") != null) {
							String error = out.get("error").toString();
							LogUtil.i("eMeal－wine", "error=" + error);
							if (getListener() != null) {
								getListener().onDownloadFail(new Exception(error));
							}
							doWithException(error);
						}else if (out.get("drinksList") != null) {
							JsonArray drinksListArray = out.get("drinksList").getAsJsonArray();
							int fltDrinkS = drinksListArray.size();
							ArrayList<DrinkInfosVer> fltDrinkList = new ArrayList<DrinkInfosVer>();
							// Leftover copy as in the route step, matched here by cabinTpCd.
							ArrayList<DrinkInfosVer> localDrinkData = new ArrayList<DrinkInfosVer>();
							if(localDrinkDatas.size()>0){
								localDrinkData.addAll(localDrinkDatas);
							}
							JsonObject Drink;
							for (int i = 0; i < fltDrinkS; i++) {
								Drink = (JsonObject) drinksListArray.get(i);
								String cabinTpName = Drink.get("cabinTpName")
										.getAsString();
								String cabinTpCd = Drink.get("cabinTpCd").getAsString();
								String ver = Drink.get("ver").getAsString();
								String isNeedUpdate = "U";// 用于标识是否需要更新
								DrinkInfosVer drinkInfosVer = new DrinkInfosVer(context);
								drinkInfosVer.setCabinTpCd(cabinTpCd);
								drinkInfosVer.setCabinTpName(cabinTpName);
								drinkInfosVer.setVer(ver);
								drinkInfosVer.setIsNeedUpdate(isNeedUpdate);
								
								boolean updateFlag = false;
								boolean isLocalDrinkData = false;
								if(localDrinkDatas.size()>0){
									// This loop doesn't break, so every local row with the same
									// cabinTpCd is checked and removed from the leftovers, not
									// just the first.
									for (DrinkInfosVer localDrink : localDrinkDatas) {
										LogUtil.i("eMeal－wine", "localDrink="+localDrink.toString());
										if(localDrink.getCabinTpCd().equals(drinkInfosVer.getCabinTpCd())){
											isLocalDrinkData = true;
											if(localDrink.getIsNeedUpdate().equals("Y")||(!localDrink.getVer().equals(drinkInfosVer.getVer())&&!localDrink.getIsNeedUpdate().equals("U"))){
												//需要更新
												updateFlag = true;
												drinkInfosVer.setIsNeedUpdate("Y");
											}else if(localDrink.getIsNeedUpdate().equals("N")){
												//不需要更新
												drinkInfosVer.setIsNeedUpdate("N");
											}
											//已被作用，所以需要从待删除列表中移除去
											if(localDrinkData.contains(localDrink)){
												localDrinkData.remove(localDrink);
											}
										}
									}
									//本地已存在数据中是否存在本条
									if(!isLocalDrinkData){
										// A cabin with no local row is set back to U. needUpdate
										// grows for a Y or for such a new cabin, but only when
										// some local drink rows exist at all.
										drinkInfosVer.setIsNeedUpdate("U");
									}
									//有一条需要更新，就增加更新个数
									if(updateFlag || (!isLocalDrinkData)){
										needUpdate ++;
									}
								}
								LogUtil.i("eMeal－wine", "final="+drinkInfosVer.toString());
								fltDrinkList.add(drinkInfosVer);
							}
							// Saved before the leftover deletions, as in the route step.
							EMealDbManager.getInSingleton().saveOrUpdateDrinkVer(context, fltDrinkList);
							//剩下的数据需要进行数据库删除  以及文件夹删除，而且文件夹中的删除条件为不是U
							if(localDrinkData.size()>0){
								// Each leftover cabin loses its version row and its DrinkInfo
								// rows. Its folder under the drink-list directory is removed only
								// if the row wasn't U and the path resolves inside that directory.
								for (DrinkInfosVer drinkVer : localDrinkData) {
									//酒水单版本表
									EMealDbManager.getInSingleton().deleteDrinkInfosVerRowByCabinTpCd(context, drinkVer.getCabinTpCd());
									//酒水表
									EMealDbManager.getInSingleton().deleteDrinkInfoRowByCabinTpCd(context, drinkVer.getCabinTpCd());
									
									if(!drinkVer.getIsNeedUpdate().equals("U")){
										String path = "/sdcard/CabinService/eMeal/"
												+ "酒水单/"+drinkVer.getCabinTpCd();
										if (isInsideFolder("/sdcard/CabinService/eMeal/酒水单/", path)) {
											delFolder(path);
										}
									}
								}
							}
						}
						// Runs after every branch of a parsed reply, error included, so the dialog
						// is closed and the badge and spinners are rebuilt from what was saved.
						if (pDialog != null) {
							pDialog.dismiss();
						}
						setUpdateNumber();
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						if (getListener() != null) {
							getListener().onDownloadFail(e);
						}
						doWithException(null);
						LogUtil.i("eMeal－wine", "后台返回数据不包含“notificationName”字段");
					} catch (IllegalStateException e) {
						e.printStackTrace();
						if (getListener() != null) {
							getListener().onDownloadFail(e);
						}
						doWithException(null);
						LogUtil.i("eMeal－wine", "返回result不合法,result=\"\"");
					} catch (NullPointerException e) {
						e.printStackTrace();
						if (getListener() != null) {
							getListener().onDownloadFail(e);
						}
						doWithException(null);
						LogUtil.i("eMeal－wine", "result为空，eMeal－wine");
					} catch (Exception e) {
						e.printStackTrace();
						if (getListener() != null) {
							getListener().onDownloadFail(e);
						}
						doWithException(null);
						LogUtil.i("eMeal－wine", "Exception="+e.getMessage());
					}
				} else {
					doWithException(null);
					LogUtil.i("eMeal－wine", "result为空，result==null");
				}
			}
		};
		downloadList.execute();
	}
	
	/**
	 * Reports every back press as handled by this fragment.
	 */
	@Override
	protected boolean onBackPressed() {
		return true;
	}
	
	/**
	 * Closes the progress dialog and toasts errorMsg, or a generic interface-error text when it is
	 * null; pDialog must already exist, which downloadUpdate ensures before any request.
	 */
	protected void doWithException(String errorMsg) {
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
		if (errorMsg != null) {
			Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "航食接口异常", Toast.LENGTH_SHORT).show();

		}

	}
		/**
	 * 初始化界面
	 */
	private void initView() {
		// Each spinner's touch listener uses the shared canClick flags. ACTION_DOWN on an allowed
		// spinner clears the other three flags and ACTION_UP sets them again, while a touch on a
		// spinner whose flag is false is consumed by returning true, so that spinner doesn't open.
		// While a finger is on one spinner, the others ignore touches.
		this.spn_route = (Spinner) mainView.findViewById(R.id.spn_route);
		this.spn_fltNr = (Spinner) mainView.findViewById(R.id.spn_flightno);
		this.spn_cabin = (Spinner) mainView.findViewById(R.id.spn_cabin);
		this.spn_month = (Spinner) mainView.findViewById(R.id.spn_month);
		spn_route.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {  
	            case MotionEvent.ACTION_DOWN:
	            	if(canClick1){//允许点击spinner按钮
	            		LogUtil.i("航线", "点击down");
	            		canClick2=false;
	            		canClick3=false;
	            		canClick4=false;
	            		break;
	            	}else{//禁止点击spinner按钮
	            		return true;
	            	}   
	            case MotionEvent.ACTION_UP:
	            	if(canClick1){//允许点击spinner按钮
	            		LogUtil.i("航线", "点击up");
	            		canClick2=true;
	            		canClick3=true;
	            		canClick4=true;
	            		break;
	            	}else{//禁止点击spinner按钮
	            		return true;
	            	}   
	            default:  
	            	break;
	            }  
	            return false; 
			}
		});
		
		spn_fltNr.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {  
	            case MotionEvent.ACTION_DOWN:
	            	if(canClick2){//允许点击spinner按钮
	            		LogUtil.i("航班", "点击down");
	            		canClick1=false;
	            		canClick3=false;
	            		canClick4=false;
	            		break;
	            	}else{//禁止点击spinner按钮
	            		return true;
	            	}   
	            case MotionEvent.ACTION_UP:
	            	if(canClick2){//允许点击spinner按钮
	            		LogUtil.i("航班", "点击up");
	            		canClick1=true;
	            		canClick3=true;
	            		canClick4=true;
	            		break;
	            	}else{//禁止点击spinner按钮
	            		return true;
	            	}   
	            default:  
	            	break;
	            }  
	            return false; 
			}
		});
		
		spn_cabin.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {  
	            case MotionEvent.ACTION_DOWN:
	            	if(canClick3){//允许点击spinner按钮
	            		LogUtil.i("舱位", "点击down");
	            		canClick2=false;
	            		canClick1=false;
	            		canClick4=false;
	            		break;
	            	}else{//禁止点击spinner按钮
	            		return true;
	            	}   
	            case MotionEvent.ACTION_UP:
	            	if(canClick3){//允许点击spinner按钮
	            		LogUtil.i("舱位", "点击up");
	            		canClick2=true;
	            		canClick1=true;
	            		canClick4=true;
	            		break;
	            	}else{//禁止点击spinner按钮
	            		return true;
	            	}   
	            default:  
	            	break;
	            }  
	            return false; 
			}
		});
		
		spn_month.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {  
	            case MotionEvent.ACTION_DOWN:
	            	if(canClick4){//允许点击spinner按钮
	            		LogUtil.i("月份", "点击down");
	            		canClick2=false;
	            		canClick3=false;
	            		canClick1=false;
	            		break;
	            	}else{//禁止点击spinner按钮
	            		return true;
	            	}   
	            case MotionEvent.ACTION_UP:
	            	if(canClick4){//允许点击spinner按钮
	            		LogUtil.i("月份", "点击up");
	            		canClick2=true;
	            		canClick3=true;
	            		canClick1=true;
	            		break;
	            	}else{//禁止点击spinner按钮
	            		return true;
	            	}   
	            default:  
	            	break;
	            }  
	            return false; 
			}
		});
		// All four stay disabled until a loader finds data for them; setUpdateNumber, run later in
		// onCreateView, enables what it can.
		spn_route.setEnabled(false);
		spn_fltNr.setEnabled(false);
		spn_cabin.setEnabled(false);
		spn_month.setEnabled(false);
		btn_query = (Button) mainView.findViewById(R.id.btn_query);
		ll_result_container = (LinearLayout) mainView.findViewById( R.id.ll_result_container);
		//获取弹出其他fragment的按钮对象
		NavigationActivity activity = (NavigationActivity) getActivity();
		// The badge and button belong to the activity, so this fragment sets the button's text,
		// width, padding, visibility and click action each time its view is built.
		number = activity.updateNumber;
		right = activity.rightButton;
		right.setText("下载");
		// On one specific device model the label text is shrunk to 12.
		if("GT-I9220".equals(Build.MODEL)){
			right.setTextSize(12);
		}
		ViewGroup.LayoutParams lp1 = right.getLayoutParams();
		lp1.width =LinearLayout.LayoutParams.WRAP_CONTENT;
		
		right.setLayoutParams(lp1);
		
		right.setPadding(5,0,5,0);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button opens the download fragment through the activity's pushFragment.
				FoodAndWineDownloadFragment fragment = new FoodAndWineDownloadFragment();
				((NavigationActivity) getActivity()).pushFragment("航食指引", fragment);
			}
		});

		//查询按钮点击事件绑定
		btn_query.setOnClickListener(new View.OnClickListener() {
			
			// Filled by initData for the latest meal row; rows from earlier queries are removed at
			// the start of each click, so the shown row and this list stay in step.
			ArrayList<Item> items;
			@Override
			public void onClick(View v) {
				// A query needs a cabin; without one, the else branch only asks for route data to
				// be downloaded.
				ll_result_container.removeAllViews();
				if(!"".equals(selectedCabinCd)){
					boolean isHaveFoodData = false;
					// The meal part also needs a route and a flight; the drink part below runs
					// with a cabin alone.
					if(!"".equals(selectedRouteCd)&&!"".equals(selectedFltNr)&&!"".equals(selectedCabinCd)){
						//航段与航班号查询
						String[] arpCd = selectedRouteCd.split("-");
						// selectedRouteCd has the form built in getRouteData, dep-arv, so
						// "AAA-BBB" yields depArpCd AAA and arvArpCd BBB.
						String depArpCd = arpCd[0];
						String arvArpCd = arpCd[1];
						// The cabin is matched as a substring of cabinTpcd, so code F matches a
						// stored "F,Y" and any other value containing F.
						String sql = "select * from ElecMeal where "
								+"depArpCd = '"+ depArpCd +"'"	
								+" and arvArpCd = '"+ arvArpCd +"'" 
								+" and fltNr = '"+selectedFltNr +"'"
								+" and cabinTpcd like '%"+selectedCabinCd +"%'"
								+" order by depArpCd asc";
						ArrayList<ElecMeal> emeals = EMealDbManager.getInSingleton().queryElecMeal(context, sql);
						LogUtil.i("eMeal", "查询餐单信息：query="
								+"depArpCd = '"+ depArpCd +"'"	
								+" and arvArpCd = '"+ arvArpCd +"'" 
								+" and fltNr = '"+selectedFltNr +"'"
								+" and cabinTpcd like '%"+selectedCabinCd +"%'");
						LogUtil.i("eMeal", "餐单数量为"+emeals.size());
						ElecMeal selectedEmeal = null;//用于装唯一的一个数据
						if(emeals.size()>0){
							// ElecMeal.month is a comma list, and the first menu whose list holds
							// selectedMonth exactly is used; "1,2,12" matches 1 and 12 but not 11.
							for (ElecMeal emealTep : emeals) {
								String[] months = emealTep.getMonth().split(",");
								LogUtil.i("eMeal", "该餐单的月份为"+emealTep.getMonth()+",选中月份为："+selectedMonth);
								for (String month : months) {
									if(month.equals(selectedMonth)){
										isHaveFoodData = true;
										selectedEmeal = emealTep;
										break;
									}
								}
								if(isHaveFoodData){
									break;
								}
							}
							if(isHaveFoodData){
								final ElecMeal emeal = selectedEmeal;
								LogUtil.i("eMeal", "存在餐单记录");
								TextView tv = new TextView(context);
								
								tv.setTextSize(18);
								LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
								p1.setMargins(20, 10, 20, 10);
								tv.setLayoutParams(p1);
								tv.setPadding(10, 10, 10, 10);
								tv.setTextColor(getResources().getColor(R.color.Black));
								tv.setBackgroundResource(R.drawable.listview_style);
								Drawable drawable= getResources().getDrawable(R.drawable.group_icon_up);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
								tv.setCompoundDrawables(null, null, drawable, null); 
								String text = "餐单："+selectedRouteName +" - "+selectedFltNr +" - "+selectedCabinName
										+" - "+selectedMonth + "\n下载时间："+emeal.getDownTime();
								tv.setText(text );
								// A fresh list per query: initData fills it before the row is
								// added, and the row's click passes it on with the menu id and the
								// two airport codes, which name the picture folder.
								items = new ArrayList<Item>();
								tv.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										FoodAndWineClassifyFragment detailFragment = new FoodAndWineClassifyFragment();
										//传三个参数，一个是elecMeal的ID，一个是出发机场代码，一个是到达机场代码（用于该目录下解析图片）
										detailFragment.SetArguments(emeal.getId().toString(),depArpCd,arvArpCd);
										LogUtil.i("跳转餐单分类的参数", emeal.getId().toString()+"+"+depArpCd+"+"+arvArpCd);
										detailFragment.SetList(items);
										navigationActivity.pushFragment("餐单分类", detailFragment);
									}
								});
								initData(items,emeal.getId().toString(), depArpCd, arvArpCd );
								ll_result_container.addView(tv);
							}else{
								
								LogUtil.i("eMeal", "该月份不存在餐单记录");
								
							}
						}else{
							
							LogUtil.i("eMeal", "该航线不存在餐单记录");
							
						}
					}else{
						LogUtil.i("eMeal", "选项不应为空");
					}
					
					boolean isHaveWineData = false;
					if(!"".equals(selectedCabinCd)){
						// Drink data counts only when a version row for the cabin is marked N or
						// Y. DrinkInfo rows are then ordered by cabin code and seq, and the first
						// one stands for the whole list.
						String sql1 = "select * from DrinkInfosVer where ( isNeedUpdate ='N' or isNeedUpdate ='Y') and cabinTpCd like '%"+selectedCabinCd+"%' ";
						ArrayList<DrinkInfosVer> drinkDone = EMealDbManager.getInSingleton().queryDrinkInfosVer(context, sql1);
						LogUtil.i("eWine", "查询酒水单记录：" +"( isNeedUpdate ='N' or isNeedUpdate ='Y') and cabinTpCd like '%"+selectedCabinCd+"%' ");
						if(drinkDone.size()>0){
							LogUtil.i("eWine", "存在已下载的酒水单记录："+drinkDone.size());
							String sql = "select * from DrinkInfo where cabinTpCd like '%"+selectedCabinCd+"%' order by cabinTpCd asc,seq asc ";
							ArrayList<DrinkInfo> drinks = EMealDbManager.getInSingleton().queryDrinkInfo(context, sql);
							LogUtil.i("eWine", "query=cabinTpCd like '%"+selectedCabinCd+"%' ");
							if(drinks.size()>0){
								LogUtil.i("eWine", selectedCabinCd+"舱位下的酒水记录数目："+drinks.size());
								isHaveWineData = true;
								// The row opens the drink detail with this first row's id and
								// cabin code.
								final DrinkInfo info = drinks.get(0);
								TextView tv = new TextView(context);
								String text = "酒水单："+info.getCabinTpName() + "  下载时间："+ info.getDownTime();
								tv.setText(text);
								tv.setTextColor(getResources().getColor(R.color.Black));
								tv.setTextSize(18);
								LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
								p1.setMargins(20, 10, 20, 10);
								tv.setLayoutParams(p1);
								tv.setPadding(10, 10, 10, 10);
								tv.setBackgroundResource(R.drawable.listview_style);
								Drawable drawable= getResources().getDrawable(R.drawable.group_icon_up);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
								tv.setCompoundDrawables(null, null, drawable, null); 
								tv.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										FoodAndWineDetailFragment1 detailFragment = new FoodAndWineDetailFragment1();
										detailFragment.SetArguments(info.getId().toString(), info.getCabinTpcd());
										navigationActivity.pushFragment("酒水单", detailFragment);
									}
								});
								ll_result_container.addView(tv);
							}
							
						}else{
							LogUtil.i("eWine", "不存在酒水单记录："+drinkDone.size());
						}
					}else{
						LogUtil.i("eWine", "选项不应为空");
					}
					
					// One toast when neither part produced a row.
					if(!isHaveFoodData&&!isHaveWineData){
						Toast.makeText(context, "未查询到相关内容", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, "请先下载航线数据", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	//是否允许点击	
	private boolean canClick1 = true;
	private boolean canClick2 = true;
	private boolean canClick3 = true;
	private boolean canClick4 = true;
	/**
	 * Loads routes marked N or Y and also the drink-version rows getCabinData uses, so
	 * setUpdateNumber must run this before getCabinData. The route-name, code and id lists are
	 * filled in step, so one spinner position indexes all three.
	 */
	private void getRouteData() {
		routeCdList = new ArrayList<String>();
		routeNames = new ArrayList<String>();
			String sql = "select * from FltLine where isNeedUpdate = \"N\" or isNeedUpdate = \"Y\" order by depArpCd asc";
			fltLines = EMealDbManager.getInSingleton().queryFltLine(context, sql);
			String sql2 = "select * from DrinkInfosVer where isNeedUpdate = \"N\" or isNeedUpdate = \"Y\" order by cabinTpCd asc";
			infoList = EMealDbManager.getInSingleton().queryDrinkInfosVer(context, sql2);
			
			final ArrayList<String> fltLineIdList = new ArrayList<String>();
			if(fltLines!=null&&fltLines.size()>0){
				spn_route.setEnabled(true);
				for (FltLine line : fltLines) {
					String routeName =line.getDepCityName()+"-"+line.getArvCityName();
					String routeCd =line.getDepArpCd()+"-"+line.getArvArpCd();
					String lineId =String.valueOf(line.getId());
					
					routeCdList.add(routeCd);
					routeNames.add(routeName);
					fltLineIdList.add(lineId);
				}
				String[] routes = new String[routeNames.size()];
				String[] routes1 = routeNames.toArray(routes);
				routeAdapter = new ArrayAdapter<String>(context,R.layout.spinnerlayout , routes1);
				routeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spn_route.setAdapter(routeAdapter);
				// After the adapter is set, Android reports the first item as selected, which
				// loads its flights; each later choice reloads flights from that line's id.
				spn_route.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						 selectedRouteCd = routeCdList.get(position);
						 selectedRouteName = routeNames.get(position);
						getFltNrData(fltLineIdList.get(position));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// With nothing selected, an empty id is passed on to getFltNrData.
						getFltNrData("");
					}
				});
			}else{
				// No route marked N or Y: the route choice is cleared, which keeps the meal part
				// of a query from running.
				spn_route.setEnabled(false);
				selectedRouteCd = "";
				selectedRouteName = "";
			}
	}



	/**
	 * Loads the FltInfo rows of one route line into the flight spinner and enables the month
	 * spinner along with them. When a flight is chosen, its cabin names and codes go through the
	 * two maps to getCabinData.
	 */
	private void getFltNrData(String fltLineId) {
		fltNrList = new ArrayList<String>();
		fltNameMap = new HashMap<String, String>();
		fltCdMap = new HashMap<String, String>();
		String sql = "select * from FltInfo where fltLineId = '"+fltLineId+"'";
		fltInfos = EMealDbManager.getInSingleton().queryFltInfo(context, sql);
		LogUtil.i("emeal", "fltInfos.size()="+fltInfos.size());
		if(fltInfos!=null&&fltInfos.size()>0){
			spn_fltNr.setEnabled(true);
			// The month spinner is reset to the current month each time a route has flights.
			initMonthData();
			
			for (FltInfo fltInfo : fltInfos) {
				String fltNr = fltInfo.getFltNr();
				String cabinTpName = fltInfo.getCabinTpName();
				String cabinTpCds = fltInfo.getCabinTpcds();
				fltNameMap.put(fltNr, cabinTpName);
				fltCdMap.put(fltNr, cabinTpCds);
				fltNrList.add(fltNr);
			}
			String[] fltNrs = new String[fltNrList.size()];
			String[] fltNrs1 = fltNrList.toArray(fltNrs);
			if(fltNrs1.length>0){
				flightAdapter = new ArrayAdapter<String>(context,R.layout.spinnerlayout , fltNrs1);
				flightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spn_fltNr.setAdapter(flightAdapter);
				flightAdapter.notifyDataSetChanged();
				spn_fltNr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
							String fltNr = fltNrList.get(position);
							String cabinTpName = fltNameMap.get(fltNr);
							String cabinTpCds = fltCdMap.get(fltNr);
							selectedFltNr =fltNr;
							getCabinData(cabinTpName,cabinTpCds);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
						getCabinData("","");
					}
				});
			}
		}else{
			// No flights: the flight choice is cleared so the meal query is skipped, while the
			// cabin spinner keeps its earlier entries.
			spn_fltNr.setEnabled(false);
			selectedFltNr ="";
		}
	}
	/**
	 * Builds the cabin spinner from a flight's parallel comma lists, plus every drink-version
	 * cabin not already listed. Each code is kept once, empty codes are skipped, and a missing
	 * name falls back to the code: codes "F,C,,Y" with names "First,Business" give F/First,
	 * C/Business and Y/Y. Called with two empty strings, the split gives one empty code, so only
	 * drink cabins appear.
	 */
	private void getCabinData(String cabinTpName,String cabinTpCds) {
		ArrayList<String> cabinTpNameList = new ArrayList<String>();
		ArrayList<String> cabinTpCdList = new ArrayList<String>();
		
		String[] foodTpCdArray = cabinTpCds.split(",");
		String[] foodArray = cabinTpName.split(",");

		for (int i = 0; i < foodTpCdArray.length; i++) {
			String cabinTpCd = foodTpCdArray[i];
			if(!cabinTpCdList.contains(cabinTpCd)){
				if(!"".equals(cabinTpCd)){
					cabinTpCdList.add(cabinTpCd);
					cabinTpNameList.add(i < foodArray.length ? foodArray[i] : cabinTpCd);
				}
			}
		}
		for (DrinkInfosVer info : infoList) {
			String drinkTpName = info.getCabinTpName();
			String cabinTpCd = info.getCabinTpCd();
			if(!cabinTpCdList.contains(cabinTpCd)){
				cabinTpCdList.add(cabinTpCd);
				cabinTpNameList.add(drinkTpName);
			}
		}
		
		final String[] cabinTpNameArray = cabinTpNameList.toArray(new String[0]);
		final String[] cabinTpCdArray = cabinTpCdList.toArray(new String[0]);
		LogUtil.i("cabinData", cabinTpNameArray.toString());
		LogUtil.i("emeal", "cabinTpNameArray.length="+cabinTpNameArray.length+"  cabinTpCdArray.length ="+cabinTpCdArray.length );
		if(cabinTpNameArray.length>0&&cabinTpCdArray.length>0){
			spn_cabin.setEnabled(true);
			cabinAdapter = new ArrayAdapter<String>(context,R.layout.spinnerlayout , cabinTpNameArray);
			cabinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn_cabin.setAdapter(cabinAdapter);
			cabinAdapter.notifyDataSetChanged();
			spn_cabin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions index both arrays, which were built in step.
					selectedCabinName =cabinTpNameArray[position];
					selectedCabinCd =cabinTpCdArray[position];
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}else{
			// With no cabins at all the choice is cleared, so the query button shows only its
			// download toast.
			spn_cabin.setEnabled(false);
			selectedCabinName="";
			selectedCabinCd="";
		}
		
	}

	/**
	 * Fills the month spinner with "1" to "12" and preselects the current month.
	 */
	private void initMonthData() {
		spn_month.setEnabled(true);
		monthAdapter = new ArrayAdapter<String>(context,R.layout.spinnerlayout , months);
		monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_month.setAdapter(monthAdapter);
		// Date.getMonth() counts from 0 while the items start at "1": in March it returns 2, which
		// selects item "3" and sets selectedMonth to "3"; later choices store position+1, which
		// equals the item text.
		spn_month.setSelection(new Date().getMonth(),true); 
		selectedMonth =String.valueOf(new Date().getMonth()+1);
		spn_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedMonth =String.valueOf(position+1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * Recounts the badge from the local tables and rebuilds the route and cabin spinners. Each
	 * FltLine marked Y adds one, and drink versions add at most one: that happens when DrinkInfo
	 * has rows and any version is Y or U. For example, two Y routes and one U drink version give a
	 * badge of 3, and zero hides the badge.
	 */
	private void setUpdateNumber() {
		String sql = "select * from FltLine order by depArpCd asc";
		localLineDatas = EMealDbManager.getInSingleton().queryFltLine(context, sql);
		String sql2 = "select * from DrinkInfosVer order by cabinTpCd asc";
		localDrinkDatas = EMealDbManager.getInSingleton().queryDrinkInfosVer(
				context, sql2);
		String sql3 = "select count() from DrinkInfo";
		int count = EMealDbManager.getInSingleton().queryDrinkInfoCount(
				context, sql3);
		//FltLine
		needUpdate=0;
		if (localLineDatas.size() > 0) {
			for (FltLine localLine : localLineDatas) {
				if(localLine.getIsNeedUpdate().equals("Y")){
					//需要更新
					needUpdate++;
				}
			}
		}
		if(count>0){
			//DrinkInfosVer
			if (localDrinkDatas.size() > 0) {
				for (DrinkInfosVer localDrink : localDrinkDatas) {
					if(localDrink.getIsNeedUpdate().equals("Y")||localDrink.getIsNeedUpdate().equals("U")){
						//需要更新
						needUpdate++;
						break;
					}
				}
			}
			
		}
		if(needUpdate>0){
			number.setVisibility(View.VISIBLE);
			number.setText(needUpdate+"");
		}else{
			number.setVisibility(View.GONE);
		}
		// getRouteData must run first because it loads infoList, which getCabinData("","") turns
		// into the initial drink-only cabin list.
		getRouteData();
		getCabinData("","");
	}	

	
	
	@Override
	public void onPause() {
		super.onPause();

		
	}

	/**
	 * Closes a dialog that is still showing when the fragment is destroyed during a download.
	 */
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		if(pDialog!=null){
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}
		}
	}
	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the check,
	 * and the target must lie strictly below base. Base /a/b with path /a/b/../c resolves to /a/c
	 * and gives false. A path equal to base, or an IOException, also gives false, and nothing is
	 * deleted.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Turns the menu's MealHd rows into items for the classify fragment, one per header, each with
	 * the first existing local picture among its MealDt rows. With two or more headers, a combined
	 * item goes in at index 0, holding every header id and the first header's picture.
	 */
	private void initData(ArrayList<Item> items, String id, String depArpCd,String arvArpCd) {
		String allPic = "";
		String allChildId = "";
		boolean isFirst = true;
		// Opens its own handle through CreateDbUtil and closes it at the end; each cursor is
		// closed after its loop.
		SQLiteDatabase database = CreateDbUtil.getSQLiteDatabase(context);
		StringBuilder sb = new StringBuilder();
		sb.append("select * from MealHd where");
		sb.append(" elecMealId" + " = '" + id + "'");
		Cursor cursor2 = database.rawQuery(sb.toString(), null);
		while (cursor2.moveToNext()) {
			MealHd mealHd = BCDBUtil.assemblyMealHd(cursor2, context);
			String picUrl = "";//当下级菜单的第一张图片
			String sql = "select * from MealDt where mealHdId = '"+ mealHd.getId().toString() +"'";
			Cursor cursor3 = database.rawQuery(sql.toString(), null);
			while (cursor3.moveToNext()) {
				MealDt mealDt = BCDBUtil.assemblyMealDt(cursor3, context);
				// Only the file name of picUrl is used: "x/y/dish.jpg" becomes dish.jpg, looked up
				// in the route's dep-arv folder.
				String[] picUrls = mealDt.getPicUrl().split("/");
				String picUrlString = "/sdcard/CabinService/eMeal/"+depArpCd+"-"+arvArpCd+"/"+picUrls[picUrls.length-1];
				if(BCDBUtil.fileIsExists(picUrlString)){
					picUrl = picUrlString;
					// Moving to the last row makes the next moveToNext return false, so the first
					// existing picture wins.
					cursor3.moveToLast();
				}
			}
			cursor3.close();
			// allPic is the first header's picture, even when that one is empty.
			if(isFirst){
				allPic = picUrl;
				isFirst = false;
			}
			// Each id ends with a comma: headers 7 and 9 give "7,9," for the combined item and
			// "7," and "9," for the single ones.
			allChildId += mealHd.getId().toString()+",";
			Item item1 = new Item();
			item1.name = mealHd.hdName;
			item1.picUrl = picUrl;
			item1.childId = mealHd.getId().toString()+",";
			items.add(item1);
		}
		cursor2.close();
		if(items.size()>1){
			Item item = new Item();
			item.name = "全部";
			item.picUrl = allPic;
			item.childId = allChildId;
			items.add(0,item);
		}
		if (database.isOpen()) {
			database.close();
		}
	
		
	}

}
