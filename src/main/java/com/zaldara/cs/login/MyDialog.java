/*
 * Builds a title-less dialog that lists login information and shows which network is in use. The
 * constructor inflates the layout, picks icons for the two network image views from the
 * connection-state string, wires the cancel image to the DownloadCancel callback, and fills the
 * list view through LoginInfoListViewAdapter before setting the content view.
 */
package com.zaldara.cs.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaldara.cs.R;

import java.util.List;

@SuppressWarnings("unused")
public class MyDialog extends Dialog {
	private Context context;
	private List<Object> data;
	private DownloadCancel downloadCancel;
	private String connetState;
		

	public MyDialog(final Context context, List<Object> data,String connetState,DownloadCancel downloadcancel) {
		super(context, R.style.dialog_down);
		this.context = context;
		this.data = data;
		this.connetState = connetState;
		this.downloadCancel = downloadcancel;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.login_info, null);
		ImageView imageView_3g  = (ImageView) view.findViewById(R.id.login_info_3g);
		ImageView imageView_wifi  = (ImageView) view.findViewById(R.id.login_info_wifi);
		ImageView cancel  = (ImageView) view.findViewById(R.id.download_cancle);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener only notifies the callback; nothing here dismisses the dialog.
				downloadCancel.cancelDownload();
			}
		});
		// Only the exact, case-sensitive strings "3g" and "wifi" change the icons; null or any
		// other value keeps the backgrounds the layout sets.
		if (connetState != null) {
			if (connetState.equals("3g")) {
				imageView_3g.setBackgroundResource(R.drawable.wifi3);
				imageView_wifi.setBackgroundResource(R.drawable.gg3);
			} else if(connetState.equals("wifi") ){
				imageView_wifi.setBackgroundResource(R.drawable.g3g);
				imageView_3g.setBackgroundResource(R.drawable.wifi2);
			}
		}
		// Android requires window features to be requested before setContentView; calling this
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initData(context, view, data);
		setContentView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private void initData(Context context, View view, List<Object> logininfo) {
		ListView listView = (ListView) view.findViewById(R.id.login_info_listView);
		LoginInfoListViewAdapter adapter = new LoginInfoListViewAdapter(logininfo, context); 
		listView.setAdapter(adapter);
	}
}
