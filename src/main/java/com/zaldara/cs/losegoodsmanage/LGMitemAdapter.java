/*
 * Binds lost-item records to list rows, showing each record's description, its file number and a
 * photo. The photo is loaded in steps: a placeholder first, then the local file named by
 * localPhotoName under a fixed folder if it exists and is non-empty, and otherwise a download
 * through ImageDownloader. isGetView keeps one flag per record, so each position starts at most
 * one download until the flags are reset. setIsGetView must be called after lgmlist is filled and
 * before the list draws, or the download paths of getView fail when they read a flag. mListView,
 * navigationActivity and flightInfo are public fields that the caller sets before any download
 * starts.
 */
package com.zaldara.cs.losegoodsmanage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.LoseGoodsManager;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class LGMitemAdapter extends BaseAdapter {
    public ArrayList<LoseGoodsManager> lgmlist = new ArrayList<LoseGoodsManager>();
    private Context context = null;
    private LayoutInflater inflater;
    public NavigationActivity navigationActivity = null;
    public FlightInfo flightInfo;
    public ListView mListView;
    /**
     * Indexed like lgmlist; an entry becomes true once a download has been started for that
     * position.
     */
    private ArrayList<Boolean> isGetView;
    
	private ImageLoader mImageLoader;

    public LGMitemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }
    /**
     * Rebuilds every flag as false, one per current record, so calling it again lets every
     * position request its photo again. If the list grows after this call, the new positions have
     * no flag, and reading one throws.
     */
    public void setIsGetView(){
    	  int size = lgmlist.size();
          isGetView = new ArrayList<Boolean>();
          for(int i=0;i<size;i++){
        	  isGetView.add(false);
          }
    }

    @Override
    public int getCount() {
        return lgmlist.size();
    }

    @Override
    public Object getItem(int position) {
        return lgmlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids change when records move.
        return position;
    }

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        // Rows are reused. A new row is inflated and its views are cached in a ViewHolder tag,
        // while a recycled row reuses the cached views, so every field is set again below.
        if (convertView == null) {
            view = inflater.inflate(R.layout.losegoodsmanager_mainitem, parent, false);
            holder = new ViewHolder();

            holder.lgm_iv_main_photo = (ImageView) view.findViewById(R.id.lgm_iv_main_photo);
            holder.lgm_tv_main_title = (TextView) view.findViewById(R.id.lgm_tv_main_title);
            holder.lgm_tv_main_flightinfo = (TextView) view.findViewById(R.id.lgm_tv_main_flightinfo);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.lgm_tv_main_title.setText(lgmlist.get(position).description);
        if(CharValidator.isValidate(lgmlist.get(position).fileNo)){
        	holder.lgm_tv_main_flightinfo.setText(lgmlist.get(position).fileNo);
        }else{
        	holder.lgm_tv_main_flightinfo.setText("");	
        }
        
        String photoURL = lgmlist.get(position).photoURL;
        String localPhotoName = lgmlist.get(position).localPhotoName;
        // The photo view's tag holds the photo URL, which the download callback uses to find the
        // row still showing this record. A recycled row gets the new record's URL or an empty tag,
        // so a late download for an old record no longer finds it.
        if(photoURL!=null&&photoURL.length()>0){
        	holder.lgm_iv_main_photo.setTag(photoURL);
        }else{
        	holder.lgm_iv_main_photo.setTag("");
        }
        LogUtil.i("lgm", "position "+position);
        // The placeholder is set before any loading, so a recycled row never keeps the previous
        // record's picture while this one loads.
        holder.lgm_iv_main_photo.setImageResource(R.drawable.losegoodsmanager_uknown);
      
		//先判断是否有文件名称。
        if (localPhotoName != null && localPhotoName.length() > 0) {
        	//去判断本地文件是否存在，若存在，则读取本地图片。
        	   File localImgFile = new File("/sdcard/csaircabin/lgm/" + "/" + localPhotoName);
        	   // A zero-length file is treated as missing and falls through to the download
        	   // branch.
        	   if (localImgFile != null && localImgFile.exists() && localImgFile.length() > 0) {
        		   Bitmap downSuccBitmap =  BitmapUtiles.getBitmapFromFile(localImgFile , -1, 9*1024);
        		   holder.lgm_iv_main_photo.setImageBitmap(downSuccBitmap);
        	   }else{
        		   //若不存在，需要去后台下载图片 如果还没去请求过图片，需要开启请求图片的线程。
        		   if(photoURL!=null&&photoURL.length()>0){
        			   // The flag stops later binds of the same position from starting more
        			   // downloads; it is set right after the request is issued, not when the
        			   // download succeeds.
        			   if(!isGetView.get(position)){
                		   ImageDownloader mDownloader = new ImageDownloader(navigationActivity,flightInfo);
           				   mDownloader.setLostInfo(lgmlist.get(position));//设置当前的遗失物品信息
           				   mDownloader.imageDownload(holder.lgm_iv_main_photo, new OnImageDownload(){
							@Override
							public void onDownloadSucc(Bitmap bitmap, String c_url,
									ImageView mimageView) {
								long bitmapSize = LGMUtil.getBitmapsize(bitmap);
								LogUtil.i("lgm", "bitmap size  "+bitmapSize);
								// Bitmaps of 1024 bytes or less are ignored. For example, a 16x16
								// ARGB_8888 image is exactly 1024 bytes and is dropped, while a
								// 17x17 one at 1156 bytes is shown.
								if(bitmapSize>1*1024){
								ImageView findViewWithTag = (ImageView) mListView.findViewWithTag(c_url);
									if(findViewWithTag!=null){
										findViewWithTag.setImageBitmap(bitmap);
										// Clearing the tag after the image is set means a second
										// callback with the same URL finds no view and does not
										// overwrite the picture.
										findViewWithTag.setTag("");
									}
								}
							}
      				   });
           				isGetView.set(position, true);//标记已请求过图片。
                	   }else{
                		   // Once a download has been requested, later binds only try the local
                		   // file again, reading the name from the record, and start no further
                		   // request.
                		   String photoName = lgmlist.get(position).localPhotoName;
                	  		if(CharValidator.isValidate(photoName)){
                	   		File localImgFile2 = new File("/sdcard/csaircabin/lgm/" + "/" + photoName);
                	   		if (localImgFile2 != null && localImgFile2.exists() && localImgFile2.length() > 0) {
     	               
		                	   Bitmap downSuccBitmap2 =  BitmapUtiles.getBitmapFromFile(localImgFile2 , -1, 9*1024);
		                	   holder.lgm_iv_main_photo.setImageBitmap(downSuccBitmap2);
                	   		}
		                }
                	}
        		   }
        	   }
        }else{
        	// With no local file name, a URL alone triggers the same one-time download; without a
        	// URL the placeholder stays.
        	if(photoURL!=null&&photoURL.length()>0){
        		 if(!isGetView.get(position)){
             		   ImageDownloader mDownloader = new ImageDownloader(navigationActivity,flightInfo);
        				   mDownloader.setLostInfo(lgmlist.get(position));//设置当前的遗失物品信息
        				   mDownloader.imageDownload(holder.lgm_iv_main_photo, new OnImageDownload(){
							@Override
							public void onDownloadSucc(Bitmap bitmap,
									String c_url, ImageView mimageView) {							
								long bitmapSize = LGMUtil.getBitmapsize(bitmap);
								LogUtil.i("lgm", "bitmap size  "+bitmapSize);
								if(bitmapSize>1*1024){
									ImageView findViewWithTag = (ImageView) mListView.findViewWithTag(c_url);
										if(findViewWithTag!=null){
											findViewWithTag.setImageBitmap(bitmap);
											findViewWithTag.setTag("");
										}
								}
							}
         				   });
        				isGetView.set(position, true);
             	}else{
             		// Reads the record's field afresh rather than the value taken at the top of
             		// getView, so a name set on the record after the first bind is picked up.
             		String photoName = lgmlist.get(position).localPhotoName;
             		if(CharValidator.isValidate(photoName)){
                	   		File localImgFile2 = new File("/sdcard/csaircabin/lgm/" + "/" + photoName);
                	   		if (localImgFile2 != null && localImgFile2.exists() && localImgFile2.length() > 0) {
     	               
		                	   Bitmap downSuccBitmap2 =  BitmapUtiles.getBitmapFromFile(localImgFile2 , -1, 9*1024);
		                	   holder.lgm_iv_main_photo.setImageBitmap(downSuccBitmap2);
                	   		}
		             }
             	}
        	}

        }		

        return view;
    }

    static class ViewHolder {
        ImageView lgm_iv_main_photo;
        TextView lgm_tv_main_title;
        TextView lgm_tv_main_flightinfo;
    }
}
