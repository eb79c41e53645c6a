/*
 * Shows the international-flight upgrade agreement in Chinese and English, filled from values the
 * setters store before onCreateView. Confirm shows hidden text, hides the button and captures the
 * scroll content into the static bitmap field. It records the height in
 * ClassUpgradeFragmentInternational.relHeight, passes the upgrade values including old seat and
 * remark to E_SignatureActivity, and finishes the host. When SinglePassengerInfo's
 * flightOverview.flag is "1", the back key pushes a SelectSeatIMFragment carrying the same values.
 * That fragment's seat listener writes the chosen seat back into targetSeatNo, so a later confirm
 * sends it on.
 */
package com.zaldara.cs.upgrade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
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
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.LogUtil;

/**
 * 仅用于国际航班
 */
public class UpgradeAgreementFragmentInternation extends Fragment {
    /**
     *旅客实例
     */
    private Passenger passenger;
    /**
     *NavigationActivity主activity实例
     */
    private NavigationActivity activity;
    /**
     *目标座位
     */
    private String targetSeatNo;
    /**
     *升舱总费用
     */
    private String totalFare;
    /**
     *升舱等级
     */
    private String upgradeCabin;
    /**
     *选择的舱位
     */
    private String seceltCabin;
    /**
     *升级id
     */
    private String upgradeId;
    /**
     *旅客的手机号
     */
    private String phone;
    /**
     *当前旅客的座位号
     */
    private String oldseatNo;

