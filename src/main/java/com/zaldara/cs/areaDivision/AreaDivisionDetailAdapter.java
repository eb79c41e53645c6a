/*
 * Shows one row per crew member from the record's first list, each with a portrait, a description
 * and a radio group offering every member of the second list. Picking a button writes the chosen
 * index and a "Y" flag into the row's PersonVO, which the radio group carries in its tag. When no
 * usable portrait file exists, a long press on the default image starts a download task. Its
 * callbacks post messages to the adapter's handler, which opens or closes a progress dialog, shows
 * alerts, and redraws the list after a successful save.
 */
package com.zaldara.cs.areaDivision;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.cabinlog.DoubleStarMissionMsgTask;
import com.zaldara.cs.domain.DistributionConditionShowVO;
import com.zaldara.cs.domain.PersonVO;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.util.Base64Coder;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @description 区域分配详情 适配器
 * */
public class AreaDivisionDetailAdapter extends BaseAdapter {
	private static final String IMAGE_LOG_TAG = "头像下载";
	/** 显示dialog */
	public static final int SHOW_DIALOG = 100;
	/** 取消dialog */
	public static final int DISMISS_DIALOG = 101;
	/** 提示对话框 */
	public static final int SHOW_ALERT = 102;
	/** 刷新 */
	public static final int RELOAD = 200;

	private ProgressDialog mDialog;
	/**
	 * Created while the adapter is built, so the task callbacks post here to touch dialogs and the
	 * list. SHOW_DIALOG only opens the progress dialog. Every other code, including DISMISS_DIALOG
	 * and unknown ones, also closes it after any reload or alert; SHOW_ALERT reads its text from
	 * the "message" bundle key.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == SHOW_DIALOG){
				showProgressDialog("正在下载 ，请等待...");
			}else{
				if(msg.what == RELOAD){
					notifyDataSetChanged();
				}else if(msg.what == SHOW_ALERT){
					String message = msg.getData().getString("message");
					new AlertDialog.Builder(activity).setTitle("温馨提示：").setMessage(message).setNegativeButton("确定", null).show();
				}
				// 其余消息（含DISMISS_DIALOG）均关闭进程窗口
				closeProgressDialog();
			}
		}
	};
	/**
	 * Attached only to portraits that show the default image. The view's tag holds the work number
	 * set by reloadImageView, and that number appears in the toast and is sent as the query
	 * parameter.
	 */
	private View.OnLongClickListener imageLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			Toast.makeText(mContext, "头像下载[" + v.getTag().toString() + "]", Toast.LENGTH_SHORT).show();
			DoubleStarMissionMsgTask doubleStarMissionMsgTask = new  DoubleStarMissionMsgTask(){
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					LogUtil.i(IMAGE_LOG_TAG, "开始下载进程");
					if(handler != null)
					{
						Message msg = new Message();
						msg.what = SHOW_DIALOG;
						handler.sendMessage(msg);
					}
					else
					{
						LogUtil.i(IMAGE_LOG_TAG, "请为StaffImageView设置handler");
					}
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
					LogUtil.i(IMAGE_LOG_TAG, "取消下载进程");
					if(handler != null)
					{
						Message msg = new Message();
						msg.what = DISMISS_DIALOG;
						handler.sendMessage(msg);
					}else
					{
						LogUtil.i(IMAGE_LOG_TAG, "请为StaffImageView设置handler");
					}
				}

