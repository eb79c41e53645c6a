package com.zaldara.cs.foodAndWine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.BCDBUtil;
import com.zaldara.cs.domain.MealDt;
import com.zaldara.cs.util.CreateDbUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 餐单分类：上方是分类（"全部"和各MealHd），点一个分类，下方列出其中的菜品（MealDt）及图片。
 * 图片在/sdcard/CabinService/eMeal/出发-到达/下。SetArguments和SetList须在显示前调用。
 */
public class FoodAndWineClassifyFragment extends Fragment {
	private String depArpCd;
	private String arvArpCd;
	private ArrayList<Item> items = new ArrayList<Item>();
	private ListView listView;

	public void SetArguments(String elecMealId, String depArpCd, String arvArpCd) {
		this.depArpCd = depArpCd;
		this.arvArpCd = arvArpCd;
	}

	public void SetList(ArrayList<Item> items) {
		this.items = items;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((NavigationActivity) getActivity()).rightButton.setVisibility(View.GONE);
		View view = inflater.inflate(R.layout.food_and_wine_classify_fragment, null);
		GridView gridView = (GridView) view.findViewById(R.id.fw_classify_grid);
		listView = (ListView) view.findViewById(R.id.fw_item_list);
		ArrayList<Map<String, String>> classes = new ArrayList<Map<String, String>>();
		for (Item item : items) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pic", item.picUrl);
			map.put("name", item.name);
			classes.add(map);
		}
		gridView.setAdapter(new SimpleAdapter(getActivity(), classes, R.layout.function_select_button,
				new String[] { "pic", "name" }, new int[] { R.id.imageView, R.id.text }));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				showDishes(items.get(position));
			}
		});
		if (items.size() > 0) {
			showDishes(items.get(0));
		}
		return view;
	}

	/**
	 * 列出该分类下各MealHd的菜品
	 */
	private void showDishes(Item item) {
		ArrayList<Map<String, String>> dishes = new ArrayList<Map<String, String>>();
		SQLiteDatabase database = CreateDbUtil.getSQLiteDatabase(getActivity());
		for (String mealHdId : item.childId.split(",")) {
			if (mealHdId.length() == 0) {
				continue;
			}
			Cursor cursor = database.rawQuery("select * from MealDt where mealHdId = ? order by dtSeq", new String[] { mealHdId });
			while (cursor.moveToNext()) {
				MealDt mealDt = BCDBUtil.assemblyMealDt(cursor, getActivity());
				String[] picUrls = mealDt.getPicUrl().split("/");
				Map<String, String> map = new HashMap<String, String>();
				map.put("pic", "/sdcard/CabinService/eMeal/" + depArpCd + "-" + arvArpCd + "/" + picUrls[picUrls.length - 1]);
				map.put("name", mealDt.getDtName());
				map.put("desc", mealDt.getDtDesc());
				dishes.add(map);
			}
			cursor.close();
		}
		database.close();
		listView.setAdapter(new SimpleAdapter(getActivity(), dishes, R.layout.food_and_wine_item,
				new String[] { "pic", "name", "desc" }, new int[] { R.id.fw_item_image, R.id.fw_item_name, R.id.fw_item_desc }));
	}
}
