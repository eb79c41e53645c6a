package com.zaldara.cs.upload;

import java.util.ArrayList;

/**
 * 上传列表的第二层list
 */
public class UploadChild {

	/** 第二层list的名称 */
	public String childname;

	/** ID */
	public String childid;

	/** ID */
	public String childid2;

	/** 是否选中标示 0为未选中 1为选中 */
	public int flag = 1;

	public ArrayList<Object> list;

	/** 上传记录数 */
	public int uploadnumber = 0; 

	/** 上传状态 0为失败 1为成功 2为未上传 */
	public int uploadflag = 2;
	
	
}
