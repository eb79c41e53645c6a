/*
 * Shows a title-less screen with the text from the starting intent's "id" extra, plus an OK button
 * that closes the screen.
 */
package com.zaldara.cs.login.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.activeandroid.ScreenTool;
import com.zaldara.cs.R;
import com.zaldara.cs.util.LogUtil;

public class MessageActivity extends Activity {

	private Button bnt_OK;
	private TextView message_TV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenTool.setNotitle(this);
		setContentView(R.layout.message);
		bnt_OK = (Button) findViewById(R.id.bnt_ok);
		bnt_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		message_TV = (TextView) findViewById(R.id.message_tv);
		Intent intent = getIntent();
		// The starting intent must carry an extras bundle, because getExtras() is used here
		// without a null check.
		String message = intent.getExtras().getString("id");
		LogUtil.i("System", "message1=="+message);
		message_TV.setText(message);
	}
}
