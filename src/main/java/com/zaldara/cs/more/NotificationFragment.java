/*
 * Base fragment that records whether installed apps can open Office or PDF documents and checks
 * connectivity for subclasses; subclasses call isSupport before reading isMs_open and isPdf_open,
 * which stay false until then.
 */
package com.zaldara.cs.more;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldara.cs.network.BoNetworksTools;
import com.zaldara.cs.util.PDFOponUtil;

/**
 * 父类控制，是否支持word，excel，ppt，pdf打开
 */

public class NotificationFragment extends Fragment {
	private PackageManager pManager;
	protected boolean ms_open = false;
	protected boolean pdf_open = false;

	public boolean isMs_open() {
		return ms_open;
	}

	public boolean isPdf_open() {
		return pdf_open;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pManager = getActivity().getApplicationContext().getPackageManager();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 0--支持 0以上，不支持
	 */
	protected void isSupport() {
		String mimeType = "application/msword";
		int i_word = PDFOponUtil.getAppSize(mimeType, getActivity());
		mimeType = "application/vnd.ms-excel";
		int i_excel = PDFOponUtil.getAppSize(mimeType, getActivity());
		mimeType = "application/vnd.ms-powerpoint";
		int i_ppt = PDFOponUtil.getAppSize(mimeType, getActivity());
		mimeType = "application/pdf";
		int i_pdf = PDFOponUtil.getAppSize(mimeType, getActivity());

		// Each getAppSize result of 0 counts as supported, per the method's comment; ms_open needs
		// only one of the three Office types, e.g. word 0, excel 2, ppt 2 gives true.
		ms_open = (i_word == 0 || i_excel == 0 || i_ppt == 0) ? true : false;
		pdf_open = (i_pdf == 0) ? true : false;
	}

	protected boolean isOnLine() {
		// Passes false and null through to BoNetworksTools.isConnectInternet for its extra
		// arguments.
		return BoNetworksTools.isConnectInternet(getActivity(), false, null);
	}
}
