/*
 * Downloads a food or drinks menu as JSON in the background, then fetches every picture it lists
 * into a temporary folder under /sdcard/CabinService/eMeal and, if the run is not cancelled, moves
 * them into the live folder. doInBackground builds the request from flag and emealName, parses the
 * reply, collects each picUrl and passes it to downloadPic. Progress goes through setCurProcess to
 * the optional listener and ProgressBar. An "error" key, an empty list, a fourth failed picture or
 * any exception deletes the temp folder and calls onDownloadFail. Any other flag does a plain GET
 * and returns the raw body.
 */
package com.zaldara.cs.foodAndWine;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import com.zaldara.cs.login.CookieManage;
import com.zaldara.cs.network.DownloadProgressListener;
import com.zaldara.cs.util.LogUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The String result is the cleaned response body, or null when a step fails or the task was
 * already cancelled on entry.
 */
public class EMealDownloadTask extends AsyncTask<String, Integer, String> {
	private static final String LOG_TAG = "EMealDownloadTask";
	private Context context;
	private Activity activity;
	private String EMealUrl;
	private String emealStatus;
	private DownloadProgressListener listener;
	int proMaxLength;
	/**
	 * Set to true only by onCancelled; the download loops check isCancelled() rather than this
	 * field.
	 */
	private boolean taskCancelled;
	/**
	 * "DOWNLOAD_FOODINFO" and "DOWNLOAD_WINEINFO" choose a POST with picture download; any other
	 * value gives a GET that returns the body as is.
	 */
	String flag;
	/**
	 * For food this is "departure-arrival", split on "-"; for drinks it is the cabin type code and
	 * may be empty.
	 */
	String emealName;
	/**
	 * Timeouts are in milliseconds: 60 s to connect and 120 s to read, raised to 5 and 10 minutes
	 * for one device model.
	 */
	private static final int timeoutConnection = 1000 * 60;
	private static final int timeoutSocket = 1000 * 120;
	private static final int timeoutConnection_p1000 = 1000 * 60 * 5;
	private static final int timeoutSocket_p1000 = 1000 * 60 * 10;
	public static final String API_ERROR_MSG="航食接口异常";
	public static final String API_PIC_ERROR_MSG="过多图片下载失败";
	
	/**
	 * Percentage shown on the bar; setCurProcess keeps it in the range 5 to 100 once pictures
	 * start.
	 */
	private int curProcess = 0;
	private ProgressBar progressBar = null;
	/**
	 * Formats only the start time passed to onDownloadStart.
	 */
	SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public EMealDownloadTask(String EMealUrl, String type, Activity activity) {
		this.EMealUrl = EMealUrl;
		this.flag = type;
		this.activity = activity;
	}

	public EMealDownloadTask(String EMealUrl, String emealName, String type, Activity activity) {
		this.EMealUrl = EMealUrl;
		this.flag = type;
		this.emealName = emealName;
		this.activity = activity;
	}
	public EMealDownloadTask(String EMealUrl, String emealName, String type, Context context) {
		this.EMealUrl = EMealUrl;
		this.flag = type;
		this.emealName = emealName;
		this.context = context;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Shows the bar and sets it to the current value, so a bar attached mid-download starts at the
	 * right point.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
		if (this.progressBar != null) {
			this.progressBar.setVisibility(View.VISIBLE);
			this.progressBar.setProgress(curProcess);
		}

	}

	public int getCurProcess() {
		return curProcess;
	}

	/**
	 * Maps x of allSize onto 5..100: x=3, allSize=12 gives 3*95/12 = 23.75, cast to 23, plus 5 =
	 * 28. The listener gets the raw counts, not this percentage.
	 */
	public void setCurProcess(int x, int allSize) {
		float pro = Math.abs((x * 95) / (float) allSize);
		this.curProcess = (int) pro + 5;
		if (listener != null && !isCancelled()) {
			listener.onDownloadProgressUpdate(x, allSize, "");
		}

		if (progressBar != null) {
			progressBar.setProgress(curProcess);

		}
	}

	public String getEmealStatus() {
		return emealStatus;
	}

	public void setEmealStatus(String emealStatus) {
		this.emealStatus = emealStatus;
	}

	public DownloadProgressListener getListener() {
		return listener;
	}

	public void setListener(DownloadProgressListener listener) {
		this.listener = listener;
	}

