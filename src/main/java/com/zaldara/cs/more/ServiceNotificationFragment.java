package com.zaldara.cs.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zaldara.cs.Constants;
import com.zaldara.cs.login.CookieManage;
import com.zaldara.cs.network.DownloadProgressListener;
import com.zaldara.cs.network.PDFDownloadTask;
import com.zaldara.cs.passenger.adapter.LeftNavigationListener;
import com.zaldara.cs.util.LogUtil;

/**
 * 通告列表：按通告类型（setId）在网页中显示当前用户的通告。网页里的通告文件以 DOWNLOAD_BNOT 方式下载到
 * BNotPDF 目录，下载完成后交给宿主（NotificationBarActivity）的 onNavigation 按文件名打开。
 */
public class ServiceNotificationFragment extends NotificationFragment {

	/**
	 * 宿主的返回键用它在网页历史中后退
	 */
	public static WebView webView;
	private int id;
	private ProgressDialog pDialog;

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		String empId = getActivity().getSharedPreferences("loginMessage", Context.MODE_PRIVATE)
				.getString("remmberName", "");
		String url = Constants.NOTIFICATIONBAR + empId + "&typeId=" + id;
		LogUtil.i("URL", url);
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setWebViewClient(new WebViewClient());
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				downloadNotice(url, URLUtil.guessFileName(url, contentDisposition, mimetype));
			}
		});
		if (isOnLine()) {
			// 通告网页凭 cookie 中的加密用户名和密码认证
			new CookieManage(getActivity()).setCookie();
			webView.loadUrl(url);
		} else {
			new AlertDialog.Builder(getActivity()).setTitle("温馨提示：").setMessage("连接服务器失败")
					.setNegativeButton("确定", null).show();
		}
		return webView;
	}

	private void downloadNotice(String url, final String fileName) {
		pDialog = ProgressDialog.show(getActivity(), null, "正在下载通告……");
		PDFDownloadTask task = new PDFDownloadTask(url, fileName, "DOWNLOAD_BNOT", getActivity()) {
			@Override
			protected void onPostExecute(String result) {
				pDialog.dismiss();
				if (getActivity() == null) {
					return;
				}
				if ("DownLoad_BNot_OK".equals(result)) {
					((LeftNavigationListener) getActivity()).onNavigation(fileName, "");
				} else {
					Toast.makeText(getActivity(), "通告下载失败，请重试！", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// 下载失败时记日志
		task.setListener(new DownloadProgressListener() {
			public void onDownloadStart(int filelength, String beginTime) {
			}

			public void onDownloadProgressUpdate(int size, int total, String endTime) {
			}

			public void onDownloadProgressCancle(int sum, int total, int cancel) {
			}

			public void onDownloadProgressCancle(int current) {
			}

			public void onDownloadFinish() {
			}

			public void onDownloadFail(Exception e) {
				LogUtil.e("notice", "通告下载失败", e);
			}
		});
		// 地址已完整，不再追加文件编号
		task.execute("");
	}
}
