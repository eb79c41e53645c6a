/*
 * Hosts a sliding pane whose left side is a menu fragment and whose right container holds either
 * the flight overview or a passenger list fragment. onCreate shows a non-cancelable progress
 * dialog and starts a background thread. That thread fills the shared SinglePassengerInfo cache
 * from the database only when the cache has no data yet. It then posts to the main-thread handler,
 * which commits the first right fragment and refreshes the menu. Later menu clicks arrive through
 * onLeftItemSelected, and the right fragments call back to open the pane.
 */
package com.zaldara.cs.passenger.flightservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;

import com.activeandroid.ScreenTool;
import com.zaldara.cs.R;
import com.zaldara.cs.passenger.sliding.FlightOverviewsFragment;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.AvatarManager;
import com.zaldara.cs.util.LogUtil;

import java.util.Calendar;

/**
 * 空乘中心主界面的Activity
 */
public class FlightServiceMainActivity extends FragmentActivity implements LeftMenuFragment.LeftItemClickInterface, RightMainFragment.RightCallBackInterface, FlightOverviewsFragment.FlightOverviewsCallBackInterface {
	
	private SlidingPaneLayout spl = null;
	private FlightServiceMainActivity activity;
	private ProgressDialog dialog;
	private Context context;
	private LeftMenuFragment leftMenuFragment;
	private SinglePassengerInfo cache;
	/**
	 * Set in onDestroy; both commit methods check it, so a handler message arriving after
	 * destruction commits no fragment transaction.
	 */
	private boolean isFinish = false; //当前页面是否已经销毁的标实
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long startTime = Calendar.getInstance().getTimeInMillis();
		initView();
		initData();
		
