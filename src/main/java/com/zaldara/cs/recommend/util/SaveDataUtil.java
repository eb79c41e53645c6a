/*
 * Stores a single string flag under the key ifNeedUp in the private recomendFile preferences.
 * ifNeedUp returns true only while the stored value is missing or empty. Any saved non-empty
 * string, such as the "false" written by RecommendActivity.onStop, makes it return false.
 */
package com.zaldara.cs.recommend.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用SharedPreferences记录是否需要显示推荐页
 */
public class SaveDataUtil {

	public static final String PREFS_NAME = "recomendFile";

	public static void saveIsNeedShowVesionUp(Context c, String f) {
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ifNeedUp", f);
		editor.commit();
	}

	public static String getIsNeedShowVesionUp(Context c) {
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString("ifNeedUp", "");
	}

	public static boolean ifNeedUp(Context c) {
		String flag = getIsNeedShowVesionUp(c);
		if ("".equals(flag)) {
			return true;
		}
		return false;
	}
}
