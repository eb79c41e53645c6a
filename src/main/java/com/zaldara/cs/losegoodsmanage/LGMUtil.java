/*
 * Static helpers for the lost-item screens: bitmap recycling and sizing, the external storage
 * path, photo file names, crew-role lookups and first-run seeding of two local tables. The three
 * role methods each parse the same crew list, taken from flightOverview.membersInfo on the shared
 * SinglePassengerInfo instance, into maps with keys no, name, code and phone. They then search
 * that list by member number or by code. Nothing is cached between calls, so each call parses the
 * current string again. initCabinNoInfoAndCabinLogInfo writes rows only into tables that are
 * empty.
 */
package com.zaldara.cs.losegoodsmanage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.domain.CabinNoInfo;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.CharValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LGMUtil {
    public static int flag = 0;

    /**
     * Frees the pixel memory of each bitmap that is non-null and not yet recycled, so either
     * argument may be null or already recycled. A recycled bitmap can no longer be drawn, so
     * callers must drop any view still showing it.
     */
    public static void recycleIamge(Bitmap b1 , Bitmap b2){
        if(b1!=null&&!b1.isRecycled()){
            b1.recycle();
        }
        if(b2!=null&&!b2.isRecycled()){
            b2.recycle();
        }
    }

	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED; read-only mounts and
	 * removed or shared media all give false.
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Returns the external storage root path, or an empty string when storage is not mounted, so
	 * callers that append folders to it get a relative path in that case.
	 */
	public static String getExtPath() {
		String mPath = "";
		if (hasSDCard()) {
			mPath = Environment.getExternalStorageDirectory().getPath();
		}
		return mPath;
	}

	/**
	 * Builds a photo name by joining fixed parts with a fixed separator: a prefix, the user, the
	 * first ten characters of fltDate, the flight number, origin, destination, a fixed category
	 * label and the current time in milliseconds, ending with the separator and Camera.jpg. The
	 * millisecond stamp keeps names from the same user and flight distinct when calls fall in
	 * different milliseconds. An fltDate shorter than ten characters makes substring throw, and a
	 * null flightInfo or fltDate throws as well.
	 */
	public static String getFileName(String pUser, FlightInfo flightInfo) {
		StringBuilder mBuilder = new StringBuilder();
		mBuilder.append("LOGPIC").append("wagstdk")
				.append(pUser).append("wagstdk")
				.append(flightInfo.fltDate.substring(0, 10)).append("wagstdk")
				.append(flightInfo.fltNo).append("wagstdk")
				.append(flightInfo.origin).append("wagstdk")
				.append(flightInfo.destination).append("wagstdk")
				.append("旅客遗失物品信息").append("wagstdk")
				.append(System.currentTimeMillis()).append("wagstdkCamera.jpg");

		return mBuilder.toString();
	}

	/**
	 * Returns DA when the caller's role contains DA or HA and puser is the number of the lead
	 * member; otherwise it returns role unchanged. The lead is the first member whose code
	 * contains DA, or, if there is none, the first whose code contains HA. Example: with members
	 * 1_A_HA_x and 2_B_DA_y and role HA, puser 2 gives DA and puser 1 gives HA, because the DA
	 * search picks member 2 first.
	 */
	public static String getRole(String role, String puser) {

		SinglePassengerInfo newInstance = SinglePassengerInfo.newInstance();
		String membersInfo = newInstance.flightOverview.membersInfo;
		ArrayList<HashMap<String, String>> pilotData = null;

		if (membersInfo != null && !"".equals(membersInfo)) {
			pilotData = new ArrayList<HashMap<String, String>>();
			// Entries are separated by "&" and fields by "_" in the order number, name, code,
			// phone. Each entry needs at least four fields or split2[3] throws. Trailing empty fields
			// are kept, so "7_X_DA_" gives an empty phone.
			String[] split = membersInfo.split("&");
			for (int i = 0; i < split.length; i++) {
				String[] split2 = split[i].split("_", -1);
				String team_name = split2[1].trim();
				String team_code = split2[2].trim();
				String team_tel = split2[3].trim();
				String team_id = split2[0].trim();
				// A lone asterisk in a field is treated the same as a blank field and becomes an
				// empty string, so later equals and contains checks compare against empty text.
				if ("*".equals(team_id) || "".equals(team_id)) {
					team_id = "";
				}
				if ("*".equals(team_code) || "".equals(team_code)) {
					team_code = "";
				}
				if ("*".equals(team_name) || "".equals(team_name)) {
					team_name = "";
				}
				if ("*".equals(team_tel) || "".equals(team_tel)) {
					team_tel = "";
				}
				HashMap<String, String> member = new HashMap<String, String>();
				member.put("no", team_id);
				member.put("name", team_name);
				member.put("code", team_code);
				member.put("phone", team_tel);
				pilotData.add(member);
			}
		}

		// Stays empty when no code contains DA or HA, and then only an empty puser can equal it
		// below.
		String daNo = "";
		if (CharValidator.isValidate(pilotData)) {
			for (HashMap<String, String> item : pilotData) {
				// contains matches substrings, so a code such as DAX also counts, and the first DA
				// entry in list order wins over later ones.
				if (item.get("code").contains("DA")) {
					daNo = item.get("no");
					break;
				}
			}
			// The HA search runs only when no DA member was found, so DA takes priority whatever
			// the list order.
			if ("".equals(daNo)) {
				for (HashMap<String, String> item : pilotData) {
					if (item.get("code").contains("HA")) {
						daNo = item.get("no");
						break;
					}
				}
			}
		}
		// Both conditions are needed: a matching number whose role contains neither DA nor HA
		// keeps the role as given.
		if ((role.contains("DA") || role.contains("HA")) && daNo.equals(puser)) {
			return "DA";
		}
		return role;
	}

	/**
	 * Parses the same member list as getRole and checks whether puser's entry carries a lead-type
	 * code; the role argument does not affect the result. Members with a matching number but
	 * another code are passed over, and the loop keeps looking. Example: for 3_C_FAT_z, puser 3
	 * gives true and puser 4 gives false.
	 */
	public static boolean isDA(String role, String puser) {

		SinglePassengerInfo newInstance = SinglePassengerInfo.newInstance();
		String membersInfo = newInstance.flightOverview.membersInfo;
		ArrayList<HashMap<String, String>> pilotData = null;

		if (membersInfo != null && !"".equals(membersInfo)) {
			pilotData = new ArrayList<HashMap<String, String>>();
			String[] split = membersInfo.split("&");
			for (int i = 0; i < split.length; i++) {
				String[] split2 = split[i].split("_", -1);
				String team_name = split2[1].trim();
				String team_code = split2[2].trim();
				String team_tel = split2[3].trim();
				String team_id = split2[0].trim();
				if ("*".equals(team_id) || "".equals(team_id)) {
					team_id = "";
				}
				if ("*".equals(team_code) || "".equals(team_code)) {
					team_code = "";
				}
				if ("*".equals(team_name) || "".equals(team_name)) {
					team_name = "";
				}
				if ("*".equals(team_tel) || "".equals(team_tel)) {
					team_tel = "";
				}
				HashMap<String, String> member = new HashMap<String, String>();
				member.put("no", team_id);
				member.put("name", team_name);
				member.put("code", team_code);
				member.put("phone", team_tel);
				pilotData.add(member);
			}
		}

		String daNo = "";
		if (CharValidator.isValidate(pilotData)) {
			for (HashMap<String, String> item : pilotData) {
				// The number is matched with equals, as getRoleForIM does. Any
				// matching member whose code holds DA, HA or FAT gives true.
				if (item.get("no").equals(puser)) {
					daNo = item.get("no");
					if (item.get("code").contains("DA") ||item.get("code").contains("HA") ||item.get("code").contains("FAT") ) {
						return true;
					}
				}
			}
		}
		return false;
	}
	// 获取IM上的职务设置
		public static String getRoleForIM(String role , String puser) {

			// Returns the code field of the first member whose number equals puser, or an empty
			// string when none does or the list is empty; role is not used. Example: for
			// 3_C_FAT_z, puser 3 gives FAT. A code written as an asterisk also comes back empty.
			SinglePassengerInfo newInstance = SinglePassengerInfo.newInstance();
			String membersInfo = newInstance.flightOverview.membersInfo;
			ArrayList<HashMap<String, String>> pilotData = null;

			if (membersInfo!=null && !"".equals(membersInfo)) {
				pilotData = new ArrayList<HashMap<String, String>>();
				String[] split = membersInfo.split("&");
				for (int i = 0; i < split.length; i++) {
					String[] split2 = split[i].split("_", -1);
					String team_name = split2[1].trim();
					String team_code = split2[2].trim();
					String team_tel = split2[3].trim();
					String team_id = split2[0].trim();
					if("*".equals(team_id) || "".equals(team_id)){
						team_id="";
					}
					if("*".equals(team_code) || "".equals(team_code)){
						team_code="";
					}
					if("*".equals(team_name) || "".equals(team_name)){
						team_name="";
					}
					if("*".equals(team_tel) || "".equals(team_tel)){
						team_tel="";
					}
					HashMap<String, String> member = new HashMap<String, String>();
					member.put("no", team_id);
					member.put("name", team_name);
					member.put("code", team_code);
					member.put("phone", team_tel);
					pilotData.add(member);
				}
			}

			String flightCrewRole = "";
			if (CharValidator.isValidate(pilotData)) {
				for (HashMap<String, String> item : pilotData) {
					// Stored numbers are trimmed text and never null, and String.equals returns
					// false for null, so a null puser simply gives no match.
					if (item.get("no").equals(puser)) {
						flightCrewRole = item.get("code");
						break;
					}
				}
			}
			return flightCrewRole;
		}
		
		/**
		 * Gives the bitmap's pixel byte count, or 0 for null. From API 12 getByteCount is used;
		 * older releases multiply bytes per row by height, which gives the same figure. For
		 * example, a 100x100 ARGB_8888 bitmap has 400 bytes per row times 100 rows, 40000 bytes.
		 */
		public static long getBitmapsize(Bitmap bitmap) {
	        if(bitmap==null){
	            return 0;
	        }
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
	            return bitmap.getByteCount();
	        }
	        return bitmap.getRowBytes() * bitmap.getHeight();                //earlier version

	    }

		/**
		 * Seeds two tables on first use. When CabinNoInfo has no rows it saves three sample
		 * entries, and when CabinLogInfo has no rows it saves eighteen category entries in a fixed
		 * order, with every field empty except typeName. Each table is checked on its own, so one
		 * can be seeded while the other already has data, and a later call adds nothing to a table
		 * that already has rows.
		 */
		public static void initCabinNoInfoAndCabinLogInfo(Context context) {
		
			ArrayList<CabinNoInfo> query = CabinNoInfo.query(context, CabinNoInfo.class);
			
			if (query.size()==0) {
				// Each of the three names ends with the loop index twice; for example, i = 2 gives
				// a name ending in " 2 +(123452)".
				for (int i = 0; i < 3; i++) {
					CabinNoInfo cabinNoInfo= new CabinNoInfo(context);
					cabinNoInfo.modifyFlag = "";
					cabinNoInfo.name = "张三"+ " "+i+" "+"+(12345" + i + ")";
					cabinNoInfo.noId 	= "";
					cabinNoInfo.num  	= "";
					cabinNoInfo.save();
				}	
			}
			
			// Called through CabinNoInfo but passed CabinLogInfo.class, and its result is typed as
			// CabinLogInfo rows, so the class argument decides which rows are counted.
			ArrayList<CabinLogInfo> query2 = CabinNoInfo.query(context, CabinLogInfo.class);
			if (query2.size()==0) {
				
				// Each row is built and saved before the next one, so rows are written in the
				// order listed here, with empty strings in every field but typeName.
				CabinLogInfo cabinLogInfo2= new CabinLogInfo(context);
				cabinLogInfo2.info        ="";
				cabinLogInfo2.logId       ="";
				cabinLogInfo2.modifyFlag  ="";
				cabinLogInfo2.picName     ="";
				cabinLogInfo2.status      ="";
				cabinLogInfo2.typeName    ="安全信息";
				cabinLogInfo2.save();
				
				CabinLogInfo cabinLogInfo3= new CabinLogInfo(context);
				cabinLogInfo3.info        ="";
				cabinLogInfo3.logId       ="";
				cabinLogInfo3.modifyFlag  ="";
				cabinLogInfo3.picName     ="";
				cabinLogInfo3.status      ="";
				cabinLogInfo3.typeName    ="舱食";
				cabinLogInfo3.save();
				
				CabinLogInfo cabinLogInfo4= new CabinLogInfo(context);
				cabinLogInfo4.info        ="";
				cabinLogInfo4.logId       ="";
				cabinLogInfo4.modifyFlag  ="";
				cabinLogInfo4.picName     ="";
				cabinLogInfo4.status      ="";
				cabinLogInfo4.typeName    ="机供品";
				cabinLogInfo4.save();
				
				CabinLogInfo cabinLogInfo5= new CabinLogInfo(context);
				cabinLogInfo5.info        ="";
				cabinLogInfo5.logId       ="";
				cabinLogInfo5.modifyFlag  ="";
				cabinLogInfo5.picName     ="";
				cabinLogInfo5.status      ="";
				cabinLogInfo5.typeName    ="客舱业务";
				cabinLogInfo5.save();
				
				CabinLogInfo cabinLogInfo6= new CabinLogInfo(context);
				cabinLogInfo6.info        ="";
				cabinLogInfo6.logId       ="";
				cabinLogInfo6.modifyFlag  ="";
				cabinLogInfo6.picName     ="";
				cabinLogInfo6.status      ="";
				cabinLogInfo6.typeName    ="勤务保障";
				cabinLogInfo6.save();
				
				CabinLogInfo cabinLogInfo7= new CabinLogInfo(context);
				cabinLogInfo7.info        ="";
				cabinLogInfo7.logId       ="";
				cabinLogInfo7.modifyFlag  ="";
				cabinLogInfo7.picName     ="";
				cabinLogInfo7.status      ="";
				cabinLogInfo7.typeName    ="运行协调";
				cabinLogInfo7.save();
				
				CabinLogInfo cabinLogInfo8= new CabinLogInfo(context);
				cabinLogInfo8.info        ="";
				cabinLogInfo8.logId       ="";
				cabinLogInfo8.modifyFlag  ="";
				cabinLogInfo8.picName     ="";
				cabinLogInfo8.status      ="";
				cabinLogInfo8.typeName    ="质量管理";
				cabinLogInfo8.save();
			
				CabinLogInfo cabinLogInfo9= new CabinLogInfo(context);
				cabinLogInfo9.info        ="";
				cabinLogInfo9.logId       ="";
				cabinLogInfo9.modifyFlag  ="";
				cabinLogInfo9.picName     ="";
				cabinLogInfo9.status      ="";
				cabinLogInfo9.typeName    ="特殊情况汇报";
				cabinLogInfo9.save();
				
				CabinLogInfo cabinLogInfo10= new CabinLogInfo(context);
				cabinLogInfo10.info        ="";
				cabinLogInfo10.logId       ="";
				cabinLogInfo10.modifyFlag  ="";
				cabinLogInfo10.picName     ="";
				cabinLogInfo10.status      ="";
				cabinLogInfo10.typeName    ="乘务组好人好事";
				cabinLogInfo10.save();
				
				CabinLogInfo cabinLogInfo11= new CabinLogInfo(context);
				cabinLogInfo11.info        ="";
				cabinLogInfo11.logId       ="";
				cabinLogInfo11.modifyFlag  ="";
				cabinLogInfo11.picName     ="";
				cabinLogInfo11.status      ="";
				cabinLogInfo11.typeName    ="乘务组存在问题";
				cabinLogInfo11.save();
				
				CabinLogInfo cabinLogInfo12= new CabinLogInfo(context);
				cabinLogInfo12.info        ="";
				cabinLogInfo12.logId       ="";
				cabinLogInfo12.modifyFlag  ="";
				cabinLogInfo12.picName     ="";
				cabinLogInfo12.status      ="";
				cabinLogInfo12.typeName    ="高端旅客信息";
				cabinLogInfo12.save();
				
				CabinLogInfo cabinLogInfo13= new CabinLogInfo(context);
				cabinLogInfo13.info        ="";
				cabinLogInfo13.logId       ="";
				cabinLogInfo13.modifyFlag  ="";
				cabinLogInfo13.picName     ="";
				cabinLogInfo13.status      ="";
				cabinLogInfo13.typeName    ="外籍乘务员信息";
				cabinLogInfo13.save();
				
				CabinLogInfo cabinLogInfo14= new CabinLogInfo(context);
				cabinLogInfo14.info        ="";
				cabinLogInfo14.logId       ="";
				cabinLogInfo14.modifyFlag  ="";
				cabinLogInfo14.picName     ="";
				cabinLogInfo14.status      ="";
				cabinLogInfo14.typeName    ="外籍乘务员信息";
				cabinLogInfo14.save();
				
				CabinLogInfo cabinLogInfo15= new CabinLogInfo(context);
				cabinLogInfo15.info        ="";
				cabinLogInfo15.logId       ="";
				cabinLogInfo15.modifyFlag  ="";
				cabinLogInfo15.picName     ="";
				cabinLogInfo15.status      ="";
				cabinLogInfo15.typeName    ="外籍乘务员信息";
				cabinLogInfo15.save();
				
				CabinLogInfo cabinLogInfo16= new CabinLogInfo(context);
				cabinLogInfo16.info        ="";
				cabinLogInfo16.logId       ="";
				cabinLogInfo16.modifyFlag  ="";
				cabinLogInfo16.picName     ="";
				cabinLogInfo16.status      ="";
				cabinLogInfo16.typeName    ="旅客遗失物品信息";
				cabinLogInfo16.save();
				
				CabinLogInfo cabinLogInfo17= new CabinLogInfo(context);
				cabinLogInfo17.info        ="";
				cabinLogInfo17.logId       ="";
				cabinLogInfo17.modifyFlag  ="";
				cabinLogInfo17.picName     ="";
				cabinLogInfo17.status      ="";
				cabinLogInfo17.typeName    ="其它意见及建议";
				cabinLogInfo17.save();
				
				CabinLogInfo cabinLogInfo18= new CabinLogInfo(context);
				cabinLogInfo18.info        ="";
				cabinLogInfo18.logId       ="";
				cabinLogInfo18.modifyFlag  ="";
				cabinLogInfo18.picName     ="";
				cabinLogInfo18.status      ="";
				cabinLogInfo18.typeName    ="免税品信息销售";
				cabinLogInfo18.save();
				
				CabinLogInfo cabinLogInfo19= new CabinLogInfo(context);
				cabinLogInfo19.info        ="";
				cabinLogInfo19.logId       ="";
				cabinLogInfo19.modifyFlag  ="";
				cabinLogInfo19.picName     ="";
				cabinLogInfo19.status      ="";
				cabinLogInfo19.typeName    ="远程航班驻外情况反馈";
				cabinLogInfo19.save();
				
			}
			
		}


}
