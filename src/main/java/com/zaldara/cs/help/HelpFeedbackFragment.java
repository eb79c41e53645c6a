/*
 * Shows the signed-in worker's saved feedback records in a list and lets the user add, delete or
 * upload the selected ones. inflate() reloads the records from the local database and rebuilds the
 * adapter, whose selection map drives the delete and upload buttons. An upload converts the
 * selection through DataTransformer and then starts HelpFeedbackUploadTaskFile with the image
 * names collected from each record's temp folder. The task's result goes through the Handler,
 * which stops the network monitor, dismisses the progress dialog and, on success, deletes the
 * uploaded records and their folders. When the list ends up empty, the screen pushes
 * HelpFeedbackAddFragment, and the static flags decide whether that happens or whether the
 * activity finishes.
 */
package com.zaldara.cs.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FeedBack;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.DataTransformer;
import com.zaldara.cs.util.FileUtils;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 帮助 意见反馈管理
 */
public class HelpFeedbackFragment extends Fragment {

	/**
	 * Static, so it outlives this instance; cleared after the first automatic jump to the add
	 * page, which stops later empty lists from opening it again through onActivityCreated.
	 */
	public static boolean alowToedit = true;

	/**
	 * Set when a delete empties the list; the next onActivityCreated that finds no records
	 * finishes the host activity and clears the flag.
	 */
	public static boolean alowback = false;

	private ListView feedback_listView;

	private Button feedbackAdd;

	private Button feedbackUpload;
	
	private Button feedbackDelete;
	
	private TextView feedbackhistory;
	
	private TextView inquiry_winners;
	
	private NavigationActivity navigationActivity;
	
	private HelpFeedbackAdapter feedbackAdapter;
	
	private ProgressDialog mypDialog;
	
	/**
	 * Result of DataTransformer.updateResultFromDBssAndSelect for the current upload, passed as
	 * the third argument to the upload task.
	 */
	String uploads = null;
	
	/**
	 * Copy of the selection taken when an upload is confirmed; deleteFeedBack falls back to it if
	 * the adapter's map is empty when the result arrives.
	 */
	private HashMap<String, String> tempMap;
	
	/**
	 * Receives the upload result from uploadImage's task: what 0 means success and what 1 means
	 * failure.
	 */
	public Handler handle;
	/**
	 * Static marker that NetworkMonitor was started by uploadImage and not yet stopped by the
	 * handler.
	 */
	public static boolean NETCHECK = false;
	
