package com.zaldara.cs.util;

import android.content.Context;

/**
 * 当前语言：系统语言为英文时是"en"，否则是"zh"
 */
public class LanguageSettingUtil {

	private static LanguageSettingUtil instance;

	private final Context context;

	private LanguageSettingUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static void init(Context context) {
		instance = new LanguageSettingUtil(context);
	}

	public static LanguageSettingUtil get() {
		return instance;
	}

	public String getLanguage() {
		String language = context.getResources().getConfiguration().locale.getLanguage();
		return "en".equals(language) ? "en" : "zh";
	}
}
