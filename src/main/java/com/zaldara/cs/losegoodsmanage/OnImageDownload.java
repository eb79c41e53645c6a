/*
 * Callback receiving a downloaded bitmap with its URL and target ImageView.
 */
package com.zaldara.cs.losegoodsmanage;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片下载完成后的回调
 * */
public interface OnImageDownload 
{
	  public void onDownloadSucc(Bitmap bitmap, String imgUrl, ImageView img);
}
