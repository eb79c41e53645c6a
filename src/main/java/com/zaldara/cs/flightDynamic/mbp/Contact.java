package com.zaldara.cs.flightDynamic.mbp;

/**
 * 短信提醒的联系人
 */
public class Contact {
	private String contactName;
	private String phoneNo;

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
}
