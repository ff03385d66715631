// Stand-in for Baidu Frontia's FrontiaSocialShare: share logs the content and reports success.
package com.baidu.frontia.api;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class FrontiaSocialShare {

	private static volatile FrontiaSocialShareContent lastContent;
	private static volatile String lastMediaType;

	public void setContext(Context context) {
	}

	public void setClientId(String mediaType, String clientId) {
	}

	public void setParentView(View parent) {
	}

	public void share(FrontiaSocialShareContent content, String mediaType, FrontiaSocialShareListener listener, boolean quiet) {
		Log.i("Frontia", "share to " + mediaType + ": " + content);
		lastContent = content;
		lastMediaType = mediaType;
		listener.onSuccess();
	}

	/** Stand-in only: the content of the last share, or null. */
	public static FrontiaSocialShareContent getLastContent() {
		return lastContent;
	}

	/** Stand-in only: the media type (a MediaType's name) of the last share, or null. */
	public static String getLastMediaType() {
		return lastMediaType;
	}
}
