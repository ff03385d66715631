/*
 * Reads one application meta-data entry from the manifest as a string.
 */
package com.quarefen.android.insurance.client.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取AndroidManifest中application的meta-data。
 */
public class MetaUtils {

	/** 没有该项时返回null */
	public static String getMetaValue(Context context, String key) {
		if (context == null || key == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// The meta-data bundle is null when the application declares none, so that case
			// returns null like a missing key.
			Object value = ai.metaData == null ? null : ai.metaData.get(key);
			// Non-string entries go through String.valueOf, so an integer 5 comes back as "5".
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
