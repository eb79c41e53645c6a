/*
 * Callback interface that receives the CabinLogResult of a deleted log entry.
 */
package com.zaldara.cs.cabinlog;

import com.zaldara.cs.domain.CabinLogResult;

public interface OnLogDeleteListener
{
	void onLogDelete(CabinLogResult cabinLogResult);
}
