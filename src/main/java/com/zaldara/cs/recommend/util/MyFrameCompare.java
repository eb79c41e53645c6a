/*
 * Orders frames by ascending index; both frames need a non-null index, which XMLToFrame always
 * sets.
 */
package com.zaldara.cs.recommend.util;

import com.zaldara.cs.recommend.model.MyFrame;

import java.util.Comparator;

/**
 * 比较器,用于比较两个Frame的大小,以便排序
 */
public class MyFrameCompare implements Comparator<MyFrame> {

	@Override
	public int compare(MyFrame object1, MyFrame object2) {
		return object1.index.compareTo(object2.index);
	}
}
