/*
 * Fetches the demo-user list as a JSON string from a fixed server address, stores it in one
 * DemoUserJson row, and turns such a string into DemoUser objects. Both fetch methods skip the
 * request when the network is unavailable, and both save the downloaded text unless it equals
 * "error". The login variant waits for the text and returns it, while the exit variant returns at
 * once. Each fetch call overwrites mContext, which is read again when the download completes.
 */
package com.zaldara.cs.login.module;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zaldara.cs.domain.DemoUser;
import com.zaldara.cs.domain.DemoUserJson;
import com.zaldara.cs.network.JsonDownLoadTask;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class DemoUserListUtil {
	
	private Context mContext;
	

	public String getDemoUserListFroLogin(Context context) {
		mContext = context;
		String demoUserListString = null;
        boolean netUnavailable = NetworkMonitor.isNetUnavailable(mContext);
		if (!netUnavailable) {
			JsonDownLoadTask jsonDownLoadTask = new JsonDownLoadTask() {
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if(!"error".equals(result)){
						saveDemoUserList(mContext,result);
					}
				}
			};
			try {
				// get() blocks the calling thread until the download finishes, and the returned
				// text may itself be "error". An interrupt or a failure inside the task leaves the
				// result null.
				demoUserListString = jsonDownLoadTask.execute("http://crew.example/login/DemoUserList.action").get();				
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		return demoUserListString;
	}
	
	public void getDemoUserListFroExit(Context context) {
		mContext = context;
        boolean netUnavailable = NetworkMonitor.isNetUnavailable(mContext);
		if (!netUnavailable) {
			JsonDownLoadTask jsonDownLoadTask = new JsonDownLoadTask() {
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if(!"error".equals(result)){
						saveDemoUserList(mContext,result);
					}
				}
			};
			// This call does not wait: the method returns at once, and saving happens later in
			// onPostExecute.
			jsonDownLoadTask.execute("http://crew.example/login/DemoUserList.action");	
		}
	}
	
	/**
	 * The method is synchronized, so two completed downloads on this instance cannot interleave
	 * their query-then-save; whichever runs last wins. The database handle is opened through
	 * CreateDbUtil and closed at the end.
	 */
	private synchronized void saveDemoUserList(Context context,String demoUserListString) {
		String dataBaseName = "DB_Gallery_User";
		SQLiteDatabase db = CreateDbUtil.getSQLiteDatabase(mContext, dataBaseName);
		// Updates the row querySingle returns, or creates one when none exists, so repeated saves
		// overwrite rather than add.
		DemoUserJson demoUserJson = (DemoUserJson) DemoUserJson.querySingle(context,
				DemoUserJson.class, null);
		if (demoUserJson == null) {
			demoUserJson = new DemoUserJson(context);
			demoUserJson.demoUserJson = demoUserListString;
			demoUserJson.save();
		}else {
			demoUserJson.demoUserJson = demoUserListString;
			demoUserJson.save();
		}
		LogUtil.i("login", "demoUserListString  ---- "+demoUserListString);
		CreateDbUtil.closeSQLiteDatabase(db);
	}
	
	/**
	 * Returns null, not an empty list, for an empty array or any parse failure, including an
	 * element that is not a JSON object. Missing keys become empty strings: [{"demoUserId":"a"}]
	 * yields one DemoUser with demoUserId "a" and the other five fields "".
	 */
	public ArrayList<DemoUser> prareToObject(String result) {
        ArrayList<DemoUser> demoUserList = new ArrayList<DemoUser>();
        try {
            org.json.JSONArray jsonArrayList = new org.json.JSONArray(result);
            int length = jsonArrayList.length();
            if (length == 0){ 
                demoUserList = null;
            } else {
                for (int i = 0; i < length; i++) {
                    org.json.JSONObject jsonObj = (org.json.JSONObject) jsonArrayList.opt(i);
                    DemoUser du = new DemoUser();
                    du.demoUserId = jsonObj.optString("demoUserId", "");
                    du.demoUserPass = jsonObj.optString("demoUserPass", "");
                    du.enablePsgPic = jsonObj.optString("enablePsgPic", "");
                    du.enabled = jsonObj.optString("enabled", "");
                    du.duId = jsonObj.optString("duId", "");
                    du.replacedUserId = jsonObj.optString("replacedUserId", "");
                    demoUserList.add(du);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            demoUserList = null;
        }catch (Exception e) {
			e.printStackTrace();
			demoUserList = null;
		}
        
        return demoUserList;
	}
}
