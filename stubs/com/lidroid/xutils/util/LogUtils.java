// Stand-in for xUtils' LogUtils: logs to android.util.Log with the tag "xUtils".
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void i(String msg) {
		Log.i("xUtils", msg);
	}

	public static void e(String msg) {
		Log.e("xUtils", msg);
	}
}
