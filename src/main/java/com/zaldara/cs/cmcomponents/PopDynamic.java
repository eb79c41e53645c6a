/*
 * Shows a focusable popup with two actions for one passenger, anchored under a view, with a small
 * pointer image lined up with the anchor. The constructor may first rewrite the passenger's data
 * when a stored demo flag is on, then calls init to attach the click handlers. One action pushes a
 * read-only passenger details fragment. The other sets the passenger on the SinglePassengerInfo
 * instance and starts ServiceOrderActivity, and is hidden when the service order summary text
 * fails validation. The context must be a NavigationActivity, because both init and showAsDropDown
 * cast it to that type.
 */
package com.zaldara.cs.cmcomponents;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.SCCServiceOrder;
import com.zaldara.cs.domain.SCCServiceOrderItem;
import com.zaldara.cs.passenger.detail.PassengerDetailsInfoFragment;
import com.zaldara.cs.passenger.flightservice.ServiceOrderActivity;
import com.zaldara.cs.passenger.sliding.PassengerUtil;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;

/**
 * 特殊乘客点击之后弹出的特情选择框
 */

public class PopDynamic extends PopupWindow {
	private Context mContext = null;
	private Passenger passenger = null;
	ArrayList<Object> datas = new ArrayList<Object>();

	public PopDynamic(Context context, Passenger p, ArrayList<Object> list) {
		// Inflates the popdynamic layout as the content at its natural size; the last argument
		// makes the popup focusable.
		super(((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popdynamic, null), LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// PopupWindow needs a background drawable for outside touches to close it, so this pairs
		// with setOutsideTouchable below.
		this.setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		mContext = context;
		passenger = p;
		SharedPreferences sharedPreferences = mContext
				.getSharedPreferences("DEMONSTRATE_NAME", Context.MODE_PRIVATE);
		// The demo flag defaults to false, so the passenger's data is replaced only when the
		// preference was explicitly saved as true.
		boolean isDemon = sharedPreferences.getBoolean("isDemon", false);
		if (isDemon) {
			PassengerUtil.repalceDatas(p);
		}
		datas = list;
		init();
	}

	public void init() {
		// Throws ClassCastException if the popup was built with any other kind of Context.
		final NavigationActivity navigationActivity = (NavigationActivity) mContext;
		final PassengerDetailsInfoFragment passengerDetailsInfoFragment = new PassengerDetailsInfoFragment();
		passengerDetailsInfoFragment.setPassenger(passenger);
		// The flag is static, so this makes every PassengerDetailsInfoFragment read-only, not just
		// the one created here.
		PassengerDetailsInfoFragment.EDITABLE = false;
		setLKXXClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passengerDetailsInfoFragment
						.setNavigationActivity(navigationActivity);
				navigationActivity.pushFragment("", passengerDetailsInfoFragment);
				dismiss();
			}
		});
		ArrayList<SCCServiceOrder> sccList = passenger.sCCServiceOrder;
		ArrayList<SCCServiceOrderItem> sccItemList = passenger.sCCServiceOrderItem;
		// The summary text built from the orders and their items decides whether the service order
		// row appears at all (see setSeat_ServiceOrderClickListener).
		String sccInfo = PassengerUtil.CountSCCNumber(sccList, sccItemList);
		setSeat_ServiceOrderClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SinglePassengerInfo passengerInfo = null;
				if (null == passengerInfo)
					passengerInfo = SinglePassengerInfo.newInstance();
				// The intent carries no extras, so ServiceOrderActivity can only find the
				// passenger through this SinglePassengerInfo instance; it must be set before
				// startActivity.
				passengerInfo.passenger = passenger;
				Intent intent = new Intent(navigationActivity,
						ServiceOrderActivity.class);
				navigationActivity.startActivity(intent);
				dismiss();
			}

		}, sccInfo);
	}

	public void setLKXXClickListener(
			android.view.View.OnClickListener onClickListener) {
		this.getContentView().findViewById(R.id.lkxx)
				.setOnClickListener(onClickListener);
	}

	public void setSeat_ServiceOrderClickListener(
			android.view.View.OnClickListener onClickListener, String sccInfo) {
		TextView seat_serviceorder = (TextView) this.getContentView()
				.findViewById(R.id.seat_serviceorder);
		// When the text is invalid the row is set to GONE and gets no listener, so it cannot be
		// clicked.
		if (CharValidator.isValidate(sccInfo)) {
			seat_serviceorder.setText(sccInfo);
			seat_serviceorder.setOnClickListener(onClickListener);
		} else {
			seat_serviceorder.setVisibility(View.GONE);
		}
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		// 计算小图片的位置
		this.getContentView().measure(
				View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		NavigationActivity activity = NavigationActivity.class
				.cast(mContext);
		int screenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		int popWidth = this.getContentView().getMeasuredWidth();
		computeCursor(screenWidth, popWidth, xoff);
	}

	// 计算小图片应该在的位置
	private void computeCursor(int screenWidth, int popWidth, int xoff) {

		LogUtil.i("computeCusor", screenWidth + " " + popWidth + " " + xoff);
		final ImageView cursor = (ImageView) this.getContentView()
				.findViewById(R.id.downFalg);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int marginLeft = computeLeftMargin(screenWidth, popWidth, xoff);
		params.setMargins(marginLeft, 0, 0, 0);
		cursor.setLayoutParams(params);
	}

	// 计算小图片的左边距
	private int computeLeftMargin(int screenWidth, int popWidth, int xoff) {
		// With a 40 px gap the pointer sits 30 px in; on overflow it moves by the excess, e.g.
		// screen 800, popWidth 300, xoff 550: 550+40+300=890>800, so 300-(800-40-550)=90.
		int leftMargin = 30;
		int defaultgap = 40;
		if (xoff + defaultgap + popWidth > screenWidth) {// 弹出框超出屏幕宽度时

			leftMargin = popWidth - (screenWidth - defaultgap - xoff);
		}
		return leftMargin;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Only delegates, so a popup shown this way keeps the pointer wherever the layout first
		// placed it.
		super.showAtLocation(parent, gravity, x, y);
	}
}
