/*
 * Rebuilds the shared passenger cache from the database while keeping the user's place in it. It
 * records the title of the selected sidebar entry and the current passenger's id, then clears and
 * reloads the cache. After that it marks the entry with the same title as selected again and
 * restores the saved positions. Finally it points the cache back at the reloaded passenger with
 * that id.
 */
package com.zaldara.cs.upgrade;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.passenger.flightservice.PassengerDBUtil;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.CharValidator;

import java.util.ArrayList;

public class UpgradeUtil {

    public static void resetCache(final NavigationActivity activity){
        final SinglePassengerInfo cache = SinglePassengerInfo.newInstance();
        int lastsize = cache.leftData.size();
        final long oldId = cache.passenger.getId();
        String curtitle = null;
        int groupPosition = cache.groupPosition;
        int childPosition = cache.childPosition;
        int previousGroupPosition = cache.previousGroupPosition;
        int previousChildPosition = cache.previousChildPosition;
        // A selected group wins; otherwise the first selected child in a group is used, and the
        // scan stops once a child title passes CharValidator.isValidate.
        for (int i = 0; i < lastsize; i++) {
            boolean selectFlag = cache.leftData.get(i).group.selectFlag;
            if(!selectFlag){
                int lastchildsize = cache.leftData.get(i).childList.size();
                for (int j = 0; j < lastchildsize; j++) {
                    selectFlag = cache.leftData.get(i).childList.get(j).selectFlag;
                    if (selectFlag) {
                        curtitle = cache.leftData.get(i).childList.get(j).title;
                        break;
                    }
                }
                if(CharValidator.isValidate(curtitle)){break;}
            }else{
                curtitle = cache.leftData.get(i).group.title;
                break;
            }
            
        }
        cache.clear();
        PassengerDBUtil.initDataForDb(activity , cache);
        // If nothing was selected, curtitle stays null and no entry below matches it.
        cache.psgListTitle = curtitle;
        int newsize = cache.leftData.size();
        boolean isbreak = false;
        for (int i = 0; i < newsize; i++) {
            String title = cache.leftData.get(i).group.title;
            // When the group title itself matches, only the group flag is set, and groupPosition
            // and childPosition keep their values from before the reload.
            if(!title.equals(curtitle)){
                int lastchildsize = cache.leftData.get(i).childList.size();
                for (int j = 0; j < lastchildsize; j++) {
                    title = cache.leftData.get(i).childList.get(j).title;
                    if(title.equals(curtitle)){
                        cache.leftData.get(i).childList.get(j).selectFlag = true;
                        groupPosition = i;
                        childPosition = j;
                        isbreak = true;
                        break;
                    }
                }
                if(isbreak){break;}
            }else{
                cache.leftData.get(i).group.selectFlag = true;
                break;
            }
        }
        // Positions read before cache.clear() are written back after the reload.
        cache.groupPosition = groupPosition;
        cache.childPosition = childPosition;
        cache.previousGroupPosition = previousGroupPosition;
        cache.previousChildPosition = previousChildPosition;
        ArrayList<Object> allDatas = cache.allDatas;
        int allDatassize = allDatas.size();
        Object object;
        // If no Passenger in allDatas has the old id, cache.passenger keeps whatever the reload
        // left in it.
        for (int i = 0; i < allDatassize; i++) {
            object = allDatas.get(i);
            Passenger psg;
            if(object instanceof Passenger){
                psg = (Passenger) object;
                if(psg.getId().equals(oldId)){
                    cache.passenger =psg;
                    return;
                }
            }
        }
    }
}
