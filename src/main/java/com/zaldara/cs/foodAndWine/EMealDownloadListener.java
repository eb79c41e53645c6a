package com.zaldara.cs.foodAndWine;

import android.os.Handler;
import android.widget.Button;
import android.widget.ProgressBar;

/**
 * Callback from the menu download list to its owner, for delete, download and cancel actions on an
 * item.
 */
public interface EMealDownloadListener {
	/**
	 * 申请删除
	 * @param depArpCd
	 * @param position
	 */
	void askDelete(String depArpCd,int position);
	/**
	 * 删除电子餐单
	 * @param eMealId
	 */
	void deleteEmeal(String eMealId);
	/**
	 * 下载电子菜单
	 * @param depArpCd
	 * @param position
	 * @param probar
	 * @param b
	 * @param handler
	 */
	void emealDownload(Object depArpCd,int position,ProgressBar probar,Button b,Handler handler);
	
	/**
	 * 取消下载
	 * @param depArpCd
	 * @param position
	 * @param probar
	 * @param b
	 * @param handler
	 */
	void emealCancelDownload(Object depArpCd,int position,ProgressBar probar,Button b, Handler handler);
	/**
	 * This is an overload of askDelete that identifies the item by meal name and id. Implementers
	 * must supply both versions.
	 */
	void askDelete(String mealName, String eMealId, int position);
}
