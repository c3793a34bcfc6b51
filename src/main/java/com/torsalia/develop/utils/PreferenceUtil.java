/*
 * Wraps one named private SharedPreferences file. Every getInstance call builds a new wrapper, and
 * each put writes a single key.
 */
package com.torsalia.develop.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	private SharedPreferences sp;

	private PreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * 描述：获取名为file的偏好设置
	 */
	public static PreferenceUtil getInstance(Context context, String file) {
		return new PreferenceUtil(context, file);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void put(String key, String value) {
		// commit writes synchronously on the calling thread, so the value is stored by the time
		// put returns.
		sp.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
