package com.zaldara.cs.upload;

import java.util.ArrayList;

/**
 * 
 * @ClassName: UploadGroup
 * @Description: 上传管理 绑定分组数据
 * 
 */
public class UploadGroup {
	public String groupname;//组名称
	
	public int flag;
	
	/**
	 * Counters start at zero, so a new group shows nothing selected, sent or failed.
	 */
	public int selectnumber=0;// 选中的数量
	
	public int successnumber=0;// 上传成功的数量
	
	public int failnumber=0;// 上传失败的数量
	
	public boolean isupload=false;//上传为true 未上传为false
	
	public ArrayList<UploadChild> childData;
}
