/*
 * Progress dialog for a batch image download, built from a layout that holds a progress bar and
 * two text views. The constructor inflates the layout and keeps references to those three views.
 * The getters hand them to the caller, which updates them as downloads finish. The dialog itself
 * tracks no progress.
 */
package com.zaldara.cs.svc.download;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldara.cs.R;

/**
 * 图片下载进度dialog
 */
public class DownLoadDialog extends Dialog {
	
	private Context context;
	
	private ProgressBar progress;
	
	private TextView updateSum;
	
	private TextView now_download;

	public DownLoadDialog(Context context){
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dowonload_list_pic_dialog,null);
		progress=(ProgressBar)view.findViewById(R.id.svc_image_downBar);
		updateSum = (TextView) view.findViewById(R.id.download_sum);
		now_download = (TextView)view.findViewById(R.id.now_download);
		// A dialog's window features must be requested before setContentView, or Android throws,
		// so this call has to stay above the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
	}

	public TextView getUpdateSum() {
		return updateSum;
	}
	

	public TextView getNow_download() {
		return now_download;
	}

	public ProgressBar getProgressBar(){
		return progress;
	}
	
}
