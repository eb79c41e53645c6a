/*
 * Hosts one screen at a time in the navigation_container view. It keeps its own stack of fragments
 * and a matching stack of titles, alongside the support FragmentManager's back stack. pushFragment
 * and popFragment keep all three in step, then refresh the title text and the left and right
 * buttons of the nav bar. The left button and the hardware back key both go through popFragment,
 * and with one screen left a fixed set of fragment types closes the activity. A header line shows
 * the current flight read from the local database.
 */
package com.zaldara.cs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.Application;
import com.zaldara.cs.booking.SelectCityFragment;
import com.zaldara.cs.cabinlog.CabinLogFragment;
import com.zaldara.cs.cabinlog.CabinLogListFragment;
import com.zaldara.cs.cabinlog.HangbanLogFragment;
import com.zaldara.cs.domain.FeedBack;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.femanager.FeFltChoseFragment;
import com.zaldara.cs.flightDynamic.FlightDynamicFragment;
import com.zaldara.cs.flightDynamic.mbp.FlightDynamicMBPFragment;
import com.zaldara.cs.flightDynamic.mbp.FlightStatusDetailFragment;
import com.zaldara.cs.flightDynamic.mbp.FlightStatusFragmentNew;
import com.zaldara.cs.flightDynamic.mbp.SelectDateFragment;
import com.zaldara.cs.flightScheduled.FlightScheduledFragment;
import com.zaldara.cs.foodAndWine.FoodAndWineClassifyFragment;
import com.zaldara.cs.foodAndWine.FoodAndWineDownloadFragment;
import com.zaldara.cs.foodAndWine.FoodAndWineFragment;
import com.zaldara.cs.handover.HandoverMainFragment;
import com.zaldara.cs.help.HelpFeedbackAddFragment;
import com.zaldara.cs.help.HelpFeedbackFragment;
import com.zaldara.cs.help.HelpFeedbackHistoryFragment;
import com.zaldara.cs.help.HelpMenuFragment;
import com.zaldara.cs.help.InquiryWinnersFragment;
import com.zaldara.cs.imagescan.ImageScanFragment;
import com.zaldara.cs.imagescan.ShowImageFragment;
import com.zaldara.cs.logInquiry.LogInquiryFragment;
import com.zaldara.cs.login.module.FlightSwitchFragment;
import com.zaldara.cs.login.module.LoginModuleActivity;
import com.zaldara.cs.member.WebLoaderFragment;
import com.zaldara.cs.more.BaibaoxiangFragment;
import com.zaldara.cs.more.ServiceNotificationFragment;
import com.zaldara.cs.more.SettingFragment;
import com.zaldara.cs.more.book.EBookFragment;
import com.zaldara.cs.passenger.detail.PassengerDetailsInfoFragment;
import com.zaldara.cs.passenger.detail.PassengerEnrollFragment;
import com.zaldara.cs.passenger.flightservice.ServiceOrderFragment;
import com.zaldara.cs.passenger.sliding.PassengerTransferSettingFromFOFragment;
import com.zaldara.cs.passenger.sliding.SCCDetailFragment;
import com.zaldara.cs.personalService.ApplyForFlightFragment;
import com.zaldara.cs.personalService.CityListFragment;
import com.zaldara.cs.personalService.PersonalServiceFragment;
import com.zaldara.cs.terminalGuide.GuideWebFragment;
import com.zaldara.cs.terminalGuide.NewTerminalGuideFragemnt;
import com.zaldara.cs.terminalGuide.TerminalGuideFragment;
import com.zaldara.cs.transferStatistics.TransferStatisticsFragment;
import com.zaldara.cs.upgrade.ClassUpgradeFragment;
import com.zaldara.cs.upgrade.ClassUpgradeFragmentInternational;
import com.zaldara.cs.upgrade.E_SignatureFragment;
import com.zaldara.cs.upgrade.SelectSeatFragment;
import com.zaldara.cs.upgrade.SelectSeatIMFragment;
import com.zaldara.cs.upgrade.UpgradeAgreementFragment;
import com.zaldara.cs.upgrade.UpgradeAgreementFragmentInternation;
import com.zaldara.cs.upgrade.UpgradeE_Signature_PreViewFragment;
import com.zaldara.cs.upgrade.UpgradesRecordsFragment;
import com.zaldara.cs.upload.UploadFragment;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.UpdateUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Stack;

