package com.zaldara.cs.cabinlog.upload;

import java.util.ArrayList;

/**
 * 本类描述:child
 */
public class UploadChild {

	public int flag = 1;// 选中 1,反选 0
	public int uploadflag = 2;// 上传不成功 2 ,上传成功 1
	public String childname;// 名称
	public String childid;// id
	public String childid2;// id2
	/**
	 * The element type depends on the group: CabinNoInfo, CabinLogInfo or CabinScoreInfo.
	 */
	public ArrayList<Object> list;// 存储一条数据所选的信息
	public int uploadnumber = 0;// 上传条数
}