	public boolean isTaskCancelled() {
		return taskCancelled;
	}

	public void setTaskCancelled(boolean taskCancelled) {
		this.taskCancelled = taskCancelled;
	}

	@Override
	protected String doInBackground(String... params) {
		curProcess = 0;
		String urlString = EMealUrl;
		String folderName = "";
		String data = null;
		if (isCancelled()) {
			return null;
		}
		// Constructed and discarded at once, from whichever of activity or context was supplied;
		// with neither, this step is skipped.
		if(activity!=null){
			new CookieManage(activity);
		}else if(context!=null){
			new CookieManage(context);
		}
		LogUtil.i(LOG_TAG, urlString);
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 获得http连接
			// 设置相关参数
			// 设置不要缓存
			conn.setUseCaches(false);
			// 设置连接超时
			if ("GT-P1000".equals(Build.MODEL)) {
				conn.setConnectTimeout(timeoutConnection_p1000);
				conn.setReadTimeout(timeoutSocket_p1000);
			} else {
				conn.setConnectTimeout(timeoutConnection);
				conn.setReadTimeout(timeoutSocket);
			}
			// Output is on so the POST branches can write a body; the GET branch turns it back
			// off.
			conn.setDoOutput(true);
			

  // emealName "PEK-SHA" sends depArpCd=PEK&arvArpCd=SHA and uses folder "PEK-SHA"; a name without
  // "-" throws on param[1] and lands in the catch.
  if(flag.equals("DOWNLOAD_FOODINFO")) { //航食信息
				conn.setRequestMethod("POST");
				String[] param = emealName.split("-");
				String depArpCd = param[0];
				String arvArpCd = param[1];
				StringBuilder outparams = new StringBuilder();
				outparams.append("depArpCd=").append(depArpCd).append("&").append("arvArpCd=").append(arvArpCd);
				LogUtil.i(LOG_TAG,urlString+"?"+outparams);
				conn.getOutputStream().write(outparams.toString().getBytes());  
				folderName=depArpCd+"-"+arvArpCd;
			} else if (flag.equalsIgnoreCase("DOWNLOAD_WINEINFO")) { // 酒水单数据
				conn.setRequestMethod("POST");
				StringBuilder outparams = new StringBuilder();
				outparams.append("cabinTpCd=");
				if(!"".equals(emealName)){
					outparams.append(emealName);
					
				}
				LogUtil.i(LOG_TAG,urlString+"?"+outparams);
				conn.getOutputStream().write(outparams.toString().getBytes());  
				folderName= "酒水单";
			}else {
				conn.setDoOutput(false);
				conn.setRequestMethod("GET");
			}
			// length is never changed, so onDownloadStart always receives 0.
			int length = 0;
			if (listener != null && !isCancelled()) {
				String beginTime = d.format(new Date());
				listener.onDownloadStart(length, beginTime);
			}
			ByteArrayOutputStream contentBuffer = new ByteArrayOutputStream();
			LogUtil.i(LOG_TAG, "开始连接网络");
			// Any status other than 200 throws, which the catch turns into onDownloadFail.
			int responCode=conn.getResponseCode();
			if (responCode != HttpURLConnection.HTTP_OK) {
				LogUtil.e(LOG_TAG, "conn.getResponseCode()=" + conn.getResponseCode());
				throw new Exception("网络连接失败,请检查网络！");
			}
			LogUtil.i(LOG_TAG, "网络连接成功，开始下载数据");

			InputStream inStream = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(inStream);
			byte[] buffer = new byte[1024];
			int len;
			// The whole body is buffered in memory before any parsing.
			while ((len = bis.read(buffer)) != -1) {
				contentBuffer.write(buffer, 0, len);
			}
			bis.close();
			data = new String(contentBuffer.toByteArray());
			// Only the two picture flags are parsed; other flags return the body untouched.
			if (flag.equals("DOWNLOAD_FOODINFO")||flag.equals("DOWNLOAD_WINEINFO")) {
				 // A non-empty body sets progress to 5, the floor of the 0-of-100 mapping.
				 if(data!=null&&!data.equals("")){
					setCurProcess(0,100);
				 }
				// Strips commas that sit before a closing bracket or brace, so "[1,2, ]" becomes
				// "[1,2]" and {"a":1,} becomes {"a":1}.
				data= data.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
				// Drops anything after the last "}"; with no "}" the text becomes empty and the
				// parse below throws into the catch.
				data = data.substring(0, data.lastIndexOf("}") + 1);
				JsonParser jsonParser = new JsonParser();  
				JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();  
				if(jsonObject.get("error")!=null){
					// toString keeps JSON quoting, so a string error reaches the exception with
					// its quotes.
					String error=jsonObject.get("error").toString();
					LogUtil.i(LOG_TAG, "接口返回json错误信息="+error);
					throw new Exception(error);
				}
				JSONObject obj = new JSONObject(data);
				ArrayList<String> picUrlList = new ArrayList<String>();// 图片完整路径集合
				HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
				// Pictures sit three levels deep: mealInfoList, then mealHdList, then mealDtList,
				// each entry holding picUrl; a missing key throws JSONException.
				if(flag.equals("DOWNLOAD_FOODINFO")) {
					JSONArray eMealArray = obj.getJSONArray("mealInfoList");
					if(eMealArray.length()==0){
						throw new Exception(API_ERROR_MSG);
					}
					for (int i = 0; i < eMealArray.length(); i++) {
						JSONObject emeal = eMealArray.getJSONObject(i);
						JSONArray hdList = emeal.getJSONArray("mealHdList");
						for (int j = 0; j < hdList.length(); j++) {
							JSONObject hd = hdList.getJSONObject(j);
							JSONArray dtList = hd.getJSONArray("mealDtList");
							for (int k = 0; k < dtList.length(); k++) {
								JSONObject dt = dtList.getJSONObject(k);
								String urlStr = dt.getString("picUrl");
								picUrlList.add(urlStr);
							}
						}

					}
					int allSize = picUrlList.size();
					int failCount = 0;
					ArrayList<String> picNameList=new ArrayList<String>();
					// Failures are counted across the run and the fourth one aborts. Progress uses
					// i+1, so a failed picture is skipped on the bar. After cancellation the loop
					// keeps running but does no work.
					for (int i = 0; i < allSize; i++) {
						if (!isCancelled()) {
							LogUtil.i(LOG_TAG, "下载第" + i + "张图片，总" + allSize + "张");
							String urlStr = picUrlList.get(i);
							// The name keeps its leading "/", so ".../a/b.jpg" gives "/b.jpg".
							String fileName = urlStr.substring(urlStr.lastIndexOf("/"));
							if (downloadPic(urlStr, folderName,null)) {
								picNameList.add(fileName);
								setCurProcess (i+1,allSize);
							} else {
								failCount++;
							}
							if (failCount > 3) {
								LogUtil.i(LOG_TAG, "下载图片失败数量大于3-》取消下载，failCount＝" + failCount);
								throw new Exception(API_PIC_ERROR_MSG);
							}
						}
					}
					// The live folder is wiped and refilled only when not cancelled; on
					// cancellation the live folder stays as it was and onCancelled clears the temp
					// files.
					if(!isCancelled()){
						//重命名
						delFolder("/sdcard/CabinService/eMeal//" + folderName);
						for(String picName:picNameList){
							File tmpFile=new File("/sdcard/CabinService/eMeal//tmp/" +folderName + "/"
									+  picName);
							File file = new File("/sdcard/CabinService/eMeal//" +folderName + "/"
									+  picName);
							// Skips any name that resolves outside its folder, such as
							// "/../x.jpg".
							if (!isWithin(new File("/sdcard/CabinService/eMeal//tmp/" + folderName), tmpFile)
									|| !isWithin(new File("/sdcard/CabinService/eMeal//" + folderName), file)) {
								continue;
							}
							File parentFile= file.getParentFile();
							if(null!=parentFile&&!parentFile.exists()){
								parentFile.mkdirs();
							}
							tmpFile.renameTo(file);
						}
						// Removes the temp folder, including any files the check above skipped.
						delFolder("/sdcard/CabinService/eMeal//tmp/" + folderName);
					}else{
						return data;
					}
				} else if (flag.equals("DOWNLOAD_WINEINFO")) {
					// Pictures are grouped by cabinTpCd; a repeated code replaces the earlier list
					// in map but still adds to picUrlList, so allSize counts both lists.
					JSONArray drinkArray = obj.getJSONArray("drinksList");
					if(drinkArray.length()==0){
						throw new Exception(API_ERROR_MSG);
					}
					for (int i = 0; i < drinkArray.length(); i++) {
						JSONObject drinks = drinkArray.getJSONObject(i);
							String cabinTpCd = drinks.getString("cabinTpCd");
							ArrayList<String> subPicUrlList = new ArrayList<String>();// 每一个舱等路径集合
							
							JSONArray drinksdtList = drinks.getJSONArray("drinksdtList");
							for (int k = 0; k < drinksdtList.length(); k++) {
								JSONObject drink = drinksdtList.getJSONObject(k);
								String urlStr = drink.getString("picUrl");
								subPicUrlList.add(urlStr);
							}
							map.put(cabinTpCd, subPicUrlList);
							picUrlList.addAll(subPicUrlList);
					}
					int allSize = picUrlList.size();
					int failCount = 0;
					ArrayList<String> cabinTpCdList = new ArrayList<String>();
					int itemIndex=1;
					if (flag.equals("DOWNLOAD_WINEINFO")) {
						// HashMap order, so cabins are fetched in no fixed order. itemIndex counts
						// successes across all cabins, while the logged i restarts for each cabin.
						for (String s : map.keySet()) {
							ArrayList<String> subNameList = map.get(s);
							for (int i = 0; i < subNameList.size(); i++) {
								if (!isCancelled()) {
									LogUtil.i(LOG_TAG, "下载第" + i + "张图片，总" + allSize + "张");
									String urlStr = subNameList.get(i);
									if (!downloadPic(urlStr, folderName, s)) {
										failCount++;
									} else {
										setCurProcess (itemIndex++,allSize);
									}
									if (failCount > 3) {
										LogUtil.i(LOG_TAG, "下载图片失败数量大于3-》取消下载，failCount＝" + failCount);
										throw new Exception(API_PIC_ERROR_MSG);
									}
								}
							}
							// A cabin is listed for the move even when some of its pictures
							// failed.
							cabinTpCdList.add(s);
						}
					}
					// Unlike the food branch, the live folder is not deleted first, so files
					// already in it stay.
					if(!isCancelled()){
						for (int i = 0; i < cabinTpCdList.size(); i++) {
							String cabinTpCd = cabinTpCdList.get(i);
							ArrayList<String> subPicUrlList = map.get(cabinTpCd);
							for (String picNameUrl : subPicUrlList) {
								String picName = picNameUrl.substring(picNameUrl
										.lastIndexOf("/"));
								File tmpFile=new File("/sdcard/CabinService/eMeal//tmp/" +folderName + "/" + cabinTpCd + "/"
										+ picName);
								File file = new File("/sdcard/CabinService/eMeal//" +folderName + "/" + cabinTpCd + "/"
										+ picName);
								if (!isWithin(new File("/sdcard/CabinService/eMeal//tmp/" + folderName), tmpFile)
										|| !isWithin(new File("/sdcard/CabinService/eMeal//" + folderName), file)) {
									continue;
								}
								File parentFile= file.getParentFile();
								if(null!=parentFile&&!parentFile.exists()){
									parentFile.mkdirs();
								}
								tmpFile.renameTo(file);
								}
							}
						delFolder("/sdcard/CabinService/eMeal//tmp/" + folderName);

					}else{
						return data;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "failz", e);
			if(flag.equals("DOWNLOAD_FOODINFO")||flag.equals("DOWNLOAD_WINEINFO")){
				delFolder("/sdcard/CabinService/eMeal//tmp/" + folderName);
			}
			if (listener != null) {
				listener.onDownloadFail(e);
			}
			return null;
		}catch(Throwable e){
			LogUtil.e(LOG_TAG, "failz Throwable", e);
			if(flag.equals("DOWNLOAD_FOODINFO")||flag.equals("DOWNLOAD_WINEINFO")){
				delFolder("/sdcard/CabinService/eMeal//tmp/" + folderName);
			}
			if (listener != null) {
				listener.onDownloadFail(new Exception(API_ERROR_MSG));
			}
			return null;
		}
		return data;

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (isCancelled()) {

		}
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
		setTaskCancelled(true);
		LogUtil.e(LOG_TAG, "onCancelled－－－手动取消下载，需删除缓存图片");
		if(flag.equals("DOWNLOAD_FOODINFO")){
			delFolder("/sdcard/CabinService/eMeal//tmp/" + emealName);
		}else if(flag.equals("DOWNLOAD_WINEINFO")){
			delFolder("/sdcard/CabinService/eMeal//tmp/酒水单");
		}
		if (listener != null) {
			listener.onDownloadFail(new Exception("下载取消"));
		}
	}

	/**
	 * Returns true only for status 200 with a known Content-Length and a stream read to the end
	 * without cancellation. A missing length fails without an exception. A cancelled read leaves a
	 * partial temp file.
	 */
	private boolean downloadPic(String picUrlStr,String folderName, String cabinTpCd) {
		boolean result = false;
		String fileName ="";
		try {
			URL picUrl = new URL(picUrlStr);
			fileName= picUrlStr.substring(picUrlStr.lastIndexOf("/"));
			HttpURLConnection con = (HttpURLConnection) picUrl.openConnection();
			con.setUseCaches(false);
			if ("GT-P1000".equals(Build.MODEL)) {
				con.setConnectTimeout(timeoutConnection_p1000);
				con.setReadTimeout(timeoutSocket_p1000);
			} else {
				con.setConnectTimeout(timeoutConnection);
				con.setReadTimeout(timeoutSocket);
			}
			con.setDoOutput(false);
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK && con.getContentLength() != -1) {
				InputStream picInStream = con.getInputStream();
				int numread;
				byte[] picBuffer = new byte[1024];
				File tmpFile=null;
				if(cabinTpCd==null){
					tmpFile =new File("/sdcard/CabinService/eMeal//tmp/" +folderName + "/"
							+  fileName);
				}else{
					tmpFile =new File("/sdcard/CabinService/eMeal//tmp/" + folderName + "/" + cabinTpCd + "/"
							+  fileName);
				}
				// Rejects file names that resolve outside the temp folder, and counts them as
				// failures.
				if (!isWithin(new File("/sdcard/CabinService/eMeal//tmp/" + folderName), tmpFile)) {
					LogUtil.e(LOG_TAG, "图片下载失败：" + fileName);
					return false;
				}
				File tmpParent=tmpFile.getParentFile();
				if(null!=tmpParent&&!tmpParent.exists()){
					tmpParent.mkdirs();
				}
				// Overwrites any temp file of the same name.
				FileOutputStream fos = new FileOutputStream(tmpFile);
				try {
					do {
						numread = picInStream.read(picBuffer);
						if (numread == -1) {
							LogUtil.i(LOG_TAG, "图片下载成功：" + fileName);
							break;
						}
						fos.write(picBuffer, 0, numread);
					} while (!isCancelled());
				} finally {
					// Nested finally closes the input stream even if closing the file throws.
					try {
						fos.close();
					} finally {
						picInStream.close();
					}
				}
				if(!isCancelled()){
					result = true;
				}
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "图片下载失败：" + fileName, e);
			return false;
		}
		return result;
	}

