/*
 * Declares callbacks that show a transfer setting view, with or without passenger transfer flight
 * details.
 */
package com.zaldara.cs.passenger.detail;

import com.zaldara.cs.transferStatistics.TransferFlightInfo;

import java.util.ArrayList;

public interface TransferSettingListener {
    void showSettingView(String chineseName, ArrayList<TransferFlightInfo> list, int pos, String name);
    void showSettingView();
}
