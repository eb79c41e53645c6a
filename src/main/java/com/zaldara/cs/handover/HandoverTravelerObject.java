/*
 * Holds one named group of FltSupplyGoodsDTO items and passes the list operations on to an
 * ArrayList. The no-argument constructor leaves the list null, so add, remove, getChildSize and
 * getChild throw until setGroupChild supplies a list.
 */
package com.zaldara.cs.handover;

import com.zaldara.cs.domain.FltSupplyGoodsDTO;

import java.util.ArrayList;

public class HandoverTravelerObject {

	String m_groupName;  //组名称
	ArrayList<FltSupplyGoodsDTO> m_groupChild; //对应组的子
	
	public HandoverTravelerObject(){
		super();
		m_groupName="";
		m_groupChild = null;
	}
	
	
	/**
	 * Copies the elements into a new list, so later changes to groupChild don't reach this group.
	 * A null groupChild throws here.
	 */
	public HandoverTravelerObject(String groupName,
			ArrayList<FltSupplyGoodsDTO> groupChild) {
		super();
		m_groupName = groupName;
		m_groupChild = new ArrayList<FltSupplyGoodsDTO>();
		for(FltSupplyGoodsDTO fsg:groupChild)
		{
			this.m_groupChild.add(fsg);
		}
	}
	
	public void add(FltSupplyGoodsDTO fsg)
	{
		m_groupChild.add(fsg);
	}
	
	public void remove(FltSupplyGoodsDTO fsg)
	{
		m_groupChild.remove(fsg);
	}
	
	public void remove(int index)
	{
		m_groupChild.remove(index);
	}
	
	public int getChildSize()
	{
		return m_groupChild.size();
	}
	
	public FltSupplyGoodsDTO getChild(int index)
	{
		return m_groupChild.get(index);
	}
	
	public void setChild(int index,FltSupplyGoodsDTO fsg){
		m_groupChild.set(index, fsg);
	}
	
	public String getGroupName() {
		return m_groupName;
	}


	public void setGroupName(String m_groupName) {
		this.m_groupName = m_groupName;
	}


	public ArrayList<FltSupplyGoodsDTO> getGroupChild() {
		return m_groupChild;
	}


	/**
	 * Stores the given reference without copying, unlike the two-argument constructor.
	 */
	public void setGroupChild(ArrayList<FltSupplyGoodsDTO> m_groupChild) {
		this.m_groupChild = m_groupChild;
	}
	
	
}
