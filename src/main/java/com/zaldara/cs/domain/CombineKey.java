/*
 * Pairs a cabin and a tier as a map key. equals compares both fields with the null-safe
 * Objects.equals.
 */
package com.zaldara.cs.domain;

import java.util.Objects;

public class CombineKey {

	public String cabin = null;
	public String tier = null;

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof CombineKey) {
			CombineKey object = (CombineKey) obj;
			if (Objects.equals(cabin, object.cabin) && Objects.equals(tier, object.tier)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Null fields hash as 0. Swapped pairs, such as cabin A with tier B and cabin B with tier
		// A, share a hash but stay unequal.
		return Objects.hashCode(cabin) + Objects.hashCode(tier);
	}

}