    /**
     * Cabin code of the current seat, mapped to a label in onCreateView; any code other than A, F,
     * J or W gets the economy label.
     */
    private String oldSeat;
    /**
     * Chinese labels derived in onCreateView from oldSeat and upgradeCabin.
     */
    private String oldSeatString;
    private String upgradeCabinString;
    /**
     * Assigned in onCreateView and read by the back-key listener to check flightOverview.flag.
     */
    private SinglePassengerInfo passengerInfo;
    /**
     *备注
     */
    private String remark;
    /**
     * 航班信息
     */
    private FlightInfo flightInfo;
    /**
     * passenger, oldSeat and upgradeCabin must be set before this runs, because their fields or
     * equals are used directly and a null throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (ScrollView) inflater.inflate(R.layout.upgrade_agreement_international,null);
        // The listener is registered before passengerInfo is assigned, but it only reads
        // passengerInfo when a key arrives, after onCreateView has finished.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ("1".equals(passengerInfo.flightOverview.flag)&&keyCode==KeyEvent.KEYCODE_BACK){
                    // The key-down event is consumed and the work runs only on key-up, so one
                    // press pushes the seat page once.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    // The arguments repeat this fragment's values so the seat page can carry them
                    // on. The target cabin goes under "targetClass" and the remark under
                    // "remarkString".
                    SelectSeatIMFragment selectSeatIMFragment = new SelectSeatIMFragment();
                    Bundle args = new Bundle();
                    args.putString("targetClass",upgradeCabin);
                    args.putString("upgradeId",upgradeId);
                    args.putString("targetSeatNo",targetSeatNo);
                    args.putString("totalFare",totalFare);
                    args.putString("phone", phone);
                    args.putString("oldseatNo",oldseatNo);
                    args.putString("oldSeat",oldSeat);
                    args.putString("remarkString",remark);
                    args.putString("seceltCabin",seceltCabin);

                    selectSeatIMFragment.setArguments(args);
                    // 设置Bundle对象，包含目标舱位等级、升舱id和目标座位号等
                    selectSeatIMFragment.setNavigationActivity(activity);// 设置NavigationActivity实例
                    // 选中座位监听器
                    selectSeatIMFragment.setListener(listener);
                    if (targetSeatNo != null) { // 如果已有选中的座位
                        selectSeatIMFragment.setTargetSeatNo(targetSeatNo);
                    }
                    // Pushes the seat page onto the host's navigation stack with the title 去选座位.
                    activity.pushFragment("去选座位", selectSeatIMFragment);
                    return true;
                }
                // Other keys, or a flag other than "1", fall through to default key handling.
                return false;
            }
        });
        activity = (NavigationActivity) getActivity();

        passengerInfo = SinglePassengerInfo.newInstance();

        upgrade_agreementsignture_confirm=(Button)view.findViewById(R.id.upgrade_agreementsignture_confirm);
        upgrade_agreement_tv1=(TextView)view.findViewById(R.id.upgrade_agreement_tv1);
        upgrade_agreement_tv1.setVisibility(View.INVISIBLE);
        upgrade_agreementsignture_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent =new Intent(activity, E_SignatureActivity.class);

                // Visibility changes come before the capture so it is meant to show the text and
                // not the button.
                upgrade_agreement_tv1.setVisibility(View.VISIBLE);
                upgrade_agreementsignture_confirm.setVisibility(View.GONE);
                LogUtil.i("view的高度", view.getHeight()+"====="+view.getWidth());
                bitmap=createViewBitmap(view);
                intent.putExtra("upgradeId", upgradeId);
				intent.putExtra("targetSeatNo", targetSeatNo);
				intent.putExtra("totalFare", totalFare);
				intent.putExtra("upgradeCabin", upgradeCabin);
				intent.putExtra("seceltCabin", seceltCabin);
				intent.putExtra("phone", phone);
                intent.putExtra("oldseatNo", oldseatNo);
                intent.putExtra("oldSeat", oldSeat);
                // Remark uses the key "remarkString", the same key as in the back-key arguments.
                intent.putExtra("remarkString",remark);
				activity.startActivity(intent);
                // Finishing the host means back from the signature screen does not return here.
                getActivity().finish();
            }
        });
        final Button right = activity.rightButton;
        right.setVisibility(View.GONE);

		final Button left = activity.leftButton;
        left.setVisibility(View.VISIBLE);
        // A tap on the left navigation button is forwarded to the activity's own click handler
        // with that button as the source.
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onClick(left);// 触发返回按钮的点击事件
            }
        });

        // On devices whose model starts with "SM-N90", both navigation buttons are hidden, so on
        // those devices only the back key leads back.
        if (Build.MODEL.startsWith("SM-N90")) {
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        }

		TextView upgrade_agreement_name=(TextView)view.findViewById(R.id.upgrade_agreement_name);
        String name;
		// An empty or null Chinese name falls back to the English name.
		if (passenger.chineseName!=null && !"".equals(passenger.chineseName)) {
            name = passenger.chineseName;
        } else {
            name = passenger.englishName;
        }
        upgrade_agreement_name.setText("升舱旅客姓名Name："+name);

        TextView upgrade_agreement_phone=(TextView)view.findViewById(R.id.upgrade_agreement_phone);
        // Phone is shown unchanged; a null phone appears as the text "null".
        upgrade_agreement_phone.setText("信用卡持有人联系电话 Credit Card Owner's Phone Number：" + phone);

        TextView upgrade_agreement_oldseatNo=(TextView)view.findViewById(R.id.upgrade_agreement_oldseatNo);
        upgrade_agreement_oldseatNo.setText("原座位号Original Seat Number："+oldseatNo);

        String oldSeatEnglish=null;
        // A and F share the first-class labels. W gets 明珠经济舱 in Chinese but "Economy  Class" in
        // English. Any other code, such as "C" or "Y", takes the else branch.
        if(oldSeat.equals("A")){
            oldSeatString="头等舱";
            oldSeatEnglish="First Class";
        }else if (oldSeat.equals("F")){
            oldSeatString="头等舱";
            oldSeatEnglish="First Class";
        }else if (oldSeat.equals("J")){
            oldSeatString="公务舱";
            oldSeatEnglish="Business  Class";
        }else if (oldSeat.equals("W")){
            oldSeatString="明珠经济舱";
            oldSeatEnglish="Economy  Class";
        }else {
            oldSeatString="经济舱";
            oldSeatEnglish="Economy  Class";
        }

        String upgradeCabinEnglish=null;
        // Uses the same table as oldSeat, so a "C" target is labelled 经济舱.
        if(upgradeCabin.equals("A")){
            upgradeCabinString="头等舱";
            upgradeCabinEnglish="First  Class";
        }else if (upgradeCabin.equals("F")){
            upgradeCabinString="头等舱";
            upgradeCabinEnglish="First  Class";
        }else if (upgradeCabin.equals("J")){
            upgradeCabinString="公务舱";
            upgradeCabinEnglish="Business  Class";
        }else if (upgradeCabin.equals("W")){
            upgradeCabinString="明珠经济舱";
            upgradeCabinEnglish="Economy  Class";
        }else {
            upgradeCabinString="经济舱";
            upgradeCabinEnglish="Economy  Class";
        }
        TextView upgrade_agreement_seatChange=(TextView)view.findViewById(R.id.upgrade_agreement_seatChange);
        // For example, oldSeat "Y" and upgradeCabin "J" produce "升舱产品Products：经济舱至公务舱Economy
        // Class to Business  Class".
        upgrade_agreement_seatChange.setText("升舱产品Products："+oldSeatString+"至"+upgradeCabinString +oldSeatEnglish + " to "+upgradeCabinEnglish);

        TextView upgrade_agreement_remark=(TextView)view.findViewById(R.id.upgrade_agreement_remark);
        // A null remark appears as the text "null".
        upgrade_agreement_remark.setText("备注："+remark);

        return view;
    }
    /**
     * 设置旅客信息
     * @param passenger Passenger实例，为当前旅客
     */
    public void setPassenger(Passenger passenger){
        this.passenger=passenger;
    }

