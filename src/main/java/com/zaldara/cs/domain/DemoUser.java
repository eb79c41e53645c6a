/*
 * Plain holder of demo user fields, all public Strings with no behaviour.
 */
package com.zaldara.cs.domain;

public class DemoUser {
	public String duId;
	public String demoUserId;
	public String demoUserPass;
	public String replacedUserId;
	public String enablePsgPic;
	public String enabled;
}
