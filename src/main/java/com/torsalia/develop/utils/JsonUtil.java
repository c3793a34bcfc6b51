/*
 * Uses one shared Gson instance to turn JSON into objects or lists and back. The list form needs a
 * full generic Type, such as one built with Gson's TypeToken, so that the element class is known.
 */
package com.torsalia.develop.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * 描述：json转对象
	 */
	public static <T> T jsonToObject(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * 描述：json转集合，type为集合的泛型类型；返回原始类型，调用处可直接赋值或强转
	 */
	@SuppressWarnings("rawtypes")
	public static List jsonToList(String json, Type type) {
		return gson.fromJson(json, type);
	}

	/**
	 * 描述：对象转json
	 */
	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