	private ArrayList<FeedBack> feedbacks = new ArrayList<FeedBack>();
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list each time the fragment resumes; this needs getView() and
		// navigationActivity to be set already.
		inflate();
	}
	
	/**
	 * Must be called before the fragment is shown, because inflate, the button listeners and the
	 * pushes to the add page all dereference navigationActivity.
	 */
	public void setNavigationActivity(NavigationActivity navigationActivity){
		this.navigationActivity = navigationActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.help_feedback_manage, null,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs on the thread that created it, so the dialog and toasts here are safe to touch
		// after the background upload finishes.
		handle = new Handler(){
			public void handleMessage(android.os.Message msg) {

				if(NETCHECK){
					try {
						NetworkMonitor.stopMonitor(getActivity());
					} catch(Exception e) {
						LogUtil.i("can", "myError:"+e);
					}
					NETCHECK = false;
				}
				LogUtil.i("can", "HelpFeedbackFragment.NETCHECK = "+NETCHECK);
				if (mypDialog != null) {
					mypDialog.dismiss();
				}
				// The fragment may already be detached when the result arrives; the toast and
				// delete are skipped then, but the monitor and dialog are still cleaned up.
				if(getActivity() != null){
					if (msg.what == 0) {
						Toast.makeText(getActivity(), "上传成功",
								Toast.LENGTH_LONG).show();
						deleteFeedBack();
					}else if (msg.what == 1) {
						Toast.makeText(getActivity(), "上传失败",
								Toast.LENGTH_LONG).show();
					}
				}
			};
		};
		// The buttons must be looked up before inflate(), which switches the delete and upload
		// buttons between visible and gone.
		feedbackAdd = (Button) getView().findViewById(R.id.help_feedback_add_button);
		feedbackUpload = (Button) getView().findViewById(R.id.help_feedback_upload_button);
		feedbackDelete = (Button) getView().findViewById(R.id.help_feedback_delete_button);
		feedbackhistory = (TextView) getView().findViewById(R.id.feedbackhistory2);
		inquiry_winners = (TextView) getView().findViewById(R.id.inquiry_winners);
		//设置列表
		inflate();
		// With no records, the add page opens at most once per alowToedit cycle, and after a
		// delete has emptied the list the activity closes instead.
		if(feedbacks==null || feedbacks.size()==0){
			if(alowToedit == true) {
				//如果没有数据，则直接跳转到添加页面，删除或上传后的为空时跳转
				LogUtil.i("System", "action");
				alowToedit = false;
				HelpFeedbackAddFragment feedbackAddFrag = new HelpFeedbackAddFragment();
				feedbackAddFrag.setNavigationActivity(navigationActivity);
				navigationActivity.pushFragment("增加反馈意见", feedbackAddFrag);
			}
			if(alowback == true) {
				getActivity().finish();
				alowback = false;
			}
		}
		feedbackhistory.setClickable(true);
		feedbackhistory.setFocusable(true);
		feedbackhistory.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HelpFeedbackHistoryActivity.class));
			}
		});
		
		// The shared left button of the host activity closes the whole activity rather than
		// popping this fragment.
		navigationActivity.leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		feedbackAdd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				HelpFeedbackAddFragment feedbackAddFrag = new HelpFeedbackAddFragment();
				feedbackAddFrag.setNavigationActivity(navigationActivity);
				navigationActivity.pushFragment("增加反馈意见", feedbackAddFrag);
			}
		});
		
		feedbackDelete.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// The adapter's map holds the checked records; an empty map means nothing is
				// selected.
				HashMap<String, String> map = feedbackAdapter.map;
				int size = map.size();
				if(size == 0){
					new AlertDialog.Builder(getActivity()).setTitle(
							"温馨提示：").setMessage("您还没有选择意见!").setPositiveButton(
							"确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
				}else{
					feedbackAdapter.delete();
					inflate();
					// If the delete removed the last record, alowback is set so that returning to
					// an empty list closes the activity, and the add page is opened now.
					if(feedbacks==null || feedbacks.size()==0){
						alowback = true;
						HelpFeedbackAddFragment feedbackAddFrag = new HelpFeedbackAddFragment();
						feedbackAddFrag.setNavigationActivity(navigationActivity);
						navigationActivity.pushFragment("增加反馈意见", feedbackAddFrag);
					}
				}
			}
		});
		
		feedbackUpload.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = feedbackAdapter.map;
				int size = map.size();
				if(size == 0){
					new AlertDialog.Builder(getActivity()).setTitle(
							"温馨提示：").setMessage("您还没有选择意见!").setPositiveButton(
							"确定", null).show();
				}else{
					new AlertDialog.Builder(getActivity()).setTitle(
							"温馨提示：").setMessage("上传意见反馈同时会删除该数据，是否上传意见？").setPositiveButton(
							"确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									HashMap<String, String> map = feedbackAdapter.map;
									// The snapshot lets deleteFeedBack find the uploaded keys even
									// if the adapter has been rebuilt with a different selection
									// by the time the task returns.
									tempMap = (HashMap<String, String>) map.clone();
									int size = map.size();
									if(size == 0){
										map = tempMap;
									}
									if(map.size()==0){
										Toast.makeText(getActivity(), "上传失败，请稍后再试!", Toast.LENGTH_LONG).show();
									}else{
										try {
											// Any exception here aborts the upload before the
											// network monitor or task starts.
											uploads = DataTransformer.updateResultFromDBssAndSelect(getActivity(), map);
										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(getActivity(), "上传失败，请稍后再试!", Toast.LENGTH_LONG).show();
											return;
										}
										uploadImage(uploads);
										LogUtil.i("can", "意见反馈上传  uploads = "+uploads);
									}
								}
							})
							.setNegativeButton("取消", null)
							.show();
				}
			}
		});
		// The inquiry-winners link stays hidden unless the "deviceRegister" preferences enable it.
		SharedPreferences preferences = navigationActivity.getSharedPreferences("deviceRegister", Activity.MODE_PRIVATE);
		boolean isShowInquiryWinners = preferences.getBoolean("isShowInquiryWinners", false);
		LogUtil.i("can", "HelpFeedbackFragment isShowInquiryWinners "+isShowInquiryWinners);
		if(isShowInquiryWinners){
			inquiry_winners.setClickable(true);
			inquiry_winners.setFocusable(true);
			inquiry_winners.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), InquiryWinnersActivity.class));
				}
			});
			inquiry_winners.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes the uploaded records after a successful upload: it deletes each selected record's
	 * temp folder, named by the map value, and passes a WHERE clause on the map keys to
	 * feedbackAdapter.upload.
	 */
	private void deleteFeedBack(){
		HashMap<String, String> map = feedbackAdapter.map;
		int size = map.size();
		// Falls back to the snapshot taken at confirmation when the live selection is empty.
		if(map == null || size == 0){
			map = tempMap;
		}
		if(map.size()!=0){
			StringBuilder sb= new StringBuilder();
			sb.append("fileUuid in ( ");
			Iterator<Entry<String, String>> iter = map.entrySet().iterator();
			 while (iter.hasNext()) {
				 Entry<String, String> entry = iter.next();
				 Object key = entry.getKey();
				 Object val = entry.getValue();
				 String s = "/sdcard/csaircabin/feedback/upload/temp//" + val.toString();
				 sb.append("'");
				 // Single quotes are doubled so each key stays one SQL string literal; for keys a
				 // and b'c the clause becomes fileUuid in ( 'a','b''c').
				 sb.append(key.toString().replace("'", "''"));
				 sb.append("',");
				 File dir = new File(s);
				 FileUtils.deleteFile(dir);
			 }
			 if (sb.length() > 0){
				 // Drops the comma after the last key before the closing parenthesis is added.
				 sb.deleteCharAt(sb.lastIndexOf(","));
			 }
			 sb.append(")");
			 // sb 是删除的条件
			 String where = sb.toString();
			 feedbackAdapter.upload(where);
			 inflate();
			 if(feedbacks==null || feedbacks.size()==0){
				//当删除后为空时跳转到添加界面
				 HelpFeedbackAddFragment feedbackAddFrag = new HelpFeedbackAddFragment();
				 feedbackAddFrag.setNavigationActivity(navigationActivity);
				 navigationActivity.pushFragment("增加反馈意见", feedbackAddFrag);
			 }
		 }
	}
	/**
	 * Starts the network monitor, builds the image list, launches the upload task and shows a
	 * spinner when a connection is present; the task's result reaches the Handler as message 0 or
	 * 1.
	 */
	public void uploadImage(String uploads){
		
		final HelpFeedbackUploadTaskFile taskFile = new HelpFeedbackUploadTaskFile(){
			// Runs on the UI thread after the task finishes; a null result, or anything other than
			// the two compared values, sends no message, so the dialog stays up.
			protected void onPostExecute(String result) {
				if(result != null){
					if(result == "1"){
						LogUtil.i("feedback", "feedback image upload success");
						handle.sendEmptyMessage(0);
					}else if(result == "0"){
						LogUtil.i("feedback", "feedback image upload failed");
						handle.sendEmptyMessage(1);
					}
				}
			};
		};
		
		// If a monitor is still marked as running it is stopped first, so only one is started for
		// this upload.
		if(NETCHECK){
			try{
				NetworkMonitor.stopMonitor(getActivity());
			}catch (Exception e) {
				LogUtil.e("can", "myError:"+e);
			}
			NetworkMonitor.startMonitor(getActivity());
			NETCHECK = true;
		}else{
			NetworkMonitor.startMonitor(getActivity());
			NETCHECK = true;
		}
		LogUtil.i("can", "HelpFeedbackFragment.NETCHECK = "+NETCHECK);
		
		HashMap<String, String> map = feedbackAdapter.map;
		StringBuilder sb= new StringBuilder();
		Iterator<Entry<String, String>> iter = map.entrySet().iterator();
		 // Each selected record contributes the files of its temp folder; records whose folder is
		 // missing return null and are skipped.
		 while (iter.hasNext()) {
			 Entry<String, String> entry = iter.next();
			 Object val = entry.getValue();
			 String filePath = "/sdcard/csaircabin/feedback/upload/temp//" + val.toString()+"/";
			 String s = assemblyStr(filePath);
			 if(s!=null){
				 sb.append(s);
				 sb.append("_");
			 }
		 }
		 if (sb.length() > 0){
			 // Removes the separator after the last entry; for folders X with f1 and f2 and Y with
			 // g1 the result is X/f1_X/f2_Y/g1.
			 sb.deleteCharAt(sb.lastIndexOf("_"));
		 }
		 String imageNameString = sb.toString();
		 taskFile.execute("LOGPIC",imageNameString, uploads);
		boolean isNetConnected = false;
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// The progress dialog is shown only when an active network is connected and available;
		// otherwise only the task's result ends the flow.
		if(ni != null && ni.isConnected() && ni.isAvailable()){
			isNetConnected = true;
		}
		if(isNetConnected){
			mypDialog = new ProgressDialog(getActivity());
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mypDialog.setTitle("提示");
			mypDialog.setMessage("正在上传中...");
			mypDialog.setIndeterminate(false);
			mypDialog.setCancelable(false);
			mypDialog.show();
		}
	}
	
	/**
	 * Lists the files of one record folder as folderName/fileName joined by underscores, for
	 * example X/f1_X/f2, or returns null when the folder does not exist.
	 */
	public String assemblyStr(String filePath){
		File dir = new File(filePath);
		StringBuffer sb = new StringBuffer();
		if(dir.exists()){
			File[] fileList = dir.listFiles();
			for(int i = 0; i<fileList.length; i++){
				sb.append((dir.getName())+"/"+fileList[i].getName());
				if(i<fileList.length-1){
					sb.append("_");
				}
			}
			return sb.toString();
		}else{
			return null;
		}
	}
	
	/**
	 * Re-queries the worker's feedback records and replaces feedbackAdapter with a new instance,
	 * so any selection held by the old adapter is not carried over.
	 */
	private void inflate(){
		String dbName = "DB_Gallery_User";
		CreateDbUtil.switchDatabase(getActivity(), dbName);
		SharedPreferences loginPreference = navigationActivity.getSharedPreferences("loginMessage", Activity.MODE_PRIVATE);
		String workNo = loginPreference.getString("remmberName", "");
		// Only rows flagged isFeedBack='true' for the stored login name are loaded; quotes in the
		// name are doubled to keep it inside the literal.
		feedbacks = (ArrayList<FeedBack>) FeedBack.query(getActivity(), FeedBack.class, null, "isFeedBack='"+"true"+"' and opId = '"+workNo.replace("'", "''")+"'");
		feedbackAdapter = new HelpFeedbackAdapter(feedbacks, getActivity(), navigationActivity);
		feedback_listView = (ListView) getView().findViewById(R.id.help_feedback_manage_listView);
		//判断机型 设置不同的显示范围
		if(Build.MODEL.equals("GT-P6200")){
			if(feedbacks.size()>16){
				feedback_listView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 600));
			}
			else{
				// 这里只是调整ListView的高度
				feedback_listView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}else{
			if(feedbacks.size()>7){
				feedback_listView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 500));
			}
			else{
				// 这里只是调整ListView的高度
				feedback_listView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		feedback_listView.setCacheColorHint(Color.TRANSPARENT);
		feedback_listView.setAdapter(feedbackAdapter);
		// Delete and upload are offered only when there is at least one record.
		if(feedbacks!=null && feedbacks.size()!=0){
			feedbackDelete.setVisibility(View.VISIBLE);
			feedbackUpload.setVisibility(View.VISIBLE);
		}else{
			feedbackDelete.setVisibility(View.GONE);
			feedbackUpload.setVisibility(View.GONE);
		}
	}
	
}
