/*
 * Holds the id, message, group name and category of a failed upload.
 */
package com.zaldara.cs.cabinlog.upload;

public class UploadFailMessage {
	public String id;
	public String message;
	public String groupname;
	public String groupcategory;
}
