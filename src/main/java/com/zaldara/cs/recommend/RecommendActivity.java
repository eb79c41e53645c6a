/*
 * Full-screen paging screen built from a raw XML resource. onCreate removes the title and status
 * bars and sets the layout, then initUI has GetResourceUtil parse R.raw.scrollview into frames
 * already sorted by index. It adds one vertical LinearLayout per frame to the MyScrollLayout, with
 * the frame's image as the page background. onStop stores "false" through SaveDataUtil, after
 * which SaveDataUtil.ifNeedUp reports false.
 */
package com.zaldara.cs.recommend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.recommend.model.MyFrame;
import com.zaldara.cs.recommend.util.GetResourceUtil;
import com.zaldara.cs.recommend.util.SaveDataUtil;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.SystemUtil;

import java.util.List;

/**
 * 推荐页的activity - 每个frame对应一屏
 */
public class RecommendActivity extends Activity {
	Context context;
	LayoutInflater layoutInflater;
	LinearLayout container_LinearLayout;
	RelativeLayout container_relativelayout;
	int screenWidth;
	int screenHeight;
	List<MyFrame> myFrames;
	MyScrollLayout myScrollView;
	GetResourceUtil getResourceUtil;
	Object superObject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		// Must run before setContentView, because Android rejects requestWindowFeature once
		// content has been added.
		setNoTitle();
		setContentView(R.layout.recommend);
		initUI();
	}

	void initUI() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		context = this;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		getResourceUtil = new GetResourceUtil(context);
		myFrames = new GetResourceUtil(context).XMLToFrame(R.raw.scrollview);

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		container_relativelayout = (RelativeLayout) findViewById(R.id.container_relativelayout);
		myScrollView = (MyScrollLayout) findViewById(R.id.ScrollLayoutID);
		myScrollView.setCount(1);

		// Pages are added in list order, so the frame with the lowest index becomes the first
		// child; a parse that finds no frames adds no pages.
		for (MyFrame tmpfFrame : myFrames) {
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			layout.setOrientation(LinearLayout.VERTICAL);

			// 用frame的图片路径作为背景
			layout.setBackgroundDrawable(SystemUtil.getImageDrawable(this,
					tmpfFrame.image));

			// The text view is added with its text but set INVISIBLE, so it takes up space in the
			// page without being drawn.
			TextView textView = new TextView(context);
			layout.addView(textView);
			textView.setText("aaaa");
			textView.setPadding(100, 100, 0, 0);
			textView.setVisibility(View.INVISIBLE);

			myScrollView.addView(layout);
		}

		LogUtil.i("System", new StringBuilder().append(screenWidth).append(":::").append(screenHeight).toString());
		
	}

	// 设置无标题,满屏
	private void setNoTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Writing "false" makes the stored flag non-empty, so SaveDataUtil.ifNeedUp returns false
		// on every later check.
		SaveDataUtil.saveIsNeedShowVesionUp(this, "false");
	}

}
