/*
 * Shows a scrollable city list for picking an airport. The pick goes back through a ValueListener,
 * then the fragment pops itself off the hosting TerminalGuideActivity. The constructor chooses
 * once between two static airport lists in BookingService. That same list backs the adapter and
 * the click and scroll handlers, so row positions line up. While scrolling, a floating TextView
 * added to the window shows the index hint of the middle visible row, and a delayed Runnable hides
 * it 1.5 seconds after scrolling stops. onActivityCreated adds that overlay to the WindowManager
 * and onDestroyView removes it, so the two calls must stay paired.
 */
package com.zaldara.cs.booking;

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

import com.zaldara.cs.R;
import com.zaldara.cs.booking.service.BookingService;
import com.zaldara.cs.booking.vo.Airport;
import com.zaldara.cs.framework.TelTypeFragment;
import com.zaldara.cs.terminalGuide.TerminalGuideActivity;
import com.zaldara.cs.terminalGuide.service.ValueListener;
import com.zaldara.cs.util.LogUtil;

import java.util.List;

public class SelectCityFragment extends TelTypeFragment {

	public static final String	HOT_KEY				= "HOT_";
	public static final String	FROM				= "FROM";
	public static final String	TO					= "TO";

	public static final int		FROM_CODE			= 1;
	public static final int		TO_CODE				= 2;

	private FrameLayout			booking_layout_cities;

	private String				addressFlag			= "";

	private boolean				internal			= false;
	private List				cityList;

	private TextView			overlay;
	/**
	 * Latest scroll state from the listener; DisapearThread reads it when it runs, so a scroll
	 * restarted within the delay keeps the overlay visible.
	 */
	private int					scrollState;
	private DisapearThread		disapearThread;
	private Handler				handler;
	private WindowManager		windowManager;

	private ValueListener		valueListener;

	/**
	 * internal picks INTERNAL_AIRPORTES when true and AIRPORTES otherwise; a null Boolean fails on
	 * unboxing.
	 */
	public SelectCityFragment(String addressFlag, ValueListener valueListener,
			Boolean internal) {

		this.addressFlag = addressFlag;
		this.valueListener = valueListener;
		this.internal = internal;

		if (internal) {
			cityList = BookingService.INTERNAL_AIRPORTES;
		} else {
			cityList = BookingService.AIRPORTES;
		}
	}

	/**
	 * Defaults to the non-internal list.
	 */
	public SelectCityFragment(String addressFlag, ValueListener valueListener) {
		this(addressFlag, valueListener, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.booking_selectcity, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		setHasOptionsMenu(true);

		booking_layout_cities = (FrameLayout) getActivity().findViewById(
				R.id.booking_layout_cities);

		handler = new Handler();
		overlay = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.booking_selectcity_overlay, null);

		// The overlay window sizes itself to its text and is neither focusable nor touchable, so
		// key and touch input keep reaching the list beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);

		// The overlay stays attached to the window until the removeView in onDestroyView, which
		// must match this call.
		windowManager.addView(overlay, lp);

		ListView listView = (ListView) getActivity().findViewById(
				R.id.booking_citylist);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The adapter is built on the same cityList, so a row position is also an index
				// into it.
				Airport city = (Airport) cityList.get(position);
				String airportThreeWord = city.airportThreeWord;	
				// Passes airportThreeWord and airportCityName, with any HOT_ prefix still in
				// place, to the listener before popping this fragment.
				valueListener.passValue(airportThreeWord, city.airportCityName);
				TerminalGuideActivity csmbpActivity = (TerminalGuideActivity) getActivity();
				csmbpActivity.popFragment();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				SelectCityFragment.this.scrollState = scrollState;

				// When scrolling stops, any pending hide is cancelled and posted again, so the
				// overlay disappears 1500 ms after the last stop rather than the first.
				if (scrollState == SCROLL_STATE_IDLE) {
					handler.removeCallbacks(disapearThread);
					boolean posted = handler.postDelayed(disapearThread, 1500);
					LogUtil.d("mytag", "postDelayed=" + posted);
				} else {
					// During a scroll the overlay shows only when it has text; hot rows set it
					// empty.
					if (overlay.getText() == null
							|| overlay.getText().equals("")) {
						overlay.setVisibility(View.INVISIBLE);
					} else {
						overlay.setVisibility(View.VISIBLE);
					}
				}

			}

			// Reads the middle visible row: first visible 10 with 7 visible gives item 10 + (7 >>
			// 1) = 13.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// the overlay shows the index letter of the item in the middle of the visible range
				Airport city = (Airport) cityList.get(firstVisibleItem
						+ (visibleItemCount >> 1));

				overlay.setText(assembleOverlay(city));

			}
		});
		listView.setAdapter(new CityListAdapter(getActivity(), cityList));
		disapearThread = new DisapearThread();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// The overlay was added to the window rather than to the fragment's view, so it is hidden
		// and removed here or it would outlive the fragment's views.
		overlay.setVisibility(View.INVISIBLE);
		windowManager.removeView(overlay);
	}

	private CharSequence assembleOverlay(Airport city) {
		CharSequence overlayChar;
		// Hot rows give an empty overlay, which the scroll listener keeps hidden; otherwise
		// String.valueOf turns a null firstHint into the text "null".
		if (city.airportCityName.startsWith(HOT_KEY)) {
			overlayChar = "";
		} else {
			overlayChar = String.valueOf(city.firstHint);
		}

		return overlayChar;
	}

	/**
	 * Runnable posted on the handler created in onActivityCreated; it hides the overlay only if
	 * the list is still idle when it runs.
	 */
	private class DisapearThread implements Runnable {

		@Override
		public void run() {

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				overlay.setVisibility(View.INVISIBLE);
			}
		}

	}
}