public class NavigationActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Back button; onClick in this class handles its taps, and its window token is also used to
	 * hide the soft keyboard.
	 */
	public Button leftButton;/*左按键*/
	/**
	 * Only hidden here, after a null check, when the stack changes; it may be null.
	 */
	public Button mapButton;
	public TextView titleTextView;/*标题文本*/
	public TextView updateNumber;
	public Button rightButton;/*右按键*/
	/**
	 * Static, so it is shared by every instance. When true, the next left-button tap opens
	 * LoginModuleActivity and finishes this activity instead of popping a screen. onClick clears
	 * it first, so it takes effect once; the back key does not read it.
	 */
	public static boolean alowbacks = false;
	/**
	 * The app's own record of shown fragments, with index 0 as the root screen. titleStack holds
	 * exactly one title per entry, and the two are pushed and popped together.
	 */
	public Stack<Fragment> fragmentStack = new Stack<Fragment>();
	public RelativeLayout navBar;
	/**
	 * Read only through peek in setTitle; an empty string hides the title view.
	 */
	protected Stack<String> titleStack = new Stack<String>();/*标题列表*/
	/**
	 * May be null; when set, it takes the place of mapButton in the hiding done for deeper
	 * screens.
	 */
	public Button deleteButton;
	private DisplayMetrics dm;
	public TextView navigation_hbinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screens are built by this app's code with what they show and kept in fragmentStack,
		// which starts empty, so the system is not asked to re-create the ones it saved.
		super.onCreate(null);
		//判断屏幕分辨率
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		setContentView(R.layout.navigation);
		leftButton = (Button)findViewById(R.id.navigation_button_left);
		leftButton.setOnClickListener(this);
		rightButton = (Button)findViewById(R.id.navigation_button_right);
		updateNumber = (TextView)findViewById(R.id.navigation_update);
		// resetHBInfo looks up its own views, so it can run before the view fields below are
		// assigned.
		resetHBInfo();
		titleTextView = (TextView)findViewById(R.id.navigation_title_text);
		navigation_hbinfo = (TextView) findViewById(R.id.navigation_hbinfo);
		navBar = (RelativeLayout)findViewById(R.id.navigation_bar);
	}
	
	/**
	 * Reads the single stored FlightInfo row and writes "fltNo origin-destination date" into the
	 * header. For example, "F1", "AAA", "BBB" and date "d" give "F1 AAA-BBB d(北京时间)". The "(北京时间)"
	 * suffix is skipped when the date already contains that text. With no row, the text is empty
	 * and the header row is made INVISIBLE; this method only hides it and never shows it again.
	 */
	public void resetHBInfo(){
		TextView navigation_hbinfo = (TextView) findViewById(R.id.navigation_hbinfo);
		View head_now_fight_info_id = findViewById(R.id.head_now_fight_info_id);
		Application mApplication = (Application) getApplicationContext();

		FlightInfo flightInfo = null;
		// The query is only tried when the database manager exists. A failed query is logged and
		// handled the same as having no flight.
		if (mApplication.getDatabaseManager() != null) {
			try {
				flightInfo = (FlightInfo) com.zaldara.cs.domain.FlightInfo.querySingle(this, FlightInfo.class, null);

			} catch (Exception e) {
				LogUtil.d("mylog", "  resetHBInfo   :failed to get flightInfo  ");
			}
		}
		String hbinfo = "";
		if (flightInfo != null) {
			// 获取每个字段的数据
			String flt_date = flightInfo.fltDate;

			String fltNo = flightInfo.fltNo;
			String origin = flightInfo.origin;
			String destination = flightInfo.destination;
			if(flt_date.contains("北京时间")){
				hbinfo = fltNo+" "+origin+"-"+destination+" "+flt_date;
			}else{
				hbinfo = fltNo+" "+origin+"-"+destination+" "+flt_date+"(北京时间)";
			}
			
			
			
		}
			navigation_hbinfo.setText(hbinfo);
			if(hbinfo.equals("")){
				head_now_fight_info_id.setVisibility(View.INVISIBLE);
			}
		
		System.gc();
	}
	/**
	 * GONE, unlike the INVISIBLE used in resetHBInfo, also frees the space the header row took in
	 * the layout.
	 */
	public void removeNavBarFlightInfo() {
		View head_now_fight_info_id = (View) findViewById(R.id.head_now_fight_info_id);
		head_now_fight_info_id.setVisibility(View.GONE);
	}
	/**
	 * Shows the title on top of titleStack and does nothing when the stack is empty. A title that
	 * is blank after trim hides the view, so no empty title bar is shown.
	 */
	protected void setTitle(){
		if(titleStack.size() == 0)
			return;
		TextView titleView = (TextView)findViewById(R.id.navigation_title_text);
		// On this one device model the title is drawn at size 16.
		if("GT-P3100".equals(Build.MODEL)) {
			titleView.setTextSize(16);
			}
		final String title = titleStack.peek();
		
		if("".equals(title.trim())){

			titleView.setVisibility(View.GONE);

		}else{

			titleView.setVisibility(View.VISIBLE);
		}
		
		titleView.setText(title);
	}
	
	/**
	 * The order matters: both stacks are pushed first, so setTitle and updateNavigationBar read
	 * the new top. Only from the second fragment on is the replace added to the back stack. For
	 * example, the first push gives size 1 and no entry, and the second gives size 2 and one
	 * entry. The root screen therefore has nothing for popBackStackImmediate to undo.
	 */
	public void pushFragment(String title,Fragment fragment){
		fragmentStack.push(fragment);
		titleStack.push(title);
		setTitle();
		FragmentTransaction ft =  getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.navigation_container, fragment);
		if(fragmentStack.size()>1){
			ft.addToBackStack(null);
		}
		ft.commit();
		updateNavigationBar();
	}
	/**
	 * Same stack and transaction handling as pushFragment, but it only hides the left button. The
	 * right-button refresh and map/delete hiding in updateNavigationBar are not run.
	 */
	public void pushFragmentNotLeftButton(String title,Fragment fragment){
		fragmentStack.push(fragment);
		titleStack.push(title);
		setTitle();
		FragmentTransaction ft =  getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.navigation_container, fragment);
		if(fragmentStack.size()>1){
			ft.addToBackStack(null);
		}
		ft.commit();
		updateNavigationBarNotLeftButton();
	}
	/**
	 * Undoes the last push and returns the fragment taken off fragmentStack. It returns null when
	 * only the root (or nothing) is left. With exactly one entry whose type is in the list below,
	 * it removes that fragment and finishes the activity instead. Other root types are left in
	 * place, and null is returned.
	 */
	public Fragment popFragment(){
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		 imm.hideSoftInputFromWindow(leftButton.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		// Reverses the replace recorded by the last push, putting the previous fragment back in
		// the container before the own stacks are updated.
		getSupportFragmentManager().popBackStackImmediate();
		Fragment fragment = null;
		// Needs more than one entry, so the root fragment and its title are never popped here; the
		// title and nav bar are refreshed for the new top.
		if(fragmentStack.size()>1){
			fragment = fragmentStack.pop();

			LogUtil.i("upgradep", "-----  "+fragment.getClass().getName());
			getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			titleStack.pop();
			setTitle();
			updateNavigationBar();
			hideSoftInput();
		}else if(fragmentStack.size() == 1 && 
			     (fragmentStack.get(0) instanceof com.zaldara.cs.help.HelpMenuFragment ||
		         fragmentStack.get(0) instanceof com.zaldara.cs.help.HelpFeedbackFragment || 
		         fragmentStack.get(0) instanceof GuideWebFragment 	||                                      
		         fragmentStack.get(0) instanceof WebLoaderFragment ||
		         fragmentStack.get(0) instanceof NewTerminalGuideFragemnt ||
		         fragmentStack.get(0) instanceof com.zaldara.cs.more.SettingFragment ||
		         fragmentStack.get(0) instanceof com.zaldara.cs.more.BaibaoxiangFragment ||
		         fragmentStack.get(0) instanceof com.zaldara.cs.more.ServiceNotificationFragment ||
		         fragmentStack.get(0) instanceof com.zaldara.cs.help.HelpFeedbackHistoryFragment ||
		         fragmentStack.get(0) instanceof com.zaldara.cs.help.InquiryWinnersFragment ||
		         fragmentStack.get(0) instanceof com.zaldara.cs.login.module.FlightSwitchFragment||
				 fragmentStack.get(0) instanceof HandoverMainFragment ||
				 fragmentStack.get(0) instanceof com.zaldara.cs.upgrade.ClassUpgradeFragment ||
				 fragmentStack.get(0) instanceof com.zaldara.cs.upgrade.UpgradesRecordsFragment ||
				 fragmentStack.get(0) instanceof com.zaldara.cs.upgrade.SelectSeatFragment ||
				 fragmentStack.get(0) instanceof com.zaldara.cs.upgrade.UpgradeAgreementFragment ||
				 fragmentStack.get(0) instanceof com.zaldara.cs.upgrade.E_SignatureFragment ||
				 fragmentStack.get(0) instanceof SCCDetailFragment ||
				 fragmentStack.get(0) instanceof UploadFragment ||
				 fragmentStack.get(0) instanceof com.zaldara.cs.flightDynamic.mbp.FlightDynamicMBPFragment ||
				 fragmentStack.get(0) instanceof com.zaldara.cs.more.book.EBookFragment||
				 fragmentStack.get(0) instanceof ImageScanFragment||
				 fragmentStack.get(0) instanceof ShowImageFragment||
				 fragmentStack.get(0) instanceof TransferStatisticsFragment||
				 fragmentStack.get(0) instanceof PassengerTransferSettingFromFOFragment||
				 fragmentStack.get(0) instanceof ServiceOrderFragment||
				 fragmentStack.get(0) instanceof PassengerEnrollFragment||
				 fragmentStack.get(0) instanceof ClassUpgradeFragmentInternational||
				 fragmentStack.get(0) instanceof SelectSeatIMFragment||
				 fragmentStack.get(0) instanceof UpgradeAgreementFragmentInternation||
				 fragmentStack.get(0) instanceof MoreFragment||
				 fragmentStack.get(0) instanceof CabinLogFragment||
				 fragmentStack.get(0) instanceof HangbanLogFragment||
				 fragmentStack.get(0) instanceof CabinLogListFragment||
				 fragmentStack.get(0) instanceof PersonalServiceFragment||
				 fragmentStack.get(0) instanceof FeFltChoseFragment||
				 fragmentStack.get(0) instanceof FoodAndWineFragment||
				 fragmentStack.get(0) instanceof FoodAndWineClassifyFragment||
				 fragmentStack.get(0) instanceof UpgradeE_Signature_PreViewFragment||
				 fragmentStack.get(0) instanceof ApplyForFlightFragment||
				 fragmentStack.get(0) instanceof CityListFragment ||
				 fragmentStack.get(0) instanceof FlightScheduledFragment ||
				 fragmentStack.get(0) instanceof LogInquiryFragment ||
				 fragmentStack.get(0) instanceof TerminalGuideFragment ||
				 fragmentStack.get(0) instanceof FlightDynamicFragment ||
				 fragmentStack.get(0) instanceof SelectCityFragment ||
				 fragmentStack.get(0) instanceof SelectDateFragment ||
				 fragmentStack.get(0) instanceof FlightStatusFragmentNew ||
				 fragmentStack.get(0) instanceof FlightStatusDetailFragment ||
				 fragmentStack.get(0) instanceof FoodAndWineDownloadFragment)){
			
				// The root fragment is removed and the activity finished; the fragment stays in
				// fragmentStack.
				getSupportFragmentManager().beginTransaction().remove(fragmentStack.get(0)).commit();
				fragmentStack.get(0).getActivity().finish();
				finish();
			
		}
		return fragment;
	}
	
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		 imm.hideSoftInputFromWindow(leftButton.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		
	}

	/**
	 * The left button starts visible. With only the root on the stack, it is hidden unless the
	 * root's type is in the list below; those roots use it to leave the activity. The map button
	 * is also hidden at the root. With deeper stacks, deleteButton is hidden if present, otherwise
	 * mapButton. Finally the top fragment is given the chance to set up the right button.
	 */
	protected void updateNavigationBar(){
		leftButton.setVisibility(View.VISIBLE);
		if(fragmentStack.size() == 1){
			// Set to true when the root's type is one that keeps the left button.
			Boolean flag = false;
			Fragment fragment =  fragmentStack.get(0);
			if(fragment instanceof FlightScheduledFragment ||
		               fragment instanceof LogInquiryFragment || 
		               fragment instanceof NewTerminalGuideFragemnt ||
		               fragment instanceof com.zaldara.cs.help.HelpFeedbackHistoryFragment ||
		               fragment instanceof com.zaldara.cs.help.InquiryWinnersFragment ||
		               fragment instanceof com.zaldara.cs.help.HelpMenuFragment ||
		               fragment instanceof com.zaldara.cs.help.HelpFeedbackFragment || 
		               fragment instanceof GuideWebFragment 	||      
		               fragment instanceof WebLoaderFragment ||
		               fragment instanceof SettingFragment ||
		               fragment instanceof BaibaoxiangFragment ||
		               fragment instanceof ServiceNotificationFragment ||  
		               fragment instanceof com.zaldara.cs.login.module.FlightSwitchFragment||
		               fragment instanceof TerminalGuideFragment || 
		               fragment instanceof FlightDynamicFragment ||
		               fragment instanceof UpgradeAgreementFragment || 
		               fragment instanceof E_SignatureFragment ||
		               fragment instanceof FlightDynamicMBPFragment ||
					   fragment instanceof SelectCityFragment ||
					   fragment instanceof SelectDateFragment ||
					   fragment instanceof FlightStatusFragmentNew ||
		               fragment instanceof FlightStatusDetailFragment ||
					   fragment instanceof EBookFragment||
					   fragment instanceof FeFltChoseFragment||
					   fragment instanceof ImageScanFragment ||
					   fragment instanceof ShowImageFragment||
					   fragment instanceof TransferStatisticsFragment ||
					   fragment instanceof PassengerTransferSettingFromFOFragment ||
					   fragment instanceof ServiceOrderFragment ||
			  		   fragment instanceof PassengerEnrollFragment ||
			  		   fragment instanceof ClassUpgradeFragmentInternational  || 
                       fragment instanceof SelectSeatIMFragment ||
                       fragment instanceof CabinLogFragment ||
                       fragment instanceof HangbanLogFragment ||
                       fragment instanceof CabinLogListFragment ||
                       fragment instanceof PersonalServiceFragment ||
                       fragment instanceof FoodAndWineFragment ||
                       fragment instanceof FoodAndWineDownloadFragment ||
                       fragment instanceof FoodAndWineClassifyFragment ||
                       fragment instanceof UpgradeE_Signature_PreViewFragment ||
                       fragment instanceof ApplyForFlightFragment ||
                       fragment instanceof CityListFragment
					   ){
				flag = true;
			}
				if(!flag){
					leftButton.setVisibility(View.INVISIBLE);
				}
				
				if(mapButton!=null){

	
					mapButton.setVisibility(View.INVISIBLE);
				

			}

		}else if(fragmentStack.size() > 1){
			
			if(deleteButton != null){
				deleteButton.setVisibility(View.INVISIBLE);
			}else{
				if(mapButton!=null){
						mapButton.setVisibility(View.INVISIBLE);
				}
			}
		}
		// Runs only with a non-empty stack, since peek would throw on an empty one.
		if(!fragmentStack.isEmpty()){
			Fragment f = fragmentStack.peek();
	
			// the top fragment may optionally provide its own right button
			try {
				// getDeclaredMethod finds only a getRightButton(Context) declared by the
				// fragment's own class, not one it inherits. It is called with this activity as
				// the Context.
				Method method = f.getClass().getDeclaredMethod("getRightButton", Context.class);
				method.invoke(f, this);
			} catch (Throwable e) {
				LogUtil.d("upgradep", f.getClass().getName()+"没有右按钮\tNavigationActivity");
			} 
			
		}
	}
	
	/**
	 * Hides only the left button; the title and right button stay as they were.
	 */
	protected void updateNavigationBarNotLeftButton(){
		leftButton.setVisibility(View.INVISIBLE);
	}
	/**
	 * Left-button handler; it hides the keyboard for the tapped view before anything else.
	 */
	@Override
	public void onClick(View v) {
		LogUtil.d("upgradep", "我才是真的返回");
		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		// After starting the login screen and finishing, nothing further is done.
		if (alowbacks) {
			alowbacks = false;
			startActivity(new Intent(this, LoginModuleActivity.class));
			finish();
			return;
		}
		Fragment fragment = popFragment();
		// A popped HelpFeedbackAddFragment leads to a second pop when no FeedBack row has
		// isFeedBack='true'. For example, with depth 3 and no stored feedback, one tap leaves
		// depth 1.
		if(fragment != null && fragment.getClass().equals(HelpFeedbackAddFragment.class)){
			ArrayList<Object> feedbacks = com.zaldara.cs.domain.FeedBack.query(this,FeedBack.class,null,"isFeedBack='true'");
			if(feedbacks==null||feedbacks.size()==0){
				popFragment();
			}
		}
	}
	/**
	 * Handles only the back key; other keys go to the default handling. Every back-key path
	 * returns true except the open cabin-log panel and an empty stack.
	 */
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {    
        
    	boolean bReturn=false;  
        if(keyCode == event.KEYCODE_BACK)   
        {
        	if(fragmentStack.size()>1){
        		// Popping and then pushing the same fragment back reads the top without changing
        		// the stack.
        		Fragment aFragment = fragmentStack.pop();
        		fragmentStack.push(aFragment);
        		// When the cabin log list has its panel shown, back closes the panel instead of
        		// leaving the screen. It sets the adapter state to 1, refreshes the list and hides
        		// the layout. Returning false reports the key as not consumed, and nothing is
        		// popped.
        		if(aFragment.getClass().equals(CabinLogListFragment.class)&&CabinLogListFragment.isShow==true){
        			CabinLogListFragment.hangbanLogListViewAdapter.cabinStateAdapter=1;
        			CabinLogListFragment.hangbanLogListViewAdapter.notifyDataSetChanged();
        			CabinLogListFragment.cabin_log_linearlayout_view.setVisibility(View.GONE);
        			CabinLogListFragment.isShow=false;
        			return false;
        		}

        		// Same extra pop after a feedback-add screen as in onClick.
        		Fragment fragment = popFragment();
				if(fragment.getClass().equals(HelpFeedbackAddFragment.class)){
					ArrayList<Object> feedbacks = com.zaldara.cs.domain.FeedBack.query(this,FeedBack.class,null,"isFeedBack='true'");
					if(feedbacks==null||feedbacks.size()==0){
						popFragment();
					}
				}
			}else if(fragmentStack.size() == 0){
				// With no screens tracked, the key gets the activity's default handling.
				return super.onKeyUp(keyCode, event);
			}else if(fragmentStack.size() == 1 && (fragmentStack.get(0) instanceof FlightScheduledFragment ||
			               fragmentStack.get(0) instanceof LogInquiryFragment ||
			               fragmentStack.get(0) instanceof com.zaldara.cs.help.HelpFeedbackHistoryFragment ||
			               fragmentStack.get(0) instanceof com.zaldara.cs.help.InquiryWinnersFragment ||
			               fragmentStack.get(0) instanceof com.zaldara.cs.help.HelpMenuFragment ||
			               fragmentStack.get(0) instanceof com.zaldara.cs.help.HelpFeedbackFragment ||	                                      
			               fragmentStack.get(0) instanceof GuideWebFragment ||
			               fragmentStack.get(0) instanceof WebLoaderFragment ||
			               fragmentStack.get(0) instanceof NewTerminalGuideFragemnt ||
			               fragmentStack.get(0) instanceof com.zaldara.cs.more.SettingFragment ||
			               fragmentStack.get(0) instanceof com.zaldara.cs.more.BaibaoxiangFragment ||
			               fragmentStack.get(0) instanceof com.zaldara.cs.more.ServiceNotificationFragment ||
			               fragmentStack.get(0) instanceof com.zaldara.cs.login.module.FlightSwitchFragment||
			               fragmentStack.get(0) instanceof TerminalGuideFragment ||
			               fragmentStack.get(0) instanceof FlightDynamicFragment ||
			               fragmentStack.get(0) instanceof PassengerDetailsInfoFragment ||
			               fragmentStack.get(0) instanceof com.zaldara.cs.upgrade.ClassUpgradeFragment ||
						   fragmentStack.get(0) instanceof com.zaldara.cs.upgrade.UpgradesRecordsFragment ||
			               fragmentStack.get(0) instanceof com.zaldara.cs.upgrade.SelectSeatFragment ||
						   fragmentStack.get(0) instanceof com.zaldara.cs.upgrade.UpgradeAgreementFragment ||
						   fragmentStack.get(0) instanceof com.zaldara.cs.upgrade.E_SignatureFragment ||
		                fragmentStack.get(0) instanceof SCCDetailFragment||
		                fragmentStack.get(0) instanceof FlightDynamicMBPFragment||
		                fragmentStack.get(0) instanceof SelectCityFragment||
		                fragmentStack.get(0) instanceof SelectDateFragment||
		                fragmentStack.get(0) instanceof FlightStatusFragmentNew||
		                fragmentStack.get(0) instanceof FlightStatusDetailFragment || 
		                fragmentStack.get(0) instanceof EBookFragment||                 fragmentStack.get(0) instanceof ImageScanFragment||
						fragmentStack.get(0) instanceof ShowImageFragment||
		                fragmentStack.get(0) instanceof TransferStatisticsFragment ||
		                fragmentStack.get(0) instanceof PassengerTransferSettingFromFOFragment ||
		                fragmentStack.get(0) instanceof ServiceOrderFragment ||
		                fragmentStack.get(0) instanceof PassengerEnrollFragment ||
		                fragmentStack.get(0) instanceof ClassUpgradeFragmentInternational  || 
		                fragmentStack.get(0) instanceof SelectSeatIMFragment ||
		                fragmentStack.get(0) instanceof UpgradeAgreementFragmentInternation ||
		                fragmentStack.get(0) instanceof CabinLogFragment ||
		                fragmentStack.get(0) instanceof HangbanLogFragment ||
		                fragmentStack.get(0) instanceof CabinLogListFragment ||
		                fragmentStack.get(0) instanceof PersonalServiceFragment ||
		                fragmentStack.get(0) instanceof FeFltChoseFragment ||
		                fragmentStack.get(0) instanceof FoodAndWineFragment ||
		                fragmentStack.get(0) instanceof FoodAndWineDownloadFragment ||
		                fragmentStack.get(0) instanceof FoodAndWineClassifyFragment ||
		                fragmentStack.get(0) instanceof UpgradeE_Signature_PreViewFragment ||
		                fragmentStack.get(0) instanceof ApplyForFlightFragment ||
		                fragmentStack.get(0) instanceof CityListFragment	)){
					{
						Fragment fragment = fragmentStack.get(0);
						fragment.getActivity().finish();
					}
				}
				else {
					// The dialog asks whether to return to the home page. Cancel only dismisses
					// it; confirm stops the UpdateUtils monitor before finishing.
					Dialog dialog = new AlertDialog.Builder(this)
							.setTitle("提示").setMessage("确定返回首页?")
							.setNegativeButton("取消", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which){
									dialog.dismiss();
								}
							})
							.setPositiveButton("确定", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which){
									LogUtil.i("zxl","退出了");
									UpdateUtils.stopMonitor();
									NavigationActivity.this.finish();
								}
							}).create();
					dialog.show();
					
					
				}

             bReturn=true;         
        }   
       else  {  
             bReturn=super.onKeyUp(keyCode,event); 
        }  
        return bReturn;  
}

}
