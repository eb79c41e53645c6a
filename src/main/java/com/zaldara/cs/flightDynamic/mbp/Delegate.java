/*
 * Query callback: success passes a result object, failure a reason.
 */
package com.zaldara.cs.flightDynamic.mbp;

public interface Delegate {
	
	public void querySuccess(Object object);
	
	public void queryFailed(String reason);
	
}
