/*
 * Shows a signature pad sized to the screen and returns the captured signature to the calling
 * activity as a Base64 JPEG string. onCreateView sizes the pad, hides the host's navigation bar
 * and wires three buttons. Confirm checks the pad's isSignature flag, captures the pad through
 * takeScreenShot, puts grdConName on the activity's intent and finishes with RESULT_CODE. Clear
 * rebuilds the pad through invalidateLayoout, and back finishes with RESULT_CANCELED. The width
 * and height fields hold the pad's size, which every rebuilt pad reuses.
 */
package com.zaldara.cs.handover;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class HandoverSignatureFragment extends Fragment {
	private NavigationActivity activity = null;
	private HandoverSignatureView handoverSignatureView = null;
	private LinearLayout handoverSignatureLayout = null;
	private LinearLayout writespace_layout = null;
	private int width = 0;
	private int height = 0;
	String grdConName = null;
	public static final int RESULT_CODE = 5201314;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.handover_signature, null);
		activity = (NavigationActivity)getActivity();
		handoverSignatureLayout = (LinearLayout) view.findViewById(R.id.handover_writespace);
		writespace_layout = (LinearLayout) view.findViewById(R.id.handover_writespace_layout);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		width = dm.widthPixels;
		height = dm.heightPixels;
		// The pad area takes 76% of the screen height, truncated to an int; for example, a
		// 1280-pixel-high screen gives 972.
		height = (int)(height*0.76);
		writespace_layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		// The pad is 10 pixels smaller than its container in each direction. These reduced values
		// stay in the fields, so invalidateLayoout rebuilds the pad at the same size.
		width = width - 10;
		height = height - 10;
		handoverSignatureView = new HandoverSignatureView(activity, width, height);
		handoverSignatureLayout.addView(handoverSignatureView);
		
		RelativeLayout navBar = activity.navBar;
		// Sets the nav bar's height to 50 and then hides it, so it takes no space while this
		// screen is shown.
		navBar.getLayoutParams().height = 50;
		navBar.setVisibility(View.GONE);
		
		TextView textTitle = (TextView)view.findViewById(R.id.signature_Text_title);
		
		Button handover_rewrite=(Button) view.findViewById(R.id.handover_rewrite);
		handover_rewrite.setText("确定");
		ViewGroup.LayoutParams lp1 = handover_rewrite.getLayoutParams();
		lp1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		handover_rewrite.setLayoutParams(lp1);
		handover_rewrite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An unsigned pad only gets a dialog, and the activity stays open.
				boolean signed = handoverSignatureView.isSignature ;
				if(!signed){
					new AlertDialog.Builder(getActivity()).setMessage("您还没有签名").setPositiveButton("确定", null).show();   
				}else{
					// A failed capture is only logged, and the activity still finishes with
					// RESULT_CODE. In that case grdConName holds whatever it held before, possibly
					// null.
					try {
						takeScreenShot(handoverSignatureView);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The result rides on the activity's own launching intent, with the Base64
					// text under the "grdConName" extra.
					Intent intent = getActivity().getIntent();
					intent.putExtra("grdConName", grdConName);
					getActivity().setResult(RESULT_CODE, intent);
					getActivity().finish();
					}
				}
			});
		
		Button right = (Button)view.findViewById(R.id.handover_button_right);
		  right.setText("清屏");
		  ViewGroup.LayoutParams lp = right.getLayoutParams();
		   lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		   right.setPadding(10, 0, 10, 0);
		   right.setLayoutParams(lp);
		   right.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				 invalidateLayoout();
			  }
			  
		  });
		   
		   right.setVisibility(View.VISIBLE);
		  Button left = (Button)view.findViewById(R.id.handover_button_left);
		  left.setText("返回");
		  ViewGroup.LayoutParams lp2 = left.getLayoutParams();
		  lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		  left.setPadding(10, 0, 10, 0);
		  left.setLayoutParams(lp2);
		  left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getActivity().getIntent();
				intent.putExtra("grdConName", grdConName);
				// RESULT_CANCELED separates this path from the confirm path's RESULT_CODE.
				// grdConName is null here unless a capture has already run.
				getActivity().setResult(Activity.RESULT_CANCELED, intent);
				getActivity().finish();
			}
		  });
		return view;
	}
	
	/**
	 * Renders the view through its drawing cache, compresses it to JPEG at quality 90 and stores
	 * the Base64 text (DEFAULT flags, so with line breaks) in grdConName. When the cache bitmap is
	 * null, nothing changes and grdConName keeps its previous value. After a capture the pad is
	 * replaced with a blank one.
	 */
	public void takeScreenShot(View view) throws Exception{ 
		File sddir = new File("/sdcard/csaircabin/handover");  
		if(!sddir.exists())
		{
			sddir.mkdirs();
		}  
		// 开启Drawing Cache  
		view.setDrawingCacheEnabled(true);  
		// 创建一个Bitmap，它的尺寸为整个View  
		view.buildDrawingCache();  
		Bitmap bitmap = view.getDrawingCache();  
		if (bitmap != null) {  
			ByteArrayOutputStream out = null;
			try {  
				out = new ByteArrayOutputStream();
				
				// 将位图压缩为JPG格式、质量为90的输出流  
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);  
				out.flush(); 
				out.close();
				// The stream is read after close, which works because closing a
				// ByteArrayOutputStream has no effect on its buffer.
				grdConName = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
			} catch (IOException e) { 
				e.printStackTrace();
			}finally{
				if(out!=null){
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}  
			bitmap.recycle();  
			// 关闭Drawing Cache  
			view.setDrawingCacheEnabled(false); 
			invalidateLayoout();
		}  

	} 
	
	/**
	 * Does nothing if no pad exists. Otherwise it drops the old pad together with its strokes and
	 * isSignature state, then adds a new one built from the stored reduced width and height.
	 */
	private void invalidateLayoout(){
		if(handoverSignatureView!=null){
				handoverSignatureView = null;
				handoverSignatureLayout.removeAllViews();
				handoverSignatureView = new HandoverSignatureView(activity,width ,height);
				handoverSignatureLayout.addView(handoverSignatureView);
				handoverSignatureLayout.invalidate();
				
		}
	}

}
