/*
 * Shows an upgrade agreement filled from values that the setters store, so every setter must run
 * before onCreateView reads passenger, flightInfo and the cabin strings. Tapping the confirm
 * button reveals the hidden agreement text and hides the button. It then draws the whole scroll
 * content into the public static bitmap field, which outlives this fragment, and records the
 * content height in ClassUpgradeFragment.relHeight. Finally it starts E_SignatureActivity with the
 * upgrade values as extras and finishes the host activity.
 */
package com.zaldara.cs.upgrade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.util.LogUtil;

/**
 * 用来展示升舱协议的Fragment
 */
public class UpgradeAgreementFragment extends Fragment {
    /**
     * 旅客
     */
    private Passenger passenger = null;
    /**
     * NavigationActivity主activity实例
     */
    private NavigationActivity activity = null;
    /**
     * 目标座位号
     */
    private String targetSeatNo = null;
    /**
     * 舱位等级
     */
    private String upgradeCabin = null;
    /**
     * 选择的舱位
     */
    private String seceltCabin = null;
    /**
     * 航班信息
     */
    private FlightInfo flightInfo = null;
    /**
     * 总价
     */
    private String totalFare = null;
    /**
     * 升舱的Id
     */
    private String upgradeId = null;
    /**
     * 用户的手机号
     */
    private String phone = null;
    /**
     * ScrollView实例
     */
    private ScrollView view;
    /**
     * 签名按钮
     */
    private Button upgrade_agreementsignture_confirm;
    /**
     * 升舱协议TextView
     */
    private TextView upgrade_agreement_tv;
    /**
     * 协议截图位图
     */
    public static Bitmap bitmap;

    /**
     * Builds the page from the stored fields, so a null passenger or flightInfo throws here,
     * because both are dereferenced without checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = (ScrollView) inflater.inflate(R.layout.upgrade_agreement, null);
        // The host must be a NavigationActivity, because its rightButton is used below; any other
        // host makes this cast throw ClassCastException.
        activity = (NavigationActivity) getActivity();
        upgrade_agreementsignture_confirm = (Button) view.findViewById(R.id.upgrade_agreementsignture_confirm);
        upgrade_agreement_tv = (TextView) view.findViewById(R.id.upgrade_agreement_tv);
        // INVISIBLE keeps the text's layout space, so the page height stays the same when it is
        // made visible on confirm; the reader just doesn't see it before signing.
        upgrade_agreement_tv.setVisibility(View.INVISIBLE);
        upgrade_agreementsignture_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The visibility changes come before createViewBitmap, so the capture is meant to
                // contain the agreement text and not the button.
                upgrade_agreement_tv.setVisibility(View.VISIBLE);
                upgrade_agreementsignture_confirm.setVisibility(View.GONE);
                bitmap = createViewBitmap(view);
                Intent intent = new Intent(activity, E_SignatureActivity.class);
                //将参数往下传递
                intent.putExtra("upgradeId", upgradeId);
                intent.putExtra("targetSeatNo", targetSeatNo);
                intent.putExtra("totalFare", totalFare);
                intent.putExtra("upgradeCabin", upgradeCabin);
                intent.putExtra("seceltCabin", seceltCabin);
                intent.putExtra("phone", phone);
                activity.startActivity(intent);
                // The host activity finishes after the signature screen starts, so going back from
                // the signature screen does not return to this agreement.
                getActivity().finish();
            }
        });
        // Hides the shared navigation bar's right button while this page is shown.
        final Button right = activity.rightButton;
        right.setVisibility(View.GONE);
        TextView upgrade_agreement_number = (TextView) view.findViewById(R.id.upgrade_agreement_number);
        String name;
        // The Chinese name is used unless it is null or empty; for example, chineseName "" with an
        // English name set shows the English name.
        if (passenger.chineseName != null && !"".equals(passenger.chineseName)) {
            name = passenger.chineseName;
        } else {
            name = passenger.englishName;
        }
        upgrade_agreement_number.setText("亲爱的　" + name + "　旅客　（会员号：" + passenger.memberNo + "）");
        TextView upgrade_agreement_flightdate = (TextView) view.findViewById(R.id.upgrade_agreement_flightdate);
        // 只取日期部分
        String[] s = flightInfo.fltDate.split(" ");
        if (s.length > 0) {
            upgrade_agreement_flightdate.setText("日期：" + s[0]);
        } else {
            upgrade_agreement_flightdate.setText("日期：" + flightInfo.fltDate);
        }
        TextView upgrade_agreement_flightno = (TextView) view.findViewById(R.id.upgrade_agreement_flightno);
        upgrade_agreement_flightno.setText("航班号：" + flightInfo.fltNo);
        TextView upgrade_agreement_passengername = (TextView) view.findViewById(R.id.upgrade_agreement_passengername);
        upgrade_agreement_passengername.setText("旅客姓名：" + name);
        TextView upgrade_agreement_certificateType = (TextView) view.findViewById(R.id.upgrade_agreement_certificateType);
        upgrade_agreement_certificateType.setText("旅客证件类型/证件号：" + passenger.certificateType + " / " + passenger.certificateId);
        TextView upgrade_agreement_seatno = (TextView) view.findViewById(R.id.upgrade_agreement_seatno);
        upgrade_agreement_seatno.setText("旅客座位号：" + passenger.seatNo);
        TextView upgrade_agreement_phone = (TextView) view.findViewById(R.id.upgrade_agreement_phone);
        // Only an empty phone is shown as 无. A null phone is concatenated as the text "null".
        if ("".equals(phone)) {
            upgrade_agreement_phone.setText("旅客电话：" + "无");
        } else {
            upgrade_agreement_phone.setText("旅客电话：" + phone);
        }
        String cabinName = null;
        boolean flag = false;
        TextView upgrade_agreement_fltClass = (TextView) view.findViewById(R.id.upgrade_agreement_fltClass);
        // Known codes A, F, W, C/J and Y map to names. Any other code is shown raw. flag is still
        // false in the last branch, so that check always passes.
        if ("A".equals(passenger.fltClass)) {
            cabinName = "明珠头等舱";
            flag = true;
        } else {
            if ("F".equals(passenger.fltClass)) {
                cabinName = "头等舱";
                flag = true;
            } else {
                if ("W".equals(passenger.fltClass)) {
                    cabinName = "高等经济舱";
                    flag = true;
                } else {
                    if ("C".equals(passenger.fltClass) || "J".equals(passenger.fltClass)) {
                        cabinName = "公务舱";
                        flag = true;
                    } else {
                        if ("Y".equals(passenger.fltClass)) {
                            cabinName = "经济舱";
                            flag = true;
                        } else {
                            if (!flag) {
                                cabinName = passenger.fltClass;
                            }
                        }
                    }
                }
            }
        }
        // cabinName is reused below for the target cabin after the original cabin's label has been
        // set.
        upgrade_agreement_fltClass.setText("原舱位：" + cabinName);
        TextView upgrade_agreement_upgradeCabin = (TextView) view.findViewById(R.id.upgrade_agreement_upgradeCabin);
        // "X".contains(s) is true for "X" and for "", and throws if seceltCabin is null. If no
        // branch matches, the upgrade cabin code is shown raw.
        if ("A".equals(upgradeCabin) && "A".contains(seceltCabin)) {
            cabinName = "明珠头等舱";
        } else if ("F".equals(upgradeCabin) && "F".contains(seceltCabin)) {
            cabinName = "头等舱";
        } else if ("W".equals(upgradeCabin) && "W".contains(seceltCabin)) {
            cabinName = "高等经济舱";
        } else if (("C".equals(upgradeCabin) && "C".contains(seceltCabin)) || ("J".equals(upgradeCabin) && "J".contains(seceltCabin))) {
            cabinName = "公务舱";
        } else {
            cabinName = upgradeCabin;
        }
        upgrade_agreement_upgradeCabin.setText("升舱后舱位：" + cabinName);
        TextView upgrade_agreement_totalFare = (TextView) view.findViewById(R.id.upgrade_agreement_totalFare);
        // The fare is shown exactly as the string passed to setTotalFare, with no formatting.
        upgrade_agreement_totalFare.setText("升舱所需金额：" + totalFare);
        return view;
    }

    /**
     * 设置旅客信息
     *
     * @param passenger 旅客
     */
    public void setPassenger(Passenger passenger) {
        this.passenger = passenger;
    }

