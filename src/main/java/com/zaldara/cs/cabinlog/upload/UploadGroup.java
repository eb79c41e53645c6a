/*
 * One group in the upload list, holding its children, selection flag and counts, shared by the
 * database loader and the list adapter.
 */
package com.zaldara.cs.cabinlog.upload;

import java.util.ArrayList;

public class UploadGroup {

	public int flag; // 0:不可选；1：选；2：不选；3：部分选
	public ArrayList<UploadChild> childData;
	public int selectnumber = 0;// 已选数
	public int successnumber = 0;// 上传成功次数
	public int failnumber = 0;// 上传失败次数
	public String groupname;
	public boolean isupload = false;// 是否上传界面

}
