package com.zaldara.cs.upgrade;

import com.zaldara.cs.seat.parser.Seat;

import java.util.ArrayList;

/**
 * One deck of the seat picker: its seats, the size of its drawn map, the zoom limits and the
 * vertical offset that brings the target cabin into view.
 */
public class SMAttribute {
	private ArrayList<Seat> seatList;
	private int width;
	private int height;
	private float minScale;
	private float maxScale;
	private int yOffset;

	public ArrayList<Seat> getSeatList() {
		return seatList;
	}

	public void setSeatList(ArrayList<Seat> seatList) {
		this.seatList = seatList;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getMinScale() {
		return minScale;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	public float getMaxScale() {
		return maxScale;
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	public int getyOffset() {
		return yOffset;
	}

	public void setyOffset(int yOffset) {
		this.yOffset = yOffset;
	}
}
