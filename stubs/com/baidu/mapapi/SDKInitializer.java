// Stand-in for Baidu Map's SDKInitializer (does nothing).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
