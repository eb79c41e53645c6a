/*
 * Handles taps on the attachment list. An attachment whose saved file already exists and is larger
 * than 1 KB is opened at once; any other is downloaded first. The download runs in a
 * BCAnnexDownloadTask subclass that shows a blocking spinner, stores the returned path on the
 * BCAnnex, saves it, refreshes the adapter and then opens it through the callback.
 */
package com.zaldara.cs.beforeCollaboration.object;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.zaldara.cs.domain.BCAnnex;
import com.zaldara.cs.network.BCAnnexDownloadTask;
import com.zaldara.cs.util.CharValidator;

import java.io.File;
import java.util.ArrayList;

public class BCAnnexListener implements AdapterView.OnItemClickListener {
	private ArrayList<BCAnnex> list;
	private CallBackOpenEBookInterface openEBookCallBackInterface;
	private BaseAdapter baseAdapter;
	private Context context;
	private FragmentActivity activity;

	public BCAnnexListener(ArrayList<BCAnnex> list,
			CallBackOpenEBookInterface openEBookCallBackInterface,
			BaseAdapter baseAdapter, Context context,FragmentActivity activity) {
		this.list = list;
		this.openEBookCallBackInterface = openEBookCallBackInterface;
		this.baseAdapter = baseAdapter;
		this.context = context;
		this.activity=activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表有一个头部视图，位置减一
		position=position-1;
		// 是否有存根
		if (CharValidator.isValidate(list.get(position).savepath)) {
			String path = "/sdcard/csaircabin/bc/annex/"
					+ list.get(position).module + list.get(position).dataType
					+ "/" + list.get(position).accName;
			File file = new File(path);
			if (file.exists()) {
				// 判断文件大小是否符合打开规则
				if (file.length() <= 1024) {
					downAnnex(position);
				} else {
					openEBookCallBackInterface.openeBook(list.get(position));
				}
			} else {
				downAnnex(position);
			}
		} else {
			downAnnex(position);
		}
	}

	private void downAnnex(final int position) {
		BCAnnexDownloadTask bcAnnexDownloadTask = new BCAnnexDownloadTask() {
			private ProgressDialog m_pDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				m_pDialog = new ProgressDialog(activity);
				m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_pDialog.setMessage("正在下载附件……");
				m_pDialog.setIndeterminate(false);
				m_pDialog.setCancelable(false);
				m_pDialog.show();
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result means failure: the BCAnnex is left unchanged and only a toast is
				// shown, so the next tap tries the download again.
				if (result != null) {
					list.get(position).savepath = result;
					list.get(position).save();
					baseAdapter.notifyDataSetChanged();
					m_pDialog.dismiss();
					// 调用打开电子书方法
					openEBookCallBackInterface.openeBook(list.get(position));
				} else {
					m_pDialog.dismiss();
					Toast.makeText(context,
							"可能因为网络或服务器的原因，下载失败请重试！", Toast.LENGTH_LONG)
							.show();
				}
			};
		};
		// The task arguments are positional, in the order url, module, dataType, accName.
		bcAnnexDownloadTask.execute(list.get(position).url,
				list.get(position).module, list.get(position).dataType,
				list.get(position).accName);
	}
}
