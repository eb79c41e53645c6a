/*
 * Defines an ActiveAndroid record for the BCAnnex table describing one attachment file of a
 * flight, identified by work number, airline, flight date, flight number and route. All columns
 * are public Strings, including lastUpdate and opentime, so times are kept as text; the class has
 * no accessors.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 简BC附件实体类
 */
@Table(name = "BCAnnex")
public class BCAnnex extends  ActiveRecordBase<BCAnnex> {
	
	/**工号**/
	@Column
	public String workNo;
	/**航空公司二字码**/
	@Column
    public String accName;
	/**航班日期**/
	@Column
    public String fltDate;
	/**航班号**/
	@Column
    public String fltNo;
	/**起飞站**/
	@Column
    public String dep;
	/**降落站**/
	@Column
    public String arr;
	/**数据分类**/
	@Column
    public String dataType;
	/**数据名称**/
	@Column
    public String ftpName;
	/**最后更新时间**/
	@Column
    public String lastUpdate;
	/**更新人**/
	@Column
    public String updateUser;
	/**打开时间**/
	@Column
    public String opentime;
	/**文件路径**/
	@Column
    public String url;
	/**模块**/
	@Column
    public String module;
    /**保存路径**/
    @Column
    public String savepath;

 	/**
 	 * Passes the Context to ActiveRecordBase; all fields start null.
 	 */
 	public BCAnnex(Context context) {
		super(context);
	}
}
