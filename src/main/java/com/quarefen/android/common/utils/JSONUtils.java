/*
 * Wraps one shared Gson instance so callers turn JSON text into an object of a given class without
 * handling parse exceptions.
 */
package com.quarefen.android.common.utils;

import com.google.gson.Gson;

/**
 * Gson解析。
 */
public class JSONUtils {

	private static final Gson GSON = new Gson();

	/** 空串或无法解析时返回null */
	public static <T> T fromJson(String json, Class<T> clazz) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}
