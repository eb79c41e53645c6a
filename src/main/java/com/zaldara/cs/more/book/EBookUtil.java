/*
 * Sorts a list of e-book entries in place, using a ComparatorEBook built from the given type
 * string to decide the order.
 */
package com.zaldara.cs.more.book;

import com.zaldara.cs.PDF.PDFListView.ComparatorEBook;

import java.util.ArrayList;
import java.util.Collections;

public class EBookUtil {
	
	/**
	 * 根据电子书类型进行排序
	 * @param type 排序类型
	 * @param ebooks 电子书数据
	 */
	public static void sortWithType(String type, ArrayList<Object> ebooks) {
		ComparatorEBook comparator = new ComparatorEBook(type);
		Collections.sort(ebooks,comparator);
	}

}
