/*
 * Dialog that shows one large image in a title-less window. The caller fills the view returned by
 * getImageView. The layout's close button clears that image and then dismisses the dialog. The
 * view references are kept in fields so the caller can reach them after construction.
 */
package com.zaldara.cs.svc.download;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.zaldara.cs.R;

/**
 * 图片大图Dialog
 */
public class ImageDialog extends Dialog {

	private Context context;

	private ImageView imageView;

	private Button close_btn;

	public ImageDialog(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.passenger_popu_view, null);
		imageView = (ImageView) view.findViewById(R.id.passager_real_imag);
		close_btn = (Button) view.findViewById(R.id.close_btn);
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the drawable before dismissing keeps the hidden dialog from holding the
				// last bitmap shown.
				imageView.setImageDrawable(null);
				dismiss();
			}
		});
		// Must come before setContentView below, because window features can only be requested
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public Button getCloseBtn() {
		return close_btn;
	}

}
