package com.zaldara.cs.util;

import java.io.File;
import java.util.Comparator;

/**
 * 用于时间排序
 */
public class SortByLastModified implements Comparator<File> {
	@Override
	public int compare(File f1, File f2) {
		// The sign is returned rather than the long difference cast to int. A cast could
		// overflow and flip the order of files far apart in time.
		long diff = f1.lastModified() - f2.lastModified();
		if (diff > 0)
			return 1;
		else if (diff == 0)
			return 0;
		else
			return -1;
	}
}