    /**
     *设置目标座位
     * @param targetSeatNo  目标座位号
     */
    public void setTargetSeatNo(String targetSeatNo) {
        this.targetSeatNo = targetSeatNo;
    }
    /**
     * 设置航班信息
     * @param flightInfo 航班信息
     */
    public void setFlightInfo(FlightInfo flightInfo) {
        this.flightInfo = flightInfo;
    }
    public void setTotalFare(String totalFare) {
        this.totalFare = totalFare;
    }

    public void setUpgradeCabin(String upgradeCabin) {
        this.upgradeCabin = upgradeCabin;
    }
    public void setSeceltCabin(String seceltCabin) {
        this.seceltCabin = seceltCabin;
    }
    public void setUpgradeId(String upgradeId) {
        this.upgradeId = upgradeId;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setOldSeatNo(String oldseatNo){
        this.oldseatNo = oldseatNo;
    }
    public void setOldSeat(String oldSeat){
        this.oldSeat = oldSeat;
    }
    public void setRemark(String remark){
        this.remark = remark;
    }

    /**
     *选座的监听器
     */
    private OnSelectSeatListener listener = new OnSelectSeatListener() {
        @Override
        public void SelectSeat(String sNum) {
            targetSeatNo = sNum;
        }
    };
    private ScrollView view;
    private Button upgrade_agreementsignture_confirm;
    private TextView upgrade_agreement_tv1;
    /**
     * Separate from UpgradeAgreementFragment.bitmap; each confirm on this page replaces it.
     */
    public static Bitmap bitmap;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests a collection after destroy; the runtime may ignore it.
        System.gc(); //内存回收
    }
    /**
     * 截屏实现
     * @param scrollView 要截屏的ScrollView
     * @return 截屏得到的位图
     */
    public Bitmap createViewBitmap(ScrollView scrollView) {
        int height = 0;//计算当前高度
        for (int i = 0; i < scrollView.getChildCount(); i++){
            height += scrollView.getChildAt(i).getHeight();

            scrollView.getChildAt(i).setBackgroundResource(R.drawable.bg3);
        }
        LogUtil.d("ScrollView", "实际高度:" + height);
        LogUtil.d("ScrollView", " 高度:" + scrollView.getHeight());
        // Publishes the content height through ClassUpgradeFragmentInternational's static field.
        ClassUpgradeFragmentInternational.relHeight=height;
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(),height,Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }
}
