/*
 * Declares one callback that delivers a passenger object together with an int camera mode.
 */
package com.zaldara.cs.passenger.detail;

import com.zaldara.cs.domain.Passenger;

/**
 * Fragment获得照相图片回调接口
 */
public interface CallBackForCameraPicture {
	
	public void callBackForCameraPicture(Passenger passengerForNewSet, int cameraMode);
}
