/*
 * Shows a list of Airport entries in a ListView and returns the tapped entry's city name through a
 * ValueListener, then pops itself from the navigation stack. While the list scrolls, a letter
 * overlay floats above it in its own window. The scroll listener sets the overlay's text and
 * visibility, and a delayed Runnable on a main-thread Handler hides it 1.5 s after scrolling
 * stops. The overlay is added to the WindowManager in onActivityCreated and removed in
 * onDestroyView, so those two calls must stay paired.
 */
package com.zaldara.cs.member;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.booking.CityListAdapter;
import com.zaldara.cs.booking.vo.Airport;
import com.zaldara.cs.framework.TelTypeFragment;
import com.zaldara.cs.terminalGuide.TerminalGuideActivity;
import com.zaldara.cs.terminalGuide.service.ValueListener;
import com.zaldara.cs.util.LogUtil;

import java.util.List;

public class SelectListFragment extends TelTypeFragment {
	public static final String FROM = "FROM";
	public static final String TO = "TO";
	public static final String HOT_KEY = "HOT_";
	/**
	 * Selects which passValue call a click makes: "province" passes 1, "city" 2, "language" 3,
	 * "country" 4, and "tripguide" uses the two-string form; any other value passes nothing but
	 * still closes the fragment.
	 */
	private String addressFlag = "";
	private FrameLayout booking_layout_cities; 
	private WindowManager windowManager;
	private TextView overlay;
	private Handler handler;
	/**
	 * Last state reported by the scroll listener; DisapearThread reads it so the overlay is hidden
	 * only if the list is still idle when the delayed run fires.
	 */
	private int scrollState;
	private DisapearThread disapearThread;
	private final ValueListener valueListener;
	/**
	 * Raw list whose elements are cast to Airport on click and on scroll; ListView positions index
	 * it directly, so it must be the same list given to the adapter.
	 */
	private final List cityList;
	NavigationActivity navigationActivity;
	
	public SelectListFragment(String addressFlag, ValueListener valueListener, List listData,
			NavigationActivity navigationActivity) {
		this.addressFlag = addressFlag;
		this.valueListener = valueListener;
		this.navigationActivity = navigationActivity;
		cityList = listData;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.booking_selectcity, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The left button is relabelled while this fragment shows; its click restores the other
		// label before popping.
		navigationActivity.leftButton.setText("返回");
		  navigationActivity.leftButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	navigationActivity.leftButton.setText("首页");
	                navigationActivity.popFragment();
	            }
	        });
		setHasOptionsMenu(true);
		booking_layout_cities = (FrameLayout) getActivity().findViewById(R.id.booking_layout_cities); 
		handler = new Handler();
		// Inflated with no parent and added to the WindowManager rather than the fragment layout,
		// so it floats above the list; the not-focusable and not-touchable flags leave every
		// gesture to the list underneath.
		overlay = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.booking_selectcity_overlay, null);		
		WindowManager.LayoutParams lp=new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,	WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.TYPE_APPLICATION,	WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,	PixelFormat.TRANSLUCENT	);
		windowManager = (WindowManager) getActivity().getSystemService(	Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
		final ListView listView = (ListView) getActivity().findViewById(R.id.booking_citylist);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				Airport city = (Airport) cityList.get(position);
				if ("province".equals(addressFlag)) {
					valueListener.passValue(1,city.airportCityName);
				} 
				else if("city".equals(addressFlag)){
					valueListener.passValue(2,city.airportCityName);
				}
				else if("language".equals(addressFlag)){
					valueListener.passValue(3,city.airportCityName);
				}else if("country".equals(addressFlag)){
					valueListener.passValue(4,city.airportCityName);
				}
				// A separate if rather than else-if; with airportCityEnName "A" and airportMetro
				// "B" the key passed is "A-B".
				if("tripguide".equals(addressFlag)){
					valueListener.passValue(new StringBuilder().append(city.airportCityEnName).append("-").append(city.airportMetro).toString(), city.airportCityName);
				}
				
				//返回
				TerminalGuideActivity csmbpActivity = (TerminalGuideActivity) getActivity();
				navigationActivity.leftButton.setText("首页");
				csmbpActivity.popFragment();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				SelectListFragment.this.scrollState = scrollState;		
				// Each stop cancels any pending hide and re-posts it, so the overlay disappears
				// 1.5 s after the latest stop; while scrolling it shows only if it holds text.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {									
					handler.removeCallbacks(disapearThread);
					boolean result = handler.postDelayed(disapearThread, 1500);
					LogUtil.d("mytag", "postDelayed=" + result);
				} else if(overlay.getText() != null && !overlay.getText().equals("")){
					overlay.setVisibility(View.VISIBLE);
				}else{
					overlay.setVisibility(View.INVISIBLE);
				}				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {								
				try{
					// The letter comes from the middle visible row: firstVisibleItem 10 with
					// visibleItemCount 7 gives index 10 + 3 = 13; an out-of-range index is caught
					// and printed.
					Airport city = (Airport) cityList.get((visibleItemCount >> 1) + firstVisibleItem);					
	            	overlay.setText(assembleOverlay(city));						
				}catch(Exception e){
					e.printStackTrace();
				}				
			}
		});	
		
		listView.setAdapter(new CityListAdapter(getActivity(), cityList));		
		
		disapearThread = new DisapearThread();		
	}

	public void onDestroyView() {
		super.onDestroyView();
		overlay.setVisibility(View.INVISIBLE);
		windowManager.removeView(overlay);				
	}		

	private CharSequence assembleOverlay(Airport city) {
		// Entries whose city name begins with HOT_KEY get empty text, which keeps the overlay
		// hidden during scrolling; others show firstHint.
		return city.airportCityName.startsWith(SelectListFragment.HOT_KEY) ? "" : String.valueOf(city.firstHint);
	}
	
	/**
	 * Runs on the Handler's thread, not as a thread of its own; it checks scrollState again
	 * because scrolling may have restarted within the 1.5 s delay.
	 */
	private class DisapearThread implements Runnable {
		public void run() {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				overlay.setVisibility(View.INVISIBLE);
			}
		}
	}

}
