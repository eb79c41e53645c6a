/*
 * ActiveAndroid record for the task table. ChoseFltListAdapter builds a fault key from flightNo,
 * flightDate, depPort and arrPort and shows alnCd, while FailureEqManagerActivity.isDA reads the
 * last character of actRank.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "task" )
public class Task extends ActiveRecordBase<Task> {
    @Column
	public String taskType;
    @Column
    public String flightNo;
    @Column
    public String alnCd;
    @Column
    public String depPort;
    @Column
    public String depPortName;
    @Column
    public String depTime;
    @Column
    public String arrPort;
    @Column
    public String arrPortName;
    @Column
    public String arrTime;
    @Column
    public String flightDate;
    @Column
    public String schFlightDate;
    @Column
    public String planeId;
    /**
     * The explicit column name equals the field name, so renaming the field keeps this column.
     */
    @Column(name = "plane")
    public String plane;
    @Column(name = "actRank")
    public String actRank;
    
	public Task(Context context) {
		super(context);
	}
}
