/*
 * Rebuilds the left navigation data and selects again the item that was selected before, matching
 * it by title. The first pass records the title of the first selected group or selected child.
 * FlightServiceUtil.initLeftNavData then replaces cache.leftData, and the second pass sets
 * selectFlag on the first group or child with that title. It also updates the stored positions
 * when a child matches.
 */
package com.zaldara.cs.transferStatistics;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.passenger.flightservice.FlightServiceUtil;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.LogUtil;

public class TransferStatisticsUtil {

	/**
	 * 左侧导航栏刷新
	 * 
	 * @param navigationActivity
	 */
	public static void refreshLeftNavData(NavigationActivity navigationActivity) {
		SinglePassengerInfo cache = SinglePassengerInfo.newInstance();
		int lastsize = cache.leftData.size();
		/* 先取得默认或已经选中的项目选项的值 */
		String curtitle = null;
		int groupPosition = cache.groupPosition, childPosition = cache.childPosition, previousGroupPosition = cache.previousGroupPosition, previousChildPosition = cache.previousChildPosition;
		for (int i = 0; i < lastsize; i++) {
			boolean selectFlag = cache.leftData.get(i).group.selectFlag;
			// A group that is not selected is searched for a selected child, and the outer loop
			// ends as soon as one child has supplied a title.
			if (!selectFlag) {
				int lastchildsize = cache.leftData.get(i).childList.size();
				for (int j = 0; j < lastchildsize; j++) {
					if (cache.leftData.get(i).childList.get(j).selectFlag) {
						curtitle = cache.leftData.get(i).childList.get(j).title;
						break;
					}
				}

				if (CharValidator.isValidate(curtitle)) {
					break;
				}
			} else {
				curtitle = cache.leftData.get(i).group.title;
				break;
			}
		}

		cache.leftData = FlightServiceUtil
				.initLeftNavData(navigationActivity, cache);
		cache.psgListTitle = curtitle;

		int newsize = cache.leftData.size();
		boolean isbreak = false;
		for (int i = 0; i < newsize; i++) {
			String title = cache.leftData.get(i).group.title;
			// Every group title must be non-null here. If no title was found earlier, neither a
			// group nor a child matches, so nothing is selected and the positions keep their
			// cached values.
			if (title.equals(curtitle)) {
				cache.leftData.get(i).group.selectFlag = true;
				break;
			} else {
				int lastchildsize = cache.leftData.get(i).childList.size();
				for (int j = 0; j < lastchildsize; j++) {
					if (cache.leftData.get(i).childList.get(j).title
							.equals(curtitle)) {
						cache.leftData.get(i).childList.get(j).selectFlag = true;
						// Only a child match updates the positions; a group match just sets that
						// group's flag.
						groupPosition = i;
						childPosition = j;
						isbreak = true;
						break;
					}
				}

				if (isbreak) {
					break;
				}
			}
		}
		cache.groupPosition = groupPosition;
		cache.childPosition = childPosition;
		// The previous positions are written back exactly as they were read; this method does not
		// change them.
		cache.previousGroupPosition = previousGroupPosition;
		cache.previousChildPosition = previousChildPosition;

		LogUtil.i("fs", "getDateAndTime curtitle " + curtitle);

	}
}
