/*
 * Binds a list of CabinScoreInfo records to rows, each showing a name, a rating bar and a detail
 * field, and writes user edits straight back into the same record objects. Each edit sets the
 * record's modify flag to "Y" and the adapter-wide isDataChange flag, so a caller can check
 * isDataChange and then read the edited list from getFinalList. On one device model the detail
 * field also gets a context menu with copy, paste and clear actions that use the system clipboard.
 */
package com.zaldara.cs.daily;

import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.CabinScoreInfo;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;

public class GradeListAdapter extends BaseAdapter implements View.OnCreateContextMenuListener
{

	private Context context;

	// 数据
	private ArrayList<CabinScoreInfo> datas = null;
	/**
	 * Set to true by the rating and text listeners in getView and never reset here, so once any
	 * row is edited it stays true for the adapter's life.
	 */
	private boolean isDataChange = false;// 数据是否变化

	/**
	 * Legacy text-only clipboard, read and written by the context menu actions below.
	 */
	private ClipboardManager clipboardManager;

	/**
	 * 返回数据是否变化
	 */
	public boolean isDataChange()
	{
		return isDataChange;
	}

	/**
	 * The list is kept by reference, so edits made through the rows change the caller's own
	 * objects.
	 */
	public GradeListAdapter(Context context, ArrayList<CabinScoreInfo> datas)
	{
		this.context = context;
		this.datas = datas;

		clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and the passed-in view is overwritten, so
		// listeners from another position never carry over.
		view = inflater.inflate(R.layout.daily_grade_item, null);
		// 初始化资源
		TextView detailNameTextView = (TextView) view.findViewById(R.id.daily_grade_name);
		final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.daily_rating_bar);
		final EditText detail = (EditText) view.findViewById(R.id.daily_grade_detail_edittext);
		// 设置值
		detailNameTextView.setText(datas.get(position).getDescription());
		// A score of 0 or less leaves the bar at its layout default; the rating is set before the
		// listener is attached, so loading a row does not flag it.
		if (datas.get(position).getScore() > 0)
		{
			ratingBar.setRating(datas.get(position).getScore());
		}
		// Filling the text before the watcher is added keeps the initial load from marking the
		// record as changed.
		detail.setText(datas.get(position).getDetail());
		LogUtil.i("Young", "从数据库获取，detail=" + datas.get(position).getDetail());
		// 监听事件
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				datas.get(position).setModifyFlag("Y");
				isDataChange = true;
				// Example: the user drags to 0, the bar is reset to 1, which fires this listener
				// again with 1.0 and stores a score of 1; a score of 0 is never stored here.
				if (rating > 0)
				{
					datas.get(position).setScore((int) rating);
				}
				else
				{
					ratingBar.setRating(1.f);
				}
			}
		});

		detail.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				datas.get(position).setModifyFlag("Y");
				isDataChange = true;
				// The full text is stored first; when it exceeds 100 characters, the setText below
				// fires this watcher again, which then stores the cut text. Example: 105
				// characters are stored, then replaced by the first 100.
				datas.get(position).setDetail(detail.getText().toString());
				// 最多保留100个字符
				if (detail.getText().toString().length() > 100)
				{
					detail.setText(detail.getText().toString().substring(0, 100));
					// Keeps the cursor at the end of the cut text, index 100.
					detail.setSelection(100);
				}
			}
		});

		LogUtil.i("Young", "型号" + Build.MODEL);
		// The clipboard menu is attached only on this one device model; elsewhere no menu listener
		// is set here.
		if ("GT-P6200".equals(Build.MODEL))
		{
			detail.setOnCreateContextMenuListener(this);
		}

		return view;
	}

	/**
	 * Returns the same list given to the constructor, with all row edits applied in place.
	 */
	public ArrayList<CabinScoreInfo> getFinalList()
	{
		return datas;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// groupId:菜单组号，menuItemId:菜单编号,order:菜单排序号(默认以0开始排序) title:显示文字
		menu.add(0, 1, 0, "全选复制");
		// The listeners below are bound by position, matching the order of these four add calls.
		menu.add(0, 2, 0, "全选粘贴");
		menu.add(0, 3, 0, "粘贴");
		menu.add(0, 4, 0, "清空");

		// 事件监听
		menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				// Copies the whole field text, whatever part is selected.
				clipboardManager.setText(((EditText) v).getText());
				return false;
			}
		});

		menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				CharSequence clip = clipboardManager.getText();
				String pasteString = clip == null ? "" : clip.toString();
				((EditText) v).setText(pasteString);
				((EditText) v).setSelection(Math.min(pasteString.length(), ((EditText) v).length()));
				return false;
			}
		});

		menu.getItem(2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				int index = ((EditText) v).getSelectionStart();
				String str1 = ((EditText) v).getText().toString().substring(0, index);
				String str2 = ((EditText) v).getText().toString().substring(index);
				CharSequence clip = clipboardManager.getText();
				String allStr = str1 + (clip == null ? "" : clip.toString()) + str2;
				((EditText) v).setText(allStr);
				((EditText) v).setSelection(Math.min(allStr.length() - str2.length(), ((EditText) v).length()));
				return false;
			}
		});

		menu.getItem(3).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				((EditText) v).setText("");
				// Clearing, like both pastes, goes through setText on the detail field, so its
				// watcher stores the new text and flags the row.
				return false;
			}
		});

	}

}
