/*
 * Holds a bitmap plus its height and width as strings; only the two size fields are marked as
 * ActiveAndroid columns.
 */
package com.zaldara.cs.beforeCollaboration.object;

import android.graphics.Bitmap;

import com.activeandroid.annotation.Column;

public class BgBitmap {
			@Column
			public String picHeight;
			@Column
			public String picWidth;
			public Bitmap bitmap;
}