				// A null result counts as a connection failure. Otherwise the JSON must carry the
				// picture as Base64 in staffPic, and workNo names the saved file. Every branch
				// sends RELOAD or SHOW_ALERT, and both also close the dialog.
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					LogUtil.i("头像下载结果", "" + result);
					if(result != null)
					{
						try {
							JSONObject jsonObject = new JSONObject(result);
							String staffPic = jsonObject.optString("staffPic", "");
							String staffNum = jsonObject.optString("workNo", "");
							if(CharValidator.isValidate(staffPic))
							{
								File dir = new File("/sdcard/csaircabin/bc/staffpic");
								if(!dir.exists() || !dir.isDirectory())
								{
									dir.mkdirs();
								}
								File imageFile = new File("/sdcard/csaircabin/bc/staffpic/" + staffNum + ".jpg");
								// Rejects a work number that would resolve outside the picture
								// folder, for example one containing "../". The IOException is
								// caught below and shows the failure alert.
								if(!imageFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
								{
									throw new IOException("invalid workNo: " + staffNum);
								}
								if(imageFile.exists())
								{
									imageFile.delete();
								}
								FileOutputStream outStream = new FileOutputStream(imageFile);
								boolean isSave = false;
								try
								{
									// isSave becomes true only after the decoded bytes are
									// written. A decode or write error leaves it false and leads
									// to the retry alert, while close still runs in finally.
									byte[] staffPicBytes = Base64Coder.decode(staffPic);
									outStream.write(staffPicBytes);
									isSave = true;
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								finally
								{
									outStream.close();
								}
								if(handler != null)
								{
									if(isSave)
									{
										LogUtil.i(IMAGE_LOG_TAG, "下载成功，刷新页面");
										Message msg = new Message();
										msg.what = RELOAD;
										handler.sendMessage(msg);
									}
									else
									{
										Message msg = new Message();
										msg.what = SHOW_ALERT;
										Bundle bundle = new Bundle();
										bundle.putString("message", "头像下载失败，请重新下载");
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
								}
								else
								{
									LogUtil.i(IMAGE_LOG_TAG, "请为StaffImageView设置handler");
								}
							}
							else
							{
								LogUtil.i(IMAGE_LOG_TAG, "解析失败: staffPic为空");
								if(handler != null)
								{
									Message msg = new Message();
									msg.what = SHOW_ALERT;
									Bundle bundle = new Bundle();
									bundle.putString("message", "该乘务员暂无头像");
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
								else
								{
									LogUtil.i(IMAGE_LOG_TAG, "请为StaffImageView设置handler");
								}
							}
						} catch (Exception e) {
							LogUtil.i(IMAGE_LOG_TAG, "解析失败:" + e.toString());
							if(handler != null)
							{
								Message msg = new Message();
								msg.what = SHOW_ALERT;
								Bundle bundle = new Bundle();
								bundle.putString("message", "头像下载失败，请重新下载");
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
							else
							{
								LogUtil.i(IMAGE_LOG_TAG, "请为StaffImageView设置handler");
							}
						}
					}
					else
					{
						if(handler != null)
						{
							Message msg = new Message();
							msg.what = SHOW_ALERT;
							Bundle bundle = new Bundle();
							bundle.putString("message", "连接服务器失败，请检查网络");
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
						else
						{
							LogUtil.i(IMAGE_LOG_TAG, "请为StaffImageView设置handler");
						}
					}
				}
			};
			// Same tag as in the toast; it is appended unchanged to the request.
			final String workNo = v.getTag().toString();
			final String newURL = "http://crew-pictures.example/staffPicDownload/downloadStaffPic.action?workNo=" + workNo;
			doubleStarMissionMsgTask.execute(new String[]{newURL});
			// Returning false reports the long press as not consumed.
			return false;
		}
	};

	private LayoutInflater mInflater;
	private ArrayList<PersonVO> mPersonList4AT;
	private ArrayList<PersonVO> mPersonList4DA;
	private Context mContext;
	private NavigationActivity activity;


	/**
	 * The context must be a NavigationActivity, since it is cast here and later owns the dialogs.
	 * Radio choices are written into the PersonVO objects held in these two lists.
	 */
	public AreaDivisionDetailAdapter(Context context,DistributionConditionShowVO showVo){
		mContext = context;
		activity = (NavigationActivity) context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPersonList4AT = showVo.getPersonList4AT();
		mPersonList4DA = showVo.getPersonList4DA();
	}

	@Override
	public int getCount() {
		// Rows come from the first list only; the second list supplies the radio options inside
		// each row.
		return mPersonList4AT.size();
	}

	@Override
	public Object getItem(int position) {
		return mPersonList4AT.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		final PersonVO at = mPersonList4AT.get(position);
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.area_division_detail_item, null);
			holder = new ViewHolder();
			holder.iv_avater = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.radioGroup = (RadioGroup) convertView.findViewById(R.id.radioGroup1);
			holder.ll_background = (LinearLayout) convertView.findViewById(R.id.ll_background);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Must be set before the buttons are built and checked, because radioChangeListener reads
		// the row's PersonVO from the group's tag.
		holder.radioGroup.setTag(at);
		// Buttons are rebuilt on every bind, so a recycled row does not keep the previous person's
		// buttons or selection.
		setUpRadioGroup(holder.radioGroup);
		
		String desc ;
		final String staffName = at.getStaffName();
		final String staffNum = at.getStaffNum();
		desc = "<br/>" + staffName + "<br/>" + staffNum + "<br/>" + at.getPostName() + "<br/>";
		holder.tv_desc.setText(Html.fromHtml(desc));
		// 设置头像
		reloadImageView(holder.iv_avater, staffNum);
		//判断 checkIndex 位置radioButton为selected
		for (int i = 0; i < holder.radioGroup.getChildCount(); i++) {
			RadioButton rb = (RadioButton) holder.radioGroup.getChildAt(i);
			// Checking the matching button fires radioChangeListener, which rewrites the same
			// index and sets isDivided to "Y". A checkIndex of -1 checks no button.
			rb.setChecked(i == at.getCheckIndex());
		}
		//判断 checkIndex 为 -1 ， 且 isDivided 为 N
		if("N".equals(at.getIsDivided()) && at.getCheckIndex() == -1){
			// Light yellow marks a person not yet assigned. The colour is set after the check
			// loop, so it reflects the data for this row.
			holder.ll_background.setBackgroundColor(mContext.getResources().getColor(R.color.light_yellow_color));
		}else{
			holder.ll_background.setBackgroundColor(mContext.getResources().getColor(R.color.White));
		}
		
		// Any choice the user makes clears the yellow highlight, finding the background layout
		// through the group's parent.
		holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				((View)group.getParent()).findViewById(R.id.ll_background).setBackgroundColor(mContext.getResources().getColor(R.color.White));
			}
		});
		
		return convertView;
	}
	
	/**
	 * Adds buttons in list order, so button index i matches mPersonList4DA index i and hence
	 * checkIndex. Two device models get a fixed height, margins or a smaller text size; other
	 * devices keep the default layout.
	 */
	private void setUpRadioGroup(RadioGroup radioGroup) {
		radioGroup.removeAllViews();
		//动态添加radioButton
		for (int i = 0; i < mPersonList4DA.size(); i++) {
			RadioButton rb = new RadioButton(mContext);
			final PersonVO da = mPersonList4DA.get(i);
			rb.setTag(da.getStaffNum());// tag 存放工号，方便后期检索被选中的按钮
			rb.setText(da.getPostName()+";"+da.getStaffNum()+";"+da.getStaffName());
			rb.setOnCheckedChangeListener(radioChangeListener);
			rb.setSingleLine(true);
			if(Build.MODEL.startsWith("SM-N90")){
				LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96);
				rb.setLayoutParams(p1);
				rb.setTextSize(12);
			}else if(Build.MODEL.equals("GT-P1000")){
				LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50);
				p1.setMargins(0, 45, 0, 45);
				rb.setLayoutParams(p1);
				rb.setTextSize(12);
			}
			rb.setEllipsize(TextUtils.TruncateAt.END);
			rb.setTextColor(mContext.getResources().getColor(R.color.Black));
			radioGroup.addView(rb);
		}
	}

	static class ViewHolder{
		ImageView iv_avater ;
		TextView tv_desc ;
		RadioGroup radioGroup ;
		LinearLayout ll_background ;
	}

	//根据radioGroup设置 PersonVO 内 checkIndex
	CompoundButton.OnCheckedChangeListener radioChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			RadioGroup raidoGroup = (RadioGroup) buttonView.getParent();
			PersonVO at = (PersonVO)raidoGroup.getTag();
			String staffNum = buttonView.getTag().toString();
			// Matching is by staff number; if two entries share a number, the last index wins.
			// Unchecking only logs and leaves checkIndex and isDivided unchanged.
			if(isChecked){
				for (int i = 0; i < mPersonList4DA.size(); i++) {
					PersonVO da = mPersonList4DA.get(i);
					String daStaffNum = da.getStaffNum();
					if(staffNum.equals(daStaffNum)){
						at.setCheckIndex(i);
						at.setIsDivided("Y");
						LogUtil.i("onCheckedChanged", at.getStaffName()+" 选中："+staffNum);
					}
				}
			}else{
				LogUtil.i("onCheckedChanged", at.getStaffName()+", 取消选中："+staffNum);
			}
		}
	};

	/**
	 * 重新从文件夹加载头像，ImageView的tag设为工号；无头像时长按可下载
	 * */
	public void reloadImageView(ImageView view, String workNo) {
		// imageLongClickListener reads this tag as the work number to download.
		view.setTag(workNo);
		Bitmap bitmap = null;
		final String photoPath = "/sdcard/csaircabin/bc/staffpic/" + view.getTag().toString() + ".jpg";
		if (CharValidator.isValidate(photoPath)) {
			File file = new File(photoPath);
			// Files of 1024 bytes or less are treated as missing, so the default image and the
			// long-press download are offered instead.
			if (file.exists() && file.length() > 1024) {
				bitmap = BitmapUtiles.getBitmapFromFile(file, -1, 4096);
				view.setLongClickable(false);
			}
		}
		// Reached when there is no usable file or it did not decode.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bc_coop_crew_unknow);
			view.setLongClickable(true);
			view.setOnLongClickListener(imageLongClickListener);
		}
		view.setImageBitmap(bitmap);
	}
	
	/**
	 * 显示进程窗口
	 * */
	private void showProgressDialog(String message){
		// Only one dialog exists at a time; a call while one is open does nothing.
		if(mDialog == null)
		{
			if(activity == null)
			{
				closeProgressDialog();
			}
			else
			{
				mDialog = new ProgressDialog(activity);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.setMessage(message);
				mDialog.setIndeterminate(false);
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(false);
				// Clearing the field on any dismiss, including a user cancel, lets the next
				// download open a new dialog.
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mDialog = null;
					}
				});
				mDialog.show();
			}
		}
	}
	
	/**
	 * 关闭进程窗口
	 * */
	private void closeProgressDialog(){
		if(mDialog != null)
		{
			// dismiss also runs the listener above, which clears the field as well.
			mDialog.dismiss();
			mDialog = null;
		}
	}


}
