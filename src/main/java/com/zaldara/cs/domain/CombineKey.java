package com.zaldara.cs.domain;

/**
 * Keys are equal only when both cabin and tier match. The summed hash keeps equal keys in one
 * bucket.
 */
public class CombineKey {

	public String cabin = null;
	public String tier = null;

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof CombineKey) {
			CombineKey object = (CombineKey) obj;
			if (cabin.equals(object.cabin) && tier.equals(object.tier)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		return cabin.hashCode() + tier.hashCode();
	}

}
