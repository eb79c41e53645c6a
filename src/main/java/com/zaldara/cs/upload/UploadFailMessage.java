package com.zaldara.cs.upload;

/**
 * 显示上传失败后的失败原因
 * 
 */
public class UploadFailMessage {
	//ID
	public String id;
	//组类别
	public String groupcategory;
	//组名称
	public String groupname;
	//上传失败原因
	public String message;
}
