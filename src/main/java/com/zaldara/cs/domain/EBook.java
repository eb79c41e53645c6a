package com.zaldara.cs.domain;

/**
 * 电子书
 */
public class EBook {

	private String bookID;
	private String title;
	private String upTime;
	private String favorite;
	private String readTime;
	private String downLoadTime;
	private String isRead;
	private String isDelete;
	private String download_flag = "D";
	private int state;
	private int currentLength;
	private int sumLength;
	private int batchDelete;

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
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

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public String getReadTime() {
		return readTime;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	public String getDownLoadTime() {
		return downLoadTime;
	}

	public void setDownLoadTime(String downLoadTime) {
		this.downLoadTime = downLoadTime;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getDownload_flag() {
		return download_flag;
	}

	public void setDownload_flag(String download_flag) {
		this.download_flag = download_flag;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getCurrentLength() {
		return currentLength;
	}

	public void setCurrentLength(int currentLength) {
		this.currentLength = currentLength;
	}

	public int getSumLength() {
		return sumLength;
	}

	public void setSumLength(int sumLength) {
		this.sumLength = sumLength;
	}

	public int getBatchDelete() {
		return batchDelete;
	}

	public void setBatchDelete(int batchDelete) {
		this.batchDelete = batchDelete;
	}
}
