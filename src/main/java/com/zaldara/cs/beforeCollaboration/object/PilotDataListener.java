/*
 * Click handler that shows the crew list in a dialog. Each click inflates dialog_crew, binds the
 * given list of maps to dialog_crew_item rows through a SimpleAdapter, and sets the close button
 * to cancel the dialog.
 */
package com.zaldara.cs.beforeCollaboration.object;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.BCMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class PilotDataListener implements View.OnClickListener {
	private AlertDialog dialog;
	private ArrayList<HashMap<String, String>> pilotData;
	private BCMainActivity activity;

	public PilotDataListener(ArrayList<HashMap<String, String>> pilotData,
			BCMainActivity activity) {
		this.pilotData = pilotData;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// One AlertDialog is created on the first click and reused after that, while its content
		// view is rebuilt on every click.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(activity).create();
			dialog.setCanceledOnTouchOutside(true);
		}
		dialog.show();
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_crew,
				null);
		Button closeBtn = (Button) view.findViewById(R.id.close_btn);
		final ListView mListView;
		TextView title_text = (TextView) view
				.findViewById(R.id.crews_text_title);
		title_text.setText("机组人员");
		mListView = (ListView) view.findViewById(R.id.crew_list);
		// Each map's "no", "name", "code" and "phone" values fill the four row views in that same
		// order.
		SimpleAdapter adapter = new SimpleAdapter(activity, pilotData,
				R.layout.dialog_crew_item, new String[] { "no", "name", "code",
						"phone" }, new int[] { R.id.crew_no, R.id.crew_name,
						R.id.crew_code, R.id.crew_phone });
		mListView.setAdapter(adapter);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Set after show(), as in the attachment dialog, so the AlertDialog's own layout does not
		// replace it.
		dialog.setContentView(view);
	}

}
