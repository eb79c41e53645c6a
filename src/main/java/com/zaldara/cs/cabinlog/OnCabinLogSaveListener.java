/*
 * Callback interface that receives a CabinLogResult when a cabin log is saved.
 */
package com.zaldara.cs.cabinlog;

import com.zaldara.cs.domain.CabinLogResult;

public interface OnCabinLogSaveListener
{
	void onSaveCabinLog(CabinLogResult cabinLogResult);
}
