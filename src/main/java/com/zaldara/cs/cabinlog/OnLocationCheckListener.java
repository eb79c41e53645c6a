/*
 * Callback interface that receives the CabinLocationInfo list from a location check.
 */
package com.zaldara.cs.cabinlog;

import com.zaldara.cs.domain.CabinLocationInfo;

import java.util.List;

public interface OnLocationCheckListener
{
	void onCheckLocation(List<CabinLocationInfo> cabinLocationInfos);
}
