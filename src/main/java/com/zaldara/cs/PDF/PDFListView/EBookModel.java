/*
 * Holds one e-book's title, ID, upload time, an int state code and a new flag; PDFToolFragment
 * sets the states while merging its local and server lists.
 */
package com.zaldara.cs.PDF.PDFListView;

public class EBookModel{
	protected final static int UPDATE = 1;//电子书更新
	protected final static int DOWNLOAD = 2;//电子书下载
	protected final static int NEW = 3;//电子书新
	protected final static int OLD = 4;//电子书旧
	private String title;//书籍名字
	private String ID;//电子书id
	private String upTime;//电子书上传时间
	private int state;//电子书状态 
	private boolean isNew;//电子书是否新书
	
	/**
	 * Used for a file with no stored record: ID and upTime become the literal text null, which
	 * callers test for.
	 */
	public EBookModel(String title){
		this.title = title;
		ID = "null";
		upTime = "null";
		state = NEW;
		isNew = false;
	}
	public EBookModel(String ID,String title, String upTime){
		this.ID = ID;
		this.title = title;
		this.upTime = upTime;
		state = DOWNLOAD;
		isNew = false;
	}
	public EBookModel(String ID,String title, String upTime,String flag){
		this.ID = ID;
		this.title = title;
		this.upTime = upTime;
		state = DOWNLOAD;
		// Only exactly Y marks the book new, and flag must not be null since equals is called on
		// it.
		if(flag.equals("Y")){
			this.isNew = true;
		}else{
			this.isNew = false;
		}
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUpTime() {
		return upTime;
	}
	public void setUpTime(String upTime) {
		this.upTime = upTime;
	}
	public int getState() {
		return state;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	/**
	 * Unlike the other setAs methods, this one also clears isNew.
	 */
	public void setAsNew(){
		state = NEW;
		isNew = false;
	}
	public void setAsUpdate(){
		state = UPDATE;
	}
	public void setAsDownload(){
		state = DOWNLOAD;
	}
	public void setAsOld(){
		state = OLD;
	}
}