	/**
	 * The added separator stops "/a/bc" from counting as inside "/a/b"; base itself is not inside,
	 * and an IOException counts as outside.
	 */
	private static boolean isWithin(File base, File file) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Empties the folder first, because File.delete removes only an empty directory; failures are
	 * printed, not thrown.
	 */
	public static void  delFolder(String folderPath) {
		try {
		   delAllFile(folderPath); //删除完里面所有内容
		   java.io.File myFilePath = new java.io.File(folderPath);
		   myFilePath.delete(); //删除空文件夹
		  } catch (Exception e) {
		   e.printStackTrace(); 
		  }
		}

	/**
	 * 删除指定文件夹下所有文件
	 * @param path 文件夹完整绝对路径
	 */
	public static  boolean delAllFile(String path) {
	// Returns true only if at least one subdirectory was removed; a folder holding only files, a
	// missing path or a plain file returns false.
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
	   // Avoids a doubled separator when the path already ends with one.
	   if (path.endsWith(File.separator)) {
	    temp = new File(path + tempList[i]);
	   } else {
	    temp = new File(path + File.separator + tempList[i]);
	   }
	   if (temp.isFile()) {
	    temp.delete();
	   }
	   if (temp.isDirectory()) {
	    // Subfolders are emptied, then removed, depth first.
	    delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
	    delFolder(path + "/" + tempList[i]);//再删除空文件夹
	    flag = true;
	   }
	  }
	  return flag;
	  }    
}
