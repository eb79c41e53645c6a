package com.zaldara.cs.login.module;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.Application;
import com.activeandroid.ScreenTool;
import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.BCDownloadActivity;
import com.zaldara.cs.beforeCollaboration.BCWelcomeActivity;
import com.zaldara.cs.cabinlog.CabinLogActivity;
import com.zaldara.cs.domain.DeviceInfo;
import com.zaldara.cs.flightScheduled.FlightScheduledActivity;
import com.zaldara.cs.login.CookieManage;
import com.zaldara.cs.login.DeviceRegistActivity;
import com.zaldara.cs.more.BaibaoxiangActivity;
import com.zaldara.cs.network.DownloadTask;
import com.zaldara.cs.network.GetNotificationNewsRcordTask;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.personalService.PersonalServiceActivity;
import com.zaldara.cs.pushnotification.pushService.AlarmReceiverNotice;
import com.zaldara.cs.util.CustomImageStyle;
import com.zaldara.cs.util.DeviceInfoUtil;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;
import com.zaldara.cs.util.SystemUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginModuleActivity extends Activity implements View.OnClickListener{
	Context cxt = this;
	private ImageButton chabanButton = null;
	private ImageButton xiangButton = null;
	private TextView notification_news_rcord_count = null;
	private ImageButton hangbButton = null;
	private ImageButton bc_main_id = null;
	private ImageButton bc_jishangpinggu_id=null;
	private ImageButton gerenyewu_id=null;
	private ImageButton returnButton = null;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	private boolean isRegistered;
	ImageView imgregist;
	public static Handler handlers;
	 private TranslateAnimation animation;
	 private TranslateAnimation animation1;
	 private LinearLayout linearLayout1;
	 private LinearLayout linearLayout2;
	 private boolean isFirst = false;
    private  ViewGroup lmfg_bgckground;
	private int info;
	TextView tvregist;
	private CustomImageStyle customImageStyle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		ScreenTool.setNotitle(this);

		setContentView(R.layout.login_module_function_page);
		setting = getSharedPreferences("deviceRegister", Context.MODE_PRIVATE);
		editor = setting.edit();
		initview();
		handlers = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					tvregist.setText("未注册");
					imgregist.setVisibility(ImageView.VISIBLE);
					tvregist.setVisibility(TextView.VISIBLE);
				} else if (msg.what == 1) {
					tvregist.setText("");
					imgregist.setVisibility(ImageView.GONE);
					tvregist.setVisibility(TextView.GONE);
				}
			}
		};
		lmfg_bgckground = (RelativeLayout)findViewById(R.id.lmfg_bgckground);
		if(!"GT-P6200".equals(android.os.Build.MODEL)&&!"GT-P1000".equals(android.os.Build.MODEL)){
			linearLayout1=(LinearLayout)findViewById(R.id.login_module_ll1);
		    linearLayout2=(LinearLayout)findViewById(R.id.login_module_ll2);
		}
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		
		lmfg_bgckground.setLayoutParams(layoutParams);
		
		chabanButton = (ImageButton) findViewById(R.id.chab_id);
		xiangButton = (ImageButton) findViewById(R.id.xiang_id);
		notification_news_rcord_count=(TextView) findViewById(R.id.notification_news_rcord_count);
		hangbButton = (ImageButton) findViewById(R.id.hangb_id);
		bc_jishangpinggu_id=(ImageButton) findViewById(R.id.bc_jishangpinggu_id);
		gerenyewu_id=(ImageButton) findViewById(R.id.gerenyewu_id);
		returnButton = (ImageButton) findViewById(R.id.return_id);
		TextView returnTextView = (TextView) findViewById(R.id.textView1);
		tvregist = (TextView) findViewById(R.id.longin_textView);
		imgregist = (ImageView) findViewById(R.id.regist_IV);
		
		
		returnButton.setBackgroundDrawable(SystemUtil.getImageDrawable(this,"exst.png"));
		imgregist.setBackgroundDrawable(SystemUtil.getImageDrawable(this,"zhuche.png"));

		chabanButton.setOnClickListener(this);
		xiangButton.setOnClickListener(this);
		hangbButton.setOnClickListener(this);
		bc_jishangpinggu_id.setOnClickListener(this);
		gerenyewu_id.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		returnTextView.setOnClickListener(this);
		if("GT-P1000".equals(android.os.Build.MODEL)){
		    lmfg_bgckground.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "home_background.png"));
			chabanButton.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "renwuchaxun1_1.png"));
			xiangButton.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "baibaoxiang1_1.png"));
			hangbButton.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "hangbanfuwu2_1.png"));
			bc_jishangpinggu_id.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "hanghourizhi1_1.png"));
			gerenyewu_id.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "gerenyewu1_1.png"));
		    customImageStyle = new CustomImageStyle();
            customImageStyle.setButtonFocusChanged(chabanButton,"renwuchaxun1_1.png","renwuchaxun1_2.png");
            customImageStyle.setButtonFocusChanged(xiangButton,"baibaoxiang1_1.png","baibaoxiang1_2.png");
            customImageStyle.setButtonFocusChanged(hangbButton,"hangbanfuwu2_1.png","hangbanfuwu2_2.png");
            customImageStyle.setButtonFocusChanged(bc_jishangpinggu_id,"hanghourizhi1_1.png","hanghourizhi1_2.png");
            customImageStyle.setButtonFocusChanged(gerenyewu_id,"gerenyewu1_1.png","gerenyewu1_2.png");

		}
		if("GT-P6200".equals(android.os.Build.MODEL)){
			customImageStyle=new CustomImageStyle();
			bc_main_id = (ImageButton) findViewById(R.id.bc_main_id);
			bc_main_id.setVisibility(LinearLayout.VISIBLE);
			bc_main_id.setOnClickListener(this);
			lmfg_bgckground.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "home_background.png"));
			chabanButton.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "renwuchaxun1_1.png"));
			xiangButton.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "baibaoxiang1_1.png"));
			bc_jishangpinggu_id.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "hanghourizhi1_1.png"));
			gerenyewu_id.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "gerenyewu1_1.png"));
			hangbButton.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "hangbanfuwu1_1.png"));
			bc_main_id.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "hangqianxiezuo1_1.png"));
			customImageStyle.setButtonFocusChanged(chabanButton,"renwuchaxun1_1.png","renwuchaxun1_2.png");
            customImageStyle.setButtonFocusChanged(xiangButton,"baibaoxiang1_1.png","baibaoxiang1_2.png");
            customImageStyle.setButtonFocusChanged(bc_jishangpinggu_id,"hanghourizhi1_1.png","hanghourizhi1_2.png");
            customImageStyle.setButtonFocusChanged(gerenyewu_id,"gerenyewu1_1.png","gerenyewu1_2.png");
            customImageStyle.setButtonFocusChanged(hangbButton,"hangbanfuwu1_1.png","hangbanfuwu1_2.png");
            customImageStyle.setButtonFocusChanged(bc_main_id,"hangqianxiezuo1_1.png","hangqianxiezuo1_2.png");
		}
        else{
			bc_main_id = (ImageButton) findViewById(R.id.bc_main_id);
			bc_main_id.setOnClickListener(this);
			bc_main_id.setVisibility(LinearLayout.VISIBLE);
        }
		 imgregist.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(info == 0||info == 3){
					Intent intent = new Intent(cxt,DeviceRegistActivity.class);
					startActivity(intent);	
					}
				}
			});
			tvregist.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(info == 0||info == 3){
					Intent intent = new Intent(cxt,DeviceRegistActivity.class);
					startActivity(intent);	
					}
				}
			});
		
		initWebviewCookie();
		
		System.gc();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		chabanButton.setBackgroundDrawable(null);
		xiangButton.setBackgroundDrawable(null);
		hangbButton.setBackgroundDrawable(null);
		bc_jishangpinggu_id.setBackgroundDrawable(null);
		gerenyewu_id.setBackgroundDrawable(null);
		returnButton.setBackgroundDrawable(null);
		lmfg_bgckground.setBackgroundDrawable(null);
		
		lmfg_bgckground = null;
		
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		 if(!NetworkMonitor.isNetUnavailable(this.getApplicationContext())){
			//查询抽奖
				showInquiryWinners();
				//获取员工号
				SharedPreferences sharedPreferences = this.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);  
				final String empIdContent = sharedPreferences.getString("remmberName", "");
			    GetNotificationNewsRcordTask notificationCountTask = new GetNotificationNewsRcordTask() {
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						 LogUtil.i("通知公告未读数量",""+result);
						 int sumCount=0;
						 if(result!=null){
								try {
									JSONArray jsonArray=new JSONArray(result);
									for(int i=0;i<jsonArray.length();i++){
										 int count=jsonArray.getJSONObject(i).optInt("notRead",0);
									     sumCount+=count;
									     LogUtil.i("通知公告未读", "count:"+count);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							 if(sumCount>0){
							 String sumCountString=sumCount+"";
							 if(sumCount>99){
								 sumCountString="99+";
							 }
							 notification_news_rcord_count.setText(sumCountString);
							 notification_news_rcord_count.setVisibility(TextView.VISIBLE);
							 }else{
							 notification_news_rcord_count.setVisibility(TextView.GONE);
							 } 
							
						 }else{
							 //没有未读通知公告
							 notification_news_rcord_count.setVisibility(TextView.GONE);
						 } 	 
					}
				};
				CookieManage cookieManage = new CookieManage(cxt);
				cookieManage.setEncryptNamePwd();
				String userName = cookieManage.getEncryptName();
				String passWord = cookieManage.getEncryptPwd();
				notificationCountTask.execute(empIdContent,"\"12,22,20,9,23,14,39\"",userName,passWord);
		
			}
		 
		 
		 if(!"GT-P6200".equals(android.os.Build.MODEL)&&!"GT-P1000".equals(android.os.Build.MODEL)){
			 if(isFirst){
				 animation2();
				 }
				isFirst = true;
		 }
		 
		 if(linearLayout1 != null){
	         linearLayout1.setVisibility(LinearLayout.VISIBLE);
	        }
	        if(linearLayout2 != null){
	         linearLayout2.setVisibility(LinearLayout.VISIBLE);
		}
	}
	
  private long lastClickTime;  
  public  boolean isFastDoubleClick() {  
       long time = System.currentTimeMillis();    
       long timeD = time - lastClickTime;    
       if ( 0 < timeD && timeD < 1000) {     
           return true;    
       }    
       lastClickTime = time;    
       return false;    
   }  
  
	@Override
	public void onClick(View v) {
		boolean isFast=isFastDoubleClick();
		if(isFast){
			
		}else{
		if (v instanceof ImageButton) {

			ImageButton tempBtn = (ImageButton) v;

			if (v.getId() == R.id.chab_id) {
				Intent flithtScheduledIntent = new Intent(cxt, FlightScheduledActivity.class);
				if("GT-P6200".equals(android.os.Build.MODEL)||"GT-P1000".equals(android.os.Build.MODEL)){
					cxt.startActivity(flithtScheduledIntent);
				}
				else{
					if(android.os.Build.MODEL.contains("MX")){
					startActivity(flithtScheduledIntent);
					}
					else{ 
					animation(flithtScheduledIntent);
					}
				}
			} else if (tempBtn.getId() == R.id.xiang_id) {
				Intent xiangIntent = new Intent(cxt, BaibaoxiangActivity.class);
				if("GT-P6200".equals(android.os.Build.MODEL)||"GT-P1000".equals(android.os.Build.MODEL)){
					cxt.startActivity(xiangIntent);
				}
				else{
					if(android.os.Build.MODEL.contains("MX")){
					startActivity(xiangIntent);
					}
					else{
					animation(xiangIntent);
					}
				}
			} else if (tempBtn.getId() == R.id.hangb_id) {
				Intent flightSwitchIntent = new Intent(cxt,FlightSwitchActivity.class);
				flightSwitchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if("GT-P6200".equals(android.os.Build.MODEL)||"GT-P1000".equals(android.os.Build.MODEL)){
					cxt.startActivity(flightSwitchIntent);
					System.gc();
				}
				else{
					if(android.os.Build.MODEL.contains("MX")){
					startActivity(flightSwitchIntent);
					}
					else{
					animation(flightSwitchIntent);
					 System.gc();
					}
				}
				
				
			} else if (tempBtn.getId() == R.id.bc_main_id) {
				boolean isFirstBC=setting.getBoolean("isFirstBC", true);
				if(isFirstBC){
				    editor.putBoolean("isFirstBC", false);
				    editor.commit();
				    Intent bcWelcomeIntent = new Intent(cxt, BCWelcomeActivity.class);
				    bcWelcomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    cxt.startActivity(bcWelcomeIntent);
					}else{
					   Intent bcDownloadIntent = new Intent(cxt, BCDownloadActivity.class);
					   bcDownloadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					   if("GT-P6200".equals(android.os.Build.MODEL)||"GT-P1000".equals(android.os.Build.MODEL)){
							cxt.startActivity(bcDownloadIntent);
							 System.gc();
						}
						else{
							if(android.os.Build.MODEL.contains("MX")){
							startActivity(bcDownloadIntent);
							}
							else{ 
							animation(bcDownloadIntent);
							 System.gc();
							}
						}
				     
				}
			}
			else if (tempBtn.getId() == R.id.bc_jishangpinggu_id) {
				Intent cabinLogIntent = new Intent(cxt, CabinLogActivity.class);
				if("GT-P6200".equals(android.os.Build.MODEL)||"GT-P1000".equals(android.os.Build.MODEL)){
					cxt.startActivity(cabinLogIntent);
				}else{
					if(android.os.Build.MODEL.contains("MX")){
					startActivity(cabinLogIntent);
					}
					else{ 
					animation(cabinLogIntent);					
					}
				}
			} else if (tempBtn.getId() == R.id.gerenyewu_id) {
				Intent personalServiceIntent = new Intent(cxt, PersonalServiceActivity.class);
				if("GT-P6200".equals(android.os.Build.MODEL)||"GT-P1000".equals(android.os.Build.MODEL)){
					cxt.startActivity(personalServiceIntent);
				}else{
					if(android.os.Build.MODEL.contains("MX")){
					startActivity(personalServiceIntent);
					}
					else{ 
					animation(personalServiceIntent);
					}
				}
			} else if (tempBtn.getId() == R.id.return_id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
				builder.setTitle("提示");
				builder.setMessage("确定要退出登录？");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {
					exitLogin();
					exit();
					}
					});

				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {
				   }
				  });
			builder.create().show();
		}

		} else if (v instanceof TextView) {

			TextView returnTextViewTemp = (TextView) v;

			if (returnTextViewTemp.getId() == R.id.textView1) {

				AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
				builder.setTitle("提示");
				builder.setMessage("确定要退出登录？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								exitLogin();
								exit();
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});

				builder.create().show();
			}

		}
	}
	}
	
	public void initview(){
		
		isRegistered = setting.getBoolean("isRegistered", false);
        final DeviceInfoUtil deviceInfoUtil = new DeviceInfoUtil();
		DeviceInfo deviceInherentInfo = deviceInfoUtil.getDeviceInherentInfo(cxt);
		DownloadTask sendDeviceInfo = new DownloadTask() {
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				LogUtil.i("System", "是否需要注册返回结果：" + result);
				String result1 = deviceInfoUtil.getResult(result);
				int i = 0;
				try{
				i = Integer.parseInt(result1);
				}catch(Exception e){}
				if (result1 != null) {
					if(i == 0|| i == 3){
						editor.putBoolean("isRegistered", false);
						editor.putString("info", String.valueOf(i));
						editor.commit();
						handlers.sendEmptyMessage(0);
						Intent intent = new Intent(cxt, DeviceRegistActivity.class);
						cxt.startActivity(intent);
						info = i;
					}
					else if(i == 1){
						editor.putBoolean("isRegistered", true);
						editor.putString("info", String.valueOf(i));
						editor.commit();
						handlers.sendEmptyMessage(1);
						 info = i;
					}
				} else {					
						if (!isRegistered) {
							handlers.sendEmptyMessage(0);
							info = i;
						} else {
							handlers.sendEmptyMessage(1);
							info = i;
						}
				}	
			}	
		};
		try {
			sendDeviceInfo.execute(new String[] { "DEVICEwagstdk"
					+ deviceInfoUtil.formJson(deviceInherentInfo).toString(2) });
		} catch (JSONException e1) {
			e1.printStackTrace();
		}catch (Exception e1) {
			e1.printStackTrace();
		}
	} 
	/**
	 * 退出登录
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
			builder.setTitle("提示");
			builder.setMessage("确定要退出登录？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							exitLogin();
							exit();
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});

			builder.create().show();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * 查询抽奖
	 */
	public  void showInquiryWinners(){
		UrlDownloadTask showInquiryWinners=new UrlDownloadTask(){
			@Override
			protected void onPostExecute(String result) {				
				super.onPostExecute(result);
				if(result==null){
					
                        editor.putBoolean("isShowInquiryWinners", false);
                        editor.commit();		
                    		}else{
                    			
                    	 String isShow="N";
        				try {
        					JSONObject jo=new JSONObject(result);
        					isShow=jo.get("showFeedbackWinnersLink").toString();
        				} catch (JSONException e) {
        					
        				}
       				  if(result!=null){                    		
        		         if(isShow.equals("Y")){                    			
        			       editor.putBoolean("isShowInquiryWinners", true);
        			       editor.commit();
        		          }else if(isShow.equals("N")){
        			        editor.putBoolean("isShowInquiryWinners", false);
        			        editor.commit();
        		           }
       				  }
                    } 
			}			
		};
		try {
			showInquiryWinners.execute("http://crew-portal.example/advice/FeedbackWinnersLink.action");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化WebView的cookie
	 */
	public void initWebviewCookie()
	{
		CookieManage cookieManage=new CookieManage(this);
		cookieManage.setCookie();
	}
	 /**
	  * 退出功能
	  */
	 private void exitLogin(){
		 resetInquiryWinners();
		 cancelAlarmManager();
		 Application.GPSfirsttimes = false;
		 Application.demoUserRun = true;
		 Application.demoUser = null;
	 }
	 
	 private void exit(){
		 Intent intent = new Intent(cxt,LoginMainActivity.class);
		 cxt.startActivity(intent);
		 finish();
	 }
	 
	 private void resetInquiryWinners(){
			SharedPreferences setting = getSharedPreferences("deviceRegister", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = setting.edit();
			editor.putBoolean("isShowInquiryWinners",false);
			editor.commit();
	 }
   //取消闹钟
	    private void cancelAlarmManager(){
	    	SharedPreferences  setting = this.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
			String pUser = setting.getString("remmberName", "");
			boolean push_flag = setting.getBoolean(pUser+"push_flag", false);
	    	Intent aIntent = new Intent(this, AlarmReceiverNotice.class);
	    	PendingIntent p_intent = PendingIntent.getBroadcast(this,0,aIntent,0);
	    	AlarmManager alarm=(AlarmManager)getSystemService(Context.ALARM_SERVICE); 
	    	alarm.cancel(p_intent);
	    }
	    
	    private void animation(final Intent intent){
	    	animation = new TranslateAnimation(0, -getWindowManager().getDefaultDisplay().getWidth(),0,0);
	      animation.setDuration(500);
	      animation.setStartOffset(0);
	      animation1 = new TranslateAnimation(0, getWindowManager().getDefaultDisplay().getWidth(),0,0);
	      animation1.setStartOffset(0);
	      animation1.setDuration(500);
	      linearLayout2.setAnimation(animation1);
	        linearLayout1.setAnimation(animation); 
	        animation.setAnimationListener(new Animation.AnimationListener() {
			 @Override
			 public void onAnimationStart(Animation animation) {LogUtil.i("animation", "animation开始");}
			 @Override
			 public void onAnimationRepeat(Animation animation) {}
			 @Override
			 public void onAnimationEnd(Animation animation) {
				 LoginModuleActivity.this.startActivity(intent);
				LoginModuleActivity.this.linearLayout1.setVisibility(LinearLayout.GONE);
				LoginModuleActivity.this.linearLayout2.setVisibility(LinearLayout.GONE);
		   }		
	    });		
	    animation1.setAnimationListener(new Animation.AnimationListener() {
		   @Override
		   public void onAnimationStart(Animation animation) {}
		   @Override
		   public void onAnimationRepeat(Animation animation) {}
	   	

		   @Override
		   public void onAnimationEnd(Animation animation) {
		    }

       });	
	    }
	    
	    private void animation2(){
	    	animation = new TranslateAnimation(-linearLayout1.getWidth(), 0,0,0);
		    animation.setDuration(550);
		    animation.setStartOffset(0);
		       animation1 = new TranslateAnimation(linearLayout1.getWidth(), 0,0,0);
		       animation1.setStartOffset(0);
		       animation1.setDuration(550);
		       linearLayout2.setAnimation(animation1);
		        linearLayout1.setAnimation(animation); 
		        animation.setAnimationListener(new Animation.AnimationListener() {
				 @Override
				 public void onAnimationStart(Animation animation) {}
				 @Override
				 public void onAnimationRepeat(Animation animation) {}
				 @Override
				 public void onAnimationEnd(Animation animation) {}		
			});		
		    animation1.setAnimationListener(new Animation.AnimationListener() {
			   @Override
			   public void onAnimationStart(Animation animation) {}
			   @Override
			   public void onAnimationRepeat(Animation animation) {}
		   	

			   @Override
			   public void onAnimationEnd(Animation animation) {}

	       });	
	    }
}
