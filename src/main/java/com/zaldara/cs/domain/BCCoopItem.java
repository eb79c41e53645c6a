/*
 * Defines an ActiveAndroid record for the BCCoopItem table, one item of a flight's list keyed by
 * work number, flight and route and grouped by dataType and module. dataTypeIndex, moduleIndex and
 * no are Strings, so ordering by them as text puts "10" before "2" unless they are parsed to
 * numbers first. The class holds public fields only.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "BCCoopItem")
public class BCCoopItem extends ActiveRecordBase<BCCoopItem> {
	

	@Column
	public String workNo;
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
	/**机型**/
	@Column
    public String planeType;
	/**飞机号**/
	@Column
    public String planeId;
	/**数据分类**/
	@Column
    public String dataType;
	/**模块**/
	@Column
    public String module;
	/**数据分类下标**/
	@Column
    public String dataTypeIndex;
	/**模块下标**/
	@Column
    public String moduleIndex;
	/**序号**/
	@Column
    public String no;
	/**项目**/
	@Column
    public String mid;
	/**描述**/
	@Column
    public String description;
	/**条件类型**/
	@Column
    public String conditionType;
	/**条件一**/
	@Column
    public String condition1;
	/**条件二**/
	@Column
    public String condition2;
	/**下载时间**/
	@Column
    public String downTime;
	/**数据名称**/
	@Column
    public String title;
	/**最后更新时间**/
	@Column
    public String lastUpdate;
	@Column
    public String fltTime;
	/**
	 * Passes the Context to ActiveRecordBase; all fields start null.
	 */
	public BCCoopItem(Context context) {
		super(context);
	}
}