		long consumingTime_initDatas2 = Calendar.getInstance().getTimeInMillis()-startTime;
		LogUtil.i("fs", consumingTime_initDatas2 + " 微秒 FlightServiceMainActivity onCreate");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		//去除标题栏
		ScreenTool.setNotitle(this);
		setContentView(R.layout.flightservice_main);
		spl = (SlidingPaneLayout) findViewById(R.id.flightservice_slidingpanellayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i("fs", "FlightServiceMainActivity onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dialog is always created in onCreate via initData, so it is non-null here; it is
		// dismissed so it does not stay attached to the destroyed activity's window.
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		isFinish = true;
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		cache = SinglePassengerInfo.newInstance();
		activity = this;
		context = getApplicationContext();
		leftMenuFragment = (LeftMenuFragment) getSupportFragmentManager().findFragmentById(R.id.flightservice_leftfragment);
		dialog = new ProgressDialog(activity);
		dialog.setMessage("加载数据中...");
		dialog.setCancelable(false);
		// isFinishing guards against showing a dialog on an activity that is already closing,
		// which Android rejects.
		if(!isFinishing() && !dialog.isShowing()){
			dialog.show();
		}
		new Thread(){
			public void run() {
				// A null allDatas means the cache was never filled, so the database is read and
				// message 0 is sent; otherwise the cached positions are reused through message 1.
				if(cache.allDatas == null){
					long startTime = Calendar.getInstance().getTimeInMillis();
					getDataForDb();
					// 更新本航班所有客户头像
					AvatarManager avatarManager = AvatarManager
							.getInstance(context);
					avatarManager.UpdateAllCustomerAvatar();

					long consumingTime_initDatas2 = Calendar
							.getInstance().getTimeInMillis()
							- startTime;
					LogUtil.i("fs",
							consumingTime_initDatas2
									+ " 微秒 FlightServiceMainActivity Thread");
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
		 
	}
	
	/**
	 * 将数据从数据库获取出来
	 */
	private void getDataForDb() {
		PassengerDBUtil.initDataForDb(context, cache);
	}
	
	/**
	 * The handler is created during construction on the main thread, so every message is handled
	 * there and fragment commits and dialog calls stay off the loader thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 dismisses the dialog at once. onLeftItemSelected(0, -1, -1, -1) has group
			// 0 differing from previous -1, so it commits the overview fragment.
			if(msg.what == 0){
				dialog.dismiss();
				long startTime = Calendar.getInstance().getTimeInMillis();

				onLeftItemSelected(0, -1, -1, -1);

				leftMenuFragment.updateData();

				long consumingTime = Calendar.getInstance().getTimeInMillis()-startTime;
				LogUtil.i("fs", consumingTime + " 微秒 刷新 msg.what 0");
			}else if(msg.what == 1){
				long startTime = Calendar.getInstance().getTimeInMillis();
				
				// Message 1 restores the right fragment from the cached selection and keeps the
				// dialog up for two more seconds; the sleeping thread posts message 2, which
				// dismisses it.
				backPreviousStatus(cache.groupPosition, cache.childPosition, cache.previousGroupPosition, cache.previousChildPosition);
				
				leftMenuFragment.updateData();
				long consumingTime = Calendar.getInstance().getTimeInMillis()-startTime;
				LogUtil.i("fs", consumingTime + " 微秒 刷新 msg.what 1");
				
				// 延时2秒后关闭加载对话框
				new Thread(){
					
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
							// This is sent even when the sleep is interrupted, so the dialog is
							// still dismissed.
							handler.sendEmptyMessage(2);
					}
				}.start();
			}else if(msg.what == 2){
				dialog.dismiss();
			}
		}
	};

	@Override
	public void onLeftItemSelected(int groupPosition, int childPosition, int previousGroupPosition, int previousChildPosition) {
		// Traces: (2,3,2,1) changes the child and refreshes. (2,3,2,3) fails the second test but
		// passes the third, because previousChild 3 is not -1. (2,-1,2,-1) matches no branch and
		// only closes the pane.
		if (groupPosition != previousGroupPosition) { //点击左侧的不同父条目
			if(groupPosition == 0){	//如为飞机概览
				commitFlightOverviewsFragment(groupPosition);
			}else{					//如为乘客分类
				updatePassengerList(groupPosition, childPosition);
			}
		}else if(childPosition != previousChildPosition && childPosition != -1){
			//需要变更条目选中项
			updatePassengerList(groupPosition, childPosition);
		}else if(groupPosition == previousGroupPosition && previousChildPosition != -1){
			updatePassengerList(groupPosition, childPosition);	
		}
		// The pane closes after every selection, including one that changes nothing.
		spl.closePane();
	}

	@Override
	public void memuCallBack() {
		openClosePane();
	}

	@Override
	public void flightOverviewsMemuCallBack() {
		openClosePane();
	}
	
	/**
	 * 打开左条目面板，进入左选页，一般绑定到memu按钮上
	 */
	private void openClosePane() {
		spl.openPane();
	}
	
	/**
	 * 查找当前的fragment,并判断是RightMainFragment还是FlightOverviewsFragment
	 */
	private void updatePassengerList(int groupPosition, int childPosition) {
		 // If a RightMainFragment is already shown it is updated in place and the left menu
		 // refreshed only for a real child. Any other fragment, such as the overview, is replaced
		 // by a new RightMainFragment.
		 Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flightservice_rightfragment);
		 if(fragment instanceof RightMainFragment){
			 RightMainFragment rmf = (RightMainFragment) fragment;
			 rmf.updatePassengerList(groupPosition, childPosition);
			 if (childPosition != -1) {
				 leftUpdapte(groupPosition);
			 }
		 }else{
			 //如果先前是从FlightOverview页面转过来的或其他页面
			 commitRightMainFragment(groupPosition, childPosition);
		 }
	}
	
	/**
	 * 调用左菜单Fragment更新选中的乘客分类的数据变化
	 */
	@Override
	public void leftUpdapte(int groupPosition) {
		leftMenuFragment.refreshExpandableListAdapter(groupPosition);
	}
	
	/**
	 * Only the current positions decide the fragment: group 0 gives the overview and any other
	 * group a passenger list.
	 */
	private void backPreviousStatus(int groupPosition, int childPosition, int previousGroupPosition, int previousChildPosition) {
		if(groupPosition == 0){
			commitFlightOverviewsFragment(groupPosition);
		}else{
			commitRightMainFragment(groupPosition, childPosition);
		}
	}
	
	private void commitFlightOverviewsFragment(int groupPosition) {
		// Clears every left selection flag in the cache, then marks only the overview group as
		// selected.
		FlightServiceUtil.resetLeftselectFlag(cache);
		cache.leftData.get(groupPosition).group.selectFlag = true;
		FlightOverviewsFragment fof = new FlightOverviewsFragment();					//初始化RightFragment
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();		//开启一个事务
		ft.replace(R.id.flightservice_rightfragment, fof);								//ft替换RightFragment
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);					//设置过渡效果
		if(!isFinish){
			// Allowing state loss lets a commit posted by the loader thread succeed after
			// onSaveInstanceState, at the cost that the change may not survive a restore.
			ft.commitAllowingStateLoss();													//提交事务允许状态丢失
		}
	}
	
	private void commitRightMainFragment(int groupPosition, int childPosition) {
		RightMainFragment rmf = RightMainFragment.newInstance(groupPosition, childPosition);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.flightservice_rightfragment, rmf);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		if(!isFinish){
			ft.commitAllowingStateLoss();
		}
	}
}
