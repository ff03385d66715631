// Stand-in for Umeng's MobclickAgent (analytics; does nothing).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
