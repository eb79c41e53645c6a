/*
 * Click listener that dismisses the AlertDialog passed to its constructor; BCAnnexDialogListener
 * attaches it to its dialog's cancel icon.
 */
package com.zaldara.cs.beforeCollaboration.object;

import android.app.AlertDialog;
import android.view.View;

public class BCDialogCancel implements View.OnClickListener {
	//弹出的对话框类
	private AlertDialog dialog;
	public BCDialogCancel(AlertDialog dialog){
		this.dialog=dialog;
	}
	@Override
	public void onClick(View v) {
		//关闭对话框
		dialog.dismiss();
	}

}
