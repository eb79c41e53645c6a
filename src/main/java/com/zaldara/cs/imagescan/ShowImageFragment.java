/*
 * Shows a grid of image paths through a ChildAdapter and turns the host activity's right
 * navigation button into a confirm button. setList must be called before the view is created,
 * because onCreateView hands the list to the adapter at that point. Confirming returns the
 * adapter's selected filename to the caller with RESULT_OK, both as a "filename" extra and as a
 * file Uri, then finishes the activity. With nothing selected, a dialog asks the user to choose.
 */
package com.zaldara.cs.imagescan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;

import java.io.File;
import java.util.ArrayList;

public class ShowImageFragment extends Fragment{

	private GridView mGridView;
	private ChildAdapter adapter;
	private ArrayList<String> list;
	private NavigationActivity activity = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contanier, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.show_image_activity, null);
		// The host must be a NavigationActivity because its rightButton is reused; any other host
		// throws ClassCastException here.
		activity = (NavigationActivity) getActivity();
		mGridView = (GridView) view.findViewById(R.id.child_grid);
		adapter = new ChildAdapter(activity, list, mGridView);
		mGridView.setAdapter(adapter);
		
		Button rightButton = activity.rightButton;
		rightButton.setText("确定");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String f_name = adapter.filename;
				// Both null and an empty string count as no selection.
				if(f_name==null||"".equals(f_name)){
					new AlertDialog.Builder(getActivity()).setMessage("尚未选择相片，请选择!").setPositiveButton("确定", null).show();
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("filename", f_name);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					Uri uri = Uri.fromFile(new File(f_name));
					intent.setData(uri);
					getActivity().setResult(Activity.RESULT_OK,intent);
					getActivity().finish();
				}
			}
		});
		return view;
	}

	/**
	 * Only stores the reference, which is read once when the view is created.
	 */
	public void setList(ArrayList<String> list){
		this.list = list;
	}
}
