/*
 * Binds a list of BCCabinCrew records to rows of R.layout.bc_cabincrew_item, showing each crew
 * member's photo, name, staff number, role and position, plus badge icons chosen by substring
 * matches on the record's fields. getView also writes normalized values back into the shared
 * records: position, simleNum, secureNum and managerNum. The adapter is the touch listener for
 * every row's photo. getView stores a ClipData and the crew record as tags on the photo, and
 * onTouch reads both to start a drag when BCUtil allows it. bc_cabinoallot_ll must be assigned
 * before the first touch, because onTouch dereferences it unconditionally.
 */
package com.zaldara.cs.beforeCollaboration;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.BCCabinCrew;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.CharValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CabinCrewAdapter extends BaseAdapter implements
		View.OnTouchListener {
	/**
	 * Read by index in every getView call. The owner fills or replaces the list and then calls
	 * notifyDataSetChanged.
	 */
	public ArrayList<BCCabinCrew> data = new ArrayList<BCCabinCrew>();
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Panel that is hidden whenever a photo receives ACTION_DOWN. If it is still null at that
	 * point, onTouch throws NullPointerException.
	 */
	public LinearLayout bc_cabinoallot_ll;

	public CabinCrewAdapter(Context context) {
		this.context = context;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused without a holder, so every view below is looked up again and
		// every property is set again on each bind.
		View view = convertView;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.bc_cabincrew_item, parent, false);
		}

		ImageView bc_cabincrew_album = (ImageView) view
				.findViewById(R.id.bc_cabincrew_album);
		TextView bc_cabincrew_name = (TextView) view
				.findViewById(R.id.bc_cabincrew_name);
		TextView bc_cabincrew_opid = (TextView) view
				.findViewById(R.id.bc_cabincrew_opid);
		TextView bc_cabincrew_actingrole = (TextView) view
				.findViewById(R.id.bc_cabincrew_actingrole);
		TextView bc_cabincrew_position = (TextView) view
				.findViewById(R.id.bc_cabincrew_position);
		ImageView bc_cabincrew_actingRank = (ImageView) view
				.findViewById(R.id.bc_cabincrew_actingRank);
		ImageView bc_cabincrew_firstFlyTiem = (ImageView) view
				.findViewById(R.id.bc_cabincrew_firstFlyTiem);
		TextView bc_cabincrew_firstFlyTiem_textview = (TextView) view
				.findViewById(R.id.bc_cabincrew_firstFlyTiem_textview);
		ImageView bc_cabincrew_eliteTeam = (ImageView) view
				.findViewById(R.id.bc_cabincrew_eliteTeam);
		ImageView bc_cabincrew_englishLevel = (ImageView) view
				.findViewById(R.id.bc_cabincrew_englishLevel);
		ImageView bc_cabincrew_announcerQualification = (ImageView) view
				.findViewById(R.id.bc_cabincrew_announcerQualification);
		ImageView bc_cabincrew_topSales = (ImageView) view
				.findViewById(R.id.bc_cabincrew_topSales);
		TextView bc_cabincrew_simlenum_tv = (TextView) view
				.findViewById(R.id.bc_cabincrew_simlenum_tv);
		TextView bc_cabincrew_securenum_tv = (TextView) view
				.findViewById(R.id.bc_cabincrew_securenum_tv);
		ImageView bc_cabincrew_managernum = (ImageView) view
				.findViewById(R.id.bc_cabincrew_managernum);

		// Photo selection: a path that fails CharValidator.isValidate, a file that cannot be
		// decoded, or a tiny file all fall back to the bc_coop_crew_unknow placeholder.
		String photoPath = data.get(position).photoPath;

		if (CharValidator.isValidate(photoPath)) {
			final File file = new File(photoPath);
			// Files of 1024 bytes or fewer get the placeholder without decoding. This includes a
			// missing file, because File.length returns 0 for it.
			if (file.length() <= 1024) {
				bc_cabincrew_album.setImageBitmap(BitmapFactory
						.decodeResource(context.getResources(),
								R.drawable.bc_coop_crew_unknow));
			} else {
				// Only larger files are decoded; a null result from BitmapUtiles falls back to the
				// placeholder.
				Bitmap bitmap = BitmapUtiles.getBitmapFromFile(file, -1, 4096);
				if (bitmap != null) {
					bc_cabincrew_album.setImageBitmap(bitmap);
				} else {
					bc_cabincrew_album.setImageBitmap(BitmapFactory
							.decodeResource(context.getResources(),
									R.drawable.bc_coop_crew_unknow));
				}
			}
		} else {
			bc_cabincrew_album.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.bc_coop_crew_unknow));
		}

		bc_cabincrew_album.setVisibility(ImageView.VISIBLE);

		// 以下是拖动处理事件
		if (bc_cabincrew_album != null) {
			bc_cabincrew_album.setOnTouchListener(this);
			// The ClipData text carries the row position. The crew record, stored under the
			// R.id.bc_cabincrew_album key, becomes the drag's local state in onTouch. Both tags
			// are rewritten on every bind because rows are recycled.
			ClipData tClipData = ClipData.newPlainText("ImageContent",
					"Image Position:" + position);
			bc_cabincrew_album.setTag(tClipData);
			bc_cabincrew_album.setTag(R.id.bc_cabincrew_album,
					data.get(position));
		}
		bc_cabincrew_name.setText(data.get(position).name);
		bc_cabincrew_opid.setText(data.get(position).staffNum);
		bc_cabincrew_actingrole.setText(data.get(position).actingRole);
		// The fixed "无需分配" marker is written into the shared record when actingRole fails
		// validation or BCUtil.parseRole rejects it. This overwrites any earlier position, and
		// later readers of data see the marker.
		String actingRole = data.get(position).actingRole;
		if (CharValidator.isValidate(actingRole)) {
			if (!BCUtil.parseRole(actingRole)) {
				data.get(position).position = "无需分配";
			}
		} else {
			data.get(position).position = "无需分配";
		}
		// Any position that fails isValidate is replaced with an empty string before it is shown.
		if (!CharValidator.isValidate(data.get(position).position)) {
			data.get(position).position = "";
		}
		bc_cabincrew_position.setText(data.get(position).position);
		// Rank substrings are tested in order, so the first match wins. For example, "DAT"
		// contains "DA" and gets the daha icon, not fatat. A rank matching neither pair hides the
		// icon.
		if (CharValidator.isValidate(data.get(position).actingRank)) {
			bc_cabincrew_actingRank.setVisibility(ImageView.VISIBLE);
			if (data.get(position).actingRank.contains("DA")
					|| data.get(position).actingRank.contains("HA")) {
				bc_cabincrew_actingRank
						.setImageResource(R.drawable.bc_actingrank_daha);
			} else if (data.get(position).actingRank.contains("FAT")
					|| data.get(position).actingRank.contains("AT")) {
				bc_cabincrew_actingRank
						.setImageResource(R.drawable.bc_actingrank_fatat);
			} else {
				bc_cabincrew_actingRank.setVisibility(ImageView.GONE);
			}
		} else {
			bc_cabincrew_actingRank.setVisibility(ImageView.GONE);
		}
		if (CharValidator.isValidate(data.get(position).firstFlyTiem)) {
			bc_cabincrew_firstFlyTiem.setVisibility(ImageView.VISIBLE);
			bc_cabincrew_firstFlyTiem_textview.setVisibility(TextView.VISIBLE);
			// Shows the year string from its third character on. If CalendarUtil yields a
			// four-digit year such as "2015", the badge text is "15".
			String number = CalendarUtil.parseDateToYearString(
					data.get(position).firstFlyTiem).substring(2);
			bc_cabincrew_firstFlyTiem
					.setImageResource(R.drawable.bc_firstflytiemmask);
			bc_cabincrew_firstFlyTiem_textview.setText(number);
		} else {
			bc_cabincrew_firstFlyTiem.setVisibility(ImageView.GONE);
			bc_cabincrew_firstFlyTiem_textview.setVisibility(TextView.GONE);
		}
		// The elite team badge is hidden on every bind, whatever the record holds.
		bc_cabincrew_eliteTeam.setVisibility(ImageView.GONE);
		// Levels are tested from EN3 down to EN1, so a value containing several levels shows the
		// highest. Any other non-empty value hides the icon.
		if (CharValidator.isValidate(data.get(position).englishLevel)) {
			bc_cabincrew_englishLevel.setVisibility(ImageView.VISIBLE);
			if (data.get(position).englishLevel.contains("EN3")) {
				bc_cabincrew_englishLevel
						.setImageResource(R.drawable.bc_englishlevel_three);
			} else if (data.get(position).englishLevel.contains("EN2")) {
				bc_cabincrew_englishLevel
						.setImageResource(R.drawable.bc_englishlevel_two);
			} else if (data.get(position).englishLevel.contains("EN1")) {
				bc_cabincrew_englishLevel
						.setImageResource(R.drawable.bc_englishlevel_one);
			} else {
				bc_cabincrew_englishLevel.setVisibility(ImageView.GONE);
			}
		} else {
			bc_cabincrew_englishLevel.setVisibility(ImageView.GONE);
		}
		if (CharValidator.isValidate(data.get(position).announcerQualification)) {
			bc_cabincrew_announcerQualification
					.setVisibility(ImageView.VISIBLE);
			bc_cabincrew_announcerQualification
					.setImageResource(R.drawable.bc_announcerqualification);
		} else {
			bc_cabincrew_announcerQualification.setVisibility(ImageView.GONE);
		}
		if (CharValidator.isValidate(data.get(position).topSales)) {
			bc_cabincrew_topSales.setVisibility(ImageView.VISIBLE);
			// The Chinese numerals for three, two and one are tested in that order, and the first
			// one contained picks the icon.
			if (data.get(position).topSales.contains("三")) {
				bc_cabincrew_topSales
						.setImageResource(R.drawable.bc_topscales_three);
			} else if (data.get(position).topSales.contains("二")) {
				bc_cabincrew_topSales
						.setImageResource(R.drawable.bc_topscales_two);
			} else if (data.get(position).topSales.contains("一")) {
				bc_cabincrew_topSales
						.setImageResource(R.drawable.bc_topscales_one);
			} else {
				bc_cabincrew_topSales.setVisibility(ImageView.GONE);
			}
		} else {
			bc_cabincrew_topSales.setVisibility(ImageView.GONE);
		}
		// 计数格式为四个以"_"连接的数字，缺省为 0_0_0_0
		String simleNum = data.get(position).simleNum;
		String secureNum = data.get(position).secureNum;
		String managerNum = data.get(position).managerNum;

		// Each missing count is defaulted to 0_0_0_0 and written back into the record, so later
		// reads of data see the default.
		if (!CharValidator.isValidate(simleNum)) {
			simleNum = "0_0_0_0";
			data.get(position).simleNum = simleNum;
		}
		if (!CharValidator.isValidate(secureNum)) {
			secureNum = "0_0_0_0";
			data.get(position).secureNum = secureNum;
		}
		if (!CharValidator.isValidate(managerNum)) {
			managerNum = "0_0_0_0";
			data.get(position).managerNum = managerNum;
		}
		// A manager count that passes isValidate but has fewer than four parts, or parts that are
		// not integers, counts as 0_0_0_0.
		String[] simleNums = simleNum.split("_");
		String[] secureNums = secureNum.split("_");
		String[] managerNums = isRihgtFormat(managerNum).split("_");

		// Only the first underscore-separated part of each count is shown. A value without "_",
		// such as "7", shows whole because split still returns one element.
		bc_cabincrew_simlenum_tv.setText(simleNums[0]);
		bc_cabincrew_securenum_tv.setText(secureNums[0]);
		// The manager badge depends only on parts 1 to 3; part 0 is ignored. "5_0_0_0" hides the
		// badge, while "0_0_1_0" shows it.
		if (Integer.parseInt(managerNums[1]) + Integer.parseInt(managerNums[2])
				+ Integer.parseInt(managerNums[3]) > 0) {
			bc_cabincrew_managernum.setVisibility(ImageView.VISIBLE);
		} else {
			bc_cabincrew_managernum.setVisibility(ImageView.GONE);
		}
		return view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only ACTION_DOWN is acted on. The method always returns false, so the event is never
		// reported as consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (bc_cabinoallot_ll.getVisibility() == View.VISIBLE) {
				bc_cabinoallot_ll.setVisibility(View.GONE);
			}
			// The crew record tagged on this photo in getView.
			BCCabinCrew bcCabinCrew = (BCCabinCrew) v
					.getTag(R.id.bc_cabincrew_album);
			String actingRole = bcCabinCrew.actingRole;
			// A drag starts only when three checks all pass: the role passes isValidate,
			// BCUtil.parseRole accepts it, and BCUtil.getRoleForBC accepts the shared
			// BeforeCollaborationInfo instance.
			if (CharValidator.isValidate(actingRole)) {
				boolean listedRole = BCUtil.parseRole(actingRole);
				if (listedRole) {
					BeforeCollaborationInfo cache = BeforeCollaborationInfo
							.newInstance();
					if (BCUtil.getRoleForBC(cache)) {
						// The source photo turns INVISIBLE, not GONE, so its space in the row is
						// kept during the drag.
						v.setVisibility(View.INVISIBLE);
						ClipData tClipData = (ClipData) v.getTag();
						// Uses the ClipData tagged in getView and passes the crew record as local
						// state, which drag listeners can read with DragEvent.getLocalState().
						v.startDrag(tClipData, new View.DragShadowBuilder(v),
								v.getTag(R.id.bc_cabincrew_album), 0);
					}
				}
			}
			break;
		}
		return false;
	}

	// 不符合 数字_数字_数字_数字 格式时返回 0_0_0_0
	static String isRihgtFormat(String token) {
		String num = "";
		// matches() requires the whole string to fit. So "1_2_3_4" is returned unchanged, while
		// "1_2_3", "1_2_3_4_5" and "-1_0_0_0" each become 0_0_0_0.
		String rightFormat = "\\d+_\\d+_\\d+_\\d+";
		Pattern pattern;
		Matcher matcher;
		// The pattern is compiled again on every call.
		pattern = Pattern.compile(rightFormat);
		matcher = pattern.matcher(token);
		if (!matcher.matches()) {
			num = "0_0_0_0";
		} else {
			num = token;
		}
		return num;
	}
}
