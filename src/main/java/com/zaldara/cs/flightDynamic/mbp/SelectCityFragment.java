/*
 * A city picker Fragment that shows a domestic or international list, or search results for the
 * typed text, and passes the tapped City to a CityListener before asking NavigationActivity to pop
 * it. onCreate builds both lists with the located city at position 0. onActivityCreated wires the
 * views through AQuery, which finds callbacks by method name, so those methods must stay public
 * with these names and signatures. clDomestic and clInternational share the isDomestic and
 * isEditing state: each shows either search results or the full list, then rebuilds the side
 * alphabet bar, whose touches scroll the list. setParams must be called before any city is tapped.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;

import java.util.ArrayList;

public class SelectCityFragment extends Fragment {
	/**
	 * Created in onActivityCreated and cleared in onDestroyView, so every method that uses it only
	 * works while the view exists.
	 */
	private AQuery query;
	// 界面参数
	private CityListener listener;
	// 界面状态数据
	private boolean isDomestic = true;// true表示国内，false表示国际
	private boolean isChinese = true;// true表示中文，false表示英文
	/**
	 * True while the search box holds text; it decides whether the list shows searchList or a full
	 * list, and so which list iclCity indexes.
	 */
	private boolean isEditing = false;// 非编辑状态/编辑状态
	// 数据
	private ArrayList<City> dCityList;// 国内城市列表
	private ArrayList<City> iCityList;// 国际城市列表
	private ArrayList<City> searchList;// 搜索结果列表
	// 有内容的字母表
	private int dValidAlphbet = 0;
	private int iValidAlphbet = 0;

	public interface CityListener {
		public void setCity(City city);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Always true here, so the pinyin international list and pinyin letter positions are the
		// ones used.
		isChinese = true;

		iCityList = CityUtils.getCityListClone(isChinese ? CityUtils.iCityPinyinList
				: CityUtils.iCityEnList);
		dCityList = CityUtils.getCityListClone(CityUtils.dCityList);

		String depCode = CityUtils.getCurrentLocation(getActivity());
		City curCity = CityUtils.getAirprotBy3Words(depCode);
		// Both lists get the same located city at position 0, matching the GPS entry of the side
		// bar; iclCity treats a null here as nothing to pick.
		dCityList.add(0, curCity);
		iCityList.add(0, curCity);

		dValidAlphbet = CityUtils.dCityAlphbetPos.length;
		if (isChinese) {
			iValidAlphbet = CityUtils.iCityPinyinAlphbetPos.length;
		} else {
			iValidAlphbet = CityUtils.iCityEnAlphbetPos.length;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.select_city_fragment, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		query = new AQuery(getView());
		// AQuery binds these handlers by reflection on the method name, so renaming a handler
		// breaks its binding.
		query.id(R.id.saf_cityList).itemClicked(this, "iclCity");
		query.id(R.id.saf_tv_domestic).clicked(this, "clDomestic");
		query.id(R.id.saf_tv_international).clicked(this, "clInternational");
		setAlphbet();

		// A touch on empty space in the page hides the keyboard.
		getView().setOnTouchListener(tlHideSoftInput);

		query.id(R.id.saf_depCity).textChanged(this, "tcDepCity");
		// Gaining focus refreshes the list so the editing state matches the current text.
		query.id(R.id.saf_depCity).getView()
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus)
							listCity(query.id(R.id.saf_depCity).getView());
					}
				});

		// Opens on the domestic tab, which also sets the adapter and the side bar.
		clDomestic(null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the AQuery tied to the destroyed view; onActivityCreated builds a new one.
		query = null;
	}

	/**
	 * 用来接受参数
	 */
	public void setParams(CityListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化侧边字母栏，根据当前状态（国内/国际）只显示有内容的字母
	 */
	private void setAlphbet() {
		final LinearLayout ll = (LinearLayout) query.id(R.id.saf_ll_alphbet)
				.getView();
		// Cleared first because this runs on every tab switch, and new entries would otherwise add
		// to the old ones.
		ll.removeAllViews();
		final int alphbetCount = this.isDomestic ? dValidAlphbet
				: iValidAlphbet;

		TextView[] tv = new TextView[alphbetCount];
		for (int i = 0; i < tv.length; i++) {
			tv[i] = new TextView(getActivity());
		}
		tv[0].setText("GPS");
		tv[0].setGravity(Gravity.CENTER);
		tv[0].setTextColor(Color.BLACK);
		tv[0].setTextSize(13);
		ll.addView(tv[0], 0, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1.0f));

		tv[1].setText(getString(R.string.booking_tx_hot));
		tv[1].setGravity(Gravity.CENTER);
		tv[1].setTextColor(Color.BLACK);
		tv[1].setTextSize(13);
		ll.addView(tv[1], 1, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1.0f));

		int tvCount = 2;
		// Letters in the current mode's invalid set are skipped, and each kept letter takes the
		// next free slot.
		for (char c = 'A'; c <= 'Z'; c++) {
			if (isDomestic) {
				if (CityUtils.dInvalidChars.toString().contains(
						String.valueOf(c)))
					continue;
			} else {
				if (isChinese) {
					if (CityUtils.iPinyinInvalidChars.toString().contains(
							String.valueOf(c)))
						continue;
				} else {
					if (CityUtils.iEnInvalidChars.toString().contains(
							String.valueOf(c)))
						continue;
				}
			}

			tv[tvCount].setText(String.valueOf(c));
			tv[tvCount].setGravity(Gravity.CENTER);
			tv[tvCount].setTextColor(Color.BLACK);
			tv[tvCount].setTextSize(13);

			ll.addView(tv[tvCount], tvCount, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
			tvCount++;
		}
		ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = true;
				int alphbetPos[] = isDomestic ? CityUtils.dCityAlphbetPos
						: (isChinese ? CityUtils.iCityPinyinAlphbetPos
								: CityUtils.iCityEnAlphbetPos);
				// Maps the touch height to an entry: with a height of 600, 22 entries and y = 300,
				// pos is 300 * 22 / 600 = 11; the next two lines clamp drags above or below the
				// bar.
				int pos = (int) (event.getY() * alphbetCount / ll
						.getMeasuredHeight());
				pos = pos < 0 ? 0 : pos;
				pos = pos > alphbetCount - 1 ? alphbetCount - 1 : pos;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Falls through to ACTION_MOVE, so the first touch also highlights the bar and
					// scrolls the list.
					hideSoftInput(getView());
				case MotionEvent.ACTION_MOVE:
					query.id(R.id.saf_ll_alphbet).background(
							R.drawable.saf_alphbet_touched);
					((ListView) query.id(R.id.saf_cityList).getView())
							.setSelection(alphbetPos[pos]);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					query.id(R.id.saf_ll_alphbet).background(
							R.drawable.saf_alphbet_default);
					break;
				default:
					break;
				}
				// Returning true keeps the MOVE and UP events coming to this listener.
				return consumed;
			}
		});
	}

	/**
	 * 出发城市改变后
	 */
	public void tcDepCity(CharSequence s, int start, int before, int count) {
		listCity(query.id(R.id.saf_depCity).getView());
	}

	/**
	 * 隐藏键盘
	 */
	private void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 根据输入框是否有内容切换编辑状态，并刷新当前列表
	 */
	public void listCity(View view) {
		// Any non-empty text counts as editing.
		isEditing = !"".equals(query.id(R.id.saf_depCity).getText().toString());

		// Re-runs the current tab's handler to redraw the list in the new state.
		if (isDomestic) {
			clDomestic(null);
		} else {
			clInternational(null);
		}
	}

	/**
	 * 根据当前状态搜索
	 */
	private void search() {
		searchList = null;
		searchList = CityUtils.getCityListWithCondition(query
				.id(R.id.saf_depCity).getText().toString(), isDomestic,
				isChinese);

		// A null result becomes an empty list and the side bar is left as it was; otherwise the
		// bar is hidden, because search results have no letter positions.
		if (searchList == null) {
			searchList = new ArrayList<City>();
		} else {
			query.id(R.id.saf_ll_alphbet).gone();
		}

		query.id(R.id.saf_cityList).adapter(
				new CitySearchListAdapter(getActivity(), searchList,
						isDomestic, isChinese));
	}

	/**
	 * "国内"按钮点击后
	 */
	public void clDomestic(View view) {
		this.isDomestic = true;
		query.id(R.id.saf_tv_domestic).textColor(Color.parseColor("#FFFFFFFF"));
		query.id(R.id.saf_tv_domestic).getView()
				.setBackgroundDrawable(DrawableUtils.LEFT_SELECTED);
		query.id(R.id.saf_tv_international).textColor(
				Color.parseColor("#FF000000"));
		query.id(R.id.saf_tv_international).getView()
				.setBackgroundDrawable(DrawableUtils.RIGHT_DEFAULT);

		// While editing, search() decides the adapter and the bar's visibility; otherwise the full
		// list and the bar are shown.
		if (isEditing) {
			search();
		} else {
			query.id(R.id.saf_cityList).adapter(
					new CityListAdapter(getActivity(), dCityList, isDomestic,
							isChinese));
			query.id(R.id.saf_ll_alphbet).visible();
		}
		setAlphbet();
	}

	/**
	 * "国际"按钮点击后
	 */
	public void clInternational(View view) {
		this.isDomestic = false;
		query.id(R.id.saf_tv_domestic).textColor(Color.parseColor("#FF000000"));
		query.id(R.id.saf_tv_domestic).getView()
				.setBackgroundDrawable(DrawableUtils.LEFT_DEFAULT);
		query.id(R.id.saf_tv_international).textColor(
				Color.parseColor("#FFFFFFFF"));
		query.id(R.id.saf_tv_international).getView()
				.setBackgroundDrawable(DrawableUtils.RIGHT_SELECTED);

		if (isEditing) {
			search();
		} else {
			query.id(R.id.saf_cityList).adapter(
					new CityListAdapter(getActivity(), iCityList, isDomestic,
							isChinese));
			query.id(R.id.saf_ll_alphbet).visible();
		}
		setAlphbet();
	}

	/**
	 * 点击一个城市列表的item后
	 */
	public void iclCity(AdapterView<?> parent, View v, int pos, long id) {
		// Adapter positions match searchList indexes, because search() built the adapter from this
		// list.
		if (isEditing) {
			listener.setCity(searchList.get(pos));
		} else {
			// Checking dCityList also covers the international tab, since both lists hold the same
			// located city at position 0.
			if (pos == 0 && dCityList.get(pos) == null){
				return;
			}
			if (this.isDomestic) {
				listener.setCity(dCityList.get(pos));
			} else {
				listener.setCity(iCityList.get(pos));
			}
		}
		// Pops itself after the listener has the city; the host activity must be a
		// NavigationActivity.
		NavigationActivity navigationActivity = (NavigationActivity) this
				.getActivity();
		navigationActivity.popFragment();
	}

	/**
	 * 隐藏键盘事件监听器，处理“点按屏幕其他地方键盘消失”的操作
	 */
	private View.OnTouchListener tlHideSoftInput = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN is consumed; other actions are passed on.
			boolean consumed = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				hideSoftInput(getView());
				consumed = true;
			}
			return consumed;
		}
	};

}
