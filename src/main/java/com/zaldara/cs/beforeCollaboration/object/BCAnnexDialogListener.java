/*
 * Click handler that opens a dialog listing a group of attachments. It sizes and shows an
 * AlertDialog, inflates the bc_dialog layout titled with the data type, and fills its list through
 * an AnnexAdapter that uses the same list it was given. A row tap goes to BCAnnexListener, which
 * downloads or opens the attachment, and the cancel icon goes to BCDialogCancel. A new dialog and
 * view are built on every click.
 */
package com.zaldara.cs.beforeCollaboration.object;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.AnnexAdapter;
import com.zaldara.cs.domain.BCAnnex;

import java.util.ArrayList;

/**
 * 打开对话框 监听
 * 
 *
 */
public class BCAnnexDialogListener implements View.OnClickListener {
	private String dataType;
	private ArrayList<BCAnnex> list;
	private FragmentActivity activity;
	private BaseAdapter baseAdapter;
	private Context context;
	private CallBackOpenEBookInterface openEBookCallBackInterface;

	public BCAnnexDialogListener(String dataType, ArrayList<BCAnnex> list,
			FragmentActivity activity, BaseAdapter baseAdapter, Context context,
			CallBackOpenEBookInterface openEBookCallBackInterface) {
		this.dataType = dataType;
		this.list = list;
		this.activity = activity;
		this.baseAdapter = baseAdapter;
		this.context = context;
		this.openEBookCallBackInterface = openEBookCallBackInterface;
	}

	@Override
	public void onClick(View v) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(true);
		// Devices whose Build.MODEL begins with either listed prefix get a 700 by 700 window; all
		// others get 500 by 500.
		if (Build.MODEL.startsWith("SM-N90") ||  Build.MODEL.startsWith("NX503A")) {
			dialog.getWindow().setLayout(700, 700);
		} else {
			dialog.getWindow().setLayout(500, 500);
		}
		dialog.show();
		
		View view = LayoutInflater.from(activity).inflate(R.layout.bc_dialog,
				null);
		// 设置标题
		TextView bc_dialog_textview = (TextView) view
				.findViewById(R.id.bc_dialog_textview);
		// 取消按钮
		ImageView bc_dialog_cancel = (ImageView) view
				.findViewById(R.id.bc_dialog_cancel);
		bc_dialog_textview.setText(dataType);
		bc_dialog_cancel.setOnClickListener(new BCDialogCancel(dialog));

		final ListView bc_dialog_listview = (ListView) view
				.findViewById(R.id.bc_dialog_listview);
		AnnexAdapter adapter = new AnnexAdapter(context);
		// A one-pixel black, non-selectable header draws a line above the rows; because it takes
		// position 0, BCAnnexListener subtracts one from each clicked position.
		View header=new View(context);
		AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,1);
		header.setBackgroundColor(Color.BLACK);
		header.setLayoutParams(layoutParams);
		bc_dialog_listview.addHeaderView(header,null,false);
		bc_dialog_listview.setHeaderDividersEnabled(true);

		// The adapter holds this same list object, so the savepath that BCAnnexListener writes
		// after a download shows up when that adapter, passed on below, is refreshed.
		adapter.data = list;
		bc_dialog_listview.setAdapter(adapter);
		bc_dialog_listview.setOnItemClickListener(new BCAnnexListener(
				list, openEBookCallBackInterface, adapter,context,activity));

		// The content is set after show(), once the AlertDialog has installed its own layout; set
		// earlier, it would be replaced by that layout.
		dialog.setContentView(view);
	}
}
