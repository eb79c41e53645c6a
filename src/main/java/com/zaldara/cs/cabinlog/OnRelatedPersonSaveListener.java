/*
 * Callback interface that receives the CabinMemberInfo list when related persons are saved.
 */
package com.zaldara.cs.cabinlog;

import com.zaldara.cs.domain.CabinMemberInfo;

import java.util.List;

public interface OnRelatedPersonSaveListener
{
	void onSaveRelatedPerson(List<CabinMemberInfo> members);
}
