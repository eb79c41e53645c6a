package com.zaldara.cs.foodAndWine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.BCDBUtil;
import com.zaldara.cs.domain.DrinkInfo;
import com.zaldara.cs.util.CreateDbUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 酒水单：列出该舱位的酒水（DrinkInfo，按seq排序）及图片，图片在/sdcard/CabinService/eMeal/酒水单/舱位代码/下。
 * SetArguments须在显示前调用。
 */
public class FoodAndWineDetailFragment1 extends Fragment {
	private String cabinTpcd;

	public void SetArguments(String drinkInfoId, String cabinTpcd) {
		this.cabinTpcd = cabinTpcd;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((NavigationActivity) getActivity()).rightButton.setVisibility(View.GONE);
		ListView listView = (ListView) inflater.inflate(R.layout.food_and_wine_detail_fragment, null);
		ArrayList<Map<String, String>> drinks = new ArrayList<Map<String, String>>();
		SQLiteDatabase database = CreateDbUtil.getSQLiteDatabase(getActivity());
		Cursor cursor = database.rawQuery("select * from DrinkInfo where cabinTpCd = ? order by cast(seq as integer)", new String[] { cabinTpcd });
		while (cursor.moveToNext()) {
			DrinkInfo drink = BCDBUtil.assemblyDrinkInfo(cursor, getActivity());
			Map<String, String> map = new HashMap<String, String>();
			map.put("pic", "/sdcard/CabinService/eMeal/酒水单/" + cabinTpcd + "/" + drink.picUrl.substring(drink.picUrl.lastIndexOf("/") + 1));
			map.put("name", drink.name);
			map.put("desc", drink.desc);
			drinks.add(map);
		}
		cursor.close();
		database.close();
		listView.setAdapter(new SimpleAdapter(getActivity(), drinks, R.layout.food_and_wine_item,
				new String[] { "pic", "name", "desc" }, new int[] { R.id.fw_item_image, R.id.fw_item_name, R.id.fw_item_desc }));
		return listView;
	}
}
