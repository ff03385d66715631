// Stand-in for Baidu Frontia's Frontia (entry to the social share stand-in).
package com.baidu.frontia;

import android.content.Context;
import android.util.Log;

import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {

	private static final FrontiaSocialShare SHARE = new FrontiaSocialShare();

	public static boolean init(Context context, String apiKey) {
		Log.i("Frontia", "init " + apiKey);
		return true;
	}

	public static FrontiaSocialShare getSocialShare() {
		return SHARE;
	}
}
