/*
 * Typed get and set helpers over named private SharedPreferences files. Each call first points the
 * shared static sp at the file named by spName and then reads or writes one key, so the field only
 * matters within a single call. Setters commit synchronously. Getters return 0, 0L, 0f, false or
 * the empty string when the key is absent.
 */
package com.torsalia.develop.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtil {

	/**
	 * Reassigned on every call rather than cached, so it refers to the last file named.
	 */
	private static SharedPreferences sp;

	/** Each call binds sp to the file it names, so callers naming different files never share one. */
	private static void getSharedPref(Context context,String spName) {
		sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	public static void setSharedIntData(Context context,String spName,String key,
			int value) {
		getSharedPref(context,spName);
		sp.edit().putInt(key, value).commit();
	}

	public static int getSharedIntData(Context context,String spName,String key){
		getSharedPref(context,spName);
		return sp.getInt(key,0);
	}

	public static void setSharedlongData(Context context,String spName,String key,
			long value) {
		getSharedPref(context,spName);
		sp.edit().putLong(key, value).commit();
	}

	public static long getSharedlongData(Context context,String spName,String key){
		getSharedPref(context,spName);
		return sp.getLong(key,0);
	}

	public static void setSharedFloatData(Context context,String spName,String key,
			float value) {
		getSharedPref(context,spName);
		sp.edit().putFloat(key, value).commit();
	}
	
	public static Float getSharedFloatData(Context context,String spName,String key) {
		getSharedPref(context,spName);
		// The primitive float from getFloat is boxed into the Float return value; the Boolean
		// getter below does the same.
		return sp.getFloat(key,0);
	}

	public static void setSharedBooleanData(Context context,String spName,String key,
			boolean value) {
		getSharedPref(context,spName);
		sp.edit().putBoolean(key, value).commit();
	}

	public static Boolean getSharedBooleanData(Context context,String spName,String key){
		getSharedPref(context,spName);
		return sp.getBoolean(key, false);
	}

		public static void setSharedStringData(Context context,String spName,String key,
				String value) {
			getSharedPref(context,spName);
			sp.edit().putString(key, value).commit();
		}
		public static String getSharedStringData(Context context,String spName,String key){
			getSharedPref(context,spName);
			return sp.getString(key, "");
		}

}
