/*
 * Full-screen welcome screen that ignores Back and can only be left through the know image, which
 * starts BCDownloadActivity with a slide-in animation and then finishes this activity.
 */
package com.zaldara.cs.beforeCollaboration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.activeandroid.ScreenTool;
import com.zaldara.cs.R;

/**
 * 
 * 类名： BCWelcomeActivity<br>
 * 内容摘要: 协同前欢迎界面 <br>
 * 
 */
public class BCWelcomeActivity extends Activity
{
    private ImageView msgView;

    private ImageView knowView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 定义此屏为全屏
        ScreenTool.setFullSCreen(this);
        setContentView(R.layout.bc_welcome);
        msgView = (ImageView) findViewById(R.id.bc_welcomeView);
        knowView = (ImageView) findViewById(R.id.bc_know);
        knowView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(BCWelcomeActivity.this,
                        BCDownloadActivity.class));
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                // Finishing here means Back on the download screen does not return to this welcome
                // screen.
                finish();
                // Only a request to the runtime to collect garbage; it may do nothing.
                System.gc();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes Back, so the know image is the only way forward.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;// 拦截后退键
        return super.onKeyDown(keyCode, event);
    }

}
