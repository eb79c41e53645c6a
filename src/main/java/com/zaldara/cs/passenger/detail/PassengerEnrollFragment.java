package com.zaldara.cs.passenger.detail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.activeandroid.DbService;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.EnrollPassenger;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.SCCServiceOrder;
import com.zaldara.cs.domain.SCCServiceOrderItem;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.DESEncryptAndGzipUtil;

/**
 * 快速入会：为潜在会员工单的旅客填写入会资料，存为待上传的 EnrollPassenger（证件号、联系方式加密），
 * 并把该工单（groupPos）的客舱服务项记为已提供。
 */
@SuppressLint("ValidFragment")
public class PassengerEnrollFragment extends Fragment {

	private static final String[] CERT_TYPES = { "身份证", "护照", "其它" };

	private Passenger passenger;
	private String groupPos;
	private NavigationActivity navigationActivity;
	private EditText chXing, chMing, enSurName, enGivenName, certNo, mobile;
	private RadioGroup sex;
	private Spinner certType;

	public PassengerEnrollFragment(Passenger passenger) {
		this.passenger = passenger;
	}

	public void setGroupPos(String groupPos) {
		this.groupPos = groupPos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		navigationActivity = (NavigationActivity) getActivity();
		navigationActivity.rightButton.setVisibility(View.GONE);
		View view = inflater.inflate(R.layout.passenger_enroll, null);
		chXing = text(view, R.id.passenger_enroll_chxing, passenger.cnLastname);
		chMing = text(view, R.id.passenger_enroll_chming, passenger.cnFirstname);
		enSurName = text(view, R.id.passenger_enroll_ensurname, passenger.enLastname);
		enGivenName = text(view, R.id.passenger_enroll_engivenname, passenger.enFirstname);
		certNo = text(view, R.id.passenger_enroll_certno, passenger.certificateId);
		mobile = text(view, R.id.passenger_enroll_mobile, passenger.mobile);
		sex = (RadioGroup) view.findViewById(R.id.passenger_enroll_sex);
		sex.check("女".equals(passenger.sex) ? R.id.passenger_enroll_female : R.id.passenger_enroll_male);
		certType = (Spinner) view.findViewById(R.id.passenger_enroll_certtype);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(navigationActivity,
				android.R.layout.simple_spinner_item, CERT_TYPES);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		certType.setAdapter(adapter);
		view.findViewById(R.id.passenger_enroll_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		return view;
	}

	private static EditText text(View view, int id, String value) {
		EditText editText = (EditText) view.findViewById(id);
		editText.setText(value == null ? "" : value);
		return editText;
	}

	private static String value(EditText editText) {
		return editText.getText().toString().trim();
	}

	private void save() {
		String message = null;
		if (value(chXing).length() + value(chMing).length() == 0
				&& value(enSurName).length() + value(enGivenName).length() == 0) {
			message = "请填写旅客姓名";
		} else if (value(certNo).length() == 0) {
			message = "请填写证件号码";
		} else if (!value(mobile).matches("^[1][0-9]{10}$")) {
			message = "请填写正确手机号信息";
		}
		if (message != null) {
			new AlertDialog.Builder(navigationActivity).setMessage(message).setNegativeButton("确定", null).show();
			return;
		}
		EnrollPassenger enroll = new EnrollPassenger(navigationActivity);
		enroll.uid = passenger.customerId;
		enroll.chXing = value(chXing);
		enroll.chMing = value(chMing);
		enroll.chName = enroll.chXing + enroll.chMing;
		enroll.enSurName = value(enSurName);
		enroll.enGivenName = value(enGivenName);
		enroll.enName = enroll.enSurName + "/" + enroll.enGivenName;
		enroll.sex = sex.getCheckedRadioButtonId() == R.id.passenger_enroll_female ? "女" : "男";
		String type = (String) certType.getSelectedItem();
		if (CERT_TYPES[0].equals(type)) {
			enroll.idcard = DESEncryptAndGzipUtil.encrypt(value(certNo));
		} else {
			enroll.certificateType = type;
			enroll.certificateId = DESEncryptAndGzipUtil.encrypt(value(certNo));
		}
		enroll.contactType = "手机";
		enroll.contactNo = DESEncryptAndGzipUtil.encrypt(value(mobile));
		enroll.seat = passenger.seatNo;
		enroll.modifyFlag = "A";
		enroll.isUpload = "Y";
		enroll.save();

		// 潜在会员工单的客舱服务项记为已提供
		if (CharValidator.isValidate(groupPos)) {
			SCCServiceOrder order = passenger.sCCServiceOrder.get(Integer.parseInt(groupPos));
			for (SCCServiceOrderItem item : passenger.sCCServiceOrderItem) {
				if (order.sccid.equals(item.orderId) && "Cabin".equals(item.servicePoint)) {
					item.status = "Y";
					item.modifyFlag = "Y";
					item.opId = DbService.getCurrentName(navigationActivity);
					item.save();
				}
			}
		}
		navigationActivity.popFragment();
	}
}
