/*
 * Swaps a view's background between two images by name: setButtonFocusChanged installs a touch
 * listener and a focus listener, both of which load drawables through SystemUtil.getImageDrawable,
 * showing clickImage while the view is pressed or focused and normalImage otherwise.
 */
package com.zaldara.cs.util;

import android.view.MotionEvent;
import android.view.View;

public class CustomImageStyle {
	public void setButtonFocusChanged(View inView,String normalImage,String clickImage){	
		inView.setOnTouchListener(new buttonOnTouchListener(normalImage,clickImage));
		inView.setOnFocusChangeListener(new buttonOnFocusChangeListener(normalImage,clickImage));
	}
    class buttonOnFocusChangeListener implements android.view.View.OnFocusChangeListener{
    	
    	private String normalImage;
    	private String clickImage;
    	public buttonOnFocusChangeListener(String normalImage,String clickImage){
    		this.normalImage = normalImage;
    		this.clickImage  = clickImage;
    	}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				v.setBackgroundDrawable(SystemUtil.getImageDrawable(v.getContext(),clickImage));
			}else{
				v.setBackgroundDrawable(SystemUtil.getImageDrawable(v.getContext(),normalImage));
			}
		}

    }
    
    class buttonOnTouchListener implements View.OnTouchListener{
    	private String normalImage;
    	private String clickImage;
    	public buttonOnTouchListener(String normalImage,String clickImage){
    		this.normalImage = normalImage;
    		this.clickImage  = clickImage;
    	}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				v.setBackgroundDrawable(SystemUtil.getImageDrawable(v.getContext(),clickImage));
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				v.setBackgroundDrawable(SystemUtil.getImageDrawable(v.getContext(),normalImage));
			}
			// Returns false so the touch is not consumed and the view's own click handling still
			// runs; move and other actions leave the background unchanged.
			return false;
		}

    }

}