    /**
     * 设置目标座位号
     *
     * @param targetSeatNo 目标座位号
     */
    public void setTargetSeatNo(String targetSeatNo) {
        this.targetSeatNo = targetSeatNo;
    }

    /**
     * 设置航班信息
     *
     * @param flightInfo 航班信息
     */
    public void setFlightInfo(FlightInfo flightInfo) {
        this.flightInfo = flightInfo;
    }

    /**
     * 设置总价
     *
     * @param totalFare 总价
     */
    public void setTotalFare(String totalFare) {
        this.totalFare = totalFare;
    }

    /**
     * 设置舱位
     *
     * @param upgradeCabin 舱位
     */
    public void setUpgradeCabin(String upgradeCabin) {
        this.upgradeCabin = upgradeCabin;
    }

    /**
     * 设置选择的舱位
     *
     * @param seceltCabin 舱位
     */
    public void setSeceltCabin(String seceltCabin) {
        this.seceltCabin = seceltCabin;
    }

    /**
     * 设置升舱Id
     *
     * @param upgradeId 升舱Id
     */
    public void setUpgradeId(String upgradeId) {
        this.upgradeId = upgradeId;
    }

    /**
     * 设置用户手机号
     *
     * @param phone 用户手机号
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the VM for a garbage collection after the fragment is destroyed; the runtime may
        // ignore the request.
        System.gc(); //内存回收
    }

    /**
     * 对当前视图进行截屏
     *
     * @param scrollView 用来截屏的ScrollView
     * @return 截屏得到的位图
     */
    public Bitmap createViewBitmap(ScrollView scrollView) {
        int height = 0;//计算当前高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();

            scrollView.getChildAt(i).setBackgroundResource(R.drawable.bg3);
        }
        LogUtil.d("ScrollView", "实际高度:" + height);
        LogUtil.d("ScrollView", " 高度:" + scrollView.getHeight());
        // Publishes the measured height through a static field on ClassUpgradeFragment, where
        // other code can read it after this fragment is gone.
        ClassUpgradeFragment.relHeight = height;
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }
}
