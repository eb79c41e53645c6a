/*
 * Builds the rows of a number-editing list from a mixed list. String entries become 30-pixel blank
 * spacers, an Integer becomes a save button, and any other entry is treated as a CabinNoInfo shown
 * with a name label and an editable number. Each edit runs validatieData, which writes the new
 * number and a modify flag back into that CabinNoInfo. getUpdataList later collects the entries
 * flagged Y or X.
 */
package com.zaldara.cs.cabinlog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.CabinNoInfo;

import java.util.ArrayList;
import java.util.List;

public class NumberAdapter extends BaseAdapter {
	private List datas;
	private Context context;

	public NumberAdapter(List datas, Context context) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and each CabinNoInfo row gets a new text watcher on
		// its newly created EditText.
		View dailyItem = inflater.inflate(R.layout.daily_number_item, null);

		LinearLayout linearLayout = (LinearLayout) dailyItem
				.findViewById(R.id.linearLayout_id);
		Object obj = datas.get(position);

		// For a String entry, the inflated item is replaced by a blank TextView 30 pixels high.
		if (obj instanceof String) {
			TextView textView = new TextView(context);
			textView.setHeight(30);
			view = textView;
		} else if (obj instanceof Integer) {// 集合末尾的 保存 button
			Button btn = new Button(context);
			btn.setText("保存");
			view = btn;
		} else {
			// Any entry that is neither a String nor an Integer is cast to CabinNoInfo, so another
			// type throws ClassCastException here.
			final CabinNoInfo cabinNoInfo = (CabinNoInfo) obj;
			dailyItem.setBackgroundResource(R.drawable.listview_style);
			TextView nameText = (TextView) dailyItem
					.findViewById(R.id.daily_name_id);
			final EditText numberEdit = (EditText) dailyItem
					.findViewById(R.id.daily_number_id);
			nameText.setText(cabinNoInfo.getName());
			numberEdit.setText(cabinNoInfo.getNum());

			numberEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// 如果原来的不为空，现在的编辑为空后modifyflag改为X
					String updataNum = numberEdit.getText().toString().trim();
					// Runs after every change, using the trimmed text.
					validatieData(cabinNoInfo, updataNum);
				}
			});
			view = dailyItem;
		}
		return view;
	}

	/**
	 * 验证数据有效性
	 */
	public void validatieData(CabinNoInfo cabinNoInfo, String updataNum) {

		// A null stored number counts as empty. Only clearing a non-empty stored number sets flag
		// X and keeps the old num: stored "12" edited to "" gives X with num still "12". Any other
		// edit, such as "" to "5" or "12" to "13", stores the new text and sets Y.
		String num = cabinNoInfo.num;
		if (num == null) {
			num = "";
		}
		if (!num.equals("") && updataNum.equals("")) {
			if (!num.equals(updataNum)) {
				cabinNoInfo.setModifyFlag("X");

			} else {
				cabinNoInfo.setNum(updataNum);
				cabinNoInfo.setModifyFlag("Y");
			}
		} else {
			cabinNoInfo.setNum(updataNum);
			cabinNoInfo.setModifyFlag("Y");
		}

	}

	/** 用于获取被修改的items */
	public List getUpdataList() {
		// Keeps only CabinNoInfo entries flagged Y or X, in list order. Spacers, the button entry
		// and unflagged entries are skipped.
		List finalUpdataList = new ArrayList();
		for (int i = 0; i < datas.size(); i++) {
			Object obj = datas.get(i);
			if (!(obj instanceof CabinNoInfo)) {
				continue;
			}
			CabinNoInfo cabinNoInfo = (CabinNoInfo) obj;
			if (cabinNoInfo.getModifyFlag() != null
					&& cabinNoInfo.getModifyFlag().equals("Y")
					|| cabinNoInfo.getModifyFlag() != null
					&& cabinNoInfo.getModifyFlag().equals("X")) {
				finalUpdataList.add(cabinNoInfo);
			}
		}
		return finalUpdataList;
	}

}
